/*
 * Moves, copies, exports and imports UI page metadata between a free data area and a protected
 * data area, and converts pages and data models to and from JSON text. Page operations first
 * expand a page to every version sharing its namespace and name, then act on each version: copying
 * clones through the clone service under one new shared name, while moving only changes
 * partitionType on the loaded objects. pageToJsonData and jsonDataToPage form a pair that uses the
 * same keys (sectionType, itemType, children, buttonId, fieldId and others) to rebuild the section
 * and item subclasses. batchImportPages stores a list of Page objects, deleting any stored page
 * with the same namespace, name and version first, and saves each page and its sections in two
 * steps. The export methods flatten data model records into JSON arrays under table-like keys,
 * replacing object links with id strings, and all work goes through six replaceable service
 * fields.
 */
package com.ralvafen.pub.uic.migration;

import com.ralvafen.foundation.module.db.hibernate.HibernateSessionManager3;
import com.ralvafen.pub.uic.metadata.model.BomPackageRefBo;
import com.ralvafen.pub.uic.metadata.model.Button;
import com.ralvafen.pub.uic.metadata.model.ButtonsSection;
import com.ralvafen.pub.uic.metadata.model.ButtonsSectionItem;
import com.ralvafen.pub.uic.metadata.model.CustomSection;
import com.ralvafen.pub.uic.metadata.model.FieldPageAttribute;
import com.ralvafen.pub.uic.metadata.model.FieldsSection;
import com.ralvafen.pub.uic.metadata.model.FieldsSectionButton;
import com.ralvafen.pub.uic.metadata.model.FieldsSectionInput;
import com.ralvafen.pub.uic.metadata.model.FieldsSectionItem;
import com.ralvafen.pub.uic.metadata.model.FieldsSectionText;
import com.ralvafen.pub.uic.metadata.model.HiddenSection;
import com.ralvafen.pub.uic.metadata.model.HiddenSectionItem;
import com.ralvafen.pub.uic.metadata.model.Layout;
import com.ralvafen.pub.uic.metadata.model.ListSectionItem;
import com.ralvafen.pub.uic.metadata.model.Page;
import com.ralvafen.pub.uic.metadata.model.PageDatamodel;
import com.ralvafen.pub.uic.metadata.model.PageDatamodelField;
import com.ralvafen.pub.uic.metadata.model.PageDatamodelNode;
import com.ralvafen.pub.uic.metadata.model.PageDatamodelNodeInfo;
import com.ralvafen.pub.uic.metadata.model.PageSection;
import com.ralvafen.pub.uic.metadata.model.RelatedListSection;
import com.ralvafen.pub.uic.metadata.service.IButtonService;
import com.ralvafen.pub.uic.metadata.service.ICloneService;
import com.ralvafen.pub.uic.metadata.service.ILayoutService;
import com.ralvafen.pub.uic.metadata.service.IPageDataModelService;
import com.ralvafen.pub.uic.metadata.service.IPageSectionService;
import com.ralvafen.pub.uic.metadata.service.IPageService;
import com.ralvafen.pub.uic.metadata.service.impl.ButtonServiceImpl;
import com.ralvafen.pub.uic.metadata.service.impl.CloneServiceImpl;
import com.ralvafen.pub.uic.metadata.service.impl.LayoutServiceImpl;
import com.ralvafen.pub.uic.metadata.service.impl.PageDataModelServiceImpl;
import com.ralvafen.pub.uic.metadata.service.impl.PageSectionServiceImpl;
import com.ralvafen.pub.uic.metadata.service.impl.PageServiceImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Session;

/**
 * Holds no state beyond the six service references; each public method resolves pages or models
 * through them and works on the objects they return.
 */
public class DataMigrationAssistant implements IDataMigrationAssistant {
	
	/**
	 * Default service implementations are created with the object. The setters below let a caller
	 * swap any of them, and every method reads the field at call time, so a swap affects all later
	 * calls.
	 */
	private IPageService pageService = new PageServiceImpl();
	private ICloneService cloneService = new CloneServiceImpl();
	private ILayoutService layoutService = new LayoutServiceImpl();
	private IPageDataModelService pageDataModelService = new PageDataModelServiceImpl();
	private IButtonService buttonService = new ButtonServiceImpl();
	private IPageSectionService pageSectionService = new PageSectionServiceImpl();

	public DataMigrationAssistant() {}
	
	public IButtonService getButtonService() {
		return buttonService;
	}

	public void setButtonService(IButtonService buttonService) {
		this.buttonService = buttonService;
	}

	public ICloneService getCloneService() {
		return cloneService;
	}

	public void setCloneService(ICloneService cloneService) {
		this.cloneService = cloneService;
	}

	public ILayoutService getLayoutService() {
		return layoutService;
	}

	public void setLayoutService(ILayoutService layoutService) {
		this.layoutService = layoutService;
	}

	public IPageDataModelService getPageDataModelService() {
		return pageDataModelService;
	}

	public void setPageDataModelService(IPageDataModelService pageDataModelService) {
		this.pageDataModelService = pageDataModelService;
	}

	public IPageSectionService getPageSectionService() {
		return pageSectionService;
	}

	public void setPageSectionService(IPageSectionService pageSectionService) {
		this.pageSectionService = pageSectionService;
	}

	public IPageService getPageService() {
		return pageService;
	}

	public void setPageService(IPageService pageService) {
		this.pageService = pageService;
	}


	/**
	 * Copies every page returned for the free area. A null list does nothing, and each entry is
	 * expanded by the helper to all of its versions, giving one clone per eligible version.
	 */
	public void copyAllPagesFromFreeAreaToProtectedArea(Long createBy) {
		List pages = pageService.getAllPagesInFreeArea();
		if (pages != null) {
			Iterator it = pages.iterator();
			while (it.hasNext()) {
				Page page = (Page)it.next();
				_copyPageAllVersionFromFreeAreaToProtectedArea(page, createBy);
			}
		}
	}
	
	/**
	 * Each entry must be a String holding a decimal page id, since Long.valueOf throws
	 * NumberFormatException otherwise. An id with no stored page gives null, which the helper
	 * ignores.
	 */
	public void copyPagesFromFreeAreaToProtectedArea(List pageIdList, Long createBy) {
		if (pageIdList != null) {
			Iterator it = pageIdList.iterator();
			while (it.hasNext()) {
				String pageId = (String) it.next();
				Page page = pageService.findPage(Long.valueOf(pageId));
				_copyPageAllVersionFromFreeAreaToProtectedArea(page, createBy);
			}
		}
	}
	
	/**
	 * Resolves all versions by the page's namespace and name and clones each under a single name
	 * computed once here, so the versions of page Order all become Order_copy_12345 (with 12345
	 * the current milliseconds) rather than each getting its own suffix. Computing the name inside
	 * the loop could split the versions across names when the clock ticks between them.
	 */
	private void _copyPageAllVersionFromFreeAreaToProtectedArea(Page page, Long createBy) {
		if (page != null) {
			List<Page> allVersions = pageService.findPageAllVersion(
					page.getPageNameSpace(), page.getPageName());
			if (allVersions != null) {
				Page oneVersionPage = null;
				String newPageName = getNewPageNameForAutoCopy(page.getPageName());
				for (int i = 0; i < allVersions.size(); i++) {
					oneVersionPage = allVersions.get(i);
					_copyPageFromFreeAreaToProtectedArea(oneVersionPage, createBy, newPageName);
				}
			}
		}
	}
	
	/**
	 * Only versions whose partitionType is null or the free-area constant are cloned; a version
	 * already in the protected area is skipped. The clone is made from the id and namespace as
	 * strings, with FALSE as the last flag, and is then given the source version and the
	 * protected-area partition.
	 */
	private void _copyPageFromFreeAreaToProtectedArea(Page page, Long createBy, String newPageName) {
		if (page != null) {
			Long partitionType = page.getPartitionType();
			if (partitionType == null || partitionType.equals(Constants.FREE_DATA_AREA)) {
				String pageId = page.getPageId().toString();
				String nameSpace = page.getPageNameSpace().toString();
				Page newPage = cloneService.clonePage(pageId, nameSpace, newPageName, createBy, Boolean.FALSE);
				// Sets the clone's version from the source version, so copies of different
				// versions carry different version numbers under their shared new name.
				newPage.setPageVersion(page.getPageVersion());
				newPage.setPartitionType(Constants.PROTECT_DATA_AREA);
			}
		}
	}
	
	/**
	 * Builds pageName + "_copy_" + current epoch milliseconds, so Order becomes Order_copy_12345
	 * when the clock reads 12345. A null, empty or whitespace-only name returns null, and that
	 * null is passed on to the clone service as the new name. Two calls within the same
	 * millisecond give the same name.
	 */
	private String getNewPageNameForAutoCopy(String pageName) {
		if (StringUtils.isNotBlank(pageName)) {
			String suffixString = String.valueOf(System.currentTimeMillis());
			return new StringBuilder(pageName).append("_copy_").append(suffixString).toString();
		}
		return null;
	}
	
	/**
	 * Counterpart of the free-to-protected copy: each protected-area page is expanded to all
	 * versions and each eligible version is cloned into the free area.
	 */
	public void copyAllPagesFromProtectedAreaToFreeArea(Long createBy) {
		List pages = pageService.getAllPagesInProtectedArea();
		if (pages != null) {
			Iterator it = pages.iterator();
			while (it.hasNext()) {
				Page page = (Page)it.next();
				_copyPageAllVersionFromProtectedAreaToFreeArea(page, createBy);
			}
		}
	}
	
	/**
	 * Entries must be decimal id strings, as in the free-to-protected variant; unknown ids are
	 * ignored by the helper.
	 */
	public void copyPagesFromProtectedAreaToFreeArea(List pageIdList, Long createBy) {
		if (pageIdList != null) {
			Iterator it = pageIdList.iterator();
			while (it.hasNext()) {
				String pageId = (String) it.next();
				Page page = pageService.findPage(Long.valueOf(pageId));
				_copyPageAllVersionFromProtectedAreaToFreeArea(page, createBy);
			}
		}
	}
	
	/**
	 * Same version expansion and single shared name as the free-to-protected helper.
	 */
	private void _copyPageAllVersionFromProtectedAreaToFreeArea(Page page, Long createBy) {
		if (page != null) {
			List<Page> allVersions = pageService.findPageAllVersion(
					page.getPageNameSpace(), page.getPageName());
			if (allVersions != null) {
				Page oneVersionPage = null;
				String newPageName = getNewPageNameForAutoCopy(page.getPageName());
				for (int i = 0; i < allVersions.size(); i++) {
					oneVersionPage = allVersions.get(i);
					_copyPageFromProtectedAreaToFreeArea(oneVersionPage, createBy, newPageName);
				}
			}
		}
	}
	
	/**
	 * Clones only versions whose partitionType is null or the protected-area constant. Unlike the
	 * opposite direction, this clones from the Page object itself and does not set the clone's
	 * version here.
	 */
	private void _copyPageFromProtectedAreaToFreeArea(Page page, Long createBy, String newPageName) {
		if (page != null) {
			Long partitionType = page.getPartitionType();
			if (partitionType == null || partitionType.equals(Constants.PROTECT_DATA_AREA)) {
				Page newPage = cloneService.clonePage(page, newPageName, createBy);
				newPage.setPartitionType(Constants.FREE_DATA_AREA);
			}
		}
	}

	
	/**
	 * Moving changes partitionType on each loaded version in place; no service call is made here
	 * to store the change.
	 */
	public void moveAllPagesFromFreeAreaToProtectedArea() {
		List pages = pageService.getAllPagesInFreeArea();
		if (pages != null) {
			Iterator it = pages.iterator();
			while (it.hasNext()) {
				Page page = (Page)it.next();
				_movePageAllVersionFromFreeAreaToProtectedArea(page);
			}
		}
	}

	/**
	 * Entries must be decimal id strings; an id with no page is ignored by the helper.
	 */
	public void movePagesFromFreeAreaToProtectedArea(List pageIdList){
		if (pageIdList != null) {
			Iterator it = pageIdList.iterator();
			while (it.hasNext()) {
				String pageId = (String) it.next();
				Page page = pageService.findPage(Long.valueOf(pageId));
				_movePageAllVersionFromFreeAreaToProtectedArea(page);
			}
		}
	}
	
	/**
	 * Flips every version of the page, not just the one given, so all versions of one page end up
	 * in the same area.
	 */
	private void _movePageAllVersionFromFreeAreaToProtectedArea(Page page) {
		if (page != null) {
			List<Page> allVersionPages = pageService.findPageAllVersion(
					page.getPageNameSpace(), page.getPageName());
			Page oneVersionPage = null; 
			for (Iterator iter = allVersionPages.iterator(); iter.hasNext();) {
				oneVersionPage = (Page) iter.next();
				_movePageFromFreeAreaToProtectedArea(oneVersionPage);
			}
		}
	}
	
	/**
	 * Sets only the partition; a null page is ignored.
	 */
	private void _movePageFromFreeAreaToProtectedArea(Page page) {
		if (page != null) {
			page.setPartitionType(Constants.PROTECT_DATA_AREA);
		}
	}

	/**
	 * Mirror of moveAllPagesFromFreeAreaToProtectedArea: every protected-area page, with all its
	 * versions, gets the free-area partition.
	 */
	public void moveAllPagesFromProtectedAreaToPreeArea() {
		List pages = pageService.getAllPagesInProtectedArea();
		if (pages != null) {
			Iterator it = pages.iterator();
			while (it.hasNext()) {
				Page page = (Page)it.next();
				_movePageAllVersionFromProtectedAreaToFreeArea(page);
			}
		}
	}
	

	/**
	 * Entries must be decimal id strings; an id with no page is ignored by the helper.
	 */
	public void movePagesFromProtectedAreaToFreeArea(List pageIdList){
		if (pageIdList != null) {
			Iterator it = pageIdList.iterator();
			while (it.hasNext()) {
				String pageId = (String) it.next();
				Page page = pageService.findPage(Long.valueOf(pageId));
				_movePageAllVersionFromProtectedAreaToFreeArea(page);
			}
		}
	}
	
	
	/**
	 * Flips every version found by namespace and name, so the versions of one page move together.
	 */
	private void _movePageAllVersionFromProtectedAreaToFreeArea(Page page) {
		if (page != null) {
			List<Page> allVersionPages = pageService.findPageAllVersion(
					page.getPageNameSpace(), page.getPageName());
			Page oneVersionPage = null; 
			for (Iterator iter = allVersionPages.iterator(); iter.hasNext();) {
				oneVersionPage = (Page) iter.next();
				_movePageFromProtectedAreaToFreeArea(oneVersionPage);
			}
		}
	}
	/**
	 * Sets only the partition; a null page is ignored.
	 */
	private void _movePageFromProtectedAreaToFreeArea(Page page) {
		if (page != null) {
			page.setPartitionType(Constants.FREE_DATA_AREA);
		}
	}
	
	/**
	 * Finds the page's in-memory Button whose id, written as a decimal string, equals buttonId;
	 * for example "42" matches a button with id 42 but "042" does not. Buttons whose id is already
	 * null are passed over, which matters because jsonDataToPage clears the id of each button it
	 * matches. buttonId must not be null. Returns null when nothing matches or the page has no
	 * button set.
	 */
	private Button _findUnsavedButton(Page page, String buttonId) {
		Set buttons = page.getButtons();
		if (buttons != null) {
			Iterator it = buttons.iterator();
			while (it.hasNext()) {
				Button button = (Button)it.next();
				Long srcButtonId = button.getButtonId();
				if (srcButtonId != null && buttonId.equals(srcButtonId.toString())) {
					return button;
				}
			}
		}
		return null;
	}
	
	/**
	 * Builds a detached Page graph from text in the shape pageToJsonData writes. Plain bean
	 * properties are copied first, then references are resolved through services: the data model
	 * and layout by id, and each field attribute's field by its fieldId. Buttons must be read
	 * before sections, because section items point at buttons by buttonId and look them up among
	 * page.getButtons(). Every object created is linked back to its parent. A blank input returns
	 * null.
	 */
	public Page jsonDataToPage(String jsonData) {
		if (StringUtils.isNotBlank(jsonData)) {
			JSONObject jsonObject = JSONObject.fromObject(jsonData);
			Page page = new Page();
			JSONUtils.copyJsonObjectToBean(jsonObject, page);
			
			// These keys are optional: a missing key or a blank id leaves the data model or layout
			// unset on the page.
			if (jsonObject.has("pageDataModelId")) {
				String pageDataModelId = jsonObject.getString("pageDataModelId");
				if (StringUtils.isNotBlank(pageDataModelId)) {
					PageDatamodel pageDataModel = pageDataModelService.getDataModelById(pageDataModelId);
					page.setPageDatamodel(pageDataModel);
				}
			}
			
			if (jsonObject.has("layoutId")) {
				String layoutId = jsonObject.getString("layoutId");
				if (StringUtils.isNotBlank(layoutId)) {
					// layoutId is parsed as a Long, so a non-numeric value throws here.
					Layout layout = layoutService.findLayout(Long.valueOf(layoutId));
					page.setLayout(layout);
				}
			}
			
			// Each button keeps the buttonId the JSON gave it for now; section items below match
			// on that id, and the loop after the sections clears any id still set.
			if (jsonObject.has("buttons")) {
				JSONArray buttonsJson = jsonObject.getJSONArray("buttons");
				if (buttonsJson != null) {
					Set buttons = new HashSet();
					for (int j = 0; j < buttonsJson.size(); j++) {
						JSONObject buttonJson = buttonsJson.getJSONObject(j);
						Button button = new Button();
						JSONUtils.copyJsonObjectToBean(buttonJson, button);
						button.setPage(page);
						buttons.add(button);
					}
					page.setButtons(buttons);
				}
			}
			
			if (jsonObject.has("fieldAttributes")) {
				JSONArray pageAttributesJson = jsonObject.getJSONArray("fieldAttributes");
				if (pageAttributesJson != null) {
					Set fieldPageAttributes = new HashSet();
					for (int j = 0; j < pageAttributesJson.size(); j++) {
						JSONObject fieldPageAttributeJson = pageAttributesJson.getJSONObject(j);
						FieldPageAttribute fieldPageAttribute = new FieldPageAttribute();
						JSONUtils.copyJsonObjectToBean(fieldPageAttributeJson, fieldPageAttribute);
						// fieldId is required for every attribute, as getString fails on a missing
						// key, and the field is loaded from the data model service by id rather
						// than rebuilt from the JSON.
						String fieldId = fieldPageAttributeJson.getString("fieldId");
						PageDatamodelField pageDatamodelField = pageDataModelService.getPageDatamodelField(Long.valueOf(fieldId));
						fieldPageAttribute.setPageDatamodelField(pageDatamodelField);
						
						fieldPageAttribute.setPage(page);
						
						fieldPageAttributes.add(fieldPageAttribute);
					}
					page.setFieldPageAttributes(fieldPageAttributes);
				}
			}
			
			if (jsonObject.has("pageSections")) {
				JSONArray pageSectionsJson = jsonObject.getJSONArray("pageSections");
				if (pageSectionsJson != null) {
					// The set is attached to the page before it is filled, so every section added
					// below is already visible through page.getPageSections().
					Set pageSections = new HashSet();
					page.setPageSections(pageSections);
					for (int i = 0; i < pageSectionsJson.size(); i++) {
						JSONObject pageSectionJson = pageSectionsJson.getJSONObject(i);
						// sectionType and itemType are compared ignoring case; an unrecognised
						// value is skipped without error, so that section or item is dropped from
						// the result.
						String sectionType = pageSectionJson.getString("sectionType");
						if ("fieldsSection".equalsIgnoreCase(sectionType)) {
							FieldsSection fieldsSection = new FieldsSection();
							JSONUtils.copyJsonObjectToBean(pageSectionJson, fieldsSection);
							if (pageSectionJson.has("children")) {
								JSONArray fieldsSectionItemsJson = pageSectionJson.getJSONArray("children");
								if (fieldsSectionItemsJson != null) {
									Set fieldsSectionItems = new HashSet();
									for (int j = 0; j < fieldsSectionItemsJson.size(); j++) {
										JSONObject fieldsSectionItemJson = fieldsSectionItemsJson.getJSONObject(j);
										String itemType = fieldsSectionItemJson.getString("itemType");
										if ("input".equalsIgnoreCase(itemType)) {
											FieldsSectionInput  fieldsSectionItem = new FieldsSectionInput();
											JSONUtils.copyJsonObjectToBean(fieldsSectionItemJson, fieldsSectionItem);
											fieldsSectionItem.setFieldsSection(fieldsSection);
											fieldsSectionItems.add(fieldsSectionItem);
										} else if ("text".equalsIgnoreCase(itemType)) {
											FieldsSectionText  fieldsSectionItem = new FieldsSectionText();
											JSONUtils.copyJsonObjectToBean(fieldsSectionItemJson, fieldsSectionItem);
											fieldsSectionItem.setFieldsSection(fieldsSection);
											fieldsSectionItems.add(fieldsSectionItem);
										} else if ("button".equalsIgnoreCase(itemType)) {
											FieldsSectionButton  fieldsSectionItem = new FieldsSectionButton();
											JSONUtils.copyJsonObjectToBean(fieldsSectionItemJson, fieldsSectionItem);
											// A button item is resolved in two steps: first a
											// button of this page with the same id, whose id is
											// then cleared and which becomes shared by the item
											// and the page's button set; otherwise the stored
											// button with that id, kept only when its standard
											// flag is true. A second item naming the same id no
											// longer finds the page button, because the first
											// match cleared its id, and so falls to the stored
											// lookup. If neither step yields a button the item is
											// kept with none.
											if (fieldsSectionItemJson.has("buttonId")) {
												String buttonId = fieldsSectionItemJson.getString("buttonId");
												Button button = _findUnsavedButton(page, buttonId);
												if (button != null) {
													button.setButtonId(null);
													fieldsSectionItem.setButton(button);
												} else {
													// Long.valueOf needs a numeric buttonId here, so a
													// non-numeric id that matched no page button throws.
													button = buttonService.getButtonById(Long.valueOf(buttonId));
													if (button != null && button.getStandard() != null
															&& button.getStandard()) {
														fieldsSectionItem.setButton(button);
													}
												}
											}
											fieldsSectionItem.setFieldsSection(fieldsSection);
											fieldsSectionItems.add(fieldsSectionItem);
										}
									}
									fieldsSection.setFieldsSectionItems(fieldsSectionItems);
									fieldsSection.setPage(page);
								}
							}
							pageSections.add(fieldsSection);
						} else if ("relatedListSection".equalsIgnoreCase(sectionType)) {
							RelatedListSection relatedListSection = new RelatedListSection();
							JSONUtils.copyJsonObjectToBean(pageSectionJson, relatedListSection);
							// Related-list sections carry two child arrays, children_fields and
							// children_buttons, instead of the single children key the other
							// section types use.
							if (pageSectionJson.has("children_fields")) {
								JSONArray fieldsJson = pageSectionJson.getJSONArray("children_fields");
								if (fieldsJson != null) {
									Set listSectionItems = new HashSet();
									// The item set is attached before filling and again
									// afterwards; both calls pass the same set.
									relatedListSection.setListSectionItems(listSectionItems);
									for (int j = 0; j < fieldsJson.size(); j++) {
										JSONObject fieldJson = fieldsJson.getJSONObject(j);
										ListSectionItem listSectionItem = new ListSectionItem();
										JSONUtils.copyJsonObjectToBean(fieldJson, listSectionItem);
										listSectionItem.setRelatedListSection(relatedListSection);
										listSectionItems.add(listSectionItem);
									}
									relatedListSection.setListSectionItems(listSectionItems);
									relatedListSection.setPage(page);
								}
							}
							
							if (pageSectionJson.has("children_buttons")) {
								JSONArray buttonItemsJson = pageSectionJson.getJSONArray("children_buttons");
								if (buttonItemsJson != null) {
									Set buttonsSectionItems = new HashSet();
									relatedListSection.setButtonsSectionItems(buttonsSectionItems);
									for (int j = 0; j < buttonItemsJson.size(); j++) {
										JSONObject buttonItemJson = buttonItemsJson.getJSONObject(j);
										ButtonsSectionItem buttonsSectionItem = new ButtonsSectionItem();
										JSONUtils.copyJsonObjectToBean(buttonItemJson, buttonsSectionItem);
										if (buttonItemJson.has("buttonId")) {
											String buttonId = buttonItemJson.getString("buttonId");
											// Same two-step button resolution as for
											// fields-section button items.
											Button button = _findUnsavedButton(page, buttonId);
											if (button != null) {
												button.setButtonId(null);
												buttonsSectionItem.setButton(button);
											} else {
												button = buttonService.getButtonById(Long.valueOf(buttonId));
												if (button != null && button.getStandard() != null
														&& button.getStandard()) {
													buttonsSectionItem.setButton(button);
												}
											}
										}
										buttonsSectionItem.setRelatedListSection(relatedListSection);
										
										buttonsSectionItems.add(buttonsSectionItem);
									}
									relatedListSection.setButtonsSectionItems(buttonsSectionItems);
								}
							}
							pageSections.add(relatedListSection);
						} else if ("buttonsSection".equalsIgnoreCase(sectionType)) {
							ButtonsSection buttonsSection = new ButtonsSection();
							JSONUtils.copyJsonObjectToBean(pageSectionJson, buttonsSection);
							if (pageSectionJson.has("children")) {
								JSONArray buttonItemsJson = pageSectionJson.getJSONArray("children");
								if (buttonItemsJson != null) {
									Set buttonsSectionItems = new HashSet();
									for (int j = 0; j < buttonItemsJson.size(); j++) {
										JSONObject buttonItemJson = buttonItemsJson.getJSONObject(j);
										ButtonsSectionItem buttonsSectionItem = new ButtonsSectionItem();
										JSONUtils.copyJsonObjectToBean(buttonItemJson, buttonsSectionItem);
										if (buttonItemJson.has("buttonId")) {
											String buttonId = buttonItemJson.getString("buttonId");
											// Same two-step button resolution as for
											// fields-section button items.
											Button button = _findUnsavedButton(page, buttonId);
											if (button != null) {
												button.setButtonId(null);
												buttonsSectionItem.setButton(button);
											} else {
												button = buttonService.getButtonById(Long.valueOf(buttonId));
												if (button != null && button.getStandard() != null
														&& button.getStandard()) {
													buttonsSectionItem.setButton(button);
												}
											}
										}
										
										buttonsSectionItem.setButtonsSection(buttonsSection);
										
										buttonsSectionItems.add(buttonsSectionItem);
									}
									buttonsSection.setButtonsSectionItems(buttonsSectionItems);
									buttonsSection.setPage(page);
								}
							}
							pageSections.add(buttonsSection);
						} else if ("customSection".equalsIgnoreCase(sectionType)) {
							// Custom sections have no children; only their own properties are
							// copied and the page link is set.
							CustomSection customSection = new CustomSection();
							JSONUtils.copyJsonObjectToBean(pageSectionJson, customSection);
							customSection.setPage(page);
							pageSections.add(customSection);
						} else if ("hiddenSection".equalsIgnoreCase(sectionType)) {
							HiddenSection hiddenSection = new HiddenSection();
							JSONUtils.copyJsonObjectToBean(pageSectionJson, hiddenSection);
							if (pageSectionJson.has("children")) {
								JSONArray hiddenSectionItemsJson = pageSectionJson.getJSONArray("children");
								if (hiddenSectionItemsJson != null) {
									Set hiddenSectionItems = new HashSet();
									for (int j = 0; j < hiddenSectionItemsJson.size(); j++) {
										JSONObject hiddenSectionItemJson = hiddenSectionItemsJson.getJSONObject(j);
										HiddenSectionItem hiddenSectionItem = new HiddenSectionItem();
										JSONUtils.copyJsonObjectToBean(hiddenSectionItemJson, hiddenSectionItem);
										hiddenSectionItem.setHiddenSection(hiddenSection);
										hiddenSectionItems.add(hiddenSectionItem);
									}
									hiddenSection.setHiddenSectionItems(hiddenSectionItems);
									hiddenSection.setPage(page);
								}
							}
							pageSections.add(hiddenSection);
						}
					}
				}
			}
			// Clears every id still left on the page's buttons, including buttons no section item
			// referenced, so none of the returned buttons carries an id taken from the JSON. This
			// has to run after the sections, since clearing earlier would stop _findUnsavedButton
			// from matching any of them.
			Set buttons = page.getButtons();
			if (buttons != null) {
				Iterator it = buttons.iterator();
				while (it.hasNext()) {
					Button button = (Button)it.next();
					if (button.getButtonId() != null) {
						button.setButtonId(null);
					}
				}
			}
			
			return page;
		}
		
		return null;
	}

	/**
	 * Converts each non-blank string, skipping blank entries and null results, so the returned
	 * list can be shorter than the input. A null input returns null rather than an empty list.
	 */
	public List jsonDatasToPages(List jsonDatas) {
		if (jsonDatas != null) {
			List pages = new ArrayList();
			Iterator it = jsonDatas.iterator();
			while (it.hasNext()) {
				String jsonData = (String) it.next();
				if (StringUtils.isNotBlank(jsonData)) {
					Page page = jsonDataToPage(jsonData);
					if (page != null) {
						pages.add(page);
					}
				}
			}
			return pages;
		}
		return null;
	}
	
	/**
	 * Writes the page in the shape jsonDataToPage reads: links to the data model, layout, fields
	 * and buttons become id strings, and each section and field item gets a sectionType or
	 * itemType tag naming the subclass to rebuild. Sections and items pass their own id property
	 * name to beanToJsonObject, while buttons are converted with no name given. Sections of a
	 * class other than the five handled types are left out.
	 */
	public String pageToJsonData(Page page) {
		if (page == null) {
			return null;
		}
		JSONObject pageJson = JSONUtils.beanToJsonObject(page, new String[]{"pageId"});
		
		PageDatamodel pageDataModel = page.getPageDatamodel();
		if (pageDataModel != null) {
			// A linked data model or layout must have a non-null id, since its toString is called
			// directly.
			pageJson.put("pageDataModelId", pageDataModel.getDataModelId().toString());
		}
		Layout layout = page.getLayout();
		if (layout != null) {
			pageJson.put("layoutId", layout.getLayoutId().toString());
		}
		
		Set pageSections = page.getPageSections();
		if (pageSections != null) {
			JSONArray pageSectionsJson = new JSONArray();
			Iterator it = pageSections.iterator();
			while (it.hasNext()) {
				PageSection pageSection = (PageSection)it.next();
				if (pageSection instanceof FieldsSection) {
					FieldsSection fieldsSection = (FieldsSection)pageSection;
					JSONObject fieldsSectionJson = JSONUtils.beanToJsonObject(fieldsSection, new String[]{"pageSectionId"});
					// The tag written here is the string jsonDataToPage compares against, ignoring
					// case, to choose FieldsSection.
					fieldsSectionJson.put("sectionType", "fieldsSection");
					Set fieldsSectionItems = fieldsSection.getFieldsSectionItems();
					if (fieldsSectionItems != null) {
						JSONArray fieldsSectionItemsJson = new JSONArray();
						Iterator itx = fieldsSectionItems.iterator();
						while (itx.hasNext()) {
							FieldsSectionItem fieldsSectionItem = (FieldsSectionItem)itx.next();
							if (fieldsSectionItem instanceof FieldsSectionInput) {
								FieldsSectionInput fieldsSectionInput = (FieldsSectionInput)fieldsSectionItem;
								JSONObject fieldsSectionInputJson = JSONUtils.beanToJsonObject(fieldsSectionInput, new String[]{"itemId"});
								fieldsSectionInputJson.put("itemType", "input");
								fieldsSectionItemsJson.add(fieldsSectionInputJson);
							} else if (fieldsSectionItem instanceof FieldsSectionText) {
								FieldsSectionText fieldsSectionText = (FieldsSectionText)fieldsSectionItem;
								JSONObject fieldsSectionTextJson = JSONUtils.beanToJsonObject(fieldsSectionText, new String[]{"itemId"});
								fieldsSectionTextJson.put("itemType", "text");
								fieldsSectionItemsJson.add(fieldsSectionTextJson);
							} else if (fieldsSectionItem instanceof FieldsSectionButton) {
								FieldsSectionButton fieldsSectionButton = (FieldsSectionButton)fieldsSectionItem;
								JSONObject fieldsSectionButtonJson = JSONUtils.beanToJsonObject(fieldsSectionButton, new String[]{"itemId"});
								fieldsSectionButtonJson.put("itemType", "button");
								// The button itself is not embedded, only its id; jsonDataToPage
								// uses that id to find the matching entry in the page's buttons
								// array or else a stored standard button.
								Button button = fieldsSectionButton.getButton();
								if (button != null) {
									fieldsSectionButtonJson.put("buttonId", button.getButtonId().toString());
								}
								fieldsSectionItemsJson.add(fieldsSectionButtonJson);
							}
						}
						fieldsSectionJson.put("children", fieldsSectionItemsJson);
					}
					pageSectionsJson.add(fieldsSectionJson);
				} else if (pageSection instanceof RelatedListSection) {
					RelatedListSection relatedListSection = (RelatedListSection)pageSection;
					JSONObject relatedListSectionJson = JSONUtils.beanToJsonObject(relatedListSection, new String[]{"pageSectionId"});
					relatedListSectionJson.put("sectionType", "relatedListSection");					
					Set listSectionItems = relatedListSection.getListSectionItems();
					if (listSectionItems != null) {
						JSONArray listSectionItemsJson = new JSONArray();
						Iterator itx = listSectionItems.iterator();
						while (itx.hasNext()) {
							ListSectionItem listSectionItem = (ListSectionItem)itx.next();
							JSONObject listSectionItemJson = JSONUtils.beanToJsonObject(listSectionItem, new String[]{"itemId"});
							listSectionItemsJson.add(listSectionItemJson);
						}
						// List items go under children_fields and button items under
						// children_buttons, matching the keys jsonDataToPage reads for this
						// section type.
						relatedListSectionJson.put("children_fields", listSectionItemsJson);
					}					
					Set listSectionButtons = relatedListSection.getButtonsSectionItems();
					if (listSectionButtons != null) {
						JSONArray listSectionButtonsJson = new JSONArray();
						Iterator itx = listSectionButtons.iterator();
						while (itx.hasNext()) {
							ButtonsSectionItem listSectionButton = (ButtonsSectionItem)itx.next();
							JSONObject listSectionButtonJson = JSONUtils.beanToJsonObject(listSectionButton, new String[]{"itemId"});
							Button button = listSectionButton.getButton();
							if (button != null) {
								listSectionButtonJson.put("buttonId", button.getButtonId().toString());
							}
							listSectionButtonsJson.add(listSectionButtonJson);
						}
						relatedListSectionJson.put("children_buttons", listSectionButtonsJson);
					}					
					pageSectionsJson.add(relatedListSectionJson);
				} else if (pageSection instanceof ButtonsSection) {
					ButtonsSection buttonsSection = (ButtonsSection)pageSection;
					JSONObject buttonsSectionJson = JSONUtils.beanToJsonObject(buttonsSection, new String[]{"pageSectionId"});
					buttonsSectionJson.put("sectionType", "buttonsSection");
					Set buttonsSectionItems = buttonsSection.getButtonsSectionItems();
					if (buttonsSectionItems != null) {
						JSONArray buttonsSectionItemsJson = new JSONArray();
						Iterator itx = buttonsSectionItems.iterator();
						while (itx.hasNext()) {
							ButtonsSectionItem buttonsSectionItem = (ButtonsSectionItem)itx.next();
							JSONObject buttonsSectionItemJson = JSONUtils.beanToJsonObject(buttonsSectionItem, new String[]{"itemId"});
							Button button = buttonsSectionItem.getButton();
							if (button != null) {
								buttonsSectionItemJson.put("buttonId", button.getButtonId().toString());
							}
							buttonsSectionItemsJson.add(buttonsSectionItemJson);
						}
						buttonsSectionJson.put("children", buttonsSectionItemsJson);
					}	
					pageSectionsJson.add(buttonsSectionJson);
				} else if (pageSection instanceof CustomSection) {
					CustomSection customSection = (CustomSection)pageSection;
					JSONObject customSectionJson = JSONUtils.beanToJsonObject(customSection, new String[]{"pageSectionId"});
					customSectionJson.put("sectionType", "customSection");
					pageSectionsJson.add(customSectionJson);
				} else if (pageSection instanceof HiddenSection) {
					HiddenSection hiddenSection = (HiddenSection)pageSection;
					JSONObject hiddenSectionJson = JSONUtils.beanToJsonObject(hiddenSection, new String[]{"pageSectionId"});
					hiddenSectionJson.put("sectionType", "hiddenSection");
					Set hiddenSectionItems = hiddenSection.getHiddenSectionItems();
					if (hiddenSectionItems != null) {
						JSONArray hiddenSectionItemsJson = new JSONArray();
						Iterator itx = hiddenSectionItems.iterator();
						while (itx.hasNext()) {
							HiddenSectionItem hiddenSectionItem = (HiddenSectionItem)itx.next();
							JSONObject hiddenSectionItemJson = JSONUtils.beanToJsonObject(hiddenSectionItem, new String[]{"itemId"});
							hiddenSectionItemsJson.add(hiddenSectionItemJson);
						}
						hiddenSectionJson.put("children", hiddenSectionItemsJson);
					}
					pageSectionsJson.add(hiddenSectionJson);
				}
			}
			pageJson.put("pageSections", pageSectionsJson);
		}
		
		// fieldId carries the link to the data model field, which jsonDataToPage reloads by id
		// through the data model service.
		Set attributes = page.getFieldPageAttributes();
		if (attributes != null) {
			JSONArray fieldAttributesJson = new JSONArray();
			Iterator it = attributes.iterator();
			while (it.hasNext()) {
				FieldPageAttribute fieldPageAttribute = (FieldPageAttribute)it.next();
				JSONObject attributeJson = JSONUtils.beanToJsonObject(fieldPageAttribute, new String[]{"fieldPageAttributeId"});
				PageDatamodelField field = fieldPageAttribute.getPageDatamodelField();
				if (field != null) {
					attributeJson.put("fieldId", field.getFieldId().toString());
				}
				fieldAttributesJson.add(attributeJson);
			}
			pageJson.put("fieldAttributes", fieldAttributesJson);
		}
		
		// Buttons are written whole, since section items refer to them only through buttonId and
		// jsonDataToPage matches against the ids found here.
		Set buttons = page.getButtons();
		if (buttons != null) {
			JSONArray buttonsJson = new JSONArray();
			Iterator it = buttons.iterator();
			while (it.hasNext()) {
				Button button = (Button)it.next();
				JSONObject buttonJson = JSONUtils.beanToJsonObject(button);
				buttonsJson.add(buttonJson);
			}
			pageJson.put("buttons", buttonsJson);
		}
		return pageJson.toString();
	}
	
	/**
	 * Loads the page by numeric id and delegates. A blank id returns null, and an id with no page
	 * also ends in null through the Page overload.
	 */
	public String pageToJsonData(String pageId) {
		if (StringUtils.isNotBlank(pageId)) {
			Page page = pageService.findPage(Long.valueOf(pageId));
			String jsonData = pageToJsonData(page);
			return jsonData;
		}
		return null;
	}
	
	/**
	 * Keeps one entry per input id, in order, so a blank id or a missing page yields a null entry
	 * at that position rather than being skipped.
	 */
	public List pagesToJsonDatas(List pageIdList) {
		if (pageIdList != null) {
			List jsonDatas = new ArrayList();
			Iterator it = pageIdList.iterator();
			while (it.hasNext()) {
				String pageId = (String) it.next();
				String jsonData = pageToJsonData(pageId);
				jsonDatas.add(jsonData);
			}
			return jsonDatas;
		}
		return null;
	}
	

	/**
	 * Each page needs a non-null namespace and version, since both are turned into strings for the
	 * lookup. An existing page with the same namespace, name and version is deleted before the new
	 * one is added, so importing the same page twice leaves one stored copy.
	 */
	public void batchImportPages(List pageList) {
		if (pageList != null) {
			Iterator it = pageList.iterator();
			while (it.hasNext()) {
				Page page = (Page)it.next();
				// check if the page has already existed
				Long pageNameSpace = page.getPageNameSpace();
				String pageName = page.getPageName();
				Long pageVersion = page.getPageVersion();
				Page _page = pageService.findPage(pageNameSpace.toString(), pageName, pageVersion.toString());
				if (_page != null) {
					Long _pageId = _page.getPageId();
					pageService.deletePage(_pageId);
					Session session = HibernateSessionManager3.currentSession();
					session.flush(); // push the delete to the database before the page is added again
				}
				// the page is saved without its sections, which are saved separately afterwards
				Set pageSections = page.getPageSections();
				// The section set is captured before it is cleared, and sections built by
				// jsonDataToPage already point at this page, so they can be stored once the page
				// itself is.
				page.setPageSections(null);
				pageService.addPage(page);
				pageSectionService.addPageSections(pageSections);
			}
		}
	}
	

		
	/**
	 * Concatenates, in input order, the JSON of every version for each id. Ids that are blank or
	 * have no page add nothing. Two ids that are versions of the same page each add the full
	 * version list, so that page's versions appear twice.
	 */
	public List<String> getAllVersionPagesWithJsonFormation(List<String> pageIdList) {
		if (pageIdList == null) {
			return null;
		}
		List<String> allVersionPagesJson = new ArrayList<String>();
		List<String> onePageAllVersionJson = null;
		Iterator it = pageIdList.iterator();
		String pageId = null;
		while (it.hasNext()) {
			pageId = (String) it.next();
			
			onePageAllVersionJson = getAllVersionPagesWithJsonFormation(pageId);
			if (onePageAllVersionJson != null) {
				copyListFromSrcToTarget(onePageAllVersionJson, allVersionPagesJson);
			}
			
			onePageAllVersionJson = null;
		}
		return allVersionPagesJson;
	}
	
	/**
	 * Appends every element of srcList to targetList in order; srcList must not be null.
	 */
	private void copyListFromSrcToTarget(List srcList, List targetList) {
		for (Iterator iter = srcList.iterator(); iter.hasNext();) {
			Object obj = iter.next();
			targetList.add(obj);
		}
	}
	
	/**
	 * Finds the page, then every version with its namespace and name, and returns one JSON string
	 * per version in the order the service gives. Returns null, not an empty list, for a blank id,
	 * an unknown id or an empty version list. The id must be numeric.
	 */
	public List<String> getAllVersionPagesWithJsonFormation(String pageId) {
		if (StringUtils.isNotBlank(pageId)) {
			Page page = pageService.findPage(Long.valueOf(pageId));
			if (page != null) {
				List<Page> allVersionPages = pageService.findPageAllVersion(
						page.getPageNameSpace(), page.getPageName());
				if (allVersionPages != null && allVersionPages.size() > 0) {
					List<String> allVersionPagesInJsonFormation = new ArrayList<String>();
					page = null;
					for (Iterator iter = allVersionPages.iterator(); iter.hasNext();) {
						page = (Page) iter.next();
						allVersionPagesInJsonFormation.add(pageToJsonData(page));
					}
					return allVersionPagesInJsonFormation;
				}
			}
		}
		return null;
	}
	
	/**
	 * Dumps all data model tables into one JSON object with five arrays: PAGE_DATAMODEL,
	 * BOM_PACKAGE_REF_BO, PAGE_DATAMODEL_NODE, PAGE_DATAMODEL_NODE_INFO and PAGE_DATAMODEL_FIELD.
	 * The array helpers replace object links inside each record with the linked record's id
	 * string.
	 */
	public String exportAllDataModels() {
		JSONObject dump = new JSONObject();
		//datamodel
		List<PageDatamodel> dataModels = pageDataModelService.getAllDataModels();
		JSONArray datamodelArray = getDatamodelArray(dataModels);
		dump.put("PAGE_DATAMODEL", datamodelArray);
		//ref
		List<BomPackageRefBo> refBoList = pageDataModelService.getAllBomPackageRefBo();
		JSONArray refBoArray = getRefBoArray(refBoList);
		dump.put("BOM_PACKAGE_REF_BO", refBoArray);
		
		//node
		List<PageDatamodelNode> nodes = pageDataModelService.getAllPageDatamodelNodes();
		JSONArray datamodelNodeArray = getDatamodelNodeArray(nodes);
		dump.put("PAGE_DATAMODEL_NODE", datamodelNodeArray);
		
		//nodeinfo
		List<PageDatamodelNodeInfo> nodeInfos = pageDataModelService.getAllReferences();
		JSONArray nodeInfoArray = getNodeInfoArray(nodeInfos);
		dump.put("PAGE_DATAMODEL_NODE_INFO", nodeInfoArray);
		
		//field
		List<PageDatamodelField> fields = pageDataModelService.getAllDatamodelFields();
		JSONArray fieldArray = getFieldArray(fields);
		dump.put("PAGE_DATAMODEL_FIELD", fieldArray);
		
		return dump.toString();
	}
	
	/**
	 * Exports the chosen nodes together with the ref records, node infos and fields gathered from
	 * each node; no PAGE_DATAMODEL key is written here. A record shared by two chosen nodes is
	 * added once per node, so it can appear more than once in an array.
	 */
	public String exportDataModelsByNodeId(List<String> nodeIdList) {
		JSONObject dump = new JSONObject();
		
		List<PageDatamodelNode> nodes = new ArrayList<PageDatamodelNode>();
		List<BomPackageRefBo> refBos = new ArrayList<BomPackageRefBo>();
		List<PageDatamodelNodeInfo> nodeInfos = new ArrayList<PageDatamodelNodeInfo>();
		List<PageDatamodelField> fields = new ArrayList<PageDatamodelField>();
		
		PageDatamodelNode node = null;
		for (String nodeId : nodeIdList) {
			node = pageDataModelService.getPageDataModelNode(nodeId);
			nodes.add(node);
			refBos.addAll(node.getBomPackageRefBos());
			nodeInfos.addAll(node.getReferenceList());
			fields.addAll(node.getPageDatamodelFields());
		}
		
		//node
		JSONArray datamodelNodeArray = getDatamodelNodeArray(nodes);
		dump.put("PAGE_DATAMODEL_NODE", datamodelNodeArray);
		
		//ref
		JSONArray refBoArray = getRefBoArray(refBos);
		dump.put("BOM_PACKAGE_REF_BO", refBoArray);
		
		//nodeinfo
		JSONArray nodeInfoArray = getNodeInfoArray(nodeInfos);
		dump.put("PAGE_DATAMODEL_NODE_INFO", nodeInfoArray);
		
		//field
		JSONArray fieldArray = getFieldArray(fields);
		dump.put("PAGE_DATAMODEL_FIELD", fieldArray);
		
		return dump.toString();
	}
	
	/**
	 * Exports the chosen data models and the ref records of each, under PAGE_DATAMODEL and
	 * BOM_PACKAGE_REF_BO only; nodes, node infos and fields are not included.
	 */
	public String exportDataModelsByDatamodelId(List<String> datamodelIdList) {
		JSONObject dump = new JSONObject();
		List<PageDatamodel> dataModels = new ArrayList<PageDatamodel>();
		List<BomPackageRefBo> refBos = new ArrayList<BomPackageRefBo>();		
		PageDatamodel datamodel = null;
		for (String datamodelId : datamodelIdList) {
			datamodel = pageDataModelService.getDataModelById(datamodelId);
			dataModels.add(datamodel);
			refBos.addAll(datamodel.getBomPackageRefBos());
		}
		//datamodel
		JSONArray datamodelArray = getDatamodelArray(dataModels);
		dump.put("PAGE_DATAMODEL", datamodelArray);
		
		//ref
		JSONArray refBoArray = getRefBoArray(refBos);
		dump.put("BOM_PACKAGE_REF_BO", refBoArray);
		return dump.toString();
	}

	/**
	 * Each data model is converted by beanToJsonObject as is, with no link rewriting.
	 */
	private JSONArray getDatamodelArray(List<PageDatamodel> dataModels) {
		JSONArray datamodelArray = new JSONArray();
		JSONObject datamodelJson = null;
		for (PageDatamodel datamodel : dataModels) {
			datamodelJson = JSONUtils.beanToJsonObject(datamodel);
			datamodelArray.add(datamodelJson);			
		}
		return datamodelArray;
	}

	/**
	 * Overwrites the bop and bo entries with the ids of the linked data model and node, or null
	 * when the link is missing, so the record refers to them by id; a ref tied to data model 7 and
	 * node 12 gets bop "7" and bo "12".
	 */
	private JSONArray getRefBoArray(List<BomPackageRefBo> refBos) {
		JSONArray refBoArray = new JSONArray();
		JSONObject refBoJson = null;
		for (BomPackageRefBo refBo : refBos) {
			refBoJson = JSONUtils.beanToJsonObject(refBo);
			
			PageDatamodel  datamodel = refBo.getBop();
			if (datamodel != null) {
				refBoJson.put("bop", datamodel.getDataModelId().toString());
			} else {
				refBoJson.put("bop", null);
			}
			
			PageDatamodelNode node = refBo.getBo();
			if (node != null) {
				refBoJson.put("bo", node.getNodeId().toString());
			} else {
				refBoJson.put("bo", null);
			}
			refBoArray.add(refBoJson);
		}
		return refBoArray;
	}

	/**
	 * Nodes are converted as is, with no link rewriting.
	 */
	private JSONArray getDatamodelNodeArray(List<PageDatamodelNode> nodes) {
		JSONArray datamodelNodeArray = new JSONArray();
		JSONObject nodeJson = null;
		for (PageDatamodelNode node : nodes) {
			nodeJson = JSONUtils.beanToJsonObject(node);
			datamodelNodeArray.add(nodeJson);
		}
		return datamodelNodeArray;
	}

	/**
	 * Same link flattening as the ref records: toBo and fromBo become node id strings, or null
	 * when unset.
	 */
	private JSONArray getNodeInfoArray(List<PageDatamodelNodeInfo> nodeInfos) {
		JSONArray nodeInfoArray = new JSONArray();
		JSONObject nodeInfoJson = null;
		for (PageDatamodelNodeInfo nodeInfo : nodeInfos) {
			nodeInfoJson = JSONUtils.beanToJsonObject(nodeInfo);
			PageDatamodelNode to = nodeInfo.getToBo();
			if (to != null) {
				nodeInfoJson.put("toBo", to.getNodeId().toString());
			} else {
				nodeInfoJson.put("toBo", null);
			}
			
			PageDatamodelNode from = nodeInfo.getFromBo();
			if (from != null) {
				nodeInfoJson.put("fromBo", from.getNodeId().toString());
			} else {
				nodeInfoJson.put("fromBo", null);
			}
			nodeInfoArray.add(nodeInfoJson);
		}
		return nodeInfoArray;
	}

	/**
	 * Builds the field array in two passes. Fields with neither a parent nor a child go in first,
	 * in input order. Fields with a parent or a child are held back, sorted so a parent precedes
	 * its child, and appended after all others. For fields A (no links), B (child C) and C (parent
	 * B) given in the order C, A, B, the array reads A, B, C.
	 */
	private JSONArray getFieldArray(List<PageDatamodelField> fields) {
		JSONArray fieldArray = new JSONArray();
		JSONObject fieldJson = null;
		List<PageDatamodelField> familyFields = new ArrayList<PageDatamodelField>();
		
		for (PageDatamodelField field : fields) {
			fieldJson = JSONUtils.beanToJsonObject(field);
			PageDatamodelNode node = field.getPageDatamodelNode();
			if (node != null) {
				fieldJson.put("pageDatamodelNode", node.getNodeId().toString());
			} else {
				fieldJson.put("pageDatamodelNode", null);
			}
			// A field with a parent is deferred at once without its child being read; the JSON
			// built so far is dropped and rebuilt in the second pass with all three links filled
			// in.
			PageDatamodelField parent = field.getParentField();
			if (parent != null) {
				fieldJson.put("parentField", parent.getFieldId().toString());
				familyFields.add(field);
				continue;
			} else {
				fieldJson.put("parentField", null);
			}
			PageDatamodelField child = field.getChildField();
			if (child != null) {
				fieldJson.put("childField", child.getFieldId().toString());
				familyFields.add(field);
				continue;
			} else {
				fieldJson.put("childField", null);
			}
			fieldArray.add(fieldJson);
		}
		sortFields(familyFields);
		// Rebuilds each deferred field's JSON with pageDatamodelNode, parentField and childField
		// all set, as id strings or null.
		for (PageDatamodelField field : familyFields) {
			fieldJson = JSONUtils.beanToJsonObject(field);
			PageDatamodelNode node = field.getPageDatamodelNode();
			if (node != null) {
				fieldJson.put("pageDatamodelNode", node.getNodeId().toString());
			} else {
				fieldJson.put("pageDatamodelNode", null);
			}
			PageDatamodelField parent = field.getParentField();
			if (parent != null) {
				fieldJson.put("parentField", parent.getFieldId().toString());
			} else {
				fieldJson.put("parentField", null);
			}
			PageDatamodelField child = field.getChildField();
			if (child != null) {
				fieldJson.put("childField", child.getFieldId().toString());
			} else {
				fieldJson.put("childField", null);
			}
			fieldArray.add(fieldJson);
		}
		return fieldArray;
	}

	// orders related fields so that a parent field comes before its child field
	private void sortFields(List<PageDatamodelField> fields) {
		// If f1's parent is f2, f1 sorts after it. If f1's child is f2, f1 sorts before it. The
		// same links are checked from f2's side. Otherwise the lower field id comes first. For
		// example, field 9 with parent 4 gives compare(9, 4) = 1, while compare(4, 9) returns -1
		// through the same link, so 4 lands before 9 either way. Field ids must be non-null,
		// since the id comparison unboxes them.
		Collections.sort(fields, new Comparator<PageDatamodelField>() {
			public int compare(PageDatamodelField f1, PageDatamodelField f2) {
				Long f1Id = f1.getFieldId();
				Long f2Id = f2.getFieldId();
				
				PageDatamodelField f1p = f1.getParentField();
				PageDatamodelField f1c = f1.getChildField();
				PageDatamodelField f2p = f2.getParentField();
				PageDatamodelField f2c = f2.getChildField();
				// Links are checked before ids, so a linked pair is ordered by the link even when
				// the child has the lower id: child 3 with parent 8 sorts after 8.
				if (f1p != null && Objects.equals(f1p.getFieldId(), f2.getFieldId())) {
					return 1;
				} else if (f1c != null && Objects.equals(f1c.getFieldId(), f2.getFieldId())) {
					return -1;
				} else if (f2p != null && Objects.equals(f2p.getFieldId(), f1.getFieldId())) {
					return -1;
				} else if (f2c != null && Objects.equals(f2c.getFieldId(), f1.getFieldId())) {
					return 1;
				}
				return (f1Id > f2Id) ? 1 : (f1Id.equals(f2Id) ? 0 : -1);
			}
		});
	}
	
}
