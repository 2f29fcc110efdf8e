package com.ralvafen.pub.uic.engine.builder;

import com.ralvafen.foundation.core.logging.Log;
import com.ralvafen.foundation.module.util.i18n.CodeTable;
import com.ralvafen.foundation.web.taglib.JSFHelper;
import com.ralvafen.foundation.web.taglib.SbcDbcConvertUtils;
import com.ralvafen.foundation.web.taglib.SystemParameterManager;
import com.ralvafen.pub.uic.engine.ObjButton;
import com.ralvafen.pub.uic.engine.ObjButtonsSection;
import com.ralvafen.pub.uic.engine.ObjCustomSection;
import com.ralvafen.pub.uic.engine.ObjField;
import com.ralvafen.pub.uic.engine.ObjFieldsSection;
import com.ralvafen.pub.uic.engine.ObjHiddenSection;
import com.ralvafen.pub.uic.engine.ObjPage;
import com.ralvafen.pub.uic.engine.ObjPageLayout;
import com.ralvafen.pub.uic.engine.ObjPageLayoutCell;
import com.ralvafen.pub.uic.engine.ObjPageLayoutElement;
import com.ralvafen.pub.uic.engine.ObjPageSection;
import com.ralvafen.pub.uic.engine.ObjRelatedListSection;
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
import com.ralvafen.pub.uic.metadata.model.PageDatamodel;
import com.ralvafen.pub.uic.metadata.model.PageDatamodelField;
import com.ralvafen.pub.uic.metadata.model.PageSection;
import com.ralvafen.pub.uic.metadata.model.RelatedListSection;
import com.ralvafen.pub.uic.metadata.model.Skin;
import com.ralvafen.pub.uic.metadata.service.IButtonService;
import com.ralvafen.pub.uic.metadata.service.IFieldPageAttributeService;
import com.ralvafen.pub.uic.metadata.service.IPageDataModelService;
import com.ralvafen.pub.uic.metadata.service.IPageSectionService;
import com.ralvafen.pub.uic.metadata.service.ISkinService;
import com.ralvafen.pub.uic.webtool.WebToolUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * Abstract supper class of all page builder classes. This abstract class
 * imploments part of the interface IPageBuilder. The method
 * IPageBuilder.build(Long pageId) and IPageBuilder.build(String pageNamespace,
 * String pageName) are the implements of the abstract class. The hook of
 * loading the metadata of the page to be built is defined by the two abstract
 * methods getPage(Long pageId) and getPage(String pageNamespace, String
 * pageName), which are to be implemented by subclasses.
 * 
 */
public abstract class AbstractPageBuilder implements IPageBuilder {

  /**
   * All five services are injected through setters and are used without null checks, so they must
   * be set before build is called.
   */
  private IPageDataModelService dataModelService;

  private IFieldPageAttributeService fieldAttributeService;

  private IButtonService buttonService;

  private IPageSectionService pageSectionService;

  private ISkinService skinService;
  
  private static final Log logger = Log.getLogger(AbstractPageBuilder.class);

  /**
   * @param dataModelService the dataModelService to set
   */
  public void setDataModelService(IPageDataModelService dataModelService) {
    this.dataModelService = dataModelService;
  }

  /**
   * @param fieldAttributeService the fieldAttributeService to set
   */
  public void setFieldAttributeService(
      IFieldPageAttributeService fieldAttributeService) {
    this.fieldAttributeService = fieldAttributeService;
  }

  /**
   * @param buttonService the buttonService to set
   */
  public void setButtonService(IButtonService buttonService) {
    this.buttonService = buttonService;
  }

  public IButtonService getButtonService() {
    return buttonService;
  }

  public IPageDataModelService getDataModelService() {
    return dataModelService;
  }

  public IFieldPageAttributeService getFieldAttributeService() {
    return fieldAttributeService;
  }

  public IPageSectionService getPageSectionService() {
    return pageSectionService;
  }

  public void setPageSectionService(IPageSectionService pageSectionService) {
    this.pageSectionService = pageSectionService;
  }

  public ISkinService getSkinService() {
    return skinService;
  }

  public void setSkinService(ISkinService skinService) {
    this.skinService = skinService;
  }
  
  /**
   * getPage(Long pageId) is a hook method that offers subclasses the permission
   * of loading metadata of the page to be built.
   * 
   * @param pageId
   * @return The page to be built.
   */
  protected abstract Page getPage(Long pageId);

  /**
   * getPage(String pageNamespace, String pageName) is a hook method that offers
   * subclasses the permission of loading metadata of the page to be built.
   * 
   * @param pageNamespace
   * @param pageName
   * @return The page to be built.
   */
  protected abstract Page getPage(String pageNamespace, String pageName);
  
  /**
   * Evaluated once, when the builder is constructed. Every ObjField this instance builds carries
   * this language, whatever request later calls build.
   */
  private String langId = JSFHelper.getUserLanguage();

  /**
   * Creates the object model the page to be built based on the metadata of the
   * page.
   * 
   * @param pageId The unique identifier of the page to be built.
   * @return ObjPage
   */
  public ObjPage build(Long pageId) {
    // Blank values are not checked here because the argument is a Long. Only null is rejected.
    if (pageId == null) {
      throw new IllegalArgumentException("Null value of pageId");
    }
    Page pageMetaData = getPage(pageId);
    if (pageMetaData != null) {
      ObjPage objPage = buildPage(pageMetaData);
      return objPage;
    }
    // A subclass that finds no page metadata gets null back, not an exception.
    return null;
  }

  /**
   * @see IPageBuilder#build(String, String)
   * @param namespace
   * @param pageName
   * @return ObjPage
   */
  public ObjPage build(String namespace, String pageName) {
    // Blank as well as null is rejected, although the message says "Null".
    if (StringUtils.isBlank(namespace)) {
      throw new IllegalArgumentException("Null value of namespace");
    }
    if (StringUtils.isBlank(pageName)) {
      throw new IllegalArgumentException("Null value of pageName");
    }
    Page pageMetaData = getPage(namespace, pageName);
    if (pageMetaData != null) {
      ObjPage objPage = buildPage(pageMetaData);
      return objPage;
    }
    return null;
  }

  /**
   * Builds the object model of the page.
   * 
   * @param pageMetaData The metadata of the page to be built.
   */
  protected ObjPage buildPage(Page pageMetaData) {
    ObjPage objPage = new ObjPage();
    buildPageBasicAttributes(objPage, pageMetaData);
    Layout layout = pageMetaData.getLayout();
    //layout != null
    if (layout != null) {
      buildPageLayout(objPage, layout, pageMetaData);
    } else {
      buildPageSections(objPage, pageMetaData);
    }
    return objPage;
  }

  /**
   * Builds the basic properties of the page.
   * 
   * @param objPage
   * @param pageMetaData
   */
  protected void buildPageBasicAttributes(ObjPage objPage, Page pageMetaData) {
    //objPage.pageId <- pageMetaData.pageId
    objPage.setPageId(pageMetaData.getPageId().toString());
    //objPage.namespace <- pageMetaData.namepaceId
    Long pageNameSpace = pageMetaData.getPageNameSpace();
    if (pageNameSpace != null) {
      objPage.setNamespace(pageNameSpace.toString());
    }
    //objPage.pageName <- pageMetaData.pageName
    objPage.setPageName(pageMetaData.getPageName());
    //dataModel is not null
    PageDatamodel pageDataModel = pageMetaData.getPageDatamodel();
    if (pageDataModel != null) {
      objPage.setDataModelName(pageDataModel.getDataModelName());
      Boolean onTheFly = pageDataModel.getOnTheFly();
      if (onTheFly != null) {
        // onTheFly is set only when the page has a data model. Otherwise ObjPage keeps its own
        // default.
        objPage.setOnTheFly(onTheFly);
      } else {
        objPage.setOnTheFly(false);
      }
    }
    //pageTitle is not blank
    String pageTitle = pageMetaData.getPageTitle();
    if (StringUtils.isNotBlank(pageTitle)) {
      String textPageTitle = getStringData(pageTitle);
      objPage.setPageTitle(textPageTitle);
    }
    //objPage.importedJavaScript <- pageMetaData.importedJavaScript
    objPage.setImportedJavaScript(pageMetaData.getImportedJavaScript());
    //objPage.importedStyleClass <- pageMetaData.importedStyleClass
    objPage.setImportedStyleClass(pageMetaData.getImportedStyleClass());
    //objPage.skin <- skinService.findSkinById(skinDefinitionId) OR pageMetaData.skin
    String skin="";
    // Skin precedence: the page's skin definition, then the page's own skin, then the system
    // default. A skin record whose name is blank falls back to the system default, not to the
    // page's skin.
    Skin skinDefinition = pageMetaData.getSkinDefinitionId() == null ? null
        : skinService.findSkinById(pageMetaData.getSkinDefinitionId());
    if(skinDefinition!=null)
      skin = skinDefinition.getName();
    else
      skin = pageMetaData.getSkin();
    if(StringUtils.isBlank(skin))
      skin = SystemParameterManager.getInstance().getDefaultSkin();
    // objPage.skin <- skinDefinition
    objPage.setSkin(skin);
    //objPage.style <- pageMetaData.style
    objPage.setStyle(pageMetaData.getStyle());
    //objPage.styleClass <- pageMetaData.styleClass
    objPage.setStyleClass(pageMetaData.getStyleClass());
    //objPage.pageDescription <- pageMetaData.description
    objPage.setPageDescription(pageMetaData.getDescription());
  }

  /**
   * Builds the page layout object based on the layout metadata.
   * 
   * @param objPage
   * @param layout
   * @param pageMetaData
   */
  protected void buildPageLayout(ObjPage objPage, Layout layout,
      Page pageMetaData) {
    Map<String, PageSection> existingPageSectionMap = new HashMap<String, PageSection>();
    if (pageMetaData != null) {
      // getPageSections must not return null here. When two sections share an identity name, the
      // one iterated last replaces the other in the map.
      Set<PageSection> pageSectionsMetaData = pageMetaData.getPageSections();
      for (PageSection pageSection : pageSectionsMetaData) {
        existingPageSectionMap.put(pageSection.getIdentityName(), pageSection);
      }
    }
    Integer columns = layout.getColumns();
    ObjPageLayout objPageLayout = new ObjPageLayout();
    objPageLayout.setColumns(columns);
    objPageLayout.setObjPage(objPage);
    objPage.setPageLayout(objPageLayout);
    List layoutCells = layout.getLayoutCells();
    //layoutCells is not null
    if (layoutCells != null) {
      for (Iterator it = layoutCells.iterator(); it.hasNext();) {
        LayoutCell layoutCell = (LayoutCell) it.next();
        buildPageLayoutCell(objPage, objPageLayout, layoutCell,
            existingPageSectionMap);
      }
    }
  }

  /**
   * Builds the page layout cell object from the metadata of the
   * layout cell.
   * 
   * @param objPage
   * @param objPageLayout
   * @param layoutCellMetadata
   * @param existingPageSectionMap
   */
  protected void buildPageLayoutCell(ObjPage objPage,
      ObjPageLayout objPageLayout, LayoutCell layoutCellMetadata,
      Map<String, PageSection> existingPageSectionMap) {
    ObjPageLayoutCell objPageLayoutCell = new ObjPageLayoutCell();
    Long directionType = layoutCellMetadata.getDirectionTypeId();
    if (directionType != null) {
      objPageLayoutCell.setDirectionType(directionType.toString());
    }
    objPageLayoutCell.setColspan(layoutCellMetadata.getColSpan());
    objPageLayoutCell.setRowspan(layoutCellMetadata.getRowSpan());
    objPageLayoutCell.setWidth(layoutCellMetadata.getWidth());
    objPageLayoutCell.setPageLayout(objPageLayout);
    objPageLayout.getPageLayoutCellList().add(objPageLayoutCell);
    List layoutElements = layoutCellMetadata.getLayoutElements();
    //layoutElements is not null
    if (layoutElements != null) {
      for (Iterator it = layoutElements.iterator(); it.hasNext();) {
        LayoutElement layoutElement = (LayoutElement) it.next();
        buildPageLayoutElement(objPage, objPageLayoutCell, layoutElement,
            existingPageSectionMap);
      }
    }
  }

  /**
   * Builds the ObjPageLayoutElement object from the LayoutElement.
   * 
   * @param objPage
   * @param objPageLayoutCell
   * @param layoutElementMetadata
   * @param existingPageSectionMap
   */
  protected void buildPageLayoutElement(ObjPage objPage,
      ObjPageLayoutCell objPageLayoutCell, LayoutElement layoutElementMetadata,
      Map<String, PageSection> existingPageSectionMap) {
    String sectionIdentityName = layoutElementMetadata.getSectionIdenName();
    ObjPageLayoutElement objLayoutElement = new ObjPageLayoutElement();
    objLayoutElement.setMarginTop(layoutElementMetadata.getMarginTop());
    objLayoutElement.setMarginBottom(layoutElementMetadata.getMarginBottom());
    objLayoutElement.setMarginLeft(layoutElementMetadata.getMarginLeft());
    objLayoutElement.setMarginRight(layoutElementMetadata.getMarginRight());
    objLayoutElement.setPageLayoutCell(objPageLayoutCell);
    objLayoutElement.setSectionIdentityName(sectionIdentityName);
    objPageLayoutCell.getPageLayoutElementList().add(objLayoutElement);
    PageSection pageSectionMetaData = existingPageSectionMap
        .get(sectionIdentityName);
    ObjPageSection objPageSection = null;
    //pageSectionMetadata is not null
    if (pageSectionMetaData != null) {
      objPageSection = buildPageSection(objPage, pageSectionMetaData);
    }
    objLayoutElement.setPageSection(objPageSection);
  }

  /**
   * Builds the object model for page sections.
   * 
   * @param objPage
   * @param pageMetaData
   */
  protected void buildPageSections(ObjPage objPage, Page pageMetaData) {
    //pageSections <-> pageMetaData.pageSections
    Set<PageSection> pageSectionsMetaData = pageMetaData.getPageSections();
    // Sections of a type not matched in buildPageSection are skipped and never added to the page
    // list.
    List all = sortPageSections(pageSectionsMetaData);

    //iterate the page section list to build each page section object
    for (Iterator it = all.iterator(); it.hasNext();) {
      PageSection pageSectionMetaData = (PageSection) it.next();
      buildPageSection(objPage, pageSectionMetaData);
    }
    
    //mark the buttons section at the bottom of the page as page bottom,
    //skipping any trailing custom sections
    setPageBottomForButtonsSectionIfNecessary(objPage);
  }

  
  /**
   * set the attribute of pageBottom of buttonsSection is true if necessary
   */
  void setPageBottomForButtonsSectionIfNecessary(ObjPage objPage){
    //pageSectionList
    List<ObjPageSection> pageSectionList = objPage.getPageSectionList();
    // Called only on the sections path; pages built from a layout never get a page-bottom buttons
    // section.
    if(pageSectionList != null){
      int size = pageSectionList.size();
      //check from last
      setPageBottomForButtonsSectionIfNecessary(pageSectionList,size);
    }
  }
  
  /**
   * Recurses backwards from index (a count, not a position), skipping trailing custom sections.
   * For example, [Fields, Buttons, Custom, Custom] marks the Buttons section. [Buttons, Fields,
   * Custom] marks nothing, because the Fields section stops the walk.
   */
  void setPageBottomForButtonsSectionIfNecessary(List<ObjPageSection> pageSectionList,int index){
    // An empty list, or a list made only of custom sections, ends here without marking anything.
    if(index>0){//the last section
        //current section
        ObjPageSection pageSection = pageSectionList.get(index-1);
        //is button section
        if(ObjButtonsSection.class.isAssignableFrom(pageSection.getClass())){
          ObjButtonsSection buttonsSection = (ObjButtonsSection)pageSection;
          buttonsSection.setPageBottom(true);
        }
        else if(ObjCustomSection.class.isAssignableFrom(pageSection.getClass())){
          //pre section
          int previousIndex = index-1;
          setPageBottomForButtonsSectionIfNecessary(pageSectionList,previousIndex);
        }
      }
  }
  /**
   * Sorts the page sections.
   * 
   * @param pageSections
   * @return A list of page sections sorted by Page Section's order
   */
  List<PageSection> sortPageSections(Set<PageSection> pageSections) {
    List<PageSection> all = new ArrayList<PageSection>(pageSections);
    Collections.sort(all, new Comparator<PageSection>() {
      public int compare(PageSection o1, PageSection o2) {
        // Sorts ascending by order. The order must be non-null because it is unboxed.
        // Collections.sort is stable, so equal orders keep the set's iteration order.
        return (int) (o1.getOrder() - o2.getOrder());
      }
    });
    return all;
  }

  /**
   * Builds the object model for a page section.
   * 
   * @param objPage
   * @param pageSectionMetaData
   * @return ObjPageSection
   */
  protected ObjPageSection buildPageSection(ObjPage objPage,
      PageSection pageSectionMetaData) {
    ObjPageSection objPageSection = null;
    Class clazz = pageSectionMetaData.getClass();
    //pageSectionMetaData assignable FieldsSection
    if (FieldsSection.class.isAssignableFrom(clazz)) {
      FieldsSection fieldsSection = (FieldsSection) pageSectionMetaData;
      objPageSection = new ObjFieldsSection();
      buildFieldsSection(objPage, fieldsSection,
          (ObjFieldsSection) objPageSection);
    }
    //pageSectionMetaData assignable RelatedListSection
    else if (RelatedListSection.class.isAssignableFrom(clazz)) {
      RelatedListSection relatedListSection = (RelatedListSection) pageSectionMetaData;
      objPageSection = new ObjRelatedListSection();
      buildRelatedListSection(objPage, relatedListSection,
          (ObjRelatedListSection) objPageSection);
    }
    //pageSectionMetaData assignable ButtonsSection
    else if (ButtonsSection.class.isAssignableFrom(clazz)) {
      ButtonsSection buttonsSection = (ButtonsSection) pageSectionMetaData;
      objPageSection = new ObjButtonsSection();
      buildButtonsSection(objPage, buttonsSection,
          (ObjButtonsSection) objPageSection);
    }
    //pageSectionMetaData assignable CustomSection
    else if (CustomSection.class.isAssignableFrom(clazz)) {
      CustomSection customSection = (CustomSection) pageSectionMetaData;
      objPageSection = new ObjCustomSection();
      buildCustomSection(objPage, customSection,
          (ObjCustomSection) objPageSection);
    }
    else if (HiddenSection.class.isAssignableFrom(clazz)) {
      HiddenSection hiddenSection = (HiddenSection) pageSectionMetaData;
      objPageSection = new ObjHiddenSection();
      buildHiddenSection(objPage, hiddenSection, (ObjHiddenSection) objPageSection);
    }
    //objPageSection is not null
    if (objPageSection != null) {
      String identityName = pageSectionMetaData.getIdentityName();
      if (StringUtils.isNotBlank(identityName)) {
        // All whitespace inside the identity name is removed. For example, "main info" becomes
        // "maininfo".
        identityName = StringUtils.deleteWhitespace(identityName).trim();
      } else {
        // A blank identity name gets a random int, possibly negative. It differs on every build,
        // so client ids derived from it are not stable between builds.
        Random r = new Random();
        identityName = String.valueOf(r.nextInt());
      }
//objPageSection.identityName <- pageSectionMetaData.identityName
      objPageSection.setIdentityName(identityName);
//objPageSection.width <- pageSectionMetaData.width
      Long width = pageSectionMetaData.getWidth();
      if (width != null) {
        objPageSection.setWidth(width.toString());
      }
//objPageSection.marginLeft <- pageSectionMetaData.marginLeft
      Long marginLeft = pageSectionMetaData.getMarginLeft();
      if (marginLeft != null) {
        objPageSection.setMarginLeft(marginLeft.toString());
      }
//objPageSection.marginTop <- pageSectionMetaData.marginTop
      Long marginTop = pageSectionMetaData.getMarginTop();
      if (marginTop != null) {
        objPageSection.setMarginTop(marginTop.toString());
      }
//objPageSection.marginBottom <- pageSectionMetaData.marginBottom
      Long marginBottom = pageSectionMetaData.getMarginBottom();
      if (marginBottom != null) {
        objPageSection.setMarginBottom(marginBottom.toString());
      }
//objPageSection.description <-pageSectionMetaData.description
      String description = pageSectionMetaData.getDescription();
      objPageSection.setDescription(description);
      // build() runs before setPage, so the page link is not yet set on the section at this point.
      objPageSection.build();
      //objPageSection.page <- objPage
      objPageSection.setPage(objPage);
      objPage.getPageSectionList().add(objPageSection);
    }
    return objPageSection;
  }

  /**
   * Builds the object model for FieldsSection based on the
   * FieldsSection metadata. This abstract builder only handles
   * common fields in fieldsSection.
   * 
   * @param objPage
   * @param fieldsSection
   * @param objFieldsSection
   */
  protected void buildFieldsSection(ObjPage objPage, FieldsSection fieldsSection,
      ObjFieldsSection objFieldsSection) {
//objFieldsSection.isGridLayout <- fieldsSecion.isGridLayout
    objFieldsSection.setIsGridLayout(fieldsSection.getIsGridLayout());
//objFieldsSection.title <-fieldsSection.title
    String title = fieldsSection.getTitle();
    if (StringUtils.isNotBlank(title)) {
      String txtTitle = null;
      if (!(this instanceof PreviewModePageBuilder)) {
        txtTitle = getStringData(title);
      } else {//in preview mode
        txtTitle = title;
      }
      objFieldsSection.setTitle(txtTitle);
    }
//objFieldsSection.renderTitleAsHtml <-fieldsSection.renderTitleAsHtml
    Boolean renderTitleAsHtml = fieldsSection.getRenderTitleAsHtml();
    objFieldsSection.setRenderTitleAsHtml(renderTitleAsHtml);
//objFieldsSection.columns <-fieldsSection.columns
    objFieldsSection.setColumns(fieldsSection.getColumns().intValue());
//objFieldsSection.additionalCSS <-fieldsSection.additionalCSS
    objFieldsSection.setAdditionalCSS(fieldsSection.getAdditionalCSS());
//objFieldsSection.collapsable <-fieldsSection.collapsable
    Boolean collapsable = fieldsSection.getCollapsable();
    if (collapsable != null) {
      objFieldsSection.setCollapsable(collapsable);
    }
//objFieldsSection.separatorEnabled < fieldsSection.separatorEnabled
    Boolean separatorEnabled = fieldsSection.getSeparatorEnabled();
    if (separatorEnabled != null) {
      objFieldsSection.setSeparatorEnabled(separatorEnabled);
    }
//objFieldsSection.io <- fieldsSection.ioType
    Long ioType = fieldsSection.getIoType();
    if (ioType != null) {
      // Io codes other than "1" and "2" leave the section's io unset.
      if ("1".equals(ioType.toString())) {
        objFieldsSection.setIo("in");
      } else if ("2".equals(ioType.toString())) {
        objFieldsSection.setIo("out");
      }
    }
    Set<FieldsSectionItem> items = fieldsSection.getFieldsSectionItems();
    //items is not null
    if (items != null) {
      List sortedItems = sortFieldsSectionItems(items);
      for (Iterator it = sortedItems.iterator(); it.hasNext();) {
        FieldsSectionItem fieldsSectionItem = (FieldsSectionItem) it.next();
        ObjField objField = new ObjField();
        objField.setLangId(this.langId);
        buildField(objField, fieldsSectionItem, fieldsSection, objPage
            .isOnTheFly());
        //fieldsSectionItem instanceof FieldsSectionInput
        if (fieldsSectionItem instanceof FieldsSectionInput) {
          if(logger.isDebugEnabled())
            logger.debug("Build node path from field section input ...");
          buildNodePath(objPage, objField.getFieldName());
        }
        objField.setFieldsSection(objFieldsSection);
        objFieldsSection.getFieldList().add(objField);
      }
    }
  }
  
  private String generateClientId(String name){
    // Turns a bound name into a client id. For example, "policy.insureds[0].name" becomes
    // "policy_insureds_0__name". A null name stays null.
    String clientId = StringUtils.replaceChars(name, ".", "_");
    clientId = StringUtils.replaceChars(clientId, "[", "_");
    clientId = StringUtils.replaceChars(clientId, "]", "_");
    return clientId;
  }

  /**
   * Builds the object model of hidden section.
   * 
   * @param objPage
   * @param hiddenSection
   * @param objHiddenSection
   */
  protected void buildHiddenSection(ObjPage objPage , HiddenSection hiddenSection,
      ObjHiddenSection objHiddenSection) {
    //hidden section items
    Set<HiddenSectionItem> items = hiddenSection.getHiddenSectionItems();
    //hiddenSectionItemList is not null
    if (items != null) {
      List sortedItems = sortHiddenSectionItems(items);
      for (Iterator it = sortedItems.iterator(); it.hasNext();) {
        HiddenSectionItem hiddenSectionItem = (HiddenSectionItem) it.next();
        ObjField objField = new ObjField();
        objField.setLangId(this.langId);
        // Hidden fields are always hidden inputs; io is fixed to "in" before buildField runs.
        objField.setHidden(true);
        objField.setIo("in");
        buildField(objField, hiddenSectionItem, hiddenSection);
        if(logger.isDebugEnabled())
          logger.debug("Build node path from hidden input field ...");
        buildNodePath(objPage, objField.getFieldName());
        objField.setHiddenSection(objHiddenSection);
        objHiddenSection.getFieldList().add(objField);
      }
    }
  }

  /**
   * Builds ObjField object from HiddenSectionItem.
   * 
   * @param objField
   * @param hiddenSectionItem
   * @param hiddenSection
   */
  protected void buildField(ObjField objField, HiddenSectionItem hiddenSectionItem,
      HiddenSection hiddenSection) {
    Long fieldId = hiddenSectionItem.getFieldId();
    String parentNodePath = hiddenSectionItem.getParentNodePath();
    //build common attributes from data model
    PageDatamodelField dataModelField = findDataModelField(fieldId);

    // findDataModelField must find the field; dataModelField is dereferenced without a null check.
    objField.setBlankOptionTextProvider(dataModelField
        .getBlankOptionTextProvider());
    
    Boolean bNoBlankOption = dataModelField.getNoBlankOption();
    boolean noBlankOption = bNoBlankOption == null ? false : bNoBlankOption
        .booleanValue();
    objField.setNoBlankOption(noBlankOption);

    Boolean isAutoComplete = dataModelField.getIsAutoComplete();
    if(isAutoComplete != null && isAutoComplete){
      objField.setAutoComplete(true);
    }
    
    String fieldFullName = dataModelService.getFieldFullName(parentNodePath,
        fieldId.toString());
    objField.setFieldName(fieldFullName);

    String fieldClientId = generateClientId(fieldFullName);
    objField.setFieldClientId(fieldClientId);
    
    Long businessFieldType = dataModelField.getBusinessFieldType();
    //businessFieldType is null
    if (businessFieldType == null) {
      // A data-model field without a business field type aborts the whole page build.
      throw new PageBuildingException(
          "The dataModel field must specify a business field type");
    }
    String fieldType = businessFieldType.toString();
    objField.setFieldType(fieldType);

    //defaultValue is not blank
    String defaultValue = dataModelField.getDefaultValue();
    if (StringUtils.isNotBlank(defaultValue)) {
      objField.setDefaultValue(defaultValue);
    }
    //override attributes from field page attribute.Top level attribute will override the bottom level.
    Long pageId = hiddenSection.getPage().getPageId();

    // Hidden fields take only the default value from the field-page attribute, and it replaces the
    // data-model default when non-blank.
    FieldPageAttribute fieldAttribute = findFieldAttribute(fieldId, pageId, parentNodePath);
    
    //if fieldAttribute is null,get out directly.
    if(fieldAttribute == null){
      return;
    }
    
    defaultValue = fieldAttribute.getDefaultValue();
    //defaultValue is not blank
    if (StringUtils.isNotBlank(defaultValue)) {
      objField.setDefaultValue(defaultValue);
    }
  }

  /**
   * Builds ObjField object from FieldsSectionItem under FieldsSection.
   * 
   * Note: a fieldSectionItem may be a fieldsSection input/output item or a
   * fieldsSection text item or a fieldsSection button.
   * 
   * @param objField
   * @param fieldsSectionItem
   * @param fieldsSection
   * @param onTheFly is creating page or dataset on-the-fly
   */
  protected void buildField(ObjField objField,
      FieldsSectionItem fieldsSectionItem, FieldsSection fieldsSection,
      boolean onTheFly) {
    // The io comes from the item's own section, when its io type is set. For input
    // items it is overridden below by the item-level io when that is "1" or "2".
    Long sectionIoType = fieldsSectionItem.getFieldsSection().getIoType();
    String ioType = sectionIoType == null ? null : sectionIoType.toString();
    setFieldIo(objField, ioType);
    objField.setColSpan(fieldsSectionItem.getColSpan());
    
    objField.setRowSpan(fieldsSectionItem.getRowSpan());

    Integer itemWidth = fieldsSectionItem.getItemWidth();
    if(itemWidth!=null){
      // Widths are stored as CSS strings. For example, an item width of 30 gives "30%".
      objField.setItemWidth(itemWidth.toString() + "%");
    }
    
    //The following attributes need to be added  into all fieldsSectionItems 
    // if fieldsSection is grid layout.
    Boolean gridLayout = fieldsSection.getIsGridLayout();
    // Alignment is copied only for grid-layout sections. Otherwise the ObjField defaults remain.
    if (Boolean.TRUE.equals(gridLayout)) {
      objField.setAlignment(fieldsSectionItem.getAlignment());
      objField.setValignment(fieldsSectionItem.getValignment());
    }

    //fieldsSectionItem instanceof FieldsSectionInput
    if (fieldsSectionItem instanceof FieldsSectionInput) {
      FieldsSectionInput fieldsSectionFieldItem = (FieldsSectionInput) fieldsSectionItem;

      Float labelWidth = fieldsSectionFieldItem.getLabelWidth();
      if (labelWidth != null) {
        // Float.toString keeps the decimal. For example, a label width of 25 gives "25.0%", and an
        // input width of 120 gives "120.0px" below.
        objField.setLabelWidth(labelWidth.toString() + "%");
      }
      //inputWidth is not null
      Float inputWidth = fieldsSectionFieldItem.getInputWidth();
      if (inputWidth != null) {
        // Set before buildFieldDetail, so this input width takes precedence over the field-page
        // attribute width applied there.
        objField.setWidth(inputWidth.toString() + "px");
      }

      String ioTypeOfItem = fieldsSectionFieldItem.getIoType().toString();
      setFieldIo(objField, ioTypeOfItem);
      objField.setLabelAlignment(fieldsSectionFieldItem.getLabelAlignment());
      objField.setLabelValignment(fieldsSectionFieldItem.getLabelValignment());
      String itemStyleClass = fieldsSectionFieldItem.getItemStyleClass();
      objField.setItemStyleClass(itemStyleClass);
      String labelStyleClass = fieldsSectionFieldItem.getLabelStyleClass();
      objField.setLabelStyleClass(labelStyleClass);
      Boolean mixed = fieldsSectionFieldItem.getMixed();
      if (mixed != null) {
        objField.setMixed(mixed);
      }
      objField.setTextAlignment(fieldsSectionFieldItem.getTextAlignment());
      buildFieldsSectionField(objField, fieldsSection, fieldsSectionFieldItem);
      //fieldsSectionItem instanceof FieldsSectionText
    } else if (fieldsSectionItem instanceof FieldsSectionText) { // text item
      FieldsSectionText fieldsSectionText = (FieldsSectionText) fieldsSectionItem;
      // Text items have no bound name, so the client id is synthesised. For example, section
      // "main" with item order 3 gives "page_main_outputText_3". The item order must be non-null.
      String fieldClientId = generateClientId(new StringBuilder("page_")
        .append(fieldsSection.getIdentityName()).append("_outputText_")
        .append(fieldsSectionText.getItemOrder().longValue()).toString());
      objField.setFieldClientId(fieldClientId);
      objField.setRenderAsHtml(Boolean.TRUE
          .equals(fieldsSectionText.getRenderAsHtml()));
      String textValue = fieldsSectionText.getTextValue();
      if (StringUtils.isNotBlank(textValue)) {
        String stringTextValue = getStringData(textValue);
        objField.setTextValue(stringTextValue);
      }
      objField.setTextValueExpression(fieldsSectionText
          .getTextValueExpression());
      objField.setFieldText(true);
      String outputStyleClass = fieldsSectionText.getStyleClass();
      objField.setOutputStyleClass(outputStyleClass);
    } else if (fieldsSectionItem instanceof FieldsSectionButton) { // button item
      FieldsSectionButton fieldsSectionButton = (FieldsSectionButton)fieldsSectionItem;
      Button button = fieldsSectionButton.getButton();
      ObjButton objButton = new ObjButton();
      
      Integer buttonWidth = fieldsSectionButton.getButtonWidth();
      if(buttonWidth != null)
        objButton.setButtonWidth(new StringBuilder()
            .append(buttonWidth.toString()).append("px").toString());

      Integer rowSpan = fieldsSectionButton.getRowSpan();
      if(rowSpan != null)
        objButton.setRowSpan(rowSpan.toString());
      Integer colSpan = fieldsSectionButton.getColSpan();
      if(colSpan != null)
        objButton.setColSpan(colSpan.toString());
        
      String buttonItemStyleClass = fieldsSectionButton.getStyleClass();
      if (StringUtils.isNotBlank(buttonItemStyleClass)) {
        // The button item style class goes on the field, not the button, and only when non-blank.
        objField.setButtonItemStyleClass(buttonItemStyleClass);
      }
      buildButton(objButton, button, onTheFly);
      objField.setObjButton(objButton);
      objField.setFieldButton(true);
    }
  }

  /**
   * Builds ObjField object from FieldsSectionInput.
   * 
   * @param objField
   * @param fieldsSection
   * @param fieldsSectionFieldItem
   */
  private void buildFieldsSectionField(ObjField objField,
      FieldsSection fieldsSection, FieldsSectionInput fieldsSectionFieldItem) {
    objField.setLabelColspan(fieldsSectionFieldItem.getLabelColSpan());
    objField.setLabelRowspan(fieldsSectionFieldItem.getLabelRowSpan());
    Boolean bHideLabel = fieldsSectionFieldItem.getIsHideLabel();
    boolean hideLabel = bHideLabel == null ? false : bHideLabel
        .booleanValue();
    objField.setHideLabel(hideLabel);
    Boolean bReadOnly = fieldsSectionFieldItem.getReadOnly();
    boolean readonly = bReadOnly == null ? false : bReadOnly.booleanValue();
    objField.setReadonly(readonly);
    String readOnlyExpression = fieldsSectionFieldItem.getReadOnlyExpression();
    objField.setReadonlyExpression(readOnlyExpression);
    String readOnlyResolver = fieldsSectionFieldItem.getReadOnlyResolver();
    objField.setReadOnlyResolver(readOnlyResolver);
    Boolean bRequired = fieldsSectionFieldItem.getRequired();
    boolean required = bRequired == null ? false : bRequired.booleanValue();
    objField.setRequired(required);
    String requiredExpression = fieldsSectionFieldItem.getRequiredExpression();
    objField.setRequiredExpression(requiredExpression);
    String requiredResolver = fieldsSectionFieldItem.getRequiredResolver();
    objField.setRequiredResolver(requiredResolver);
    Boolean bVisible = fieldsSectionFieldItem.getVisible();
    // visible defaults to true when unset; hideLabel, readonly and required default to false.
    boolean visible = bVisible == null ? true : bVisible.booleanValue();
    objField.setVisible(visible);
    String visibleExpression = fieldsSectionFieldItem.getVisibleExpression();
    objField.setVisibleExpression(visibleExpression);
    String visibleResolver = fieldsSectionFieldItem.getVisibleResolver();
    objField.setVisibleResolver(visibleResolver);
    
    Long fieldId = fieldsSectionFieldItem.getFieldId();
    String parentNodePath = fieldsSectionFieldItem
        .getParentNodePath();
    //build common attributes from data model
    PageDatamodelField dataModelField = findDataModelField(fieldId);

    objField.setBlankOptionTextProvider(dataModelField
        .getBlankOptionTextProvider());
    
    Boolean bNoBlankOption = dataModelField.getNoBlankOption();
    boolean noBlankOption = bNoBlankOption == null ? false : bNoBlankOption
        .booleanValue();
    objField.setNoBlankOption(noBlankOption);

    String fieldFullName = dataModelService.getFieldFullName(parentNodePath,
        fieldId.toString());
    objField.setFieldName(fieldFullName);

    String fieldClientId = generateClientId(fieldFullName);
    objField.setFieldClientId(fieldClientId);
    
    // Parent and child ids are built with this field's parentNodePath, so they name the linked
    // fields under the same node.
    PageDatamodelField parentDataModelField = dataModelField.getParentField();
    if (parentDataModelField != null) {
      Long parentDataModelFieldId = parentDataModelField.getFieldId();
      String parentDataModelFieldFullName = dataModelService
          .getFieldFullName(parentNodePath, parentDataModelFieldId
              .toString());
      String parentDataModelFieldClientId = generateClientId(
          parentDataModelFieldFullName);
      objField.setParentId(parentDataModelFieldClientId);
    }

    PageDatamodelField childDataModelField = dataModelField.getChildField();
    if (childDataModelField != null) {
      Long childDataModelFieldId = childDataModelField.getFieldId();
      String childDataModelFieldFullName = dataModelService
          .getFieldFullName(parentNodePath, childDataModelFieldId
              .toString());
      String childDataModelFieldClientId = generateClientId(
          childDataModelFieldFullName);
      objField.setChildId(childDataModelFieldClientId);
    }
    
    // Blank-option settings set above are set again inside buildFieldDetail with the same values.
    buildFieldDetail(objField, dataModelField, fieldsSection, parentNodePath);
  }

  /**
   * Builds the ObjField object from the following two objects:
   * <ol>
   * <li>PageDatamodelField, which describes the data filed of the page.
   * <li>FieldPageAttribute, which describes the page/field attributes.
   * </ol>
   * 
   * This method contains all business logic of converting values of the two
   * domain objects above into the match values in the object model for a page.
   * Therefore subclasses should delegate the building of detail fields of the
   * ObjField object to this method.
   * 
   * @param objField
   * @param dataModelField
   * @param pageSection
   * @param parentNodePath
   */
  protected void buildFieldDetail(ObjField objField,
      PageDatamodelField dataModelField, PageSection pageSection,
      String parentNodePath) {
    // Data-model values are applied first. The field-page attribute, when present, then overrides
    // them where its value is non-blank or non-null.
    objField.setRefComptType(dataModelField.getRefComptType());
    //build common attributes from data model
    objField.setBlankOptionTextProvider(dataModelField
        .getBlankOptionTextProvider());
    
    Boolean bNoBlankOption = dataModelField.getNoBlankOption();
    boolean noBlankOption = bNoBlankOption == null ? false : bNoBlankOption
        .booleanValue();
    objField.setNoBlankOption(noBlankOption);

    Boolean isAutoComplete = dataModelField.getIsAutoComplete();
    if(isAutoComplete != null && isAutoComplete){
      objField.setAutoComplete(true);
    }
    
    Boolean bMultiSelection = dataModelField.getMultiSelection();
    boolean multiSelection = bMultiSelection == null ? false : bMultiSelection
        .booleanValue();
    objField.setMultiSelection(multiSelection);

    Boolean bDisplayAsHarmonyCalendar = dataModelField.getDisplayAsHarmonyCalendar();
    boolean displayAsHarmonyCalendar = bDisplayAsHarmonyCalendar == null ? false : bDisplayAsHarmonyCalendar
        .booleanValue();
    objField.setDisplayAsHarmonyCalendar(displayAsHarmonyCalendar);
    
    Long specialRule = dataModelField.getSpecialRule();
    objField.setSpecialRule(specialRule);

    Long fieldId = dataModelField.getFieldId();
    Long pageId = pageSection.getPage().getPageId();
    
    // Looked up before the type check below, so a missing business field type still fails after
    // the lookup.
    FieldPageAttribute fieldAttribute = findFieldAttribute(fieldId, pageId, parentNodePath);

    Long businessFieldType = dataModelField.getBusinessFieldType();
    //businessFieldType is null
    if (businessFieldType == null) {
      throw new PageBuildingException(
          "The dataModel field must specify a business field type");
    }
    String fieldType = businessFieldType.toString();
    objField.setFieldType(fieldType);

    objField.setTableName(dataModelField.getTableName());

    objField.setForeignKey(dataModelField.getForeignKey());
    
    //build common attributes from data model
    Boolean password = dataModelField.getPassword();
    //password not null
    if (password != null) {
      objField.setPassword(password);
    }
    
    //build common attributes from data model
    Boolean validateRequest = dataModelField.getValidateRequest();
    //validateRequest not null
    if (validateRequest != null) {
      objField.setValidateRequest(validateRequest);
    }

    //build common attributes from data model
    String label = dataModelField.getLabel();
    //label is not blank
    if (StringUtils.isNotBlank(label)) {
      String txtLabel = getStringData(label);
      objField.setLabel(txtLabel);
    }
    //build common attributes from data model
    Boolean imeDisabled = dataModelField.getImeDisabled();
    //imeDisabled is not null
    if (imeDisabled != null) {
      objField.setImeDisabled(imeDisabled);
    }

    //build common attributes from data model
    Boolean optional = dataModelField.getOptional();
    //optional is not null
    if (optional != null) {
      objField.setOptional(optional);
    }

    //build common attributes from data model
    Boolean allowDecimals = dataModelField.getAllowDecimals();
    //allowDecimals is not null
    if (allowDecimals != null) {
      objField.setAllowDecimals(allowDecimals);
    }
    //build common attributes from data model
    Integer decimalPrecision = dataModelField.getDecimalPrecision();
    //decimalPrecision is not null
    if (decimalPrecision != null) {
      objField.setDecimalPrecision(decimalPrecision);
    }

    //build common attributes from data model
    Boolean allowNegative = dataModelField.getAllowNegative();
    //allowNegative is not null
    if (allowNegative != null) {
      objField.setAllowNegative(allowNegative);
    }

    //build common attributes from data model
    String helpText = dataModelField.getHelpText();
    //helpText is not blank
    if (StringUtils.isNotBlank(helpText)) {
      String txtHelpText = getStringData(helpText);
      objField.setHelpText(txtHelpText);
    }
    
    //build common attributes from data model
    String defaultValue = dataModelField.getDefaultValue();
    //defaultValue is not blank
    if (StringUtils.isNotBlank(defaultValue)) {
      objField.setDefaultValue(defaultValue);
    }

    Long displayType = dataModelField.getDisplayType();
    //displayType is not null
    if (displayType != null) {
      // For type "20" this display type can be replaced below by the attribute's display type.
      objField.setDisplayType(displayType.toString());
    }

    //build common attributes from data model
    objField.setWhereClause(dataModelField.getWhereClause());

    //build common attributes from data model
    objField.setMaxLength(dataModelField.getMaxLength());

    // Without a field-page attribute, the field keeps only the data-model values.
    if(fieldAttribute == null){
      return;
    }
    //override attributes from field page attribute.Top level attribute will override the bottom level.
    label = fieldAttribute.getLabel();
    //label is not blank
    if (StringUtils.isNotBlank(label)) {
      String txtLabel = getStringData(label);
      objField.setLabel(txtLabel);
    }
    
    defaultValue = fieldAttribute.getDefaultValue();
    //defaultValue is not blank
    if (StringUtils.isNotBlank(defaultValue)) {
      objField.setDefaultValue(defaultValue);
    }
    
    String prefixText = fieldAttribute.getPrefixText();
    //prefixText is not blank
    if (StringUtils.isNotBlank(prefixText)) {
      String txtPrefixText = getStringData(prefixText);
      objField.setPrefixText(txtPrefixText);
    }
    
    String appendentText = fieldAttribute.getAppendentText();
    //appendentText is not blank
    if (StringUtils.isNotBlank(appendentText)) {
      String txtAppendentText = getStringData(appendentText);
      objField.setAppendentText(txtAppendentText);
    }

    // Help text falls back to the data-model text when the attribute's is blank. When both are
    // blank the help text is cleared to null, unlike the other attributes, which are left as they
    // were.
    helpText = fieldAttribute.getHelpText();
    //if helpText from field page attribute is blank ,get helpText from data model filed
    if (StringUtils.isBlank(helpText)) {
      helpText = dataModelField.getHelpText();
    }
    //helpText is not blank
    if (StringUtils.isNotBlank(helpText)) {
      String txtHelpText = getStringData(helpText);
      objField.setHelpText(txtHelpText);
    }
    //if helpText is blank,set objField's text to null
    else{
      objField.setHelpText(null);
    }

    Boolean ajaxEnabled = fieldAttribute.getAjaxEnabled();
    //ajaxEnabled is not null
    if (ajaxEnabled != null) {
      objField.setAjaxEnabled(ajaxEnabled);
    }

    String onChangeListener = fieldAttribute.getOnChangeListener();
    //onChangeListener is not blank
    if (StringUtils.isNotBlank(onChangeListener)) {
      objField.setOnChangeListener(onChangeListener);
    }

    String onBlurListener = fieldAttribute.getOnBlurListener();
    //onBlurListener is not blank
    if (StringUtils.isNotBlank(onBlurListener)) {
      objField.setOnBlurListener(onBlurListener);
    } else{ //onBlurListener is blank
      // An explicit on-blur listener wins. Otherwise the listener id is mapped to its description
      // in the T_UIC_AVAILABLE_ON_BLUR_LISTEN code table.
      Long availableOnBlurListener = fieldAttribute.getAvailableOnBlurListener();
      if(availableOnBlurListener != null){
        onBlurListener = CodeTable.getCodeDesc(
              "T_UIC_AVAILABLE_ON_BLUR_LISTEN", String.valueOf(availableOnBlurListener));
        objField.setOnBlurListener(onBlurListener);
      }
    }

    String listenerParams = fieldAttribute.getParameters();
    //listenerParams is not blank
    if (StringUtils.isNotBlank(listenerParams)) {
      objField.setListenerParams(listenerParams);
    }

    String dataSource = fieldAttribute.getDataSource();
    //dataSource is not blank
    if (StringUtils.isNotBlank(dataSource)) {
      objField.setDataSource(dataSource);
    }

    String doBeforeLabel = fieldAttribute.getDoBeforeLabel();
    String doAfterLabel = fieldAttribute.getDoAfterLabel();
    String doBeforeInput = fieldAttribute.getDoBeforeInput();
    String doAfterInput = fieldAttribute.getDoAfterInput();
    //doBeforeLabel is not blank
    if (StringUtils.isNotBlank(doBeforeLabel)) {
      objField.setDoBeforeLabel(doBeforeLabel);
    }
      
    //doAfterLabel is not blank
    if (StringUtils.isNotBlank(doAfterLabel)) {
      objField.setDoAfterLabel(doAfterLabel);
    }

    //doBeforeInput is not blank
    if (StringUtils.isNotBlank(doBeforeInput)) {
      objField.setDoBeforeInput(doBeforeInput);
    }

    //doAfterInput is not blank
    if (StringUtils.isNotBlank(doAfterInput)) {
      objField.setDoAfterInput(doAfterInput);
    }

    Boolean linkEnabled = fieldAttribute.getLinkEnabled();
    //linkEnabled is not null
    if (linkEnabled != null) {
      objField.setLinkEnabled(linkEnabled);
    }

    Boolean linkAjaxEnabled = fieldAttribute.getLinkAjaxEnabled();
    //linkAjaxEnabled is not null
    if (linkAjaxEnabled != null) {
      objField.setLinkAjaxEnabled(linkAjaxEnabled);
    }

    String linkActionListener = fieldAttribute.getLinkActionListener();
    //linkActionListener is not blank
    if (StringUtils.isNotBlank(linkActionListener)) {
      objField.setLinkActionListener(linkActionListener);
    }

    String linkAction = fieldAttribute.getLinkAction();
    //linkAction is not blank
    if (StringUtils.isNotBlank(linkAction)) {
      objField.setLinkAction(linkAction);
    }

    //no width
    if(objField.getWidth()==null){
      Long width = fieldAttribute.getWidth();
      if (width != null) {
        objField.setWidth(width.toString() + "px");
      }
    }
    //no item width
    if(objField.getItemWidth()==null){
      Long columnWidth = fieldAttribute.getColumnWidth();
      if (columnWidth != null) {
        objField.setColumnWidth(columnWidth.toString() + "%");
      }
    }

    //singleSelectionAction
    String selectionAction = fieldAttribute.getSelectionAction();
    objField.setSelectionAction(selectionAction);

    //validate object: minLength, maxLength,minValue,maxValue,minDate,maxDate

    Long minLength = fieldAttribute.getMinLength();
    Long maxLength = fieldAttribute.getMaxLength();
    BigDecimal minValue = fieldAttribute.getMinValue();
    BigDecimal maxValue = fieldAttribute.getMaxValue();
    Date minDate = fieldAttribute.getMinDate();
    Date maxDate = fieldAttribute.getMaxDate();
    Date minDateTime = fieldAttribute.getMinDateTime();
    Date maxDateTime = fieldAttribute.getMaxDateTime();
    
    String minLengthErrorMsg = fieldAttribute.getMinLengthErrorMsg();
    // Only non-null message ids are resolved; null error messages are passed on as null.
    if (minLengthErrorMsg != null) {
      minLengthErrorMsg = getStringData(minLengthErrorMsg);
    }
    String maxLengthErrorMsg = fieldAttribute.getMaxLengthErrorMsg();
    if (maxLengthErrorMsg != null) {
      maxLengthErrorMsg = getStringData(maxLengthErrorMsg);
    }
    
    String minValueErrorMsg = fieldAttribute.getMinValueErrorMsg();
    if (minValueErrorMsg != null) {
      minValueErrorMsg = getStringData(minValueErrorMsg);
    }
    
    String maxValueErrorMsg = fieldAttribute.getMaxValueErrorMsg();
    if (maxValueErrorMsg != null) {
      maxValueErrorMsg = getStringData(maxValueErrorMsg);
    }
    
    objField.setMinLength(minLength);
    // Replaces the data-model max length set earlier when the attribute's value is non-null.
    if (maxLength != null)
      objField.setMaxLength(maxLength);
    
    if(minValue != null)
      objField.setMinValue(minValue.toString());
    
    if(maxValue != null)
      objField.setMaxValue(maxValue.toString());
    
    objField.setMinDate(minDate);
    objField.setMaxDate(maxDate);
    objField.setMinDateTime(minDateTime);
    objField.setMaxDateTime(maxDateTime);
    
    objField.setMinValueErrorMsg(minValueErrorMsg);
    objField.setMaxValueErrorMsg(maxValueErrorMsg);
    objField.setMinLengthErrorMsg(minLengthErrorMsg);
    objField.setMaxLengthErrorMsg(maxLengthErrorMsg);
    
    //build the setting of multiline text
    if ("2".equalsIgnoreCase(fieldType)) {
      Long rows = fieldAttribute.getMultilineTextRows();
      Long cols = fieldAttribute.getMultilineTextCols();
      //rows is not null
      if (rows != null) {
        objField.setRows(rows.toString());
      }
      //cols is not null
      if (cols != null) {
        objField.setCols(cols.toString());
      }
      //fieldType equal "4","21","22" or "12"
    } else if ("4".equalsIgnoreCase(fieldType)
        || "21".equalsIgnoreCase(fieldType)
        || "22".equalsIgnoreCase(fieldType)
        || "12".equalsIgnoreCase(fieldType)) {
      Long moneyCode = fieldAttribute.getMoneyCode();
      //moneyCode is not null
      if (moneyCode != null) {
        objField.setMoneyCode(moneyCode.toString());
      }
      //fieldType equal "20"
    } else if ("20".equalsIgnoreCase(fieldType)) {
      // The attribute's where clause replaces the data-model where clause set earlier, even when
      // null. Type "17" below does the same.
      objField.setWhereClause(fieldAttribute.getWhereClause());
      objField.setOrderBy(fieldAttribute.getOrderBy());
      Long codeTableDisplayType = fieldAttribute.getCodetableDisplayType();
      //build codetable display type
      //codeTableDisplayType is not null
      if (codeTableDisplayType != null) {
        objField.setDisplayType(codeTableDisplayType.toString());
      }

      //build the codetable layout type and item spacing
      Long layoutType = fieldAttribute.getLayoutType();
      //layoutType is not null
      if (layoutType != null) {
        objField.setLayoutType(layoutType.toString());
      }

      Long itemSpacing = fieldAttribute.getItemSpacing();
      //itemSpacing is not null
      if (itemSpacing != null) {
        objField.setItemSpacing(itemSpacing);
      }
      //fieldType equal "17"
    } else if("17".equalsIgnoreCase(fieldType)){
    	objField.setWhereClause(fieldAttribute.getWhereClause());
    }
  }

  /**
   * Finds the PageDatamodelField object of the specific field.
   * 
   * @param fieldId The unique identifier of the field to be searched for
   * @return The PageDatamodelField object.
   */
  PageDatamodelField findDataModelField(Long fieldId) {
    // May return null, and callers dereference the result directly.
    PageDatamodelField dataModelField = dataModelService.getPageDatamodelField(fieldId);
    return dataModelField;
  }

  /**
   * Finds the FieldPageAttribute object of the specific field.
   * 
   * @param fieldId The unique identifier of the field to be searched for
   * @param pageId The unique identifier of the Page to be searched for.
   * @param nodePath The effective node path of the field to be searched for.
   * @return The FieldPageAttribute object.
   */
  FieldPageAttribute findFieldAttribute(Long fieldId, Long pageId,
      String nodePath) {
    // Returns null when no page-specific attribute exists; callers then keep the data-model
    // values.
    FieldPageAttribute fieldAttribute = fieldAttributeService
        .getFieldPageAttribute(fieldId, pageId, nodePath);
    return fieldAttribute;
  }

  /**
   * Sorts FieldsSectionItem objects by the relative order .
   * 
   * @param fieldsSectionItems
   * @return list of fieldsSectionItems objects sorted by the order
   */
  List sortFieldsSectionItems(Set<FieldsSectionItem> fieldsSectionItems) {
    List<FieldsSectionItem> all = new ArrayList<FieldsSectionItem>(fieldsSectionItems);
    Collections.sort(all, new Comparator<FieldsSectionItem>() {
      public int compare(FieldsSectionItem o1, FieldsSectionItem o2) {
        // Item order must be non-null. Equal orders keep the set's iteration order.
        return (int) (o1.getItemOrder() - o2.getItemOrder());
      }
    });
    return all;
  }

  /**
   * Sorts HiddenSectionItem objects by the relative order .
   * 
   * @param hiddenSectionItems
   * @return list of hiddenSectionItems objects sorted by the order
   */
  List sortHiddenSectionItems(Set<HiddenSectionItem> hiddenSectionItems) {
    List<HiddenSectionItem> all = new ArrayList<HiddenSectionItem>(hiddenSectionItems);
    Collections.sort(all, new Comparator<HiddenSectionItem>() {
      public int compare(HiddenSectionItem o1, HiddenSectionItem o2) {
        return (int) (o1.getItemOrder() - o2.getItemOrder());
      }
    });
    return all;
  }

  /**
   * Builds the object model for ButtonsSection based on the ButtonsSection metadata.
   * 
   * @param objPage
   * @param buttonsSection
   * @param objButtonsSection
   */
  protected void buildButtonsSection(ObjPage objPage,
      
      ButtonsSection buttonsSection, ObjButtonsSection objButtonsSection) {
    Long buttonAlign = buttonsSection.getButtonAlign();
    //buttonAlign is not null
    if (buttonAlign != null) {
      objButtonsSection.setButtonAlign(buttonAlign.toString());
    }

    Set buttonsSectionItems = buttonsSection.getButtonsSectionItems();
    //buttonsSectionItems is not null,(buttonsSectionItem == button)
    if (buttonsSectionItems != null) {
      List<ButtonsSectionItem> sortedItems = sortButtonsSectionItems(buttonsSectionItems);
      for (Iterator it = sortedItems.iterator(); it.hasNext();) {
        ButtonsSectionItem item = (ButtonsSectionItem) it.next();
        Button button = item.getButton();
        ObjButton objButton = new ObjButton();
        buildButtonSectionItem(objButton, item);
        buildButton(objButton, button, objPage.isOnTheFly());
        objButtonsSection.getButtonList().add(objButton);
      }
    }
  }
  private void buildButtonSectionItem(ObjButton objButton, ButtonsSectionItem item){
    
    Integer buttonWidth = item.getButtonWidth();
    // For example, a button width of 80 gives "80px"; the left margin is formatted the same way.
    if(buttonWidth != null)
      objButton.setButtonWidth(new StringBuilder()
        .append(buttonWidth.toString()).append("px").toString());

    Integer marginLeft = item.getMarginLeft();
    if(marginLeft != null)
      objButton.setMarginLeft(new StringBuilder()
        .append(marginLeft.toString()).append("px").toString());
  }
  
  /**
   * Builds ObjButton object based on Button metadata.
   * 
   * @param objButton
   * @param button
   * @param onTheFly is creating page or dataset on-the-fly
   */
  protected void buildButton(ObjButton objButton, Button button, boolean onTheFly) {
    //buttonName value to button object
    objButton.setButtonName(button.getButtonName());
    //label value to button object
    String label = button.getLabel();
    if (StringUtils.isNotBlank(label)) {
      String txtLabel = getStringData(label);
      objButton.setLabel(txtLabel);
    }
    //action value to button object
    objButton.setAction(button.getAction());
    //actionListener value to button object
    objButton.setActionListener(button.getActionListener());
    //bindingTableEnabled not null
    Boolean bindingTableEnabled = button.getBindingTableEnabled();
    if (bindingTableEnabled != null) {
      objButton.setBindingTableEnabled(bindingTableEnabled);
    }
    //immediately not null
    Boolean immediately = button.getImmediately();
    if (immediately != null) {
      objButton.setImmediate(immediately);
    }
    //checkNullEnabled not null
    Boolean checkNullEnabled = button.getCheckNullEnabled();
    if (checkNullEnabled != null) {
      objButton.setCheckNullEnabled(checkNullEnabled);
    }
    objButton.setStyleClass(button.getStyleClass());
  	
  	Boolean selectionRequired = button.getSelectionRequired();
  	if(selectionRequired != null) {
  	    objButton.setSelectionRequired(selectionRequired);
  	}

    Boolean displayAsLink = button.getDisplayAsLink();
    if(displayAsLink != null){
    	objButton.setDisplayAsLink(displayAsLink);
    }
    
    //image
    objButton.setImage(button.getImage());
    objButton.setDisabledImage(button.getDisabledImage());
    //button tip
    String tip = button.getTip();
    objButton.setTip(tip);
    
    Boolean renderTipAsHtml = button.getRenderTipAsHtml();
    if (renderTipAsHtml != null) {
      objButton.setRenderTipAsHtml(renderTipAsHtml);
    }
    //behavior(submit,jsp dialog,modal dialog,js function)
    Long behaviorType = button.getBehaviorType();
    //behaviorType not null
    if (behaviorType != null) {
      // Behaviour codes "1", "3" and "4" force the HTML type to "button". Code "2" leaves the type
      // unchanged.
      String behaviorTypeValue = behaviorType.toString();
      objButton.setBehaviorType(behaviorTypeValue);
      //behaviorType=js function
      if ("4".equals(behaviorTypeValue)) {
        // The action listener is set again here with the same value already set above.
        objButton.setAjaxEnabled(true);
        objButton.setType("button");
        String actionListener = button.getActionListener();
        objButton.setActionListener(actionListener);
        //behaviorType=jsp dialog or modal dialog
      } else if ("1".equals(behaviorTypeValue)) {
        //set type is button
        objButton.setType("button");
        //set popup
        objButton.setPopupEnabled(true);
        //set modal dialog
        if(button.getModalDialogEnabled()!=null){
          // The modal flag is copied only when set; otherwise ObjButton's default applies.
          objButton.setModalDialogEnabled(button.getModalDialogEnabled());
        }
        Long windowWidth = button.getWindowWidth();
        //windowWidth is not null
        if (windowWidth != null) {
          objButton.setWindowWidth(windowWidth.intValue());
        }
        Long windowHeight = button.getWindowHeight();
        //windowHeight is not null
        if (windowHeight != null) {
          objButton.setWindowHeight(windowHeight.intValue());
        }
        //behaviorType=js code
      } else if ("3".equals(behaviorTypeValue)) {
        objButton.setType("button");
        String onClickJavascript = button.getOnClickJavascript();
        objButton.setOnClickJavaScript(onClickJavascript);
        //behaviorType=submit
      } else if ("2".equals(behaviorTypeValue)){
        // For on-the-fly pages, a submit button with an action type has the listener set above
        // replaced by the on-the-fly handler.
        if(onTheFly && button.getActionType()!=null){
          objButton.setActionListener("onTheFlyActionHandler.handle");
        }
      }
    }
  }

  /**
   * Sorts buttonsSectionItems by the order.
   * 
   * @param buttonsSectionItems
   * @return list sorted by the order
   */
  List<ButtonsSectionItem> sortButtonsSectionItems(
      Set<ButtonsSectionItem> buttonsSectionItems) {
    List<ButtonsSectionItem> all = new ArrayList<ButtonsSectionItem>(buttonsSectionItems);
    Collections.sort(all, new Comparator<ButtonsSectionItem>() {
      public int compare(ButtonsSectionItem item1, ButtonsSectionItem item2) {
        return (int) (item1.getItemOrder() - item2.getItemOrder());
      }
    });
    return all;
  }

  /**
   * Builds the object model for CustomSection based on the CustomSection metadata.
   * 
   * @param objPage
   * @param customSection
   * @param objCustomSection
   */
  protected void buildCustomSection(ObjPage objPage, CustomSection customSection,
      ObjCustomSection objCustomSection) {
    objCustomSection.setSectionName(customSection.getCustomSectionName());
  }

  private void setFieldIo(ObjField objField, String io) {
    // Codes other than "1" and "2" leave any io already set unchanged. This lets an item-level io
    // fall back to the section's io.
    if ("1".equals(io)) {
      objField.setIo("in");
    } else if ("2".equals(io)) {
      objField.setIo("out");
    }
  }

  /**
   * Builds the object model for RelatedListSection based on the RelatedListSection metadata.
   * 
   * @param objPage
   * @param relatedListSection
   * @param objRelatedListSection
   */
  protected void buildRelatedListSection(ObjPage objPage,
      RelatedListSection relatedListSection,
      ObjRelatedListSection objRelatedListSection) {

    String selectTextMsgId = relatedListSection.getSelectText();
    String selectText = null;
    if (selectTextMsgId != null) {
      // whether selectText is white space
      selectTextMsgId = StringUtils.replace(selectTextMsgId, " ", "");
      if(!"".equals(selectTextMsgId)) {
        // whether selectText is sbc blank
          String sbcBlank = SbcDbcConvertUtils.getSbcBlank();
          // Text made only of SBC blanks is kept as is, because the final replace below removes
          // only ordinary spaces. Any other text is looked up as a message id through
          // getLatestStringData, even outside preview mode.
          String temp = StringUtils.replace(selectTextMsgId, sbcBlank, "");
          if(!"".equals(temp)) {
              selectText = WebToolUtils.getLatestStringData(temp);
          }else{
            selectText = selectTextMsgId;
          }
      }else{
        selectText = selectTextMsgId;
      }
    }
    if (selectText == null)
    {
        selectText = "";
    }else{
        // Ordinary spaces are also removed from the resolved text. For example, a resolved "Select
        // All" is stored as "SelectAll".
        selectText = StringUtils.replace(selectText, " ", "");
    }
    objRelatedListSection.setSelectText(selectText);

    Boolean renderTitleAsHtml = relatedListSection.getRenderTitleAsHtml();
    //renderTitleAsHtml is not null
    if (renderTitleAsHtml != null) {
      objRelatedListSection.setRenderTitleAsHtml(renderTitleAsHtml);
    }
    
    String emptyText = null;
    //not in preview mode
    if (!(this instanceof PreviewModePageBuilder)) {
      // Outside preview mode the empty text is resolved through getLatestStringData, not through
      // getStringData as titles are. In preview mode it is used raw.
      String emptyTextMsgId = relatedListSection.getEmptyText();
      //emptyText is not blank
      if(StringUtils.isNotBlank(emptyTextMsgId)) {
        emptyText = WebToolUtils.getLatestStringData(emptyTextMsgId);
      }
    } else {//in preview mode
      emptyText = relatedListSection.getEmptyText();
    }
    objRelatedListSection.setEmptyText(emptyText);
    
    Boolean renderEmptyTextAsHtml = relatedListSection.getRenderEmptyTextAsHtml();
    //defaults to false when not set
    if (renderEmptyTextAsHtml == null) {
      renderEmptyTextAsHtml = false;
    }
    objRelatedListSection.setRenderEmptyTextAsHtml(renderEmptyTextAsHtml);
    
    Boolean renderColumnAsHtml = relatedListSection.getRenderColumnAsHtml();
    //defaults to false when not set
      if (renderColumnAsHtml == null) {
        renderColumnAsHtml = false;
      }
      objRelatedListSection.setRenderColumnAsHtml(renderColumnAsHtml);
    
//objRelatedListSection.listTitle <- realatedListSection.title
    String title = relatedListSection.getTitle();
    //title is not blank
    if (StringUtils.isNotBlank(title)) {
      String txtTitle = null;
      // In preview mode titles are shown raw instead of being resolved as message ids.
      if (!(this instanceof PreviewModePageBuilder)) {
        txtTitle = getStringData(title);
      } else {//in preview mode
        txtTitle = title;
      }
      objRelatedListSection.setListTitle(txtTitle);
    }
    Boolean collapsable = relatedListSection.getCollapsable();
    //collapsable is not null
    if (collapsable != null) {
      objRelatedListSection.setCollapsable(collapsable);
    }
//objRelatedListSection.datasetProvider(in controller) <- relatedListSection.dataSourceName(in fact it's the EL expression)
    String dataSourceNodePath = relatedListSection.getDataSourceNodePath();
    
    // Resolved in both modes, because listSectionId below is derived from it even when the
    // on-the-fly branch ignores it.
    String dataSourceName = dataModelService.getDataSourceName(dataSourceNodePath);
    //objPage.onTheFly is true
    if (objPage.isOnTheFly()) {
      String datasetProvider = relatedListSection.getDatasetProvider();
      // In on-the-fly mode the provider comes from the section itself. The preview dummy marker
      // gives null, blank gives "datasetHandler", and any other text is used as given.
      if ("PREVIEW_DUMMY_PROVIDER".equals(datasetProvider)) { // dummy provider
        objRelatedListSection.setDatasetProvider(null);
      }else if (StringUtils.isNotBlank(datasetProvider)) {
        objRelatedListSection.setDatasetProvider(datasetProvider);
      } else {
        objRelatedListSection
            .setDatasetProvider("datasetHandler");
      }
      //objPage.onTheFly is not true
    } else {
//objRelatedListSection.datasourceName <- relatedListSection.dataSourceName
      objRelatedListSection.setDatasetProvider(dataSourceName);
      objRelatedListSection.setDatasourceName(dataSourceName);
    }

    String fullNodePath = dataModelService.getNodeFullName(dataSourceNodePath);
    if(logger.isDebugEnabled())
      logger.debug("Build node path from data table ...");
    // StringUtils.removeEnd removes a trailing "[0]": "a.rows[0]" becomes "a.rows". The ".dummy"
    // suffix is appended so that buildNodePath, which cuts at the last '.', registers "a.rows"
    // itself.
    buildNodePath(objPage, new StringBuilder(String.valueOf(StringUtils.removeEnd(
       fullNodePath, "[0]"))).append(".dummy").toString());

//objRelatedListSection.listSectionId <- client id of the data source name
    String listSectionId = generateClientId(dataSourceName);
    // Must be set before the item loop, because each field's client id is prefixed with this list
    // section id.
    objRelatedListSection.setListSectionId(listSectionId);

    Long selectionType = relatedListSection.getSelectionType();
    //selectionType is not null
    if (selectionType != null) {
      objRelatedListSection.setSelectionType(selectionType.toString());
    }
    //singleSelectionAction
    String selectionAction = relatedListSection
        .getSelectionAction();
    objRelatedListSection.setSelectionAction(selectionAction);
    
    //selectionActionListenerLiteral
    String selectionActionListenerLiteral = relatedListSection
    .getSelectionActionListener();
    
    objRelatedListSection.setSelectionActionListenerLiteral(selectionActionListenerLiteral);

    Boolean autoSelection = relatedListSection.getAutoSelection();
    //autoSelection is not null
    if (autoSelection != null) {
      objRelatedListSection.setAutoSelection(autoSelection);
    }

    Boolean editable = relatedListSection.getEditable();
    //editable is not null
    if (editable != null) {
      objRelatedListSection.setEditable(editable);
    }

    Boolean showPagination = relatedListSection.getShowPagination();
    Long rowNumber = relatedListSection.getRowNumber();
    //showPagination is not null
    if (showPagination != null) {
        objRelatedListSection.setShowPagination(showPagination);
        //rowNumber is not null
        if(rowNumber != null)
          objRelatedListSection.setRowNumber(rowNumber.intValue());
        //showPagination is null
      } else {
        objRelatedListSection.setRowNumber(0);
      }
    
    Boolean showRowIndex = relatedListSection.getShowRowIndex();
    if (showRowIndex != null) {
      objRelatedListSection.setShowRowIndex(showRowIndex);
    }
    
    ListSectionItem sortItem = relatedListSection.getSortListItem();
    Boolean sortAscending = relatedListSection.getSortAscending();
    
    Set listSectionItems = relatedListSection.getListSectionItems();
    //listSectionItems is not null
    if (listSectionItems != null) {
      List<ListSectionItem> sortedItems = sortListSectionItems(listSectionItems);
      for (Iterator it = sortedItems.iterator(); it.hasNext();) {
        ListSectionItem listSectionItem = (ListSectionItem) it.next();
        Long fieldId = listSectionItem.getFieldId();
        Long ioType = listSectionItem.getIoType();
        // List columns default to io code "2" (out) when the item has no io type.
        String io = ioType != null ? ioType.toString() : "2";
        String parentNodePath = listSectionItem.getParentNodePath();
        Boolean bRequired = listSectionItem.getRequired();
        boolean required = bRequired != null ? bRequired.booleanValue() : false;
        
        Boolean bSortEnabled = listSectionItem.getSortEnabled();
        boolean sortEnabled = bSortEnabled != null ? bSortEnabled.booleanValue() : false;

        PageDatamodelField dataModelField = findDataModelField(fieldId);
        //objField <-> an instance of ObjField
        ObjField objField = new ObjField();

        //objField.blankOptionTextProvider <- dataModeField.blankOptionTextProvider
        objField.setBlankOptionTextProvider(dataModelField
            .getBlankOptionTextProvider());
        
        Boolean bNoBlankOption = dataModelField.getNoBlankOption();
        boolean noBlankOption = bNoBlankOption == null ? false : bNoBlankOption
            .booleanValue();
        objField.setNoBlankOption(noBlankOption);

        //fieldFullName <- dataSourceNodePath + fieldId
        String fieldFullName = dataModelService
            .getListFieldFullName(parentNodePath, fieldId
                .toString(), dataSourceNodePath);
        
        Integer itemWidth = listSectionItem.getItemWidth();
        if(itemWidth != null)
          objField.setItemWidth(new StringBuilder()
            .append(itemWidth.toString()).append("%").toString());
        
        Integer inputWidth = listSectionItem.getInputWidth();
        if(inputWidth != null)
          objField.setWidth(new StringBuilder()
            .append(inputWidth.toString()).append("px").toString());
        
        Long titleAlignment = listSectionItem.getTitleAlignment();
        if(titleAlignment != null)
          objField.setTitleAlignment(titleAlignment);
        
        Long columnAlignment = listSectionItem.getColumnAlignment();
        if(columnAlignment != null)
          objField.setColumnAlignment(columnAlignment);
        //objField.fieldName <- fieldFullName
        objField.setFieldName(fieldFullName);

        //objField.required <- required
        objField.setRequired(required);

        objField.setSortEnabled(sortEnabled);
        //objField.fieldId
        String fieldClientId = generateClientId(new StringBuilder()
          .append(objRelatedListSection.getListSectionId()).append("_")
          .append(fieldFullName).toString());
        objField.setFieldClientId(fieldClientId);
        setFieldIo(objField, io);
        //buildFieldDetail <-> build detail attributes for objField object
        buildFieldDetail(objField, dataModelField, relatedListSection, parentNodePath);
        //listSection by field
        if(sortItem != null && fieldId.equals(sortItem.getFieldId())) {
            objRelatedListSection.setSortColumn(objField.getFieldName());
            // sortAscending must be non-null whenever the sort item matches a listed field; it is
            // unboxed here. The sort column is stored as the field's full name, not its id.
            objRelatedListSection.setSortAscending(Boolean.valueOf(sortAscending.booleanValue()));
        }
        //add field into the list field object
        objRelatedListSection.getFieldList().add(objField);
      }
    }
    
    //buttons
    Set listSectionButtons = relatedListSection.getButtonsSectionItems();
    //listSectionButtons is not null
    if (listSectionButtons != null) {
      List sortedButtons = sortButtonsSectionItems(listSectionButtons);
      for (Iterator it = sortedButtons.iterator(); it.hasNext();) {
        ButtonsSectionItem item = (ButtonsSectionItem) it.next();
        Button button = item.getButton();
        ObjButton objButton = new ObjButton();
        buildButtonSectionItem(objButton, item);
        buildButton(objButton, button, objPage.isOnTheFly());
        objRelatedListSection.getButtonList().add(objButton);
      }
    }

    String complexHeader = relatedListSection.getComplexHeader();
    //complexHeader is not blank
    if (StringUtils.isNotBlank(complexHeader)) {
      // Must run after the fields, buttons, selection type and select text are set on the section,
      // because generateHeader counts and names its columns from them.
      List<ObjRelatedListSection.HeaderCell> headerCells = generateHeader(complexHeader, objRelatedListSection);
      objRelatedListSection.setHeaderCells(headerCells);
    }
  }

  private String getStringData(String msgId) {
    // Preview mode reads the latest message text; normal mode goes through
    // WebToolUtils.getStringData. Every label, title and help text passes through here.
    if (this instanceof PreviewModePageBuilder) {
      return WebToolUtils.getLatestStringData(msgId);
    } else {
      return WebToolUtils.getStringData(msgId);
    }
  }

  List<ListSectionItem> sortListSectionItems(Set<ListSectionItem> listSectionItems) {
    List<ListSectionItem> all = new ArrayList<ListSectionItem>(listSectionItems);
    Collections.sort(all, new Comparator<ListSectionItem>() {
      public int compare(ListSectionItem item1, ListSectionItem item2) {
        return (int) (item1.getItemOrder() - item2.getItemOrder());
      }
    });
    return all;
  }
  
  /**
   * build node path from fieldId
   */
  private void buildNodePath(ObjPage objPage, String nodePath) {
    if(logger.isDebugEnabled())
      logger.debug(new StringBuilder("Node path of field: ")
          .append(nodePath).toString());
    //返回该字符串中最后出现点的索引，-1 表示在此字符实例中没有发生该点 
    //去掉"."以及跟在"."后面的字符
    String fullNodePath = nodePath.substring(0, nodePath.lastIndexOf('.'));
    objPage.updatePageNodePath(fullNodePath);
    //将指定的节点路径添加到可访问的节点路径的列表中
    objPage.updateAccessibleNodePath(fullNodePath);
  }
  
  /**
   * generate column group information
   * @param complexHeader
   * @param listSection
   * @return the header cells, or null if there are none
   */
  private List<ObjRelatedListSection.HeaderCell> generateHeader(String complexHeader, ObjRelatedListSection listSection) {
    // field name -> column index
    Map<String,Integer> fieldMap = new HashMap<String,Integer>();
    List<ObjRelatedListSection.HeaderCell> cells = new ArrayList<ObjRelatedListSection.HeaderCell>();
    List<String> allFieldNames = new ArrayList<String>();
    
    List<ObjField> fieldList = listSection.getFieldList();
    Map<String, ObjField> reverseMap = new HashMap<String , ObjField>();
    
    String selectText = listSection.getSelectText();

    // i counts every rendered column, including the optional row-index, selection and actions
    // columns. j walks only the field list.
    int i = 0;
    int j = 0;

    if(listSection.isShowRowIndex()) {    
       i++; 
       // The row-index column has an empty name, so it can never match a group rule.
       allFieldNames.add("");
    }
    
    if (listSection.getSelectionType() != null) {
      i++;
      if(StringUtils.isNotBlank(selectText)){
        allFieldNames.add(selectText);
      }else{
        allFieldNames.add(JSFHelper.getResource("select"));
      }
    }
    
    while (j < fieldList.size()) {
      String fieldName = fieldList.get(j).getFieldName();
      reverseMap.put(fieldName, fieldList.get(j));
      fieldMap.put(fieldName, i);
      allFieldNames.add(fieldName);
      j++;
      i++;
    }

    if (listSection.getButtonListSize() > 0) {
      i++;
      allFieldNames.add(JSFHelper.getResource("actions"));
    }

    //field name -> group name
    Map<String,String> groupMapping = new HashMap<String,String>();
    //group name -> colspan
    Map<String,Integer> colspanMap = new HashMap<String, Integer>();
    
    // complexHeader is a ';'-separated list of rules. Entries that do not match the group syntax
    // are skipped.
    String[] groupRules = complexHeader.split(";");
    for (String rule : groupRules) {
      List<String> groupRule = parseRule(StringUtils.trim(rule));
      if (groupRule == null) {
        continue;
      }
      int k = groupRule.size();
      String grouper = groupRule.get(k - 1);
      // The colspan is the number of names this rule actually groups. A later rule with the same
      // group name that groups any field replaces this colspan.
      for (int j1 = 0; j1 < k - 1; j1++) {
        String fieldName = groupRule.get(j1);
        // An unknown field name, or a field already claimed by an earlier rule, ends this rule.
        // The fields after it stay ungrouped, and earlier rules always win.
        if (!fieldMap.containsKey(fieldName)) {
          break;
        }

        if (groupMapping.containsKey(fieldName)) {
          // grouping rule conflict
          break;
        }

        groupMapping.put(fieldName, grouper);
        colspanMap.put(grouper, j1 + 1);
      }
    }

    //draw table header
    //the column names are repeated once per header row
    List<String> matrix = new ArrayList<String>();
    matrix.addAll(allFieldNames);
    matrix.addAll(allFieldNames);
    int level = 1;
    
    ObjRelatedListSection.HeaderCell cell = null;
    
    // Walks both header rows in one pass: indexes 0..i-1 are the upper row and i..2i-1 the lower
    // row. For example, with a row index, a selection column, fields A, B, C, some buttons and the
    // rule "group(A,B) to (G)", allFieldNames is ["", select, A, B, C, actions] and i is 6. The
    // upper row gets "" (rowspan 2), select (rowspan 2), G (colspan 2), C (rowspan 2) and actions
    // (rowspan 2). The lower row gets only A and B, at column indexes 2 and 3.
    for (int j1 = 0; j1 < i * 2; j1++) {
      if (j1 >= i) {
        level = 2;
      }
      String fieldName = matrix.get(j1);
      // Only fields named in a parsed group rule get a cell in the lower row. Every other column
      // appears once, in the upper row, with rowspan 2.
      if (groupMapping.containsKey(fieldName)) { //this cell is a group header
        if (level == 1) {
          String grouper = groupMapping.get(fieldName);
          int colspan = colspanMap.get(grouper);
          cell = listSection.new HeaderCell();
          cell.setColspan(colspan);
          cell.setTitle(grouper);
          cells.add(cell);
          // Skips the other grouped columns of this group in the upper row. This assumes the
          // grouped fields sit next to each other in the field list, starting with the first one
          // met.
          j1 += colspan - 1;
        } else {
          cell = listSection.new HeaderCell();
          // Column index is found by name in allFieldNames, so it counts the row-index and
          // selection columns that come before the fields.
          int idx = allFieldNames.indexOf(fieldName);
          cell.setColumnIndex(idx);
          if (fieldMap.containsKey(fieldName)) {
            ObjField f = reverseMap.get(fieldName);
            cell.setTitle(f.getLabel());
            boolean sortable = f.isSortEnabled();
            if(sortable){
              cell.setSortable(sortable);
              cell.setColumnName(fieldName);
            }
          } else {
            cell.setTitle(fieldName);
          }
          cells.add(cell);
        }
      } else {
        //this cell is a row header
        if (level == 1) {
          cell = listSection.new HeaderCell();
          cell.setRowspan(2);
          int idx = allFieldNames.indexOf(fieldName);
          cell.setColumnIndex(idx);
          if (fieldMap.containsKey(fieldName)) {
            ObjField f = reverseMap.get(fieldName);
            cell.setTitle(f.getLabel());
            boolean sortable = f.isSortEnabled();
            if(sortable){
              cell.setSortable(sortable);
              cell.setColumnName(fieldName);
            }
          } else {
            cell.setTitle(fieldName);
          }
          cells.add(cell);
        }
      }
    }

    // Gives null rather than an empty list when there are no columns at all, for example no
    // fields, no row index, no selection and no buttons.
    return cells.size() > 0 ? cells : null;
  }
  /**
   * parse group filed
   * @param rule
   * @return the grouped column names followed by the group name, or null if the rule does not match
   */
  private static List<String> parseRule(String rule) {
    // Matches "group(<names>) to (<group>)", with any whitespace around "to". For example,
    // "group(A, B) to (Total)" gives [A, B, Total]. Column names are stripped, but the group name
    // is kept as written.
    String s = "^group\\((.+)\\)\\s*to\\s*\\((.+)\\)$";
    java.util.regex.Pattern pattern = java.util.regex.Pattern.compile(s);
    java.util.regex.Matcher matcher = pattern.matcher(rule);
    if (matcher.matches()) {
      List<String> parsedRule = new ArrayList<String>();
      String colStr = matcher.group(1);
      String colGroup = matcher.group(2);
      String[] cols = colStr.split(",");
      cols = StringUtils.stripAll(cols);
      parsedRule.addAll(Arrays.asList(cols));
      parsedRule.add(colGroup);
      return parsedRule;
    }
    // Any text that does not match the whole pattern gives null, and the caller skips that rule.
    return null;
  }
}
