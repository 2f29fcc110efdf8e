/*
 * A JSF backing bean that lists UI page metadata and pages through it. Search inputs and tree
 * clicks fill the shared conditions map. getDataset turns that map into Hibernate DetachedCriteria
 * through getCriteria, and those criteria keep only the latest version of each page name within a
 * name space. getTreeData builds a tree with one node per name space and counted free and
 * protected leaves. Selecting a leaf stores its identifier, which searchPartitionPages splits into
 * name space and partition filters. deletePage checks workflow usage before moving to a
 * confirmation view, and exportTableData streams generated SQL scripts to the browser as a zip.
 */
package com.ralvafen.pub.uic.webtool;

import com.ralvafen.foundation.web.faces.pagination.DataSet;
import com.ralvafen.foundation.web.faces.pagination.IDatasetProviderBase;
import com.ralvafen.foundation.web.taglib.base.EBaoUIInputBase;
import com.ralvafen.foundation.web.taglib.base.FacesHelper;
import com.ralvafen.foundation.web.taglib.datatable.DataTable;
import com.ralvafen.pub.uic.metadata.model.Page;
import com.ralvafen.pub.uic.metadata.model.PageNameSpace;
import com.ralvafen.pub.uic.metadata.service.IPageService;
import com.ralvafen.pub.uic.metadata.service.impl.PageServiceImpl;
import com.ralvafen.pub.uic.mgmt.DBExport;
import com.ralvafen.pub.uic.migration.Constants;
import com.ralvafen.pub.uic.webflow.service.IWfPageStateService;
import com.ralvafen.pub.uic.webflow.service.impl.WfPageStateServiceImpl;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.myfaces.component.html.ext.HtmlDataTable;
import org.apache.myfaces.custom.tree2.Tree;
import org.apache.myfaces.custom.tree2.TreeNode;
import org.apache.myfaces.custom.tree2.TreeNodeBase;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;

/**
 * Implements IDatasetProviderBase so a paginated data table can request rows and counts through
 * buildConditions and getDataset.
 */
public class ListPagesController implements IDatasetProviderBase, Serializable {
	private static final long serialVersionUID = 1L;
	private Log logger = LogFactory.getLog(this.getClass());
	private IPageService pageService;
	private IWfPageStateService pageStateService;
	private List<Page> pageList; 
	/**
	 * Null means no name space filter is added; it is set from the form or from a tree leaf
	 * identifier.
	 */
	private Long pageNameSpace; // page name space
	private String pageName;
	private String description; // page's description/logic name
	private Long pageId;        // used to delete
	/**
	 * Starts at the free data area, so listings show free pages until another partition is chosen;
	 * buildConditions also falls back to the free area when this is null.
	 */
	private Long partitionType = Constants.FREE_DATA_AREA;
	/**
	 * Has the form "nameSpaceId-partitionType", for example "5-p" for name space 5 and partition
	 * value p, as built by getTreeData.
	 */
	private String identifier; // nameSpaceId-partitionType
	private Date fromDate; // from which create time
	private Date toDate; // to which create time
	private Tree tree;	// tree object refer to 'page tree'
	/**
	 * Only the keys that getCriteria recognises take effect; any other key is ignored when the
	 * criteria are built.
	 */
	private Map<String, Object> conditions = new HashMap<String, Object>();
	private String versionPageIds; // page id passed on to the delete confirmation
	private Page page;
	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}

	public Long getPageId() {
		return pageId;
	}

	public void setPageId(Long pageId) {
		this.pageId = pageId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPageName() {
		return pageName;
	}
	
	public Long getPartitionType() {
		return partitionType;
	}

	public void setPartitionType(Long partitionType) {
		this.partitionType = partitionType;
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
	
	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public Date getFromDate() {
		return fromDate;
	}

	public void setFromDate(Date fromDate) {
		this.fromDate = fromDate;
	}

	public Date getToDate() {
		return toDate;
	}

	public void setToDate(Date toDate) {
		this.toDate = toDate;
	}

	public Tree getTree() {
		return tree;
	}

	public void setTree(Tree tree) {
		this.tree = tree;
	}

	/**
	 * Builds a new list on every call from findPages with just the name space and page name, so
	 * the conditions map and the latest-version criteria play no part here.
	 */
	public List<Page> getPageList() {
		pageList = new ArrayList<Page>();
		pageList.addAll(getPages());
		return pageList;
	}
	
	public ListPagesController() {
		this.pageStateService = new WfPageStateServiceImpl();
		this.pageService = new PageServiceImpl();
	}

	List<Page> getPages() {
			return pageService.findPages(this.pageNameSpace,this.pageName);
	}
	
	/**
	 * pageId must be set beforehand, because a null pageId throws NullPointerException at
	 * toString.
	 */
	public String deletePage() {
		String pageId = this.getPageId().toString();
		if(pageStateService.isPageUsed(new Long(pageId))){
			FacesContext.getCurrentInstance().addMessage("deleteFailed",
					new FacesMessage("Delete failed.", " The certain page has been used in webflow"));
			// A null outcome makes JSF redisplay the current view with the "deleteFailed" message.
			return null;
		}
		// Hands the id to the confirmation view, which reads it through getVersionPageIds.
		this.versionPageIds = this.getPageId().toString();
		return "confirmDeletePage";
	}
	
	
	public IPageService getPageService() {
		return pageService;
	}

	public void setPageService(IPageService pageService) {
		this.pageService = pageService;
	}
	
	/**
	 * Asks DBExport for script batches of size 10 and writes each script as one zip entry, named
	 * by its index and encoded as UTF-8. An IOException is only logged, so the client may receive
	 * a truncated archive.
	 */
	public void exportTableData(ActionEvent event) {
		List<String> scriptList = DBExport.getInstance().exportDataScriptForBatch(this.getBatchSize());
		FacesContext ctx = FacesContext.getCurrentInstance();
		HttpServletResponse response = (HttpServletResponse) ctx.getExternalContext().getResponse();
		response.setCharacterEncoding(this.getCharacterEncoding());
		response.setContentType(this.getContentType());
		response.setHeader("Content-Disposition", new StringBuilder(
				"attachment; filename=").append(getCompressedFileName())
				.toString());
		try {
			ServletOutputStream outputStream = response.getOutputStream();
			ZipOutputStream out = new ZipOutputStream(outputStream);
			for(int i = 0; i < scriptList.size(); i++){
				out.putNextEntry(new ZipEntry(this.getFileName(i)));
				out.write(scriptList.get(i).getBytes(this.getCharacterEncoding()));
				out.closeEntry();
			}
			// Closing the zip stream writes the archive's central directory; without it the
			// download cannot be opened as a zip.
			out.close();
		} catch (IOException e) {
			if (logger.isErrorEnabled()) {logger.error("write script to servlet outputstream error!", e);}
		}
		// Marks the response complete so JSF does not render a page on top of the zip bytes.
		ctx.responseComplete();
	}
	
	private Integer getBatchSize() {
		return new Integer(10);
	}

	private String getContentType() {
		return "application/zip";
	}
	
	private String getCharacterEncoding() {return "UTF-8";}
	
	/**
	 * Index 2 gives "2.sql".
	 */
	private String getFileName(int i) {
		return new StringBuilder(String.valueOf(i)).append(".sql").toString();
	}
	
	private String getCompressedFileName() {
		return "uic.zip"; 
	}
	
	/*
	 * Get detached criteria according to conditions, the main part is get the last version
	 * of pages with the same page name space and page name.
	 * The inner sub-query is used to get the last version of pages with specified page name 
	 * space and page name, the outer find the page with this version. 
	 */
	private DetachedCriteria getCriteria(Map conditions){
		// The "page1" alias lets the version subquery below refer to the outer row.
		DetachedCriteria criteria = DetachedCriteria.forClass(Page.class, "page1");
		Set<Map.Entry<String, Object>> entrySet = conditions.entrySet();
		for(Map.Entry<String, Object> entry : entrySet){
			String key = entry.getKey();
			Object value = entry.getValue();
			if("pageNameSpace".equals(key)){
				criteria.add(Property.forName(key).eq(value));
			}else if("pageName".equals(key) || "description".equals(key)){
				// Case-insensitive substring match, so "ord" matches a name such as "OrderEntry".
				criteria.add(Property.forName(key).like(value.toString(), MatchMode.ANYWHERE).ignoreCase());
			}else if("partitionType".equals(key)){
				Property partitionType = Property.forName(key);
				// In the free area, rows whose partitionType is null also count as free; any other
				// partition needs an exact match.
				if(Constants.FREE_DATA_AREA.equals(value)){
					criteria.add(Restrictions.disjunction()
								 .add(partitionType.eq(value))
								 .add(partitionType.isNull()));
				}else{
					criteria.add(partitionType.eq(value));
				}
			}else if("fromDate".equals(key)){
				// fromDate and toDate are inclusive bounds on createTm.
				criteria.add(Property.forName("createTm").ge(value));
			}else if("toDate".equals(key)){
				criteria.add(Property.forName("createTm").le(value));
			}
		}
		// sub-query get the max version of specified page name space and page name.
		DetachedCriteria maxVersionCriteria = DetachedCriteria.forClass(Page.class,"page2");
		// Correlated subquery: for each outer row, find the highest pageVersion among rows with
		// the same name space and name. The outer row is kept only when its version equals that
		// maximum, so versions 1, 2 and 3 of one page list as version 3 alone. Filters apply to
		// the outer row only, so when the latest version fails a filter, no version of that page
		// is listed.
		maxVersionCriteria.setProjection(Projections.max("page2.pageVersion"))
						  .add(Restrictions.eqProperty("page2.pageNameSpace", "page1.pageNameSpace"))
						  .add(Restrictions.eqProperty("page2.pageName", "page1.pageName"));
		criteria.add(Property.forName("page1.pageVersion").eq(maxVersionCriteria));
		return criteria;
	}
	
	@SuppressWarnings("unchecked")
	public Map<String, Object> buildConditions(HtmlDataTable dataTable) {
		// Adds to the map without clearing it, so the name, description and date filters put there
		// by search stay in effect. partitionType is set on every call.
		if(pageNameSpace!=null){
			conditions.put("pageNameSpace", this.pageNameSpace);
		}
		if(partitionType!=null){
			conditions.put("partitionType", partitionType);
		}else{
			conditions.put("partitionType", Constants.FREE_DATA_AREA);
		}
		return conditions;
	}
	
	@SuppressWarnings("unchecked")
	public Object createBlankListObject(HtmlDataTable dataTable) {
		return null;
	}

	@SuppressWarnings("unchecked")
	public DataSet getDataset(int startRow, int pageSize, Map conditions,
			String sortColumn, boolean sortAscending, HtmlDataTable dataTable) {
		DataSet ds = new DataSet();
		// The two criteria are built separately, so the ordering added to pageCriteria never
		// reaches the criteria passed to countPages.
		DetachedCriteria pageCriteria = getCriteria(conditions);
		DetachedCriteria countCriteria = getCriteria(conditions);
		if(StringUtils.isNotBlank(sortColumn)){
			// sortColumn is used directly as a Page property name.
			pageCriteria.addOrder((sortAscending) ? Order.asc(sortColumn) : Order.desc(sortColumn));
		}	
		List list = getPageService().findPages(pageCriteria,startRow, pageSize);
		int count = getPageService().countPages(countCriteria);
		ds.setCount(count);
		ds.setResults(list);
		return ds;
	}

	@SuppressWarnings("unchecked")
	public List getSelectedRows(HtmlDataTable dataTable) {
		return null;
	}
	
	/*
	 * Get tree showing logic
	 */
	public TreeNode getTreeData() throws Exception {
		// Each name space gets two leaves, one for free pages and one for protected pages. Each
		// leaf's label shows its count, and its identifier is "nameSpaceId-partition", which
		// searchPartitionPages parses.
		TreeNode treeData = new TreeNodeBase("pages", "Pages In System", false);
		List<PageNameSpace> pageNameSpaces = getPageService().getAllPageNameSpace();
		// A null or empty name space list yields just the root node.
		if (pageNameSpaces != null && !pageNameSpaces.isEmpty()) {
			for(PageNameSpace nameSpace : pageNameSpaces){
				TreeNodeBase personNode = new TreeNodeBase("pages",nameSpace.getNameSpace(), false);
				// first, add free pages
				int pages = this.countFreeOrProtectedPages(nameSpace.getNameSpaceId(), Constants.FREE_DATA_AREA);
				// pagespace id relative to "free"
				String identifier = new StringBuilder(String.valueOf(nameSpace.getNameSpaceId())).append("-").append(Constants.FREE_DATA_AREA).toString();
				personNode.getChildren().add(
						new TreeNodeBase("document", new StringBuilder("Free Pages (").append(pages).append(")").toString(),
								identifier, true));
				// Second, add protected pages
				pages = this.countFreeOrProtectedPages(nameSpace.getNameSpaceId(), Constants.PROTECT_DATA_AREA);
				identifier = new StringBuilder(String.valueOf(nameSpace.getNameSpaceId())).append("-").append(Constants.PROTECT_DATA_AREA).toString();
				personNode.getChildren().add(
						new TreeNodeBase("document", new StringBuilder("Protected Pages (").append(pages).append(")").toString(),
								identifier, true));
				treeData.getChildren().add(personNode);
			}
		} 
		return treeData;
	}
	
	/*
	 * Count free pages or protected pages with specified page name space
	 */
	public int countFreeOrProtectedPages(Long pageNameSpace, Long partitionType){
		// Uses a local map so the shared search conditions are left unchanged.
		Map<String, Object> conditions = new HashMap<String, Object>();
		conditions.put("pageNameSpace", pageNameSpace);
		conditions.put("partitionType", partitionType);
		DetachedCriteria criteria = getCriteria(conditions);
		return getPageService().countPages(criteria);
	}
	
	/*
	 * Clear all search conditions, and fetch pages when clicking tree
	 */
	@SuppressWarnings("unchecked")
	public void searchPartitionPages(ActionEvent event){
		DataTable dataTable = (DataTable)FacesHelper.getCurrentInstance().findComponent("data");
		EBaoUIInputBase pageNameComponent = (EBaoUIInputBase)FacesHelper.getCurrentInstance().findComponent("pageName");
		EBaoUIInputBase pageDescriptionComponent = (EBaoUIInputBase)FacesHelper.getCurrentInstance().findComponent("description");
		EBaoUIInputBase fromCreateTimeComponent = (EBaoUIInputBase)FacesHelper.getCurrentInstance().findComponent("fromCreateTime");
		EBaoUIInputBase toCreateTimeComponent = (EBaoUIInputBase)FacesHelper.getCurrentInstance().findComponent("toCreateTime");
		// Clears the text and date filters; buildConditions(HtmlDataTable) then adds back only the
		// name space and partition.
		conditions.clear();
		if(StringUtils.isNotBlank(identifier)){
			// Splits at the first dash: "5-1" gives name space 5 and partition 1. A non-numeric
			// part throws NumberFormatException.
			String[] values= identifier.split("-", 2);
			this.pageNameSpace = new Long(values[0]);
			this.partitionType = new Long(values[1]);
			// Resets the submitted values of the four search inputs so the cleared filters are not
			// sent again on the next request.
			if(pageNameComponent!=null)		pageNameComponent.setSubmittedValue(null);
			if(pageDescriptionComponent!=null)		pageDescriptionComponent.setSubmittedValue(null);
			if(fromCreateTimeComponent!=null)		fromCreateTimeComponent.setSubmittedValue(null);
			if(toCreateTimeComponent!=null)		toCreateTimeComponent.setSubmittedValue(null);
		}
		// Marks the clicked node as selected in the tree before the table reloads.
		getTree().setNodeSelected(event);
		dataTable.refresh();
	}
	
	
	@SuppressWarnings("unchecked")
	public void search(ActionEvent event) {
		DataTable dataTable = (DataTable)FacesHelper.getCurrentInstance().findComponent("data");
		// Nothing happens when no "data" component is found. Otherwise the old conditions are
		// replaced with the current inputs, and the name space and partition are added later by
		// the table-facing buildConditions.
		if(dataTable!=null){
			conditions.clear();
			buildConditions();
			dataTable.refresh();
		}
	}
	
	/*
	 * Put the search input conditions into map 
	 */
	public void buildConditions(){
		// Blank or whitespace-only inputs add no filter, and null dates are skipped.
		if(StringUtils.isNotBlank(pageName)){
			conditions.put("pageName", pageName);
		}
		if(StringUtils.isNotBlank(description)){
			conditions.put("description", description);
		}
		if(fromDate!=null){
			conditions.put("fromDate", fromDate);
		}
		if(toDate!=null){
			conditions.put("toDate", toDate);
		}
	}

	/**
	 * Returns the live map, so changes made by callers affect later queries.
	 */
	public Map<String, Object> getConditions() {
		return conditions;
	}

	public void setConditions(Map<String, Object> conditions) {
		this.conditions = conditions;
	}

	public String getVersionPageIds() {
		return versionPageIds;
	}

	public void setVersionPageIds(String versionPageIds) {
		this.versionPageIds = versionPageIds;
	}
}
