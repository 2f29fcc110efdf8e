package com.ralvafen.pub.uic.engine;

import com.ralvafen.facesone.context.DataContext;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * <p>
 * Object which holds all the data needed for an UI-Center page. The same 
 * object is needed by the engine as well as the modeler (the UIC modeler 
 * is a visual tool that allows to graphically model pages).
 * </p>
 */
public class ObjPage implements Serializable {
	private static final long serialVersionUID = -7150301512473111111L;
	private static final String DEFAULT_SKIN = "default_skin";
	private static final String CURRENT_SKIN = "current_skin";
	private static final boolean DEFAULT_CLIENT_VALIDATION = true;
	private static final boolean DEFAULT_ON_THE_FLY = false;

	//use to determine building the on the fly page
	private boolean onTheFly;
	//whether the node paths are still being collected for this page
	private boolean buildNodePath;
	//holds the page path
	private String pageNodePath;
	//holds all the service and customize's page's path to generate the treeNode
	private Set<String> accessibleNodePath;
	

	private String pageId;
	private String namespace;
	private String pageName;
	private String pageTitle;
	private String dataModelName;

	private String importedJavaScript;
	private String importedStyleClass;
	
	/**
	 * Until setSkin is called, "default_skin" is returned unless DataContext supplies another
	 * skin.
	 */
	private String skin = DEFAULT_SKIN;
	private String style;
	private String styleClass;
	
	private boolean clientValidation = DEFAULT_CLIENT_VALIDATION;
	private ObjPageLayout pageLayout;
	private List<ObjPageSection> pageSectionList;

	
	private String pageDescription;
	private String namingPrefix;

	public ObjPage() {
		super();
		onTheFly = DEFAULT_ON_THE_FLY;
		// Node paths are collected from the start. updatePageNodePath turns this off permanently
		// once two paths disagree at their first element.
		buildNodePath = true;
	}
	
	public String getPageId(){
		return this.pageId;
	}
	
	public void setPageId(String pageId){
		this.pageId = pageId;
	}
	
	public String getNamespace(){
		return this.namespace;
	}
	
	public void setNamespace(String namespace){
		this.namespace = namespace;
	}
	
	public String getPageName(){
		return this.pageName;
	}
	
	public void setPageName(String pageName){
		this.pageName = pageName;
	}
	
	public String getPageTitle(){
		return this.pageTitle;
	}
	
	public void setPageTitle(String pageTitle){
		this.pageTitle = pageTitle;
	}
	
	/**
	 * @return Returns the dataModelName.
	 */
	public String getDataModelName() {
		return dataModelName;
	}
	/**
	 * @param dataModelName The dataModelName to set.
	 */
	public void setDataModelName(String dataModelName) {
		this.dataModelName = dataModelName;
	}
	
	public String getPageNodePath(){
		return this.pageNodePath;
	}
	
	public void setPageNodePath(String nodePath){
		this.pageNodePath = nodePath;
	}
	
	/**
	 * This is null until updateAccessibleNodePath first adds a path, and null again after
	 * collection stops.
	 */
	public Set<String> getAccessNodePath(){
		return this.accessibleNodePath;
	}
	
	public void setAccessNodePath(Set<String> accessNodePath){
		this.accessibleNodePath = accessNodePath;
	}
	
	public String getImportedJavaScript(){
		return this.importedJavaScript;
	}
	
	public void setImportedJavaScript(String javaScript){
		this.importedJavaScript = javaScript;
	}
	
	public String getImportedStyleClass(){
		return this.importedStyleClass;
	}

    /**
     * If hasn't set any style class, it return an empty list
     * 
     * @return List
     */
	public List getCssList(){
		// A new list is built on every call, so changes to it are not kept. Example: "a.css;b.css"
		// gives [a.css, b.css]. Empty segments from ";;" are dropped, and tokens are not trimmed.
		List<String> cssList = new ArrayList<String>();
		if(StringUtils.isNotBlank(importedStyleClass)){
			StringTokenizer token = new StringTokenizer(importedStyleClass,";");
			while(token.hasMoreTokens()){
				String res = token.nextToken();
				cssList.add(res);
			}
			return cssList;
		}
		
		return cssList;
		
	}

	public void setImportedStyleClass(String styleClass){
		this.importedStyleClass = styleClass;
	}
	
	/**
	 * @return Returns the pageSections.
	 */
	public List<ObjPageSection>getPageSectionList() {
		if(this.pageSectionList == null){
			this.pageSectionList = new ArrayList<ObjPageSection>();
		}
		return pageSectionList;
	}
	/**
	 * @param pageSectionList The pageSections to set.
	 */
	public void setPageSectionList(List<ObjPageSection> pageSectionList) {
		// The first call takes the given list itself. Later calls append to it instead of
		// replacing it.
		if(this.pageSectionList == null){
			this.pageSectionList = pageSectionList;
		}else{
			this.pageSectionList.addAll(pageSectionList);			
		}
	}
	
	/**
	 * Returns the skin stored in the DataContext under the current skin key,
	 * if it is set; otherwise the configured skin is returned.
	 * @return Returns the skin.
	 */
	public String getSkin() {
		// DataContext is read on every call, so the result can change without setSkin. The stored
		// value must be a String, and a blank one falls back to the field.
		String currentSkin = (String) DataContext.get(CURRENT_SKIN);
		if (StringUtils.isNotBlank(currentSkin)) {
			return currentSkin;
		}
		return skin;
	}
	/**
	 * @param skin The skin to set.
	 */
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
	
	/**
	 * @return Returns the clientValidation.
	 */
	public boolean isClientValidation() {
		return clientValidation;
	}
	/**
	 * @param clientValidation The clientValidation to set.
	 */
	public void setClientValidation(boolean clientValidation) {
		this.clientValidation = clientValidation;
	}
	
	
	/**
	 * @return Returns the pageLayout.
	 */
	public ObjPageLayout getPageLayout() {
		return pageLayout;
	}
	/**
	 * @param pageLayout The pageLayout to set.
	 */
	public void setPageLayout(ObjPageLayout pageLayout) {
		this.pageLayout = pageLayout;
	}
	
	
	/**
	 * Pages are compared by page name only.
	 */
	@Override
	public boolean equals(Object o){
		if(!(o instanceof ObjPage)){
			return false;
		}
		
		ObjPage page = (ObjPage)o;
		return StringUtils.equals(page.getPageName(), this.pageName);
	}
	
	@Override
	public int hashCode(){
		return new HashCodeBuilder().append(this.pageName).toHashCode();
	}
	
	/**
	 * Assume that the passed nodePath is the following format, "pageName1.serviceName1.pageName2"
	 * @param nodePath
	 * 
	 * Update the nodePath individually, for example
	 * 		we have the ObjPage1, with pageNodePath of "pageA"
	 * 		we then call this method having @param nodePath = pageA
	 * 		then we should get the pageNodePath to "pageA"
	 * 
	 * 		we call this again having @param nodePath = pageB.serviceB.pageC
	 * 		we then identifier that the pageA is not the correct path for this page
	 * 		we then reset @field pageNodePath to null and stop building node paths
	 */
	public void updatePageNodePath(String nodePath){
		// Once collection has stopped, every later path is ignored and pageNodePath stays null.
		if(!this.buildNodePath){
			return;
		}
		
		// The first path seen is taken whole, with no trimming.
		if(this.pageNodePath == null){
			setPageNodePath(nodePath);
		}else{
			String newPath [] = StringUtils.split(nodePath, '.');
			String oldPath [] = StringUtils.split(this.getPageNodePath(), '.');

			// Paths that share a first element shrink to their common leading elements. Example:
			// stored "pageA.s1.pageB" with new "pageA.s1.pageC" gives "pageA.s1", and new "pageA"
			// then gives "pageA".
			if(newPath[0].equals(oldPath[0])){
				int min = Math.min(newPath.length, oldPath.length);
				List<String> path = new ArrayList<String>();
				for(int i = 0;i<min;i++){
					if(!newPath[i].equals(oldPath[i])){
						break;
					}
					path.add(newPath[i]);
				}
				String pageNodePath = StringUtils.join(path.toArray(), '.');
				setPageNodePath(pageNodePath);
			}else{
				// The first elements differ, so collection stops for good. The page path becomes
				// null and the accessible set is emptied and dropped.
				this.buildNodePath = false;
				this.pageNodePath = null;
				if(this.accessibleNodePath != null){
					this.accessibleNodePath.clear();
				}
				this.accessibleNodePath = null;
			}
		}
		
	}
	
    /**
     * Puts the passed nodePath into the set of accessibleNodePath,
     * in order to generating the edges in Tree
     * @param nodePath
     */
    public void updateAccessibleNodePath(String nodePath){
		// Paths are ignored once collection has stopped. The set is created on the first add, and
		// repeated paths collapse into one entry.
		if(this.buildNodePath){
			if(this.accessibleNodePath == null){
				this.accessibleNodePath = new HashSet<String>();
			}
			
			this.accessibleNodePath.add(nodePath);
		}
		
	}
	public boolean isOnTheFly() {
		return onTheFly;
	}
	public void setOnTheFly(boolean onTheFly) {
		this.onTheFly = onTheFly;
	}
	public String getPageDescription() {
		return pageDescription;
	}
	public void setPageDescription(String pageDescription) {
		this.pageDescription = pageDescription;
	}
    /**
     * @return namingPrefix
     */
    public String getNamingPrefix() {
        return namingPrefix;
    }
    /**
     * @param namingPrefix
     */
    public void setNamingPrefix(String namingPrefix) {
        this.namingPrefix = namingPrefix;
    }
}
