/*
 * Describes a related-list section: a table whose rows come from a named data source, with its
 * columns, buttons, header cells, selection, sorting and paging settings. The constructor fixes
 * the section type and the defaults: no auto selection, no pagination and 10 rows. Several getters
 * build names by adding a suffix to datasourceName or listSectionId, giving the keys for paging
 * actions and selection groups. At render time lookupDataModel fetches the rows from DataContext
 * under the data source name. isUsingDataSetProvider checks whether a bean of the provider name
 * exists with the expected type.
 */
package com.ralvafen.pub.uic.engine;

import com.ralvafen.facesone.context.DataContext;
import com.ralvafen.foundation.web.faces.pagination.IDatasetProviderBase;
import com.ralvafen.foundation.web.faces.webflow.BeanHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.faces.model.DataModel;

import org.apache.commons.lang.StringUtils;

public class ObjRelatedListSection extends ObjPageSection {
    
	private static final long serialVersionUID = -2454925769665594788L;
	
	/**
	 * Stored through setSectionType, so code that only sees ObjPageSection can tell this kind of
	 * section apart.
	 */
	private static final String SECTION_TYPE = "RELATED_LIST_SECTION";

    private String listSectionId;
    
    private String listTitle;
    
    private String datasourceName;
    
    private String datasetProvider;
    
    private String selectionType;
    
    private String selectionAction;
    
    private String selectionActionListenerLiteral;
    
    private String emptyText;
    
    private boolean renderEmptyTextAsHtml;
    
    private boolean renderColumnAsHtml;
    
    private String selectText;
    
    private boolean autoSelection;
    
    private boolean showPagination;
    
    /**
     * Rows shown per page; starts at DEFAULT_ROW_NUMBER, which is 10.
     */
    private int rowNumber;
    
    private static final boolean DEFAULT_EDITABLE = false;

    /**
     * Starts false; read through getEditable rather than an is-prefixed getter.
     */
    private boolean editable = DEFAULT_EDITABLE;
    
    private String sortColumn;
    
    private boolean sortAscending;
  
     /**
      * Unlike fieldList and buttonList, this is not created lazily, so getHeaderCells returns null
      * until a list is set.
      */
     private List<HeaderCell> headerCells;
    
    // field on the related list
    private List<ObjField> fieldList;
    
    // button in the related list
    private List<ObjButton> buttonList;
    
    private boolean renderTitleAsHtml;
    
    private boolean showRowIndex;

    private static final boolean DEFAULT_AUTO_SELECTION = false;
    
    private static final boolean DEFAULT_SHOW_PAGINATION = false;
    
    private static final int DEFAULT_ROW_NUMBER = 10;

    /**
     * The type tag is set here so every instance carries it from creation, though setSectionType
     * can still change it later.
     */
    public ObjRelatedListSection() {
        this.autoSelection = DEFAULT_AUTO_SELECTION;
        this.showPagination = DEFAULT_SHOW_PAGINATION;
        this.rowNumber = DEFAULT_ROW_NUMBER;
        setSectionType(SECTION_TYPE);
    }

    public String getEmptyText() {
		return emptyText;
	}

	public void setEmptyText(String emptyText) {
		this.emptyText = emptyText;
	}

	public boolean isRenderEmptyTextAsHtml() {
		return renderEmptyTextAsHtml;
	}

	public void setRenderEmptyTextAsHtml(boolean renderEmptyTextAsHtml) {
		this.renderEmptyTextAsHtml = renderEmptyTextAsHtml;
	}


	public boolean isRenderColumnAsHtml() {
		return renderColumnAsHtml;
	}

	public void setRenderColumnAsHtml(boolean renderColumnAsHtml) {
		this.renderColumnAsHtml = renderColumnAsHtml;
	}

	public String getSelectText() {
		return selectText;
	}

	public void setSelectText(String selectText) {
		this.selectText = selectText;
	}

	public String getListSectionId() {
        return listSectionId;
    }

    public void setListSectionId(String listSectionId) {
        this.listSectionId = listSectionId;
    }

    public boolean getEditable() {
        return this.editable;
    }

    public String getListTitle() {
        return listTitle;
    }

    public void setListTitle(String listTitle) {
        this.listTitle = listTitle;
    }

    /**
     * Lazily creates an empty list, so callers can add columns directly to the returned list.
     */
    public List<ObjField> getFieldList() {
        if(fieldList == null){
            fieldList = new ArrayList<ObjField>();
        }
        return fieldList;
    }

    /**
     * Merges rather than replaces once a list exists. The first call stores the given list itself;
     * later calls, or any call after getFieldList has created the empty list, append the new
     * elements. Example: setting [a] and then [b] leaves [a, b]. Passing null when a list already
     * exists makes addAll throw a NullPointerException.
     */
    public void setFieldList(List<ObjField> fieldList) {
        if(this.fieldList == null) {
            this.fieldList = fieldList;
        }else {
            this.fieldList.addAll(fieldList);
        }
    }

    public List<ObjButton> getButtonList() {
        if(buttonList == null){
            buttonList = new ArrayList<ObjButton>();
        }
        return buttonList;
    }

    /**
     * Same merge rule as setFieldList, applied to the buttons.
     */
    public void setButtonList(List<ObjButton> buttonList) {
        if(this.buttonList == null) {
            this.buttonList = buttonList;
        }else {
            this.buttonList.addAll(buttonList);
        }
    }

    public String getDatasourceName() {
        return datasourceName;
    }

    /**
     * Despite the parameter name, the value is the data source name that lookupDataModel and the
     * paging keys use.
     */
    public void setDatasourceName(String listFieldName) {
        this.datasourceName = listFieldName;
    }

    public String getDatasetProvider() {
        return datasetProvider;
    }

    public void setDatasetProvider(String datasetProvider) {
        this.datasetProvider = datasetProvider;
    }

    public boolean isShowPagination() {
        return showPagination;
    }

    public void setShowPagination(boolean showPagination) {
        this.showPagination = showPagination;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Counts without creating the list, returning 0 while no list exists yet.
     */
    public int getButtonListSize(){
        return buttonList!=null?buttonList.size():0;
    }

    public String getSelectionType() {
        return selectionType;
    }

    public void setSelectionType(String selectionType) {
        this.selectionType = selectionType;
    }

    public String getSelectionAction() {
        return selectionAction;
    }

    public void setSelectionAction(String selectionAction) {
        this.selectionAction = selectionAction;
    }

    public String getSelectionActionListenerLiteral() {
        return selectionActionListenerLiteral;
    }

    public void setSelectionActionListenerLiteral(String selectionActionListenerLiteral) {
        this.selectionActionListenerLiteral = selectionActionListenerLiteral;
    }

    public boolean isAutoSelection() {
        return autoSelection;
    }

    public void setAutoSelection(boolean autoSelection) {
        this.autoSelection = autoSelection;
    }

    public int getRowNumber() {
        return rowNumber;
    }

    public void setRowNumber(int rowNumber) {
        this.rowNumber = rowNumber;
    }

    /**
     * Example: listSectionId "orders" gives "orders-multipleSelection". A null id gives
     * "null-multipleSelection" through string concatenation.
     */
    public String getMultipleSelectionGroupName(){
        String groupName = getListSectionId()+"-multipleSelection";
        return groupName;
    }
    
    /**
     * Same pattern as the multiple-selection name, with the suffix "-singleSelection".
     */
    public String getSingleSelectionGroupName(){
        String groupName = getListSectionId()+"-singleSelection";
        return groupName;
    }

    public boolean isSortAscending() {
        return sortAscending;
    }

    public void setSortAscending(boolean sortAscending) {
        this.sortAscending = sortAscending;
    }

    public String getSortColumn() {
        return sortColumn;
    }

    public void setSortColumn(String sortColumn) {
        this.sortColumn = sortColumn;
    }
    
    
    /**
     * Each paging key is the data source name plus a suffix; for example, "items" gives
     * "items_firstPage". String.valueOf turns a null name into "null" instead of throwing.
     */
    public String getFirstPage(){
        return new StringBuilder(String.valueOf(datasourceName)).append("_firstPage").toString();
    }
    
    public String getPrevious(){
        return new StringBuilder(String.valueOf(datasourceName)).append("_previous").toString();
    }
    
    public String getNext(){
        return new StringBuilder(String.valueOf(datasourceName)).append("_next").toString();
    }
    public String getLastPage(){
        return new StringBuilder(String.valueOf(datasourceName)).append("_lastPage").toString();
    }
    
    public String getGoPage(){
        return new StringBuilder(String.valueOf(datasourceName)).append("_goPage").toString();
    }
    
    /**
     * Name of the search criteria object for this data source; it is used here only to build the
     * go-page expression.
     */
    private String getSearchCriteriaName(){
        return new StringBuilder(String.valueOf(datasourceName)).append("_searchCriteria").toString();
    }
    
    /**
     * Gives a property path such as "items_searchCriteria.page", which points at the target page
     * number.
     */
    public String getGoPageExpression(){
        return new StringBuilder(getSearchCriteriaName()).append(".page").toString();
    }

    /**
     * Returns the stored value only when it is a DataModel. A missing entry or a value of another
     * type yields null, which callers must handle.
     */
    public DataModel lookupDataModel() {
        Object obj = DataContext.get(this.datasourceName);
        if (obj != null && obj instanceof DataModel) {
            return (DataModel) obj;
        }

        return null;
    }

    /**
     * One header cell of the table. Both spans default to 1 and sorting is off until set. As a
     * non-static inner class, each instance is tied to an enclosing section.
     */
    public class HeaderCell implements Serializable {
        private static final long serialVersionUID = -3236857681851757599L;

        private int rowspan = 1;
        private int colspan = 1;
        private boolean sortable = false;
        private String title;
        private String columnName;
        private int columnIndex;
        
        public int getColspan() {
            return colspan;
        }
        
        public void setColspan(int colspan) {
            this.colspan = colspan;
        }
        
        public int getRowspan() {
            return rowspan;
        }
        
        public void setRowspan(int rowspan) {
            this.rowspan = rowspan;
        }
        
        public boolean isSortable() {
            return sortable;
        }
        
        public void setSortable(boolean sortable) {
            this.sortable = sortable;
        }
        
        public String getTitle() {
            return title;
        }
        
        public void setTitle(String title) {
            this.title = title;
        }

        public String getColumnName() {
            return columnName;
        }

        public void setColumnName(String columnName) {
            this.columnName = columnName;
        }

        public int getColumnIndex() {
            return columnIndex;
        }

        public void setColumnIndex(int columnIndex) {
            this.columnIndex = columnIndex;
        }
    }

    public List<HeaderCell> getHeaderCells() {
        return headerCells;
    }

    public void setHeaderCells(List<HeaderCell> headerCells) {
        this.headerCells = headerCells;
    }

    public boolean isRenderTitleAsHtml() {
        return renderTitleAsHtml;
    }

    public void setRenderTitleAsHtml(boolean renderTitleAsHtml) {
        this.renderTitleAsHtml = renderTitleAsHtml;
    }

    public boolean isShowRowIndex() {
        return showRowIndex;
    }

    public void setShowRowIndex(boolean showRowIndex) {
        this.showRowIndex = showRowIndex;
    }

    /**
     * True only when datasetProvider is not blank and a bean of that name exists that implements
     * IDatasetProviderBase. A blank name skips the bean lookup entirely. Each call repeats the
     * lookup.
     */
    public boolean isUsingDataSetProvider(){
        if(StringUtils.isNotBlank(datasetProvider)){
            Object object = BeanHelper.getBean(datasetProvider);
            if(object != null && object instanceof IDatasetProviderBase){
                return true;
            }else {
                return false;
            }
        }
        return false;
    }
    
}
