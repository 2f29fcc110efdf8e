/*
 * Backs the JSF pages that browse a tree of folders and flows, where flowFolderId names the folder
 * being shown and a blank value means the top level. getFlowWrapperList builds that folder's rows,
 * folders first and then flows, for the table "flowWrapperListTable". toEdit and delete act on
 * whichever row of that table is current. Create, edit and delete run inside a
 * TransactionTemplate, and any exception becomes a FacesException. Work on a single flow goes to
 * the WfFlowController found under "webflowBean", and its outcome is returned as this bean's own.
 */
package com.ralvafen.pub.uic.webflow.webtool;

import com.ralvafen.foundation.commons.exceptions.GenericException;
import com.ralvafen.foundation.module.db.transaction.template.CallbackHandler;
import com.ralvafen.foundation.module.db.transaction.template.TransactionTemplate;
import com.ralvafen.foundation.web.taglib.base.FacesHelper;
import com.ralvafen.foundation.web.taglib.datatable.DataTable;
import com.ralvafen.pub.uic.webflow.WebflowUtils;
import com.ralvafen.pub.uic.webflow.model.WfFlow;
import com.ralvafen.pub.uic.webflow.model.WfFlowFolder;
import com.ralvafen.pub.uic.webflow.service.IWfFlowFolderService;
import com.ralvafen.pub.uic.webflow.service.IWfFlowService;
import com.ralvafen.pub.uic.webflow.service.impl.WfFlowFolderServiceImpl;
import com.ralvafen.pub.uic.webflow.service.impl.WfFlowServiceImpl;
import com.ralvafen.pub.uic.webtool.BasePage;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.faces.FacesException;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

import org.apache.commons.lang.StringUtils;

public class WfFlowFolderController extends BasePage {
    
    /**
     * Each controller instance creates its own service objects instead of receiving them from
     * outside.
     */
    private IWfFlowFolderService flowFolderService = new WfFlowFolderServiceImpl();

    private IWfFlowService flowService = new WfFlowServiceImpl();

    /**
     * Id of the folder whose contents are listed; null, empty or whitespace means the top level.
     * It is parsed with new Long, so a non-numeric value throws NumberFormatException.
     */
    private String flowFolderId;

    /**
     * Folder under which saveForCreateFolder places a new folder, and the folder that
     * displayFlowFolderList and saveForCreateFolder return to.
     */
    private String parentFlowFolderId;

    /**
     * Form-bound folder; it starts empty so the create form has something to fill, and is replaced
     * by lookups in displayFlowFolderInfo, toEdit and saveForEditFolder.
     */
    private WfFlowFolder flowFolder = new WfFlowFolder();

    public String getParentFlowFolderId() {
        return parentFlowFolderId;
    }

    public void setParentFlowFolderId(String parentFlowFolderId) {
        this.parentFlowFolderId = parentFlowFolderId;
    }

    public String getFlowFolderId() {
        return flowFolderId;
    }

    public void setFlowFolderId(String flowFolderId) {
        this.flowFolderId = flowFolderId;
    }

    public WfFlowFolder getFlowFolder() {
        return flowFolder;
    }

    /**
     * Loads the folder named by flowFolderId for the info page; a lookup that finds nothing leaves
     * flowFolder null.
     */
    public String displayFlowFolderInfo() {
        flowFolder = flowFolderService.findWfFlowFolder(new Long(flowFolderId));
        return "displayFlowFolderInfo";
    }

    /**
     * At the top level it fetches every folder and every flow and keeps only those with no parent
     * folder; inside a folder it asks the services for that folder's children. Example: folders A
     * (no parent) and B (parent A) plus flow F (no folder) give [A, F] at the top level.
     */
    public List<FlowWrapper> getFlowWrapperList() {
        List<FlowWrapper> list = new ArrayList<FlowWrapper>();
        if (StringUtils.isBlank(flowFolderId)) {
            List<WfFlowFolder> subFolders = flowFolderService.getAllWfFlowFolders();
            if (subFolders != null) {
                for (WfFlowFolder folder : subFolders) {
                    if (folder.getParentFlowFolder() == null) {
                        list.add(new FlowWrapper(folder));
                    }

                }
            }
            List<WfFlow> flows = flowService.getAllWfFlows();
            if (flows != null) {
                for (WfFlow flow : flows) {
                    if (flow.getFolder() == null) {
                        list.add(new FlowWrapper(flow));
                    }
                }
            }
        }
        else {
            // The result is a raw List, and its elements are treated as WfFlowFolder through the
            // typed iterator.
            List subFolders = flowFolderService.findWfFlowFoldersByParentFlowFolderId(new Long(
                    flowFolderId));
            if (subFolders != null) {
                Iterator<WfFlowFolder> iter = subFolders.iterator();
                while (iter.hasNext()) {
                    list.add(new FlowWrapper(iter.next()));
                }
            }
            List flows = flowService.findWfFlowsByFolderId(new Long(flowFolderId));
            if (flows != null) {
                Iterator<WfFlow> iter = flows.iterator();
                while (iter.hasNext()) {
                    list.add(new FlowWrapper(iter.next()));
                }
            }
        }
        return list;
    }

    /**
     * Reads the table's current row; a folder row loads the folder and goes to its edit page, and
     * a flow row is handed to the flow controller. Returns null, so the view stays put, when the
     * table or row is missing.
     */
    public String toEdit() {
        DataTable table1 = (DataTable) FacesHelper.getCurrentInstance().findComponent(
                "flowWrapperListTable");
        if (table1 != null) {
            final FlowWrapper row = (FlowWrapper) table1.getRowData();
            if (row != null) {
                if (Boolean.TRUE.equals(row.getIsFolder())) {
                    flowFolder = flowFolderService.findWfFlowFolder(row.getId());
                    if (flowFolder != null) {
                        // saveForEditFolder reloads the folder by this id, so it must be set
                        // before the edit page saves.
                        flowFolderId = flowFolder.getFlowFolderId().toString();
                    }
                    return "toEditFlowFolder";
                }
                else {
                    WfFlowController controller = (WfFlowController) WebflowUtils
                            .getCurrentController("webflowBean");
                    controller.setFlowId(row.getId().toString());
                    return controller.toEditFlow();
                }
            }
        }
        return null;
    }

    public String toCreateFolder() {
        return "newFlowFolder";
    }

    /**
     * Deletes the current row's folder or flow in one transaction. The outcome is the list page
     * even when no table or row was found.
     */
    public String delete() {

        DataTable table1 = (DataTable) FacesHelper.getCurrentInstance().findComponent(
                "flowWrapperListTable");
        if (table1 != null) {
            final FlowWrapper row = (FlowWrapper) table1.getRowData();
            if (row != null) {

                try {
                    new TransactionTemplate().doInTransaction(new CallbackHandler() {
                        public Object execute() throws GenericException {
                            if (Boolean.TRUE.equals(row.getIsFolder())) {
                                flowFolderService.deleteWfFlowFolder(row.getId());
                            }
                            else {
                                flowService.deleteWfFlow(row.getId());
                            }
                            return null;
                        }
                    });
                }
                catch (Exception e) {
                    throw new FacesException("an error occurred while deleting folder/flow", e);
                }
            }
        }
        return "displayFlowFolderList";
    }

    public String displayFlowFolderList() {
        // Only a null check, so an empty parent id is still copied, and the list then shows the
        // top level.
        if (parentFlowFolderId != null) {
            flowFolderId = parentFlowFolderId;
        }
        return "displayFlowFolderList";
    }

    /**
     * Reads the request parameters "id" and "isFolder". parseBoolean is true only for "true" in
     * any case, so a missing flag takes the flow branch.
     */
    public String displayInfo() {
        String id = getRequest().getParameter("id");
        boolean isFolder = Boolean.parseBoolean(getRequest().getParameter("isFolder"));
        if (isFolder) {
            flowFolderId = id;
            return "displayFlowFolderList";
        }
        else {
            WfFlowController controller = (WfFlowController) WebflowUtils
                    .getCurrentController("webflowBean");
            controller.setFlowId(id);
            return controller.displayWebflowMainPage();
        }
    }

    /**
     * The parent is looked up inside the same transaction, and a blank parent id makes a top-level
     * folder. With a blank parent id, flowFolderId is left as it was after saving.
     */
    public String saveForCreateFolder() {
        try {
            new TransactionTemplate().doInTransaction(new CallbackHandler() {
                public Object execute() throws GenericException {
                    WfFlowFolder parent = null;
                    if (StringUtils.isNotBlank(parentFlowFolderId)) {
                        parent = flowFolderService.findWfFlowFolder(new Long(parentFlowFolderId));
                    }
                    flowFolder.setParentFlowFolder(parent);
                    flowFolder.setCreatedTm(new Date());
                    flowFolderService.addWfFlowFolder(flowFolder);
                    return null;
                }
            });
        }
        catch (Exception e) {
            throw new FacesException("an error occurred while creating a new WfFlowFolder", e);
        }
        if (StringUtils.isNotBlank(parentFlowFolderId)) {
            flowFolderId = parentFlowFolderId;
        }
        return "displayFlowFolderList";

    }

    /**
     * Only name and description are copied from the form-bound flowFolder onto a freshly loaded
     * entity, so other fields keep their stored values. flowFolderId must still hold the id that
     * toEdit set. Afterwards the list shows the edited folder's parent, or the top level when it
     * has none.
     */
    public String saveForEditFolder() {
        try {
            new TransactionTemplate().doInTransaction(new CallbackHandler() {
                public Object execute() throws GenericException {
                    WfFlowFolder newFlowFolder = flowFolderService.findWfFlowFolder(new Long(
                            flowFolderId));
                    newFlowFolder.setUpdatedTm(new Date());
                    newFlowFolder.setFlowFolderName(flowFolder.getFlowFolderName());
                    newFlowFolder.setDescription(flowFolder.getDescription());
                    flowFolderService.saveWfFlowFolder(newFlowFolder);
                    // Later steps read the parent from the stored folder, because the form object
                    // never had its parent set.
                    flowFolder = newFlowFolder;
                    return null;
                }
            });
        }
        catch (Exception e) {
            throw new FacesException("an error occurred while editing WfFlowFolder", e);
        }
        if (flowFolder.getParentFlowFolder() != null) {
            flowFolderId = flowFolder.getParentFlowFolder().getFlowFolderId().toString();
        }
        else {
            flowFolderId = null;
        }
        return "displayFlowFolderList";
    }

    /**
     * At the top level it adds a global message (client id "") and stays there; otherwise it moves
     * flowFolderId up one level, to null when the folder has no parent.
     */
    public String goParentFolder() {
        if (StringUtils.isBlank(flowFolderId)) {
            FacesMessage message = new FacesMessage("there is no parent folder", "");
            FacesContext facesContext = FacesContext.getCurrentInstance();
            facesContext.addMessage("", message);
        }
        else {
            WfFlowFolder folder = flowFolderService.findWfFlowFolder(new Long(flowFolderId));
            WfFlowFolder parent = folder.getParentFlowFolder();
            if (parent != null) {
                flowFolderId = parent.getFlowFolderId().toString();
            }
            else {
                flowFolderId = null;
            }

        }
        return "displayFlowFolderList";
    }

}
