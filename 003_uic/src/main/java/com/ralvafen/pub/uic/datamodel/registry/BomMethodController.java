/*
 * Backs the pages that list, create, edit, show and delete BOM methods. Each method is owned
 * either by a data model node (type "bo_method") or by a data model (type "bop_method"). The
 * controller holds the current method and three strings: methodId, methodType and parentId.
 * methodType picks which owner lookup, list query and return page each action uses, and parentId
 * is that owner's id. Changes run inside a TransactionTemplate callback, and any failure is
 * wrapped in a FacesException. After a save the method is reloaded by methodId to show its
 * details; after a delete or cancel, navigation goes to the owner's controller.
 */
package com.ralvafen.pub.uic.datamodel.registry;

import com.ralvafen.foundation.commons.exceptions.GenericException;
import com.ralvafen.foundation.module.db.transaction.template.CallbackHandler;
import com.ralvafen.foundation.module.db.transaction.template.TransactionTemplate;
import com.ralvafen.foundation.web.taglib.base.FacesHelper;
import com.ralvafen.foundation.web.taglib.datatable.DataTable;
import com.ralvafen.pub.uic.metadata.model.BomMethod;
import com.ralvafen.pub.uic.metadata.model.BomMethodParameter;
import com.ralvafen.pub.uic.metadata.model.PageDatamodel;
import com.ralvafen.pub.uic.metadata.model.PageDatamodelNode;
import com.ralvafen.pub.uic.metadata.service.IBomMethodParameterService;
import com.ralvafen.pub.uic.metadata.service.IBomMethodService;
import com.ralvafen.pub.uic.metadata.service.IPageDataModelService;
import com.ralvafen.pub.uic.metadata.service.impl.BomMethodParameterServiceImpl;
import com.ralvafen.pub.uic.metadata.service.impl.BomMethodServiceImpl;
import com.ralvafen.pub.uic.metadata.service.impl.PageDataModelServiceImpl;
import com.ralvafen.pub.uic.webflow.WebflowUtils;
import com.ralvafen.pub.uic.webtool.BasePage;

import java.util.ArrayList;
import java.util.List;

import javax.faces.FacesException;

import org.apache.commons.lang.StringUtils;

/**
 * Controller for BomMethod related actions
 */
public class BomMethodController extends BasePage {

    /**
     * Each controller instance creates its own service objects; the three services are used
     * directly with no lookup.
     */
    private IBomMethodService methodService = new BomMethodServiceImpl();

    private IBomMethodParameterService methodParameterService = new BomMethodParameterServiceImpl();

    private IPageDataModelService pageDataModelService = new PageDataModelServiceImpl();

    /**
     * Id of the owning node or data model. It is parsed as a Long for the list queries and passed
     * as a string to the owner lookups.
     */
    private String parentId;

    /**
     * The code tests for "bo_method" and "bop_method". Any other value makes the list fall back to
     * request parameters, and makes cancel and delete return null.
     */
    private String methodType;

    /**
     * String form of the selected method's id. When it is blank, toEditMethod reads the id from
     * the list table row instead.
     */
    private String methodId;

    /**
     * Empty method that serves as the form model for the create page; the constructor attaches its
     * owner from the request.
     */
    private BomMethod method = new BomMethod(null, null, null, null, null, null, null,
            new ArrayList());

    /**
     * constructor.
     */
    public BomMethodController() {
        // A nodeId request parameter takes priority, so the new method belongs to that node.
        // dataModelId is only read when nodeId is blank.
        String nodeId = getRequest().getParameter("nodeId");
        if (StringUtils.isNotBlank(nodeId)) {
            PageDatamodelNode node = this.pageDataModelService.getPageDataModelNode(nodeId);
            this.method.setBo(node);
        } else {
            String dataModelId = getRequest().getParameter("dataModelId");
            if (StringUtils.isNotBlank(dataModelId)) {
                PageDatamodel dataModel = this.pageDataModelService.getDataModelById(dataModelId);
                this.method.setBoPackage(dataModel);
            }
        }
    }

    public String getMethodType() {
        return methodType;
    }

    public void setMethodType(String methodType) {
        this.methodType = methodType;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     * Copies the id, type and parent id out of the given method, so later actions that read these
     * strings act on it. The method's id and parent id are read here, so this is meant for stored
     * methods.
     */
    public void setMethod(BomMethod method) {
        this.method = method;
        this.methodId = this.method.getMethodId().toString();
        this.methodType = this.method.getMethodType();
        this.parentId = this.method.getParentId().toString();
    }

    public BomMethod getMethod() {
        return method;
    }

    public String getMethodId() {
        return methodId;
    }

    public void setMethodId(String methodId) {
        this.methodId = methodId;
        // A blank id is only recorded. A non-blank id loads the stored method and, through
        // setMethod, also resets methodType and parentId from it.
        if (methodId != null && !StringUtils.isBlank(methodId)) {
            setMethod(methodService.findBomMethod(new Long(methodId)));
        }

    }

    public List<BomMethod> getMethodList() {
        List<BomMethod> list = null;
        // The type decides how parentId is read: as a node (BO) id for "bo_method", or as a data
        // model (BO package) id for "bop_method".
        if ("bo_method".equals(methodType)) {
            list = methodService.findBomMethodsByBoId(new Long(parentId));
        } else if ("bop_method".equals(methodType)) {
            list = methodService.findBomMethodsByBoPackageId(new Long(parentId));
        }

        // With no matching type, the request is used instead: nodeId first, then dataModelId. If
        // neither is set, the result stays null.
        if (list == null) {
            String nodeId = getRequest().getParameter("nodeId");
            if (!StringUtils.isBlank(nodeId)) {
                list = methodService.findBomMethodsByBoId(new Long(nodeId));
            } else {
                String dataModelId = getRequest().getParameter("dataModelId");
                if (!StringUtils.isBlank(dataModelId)) {
                    list = methodService.findBomMethodsByBoPackageId(new Long(dataModelId));
                }
            }
        }
        return list;
    }

    public List<BomMethodParameter> getMethodParameterList() {
        // Lists the parameters of the current method, looked up by methodId.
        List<BomMethodParameter> list = methodParameterService
                .findBomMethodParametersByMethodId(new Long(methodId));
        return list;
    }

    /**
     * Navigate to the edit BomMethodPage.
     * 
     * @return String
     */
    public String toEditMethod() {
        // With no bound id, the id is taken from the current row data of "methodListTable". A
        // missing table or row leaves methodId unchanged.
        if (StringUtils.isBlank(methodId)) {
            DataTable table = (DataTable) FacesHelper.getCurrentInstance().findComponent(
                    "methodListTable");
            if (table != null) {
                BomMethod row = (BomMethod) table.getRowData();
                if (row != null) {
                    methodId = row.getMethodId().toString();
                }
            }
        }
        // Reloads the method so the edit form shows the stored values, not the empty create model.
        this.method = methodService.findBomMethod(Long.parseLong(methodId));
        return "toEditMethod";
    }

    /**
     * Navigate to the create BomMethodPage.
     * 
     * @return String
     */
    public String toCreateMethodForBOP() {
        // Attaches the data model named in the request to the create model. At save time the owner
        // is looked up again from parentId and methodType.
        String dataModalId = getRequest().getParameter("dataModelId");
        if (!StringUtils.isBlank(dataModalId)) {
            method.setBoPackage(pageDataModelService.getDataModelById(dataModalId));
        }

        return "toCreateMethod";
    }

    /**
     * Navigate to the create BomMethodPage.
     * 
     * @return String
     */
    public String toCreateMethodForBO() {
        // Attaches the node named in the request to the create model, as the constructor does when
        // nodeId is given.
        String nodeId = getRequest().getParameter("nodeId");
        if (!StringUtils.isBlank(nodeId)) {
            method.setBo(pageDataModelService.getPageDataModelNode(nodeId));
        }

        return "toCreateMethod";
    }

    /**
     * Cancel the create or edit action.
     * 
     * @return String
     */
    public String cancel() {
        // Returns to the owner's page: the node controller for "bo_method", the data model
        // controller for "bop_method". Other types return null, which keeps JSF on the current
        // view.
        if ("bo_method".equals(this.methodType)) {
            DataModelNodeController controller = (DataModelNodeController) WebflowUtils
                    .getCurrentController("dataModelNodeController");
            controller.setNode(pageDataModelService.getPageDataModelNode(parentId));
            return controller.displayNodeInfo();

        } else if ("bop_method".equals(this.methodType)) {
            DataModelController controller = (DataModelController) WebflowUtils
                    .getCurrentController("dataModelController");
            controller.setDataModel(pageDataModelService.getDataModelById(parentId));
            return controller.displayDataModel();
        } else {
            return null;
        }
    }

    /**
     * Save the create BomMethod.
     * 
     * @return String
     */
    public String saveForCreateMethod() {

        try {
            new TransactionTemplate().doInTransaction(new CallbackHandler() {

                /**
                 * save the BomMethod
                 * 
                 * @throws GenericException
                 */
                public Object execute() throws GenericException {
                    // For either known type, the owner is set again from parentId inside the
                    // transaction, replacing what the constructor attached. Any other type keeps
                    // the constructor's owner.
                    if ("bop_method".equals(methodType)) {
                        PageDatamodel datamodel = pageDataModelService.getDataModelById(parentId);
                        method.setBoPackage(datamodel);
                    } else if ("bo_method".equals(methodType)) {
                        PageDatamodelNode node = pageDataModelService
                                .getPageDataModelNode(parentId);
                        method.setBo(node);
                    }
                    methodService.addBomMethod(method);
                    // The id read back after addBomMethod is what displayMethodInfo uses to reload
                    // the new method.
                    methodId = method.getMethodId().toString();

                    return null;
                }

            });
        } catch (Exception e) {
            throw new FacesException("an error occurred while creating a new method", e);
        }

        return displayMethodInfo();
    }

    /**
     * save the edit BomMethod
     * 
     * @return String
     */
    public String saveForEditMethod() {
        try {
            new TransactionTemplate().doInTransaction(new CallbackHandler() {

                /**
                 * save the method
                 * 
                 * @throws GenericException
                 */
                public Object execute() throws GenericException {
                    // Edits a freshly loaded copy instead of saving the bound form object. Only
                    // name, class name, result name, description and owner are copied from the
                    // form; every other field keeps its loaded value.
                    BomMethod newMethod = methodService.findBomMethod(new Long(methodId));
                    newMethod.setMethodName(method.getMethodName());
                    newMethod.setMethodClassName(method.getMethodClassName());
                    newMethod.setMethodResultName(method.getMethodResultName());
                    newMethod.setDescription(method.getDescription());
                    if ("bop_method".equals(methodType)) {
                        PageDatamodel datamodel = pageDataModelService.getDataModelById(parentId);
                        newMethod.setBoPackage(datamodel);
                    } else if ("bo_method".equals(methodType)) {
                        PageDatamodelNode node = pageDataModelService
                                .getPageDataModelNode(parentId);
                        newMethod.setBo(node);
                    }
                    methodService.saveBomMethod(newMethod);
                    return null;
                }
            });
        } catch (Exception e) {
            throw new FacesException("an error occurred while editing method", e);
        }

        return displayMethodInfo();
    }

    /**
     * delete BomMethod
     * 
     * @param methodId
     *            method id
     * @param table
     *            data table
     * @return String
     */
    private String removeMethod(String methodId, DataTable table) {
        // An explicit id wins. The table row is read only when the id is blank, and it then also
        // sets methodType and parentId for the navigation at the end.
        if (StringUtils.isBlank(methodId) && table != null) {
            BomMethod row = (BomMethod) table.getRowData();
            if (row != null) {
                methodId = row.getMethodId().toString();
                methodType = row.getMethodType().toString();
                parentId = row.getParentId().toString();
            }
        }

        // Loading through setMethod also sets methodType and parentId from the stored method
        // before it is deleted, so the owner can still be found afterwards.
        this.setMethod(methodService.findBomMethod(new Long(methodId)));
        // The anonymous callback can read only effectively final locals, and the parameter may
        // have been reassigned above, so its value is copied here.
        final String tempMethodId = methodId;
        try {
            new TransactionTemplate().doInTransaction(new CallbackHandler() {

                /**
                 * delete method
                 * 
                 * @throws GenericException
                 */
                public Object execute() throws GenericException {
                    methodService.deleteBomMethod(new Long(tempMethodId));
                    return null;
                }
            });
        } catch (Exception e) {
            throw new FacesException("an error occurred while deleting method", e);
        }
        // Clears the selection so the next action on this controller does not reuse the deleted
        // id.
        this.methodId = null;

        // Goes back to the owner's page, as cancel does, using the type and parent id captured
        // before the delete.
        if ("bop_method".equals(methodType)) {
            DataModelController controller = (DataModelController) WebflowUtils
                    .getCurrentController("dataModelController");
            controller.setDataModel(pageDataModelService.getDataModelById(parentId));
            return controller.displayDataModel();

        } else if ("bo_method".equals(methodType)) {
            DataModelNodeController controller = (DataModelNodeController) WebflowUtils
                    .getCurrentController("dataModelNodeController");
            controller.setNode(pageDataModelService.getPageDataModelNode(parentId));
            return controller.displayNodeInfo();
        } else {
            return null;
        }
    }

    /**
     * delete BomMethod by DataTable
     * 
     * @return String
     */
    public String deleteMethod() {
        DataTable table = (DataTable) FacesHelper.getCurrentInstance().findComponent(
                "methodListTable");
        // Passes the bound methodId; if it is blank, removeMethod reads the id from this table's
        // current row.
        return removeMethod(methodId, table);
    }

    /**
     * display the BomMethod info in detail page
     * 
     * @return String
     */
    public String displayMethodInfo() {
        // Reloads by methodId, so the id must be set before this is called. Create sets it after
        // the insert, and setMethod sets it for the parameter controller.
        this.method = methodService.findBomMethod(Long.parseLong(methodId));

        return "displayMethodInfo";
    }
}
