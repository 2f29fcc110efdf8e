/*
 * Handles the pages for a BOM method's parameters: showing, creating, editing, deleting and
 * reordering them. The controller keeps the owning method's id and the selected parameter's id as
 * strings, plus a parameter object that serves as the form model. Each change runs inside a
 * TransactionTemplate callback, and failures are wrapped in a FacesException. Every change action,
 * including create and both moves, then builds a new BomMethodController, gives it the owning
 * method and returns its method detail outcome. Order is kept in each parameter's parameterOrder:
 * new parameters go after the current maximum, and moves swap the order values of neighbouring
 * rows in the list the service returns.
 */
package com.ralvafen.pub.uic.datamodel.registry;

import com.ralvafen.foundation.commons.exceptions.GenericException;
import com.ralvafen.foundation.module.db.transaction.template.CallbackHandler;
import com.ralvafen.foundation.module.db.transaction.template.TransactionTemplate;
import com.ralvafen.foundation.web.taglib.base.FacesHelper;
import com.ralvafen.foundation.web.taglib.datatable.DataTable;
import com.ralvafen.pub.uic.metadata.model.BomMethod;
import com.ralvafen.pub.uic.metadata.model.BomMethodParameter;
import com.ralvafen.pub.uic.metadata.service.IBomMethodParameterService;
import com.ralvafen.pub.uic.metadata.service.IBomMethodService;
import com.ralvafen.pub.uic.metadata.service.impl.BomMethodParameterServiceImpl;
import com.ralvafen.pub.uic.metadata.service.impl.BomMethodServiceImpl;
import com.ralvafen.pub.uic.webtool.BasePage;

import java.util.ArrayList;
import java.util.List;

import javax.faces.FacesException;

import org.apache.commons.lang.StringUtils;

/**
 * This class mainly used to deal with actions triggered by Bom method parameter page, such as
 * save , edit and delete.
 */
public class BomMethodParameterController extends BasePage {
    private IBomMethodParameterService methodParameterService = new BomMethodParameterServiceImpl();

    private IBomMethodService methodService = new BomMethodServiceImpl();

    /**
     * Id of the method that owns the parameters. Every create, list and return path parses it as a
     * Long.
     */
    private String methodId;

    /**
     * Selected parameter id. When it is blank, edit and delete read it from the current row of
     * "methodParameterListTable".
     */
    private String methodParameterId;

    private BomMethodParameter methodParameter = new BomMethodParameter();

    /**
     * constructor.
     */
    public BomMethodParameterController() {
        // Gives the form model an empty method, so setMethodId can store an id on it without
        // creating one.
        this.methodParameter.setMethod(new BomMethod(null, null, null, null, null, null, null,
                new ArrayList()));

    }

    public String getMethodId() {
        return methodId;
    }

    public void setMethodId(String methodId) {
        this.methodId = methodId;
        // A null id is recorded, but it is not pushed to the form model's method.
        if (methodId != null) {
            this.methodParameter.getMethod().setMethodId(new Long(methodId));
        }
    }

    public String getMethodParameterId() {
        return methodParameterId;
    }

    public void setMethodParameterId(String methodParameterId) {
        this.methodParameterId = methodParameterId;
    }

    /**
     * @return the methodParameter
     */
    public BomMethodParameter getMethodParameter() {
        return methodParameter;
    }

    /**
     * display BOM method parameter information.
     * 
     * @return String
     */
    public String displayMethodParameterInfo() {
        // Loads the stored parameter by its id, replacing the form model, so methodParameterId
        // must be set.
        methodParameter = methodParameterService.findBomMethodParameter(Long
                .parseLong(methodParameterId));
        return "displayMethodParameterInfo";
    }

    /**
     * navigator to edit Bom method parameter page.
     * 
     * @return String to control the page navigator.
     */
    public String toEditMethodParameter() {
        // When no id is bound, the list table is used without a null check, so this path needs
        // that table on the current view.
        if (StringUtils.isBlank(methodParameterId)) {
            DataTable table = (DataTable) FacesHelper.getCurrentInstance().findComponent(
                    "methodParameterListTable");
            BomMethodParameter row = (BomMethodParameter) table.getRowData();
            if (row != null) {
                methodParameterId = row.getParameterId().toString();
            }
        }

        // Reloads the parameter so the edit form starts from the stored values.
        this.methodParameter = methodParameterService.findBomMethodParameter(Long
                .parseLong(methodParameterId));

        return "toEditMethodParameter";
    }

    /**
     * save BOM method parameter.
     * 
     * @return String to control the page navigator.
     */
    public String saveForCreate() {
        try {
            new TransactionTemplate().doInTransaction(new CallbackHandler() {
                public Object execute() throws GenericException {

                    // The owning method is loaded inside the transaction and attached, replacing
                    // the empty method from the constructor.
                    BomMethod method = methodService.findBomMethod(new Long(methodId));
                    methodParameter.setMethod(method);

                    // New parameters go last: for example, if the highest existing order is 3, the
                    // new parameter gets 4.
                    int maxOrder = methodParameterService.getMaxParameterOrderByMethod(new Long(
                            methodId));
                    methodParameter.setParameterOrder(new Integer(maxOrder + 1));

                    methodParameterService.addBomMethodParameter(methodParameter);
                    // Keeps the new id so later actions on this controller address the created
                    // parameter.
                    methodParameterId = methodParameter.getParameterId().toString();
                    return null;
                }
            });
        } catch (Exception e) {
            throw new FacesException(
                    "an error occurred while creating a new BomMethodParameter", e);
        }

        // A fresh BomMethodController is used only to load the method and produce its detail
        // outcome. Its constructor also reads nodeId and dataModelId from the request.
        BomMethodController methodController = new BomMethodController();
        methodController.setMethod(methodService.findBomMethod(new Long(methodId)));
        return methodController.displayMethodInfo();
    }

    /**
     * edit BOM method parameter.
     * 
     * @return String to control the page navigator.
     */
    public String saveForEdit() {
        try {
            new TransactionTemplate().doInTransaction(new CallbackHandler() {
                public Object execute() throws GenericException {
                    // Only name and description are copied from the form onto the stored
                    // parameter; order and owning method stay as loaded.
                    BomMethodParameter newMethodParameter = methodParameterService
                            .findBomMethodParameter(new Long(methodParameterId));
                    newMethodParameter.setParameterName(methodParameter.getParameterName());
                    newMethodParameter.setDescription(methodParameter.getDescription());

                    methodParameterService.saveBomMethodParameter(newMethodParameter);
                    return null;
                }
            });
        } catch (Exception e) {
            throw new FacesException("an error occurred while editing BomMethodParameter", e);
        }

        BomMethodController methodController = new BomMethodController();
        methodController.setMethod(methodService.findBomMethod(new Long(methodId)));
        return methodController.displayMethodInfo();
    }

    /**
     * delete BOM method parameter.
     * 
     * @return String to control the page navigator.
     */
    public String deleteMethodParameter() {
        // Same fallback as in edit: a blank id is read from the list table's current row.
        if (StringUtils.isBlank(methodParameterId)) {
            DataTable table = (DataTable) FacesHelper.getCurrentInstance().findComponent(
                    "methodParameterListTable");
            BomMethodParameter row = (BomMethodParameter) table.getRowData();
            if (row != null) {
                methodParameterId = row.getParameterId().toString();
            }
        }
        try {
            new TransactionTemplate().doInTransaction(new CallbackHandler() {
                public Object execute() throws GenericException {
                    // The other parameters are not renumbered, so order values can have gaps.
                    // Moves only swap values, so they do not need consecutive orders.
                    methodParameterService
                            .deleteBomMethodParameter(new Long(methodParameterId));
                    return null;
                }
            });
        } catch (Exception e) {
            throw new FacesException("an error occurred while deleting BomMethodParameter", e);
        }

        BomMethodController methodController = new BomMethodController();
        methodController.setMethod(methodService.findBomMethod(new Long(methodId)));
        return methodController.displayMethodInfo();
    }

    /**
     * to move down Bom method parameter.
     * 
     * @return String to control the page navigator.
     */
    public String moveDown() {
        // The move uses the service's list order as the display order: the selected row trades
        // places with the one after it in this list.
        List<BomMethodParameter> list = methodParameterService
                .findBomMethodParametersByMethodId(new Long(methodId));
        if (list != null) {
            int rowCount = list.size();
            int rowIndex = -1;
            // Finds the selected parameter by comparing ids as strings. If nothing matches,
            // rowIndex stays -1 and nothing is moved.
            for (int i = 0, count = rowCount; i < count; i++) {
                BomMethodParameter row = list.get(i);
                if (row.getParameterId().toString().equals(this.methodParameterId)) {
                    rowIndex = i;
                }
            }

            // A move needs a match that is not already last. With 3 rows, indexes 0 and 1 can move
            // down; index 2 cannot.
            if ((rowIndex > -1) && (rowCount > 1) && (rowIndex < rowCount - 1)) {
                final BomMethodParameter currentRow = list.get(rowIndex);
                final BomMethodParameter nextRow = list.get(rowIndex + 1);

                // A null order counts as 0.
                Integer order = currentRow.getParameterOrder();
                int orderForCurrentRow = 0;
                if (order != null) {
                    orderForCurrentRow = order.intValue();
                }
                order = nextRow.getParameterOrder();
                int orderForNextRow = 0;
                if (order != null) {
                    orderForNextRow = order.intValue();
                }

                // Swaps the two order values, so orders 2 and 5 become 5 and 2. Both rows are then
                // saved in the same transaction callback.
                currentRow.setParameterOrder(new Integer(orderForNextRow));
                nextRow.setParameterOrder(new Integer(orderForCurrentRow));
                try {
                    new TransactionTemplate().doInTransaction(new CallbackHandler() {
                        public Object execute() throws GenericException {
                            methodParameterService.saveBomMethodParameter(currentRow);
                            methodParameterService.saveBomMethodParameter(nextRow);
                            return null;
                        }
                    });
                } catch (Exception e) {
                    throw new FacesException(
                            "an error occurred while moving BomMethodParameter", e);
                }
            }
        }

        // Returns to the method detail page whether or not a move happened.
        BomMethodController methodController = new BomMethodController();
        methodController.setMethod(methodService.findBomMethod(new Long(methodId)));
        return methodController.displayMethodInfo();
    }

    /**
     * move up BOM method parameter.
     * 
     * @return String to control the page navigator.
     */
    public String moveUp() {
        List<BomMethodParameter> list = methodParameterService
                .findBomMethodParametersByMethodId(new Long(methodId));
        if (list != null) {
            int rowCount = list.size();
            int rowIndex = -1;
            // Same string-id search as moveDown; no match leaves rowIndex at -1.
            for (int i = 0, count = rowCount; i < count; i++) {
                BomMethodParameter row = list.get(i);
                if (row.getParameterId().toString().equals(this.methodParameterId)) {
                    rowIndex = i;
                }
            }

            // A move needs a match that is not already first. With 3 rows, indexes 1 and 2 can
            // move up; index 0 cannot.
            if ((rowIndex > -1) && (rowCount > 1) && (rowIndex > 0)) {
                final BomMethodParameter currentRow = list.get(rowIndex);
                final BomMethodParameter preRow = list.get(rowIndex - 1);

                Integer order = currentRow.getParameterOrder();
                int orderForCurrentRow = 0;
                if (order != null) {
                    orderForCurrentRow = order.intValue();
                }
                order = preRow.getParameterOrder();
                int orderForPreRow = 0;
                if (order != null) {
                    orderForPreRow = order.intValue();
                }

                // Swaps the order values with the previous row, with a null order counting as 0,
                // and saves both rows in one callback.
                currentRow.setParameterOrder(new Integer(orderForPreRow));
                preRow.setParameterOrder(new Integer(orderForCurrentRow));
                try {
                    new TransactionTemplate().doInTransaction(new CallbackHandler() {
                        public Object execute() throws GenericException {
                            methodParameterService.saveBomMethodParameter(currentRow);
                            methodParameterService.saveBomMethodParameter(preRow);
                            return null;
                        }
                    });
                } catch (Exception e) {
                    throw new FacesException(
                            "an error occurred while moving BomMethodParameter", e);
                }
            }
        }

        // Returns to the method detail page whether or not a move happened.
        BomMethodController methodController = new BomMethodController();
        methodController.setMethod(methodService.findBomMethod(new Long(methodId)));
        return methodController.displayMethodInfo();
    }
}
