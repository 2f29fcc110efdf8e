/*
 * Backs the pages that create, edit and list flows, and turns a stored flow into a webflow XML
 * file. flowId and flowFolderId are held as strings, and setting flowId loads the flow and its
 * folder id. Saves run in a TransactionTemplate callback and then return to the folder bean's list
 * for the flow's folder. The XML is rendered from a FreeMarker template with the flow as its only
 * model entry. It is written either to a file in the directory named by webflow.xml.dir in
 * uic_conf.properties or straight to the HTTP response as a preview.
 */
package com.ralvafen.pub.uic.webflow.webtool;

import com.ralvafen.foundation.commons.exceptions.GenericException;
import com.ralvafen.foundation.core.config.ConfigFileHelper;
import com.ralvafen.foundation.module.db.transaction.template.CallbackHandler;
import com.ralvafen.foundation.module.db.transaction.template.TransactionTemplate;
import com.ralvafen.pub.uic.webflow.WebflowUtils;
import com.ralvafen.pub.uic.webflow.model.WfFlow;
import com.ralvafen.pub.uic.webflow.model.WfFlowFolder;
import com.ralvafen.pub.uic.webflow.model.WfPageState;
import com.ralvafen.pub.uic.webflow.service.IWfFlowFolderService;
import com.ralvafen.pub.uic.webflow.service.IWfFlowService;
import com.ralvafen.pub.uic.webflow.service.IWfPageStateService;
import com.ralvafen.pub.uic.webflow.service.impl.WfFlowFolderServiceImpl;
import com.ralvafen.pub.uic.webflow.service.impl.WfFlowServiceImpl;
import com.ralvafen.pub.uic.webflow.service.impl.WfPageStateServiceImpl;
import com.ralvafen.pub.uic.webtool.BasePage;

import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.Template;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.faces.FacesException;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;

public class WfFlowController extends BasePage {
	private IWfFlowFolderService flowFolderService = new WfFlowFolderServiceImpl();

	private IWfFlowService flowService = new WfFlowServiceImpl();
	
	private IWfPageStateService pageStateService = new WfPageStateServiceImpl();

	private String dataModelTreeData;

	private String flowFolderId;

    private String flowId;
    
    /**
     * Starts empty so the create form can bind into it; setFlowId and toEditFlow replace it with a
     * loaded flow.
     */
    private WfFlow flow = new WfFlow();
    
    public String getFlowFolderId() {
		return flowFolderId;
	}

	public void setFlowFolderId(String flowFolderId) {
		this.flowFolderId = flowFolderId;
	}

	public WfFlow getFlow() {
		return flow;
	}

	public String getFlowId() {
		return flowId;
	}

	/**
	 * Loading on set gives a page that binds flowId both the flow and its folder id at once. A
	 * blank id leaves the previous flow in place, and an unknown id sets flow to null.
	 */
	public void setFlowId(String flowId) {
		this.flowId = flowId;
		if(StringUtils.isNotBlank(flowId)){
			flow = this.flowService.findWfFlow(new Long(flowId));
			if(flow != null&&flow.getFolder() != null)
				this.flowFolderId = flow.getFolder().getFlowFolderId().toString();
		}
	}

	public String getDataModelTreeData() {
		return this.dataModelTreeData;
	}
	
    public String toCreateFlow() {
        return "newFlow";
    }
    
    public String displayWebflowMainPage(){
    	// Returning null keeps the current view when no flow is selected.
    	if(StringUtils.isNotBlank(this.flowId)){
    		return "webflowMainPage";
    	}
    	return null;
    }
    
    public String displayFlowInfo() {
    	if(StringUtils.isNotBlank(this.flowId)){
    		return "displayFlowInfo";
    	}
    	return null;
    }
    
    public String showView() {
        // Throws NumberFormatException if flowId is blank or not numeric.
        this.dataModelTreeData = WfFlowTreeProcessor.getInstance()
            .getWebflowTree(Long.parseLong(this.flowId));
        return "toConfigureWebflows";
    }
    
    public String toEditFlow(){
    	this.flow = this.flowService.findWfFlow(new Long(this.flowId));
   		if(flow != null && flow.getFolder() != null)
			flowFolderId = flow.getFolder().getFlowFolderId().toString();
    	return "toEditFlow";
    }
    
    public List<WfPageState> getPageStateList(){
    	return this.pageStateService.getWfPageStatesByFlow(this.flowId);
    }
    
    public String deletePageState(){
		// The id comes from the request parameter rather than flowId; a missing parameter fails in
		// parseLong and surfaces as a FacesException.
		final String pageStateId = this.getRequest().getParameter("pageStateId");
		try {
			new TransactionTemplate().doInTransaction(new CallbackHandler() {
				public Object execute() throws GenericException {
					pageStateService.deleteWfPageState(Long.parseLong(pageStateId));
					return null;
				}
			});
		} catch (Exception e) {
			throw new FacesException("an error occurred while deleting WfPageState", e);
		}
		return "deletePageState";
    }
    
    public String cancel(){
    	// Only refreshes flowFolderId so the folder list opens on the flow's folder; this local
    	// flow does not replace the bound one.
    	WfFlow flow = this.flowService.findWfFlow(new Long(this.flowId));
   		if(flow != null && flow.getFolder() != null)
			flowFolderId = flow.getFolder().getFlowFolderId().toString();
		return "toLoadTopPageForFolderList";
    }
    
    /**
     * Renders templateFile into out with the flow loaded from flowId under the key flow, leaving
     * the caller to flush and close out. Any failure, including a template that cannot be found,
     * becomes a FacesException.
     */
    private void createWebflowConfigFile(Writer out,String templateFile){
    	try {
    		WfFlow flow = this.flowService.findWfFlow(new Long(this.flowId));
        
    		Configuration cfg = new Configuration();
        
		// Templates are loaded from the classpath, relative to this class.
			cfg.setClassForTemplateLoading(this.getClass(), "");

			cfg.setObjectWrapper(new DefaultObjectWrapper());

		/*--Retrieve the template--*/
			
			Template temp = cfg.getTemplate(templateFile);
			
		// Put the data-model into a hash:
			Map<String,Object> data = new HashMap<String,Object>();
			data.put("flow", flow);
			
			temp.process(data, out); // Merge data-model with template
    	} catch (Exception e) {
    		throw new FacesException("an error occurred while creating webflow config file", e);
    	}
    }
    
	private File getWebflowResultXmlDir() throws Exception {
		Properties prop = ConfigFileHelper.getConfigProperties("uic_conf.properties", null);
		// A relative path in the property resolves against the working directory of the process.
		File file = new File(prop.getProperty("webflow.xml.dir"));
		return file;
	}

	/**
	 * Builds <flowName>-flow.xml inside dir and throws for any name whose canonical path falls
	 * outside dir, e.g. a name of ../x resolves into the parent directory and is refused.
	 */
	private File getWebflowConfigFile(File dir, String flowName) throws Exception {
		File file = new File(dir, flowName + "-flow.xml");
		String base = dir.getCanonicalPath();
		// The trailing separator stops a sibling directory such as flows2 from passing the prefix
		// test for flows.
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		if (!file.getCanonicalPath().startsWith(base)) {
			throw new Exception("invalid flow name " + flowName);
		}
		return file;
	}
    
    public String deployWebflowConfigFile() throws Exception {
    	WfFlow flow = this.flowService.findWfFlow(new Long(this.flowId));
    	if(flow != null){
	    	File dir = getWebflowResultXmlDir();
	    	File file = getWebflowConfigFile(dir, flow.getFlowName());
	    	// Creates any missing parent directories and an empty file before the stream opens; an
	    	// existing file is kept and then overwritten by FileOutputStream.
	    	if(!file.exists()){
	    		if(!file.getParentFile().exists()) {
					if(!file.getParentFile().mkdirs()){throw new Exception("cannot creating dir "+file.getParentFile().getAbsolutePath());}
				}
	    		if(!file.createNewFile()){
	    			throw new Exception("cannot creating file "+file.getAbsolutePath());
	    		}
	    	}
	    	OutputStream os = new FileOutputStream(file); 
	    	
	    	// The stream is closed in finally even if rendering throws, and the success message is
	    	// added only after the template has been written.
	    	try {
	    		Writer out = new OutputStreamWriter(os, "UTF-8");
	    	
	    		createWebflowConfigFile(out,"webflow.ftl");
	    		out.flush();
	    	
	    		FacesMessage message = new FacesMessage("success deploying webflow config file","");
	    		FacesContext facesContext = FacesContext.getCurrentInstance();
	    		facesContext.addMessage("", message);
	    	} finally {
	    		os.close();
	    	}
    	}

		return "deployWebflowConfigFile";
    }
    
    public String deleteWebflowConfigFile() throws Exception{
    	WfFlow flow = this.flowService.findWfFlow(new Long(this.flowId));
    	if(flow != null){
	    	File dir = getWebflowResultXmlDir();
	    	File file = getWebflowConfigFile(dir, flow.getFlowName());
	    	// The success message below is added whether or not a file existed or the flow was
	    	// found.
	    	if (file.exists()){
	    		file.delete();
	    	}
    	}
    	FacesMessage message = new FacesMessage("success deleting webflow config file","");
		FacesContext facesContext = FacesContext.getCurrentInstance();
		facesContext.addMessage("", message);
    	return "deployWebflowConfigFile";
    }
    
	public String previewWebflowConfigFile() throws Exception {
		FacesContext ctx = FacesContext.getCurrentInstance();
		// Marks the response complete so JSF renders no view over the XML written directly to the
		// servlet response; returning null leaves navigation unchanged.
		ctx.responseComplete();

		HttpServletResponse response = (HttpServletResponse) ctx
				.getExternalContext().getResponse();
		response.setContentType("text/xml; charset=utf-8");
		ServletOutputStream os = response.getOutputStream();
		Writer out = new OutputStreamWriter(os, "UTF-8");

		createWebflowConfigFile(out, "webflow_forHtml.ftl");

		out.flush();
		ctx.responseComplete();

		return null;
	}
    
    public String saveForCreateFlow() {
    	try {
			new TransactionTemplate().doInTransaction(new CallbackHandler() {
				@Override
				public Object execute() throws GenericException {
					WfFlowFolder folder = null;
					// A blank flowFolderId creates the flow at the top level with no folder.
					if(StringUtils.isNotBlank(flowFolderId)){
						folder = flowFolderService.findWfFlowFolder(new Long(flowFolderId));
					}
					flow.setFolder(folder);
					flow.setCreatedTm(new Date());
					flowService.addWfFlow(flow);
					// flowId is read after addWfFlow so later actions on this bean refer to the
					// new flow.
					flowId = flow.getFlowId().toString();
					return null;
				}
			});
		} catch (Exception e) {
			throw new FacesException("an error occurred while creating a new WfFlow",
										e);
		}
		// Points the folder bean at the folder holding the flow; for a top-level flow its previous
		// parent id is kept.
		WfFlowFolderController controller = (WfFlowFolderController)WebflowUtils
												.getCurrentController("flowFolderBean");
		if(flow.getFolder() != null){
			controller.setParentFlowFolderId(flow.getFolder().getFlowFolderId().toString());
		}
		return controller.displayFlowFolderList();
    }
    
    public String saveForEditFlow() {
    	try {
			new TransactionTemplate().doInTransaction(new CallbackHandler() {
				@Override
				public Object execute() throws GenericException {
					// Copies only the name, description and the two listeners from the form onto
					// the stored flow, so its folder and created time stay as stored. flow is then
					// swapped for the saved instance so the folder lookup after the transaction
					// sees the stored folder.
					WfFlow newFlow = flowService.findWfFlow(new Long(flowId));
					newFlow.setUpdatedTm(new Date());
					newFlow.setFlowName(flow.getFlowName());
					newFlow.setDescription(flow.getDescription());
					newFlow.setOnEndFlowListener(flow.getOnEndFlowListener());
					newFlow.setOnStartFlowListener(flow.getOnStartFlowListener());
					flowService.saveWfFlow(newFlow);
					flow = newFlow;
					return null;
				}
			});
		} catch (Exception e) {
			throw new FacesException("an error occurred while editing WfFlow",
										e);
		}
		WfFlowFolderController controller = (WfFlowFolderController)WebflowUtils
												.getCurrentController("flowFolderBean");
		if(flow.getFolder() != null){
			controller.setParentFlowFolderId(flow.getFolder().getFlowFolderId().toString());
		}
		return controller.displayFlowFolderList();
    }
}
