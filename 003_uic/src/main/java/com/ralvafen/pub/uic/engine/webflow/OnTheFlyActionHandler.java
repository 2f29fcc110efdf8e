/*
 * Runs the standard save-or-update, delete and edit buttons of a page built on the fly. handle
 * maps the clicked component to a Button record of the current page, which it reads from
 * UIPageHolder, and picks a branch by the button's action type. Each branch is wrapped in the
 * before and after hooks of an optional listener bean. The branches fetch their handler bean by
 * name and return quietly when none is found. Delete and edit first work out which rows and which
 * node path they target, from the enclosing data table or else from the page node, and place them
 * in DataContext before calling the handler.
 */
package com.ralvafen.pub.uic.engine.webflow;

import com.ralvafen.facesone.context.DataContext;
import com.ralvafen.foundation.commons.exceptions.AppException;
import com.ralvafen.foundation.web.faces.webflow.BeanHelper;
import com.ralvafen.foundation.web.taglib.base.FacesHelper;
import com.ralvafen.foundation.web.taglib.datatable.DataTable;
import com.ralvafen.pub.uic.engine.ObjPage;
import com.ralvafen.pub.uic.integration.api.ActionHandlerListener;
import com.ralvafen.pub.uic.integration.api.IActionHandler;
import com.ralvafen.pub.uic.integration.api.SaveOrUpdateActionHandler;
import com.ralvafen.pub.uic.metadata.model.Button;
import com.ralvafen.pub.uic.metadata.service.IButtonService;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.faces.component.UICommand;
import javax.faces.component.UIData;
import javax.faces.event.ActionEvent;

/**
 * The standard buttons supported On-the-fly engine are handle by this class<br>
 * Look into the spring config file to see which beans are used by this class
 */
public class OnTheFlyActionHandler {

    /**
     * Used directly by handle, so it has to be set through the setter before any button is
     * handled.
     */
    private IButtonService buttonService;

    public void setButtonService(IButtonService buttonService) {
        this.buttonService = buttonService;
    }

    public IButtonService getButtonService() {
        return this.buttonService;
    }

    /**
     * Does nothing when no Button matches the name and page, or when the action type is anything
     * other than 1, 2 or 3. If a branch throws, its after hook is skipped.
     */
    public void handle(ActionEvent event) {

        UICommand component = (UICommand) event.getComponent();
        // The id suffix is removed only at the end: "save_btn" gives "save", while "save_btn2"
        // stays as it is.
        String buttonName = component.getId().replaceFirst("_btn$", "");
        ObjPage objPage = UIPageHolder.getInstance().getPage();
        String bopName = objPage.getDataModelName();
        String pageNodePath = objPage.getPageNodePath();
        Set<String> accessibleNodePath = objPage.getAccessNodePath();
        // The page id is stored as a string, so a non-numeric value fails here with a
        // NumberFormatException.
        Long pageId = Long.valueOf(objPage.getPageId());

        Button button = buttonService.getButton(buttonName, pageId);
        if (button == null) {
            return;
        }

        int actionType = button.getActionType().intValue();
        
        // The listener is looked up on every click, and each hook is skipped when the lookup gives
        // null.
        ActionHandlerListener actionHandlerListener =
                (ActionHandlerListener) BeanHelper.getBean("actionHandlerListener");
        switch (actionType) {
            case 1:
                if(actionHandlerListener!=null){
                    actionHandlerListener.beforeSaveUpdate(event, objPage, button);        
                }
                handleSaveUpdate(bopName, pageNodePath, accessibleNodePath, component);
                if(actionHandlerListener!=null){
                    actionHandlerListener.afterSaveUpdate(event, objPage, button);        
                }
                break;

            case 2:
                if(actionHandlerListener!=null){
                    actionHandlerListener.beforeDelete(event, objPage, button);        
                }
                handleDelete(bopName, pageNodePath, accessibleNodePath, component);
                if(actionHandlerListener!=null){
                    actionHandlerListener.afterDelete(event, objPage, button);        
                }
                break;

            case 3:
                if(actionHandlerListener!=null){
                    actionHandlerListener.beforeEdit(event, objPage, button);        
                }
                handleEdit(bopName, pageNodePath, accessibleNodePath, component);
                if(actionHandlerListener!=null){
                    actionHandlerListener.afterEdit(event, objPage, button);        
                }
                break;
        }
    }

    private void handleSaveUpdate(String bopName, String pageNodePath, Set<String> accessibleNodePath,
            UICommand component) {

        // Unlike delete and edit, this branch puts nothing in DataContext and does not use the
        // component; the handler gets only the data model name and the paths.
        SaveOrUpdateActionHandler handler = (SaveOrUpdateActionHandler) BeanHelper
                .getSpringBean("saveOrUpdateHandler");

        if (handler == null) {
            return;
        }

        handler.doAction(bopName, pageNodePath, accessibleNodePath);

    }

    @SuppressWarnings("unchecked")
    private void handleDelete(String bopName, String pageNodePath, Set<String> accessibleNodePath,
            UICommand component) {

        IActionHandler handler = (IActionHandler) BeanHelper
                .getSpringBean("deleteHandler");

        if (handler == null) {
            return;
        }

        // The search starts from the clicked button. A result is cast to DataTable and its
        // selection supplies the rows; null means the button is outside any table, and the page's
        // own node is used instead.
        UIData uiData = FacesHelper.getCurrentInstance().findUIData(component);
        // Held as a set, so a row that appears twice in the selection is queued only once, by
        // equals and hashCode.
        Set deletingNodes = new HashSet();
        String deletingNodePath = null;

        if (uiData != null) {
            DataTable dataTable = (DataTable) uiData;
            // This is null when no accessible path ends with the table id.
            deletingNodePath = getDatesetNodePath(dataTable.getId(), accessibleNodePath);

            Object row = dataTable.getSelection();
            // No selection aborts with an AppException before the handler is called; a table with
            // multiple selection gives the list of its selected rows.
            if (row == null || (row instanceof Collection && ((Collection) row).isEmpty())) {
                AppException appEx = new AppException(-1L);
                appEx.setLocalizedErrorMessage("You must select at least one row.");
                throw appEx;
            }

            if (row instanceof Collection) {
                deletingNodes.addAll((Collection) row);
            } else {
                deletingNodes.add(row);
            }

        } else {
            deletingNodePath = pageNodePath;

            // Whatever DataContext holds at the page node path is added as it is, including null.
            deletingNodes.add(DataContext.get(pageNodePath));
        }

        // Both keys are written before doAction, so the rows and their node path are in
        // DataContext while the handler runs.
        DataContext.put("com_ralvafen_pub_uic_page_delete_node", deletingNodes);
        DataContext.put("com_ralvafen_pub_uic_page_delete_node_path", deletingNodePath);

        // The handler still receives the page node path, not the path of the rows being deleted.
        handler.doAction(bopName, pageNodePath, accessibleNodePath);

    }

    private void handleEdit(String bopName, String pageNodePath, Set<String> accessibleNodePath,
            UICommand component) {

        IActionHandler handler = (IActionHandler) BeanHelper
                .getSpringBean("editHandler");

        if (handler == null) {
            return;
        }

        UIData uiData = FacesHelper.getCurrentInstance().findUIData(component);
        Object editingNode = null;
        String editingNodePath = null;

        if (uiData != null) {
            DataTable dataTable = (DataTable) uiData;
            editingNodePath = getDatesetNodePath(dataTable.getId(), accessibleNodePath);

            Object row = dataTable.getSelection();
            // A table with multiple selection gives the list of its selected rows, of which
            // exactly one can be edited.
            if (row instanceof List && ((List) row).size() == 1) {
                row = ((List) row).get(0);
            }
            // After unwrapping, a list that is still a List had zero or two or more rows. For
            // example, two selected rows give this error, and one selected row passes as a single
            // object.
            if (row == null || row instanceof List) {
                AppException appEx = new AppException(-1L);
                appEx.setLocalizedErrorMessage("You can edit only one row at one time.");
                throw appEx;
            }

            editingNode = row;

        } else {
            editingNodePath = pageNodePath;

            // Outside a table, the page's own node is edited, even if DataContext holds null for
            // it.
            editingNode = DataContext.get(pageNodePath);
        }

        // Set before doAction, so the node and its path are present while the handler runs.
        DataContext.put("com_ralvafen_pub_uic_page_edit_node", editingNode);
        DataContext.put("com_ralvafen_pub_uic_page_edit_node_path", editingNodePath);

        handler.doAction(bopName, pageNodePath, accessibleNodePath);

    }

    /**
     * Gets out the dataset node path from accessibleNodePaths
     * 
     * @param dataTableId
     * @param accessibleNodePath
     * @return the path ending with the data table id, or null if none matches
     */
    private String getDatesetNodePath(String dataTableId, Set<String> accessibleNodePath) {
        // Returns the first match in the set's iteration order. For table id "orders",
        // "customer.orders" matches, while "customer.myorders" does not, because the dot before
        // the id is required.
        for (Iterator iter = accessibleNodePath.iterator(); iter.hasNext();) {
            String path = (String) iter.next();

            if (path.endsWith("." + dataTableId)) {
                return path;
            }
        }

        return null;
    }

}
