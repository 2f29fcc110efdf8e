/*
 * Holds the metadata of one page: its name and namespace, type and configuration mode, title,
 * creator and timestamps, imported scripts and style settings. It also links to the page's data
 * model, its Layout, and sets of buttons, sections and field attributes. Three constructors fill
 * different subsets of these, and setters supply the remaining values. Accessors store and return
 * references directly, so collections and dates passed in or read out are shared with the caller
 * rather than copied.
 */
package com.ralvafen.pub.uic.metadata.model;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

import org.apache.commons.lang.builder.ToStringBuilder;

public class Page implements Serializable{
    
    
    
    /**
     * No constructor sets this; only setPageId assigns it, and toString reports it alone.
     */
    private Long pageId;
    private Long configurationMode;  
    private String pageName;
    private Long pageNameSpace;  
    private Long pageType;  
    private String pageTitle;
    private Long createBy;
    /**
     * Date is mutable and the getters return this same object, so changing the returned value
     * changes the page's stored time.
     */
    private Date createTm;
    private Date updateTm;
    private String description;
    /**
     * Stored as a plain string; this class neither parses nor loads it.
     */
    private String importedJavaScript; 
    private String importedStyleClass; 
    private String skin; 
    private String style; 
    private String styleClass; 
    private PageDatamodel pageDatamodel;
    /**
     * LayoutCell also points back to its Layout; nothing here keeps these links in step.
     */
    private Layout layout; 
    /**
     * Raw Sets, so nothing at compile time limits what elements they hold; the getters return
     * these same instances.
     */
    private Set buttons; 
    private Set pageSections; 
    private Set fieldPageAttributes;
    /**
     * Like pageId, these three fields are outside every constructor and stay null until their
     * setters run.
     */
    private Long skinDefinitionId;
    private Long pageVersion;
    private Long partitionType;
   
    
    /**
     * Sets nineteen fields in parameter order; pageId, skinDefinitionId, pageVersion and
     * partitionType are left null.
     */
    public Page(Long configurationMode, String pageName, Long pageNameSpace, Long pageType,
        String pageTitle, Long createBy, Date createTm, Date updateTm,String description,
        String importedJavaScript, String importedStyleClass, String skin, String style,
        String styleClass, PageDatamodel pageDatamodel, Layout layout, Set buttons,
        Set pageSections, Set fieldPageAttributes) {
        super();
        this.configurationMode = configurationMode;
        this.pageName = pageName;
        this.pageNameSpace = pageNameSpace;
        this.pageType = pageType;
        this.pageTitle = pageTitle;
        this.createBy = createBy;
        this.createTm = createTm;
        this.updateTm = updateTm;
        this.description = description;
        this.importedJavaScript = importedJavaScript;
        this.importedStyleClass = importedStyleClass;
        this.skin = skin;
        this.style = style;
        this.styleClass = styleClass;
        this.pageDatamodel = pageDatamodel;
        this.layout = layout;
        this.buttons = buttons;
        this.pageSections = pageSections;
        this.fieldPageAttributes = fieldPageAttributes;
    }
    
    /**
     * Leaves every field null, so the caller fills the page through setters.
     */
    public Page() {
        super();
    }
    
    /**
     * Sets only the namespace and the three collections; name, title, layout and every other field
     * stay null until set.
     */
    public Page(Long pageNameSpace, Set buttons, Set pageSections, Set fieldPageAttributes) {
        super();
        this.pageNameSpace = pageNameSpace;
        this.buttons = buttons;
        this.pageSections = pageSections;
        this.fieldPageAttributes = fieldPageAttributes;
    }    

    public Layout getLayout() {
        return layout;
    }

    public void setLayout(Layout layout) {
        this.layout = layout;
    }

    public Long getPageId() {
        return pageId;
    }
    
    public void setPageId(Long pageId) {
        this.pageId = pageId;
    }
    
    public Long getConfigurationMode() {
        return configurationMode;
    }
    
    public void setConfigurationMode(Long configurationMode) {
        this.configurationMode = configurationMode;
    }
    
    public String getPageName() {
        return pageName;
    }
    
    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public Long getPageNameSpace() {
        return pageNameSpace;
    }

    public void setPageNameSpace(Long pageNameSpace) {
        this.pageNameSpace = pageNameSpace;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public Long getCreateBy() {
        return createBy;
    }

    public void setCreateBy(Long createBy) {
        this.createBy = createBy;
    }

    public Date getCreateTm() {
        return createTm;
    }

    public void setCreateTm(Date createTm) {
        this.createTm = createTm;
    }

    public Date getUpdateTm() {
        return updateTm;
    }

    public void setUpdateTm(Date updateTm) {
        this.updateTm = updateTm;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImportedJavaScript() {
        return importedJavaScript;
    }

    public void setImportedJavaScript(String importedJavaScript) {
        this.importedJavaScript = importedJavaScript;
    }

    public String getImportedStyleClass() {
        return importedStyleClass;
    }

    public void setImportedStyleClass(String importedStyleClass) {
        this.importedStyleClass = importedStyleClass;
    }

    /**
     * skin holds a string while skinDefinitionId holds a separate numeric id; this class does not
     * derive either one from the other.
     */
    public String getSkin() {
        return skin;
    }

    public void setSkin(String skin) {
        this.skin = skin;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getStyleClass() {
        return styleClass;
    }

    public void setStyleClass(String styleClass) {
        this.styleClass = styleClass;
    }

    public PageDatamodel getPageDatamodel() {
        return pageDatamodel;
    }

    public void setPageDatamodel(PageDatamodel pageDatamodel) {
        this.pageDatamodel = pageDatamodel;
    }

    public Set getButtons() {
        return buttons;
    }

    public void setButtons(Set buttons) {
        this.buttons = buttons;
    }

    public Set getPageSections() {
        return pageSections;
    }

    public void setPageSections(Set pageSections) {
        this.pageSections = pageSections;
    }

    public Set getFieldPageAttributes() {
        return fieldPageAttributes;
    }

    public void setFieldPageAttributes(Set fieldPageAttributes) {
        this.fieldPageAttributes = fieldPageAttributes;
    }    

    public Long getPageType() {
        return pageType;
    }

    public void setPageType(Long pageType) {
        this.pageType = pageType;
    }

    public Long getSkinDefinitionId()
    {
        return skinDefinitionId;
    }

    public void setSkinDefinitionId(Long skinDefinitionId)
    {
        this.skinDefinitionId = skinDefinitionId;
    }

    /**
     * Only stored; nothing here increases it when the page changes.
     */
    public Long getPageVersion() {
        return pageVersion;
    }

    public void setPageVersion(Long pageVersion) {
        this.pageVersion = pageVersion;
    }

    public Long getPartitionType()
    {
        return partitionType;
    }

    public void setPartitionType(Long partitionType)
    {
        this.partitionType = partitionType;
    }

    /**
     * Prints only pageId, so the large child collections are never walked and a page shows as
     * ...Page@hash[pageId=3].
     */
    public String toString() {
        return new ToStringBuilder(this).append("pageId", getPageId()).toString();
    }

}
