/*
 * Backs the page-layout editing screens: action methods return navigation outcomes, and setters
 * carry the ids and form values those actions read. A page's sections travel to and from JSON
 * through JsonDataProcessor. Layouts, their cells and each cell's elements are created, edited and
 * deleted through the layout service. Every write runs inside a TransactionTemplate callback, and
 * a GenericException from it is rethrown as PageBuildingException. The section getters build the
 * cell's selectable and selected section lists on first use, so layoutCellId must be set before a
 * view reads them.
 */
package com.ralvafen.pub.uic.webtool;

import com.ralvafen.foundation.module.GenericException;
import com.ralvafen.foundation.module.db.transaction.template.CallbackHandler;
import com.ralvafen.foundation.module.db.transaction.template.TransactionTemplate;
import com.ralvafen.pub.uic.engine.ObjPageLayout;
import com.ralvafen.pub.uic.engine.builder.PageBuildingException;
import com.ralvafen.pub.uic.engine.builder.PageLayoutBuilder;
import com.ralvafen.pub.uic.metadata.model.Layout;
import com.ralvafen.pub.uic.metadata.model.LayoutCell;
import com.ralvafen.pub.uic.metadata.model.LayoutElement;
import com.ralvafen.pub.uic.metadata.model.Page;
import com.ralvafen.pub.uic.metadata.model.PageSection;
import com.ralvafen.pub.uic.metadata.service.ILayoutService;
import com.ralvafen.pub.uic.metadata.service.IPageSectionService;
import com.ralvafen.pub.uic.metadata.service.IPageService;
import com.ralvafen.pub.uic.metadata.service.impl.LayoutServiceImpl;
import com.ralvafen.pub.uic.metadata.service.impl.PageSectionServiceImpl;
import com.ralvafen.pub.uic.metadata.service.impl.PageServiceImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.faces.model.SelectItem;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PageLayoutController {
	
	/**
	 * Services are constructed with each controller, and every service call in this class goes
	 * through these three instances.
	 */
	private ILayoutService layoutService = new LayoutServiceImpl();
	private IPageService pageService = new PageServiceImpl();
	private IPageSectionService pageSectionService = new PageSectionServiceImpl();
	
	/**
	 * Ids are kept as strings and parsed with new Long(...) by each action that uses them, so a
	 * null or non-numeric value makes that action throw NumberFormatException.
	 */
	private String pageId;
	
	private String layoutId;
	private String layoutCellId;
	private String layoutElementId;
	
	private Integer columns;
	
	/**
	 * Form-bound holders whose size, direction and margin values are copied onto freshly loaded
	 * persistent objects by appendLayoutCell, saveLayoutCell and saveLayoutElement.
	 */
	private LayoutCell layoutCell = new LayoutCell();
	private LayoutElement layoutElement = new LayoutElement();
	
	/**
	 * Holds page-section JSON after toLayoutPage and savePageLayout, but layout JSON after
	 * toLayouts, where "{}" signals a page without a layout.
	 */
	private String jsonData;
	private String buttonTreeData;
	
	/**
	 * Section identity names in display order; while this is null, the section getters rebuild
	 * both lists, and a posted value stops that rebuild.
	 */
	private List<String> selectedSections;
	
	private List<SelectItem> allCanBeenUsedSections = new ArrayList<SelectItem>();
	
	/**
	 * Builds both lists once per null selectedSections, and does nothing without layoutCellId.
	 * Example: page sections A, B, C; cell elements A, X; service reports A and X used; result
	 * selected [A, X], options A, "(lose)X", B, C.
	 */
	private void prepareSections() {
		
		if(layoutCellId == null) return;
		
		// Keeps a held cell that already has an id; otherwise the form holder is replaced by the
		// loaded cell, so later saves copy the loaded values.
		if(layoutCell == null || layoutCell.getLayoutCellId() == null) {
			layoutCell = layoutService.findLayoutCell(new Long(layoutCellId));
		}
		//全部section集合
		if(selectedSections == null) {
			
			List<String> allSectionIdentityNames = new ArrayList<String>();
			
			Set<PageSection> sections = layoutCell.getLayout().getPage().getPageSections();
			if(sections != null) {
				for(PageSection pageSection : sections) {
					allSectionIdentityNames.add(pageSection.getIdentityName());
				}
			}
			List<LayoutElement> layoutElements = layoutCell.getLayoutElements();
			// Both lists are recreated here, so an options list set earlier is discarded.
			selectedSections = new ArrayList<String>();
			allCanBeenUsedSections = new ArrayList<SelectItem>();
			if(layoutElements != null) {
				
				for(LayoutElement layoutElement : layoutElements) {
					String identityName = layoutElement.getSectionIdenName();
					selectedSections.add(identityName);
					if(allSectionIdentityNames.contains(identityName)) {
						allCanBeenUsedSections.add(new SelectItem(identityName, identityName));
					}
					else {
						// A cell element whose section the page no longer has is still offered,
						// with the "(lose)" label prefix, so it stays selectable.
						allCanBeenUsedSections.add(new SelectItem(identityName, "(lose)" + identityName));
					}
				}
			}
			
			Layout layout = layoutCell.getLayout();
			Page page = layout.getPage();
			
			// Adds each page section whose identity name the service does not report as used in
			// this layout.
			List<String> usedSectionIdenNames = layoutService.getAllUsedSectionIdenNames(layout.getLayoutId());
			sections = page.getPageSections();
			if(sections != null) {
				String identityName;
				for(PageSection section : sections) {
					identityName = section.getIdentityName();
					if(!usedSectionIdenNames.contains(identityName)) {
						allCanBeenUsedSections.add(new SelectItem(identityName, identityName));
					}
				}
			}
		}
	}
	
	public List<SelectItem> getAllCanBeenUsedSections() {
		
		// Either getter may be read first by the view; both trigger the same one-time preparation.
		prepareSections();
		
		return this.allCanBeenUsedSections;
	}

	public void setAllCanBeenUsedSections(List<SelectItem> allCanBeenUsedSections) {
		this.allCanBeenUsedSections = allCanBeenUsedSections;
	}
	
	public List<String> getSelectedSections() {
		
		prepareSections();
		
		return this.selectedSections;
	}
	
	public void setSelectedSections(List<String> selectedSections) {
		this.selectedSections = selectedSections;
	}
	
	public String getLayoutId() {
		return layoutId;
	}

	public void setLayoutId(String layoutId) {
		this.layoutId = layoutId;
	}
	
	public Integer getColumns() {
		return columns;
	}

	public void setColumns(Integer columns) {
		this.columns = columns;
	}

	public LayoutElement getLayoutElement() {
		return layoutElement;
	}

	public void setLayoutElement(LayoutElement layoutElement) {
		this.layoutElement = layoutElement;
	}

	public String getLayoutElementId() {
		return layoutElementId;
	}

	public void setLayoutElementId(String layoutElementId) {
		this.layoutElementId = layoutElementId;
	}

	public String getJsonData() {
		return jsonData;
	}

	public void setJsonData(String jsonData) {
		this.jsonData = jsonData;
	}

	public String getButtonTreeData() {
		return buttonTreeData;
	}

	public void setButtonTreeData(String buttonTreeData) {
		this.buttonTreeData = buttonTreeData;
	}

	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}
	
	public LayoutCell getLayoutCell() {
		return layoutCell;
	}

	public void setLayoutCell(LayoutCell layoutCell) {
		this.layoutCell = layoutCell;
	}

	/**
	 * Servlet entry point. The JSON parameter's characters are turned back into ISO-8859-1 bytes
	 * and re-read as UTF-8, so UTF-8 text the container decoded as ISO-8859-1 comes out right. The
	 * returned outcome is dropped.
	 */
	public void savePageLayout(HttpServletRequest request, HttpServletResponse response) throws IOException {
		this.pageId = request.getParameter("pageId");
		this.jsonData = request.getParameter("jsonData");
		if(this.jsonData != null) {
			this.jsonData = new String(this.jsonData.getBytes("iso8859_1"), "utf-8");
		}
		this.savePageLayout();
	}
	
	/**
	 * Replaces all of the page's sections with the parsed ones. Parsing happens before the
	 * transaction, so a parse failure writes nothing. Deletion precedes insertion within one
	 * callback, and toLayoutPage then reloads the JSON so the view shows the stored state.
	 */
	public String savePageLayout() {
		final Page page = this.pageService.findPage(new Long(this.pageId));
		final Set<PageSection> pageSections = JsonDataProcessor.getInstance().fromJson(this.jsonData, page, false);
		
		try {
			new TransactionTemplate().doInTransaction(new CallbackHandler() {
				
				public Object execute() throws GenericException {
					
					pageSectionService.deletePageSections(pageId);
					pageSectionService.addPageSections(pageSections);
					
					return null;
				}
			});
		} catch (GenericException e) {
			// PageBuildingException is thrown without a throws clause, so it is unchecked and
			// propagates to the faces layer.
			throw new PageBuildingException("Exception happened when save page layout", e);
		}
		
		String to = this.toLayoutPage();
		
		return to;
	}
	
	public String toLayoutPage() {
		Page page = this.pageService.findPage(new Long(this.pageId));
		
		// Both view payloads are refreshed from the stored page, so they reflect whatever was last
		// saved.
		this.jsonData = JsonDataProcessor.getInstance().toJson(page);
		this.buttonTreeData = ButtonTreeProcessor.getInstance().getButtonTree(pageId);
		
		return "toLayoutPage";
	}
	
	public String toLayouts() {
		Page page = this.pageService.findPage(new Long(this.pageId));
		// Uses the layout-specific JSON form, not the section form used by toLayoutPage.
		this.jsonData = JsonDataProcessorForPageLayout.getInstance().toJson(page);
		Layout layout = page.getLayout();
		// layoutId is set only when the page has a layout; otherwise it keeps any earlier value.
		if(layout != null) {
			layoutId = page.getLayout().getLayoutId().toString();
		}
		
		// An empty JSON object routes to the screen for creating a first layout.
		if("{}".equals(jsonData)) {
			return "editLayoutIndexForNoLayout";
		}
		
		return "toLayouts";
	}
	
	public String toAppendLayoutCell() {
		return "toAppendLayoutCell";
	}
	
	public String getLayoutCellId() {
		return layoutCellId;
	}

	public void setLayoutCellId(String layoutCellId) {
		this.layoutCellId = layoutCellId;
	}
	
	public String displayLayoutCellInfo() {
		// The section lists are filled before navigation, so the cell info view finds them ready.
		this.prepareSections();
		
		return "displayLayoutCellInfo";
	}
	
	public String displayLayoutElementInfo() {
		layoutElement = layoutService.findLayoutElement(new Long(layoutElementId));
		
		return "displayLayoutElementInfo";
	}
	
	public String displayLayoutInfo() {
		Layout layout = layoutService.findLayout(new Long(layoutId));
		this.columns = layout.getColumns();
		
		return "displayLayoutInfo";
	}
	
	/**
	 * Creates a new layout for pageId with the posted column count. The page is loaded outside the
	 * transaction; only the insert runs inside it.
	 */
	public String createLayout() {
		final Page page = this.pageService.findPage(new Long(this.pageId));
		
		try {
			final Layout layout = new Layout();
			layout.setPage(page);
			layout.setColumns(columns);
			
			new TransactionTemplate().doInTransaction(new CallbackHandler() {
				
				public Object execute() throws GenericException {
					layoutService.addLayout(layout);
					
					return null;
				}
			});
		} catch (GenericException e) {
			throw new PageBuildingException("Exception happened when create Layout", e);
		}
		
		return "toPreLoadLayouts";
	}
	
	/**
	 * Returning null keeps JSF on the current view after updating the column count.
	 */
	public String saveLayout() {
		try {
			final Layout layout = layoutService.findLayout(new Long(layoutId));
			layout.setColumns(columns);
			
			new TransactionTemplate().doInTransaction(new CallbackHandler() {
				
				public Object execute() throws GenericException {
					layoutService.saveLayout(layout);
					
					return null;
				}
			});
		} catch (GenericException e) {
			throw new PageBuildingException("Exception happened when save Layout", e);
		}
		
		return null;
	}
	
	/**
	 * Appends a cell to the layout, copying sizes and direction from the form holder. Its order is
	 * one past the current maximum, for example maximum 3 gives 4.
	 */
	public String appendLayoutCell() {
		final Layout layout = layoutService.findLayout(new Long(layoutId));
		
		try {
			final LayoutCell layoutCell = new LayoutCell();
			layoutCell.setLayout(layout);
			layoutCell.setColSpan(this.layoutCell.getColSpan());
			layoutCell.setRowSpan(this.layoutCell.getRowSpan());
			layoutCell.setHeight(this.layoutCell.getHeight());
			layoutCell.setWidth(this.layoutCell.getWidth());
			int maxOrder = layoutService.getMaxLayoutCellOrder(layout.getLayoutId());
			layoutCell.setLayoutCellOrder(maxOrder + 1);
			layoutCell.setDirectionTypeId(this.layoutCell.getDirectionTypeId());
			
			
			new TransactionTemplate().doInTransaction(new CallbackHandler() {
				
				public Object execute() throws GenericException {
					layoutService.addLayoutCell(layoutCell);
					return null;
				}
			});
		} catch (GenericException e) {
			throw new PageBuildingException("Exception happened when append Layout Cell", e);
		}
		
		return "toPreLoadLayouts";
	}
	
	/**
	 * Deletes by layoutId; what happens to its cells is left to the service.
	 */
	public String deleteLayout() {
		try {
			new TransactionTemplate().doInTransaction(new CallbackHandler() {
				
				public Object execute() throws GenericException {
					layoutService.deleteLayout(new Long(layoutId));
					
					return null;
				}
			});
		} catch (GenericException e) {
			throw new PageBuildingException("Exception happened when delete Layout", e);
		}
		
		return "toPreLoadLayouts";
	}
	
	public String deleteLayoutCell() {
		try {
			new TransactionTemplate().doInTransaction(new CallbackHandler() {
				
				public Object execute() throws GenericException {
					layoutService.deleteLayoutCell(new Long(layoutCellId));
					
					return null;
				}
			});
		} catch (GenericException e) {
			throw new PageBuildingException("Exception happened when delete Layout Cell", e);
		}
		
		return "toPreLoadLayouts";
	}
	
	public String deleteLayoutElement() {
		try {
			new TransactionTemplate().doInTransaction(new CallbackHandler() {
				
				public Object execute() throws GenericException {
					layoutService.deleteLayoutElement(new Long(layoutElementId));
					
					return null;
				}
			});
		} catch (GenericException e) {
			throw new PageBuildingException("Exception happened when delete Layout Element", e);
		}
		
		return "toPreLoadLayouts";
	}
	
	/**
	 * Updates the cell's sizes and direction and reconciles its elements with selectedSections.
	 * Existing elements are indexed by section name; if a name occurs twice, only the last element
	 * is kept in the map, so the earlier one is neither reused nor deleted.
	 */
	public String saveLayoutCell() {
		try {
			final LayoutCell layoutCell = layoutService.findLayoutCell(new Long(layoutCellId));
			List<LayoutElement> layoutElements = layoutCell.getLayoutElements();
			final Map<String, LayoutElement> oldLayoutElementMap = new HashMap<String, LayoutElement>();
			if(layoutElements != null) {
				for(LayoutElement layoutElement : layoutElements) {
					oldLayoutElementMap.put(layoutElement.getSectionIdenName(), layoutElement);
				}
			}
			
			layoutCell.setColSpan(this.layoutCell.getColSpan());
			layoutCell.setRowSpan(this.layoutCell.getRowSpan());
			layoutCell.setHeight(this.layoutCell.getHeight());
			layoutCell.setWidth(this.layoutCell.getWidth());
			layoutCell.setDirectionTypeId(this.layoutCell.getDirectionTypeId());
			
			new TransactionTemplate().doInTransaction(new CallbackHandler() {
				
				public Object execute() throws GenericException {
					// With no posted selection, elements are untouched and only the cell fields
					// are saved. Example: old A, B, C; selected C, A, D; then C gets order 1, A
					// order 2, D is created with order 3, and B is deleted.
					if(selectedSections != null) {
						LayoutElement oldLayoutElement;
						int order = 0;
						List<LayoutElement> newLayoutElements = new ArrayList<LayoutElement>();
						for(String identityName : selectedSections) {
							oldLayoutElement = oldLayoutElementMap.get(identityName);
							order += 1;
							if(oldLayoutElement != null) {			//表示数据库中有对应的layoutElement
								
								// Removing the entry marks the element as kept, so the delete loop
								// below skips it. A name selected twice therefore gets a new
								// element the second time.
								oldLayoutElementMap.remove(identityName);
								
								oldLayoutElement.setLayoutElementOrder(order);
								layoutService.saveLayoutElement(oldLayoutElement);
								newLayoutElements.add(oldLayoutElement);
							}
							else {						//表示数据库中没有对应的layoutElement
								LayoutElement newLayoutElement = new LayoutElement();
								newLayoutElement.setLayoutCell(layoutCell);
								newLayoutElement.setLayoutElementOrder(order);
								newLayoutElement.setSectionIdenName(identityName);
								layoutService.addLayoutElement(newLayoutElement);
								newLayoutElements.add(newLayoutElement);
							}
						}
						layoutCell.setLayoutElements(newLayoutElements);
						// Whatever is left in the map was not selected and is deleted.
						for(LayoutElement layoutElement : oldLayoutElementMap.values()) {
							layoutService.deleteLayoutElement(layoutElement.getLayoutElementId());
						}
					}
					
					layoutService.saveLayoutCell(layoutCell);

					return null;
				}
			});
		} catch (GenericException e) {
			throw new PageBuildingException("Exception happened when save Layout Cell", e);
		}
		
		return "toPreLoadLayouts";
	}
	
	/**
	 * Only the four margins are copied from the form holder onto the loaded element; its other
	 * fields keep their stored values.
	 */
	public String saveLayoutElement() {
		try {
			final LayoutElement layoutElement = layoutService.findLayoutElement(new Long(layoutElementId));
			
			layoutElement.setMarginTop(this.layoutElement.getMarginTop());
			layoutElement.setMarginBottom(this.layoutElement.getMarginBottom());
			layoutElement.setMarginLeft(this.layoutElement.getMarginLeft());
			layoutElement.setMarginRight(this.layoutElement.getMarginRight());
			
			new TransactionTemplate().doInTransaction(new CallbackHandler() {
				
				public Object execute() throws GenericException {
					layoutService.saveLayoutElement(layoutElement);
					
					return null;
				}
			});
		} catch (GenericException e) {
			throw new PageBuildingException("Exception happened when save Layout Element", e);
		}
		
		return "toPreLoadLayouts";
	}
	
	private ObjPageLayout objPageLayout;
	/**
	 * Resolves the layout from the first id that is set, in the order layoutId, layoutCellId,
	 * layoutElementId. If none is set, null is passed to the builder.
	 */
	public String preViewLayout() {

		Layout layout = null;
		if(this.layoutId != null) {
			layout = layoutService.findLayout(new Long(layoutId));
		}
		else if(this.layoutCellId != null) {
			LayoutCell layoutCell = layoutService.findLayoutCell(new Long(layoutCellId));
			layout = layoutCell.getLayout();
		}
		else if(this.layoutElementId != null) {
			LayoutElement layoutElement = layoutService.findLayoutElement(new Long(layoutElementId));
			layout = layoutElement.getLayoutCell().getLayout();
		}
		
		this.objPageLayout = PageLayoutBuilder.getInstance().build(layout);
		
		
		return "preViewLayout";
	}

	public ObjPageLayout getObjPageLayout() {
		return objPageLayout;
	}
}
