/*
 * Copies a stored UI page definition into a new page: the page's own attributes, its buttons, its
 * field attributes, its sections with their items, and its layout tree. Both public clonePage
 * variants build the new Page the same way and save it. They then call clonePageButtons first, so
 * that its map from old button id to cloned button can re-point section items at the clones. After
 * that come clonePageFields, clonePageSection and the layout cloners, and the page is saved a
 * second time. Buttons and layout objects are stored one by one through their DAOs as they are
 * made, while field attributes and sections are only attached to the new page's collections. Any
 * failure inside clonePage surfaces as a RuntimeException with the message "Clone page failed".
 */
package com.ralvafen.pub.uic.metadata.service.impl;

import com.ralvafen.pub.uic.metadata.dao.IButtonDAO;
import com.ralvafen.pub.uic.metadata.dao.ILayoutDao;
import com.ralvafen.pub.uic.metadata.dao.impl.ButtonDAO;
import com.ralvafen.pub.uic.metadata.dao.impl.LayoutDaoImpl;
import com.ralvafen.pub.uic.metadata.dao.impl.PageDAO;
import com.ralvafen.pub.uic.metadata.dao.impl.PageSectionDAO;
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
import com.ralvafen.pub.uic.metadata.model.LayoutCell;
import com.ralvafen.pub.uic.metadata.model.LayoutElement;
import com.ralvafen.pub.uic.metadata.model.ListSectionItem;
import com.ralvafen.pub.uic.metadata.model.Page;
import com.ralvafen.pub.uic.metadata.model.PageSection;
import com.ralvafen.pub.uic.metadata.model.RelatedListSection;
import com.ralvafen.pub.uic.metadata.service.ICloneService;
import com.ralvafen.pub.uic.webtool.WebToolUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * <p>Miscellaneous service method for UIC.</p>
 * 
 */
public class CloneServiceImpl implements ICloneService {

    /**
     * Used only by the layout cloners; its add call stores each copied Layout, LayoutCell and
     * LayoutElement as soon as that object is filled in, before its children are built.
     */
    private ILayoutDao layoutDao = new LayoutDaoImpl();

    /**
     * Loads the source page, finds its field attributes and latest version, and saves the new page
     * twice per clone; created in the constructor.
     */
    private PageDAO pageDao;

    /**
     * Supplies the source page's sections by page id to clonePageSection; created in the
     * constructor.
     */
    private PageSectionDAO pageSectionDao; 
    
    /**
     * Lists the source page's buttons and saves each cloned button at once, before any section
     * refers to it.
     */
    private IButtonDAO buttonDAO = new ButtonDAO();
    
    
    /**
     * Creates the page and section DAOs directly, so each instance holds its own DAO objects and
     * none can be supplied from outside.
     */
    public CloneServiceImpl() {
        super();
        pageDao = new PageDAO();
        pageSectionDao = new PageSectionDAO();
    }

    /**
     * Copies one element with WebToolUtils.copyProperties, new object first and source second. It
     * then clears the id before layoutDao.add, so the stored copy does not carry the source
     * element's id. The caller links the copy to its new cell afterwards.
     */
    private void cloneLayoutElement(LayoutElement oldLayoutElement, LayoutElement newLayoutElement) throws Exception {
        WebToolUtils.copyProperties(newLayoutElement, oldLayoutElement);
        newLayoutElement.setLayoutElementId(null);
        layoutDao.add(newLayoutElement);
    }

    /**
     * Copies one cell the same way as an element: copy properties, clear the id, store with
     * layoutDao.add. It then clones each of the source cell's elements and hangs them under the
     * new cell.
     */
    private void cloneLayoutCell(LayoutCell oldLayoutCell, LayoutCell newLayoutCell) throws Exception {
        WebToolUtils.copyProperties(newLayoutCell, oldLayoutCell);
        newLayoutCell.setLayoutCellId(null);
        layoutDao.add(newLayoutCell);
        // The copies are gathered in a fresh list, so a source cell with a null element list
        // yields an empty list on the copy, not null.
        List<LayoutElement> layoutElementList = new ArrayList<LayoutElement>();
        List<LayoutElement> layoutElements = oldLayoutCell.getLayoutElements();
        if (layoutElements != null) {
            LayoutElement newLayoutElement = null;
            for (LayoutElement oldLayoutElement : layoutElements) {
                newLayoutElement = new LayoutElement();
                cloneLayoutElement(oldLayoutElement, newLayoutElement);
                // The element is pointed at its new cell only here, after the property copy and
                // add inside cloneLayoutElement, so the copy's final parent is newLayoutCell and
                // not whatever the property copy carried over.
                newLayoutElement.setLayoutCell(newLayoutCell);
                layoutElementList.add(newLayoutElement);
            }
        }
        newLayoutCell.setLayoutElements(layoutElementList);
    }

    /**
     * Fills newLayout from oldLayout and clones every cell under it. newLayout must already carry
     * the new page, because that reference is kept through the property copy.
     */
    private void cloneLayout(Layout oldLayout, Layout newLayout) throws Exception {
        // The new page is read before copyProperties and set back after it, because copying from
        // oldLayout would otherwise leave newLayout pointing at the source page.
        Page newPage= newLayout.getPage();
        WebToolUtils.copyProperties(newLayout, oldLayout);
        newLayout.setLayoutId(null);
        newLayout.setPage(newPage);
        layoutDao.add(newLayout);
        List<LayoutCell> layoutCells = oldLayout.getLayoutCells();
        List<LayoutCell> layoutCellList = new ArrayList<LayoutCell>();
        // A null cell list on the source layout gives the copy an empty list rather than null.
        if (layoutCells != null) {
            LayoutCell newLayoutCell = null;
            for (LayoutCell oldLayoutCell : layoutCells) {
                newLayoutCell = new LayoutCell();
                cloneLayoutCell(oldLayoutCell, newLayoutCell);
                layoutCellList.add(newLayoutCell);
                // The parent link to newLayout is set after cloneLayoutCell returns, replacing the
                // layout reference the cell's property copy carried over.
                newLayoutCell.setLayout(newLayout);
            }
        }
        newLayout.setLayoutCells(layoutCellList);
    }

    /**
     * Does nothing when the source page has no layout. Otherwise it builds a Layout already tied
     * to newPage, fills it through the Layout overload and links it back, so page and layout point
     * at each other.
     */
    private void cloneLayout(Page oldPage, Page newPage) throws Exception {
        Layout oldLayout = oldPage.getLayout();
        if (oldLayout != null) {
            Layout newLayout = new Layout();
            newLayout.setPage(newPage);
            cloneLayout(oldLayout, newLayout);
            newPage.setLayout(newLayout);
        }
    }

    /**
     * method to clone the page which is got from page dao
     */
    public Page clonePage(Page page, String newPageName, Long createBy) {
        // A null source page returns null at once, without touching any DAO.
        if (page == null) {
            return null;
        }
        // The source id and namespace are read as strings and turned back into Long below. The
        // copy keeps the source page's namespace, and the source id drives the button, field and
        // section lookups.
        String srcPageId = page.getPageId().toString();
        String newPageNameSpace = page.getPageNameSpace().toString();
        // A blank name, whether null, empty or only whitespace, returns null before anything is
        // saved.
        if (StringUtils.isBlank(newPageName)) {
            return null;
        }
        try {
            Page newPage = new Page();
            // This overload keeps the source page's version number as it is; only the String-based
            // overload starts at 1 or raises the version.
            newPage.setPageVersion(page.getPageVersion());
            newPage.setConfigurationMode(page.getConfigurationMode());
            newPage.setPageName(newPageName);
            newPage.setPageNameSpace(Long.valueOf(newPageNameSpace));
            newPage.setPageType(page.getPageType());
            // The title goes through WebToolUtils.cloneMsg instead of being assigned as-is.
            // Creation and update times are both set to the same instant.
            newPage.setPageTitle(WebToolUtils.cloneMsg(page.getPageTitle()));
            newPage.setCreateBy(createBy);
            Date now = new Date();
            newPage.setUpdateTm(now);
            newPage.setCreateTm(now);
            newPage.setDescription(page.getDescription());
            newPage.setImportedJavaScript(page.getImportedJavaScript());
            newPage.setImportedStyleClass(page.getImportedStyleClass());
            newPage.setSkinDefinitionId(page.getSkinDefinitionId());
            newPage.setSkin(page.getSkin());
            newPage.setStyle(page.getStyle());
            newPage.setStyleClass(page.getStyleClass());
            newPage.setPageDatamodel(page.getPageDatamodel());
            // The page is saved before any child is built; clonePageButtons then saves buttons
            // that refer to this page.
            pageDao.save(newPage);
            // Buttons are cloned before sections because clonePageSection needs the returned map,
            // keyed by source button id, to swap non-standard buttons for their clones.
            Map<Long, Button> buttonMap = clonePageButtons(newPage, Long.valueOf(srcPageId));
            clonePageFields(srcPageId, newPage);
            clonePageSection(Long.valueOf(srcPageId), newPage, buttonMap);
            cloneLayout(page, newPage);
            // Second save, after buttons, field attributes, sections and layout have all been
            // attached to newPage.
            pageDao.saveOjbect(newPage);
            System.out.println(new StringBuilder(" - Clone page successfully. the new page name is : ").append(newPageName)
                    .toString());
            return newPage;
        } catch (Exception e) {
            // Every checked or unchecked failure above, including ones from the DAOs and property
            // copies, is wrapped with the source exception as its cause.
            throw new RuntimeException("Clone page failed", e);
        }
    }

    /**
     * method to clone the page which is got by page id
     */
    public Page clonePage(String srcPageId, String newPageNameSpace, String newPageName, Long createBy, Boolean newVersion) {
        // A blank srcPageId or newPageName returns null without loading anything.
        if (StringUtils.isBlank(srcPageId)) {
            return null;
        }
        if (StringUtils.isBlank(newPageName)) {
            return null;
        }
        try {
            // The source page is loaded by id. newPageNameSpace is parsed with Long.valueOf below,
            // so a non-numeric value ends in the wrapped RuntimeException.
            Page page = pageDao.findById(Long.valueOf(srcPageId));
            Page newPage = new Page();
            // With newVersion, the version continues the source's series: the latest version is
            // looked up under the source page's namespace and name, not newPageName, and then
            // incremented, so a latest version of 3 gives 4. Without it, the copy starts at
            // version 1.
            if (newVersion) {
                long pageVersion = pageDao.findLatestPageVersion(page.getPageNameSpace(), page.getPageName());
                newPage.setPageVersion(pageVersion + 1L);
            } else {
                newPage.setPageVersion(1L);
            }
            // From here the steps match the Page-based overload: attributes are copied, the page
            // is saved, then buttons, fields, sections and layout follow in that order before the
            // second save.
            newPage.setConfigurationMode(page.getConfigurationMode());
            newPage.setPageName(newPageName);
            newPage.setPageNameSpace(Long.valueOf(newPageNameSpace));
            newPage.setPageType(page.getPageType());
            newPage.setPageTitle(WebToolUtils.cloneMsg(page.getPageTitle()));
            newPage.setCreateBy(createBy);
            Date now = new Date();
            newPage.setUpdateTm(now);
            newPage.setCreateTm(now);
            newPage.setDescription(page.getDescription());
            newPage.setImportedJavaScript(page.getImportedJavaScript());
            newPage.setImportedStyleClass(page.getImportedStyleClass());
            newPage.setSkinDefinitionId(page.getSkinDefinitionId());
            newPage.setSkin(page.getSkin());
            newPage.setStyle(page.getStyle());
            newPage.setStyleClass(page.getStyleClass());
            newPage.setPageDatamodel(page.getPageDatamodel());
            pageDao.save(newPage);
            Map<Long, Button> buttonMap = clonePageButtons(newPage, Long.valueOf(srcPageId));
            clonePageFields(srcPageId, newPage);
            clonePageSection(Long.valueOf(srcPageId), newPage, buttonMap);
            cloneLayout(page, newPage);
            pageDao.saveOjbect(newPage);
            System.out.println(new StringBuilder(" - Clone page successfully. the new page name is : ").append(newPageName)
                    .toString());
            return newPage;
        } catch (Exception e) {
            throw new RuntimeException("Clone page failed", e);
        }
    }

    /**
     * Method to clone pagefields and then putting back into new page object
     * 
     * @param srcPageId -
     *            the id of the original page
     * @param newPage -
     *            the new cloned page object
     * @throws Exception
     */
    private void clonePageFields(String srcPageId, Page newPage) throws Exception {
        // Each field attribute of the source page becomes a new FieldPageAttribute tied to
        // newPage. User-facing text (prefix, appended text, label, help text) goes through
        // cloneMsg. All other values, including the pageDatamodelField reference, are assigned
        // directly.
        List<FieldPageAttribute> fieldPageAttributes = pageDao.findFieldPageAttributeByPageId(Long.valueOf(srcPageId));
        // The copies are attached only through newPage's collection, which replaces whatever
        // newPage held; this method does not save them one by one.
        Set<FieldPageAttribute> newFieldPageAttributes = new HashSet<FieldPageAttribute>();
        FieldPageAttribute element = null;
        FieldPageAttribute newElement = null;
        for (Iterator<FieldPageAttribute> it = fieldPageAttributes.iterator(); it.hasNext();) {
            element = it.next();
            newElement = new FieldPageAttribute();
            newElement.setDefaultValueProvider(element.getDefaultValueProvider());
            newElement.setPrefixText(WebToolUtils.cloneMsg(element.getPrefixText()));
            newElement.setAppendentText(WebToolUtils.cloneMsg(element.getAppendentText()));
            newElement.setCodetableDisplayType(element.getCodetableDisplayType());
            newElement.setLayoutType(element.getLayoutType());
            newElement.setLabel(WebToolUtils.cloneMsg(element.getLabel()));
            newElement.setDefaultValue(element.getDefaultValue());
            newElement.setHelpText(WebToolUtils.cloneMsg(element.getHelpText()));
            newElement.setWhereClause(element.getWhereClause());
            newElement.setOrderBy(element.getOrderBy());
            newElement.setSelectionAction(element.getSelectionAction());
            newElement.setSelected(element.getSelected());
            newElement.setMultilineTextRows(element.getMultilineTextRows());
            newElement.setMultilineTextCols(element.getMultilineTextCols());
            newElement.setUnit(element.getUnit());
            newElement.setMoneyCode(element.getMoneyCode());
            newElement.setDescription(element.getDescription());
            newElement.setAjaxEnabled(element.getAjaxEnabled());
            newElement.setOnChangeListener(element.getOnChangeListener());
            newElement.setOnBlurListener(element.getOnBlurListener());
            newElement.setDataSource(element.getDataSource());
            newElement.setDoBeforeLabel(element.getDoBeforeLabel());
            newElement.setDoBeforeInput(element.getDoBeforeInput());
            newElement.setDoAfterLabel(element.getDoAfterLabel());
            newElement.setDoAfterInput(element.getDoAfterInput());
            newElement.setLinkEnabled(element.getLinkEnabled());
            newElement.setLinkAjaxEnabled(element.getLinkAjaxEnabled());
            newElement.setLinkActionListener(element.getLinkActionListener());
            newElement.setLinkAction(element.getLinkAction());
            newElement.setWidth(element.getWidth());
            newElement.setColumnWidth(element.getColumnWidth());
            newElement.setMinLength(element.getMinLength());
            newElement.setMaxLength(element.getMaxLength());
            newElement.setMinValue(element.getMinValue());
            newElement.setMaxValue(element.getMaxValue());
            newElement.setMinDate(element.getMinDate());
            newElement.setMaxDate(element.getMaxDate());
            newElement.setMinDateTime(element.getMinDateTime());
            newElement.setMaxDateTime(element.getMaxDateTime());
            newElement.setMinValueErrorMsg(element.getMinValueErrorMsg());
            newElement.setMaxValueErrorMsg(element.getMaxValueErrorMsg());
            newElement.setMinLengthErrorMsg(element.getMinLengthErrorMsg());
            newElement.setMaxLengthErrorMsg(element.getMaxLengthErrorMsg());
            newElement.setItemSpacing(element.getItemSpacing());
            newElement.setParentNodePath(element.getParentNodePath());
            newElement.setPage(newPage);
            newElement.setPageDatamodelField(element.getPageDatamodelField());
            newFieldPageAttributes.add(newElement);
        }
        newPage.setFieldPageAttributes(newFieldPageAttributes);
    }
    
    
    /**
     * Copies each button of the source page and returns a map from each source button id to its
     * saved clone. A null page id, a null page or a null DAO result gives an empty map.
     */
    private Map<Long, Button> clonePageButtons(Page newPage, Long oldPageId) throws Exception {
        Map<Long, Button> buttonMap = new HashMap<Long, Button>();
        if (oldPageId == null || newPage == null) {
            return buttonMap;
        }
        List<Button> oldButtons = buttonDAO.findByPageId(oldPageId);
        if (oldButtons != null) {
            Button newButton = null;
            for (Button button:oldButtons) {
                newButton = clonePageButton(button, newPage);
                // Example: a source button with id 17 maps to its new, already saved clone, and
                // section items that referred to button 17 are re-pointed through this entry.
                buttonMap.put(button.getButtonId(), newButton);
            }
        }
        return buttonMap;
    }

    /**
     * Builds a new Button from the old one's attributes, ties it to newPage, saves it through
     * buttonDAO and adds it to the page's button set.
     */
    private Button clonePageButton(Button oldButton, Page newPage) throws Exception {
        Button newButton = null;
        // The page's button set is created on first use, so the add at the end never meets a null
        // collection.
        Set buttons = newPage.getButtons();
        if (buttons == null) {
            buttons = new HashSet<Button>();
            newPage.setButtons(buttons);
        }
        newButton = new Button();
        newButton.setBehaviorType(oldButton.getBehaviorType());
        newButton.setButtonName(oldButton.getButtonName());
        // Only the label goes through cloneMsg; every other attribute, including standard and
        // action settings, is assigned directly.
        newButton.setLabel(WebToolUtils.cloneMsg(oldButton.getLabel()));
        newButton.setWindowHeight(oldButton.getWindowHeight());
        newButton.setWindowWidth(oldButton.getWindowWidth());
        newButton.setOnClickJavascript(oldButton.getOnClickJavascript());
        newButton.setAction(oldButton.getAction());
        newButton.setDescription(oldButton.getDescription());
        newButton.setPopupWindowUrl(oldButton.getPopupWindowUrl());
        newButton.setActionListener(oldButton.getActionListener());
        newButton.setImmediately(oldButton.getImmediately());
        newButton.setImage(oldButton.getImage());
        newButton.setDisabledImage(oldButton.getDisabledImage());
        newButton.setTip(oldButton.getTip());
        newButton.setRenderTipAsHtml(oldButton.getRenderTipAsHtml());
        newButton.setBindingTableEnabled(oldButton.getBindingTableEnabled());
        newButton.setSelectionRequired(oldButton.getSelectionRequired());
        newButton.setStandard(oldButton.getStandard());
        newButton.setCheckNullEnabled(oldButton.getCheckNullEnabled());
        newButton.setDisplayAsLink(oldButton.getDisplayAsLink());
        newButton.setActionType(oldButton.getActionType());       
        newButton.setStyleClass(oldButton.getStyleClass());
        newButton.setModalDialogEnabled(oldButton.getModalDialogEnabled());
        newButton.setPage(newPage);
        // Each clone is saved here on its own and only then added to the page's set.
        buttonDAO.save(newButton);
        newPage.getButtons().add(newButton);
        return newButton;
    }
    
    /**
     * Rebuilds every section of the source page under newPage. Child items are copied into fresh
     * sets, and buttonMap is used to re-point item buttons. The collected sections replace
     * newPage's section set at the end.
     */
    private void clonePageSection(Long srcPageId, Page newPage, Map<Long, Button> buttonMap) throws Exception {
        
        List<PageSection> pageSections = pageSectionDao.findPageSectionsByPageId(srcPageId);
        Set<PageSection> newPageSections = new HashSet<PageSection>();
        PageSection element = null;
        // Each source section is tested against five types with separate if blocks rather than
        // else-if; a section of none of these types gets no copy.
        for (Iterator<PageSection> it = pageSections.iterator(); it.hasNext();) {
            element = it.next();
            if (element instanceof FieldsSection) {
                FieldsSection fieldsSection = (FieldsSection) element;
                FieldsSection newFieldsSection = new FieldsSection();
                newFieldsSection.setOrder(fieldsSection.getOrder());
                newFieldsSection.setDescription(fieldsSection.getDescription());
                newFieldsSection.setMarginLeft(fieldsSection.getMarginLeft());
                newFieldsSection.setMarginTop(fieldsSection.getMarginTop());
                newFieldsSection.setMarginBottom(fieldsSection.getMarginBottom());
                newFieldsSection.setWidth(fieldsSection.getWidth());
                newFieldsSection.setIoType(fieldsSection.getIoType());
                newFieldsSection.setTitle(WebToolUtils.cloneMsg(fieldsSection.getTitle()));
                newFieldsSection.setColumns(fieldsSection.getColumns());
                newFieldsSection.setIdentityName(fieldsSection.getIdentityName());
                newFieldsSection.setIsGridLayout(fieldsSection.getIsGridLayout());
                newFieldsSection.setAdditionalCSS(fieldsSection.getAdditionalCSS());
                newFieldsSection.setCollapsable(fieldsSection.getCollapsable());
                newFieldsSection.setSeparatorEnabled(fieldsSection.getSeparatorEnabled());
                newFieldsSection.setRenderTitleAsHtml(fieldsSection.getRenderTitleAsHtml());
                newFieldsSection.setPage(newPage);
                Set<FieldsSectionItem> fieldsSectionItems = fieldsSection.getFieldsSectionItems();
                Set<FieldsSectionItem> newFieldsSectionItems = new HashSet<FieldsSectionItem>();
                // Three item kinds are handled: inputs and texts are copied wholesale by property
                // copy, and buttons are copied and then re-pointed. Any other kind aborts the
                // whole clone.
                for (FieldsSectionItem item:fieldsSectionItems) {
                    FieldsSectionItem newItem = null;
                    if (item instanceof FieldsSectionInput) {
                        newItem = new FieldsSectionInput();
                        try {
                            // The property-copy failure is rethrown unchecked; clonePage wraps it
                            // again with the same message.
                            WebToolUtils.copyProperties((FieldsSectionInput)newItem, (FieldsSectionInput) item);
                        } catch (Exception e) {
                            throw new RuntimeException("Clone page failed", e);                              
                        }
                       
                    } else if (item instanceof FieldsSectionText) {
                        newItem = new FieldsSectionText();
                        try {
                            WebToolUtils.copyProperties((FieldsSectionText)newItem, (FieldsSectionText) item);
                        } catch (Exception e) {
                            throw new RuntimeException("Clone page failed", e);                              
                        }
                    } else if (item instanceof FieldsSectionButton) {
                        newItem = new FieldsSectionButton();
                        FieldsSectionButton fieldsSectionButton = (FieldsSectionButton) item;
                        
                        // Non-standard buttons belong to the source page and are swapped for their
                        // clones from buttonMap. Standard buttons are kept as the same instance,
                        // shared by both pages. For example, a custom button with id 17 becomes
                        // buttonMap.get(17).
                        Button button = fieldsSectionButton.getButton();
                        Button newButton = null;
                        if (!button.getStandard()) {
                            newButton = buttonMap.get(button.getButtonId());
                        } else {
                            newButton  = button;
                        }
                        
                        // The property copy runs before the button is set, so the chosen newButton
                        // set right after it replaces the source item's button instead of being
                        // overwritten by it.
                        try {
                            WebToolUtils.copyProperties((FieldsSectionButton)newItem, (FieldsSectionButton) item);
                        } catch (Exception e) {
                            throw new RuntimeException("Clone page failed", e);                              
                        }
                        
                        ((FieldsSectionButton)newItem).setButton(newButton);
                       
                    } else {
                        // Hitting an item of an unexpected kind ends the clone; the exception
                        // reaches clonePage's catch and is wrapped there.
                        throw new RuntimeException("unkown type: "+ item );
                    }
                    
                    // Whatever the kind, the copy's id is cleared and it is re-parented to the new
                    // section, replacing the values the property copy carried over.
                    newItem.setItemId(null);
                    newItem.setFieldsSection(newFieldsSection);
                    newFieldsSectionItems.add(newItem);
                }
                newFieldsSection.setFieldsSectionItems(newFieldsSectionItems);
                newPageSections.add(newFieldsSection);
            }
            
            
            // Related list sections copy their settings field by field, then rebuild two child
            // sets: button items and list column items.
            if (element instanceof RelatedListSection) {
                RelatedListSection relatedListSection = (RelatedListSection) element;       
                RelatedListSection newListSection = new RelatedListSection();
                newListSection.setOrder(relatedListSection.getOrder());
                newListSection.setDescription(relatedListSection.getDescription());
                newListSection.setMarginLeft(relatedListSection.getMarginLeft());
                newListSection.setMarginTop(relatedListSection.getMarginTop());
                newListSection.setMarginBottom(relatedListSection.getMarginBottom());
                newListSection.setWidth(relatedListSection.getWidth());
                newListSection.setSelectionType(relatedListSection.getSelectionType());
                // Title and select text go through cloneMsg; empty text and the other settings are
                // assigned directly.
                newListSection.setTitle(WebToolUtils.cloneMsg(relatedListSection.getTitle()));
                newListSection.setShowPagination(relatedListSection.getShowPagination());
                newListSection.setRowNumber(relatedListSection.getRowNumber());
                newListSection.setEmptyText(relatedListSection.getEmptyText());
                newListSection.setRenderEmptyTextAsHtml(relatedListSection.getRenderEmptyTextAsHtml());
                newListSection.setRenderColumnAsHtml(relatedListSection.getRenderColumnAsHtml());
                newListSection.setEditable(relatedListSection.getEditable());
                newListSection.setDataSourceNodePath(relatedListSection.getDataSourceNodePath());
                newListSection.setIdentityName(relatedListSection.getIdentityName());
                newListSection.setSelectText(WebToolUtils.cloneMsg(relatedListSection.getSelectText()));
                newListSection.setCollapsable(relatedListSection.getCollapsable());
                newListSection.setSeparatorEnabled(relatedListSection.getSeparatorEnabled());
                newListSection.setSortAscending(relatedListSection.getSortAscending());
                newListSection.setSortListItem(relatedListSection.getSortListItem());
                newListSection.setComplexHeader(relatedListSection.getComplexHeader());
                newListSection.setSelectionAction(relatedListSection.getSelectionAction());
                newListSection.setSelectionActionListener(relatedListSection.getSelectionActionListener());
                newListSection.setRenderTitleAsHtml(relatedListSection.getRenderTitleAsHtml());
                newListSection.setShowRowIndex(relatedListSection.getShowRowIndex());
                newListSection.setPage(newPage);
                
                Set<ButtonsSectionItem> buttonsSectionItems = relatedListSection.getButtonsSectionItems();               
                Set<ButtonsSectionItem> newButtonsSectionItems = new HashSet<ButtonsSectionItem>();
                // Button items follow the same rule as field-section buttons: non-standard buttons
                // are looked up in buttonMap, standard ones are reused. Each new item is tied to
                // the new list section.
                for (Iterator<ButtonsSectionItem> item = buttonsSectionItems.iterator(); item.hasNext();) {
                    ButtonsSectionItem buttonsSectionItem = item.next();
                    Button button = buttonsSectionItem.getButton();
                    Button newButton = null;
                    if (!button.getStandard()) {
                        newButton = buttonMap.get(button.getButtonId());
                    } else {
                        newButton  = button;
                    }
                    ButtonsSectionItem newItem = new ButtonsSectionItem();
                    newItem.setItemOrder(buttonsSectionItem.getItemOrder());
                    newItem.setButton(newButton);
                    newItem.setRelatedListSection(newListSection);
                    newItem.setButtonWidth(buttonsSectionItem.getButtonWidth());
                    newItem.setMarginLeft(buttonsSectionItem.getMarginLeft());
                    newButtonsSectionItems.add(newItem);
                }
                newListSection.setButtonsSectionItems(newButtonsSectionItems);
                
                Set<ListSectionItem> listSectionItems =  relatedListSection.getListSectionItems();
                Set<ListSectionItem> newListSectionItems = new HashSet<ListSectionItem>();
                // Column items are copied field by field with the same field id and node path, and
                // tied to the new list section.
                for (Iterator<ListSectionItem> item = listSectionItems.iterator(); item.hasNext();) {
                    ListSectionItem listSectionItem = item.next();
                    ListSectionItem newItem = new ListSectionItem();
                    newItem.setItemOrder(listSectionItem.getItemOrder());
                    newItem.setFieldId(listSectionItem.getFieldId());
                    newItem.setParentNodePath(listSectionItem.getParentNodePath());
                    newItem.setIoType(listSectionItem.getIoType());
                    newItem.setRequired(listSectionItem.getRequired());
                    newItem.setRelatedListSection(newListSection);
                    newItem.setItemWidth(listSectionItem.getItemWidth());
                    newItem.setInputWidth(listSectionItem.getInputWidth());
                    newItem.setSortEnabled(listSectionItem.getSortEnabled());
                    newItem.setTitleAlignment(listSectionItem.getTitleAlignment());
                    newItem.setColumnAlignment(listSectionItem.getColumnAlignment());
                    newListSectionItems.add(newItem);
                }
                newListSection.setListSectionItems(newListSectionItems);
                newPageSections.add(newListSection);
                
            }
            
            
            // Button sections are copied like related lists, minus the column items; their button
            // items are tied to the new buttons section instead of a list section.
            if (element instanceof ButtonsSection) {
                ButtonsSection buttonsSection = (ButtonsSection) element;
                ButtonsSection newButtonsSection = new ButtonsSection();
                newButtonsSection.setOrder(buttonsSection.getOrder());
                newButtonsSection.setDescription(buttonsSection.getDescription());
                newButtonsSection.setMarginLeft(buttonsSection.getMarginLeft());
                newButtonsSection.setMarginTop(buttonsSection.getMarginTop());
                newButtonsSection.setMarginBottom(buttonsSection.getMarginBottom());
                newButtonsSection.setWidth(buttonsSection.getWidth());
                newButtonsSection.setButtonAlign(buttonsSection.getButtonAlign());
                newButtonsSection.setCollapsable(buttonsSection.getCollapsable());
                newButtonsSection.setSeparatorEnabled(buttonsSection.getSeparatorEnabled());
                newButtonsSection.setPage(newPage);
                newButtonsSection.setIdentityName(buttonsSection.getIdentityName());
                
                Set<ButtonsSectionItem> buttonsSectionItems = buttonsSection.getButtonsSectionItems();               
                Set<ButtonsSectionItem> newButtonsSectionItems = new HashSet<ButtonsSectionItem>();
                for (Iterator<ButtonsSectionItem> item = buttonsSectionItems.iterator(); item.hasNext();) {
                    ButtonsSectionItem buttonsSectionItem = item.next();
                    Button button = buttonsSectionItem.getButton();
                    Button newButton = null;
                    // Same remapping as above: the clone from buttonMap for a non-standard button,
                    // the same instance for a standard one.
                    if (!button.getStandard()) {
                        newButton = buttonMap.get(button.getButtonId());
                    } else {
                        newButton  = button;
                    }
                    ButtonsSectionItem newItem = new ButtonsSectionItem();
                    newItem.setItemOrder(buttonsSectionItem.getItemOrder());
                    newItem.setButton(newButton);
                    newItem.setButtonsSection(newButtonsSection);
                    newItem.setButtonWidth(buttonsSectionItem.getButtonWidth());
                    newItem.setMarginLeft(buttonsSectionItem.getMarginLeft());
                    newButtonsSectionItems.add(newItem);
                }
                newButtonsSection.setButtonsSectionItems(newButtonsSectionItems);
                newPageSections.add(newButtonsSection);
                
            }
            
            // Custom sections carry no child items, so only the section's own settings are copied.
            if (element instanceof CustomSection) {
                CustomSection customSection = (CustomSection) element;
                CustomSection newElement = new CustomSection();
                newElement.setOrder(customSection.getOrder());
                newElement.setDescription(customSection.getDescription());
                newElement.setMarginLeft(customSection.getMarginLeft());
                newElement.setMarginTop(customSection.getMarginTop());
                newElement.setMarginBottom(customSection.getMarginBottom());
                newElement.setWidth(customSection.getWidth());
                newElement.setCustomSectionName(customSection.getCustomSectionName());
                newElement.setIdentityName(customSection.getIdentityName());
                newElement.setCollapsable(customSection.getCollapsable());
                newElement.setSeparatorEnabled(customSection.getSeparatorEnabled());
                newElement.setPage(newPage);
                newPageSections.add(newElement);
            }
            
            // Hidden sections copy their settings, then copy each hidden item wholesale.
            if (element instanceof HiddenSection) {
                HiddenSection hiddenSection = (HiddenSection) element;
                HiddenSection newHiddenSection = new HiddenSection();
                newHiddenSection.setOrder(hiddenSection.getOrder());
                newHiddenSection.setDescription(hiddenSection.getDescription());
                newHiddenSection.setMarginLeft(hiddenSection.getMarginLeft());
                newHiddenSection.setMarginTop(hiddenSection.getMarginTop());
                newHiddenSection.setMarginBottom(hiddenSection.getMarginBottom());
                newHiddenSection.setWidth(hiddenSection.getWidth());
                newHiddenSection.setIdentityName(hiddenSection.getIdentityName());
                newHiddenSection.setCollapsable(hiddenSection.getCollapsable());
                newHiddenSection.setSeparatorEnabled(hiddenSection.getSeparatorEnabled());
                newHiddenSection.setPage(newPage);
                
                Set<HiddenSectionItem> hiddenSectionItems = hiddenSection.getHiddenSectionItems();
                Set<HiddenSectionItem> newHiddenSectionItems = new HashSet<HiddenSectionItem>();
                HiddenSectionItem newItem = null;
                for (Iterator<HiddenSectionItem> item = hiddenSectionItems.iterator(); item.hasNext();) {
                    newItem  = new HiddenSectionItem();
                    // Unlike the field-section items, a copy failure here is not caught locally
                    // and goes straight to clonePage's catch. The id is cleared and the parent
                    // replaced right after the copy.
                    WebToolUtils.copyProperties(newItem, item.next());
                    newItem.setItemId(null);
                    newItem.setHiddenSection(newHiddenSection);
                    newHiddenSectionItems.add(newItem);
                }
                newHiddenSection.setHiddenSectionItems(newHiddenSectionItems);
                newPageSections.add(newHiddenSection);
            }
        
        }
        // The collected sections replace newPage's section set; like field attributes, they are
        // not saved individually here.
        newPage.setPageSections(newPageSections);
    }
}
