/*
 * A JSF backing bean that lets a user create, view, edit, clone and delete UI page definitions and
 * their versions, pick a skin for a page, and move or copy pages between a free area and a
 * protected area. The `page` field is the page on screen: most actions load it by `pageId` or from
 * the row selected in the "data" table, then call `initSkin` to fill `skinId` and `skinName` for
 * the form. Database work runs inside `TransactionTemplate` callbacks, and a `GenericException`
 * from the page actions becomes a `FacesException`. Deletion takes two requests: a confirm action
 * fills `pageIdsString`, then `removePageV2` reads it, and `returnToPage` reads it again to pick
 * the next view. As a dataset provider, the bean also serves paged lists of all versions of one
 * page, chosen by name and name space in request attributes.
 */
package com.ralvafen.pub.uic.webtool;

import com.ralvafen.facesone.event.RowSelectEvent;
import com.ralvafen.foundation.module.GenericException;
import com.ralvafen.foundation.module.db.transaction.template.CallbackHandler;
import com.ralvafen.foundation.module.db.transaction.template.TransactionTemplate;
import com.ralvafen.foundation.web.faces.ajax.AjaxContext;
import com.ralvafen.foundation.web.faces.ajax.AjaxUtils;
import com.ralvafen.foundation.web.faces.ajax.OnChangeEvent;
import com.ralvafen.foundation.web.faces.pagination.DataSet;
import com.ralvafen.foundation.web.faces.pagination.IDatasetProviderBase;
import com.ralvafen.foundation.web.taglib.JSFHelper;
import com.ralvafen.foundation.web.taglib.SystemParameterManager;
import com.ralvafen.foundation.web.taglib.base.EBaoUIInputBase;
import com.ralvafen.foundation.web.taglib.base.FacesHelper;
import com.ralvafen.foundation.web.taglib.booleancheckbox.HtmlBooleanCheckboxComponent;
import com.ralvafen.foundation.web.taglib.datatable.DataTable;
import com.ralvafen.foundation.web.taglib.dialog.Dialog;
import com.ralvafen.foundation.web.taglib.text.HtmlTextComponent;
import com.ralvafen.pub.uic.engine.ObjPage;
import com.ralvafen.pub.uic.engine.builder.IPageBuilder;
import com.ralvafen.pub.uic.metadata.model.Page;
import com.ralvafen.pub.uic.metadata.model.PageDatamodel;
import com.ralvafen.pub.uic.metadata.model.Skin;
import com.ralvafen.pub.uic.metadata.service.ICloneService;
import com.ralvafen.pub.uic.metadata.service.IPageService;
import com.ralvafen.pub.uic.metadata.service.ISkinService;
import com.ralvafen.pub.uic.metadata.service.impl.CloneServiceImpl;
import com.ralvafen.pub.uic.metadata.service.impl.PageServiceImpl;
import com.ralvafen.pub.uic.metadata.service.impl.SkinServiceImpl;
import com.ralvafen.pub.uic.migration.DataMigrationAssistant;
import com.ralvafen.pub.uic.migration.DataMigrationController;
import com.ralvafen.pub.uic.migration.IDataMigrationAssistant;
import com.ralvafen.pub.uic.migration.ISqlGenerator;
import com.ralvafen.pub.uic.migration.SqlGeneratorImpl;
import com.ralvafen.pub.uic.web.mode.IPageConfigService;
import com.ralvafen.pub.uic.webflow.service.IWfPageStateService;
import com.ralvafen.pub.uic.webflow.service.impl.WfPageStateServiceImpl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.faces.FacesException;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.myfaces.component.html.ext.HtmlDataTable;
import org.apache.myfaces.custom.savestate.UISaveState;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/**
 * This class controls the actual page editing stuff.
 */
public class PageController extends DataMigrationController implements IDatasetProviderBase {
    /**
     * Used only by refreshCache, to log a warning when the page cannot be built or cached.
     */
    private Log logger = LogFactory.getLog(this.getClass());

    public UISaveState getVersionPageIds() {
        return versionPageIds;
    }
    public void setVersionPageIds(UISaveState versionPageIds) {
        this.versionPageIds = versionPageIds;
    }
    public Long getPageId() {
        return pageId;
    }
    public void setPageId(Long pageId) {
        this.pageId = pageId;
    }
    /**
     * The page the views show and edit. Show, edit, cancel and update reload it from the database;
     * toCreateNewPage and addPageV2 replace it with an empty Page; doClonePage replaces it with
     * the clone.
     */
    private Page page = new Page();
    /**
     * Holds only the target name and name space typed for a clone. clonePage seeds its name space
     * from the source page.
     */
    private Page clonepage = new Page();

    private IPageService pageService = new PageServiceImpl();

    private IWfPageStateService pageStateService = new WfPageStateServiceImpl();

    private ICloneService cloneService = new CloneServiceImpl();

    /**
     * This field and pageBuilder have no default value and are set only through their setters;
     * refreshCache and isDebugging dereference them.
     */
    private IPageConfigService pageConfigService;

    private IPageBuilder pageBuilder;

    private ISkinService skinService = new SkinServiceImpl();

    private IDataMigrationAssistant dataMigrationAssistant = new DataMigrationAssistant();

    /**
     * isDebugging does not read this field; it asks pageConfigService instead.
     */
    private boolean debugging;

    /**
     * Numeric id as text; createNewPage parses it with new Long, so a non-numeric value throws
     * NumberFormatException.
     */
    private String dataModelId;
    
    /**
     * Skin id as text. initSkin fills it from the page; createNewPage and updatePage link the page
     * to that skin definition unless it is blank.
     */
    private String skinId;

    /**
     * Skin name shown on the form; updatePage stores it as the page's skin text, and a non-blank
     * skinId then overrides it.
     */
    private String skinName;
    
    /**
     * Id of the page handled by the single-page views; returnToPage may set it again from
     * pageIdsString.
     */
    private Long pageId;

    /**
     * When true, the clone is a new version under the same name, so the clone name check is
     * skipped and the flag is passed on to the clone service.
     */
    private boolean newVersion;

    /**
     * Separator used to split pageIdsString in removePageV2 and to tell a list from a single id in
     * returnToPage.
     */
    private final static String STRINGSPLITER = ",";
    
    //ids of the pages to be operated on, separated by STRINGSPLITER
    private String pageIdsString;

    private ISqlGenerator sqlGenerator = new SqlGeneratorImpl();
  
    //holds the id of a single selected page version
    private UISaveState versionPageIds;

    /**
     * true means the name is free in that name space, since doResponse reports false as "has been
     * used". pageNameSpace must not be null, because it is turned into a String.
     */
    private boolean checkPageName(String pageName, Long pageNameSpace) {
        boolean success = pageService.checkPageName(pageNameSpace.toString(), pageName);
        return success;
    }

    /**
     * Ajax change handler for the page name field. A blank name does nothing. A missing name space
     * puts an error message on the "nameSpace" input, if that component is found, and skips the
     * name check. Otherwise the name check result goes back to the browser as a script.
     */
    public void checkPageName(OnChangeEvent event) {
        String pageName = page.getPageName();
        if (StringUtils.isNotBlank(pageName)) {
            Long pageNameSpace  = page.getPageNameSpace() ;
            if(pageNameSpace == null){
        		FacesContext facesContext = FacesContext.getCurrentInstance();
                EBaoUIInputBase pageNameSpaceInput = (EBaoUIInputBase) FacesHelper
				.getCurrentInstance().findComponent("nameSpace");

                if(pageNameSpaceInput !=null){
				String clientId = pageNameSpaceInput.getClientId(facesContext);
                
	                facesContext.addMessage(clientId,
	                			new FacesMessage(FacesMessage.SEVERITY_ERROR, "The name space of page can not be blank", null));
                }
            }else{
		        EBaoUIInputBase pageNameInput = (EBaoUIInputBase)event.getComponent();
		        boolean success = checkPageName(pageName, page.getPageNameSpace());
		        doResponse(success, pageName, pageNameInput);
            }
        }
    }

    /**
     * Name check for the clone form. With newVersion set, the name is the source page's own name,
     * so success stays true and the field is marked OK.
     */
    public void checkPageNameDoClonePage(OnChangeEvent event) {
        boolean success = true;
        String newPage = this.clonepage.getPageName();
        Long newNameSpace = this.clonepage.getPageNameSpace();
        if(!newVersion){
            success = checkPageName(newPage, newNameSpace);
        }
        EBaoUIInputBase pageNameInput = (EBaoUIInputBase)event.getComponent();
        doResponse(success, newPage, pageNameInput);
    }

    private void doResponse(boolean success, String pageName, EBaoUIInputBase pageNameInput) {
        if (!success) {
            // The name is escaped for JavaScript so that a quote in it, e.g. O'Neil becoming
            // O\'Neil, cannot end the string literal inside setValidationMsg('...').
            String summary = StringEscapeUtils.escapeJavaScript(pageName) + " has been used";
            AjaxContext.addAjaxScript(
                    new StringBuilder("setValidationMsg('")
                    .append(summary)
                    .append("', true);").toString());
        } else {
            AjaxContext.addAjaxScript("setValidationMsg('OK', false);");
        }
    }

    /**
     * Fills the audit fields before the transaction: the same Date serves as both create and
     * update time, the creator is the current app user, the version starts at 1, and the title is
     * passed through WebToolUtils.createNewMsg.
     */
    public String createNewPage(){
        Date createDate = new Date();
        page.setCreateTm(createDate);
        page.setUpdateTm(createDate);

        Long createBy = WebToolUtils.getCurrentAppUser();
        page.setCreateBy(createBy);

        String pageTitle = WebToolUtils.createNewMsg(page.getPageTitle());
        page.setPageTitle(pageTitle);
        page.setPageVersion(new Long(1));

        try {
            new TransactionTemplate().doInTransaction(new CallbackHandler() {
                public Object execute() throws GenericException {
                    // The data model is looked up and attached before addPage, all in one
                    // callback; a GenericException from any step surfaces as a FacesException.
                    PageDatamodel pageDatamodel = pageService.findPageDatamodel(new Long(dataModelId));
                    page.setPageDatamodel(pageDatamodel);
                    pageService.addPage(page);

                    // The skin is set on the page object after addPage; with a blank skinId the
                    // page keeps no skin definition.
                    if (StringUtils.isNotBlank(skinId)) {
                        Skin skin = skinService.findSkinById(new Long(skinId));
                        page.setSkinDefinitionId(skin.getSkinId());
                        page.setSkin(skin.getName());
                    }
                    return null;
                }
            });
            return "success";
        } catch (GenericException e) {
            throw new FacesException("Create new page failed", e);
        }

    }

    /**
     * Reloads the page by pageId so that the view shows stored values, then refreshes the skin
     * fields for the form.
     */
    public String showPageInformation() {
        page = findPageById(pageId);

        initSkin();

        return "show_page_information";
    }

    public String editPage() {
        page = findPageById(pageId);

        initSkin();

        return "edit";
    }

    /**
     * The form values are read from the bound page before the transaction. Inside it, the stored
     * page is loaded by pageId and only these fields are copied onto it; fields not copied, such
     * as name, name space and version, keep their stored values.
     */
    public String updatePage() {

        String desciption = page.getDescription();

        String importedJavaScript = page.getImportedJavaScript();

        String importedStyleClass = page.getImportedStyleClass();

        String newPageTitleText = page.getPageTitle();

        Long pageType = page.getPageType();

        String style = page.getStyle();

        String skin = this.getSkinName();

        String styleClass = page.getStyleClass();

        try {
            new TransactionTemplate().doInTransaction(new CallbackHandler() {
                public Object execute() throws GenericException {

                    Page oriPage = pageService.findPage(pageId);

                    oriPage.setImportedJavaScript(importedJavaScript);
                    oriPage.setImportedStyleClass(importedStyleClass);

                    // createOrUpdateMsg receives both the stored title and the new text, so the
                    // stored title value is handed over rather than replaced directly.
                    oriPage.setPageTitle(WebToolUtils.createOrUpdateMsg(oriPage.getPageTitle(),
                            newPageTitleText));
                    oriPage.setUpdateTm(new Date());
                    oriPage.setDescription(desciption);

                    // -1 means no page type was chosen
                    if (pageType != null && pageType.longValue() != -1) {
                        oriPage.setPageType(pageType);
                    }

                    oriPage.setSkin(skin);

                    oriPage.setStyle(style);
                    oriPage.setStyleClass(styleClass);

                    // A chosen skin definition overrides the skin text set just above with the
                    // definition's own name.
                    if (StringUtils.isNotBlank(skinId)) {
                        Skin skin1 = skinService.findSkinById(new Long(skinId));
                        oriPage.setSkinDefinitionId(skin1.getSkinId());
                        oriPage.setSkin(skin1.getName());
                    }
                    return null;
                }
            });
        } catch (GenericException e) {
            throw new FacesException("Get page failed", e);
        }

        // Reloads after the transaction so that the bound page reflects the stored state rather
        // than the submitted form.
        page = findPageById(pageId);

        return "success";
    }

    public String cancelPage() {
        page = findPageById(pageId);

        initSkin();

        return "success";
    }
    

    /**
     * Delete confirmation from the single-page view. A page used in a webflow gets a message and
     * the view reloads. Otherwise pageIdsString holds just this id, with no separator, which later
     * tells returnToPage to go back to the information view. Any exception shows its message and
     * returns null, so the same view stays.
     */
    public String confirmDeletePageFromDisplay(){

    	try{
	        if(pageStateService.isPageUsed(new Long(pageId.longValue()))){
	            FacesContext.getCurrentInstance().addMessage("deleteFailed",
	                    new FacesMessage("Delete failed.", " This page has been used in webflow"));
	
	            return showPageInformation();
	        }else{
	        	pageIdsString = pageId.toString();
	        }
    	}catch(Exception e){
    		showErrorMsg(e.getMessage());
    		e.printStackTrace();
    		return null;
    	}

        return "delete";
    }

    /**
     * Loads the source page into `page`, which doClonePage later reads for the source id.
     */
    public String clonePage() {

        page = findPageById(pageId);

        clonepage.setPageNameSpace(page.getPageNameSpace());
        
        return "clone";
    }

    /**
     * Clones the page loaded by clonePage. A missing source id or a blank target name returns
     * null, so the form stays. On success `page` becomes the clone, so the next view shows the new
     * page.
     */
    public String doClonePage() {

        Long pageId = page.getPageId();
        String pageName = clonepage.getPageName();
        Long pageNameSpace = clonepage.getPageNameSpace();
        Long createBy  = WebToolUtils.getCurrentAppUser();

        if (pageId == null || StringUtils.isBlank(pageName)) {
            return null;
        }

        page = this.cloneSavePage(pageId,pageNameSpace, pageName, createBy,isNewVersion());

        initSkin();
        return "success";
    }

    /**
     * Runs the lookup in its own transaction; a failure becomes a FacesException whose message
     * carries the id.
     */
    private Page findPageById(final Long pageId) {

        try {
            return (Page)new TransactionTemplate().doInTransaction(new CallbackHandler() {
                public Object execute() throws GenericException {
                    Page page = pageService.findPage(pageId);
                    return page;
                }
            });
        } catch (GenericException ex) {
            String msg = new StringBuilder("Could not find page ").append(pageId).toString() ;
            throw new FacesException(msg, ex);
        }
    }

    /**
     * Ids and name space are passed to the clone service as text, so pageId and pageNameSpace must
     * not be null.
     */
    private Page cloneSavePage(final Long pageId,final Long pageNameSpace,final String pageName,final Long createBy,final Boolean newVersion) {
        try {
            return (Page)new TransactionTemplate().doInTransaction(new CallbackHandler() {
                public Object execute() throws GenericException {
                     return cloneService.clonePage(pageId.toString(),pageNameSpace.toString(), pageName, createBy,newVersion);
                }
            });
        } catch (GenericException ex) {
            String msg = new StringBuilder("Can't save clone page").append(pageId).toString() ;
            throw new FacesException(msg, ex);
        }
    }

    /**
     * A null list does nothing. Every id is deleted in order within the same transaction callback.
     */
    private void deletePageById(List<Long> tmpPageIds) throws Exception{
        if (tmpPageIds == null) {
            return;
        }
        final List<Long> pageIds = tmpPageIds;
        try {
            new TransactionTemplate().doInTransaction(new CallbackHandler() {
                public Object execute() throws GenericException {
                	for(int i=0;i<pageIds.size();i++){
                		pageService.deletePage(pageIds.get(i));
                	}
                    return null;
                }
            });

        } catch (GenericException ex) {
            String msg = new StringBuilder("Can't delete page").append(pageId).toString() ;
            throw new FacesException(msg, ex);
        }
        
    }

    /**
     * A fresh Page has no skin definition or skin text, so initSkin falls back to the system
     * default skin.
     */
    public String toCreateNewPage() {
        page = new Page();
        initSkin();
        return "createNewPage";
    }

    public List<Skin> getAllSkin() {
        return skinService.getAllSkin();
    }

    /**
     * Fills skinId and skinName for the form. With a skin definition id, e.g. 7, skinId becomes
     * "7" and the name comes from that skin. Otherwise the name is the page's skin text, or the
     * system default when that is blank, and the id is looked up by that name. If no skin has that
     * name, skinId keeps its earlier value.
     */
    private void initSkin() {
        Long skinDefinitionId = page.getSkinDefinitionId();
        if (skinDefinitionId != null) {
            Skin skin = skinService.findSkinById(skinDefinitionId);
            skinId = skin.getSkinId().toString();
            skinName = skin.getName();
        } else {
            String skinName = this.getPage().getSkin();
            if (StringUtils.isNotBlank(skinName)) {
                this.skinName = skinName;
            } else {
                this.skinName = SystemParameterManager.getInstance().getDefaultSkin();
            }

            Skin skinDefinition = skinService.findSkinByName(this.skinName);
            if (skinDefinition != null) {
                skinId = skinDefinition.getSkinId().toString();
            }
        }
    }

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    public Page getClonepage() {
        return clonepage;
    }

    public void setClonepage(Page clonepage) {
        this.clonepage = clonepage;
    }

    public String getDataModelId() {
        return dataModelId;
    }

    public void setDataModelId(String dataModelId) {
        this.dataModelId = dataModelId;
    }

    public IPageConfigService getPageConfigService() {
        return pageConfigService;
    }

    public void setPageConfigService(IPageConfigService pageConfigService) {
        this.pageConfigService = pageConfigService;
    }

    public IPageBuilder getPageBuilder() {
        return pageBuilder;
    }

    public void setPageBuilder(IPageBuilder pageBuilder) {
        this.pageBuilder = pageBuilder;
    }

    public String getSkinId() {
        return skinId;
    }

    public void setSkinId(String skinId) {
        this.skinId = skinId;
    }

    public String getSkinName() {
        return skinName;
    }

    public void setSkinName(String skinName) {
        this.skinName = skinName;
    }

    public boolean isNewVersion() {
        return newVersion;
    }

    public void setNewVersion(boolean newVersion) {
        this.newVersion = newVersion;
    }

    /**
     * Builds the runtime page object for pageId and hands it to the config service cache. Any
     * exception is only logged as a warning, and the information view is shown either way.
     */
    public String refreshCache() {
		try {
			ObjPage oPage = build(pageId);
			pageConfigService.refreshCache(oPage);
		} catch (Exception e) {
			if (logger.isWarnEnabled()) {
				logger.warn(
						new StringBuilder("getting page configuration by page id (")
								.append(pageId).append(") not found").toString());
			}
		}
        return showPageInformation();
    }

	private ObjPage build(Long pageId) {
		return pageBuilder.build(pageId);
	}

	public boolean isDebugging() {
		return pageConfigService.isDebugging();
	}

	public void setDebugging(boolean debugging) {
		this.debugging = debugging;
	}
	
	/**
	 * Returns a new PageServiceImpl on each call rather than the pageService field; getDataset
	 * uses it.
	 */
	public IPageService getPageService(){
		return new PageServiceImpl();
	}
	
	/**
	 * Builds the page search criteria from the "pageName" and "pageNameSpace" request attributes.
	 */
	private DetachedCriteria getCriteria(Map conditions){
		String pageName = (String)JSFHelper.getFromRequest("pageName");
		Long pageNameSpace = (Long)JSFHelper.getFromRequest("pageNameSpace");
		
		// Equality on both name space and name matches every stored version of one page.
		// showVersion and showVersionV2 put those two request attributes.
		DetachedCriteria searchCondition = DetachedCriteria.forClass(Page.class);
		searchCondition.add(Restrictions.eq("pageNameSpace",pageNameSpace)).add(Restrictions.eq("pageName", pageName));
	
		return searchCondition;
		
	}
	
	/**
	 * Returns null; getCriteria does not read the conditions map.
	 */
	public Map buildConditions(HtmlDataTable dataTable){
		return null;
	}
	public Object createBlankListObject(HtmlDataTable dataTable){
		
		return null;
	}
	/**
	 * Builds two separate criteria, so that only the list query gets the sort order and paging and
	 * the count query covers all matches. For example, startRow 20 and pageSize 10 fetch one page
	 * of sorted versions, while the count reports the total.
	 */
	public DataSet getDataset(int startRow, int pageSize, Map conditions,
			String sortColumn, boolean sortAscending, HtmlDataTable dataTable) {

        DataSet ds = new DataSet();
        
        DetachedCriteria criteria1 = getCriteria(conditions);
        DetachedCriteria criteria2 = getCriteria(conditions);
        if (StringUtils.isNotBlank(sortColumn)) {
        	criteria1.addOrder(sortAscending ? Order.asc(sortColumn) : Order.desc(sortColumn));
        }

       List list = getPageService().findPages(criteria1, startRow, pageSize);
       
       int count = getPageService().countPages(criteria2);
       ds.setCount(count);
       ds.setResults(list);
       
       return ds;
	}

	public String showPageVersions(){
		return "showPageVersions";
	}

	/**
	 * Returns null; this bean reads selections through getSelectedPages instead.
	 */
	public List getSelectedRows(HtmlDataTable dataTable) {
		return null;
	}
	
	/**
	 * Reads the selection of the table whose component id is "data".
	 */
	private List<Page> getSelectedPages() {
	    DataTable dataTable = (DataTable) FacesHelper.getCurrentInstance().findComponent("data");
		List pages = (List)dataTable.getSelection();

		return pages;
	}


	
    private DataTable getDataTable() {
        return ((DataTable) FacesHelper.getCurrentInstance().findComponent("data"));
    }

	/**
	 * Takes the first selected row, so at least one row must be selected.
	 */
	private Page getSelectedPage() {
		List pages = getSelectedPages();
		return (Page)pages.get(0);
	}
	
	private Long getSelectedPageId() {
		return getSelectedPage().getPageId();
	}
	
    public String addPageV2(){
        page = new Page();
        initSkin();
        return "addPage";
    }

	/**
	 * Turns the selected pages into id strings; a null selection gives null.
	 */
	private List<String> getSelectedPagesId(){
		List selectedRows = getSelectedPages();
		if(selectedRows != null){
		List<String> ids = new ArrayList();
		  for (Object row : selectedRows){
			Page node = (Page)row;
			ids.add(node.getPageId().toString());
		  }
		return ids;	
		}
		return null;
	}

    /**
     * Delete confirmation from the list view. If any selected page is used in a webflow, a message
     * is added and null keeps the list. Otherwise the ids are joined and a separator is appended,
     * so the string contains the separator even for one page; returnToPage then treats it as a
     * list. String.split drops the trailing empty part, so "4,9," yields "4" and "9".
     */
    public String confirmDeletePageFromList() {
        List<Page> pages = getSelectedPages();
        String pageNames="";
         for(int i=0;i<pages.size();i++){
        	  if (pageStateService.isPageUsed(pages.get(i).getPageId())) {
	        	pageNames +=pages.get(i).getPageName()+",";
	        }
        }
         if(StringUtils.isNotBlank(pageNames)){
	        FacesContext.getCurrentInstance().addMessage("deleteFailed",
	              new FacesMessage("Delete failed.", " These pages have been used in webflow"));
	        return null;
        }
        List<String> ids = getSelectedPagesId();
        pageIdsString = WebToolUtils.listToString(ids,STRINGSPLITER)+",";
        return "confirmDeletePage";
    }
    
    /**
     * For each id, loads the page and gathers the ids of every version that shares its name space
     * and name; for example, id "4" with stored versions 4 and 5 adds 4 and 5. A non-numeric id
     * throws NumberFormatException. A null or empty array gives null.
     */
    private List<Long> getAllVersionPageIds(String[] ids){
        if (ids == null || ids.length == 0) {
            return null;
        }
		List<Long> allPageIds = new ArrayList<Long>();
		List<Page> allVerionPages = null;
		Page page =null;
		 for(int i=0;i<ids.length;i++){
			 page=pageService.findPage(Long.parseLong(ids[i]));
        	allVerionPages=pageService.findPageAllVersion(page.getPageNameSpace(),page.getPageName());
            if (allVerionPages != null && allVerionPages.size()>0) {
 				List<Long> pageIds = getIdsFromPageList(allVerionPages);
 				WebToolUtils.addListFromOneToOther(pageIds,allPageIds);
            }
         }
		 return allPageIds;
    }
    
    /**
     * Parses each id as is, without looking up other versions; a null or empty array gives null.
     */
    private List<Long> getOneVersionPageIds(String[] ids){
        if (ids == null || ids.length == 0) {
            return null;
        }
		List<Long> allPageIds = new ArrayList<Long>();
		
		 for(int i=0;i<ids.length;i++){
			 allPageIds.add(Long.parseLong(ids[i]));
        }
		 return allPageIds;
    }
    
    /**
     * The saved value is set only when the delete started from the versions view; null or blank
     * means it started from the page or list views.
     */
    private String getVersionPageIdsStr(){
    	if(versionPageIds !=null){
		    String versionPageIdsStr = (String) versionPageIds.getValue();
		    return versionPageIdsStr;
        }
        return null;
    }
    	            
    /**
     * Deletes the pages named by pageIdsString or, when a single version was saved, by that
     * version id. All checks come before any deletion, so a missing or misplaced SQL file name
     * deletes nothing. Any exception, including a missing id, shows its message and returns null.
     */
    public String removePageV2()
    {
        try {
   	        List<Long> allPageIds = null;
   	        String  versionPageIdsStr=getVersionPageIdsStr();
        
            if(StringUtils.isNotBlank(versionPageIdsStr)){
                 pageIdsString = versionPageIdsStr;
            }
	        String[] ids = null;
	        if (StringUtils.isNotBlank(pageIdsString)) {
	            ids = pageIdsString.split(STRINGSPLITER);
	        }
	        if (ids == null || ids.length == 0) {
	            throw createAppException("No page id is given.");
	        }
      
	        if(ifExportFile && StringUtils.isBlank(sqlFileName)){
                 throw createAppException("Give a file name for sql script file.");
            }
	        // The file name must resolve inside the SQL folder before any page is deleted.
	        if(ifExportFile && !isInSqlStoredPath(sqlFileName)){
                 throw createAppException("Give a file name inside the sql script folder.");
            }
            
            // A saved version id deletes only that version; otherwise each id expands to all
            // versions of its page.
            if(StringUtils.isNotBlank(versionPageIdsStr)){
            	// a single version was selected
            	allPageIds=getOneVersionPageIds(ids);
            }else{
                // all versions of the selected pages
                allPageIds=getAllVersionPageIds(ids);
          }
            this.deletePageById(allPageIds);

            // The SQL script is written after deletePageById has returned, for the same id list;
            // an error here is reported, but the deletion step has already run.
            try {
                if (ifExportFile) {
                    String fileName = fileManager
                            .formatFilePathSpliter(new StringBuilder(String.valueOf(getSqlStoredpath())).append("/")
                            .append(sqlFileName).toString());
                    sqlGenerator.generateDeletingPageSqlById(allPageIds, fileName);
                }
                return "listAllPages";
	          } catch (Exception e) {
	            	e.printStackTrace();
	                throw createAppException(new StringBuilder("Errors occur in generating Deleting Page SQL,")
	                        .append(e.getMessage()).toString());
	          }
       
		} catch(Exception e) {
			e.printStackTrace();
	        showErrorMsg(e.getMessage());
			return null;
		}



    }
    /**
     * Both paths are made canonical, which resolves ".." parts, before comparing. Example: with
     * folder /data/sql, the name "../x.sql" resolves to /data/x.sql, which does not start with
     * "/data/sql/", so the result is false. Adding the separator keeps a sibling folder such as
     * /data/sqlold from passing the prefix test.
     */
    private boolean isInSqlStoredPath(String name) throws IOException {
        String storedPath = String.valueOf(getSqlStoredpath());
        File base = new File(storedPath + "/").getCanonicalFile();
        File target = new File(fileManager.formatFilePathSpliter(
                new StringBuilder(storedPath).append("/").append(name).toString())).getCanonicalFile();
        String basePath = base.getPath();
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        return target.getPath().startsWith(basePath);
    }

    /**
     * Picks the view to go back to after a delete. A saved version id means the versions view,
     * refilled through showVersion. Otherwise a separator in pageIdsString means the list view,
     * and a lone id means that page's information view.
     */
    public String returnToPage(){
        String  versionPageIdsStr=getVersionPageIdsStr();
        
        if(StringUtils.isBlank(versionPageIdsStr)){
        	if(pageIdsString.contains(STRINGSPLITER)){
        		return "listAllPages";
        	}else{
        		pageId = Long.parseLong(pageIdsString);
        		return this.showPageInformation() ;
        	}
        }  else{
			showVersion(versionPageIdsStr);
        	return "showPageVersions";
        }
    }
    
    
	/**
	 * Puts the page's name and name space into the request so that getCriteria lists its versions;
	 * a null id does nothing.
	 */
	public void showVersion(String tmpPageId){
		if(tmpPageId != null){
	        Page page = pageService.findPage(Long.parseLong(tmpPageId));
	        
	  	    JSFHelper.putIntoRequest("pageName", page.getPageName());
	  	    JSFHelper.putIntoRequest("pageNameSpace", page.getPageNameSpace());
		}
	}

	/**
	 * Collects the page ids in list order; a null list gives null.
	 */
	private List<Long> getIdsFromPageList(List<Page> allVerionPages) {
		if(allVerionPages == null){
		  return null;
		}
		List<Long> pageIds = new ArrayList<Long>();
	  	for(int j=0;j<allVerionPages.size();j++){
		   pageIds.add(allVerionPages.get(j).getPageId());
	  	}
		return pageIds;
	}
	    
    /**
     * Edits the first selected row of the list.
     */
    public String editPageV2() {
        Long id = getSelectedPageId();
		page = findPageById(id);

        initSkin();
        return "editPage";
    }
    /**
     * Passes the first selected row's id to the configure view as the "pageId" request attribute.
     */
    public String configurePageV2(){
        Long id = getSelectedPageId();
        JSFHelper.putIntoRequest("pageId", id);
        return "configurePage";
    }

	/**
	 * Lists the versions of the first selected row, through the same request attributes that
	 * showVersion sets.
	 */
	public String showVersionV2(){
		Page page = getSelectedPage();
	  	    JSFHelper.putIntoRequest("pageName", page.getPageName());
	  	    JSFHelper.putIntoRequest("pageNameSpace", page.getPageNameSpace());
	  	    
        return "showPageVersions";
    }

    public String configurePage() {
		JSFHelper.putIntoRequest("pageId", pageId);

        return "configurePage";
    }
 

    /**
     * The migration assistant takes ids as text; a null list gives null.
     */
    private List<String> pageListToPageIdList(List pages){
        if(pages != null){
            List<String> pageIdList = new ArrayList<String>();
           Iterator it = pages.iterator();
            while(it.hasNext()){
                Page page = (Page)it.next();
                String pageId = page.getPageId().toString();
                pageIdList.add(pageId);
            }
            return pageIdList;
        }
        return null;
    }
    
    /**
     * Moves only the selected rows; a null selection does nothing, and the move runs in one
     * transaction.
     */
    public void movePagesFromFreeAreaToProtectedArea(ActionEvent event) {
        List pages = getSelectedPages();
        if (pages != null) {
            final List<String> pageIdList = pageListToPageIdList(pages);

            new TransactionTemplate().doInTransaction(new CallbackHandler() {
                public Object execute() throws GenericException {
                    dataMigrationAssistant.movePagesFromFreeAreaToProtectedArea(pageIdList);

                    return null;
                }
            });
        }
    }

    /**
     * Ignores the table selection and moves every page.
     */
    public void moveAllPagesFromFreeAreaToProtectedArea(ActionEvent event) {
        new TransactionTemplate().doInTransaction(new CallbackHandler() {
            public Object execute() throws GenericException {
                dataMigrationAssistant.moveAllPagesFromFreeAreaToProtectedArea();

                return null;
            }
        });
    }

    /**
     * The copy records the current app user as creator, read inside the transaction.
     */
    public void copyPagesFromFreeAreaToProtectedArea(ActionEvent event) {
        List pages = getSelectedPages();
        if (pages != null) {
            final List<String> pageIdList = pageListToPageIdList(pages);

            new TransactionTemplate().doInTransaction(new CallbackHandler() {
                public Object execute() throws GenericException {
                    Long createBy=WebToolUtils.getCurrentAppUser();
                    dataMigrationAssistant.copyPagesFromFreeAreaToProtectedArea(pageIdList,createBy);

                    return null;
                }
            });
        }
    }

    public void copyAllPagesFromFreeAreaToProtectedArea(ActionEvent event) {
        new TransactionTemplate().doInTransaction(new CallbackHandler() {
            public Object execute() throws GenericException {
                Long createBy=WebToolUtils.getCurrentAppUser();
                dataMigrationAssistant.copyAllPagesFromFreeAreaToProtectedArea(createBy);

                return null;
            }
        });
    }

    public void movePagesFromProtectedAreaToFreeArea(ActionEvent event) {
        List pages = getSelectedPages();
        if (pages != null) {
            final List<String> pageIdList = pageListToPageIdList(pages);

            new TransactionTemplate().doInTransaction(new CallbackHandler() {
                public Object execute() throws GenericException {
                    dataMigrationAssistant.movePagesFromProtectedAreaToFreeArea(pageIdList);

                    return null;
                }
            });
        }
    }

    /**
     * Ignores the table selection and moves every page back.
     */
    public void moveAllPagesFromProtectedAreaToPreeArea(ActionEvent event) {
        new TransactionTemplate().doInTransaction(new CallbackHandler() {
            public Object execute() throws GenericException {
                dataMigrationAssistant.moveAllPagesFromProtectedAreaToPreeArea();

                return null;
            }
        });
    }

    public void copyPagesFromProtectedAreaToFreeArea(ActionEvent event) {
        List pages = getSelectedPages();
        if (pages != null) {
            final List<String> pageIdList = pageListToPageIdList(pages);

            new TransactionTemplate().doInTransaction(new CallbackHandler() {
                public Object execute() throws GenericException {
                    Long createBy=WebToolUtils.getCurrentAppUser();
                    dataMigrationAssistant.copyPagesFromProtectedAreaToFreeArea(pageIdList,createBy);

                    return null;
                }
            });
        }
    }

    public void copyAllPagesFromProtectedAreaToFreeArea(ActionEvent event) {
        new TransactionTemplate().doInTransaction(new CallbackHandler() {
            public Object execute() throws GenericException {
                Long createBy=WebToolUtils.getCurrentAppUser();
                dataMigrationAssistant.copyAllPagesFromProtectedAreaToFreeArea(createBy);

                return null;
            }
        });
    }

    /**
     * Shows the "chooseSkin" dialog and marks its region for the Ajax partial update.
     */
    public void chooseSkin(ActionEvent event){
        Dialog dialog = (Dialog) FacesHelper.getCurrentInstance().findComponent("chooseSkin");
        dialog.setRendered(true);

        AjaxUtils.addPartialUpdateTarget("chooseSkinUp");
    }

    /**
     * The table selection is taken as one Skin. Its name and id are written into the "skinName"
     * and "skinId" fields, the dialog is hidden by script, and both fields are updated through
     * Ajax.
     */
    public void skinSelectListener(RowSelectEvent event){
        DataTable dataTableComp = (DataTable)event.getComponent();
        Skin skin = (Skin) dataTableComp.getSelection();

        HtmlTextComponent skinNameComp =
                (HtmlTextComponent) FacesHelper.getCurrentInstance().findComponent("skinName");
        HtmlTextComponent skinIdComp =
                (HtmlTextComponent) FacesHelper.getCurrentInstance().findComponent("skinId");

        skinNameComp.setValue(skin.getName());
        skinIdComp.setValue(skin.getSkinId());

        AjaxContext.addAjaxScript("chooseSkin.hide()");
        AjaxUtils.addPartialUpdateTarget("skinName, skinId");
    }

    /**
     * When checked, the clone name is locked to the source page's name, which matches
     * checkPageNameDoClonePage skipping the name check for new versions. When unchecked or null,
     * the name is cleared and made editable again.
     */
    public void cloneAsNewVersionListener(OnChangeEvent event){
        HtmlBooleanCheckboxComponent checkBoxComp =
                (HtmlBooleanCheckboxComponent) FacesHelper.getCurrentInstance().findComponent("isNewVersion");
        Boolean checked = (Boolean)checkBoxComp.getValue();

        HtmlTextComponent pageNameComp =
                (HtmlTextComponent) FacesHelper.getCurrentInstance().findComponent("pageName");

        if(checked != null && checked){
            pageNameComp.setValue(getPage().getPageName());
            pageNameComp.setReadonly(true);
        }else{
            pageNameComp.setValue("");
            pageNameComp.setReadonly(false);
        }

        AjaxUtils.addPartialUpdateTarget("pageName");
    }

    public String getPageIdsString() {
        return pageIdsString;
    }

    public void setPageIdsString(String pageIdsString) {
        this.pageIdsString = pageIdsString;
    }

}
