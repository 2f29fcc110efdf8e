/*
 * Holds the settings of a list section of a page as a mutable bean. It adds title, pagination,
 * row-count, selection, empty-text, HTML-rendering and sorting settings to the layout fields
 * inherited from PageSection, and keeps its list items and button items as two raw Sets. Values
 * are filled either by the long constructor or one at a time through the setters, and the getters
 * return them unchanged. No method checks, converts or derives any value.
 */
package com.ralvafen.pub.uic.metadata.model;

import java.io.Serializable;
import java.util.Set;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * RelatedListSection entity.
 *
 */
public class RelatedListSection extends PageSection implements Serializable {

	// Fields

	private static final long serialVersionUID = -2722628980978747037L;
	
	/**
	 * Every field is an object type, so each starts as null and its getter returns null until it
	 * is set; callers that unbox the Boolean or Long values must handle that case.
	 */
	private String title;
	private Boolean showPagination;
	private Long rowNumber;
	private Boolean editable;
	private Long selectionType;
	private String selectionAction;
	private String dataSourceNodePath;
	private String datasetProvider;
	private String selectText;
	private String emptyText;
	private Boolean renderEmptyTextAsHtml;
	private Boolean renderColumnAsHtml;

	/**
	 * Both Sets are raw types stored by reference: the constructors and setters keep the caller's
	 * Set object itself, so later changes to that Set show through the getters, and element types
	 * are not checked at compile time.
	 */
	private Set buttonsSectionItems;
	private Set listSectionItems;
	private Boolean autoSelection;

	/**
	 * A single item held apart from listSectionItems; nothing in this class requires it to be one
	 * of that Set's elements.
	 */
	private ListSectionItem sortListItem;

	private Boolean sortAscending;
	
	private String complexHeader;
	
	private String selectionActionListener;
	
	private Boolean renderTitleAsHtml;
	
	private Boolean showRowIndex;
	
	// Constructors

	/** default constructor */
	public RelatedListSection() {
	}

	/**
	 * Sets only the list items; every other field here stays null, and the inherited fields stay
	 * as the implicit PageSection() call leaves them.
	 */
	public RelatedListSection(Set listSectionItems) {
		this.listSectionItems = listSectionItems;
	}

	public RelatedListSection(String identityName, Long order, Long width,
			Long marginLeft, Long marginTop, Long marginBottom,
			String description, Page Page, String title,
			Boolean showPagination, Long rowNumber, Boolean editable,
			Long selectionType, String selectionAction,
			String datasourceNodePath, Set buttonsSectionItems,
			Set listSectionItems, Boolean autoSelection, String selectText,
			String emptyText, Boolean renderEmptyTextAsHtml,
			Boolean renderColumnAsHtml,
			Boolean collapsable, Boolean separatorEnabled, String datasetProvider,
			String complexHeader) {
		// The parent constructor takes its arguments in a different order from this one:
		// identityName comes first here but is passed to super after the page. A change to either
		// signature must keep this mapping in step.
		super(order, width, marginLeft, marginTop, marginBottom, description,
				Page, identityName, collapsable, separatorEnabled);
		// This constructor takes no sortListItem, sortAscending, selectionActionListener,
		// renderTitleAsHtml or showRowIndex, so those stay null until their setters are called.
		this.title = title;
		this.showPagination = showPagination;
		this.rowNumber = rowNumber;
		this.editable = editable;
		this.selectionType = selectionType;
		this.selectionAction = selectionAction;
		// The parameter spelled datasourceNodePath fills the field dataSourceNodePath, as in the
		// setter.
		this.dataSourceNodePath = datasourceNodePath;
		this.buttonsSectionItems = buttonsSectionItems;
		this.listSectionItems = listSectionItems;
		this.autoSelection = autoSelection;
		this.selectText = selectText;
		this.emptyText = emptyText;
		this.renderEmptyTextAsHtml = renderEmptyTextAsHtml;
		this.renderColumnAsHtml = renderColumnAsHtml;
		this.datasetProvider = datasetProvider;
		this.complexHeader = complexHeader;
	}

 

	public String getEmptyText() {
		return emptyText;
	}

	public void setEmptyText(String emptyText) {
		this.emptyText = emptyText;
	}

	
	public Boolean getRenderEmptyTextAsHtml() {
		return renderEmptyTextAsHtml;
	}

	public void setRenderEmptyTextAsHtml(Boolean renderEmptyTextAsHtml) {
		this.renderEmptyTextAsHtml = renderEmptyTextAsHtml;
	}

	public Boolean getRenderColumnAsHtml() {
		return renderColumnAsHtml;
	}

	public void setRenderColumnAsHtml(Boolean renderColumnAsHtml) {
		this.renderColumnAsHtml = renderColumnAsHtml;
	}

	public String getSelectText() {
		return selectText;
	}

	public void setSelectText(String selectText) {
		this.selectText = selectText;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Boolean getShowPagination() {
		return this.showPagination;
	}

	public void setShowPagination(Boolean showPagination) {
		this.showPagination = showPagination;
	}

	public Long getRowNumber() {
		return this.rowNumber;
	}

	public void setRowNumber(Long rowNumber) {
		this.rowNumber = rowNumber;
	}

	public Boolean getEditable() {
		return this.editable;
	}

	public void setEditable(Boolean editable) {
		this.editable = editable;
	}

	public Long getSelectionType() {
		return this.selectionType;
	}

	public void setSelectionType(Long selectionType) {
		this.selectionType = selectionType;
	}

	public String getSelectionAction() {
		return this.selectionAction;
	}

	public void setSelectionAction(String selectionAction) {
		this.selectionAction = selectionAction;
	}

	public String getDataSourceNodePath() {
		return this.dataSourceNodePath;
	}

	public void setDataSourceNodePath(String datasourceNodePath) {
		this.dataSourceNodePath = datasourceNodePath;
	}
	
	public String getDatasetProvider() {
		return this.datasetProvider;
	}

	public void setDatasetProvider(String datasetProvider) {
		this.datasetProvider = datasetProvider;
	}
	
	/**
	 * Returns the stored Set itself, not a copy.
	 */
	public Set getButtonsSectionItems() {
		return this.buttonsSectionItems;
	}

	public void setButtonsSectionItems(Set buttonsSectionItems) {
		this.buttonsSectionItems = buttonsSectionItems;
	}

	public Set getListSectionItems() {
		return this.listSectionItems;
	}

	public void setListSectionItems(Set listSectionItems) {
		this.listSectionItems = listSectionItems;
	}

	public Boolean getAutoSelection() {
		return this.autoSelection;
	}

	public void setAutoSelection(Boolean autoSelection) {
		this.autoSelection = autoSelection;
	}

	public Boolean getSortAscending() {
		return sortAscending;
	}

	public void setSortAscending(Boolean sortAscending) {
		this.sortAscending = sortAscending;
	}

	public ListSectionItem getSortListItem() {
		return sortListItem;
	}

	public void setSortListItem(ListSectionItem sortListItem) {
		this.sortListItem = sortListItem;
	}


	public String getComplexHeader() {
		return complexHeader;
	}

	public void setComplexHeader(String complexHeader) {
		this.complexHeader = complexHeader;
	}

	public String getSelectionActionListener() {
		return selectionActionListener;
	}

	public void setSelectionActionListener(String selectionActionListener) {
		this.selectionActionListener = selectionActionListener;
	}

	public Boolean getRenderTitleAsHtml() {
		return renderTitleAsHtml;
	}

	public void setRenderTitleAsHtml(Boolean renderTitleAsHtml) {
		this.renderTitleAsHtml = renderTitleAsHtml;
	}


	public Boolean getShowRowIndex() {
		return showRowIndex;
	}

	public void setShowRowIndex(Boolean showRowIndex) {
		this.showRowIndex = showRowIndex;
	}

	@Override
	public String toString() {
		// Prints only the pageSectionId inherited from PageSection, so two sections with different
		// settings but the same id print alike.
		ToStringBuilder builder = new ToStringBuilder(this);
		builder.append("pageSectionId", this.getPageSectionId());
		return builder.toString();
	}

	
}
