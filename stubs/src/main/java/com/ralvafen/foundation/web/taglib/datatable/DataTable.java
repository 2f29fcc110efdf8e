/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.foundation.web.taglib.datatable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.el.ValueExpression;
import javax.faces.component.UIColumn;
import javax.faces.component.UIComponent;
import javax.faces.component.UIOutput;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.FacesEvent;
import javax.faces.event.PhaseId;
import javax.faces.model.DataModel;

import org.apache.myfaces.component.html.ext.HtmlDataTable;

import com.ralvafen.facesone.event.RowSelectEvent;
import com.ralvafen.foundation.web.faces.pagination.DataSet;
import com.ralvafen.foundation.web.faces.pagination.IDatasetProviderBase;
import com.ralvafen.foundation.web.faces.webflow.BeanHelper;

/**
 * A Tomahawk data table with a row selection. Attributes:
 * datasetProvider: an IDatasetProviderBase (or the name of one) that supplies the rows page by page (first/rows,
 * sortColumn/sortAscending of the table), used in place of value;
 * selectionMode: "single" (radio buttons) or "multiple" (check boxes) adds a first column to select rows;
 * rowSelectListener: void m(RowSelectEvent), bound as #{bean.method}; a click on a row's radio button posts the
 * form and calls it, then the page is rendered again;
 * emptyText: shown after the table when it has no rows (as HTML when renderEmptyTextAsHtml is true).
 * getSelection() gives the selected row (single) or the list of selected rows (multiple) posted in this request.
 * A command inside a row selects that row when nothing else is selected.
 */
public class DataTable extends HtmlDataTable {
	private static final String SELECTION_COLUMN_ID = "_selection";
	private static final String SELECT_EVENT_PARAM = "com.ralvafen.datatable.rowSelect";

	private String selectionMode;
	private transient Object selection;
	private transient boolean selectionDecoded;

	public String getSelectionMode() {
		if (selectionMode != null) {
			return selectionMode;
		}
		ValueExpression ve = getValueExpression("selectionMode");
		return ve == null ? null : (String) ve.getValue(getFacesContext().getELContext());
	}

	public void setSelectionMode(String selectionMode) {
		this.selectionMode = selectionMode;
	}

	private boolean isMultiple() {
		return "multiple".equalsIgnoreCase(getSelectionMode());
	}

	private boolean isSelectable() {
		return isMultiple() || "single".equalsIgnoreCase(getSelectionMode());
	}

	/**
	 * @return the posted selection; without one, while a command of a row is handled, that row
	 */
	public Object getSelection() {
		Object posted = postedSelection();
		boolean none = posted == null || (posted instanceof List && ((List) posted).isEmpty());
		if (none && getRowIndex() >= 0 && isRowAvailable()) {
			Object row = getRowData();
			return isMultiple() ? new ArrayList<Object>(Collections.singletonList(row)) : row;
		}
		return posted;
	}

	private Object postedSelection() {
		if (!selectionDecoded) {
			IDatasetProviderBase provider = getDatasetProvider();
			List rows = provider == null ? null : provider.getSelectedRows(this);
			if (rows != null) {
				return isMultiple() ? rows : (rows.isEmpty() ? null : rows.get(0));
			}
		}
		if (isMultiple() && selection == null) {
			return new ArrayList<Object>();
		}
		return selection;
	}

	/** Queries the rows again. */
	public void refresh() {
		setDataModel(null);
	}

	IDatasetProviderBase getDatasetProvider() {
		ValueExpression ve = getValueExpression("datasetProvider");
		Object provider = ve == null ? getAttributes().get("datasetProvider")
				: ve.getValue(getFacesContext().getELContext());
		if (provider instanceof String) {
			provider = BeanHelper.getBean((String) provider);
		}
		return provider instanceof IDatasetProviderBase ? (IDatasetProviderBase) provider : null;
	}

	protected DataModel createDataModel() {
		IDatasetProviderBase provider = getDatasetProvider();
		return provider == null ? super.createDataModel() : new ProviderDataModel(this, provider);
	}

	public void processDecodes(FacesContext context) {
		super.processDecodes(context);
		if (!isRendered() || !isSelectable()) {
			return;
		}
		Map<String, String[]> params = context.getExternalContext().getRequestParameterValuesMap();
		String clientId = getClientId(context);
		String[] values = params.get(clientId + ":" + SELECTION_COLUMN_ID);
		List<Object> rows = new ArrayList<Object>();
		if (values != null) {
			int saved = getRowIndex();
			for (String value : values) {
				setRowIndex(Integer.parseInt(value));
				if (isRowAvailable()) {
					rows.add(getRowData());
				}
			}
			setRowIndex(saved);
		}
		selection = isMultiple() ? rows : (rows.isEmpty() ? null : rows.get(0));
		selectionDecoded = true;
		String[] selectEvent = params.get(SELECT_EVENT_PARAM);
		if (selectEvent != null && clientId.equals(selectEvent[0])) {
			RowSelectEvent event = new RowSelectEvent(this);
			event.setPhaseId(PhaseId.APPLY_REQUEST_VALUES);
			queueEvent(event);
		}
	}

	public void broadcast(FacesEvent event) throws AbortProcessingException {
		if (event instanceof RowSelectEvent) {
			((RowSelectEvent) event).deliverTo("rowSelectListener");
			return;
		}
		super.broadcast(event);
	}

	public void encodeBegin(FacesContext context) throws IOException {
		if (isSelectable() && findComponent(SELECTION_COLUMN_ID) == null) {
			UIColumn column = new UIColumn();
			column.setId(SELECTION_COLUMN_ID);
			SelectionCell cell = new SelectionCell();
			cell.setId(SELECTION_COLUMN_ID + "_cell");
			column.getChildren().add(cell);
			getChildren().add(0, column);
		}
		super.encodeBegin(context);
	}

	public void encodeEnd(FacesContext context) throws IOException {
		super.encodeEnd(context);
		Object emptyText = getAttributes().get("emptyText");
		if (emptyText != null && getRowCount() == 0) {
			if (Boolean.TRUE.equals(getAttributes().get("renderEmptyTextAsHtml"))) {
				context.getResponseWriter().write(emptyText.toString());
			} else {
				context.getResponseWriter().writeText(emptyText, null);
			}
		}
	}

	boolean isSelected(Object row) {
		Object current = postedSelection();
		if (current instanceof List && isMultiple()) {
			return ((List) current).contains(row);
		}
		return current != null && current.equals(row);
	}

	public Object saveState(FacesContext context) {
		return new Object[] { super.saveState(context), selectionMode };
	}

	public void restoreState(FacesContext context, Object state) {
		Object[] values = (Object[]) state;
		super.restoreState(context, values[0]);
		selectionMode = (String) values[1];
	}

	/** The radio button or check box of one row. */
	public static class SelectionCell extends UIOutput {
		public SelectionCell() {
			setRendererType(null);
		}

		public void encodeEnd(FacesContext context) throws IOException {
			UIComponent parent = getParent();
			while (parent != null && !(parent instanceof DataTable)) {
				parent = parent.getParent();
			}
			if (parent == null) {
				return;
			}
			DataTable table = (DataTable) parent;
			int rowIndex = table.getRowIndex();
			int saved = rowIndex;
			table.setRowIndex(-1);
			String tableId = table.getClientId(context);
			table.setRowIndex(saved);
			ResponseWriter writer = context.getResponseWriter();
			writer.startElement("input", this);
			writer.writeAttribute("type", table.isMultiple() ? "checkbox" : "radio", null);
			writer.writeAttribute("name", tableId + ":" + SELECTION_COLUMN_ID, null);
			writer.writeAttribute("value", String.valueOf(rowIndex), null);
			if (table.isSelected(table.getRowData())) {
				writer.writeAttribute("checked", "checked", null);
			}
			if (!table.isMultiple() && table.getValueExpression("rowSelectListener") != null) {
				writer.writeAttribute("onclick", "var f=this.form,i=document.createElement('input');i.type='hidden';"
						+ "i.name='" + SELECT_EVENT_PARAM + "';i.value='" + tableId.replace("'", "\\'")
						+ "';f.appendChild(i);f.submit();", null);
			}
			writer.endElement("input");
		}
	}

	/** Rows of a dataset provider: a page is read when a row outside the loaded one is asked for. */
	static class ProviderDataModel extends DataModel {
		private final DataTable table;
		private final IDatasetProviderBase provider;
		private int rowIndex = -1;
		private int start = -1;
		private List page = Collections.EMPTY_LIST;
		private int count = -1;

		ProviderDataModel(DataTable table, IDatasetProviderBase provider) {
			this.table = table;
			this.provider = provider;
		}

		private void load(int first) {
			int pageSize = table.getRows() > 0 ? table.getRows() : Integer.MAX_VALUE;
			Map conditions = provider.buildConditions(table);
			DataSet dataSet = provider.getDataset(first, pageSize, conditions, table.getSortColumn(),
					table.isSortAscending(), table);
			start = first;
			count = dataSet == null ? 0 : dataSet.getCount();
			page = dataSet == null || dataSet.getResults() == null ? Collections.EMPTY_LIST : dataSet.getResults();
		}

		private boolean loaded(int index) {
			return start >= 0 && index >= start && index < start + page.size();
		}

		public int getRowCount() {
			if (count < 0) {
				load(Math.max(table.getFirst(), 0));
			}
			return count;
		}

		public boolean isRowAvailable() {
			if (rowIndex < 0) {
				return false;
			}
			if (!loaded(rowIndex) && rowIndex < getRowCount()) {
				load(rowIndex);
			}
			return loaded(rowIndex);
		}

		public Object getRowData() {
			if (!isRowAvailable()) {
				throw new IllegalArgumentException("No row at index " + rowIndex);
			}
			return page.get(rowIndex - start);
		}

		public int getRowIndex() {
			return rowIndex;
		}

		public void setRowIndex(int rowIndex) {
			this.rowIndex = rowIndex;
		}

		public Object getWrappedData() {
			return page;
		}

		public void setWrappedData(Object data) {
			throw new UnsupportedOperationException("The rows come from the dataset provider");
		}
	}
}
