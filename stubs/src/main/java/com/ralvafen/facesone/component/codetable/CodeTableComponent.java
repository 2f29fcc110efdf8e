/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.facesone.component.codetable;

import java.io.IOException;

import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.convert.LongConverter;

import com.ralvafen.foundation.module.util.i18n.CodeTable;
import com.ralvafen.foundation.module.util.i18n.Table;
import com.ralvafen.foundation.web.taglib.base.EBaoUIInputBase;

/** Drop-down list of a code table (attribute tableName): option value the row id (a Long), label its description. */
public class CodeTableComponent extends EBaoUIInputBase {
	private String tableName;

	public CodeTableComponent() {
		setConverter(new LongConverter());
	}

	public String getTableName() {
		return (String) property(tableName, "tableName");
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	private String[][] rows() {
		Table table = CodeTable.checkReload(getTableName());
		if (table == null) {
			throw new IllegalArgumentException("No code table " + getTableName());
		}
		return table.getData(null);
	}

	protected void encodeInput(FacesContext context, ResponseWriter writer) throws IOException {
		String current = getFormattedValue(context);
		writer.startElement("select", this);
		writeCommonAttributes(context, writer);
		writer.startElement("option", this);
		writer.writeAttribute("value", "", null);
		writer.endElement("option");
		for (String[] row : rows()) {
			writer.startElement("option", this);
			writer.writeAttribute("value", row[0], null);
			if (row[0] != null && row[0].equals(current)) {
				writer.writeAttribute("selected", "selected", null);
			}
			writer.writeText(row[2] == null ? "" : row[2], null);
			writer.endElement("option");
		}
		writer.endElement("select");
	}

	protected String getOutputText(FacesContext context) {
		String id = getFormattedValue(context);
		for (String[] row : rows()) {
			if (id.equals(row[0])) {
				return row[2] == null ? "" : row[2];
			}
		}
		return id;
	}

	public Object saveState(FacesContext context) {
		return new Object[] { super.saveState(context), tableName };
	}

	public void restoreState(FacesContext context, Object state) {
		Object[] values = (Object[]) state;
		super.restoreState(context, values[0]);
		tableName = (String) values[1];
	}
}
