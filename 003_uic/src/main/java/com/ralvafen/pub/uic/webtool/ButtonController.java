/*
 * Backs the pages that list, create, edit and delete the buttons of a page, keeping the button
 * being edited, the page id and the selected business service ids as bean state between requests.
 * Creation runs in two steps: nextStep persists the button, then update attaches the chosen
 * services in order and saves them. Editing mirrors this: edit or back loads the button, then
 * editNextStep saves it and reloads the service selection. Each write runs in its own
 * TransactionTemplate callback, and failures surface as FacesException. It also serves a paged
 * search over standard buttons and switches which behavior inputs are rendered.
 */
package com.ralvafen.pub.uic.webtool;

import com.ralvafen.foundation.module.GenericException;
import com.ralvafen.foundation.module.db.transaction.template.CallbackHandler;
import com.ralvafen.foundation.module.db.transaction.template.TransactionTemplate;
import com.ralvafen.foundation.module.util.i18n.StringResource;
import com.ralvafen.foundation.web.faces.ajax.AjaxUtils;
import com.ralvafen.foundation.web.faces.ajax.OnChangeEvent;
import com.ralvafen.foundation.web.faces.pagination.DataSet;
import com.ralvafen.foundation.web.faces.pagination.IDatasetProviderBase;
import com.ralvafen.foundation.web.taglib.base.EBaoUIInputBase;
import com.ralvafen.foundation.web.taglib.base.FacesHelper;
import com.ralvafen.foundation.web.taglib.datatable.DataTable;
import com.ralvafen.pub.uic.metadata.model.BusinessService;
import com.ralvafen.pub.uic.metadata.model.Button;
import com.ralvafen.pub.uic.metadata.model.ButtonService;
import com.ralvafen.pub.uic.metadata.model.Page;
import com.ralvafen.pub.uic.metadata.model.PageDatamodelNodeInfo;
import com.ralvafen.pub.uic.metadata.service.IBusinessService;
import com.ralvafen.pub.uic.metadata.service.IButtonService;
import com.ralvafen.pub.uic.metadata.service.IPageDataModelService;
import com.ralvafen.pub.uic.metadata.service.IPageService;
import com.ralvafen.pub.uic.metadata.service.impl.BusinessServiceImpl;
import com.ralvafen.pub.uic.metadata.service.impl.ButtonServiceImpl;
import com.ralvafen.pub.uic.metadata.service.impl.PageDataModelServiceImpl;
import com.ralvafen.pub.uic.metadata.service.impl.PageServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.faces.FacesException;
import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;

import org.apache.commons.lang.StringUtils;
import org.apache.myfaces.component.html.ext.HtmlDataTable;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Property;

/**
 * The shared conditions map is filled by search and returned by buildConditions(HtmlDataTable), so
 * the table's next getDataset call filters by the last searched name.
 */
public class ButtonController extends BasePage implements IDatasetProviderBase {
	/**
	 * Assigned only here, as there is no setter; every persistence helper and the standard-button
	 * search go through it.
	 */
	private IButtonService buttonService = new ButtonServiceImpl();
	private IPageDataModelService pageDataModelService;
	/**
	 * The button under edit; the update helpers replace it with the object the service returns, so
	 * later steps work on that instance.
	 */
	private Button button = new Button();
	private String pageId;
	private String buttonServiceId;
	private IBusinessService businessService = new BusinessServiceImpl();
	/**
	 * Ids of the business services picked in the form; their array order becomes the ButtonService
	 * order in createButtonServices.
	 */
	private Long[] selectedServices;
	private List<SelectItem> allServices;
	private String buttonName;
	private Map<String, Object> conditions = new HashMap<String, Object>();

	/**
	 * Add a custom button, do the action of pageflow navigation to next step
	 * for adding behaviors to button's child tab
	 */

	public String nextStep() {
		// The button is persisted before navigating, so the next step attaches services to a
		// stored button; a failure throws FacesException and no outcome is returned.
		createButton(button);
		return "nextStep";
	}

	public String update() {
		// createButtonServices only fills the in-memory button's service set and
		// updateCustomButtonService then writes it; with nothing selected the button keeps its
		// previous set.
		createButtonServices(button);
		updateCustomButtonService();
		return "update";
	}

	public String edit() {
		// Both request parameters are read here; Long.valueOf throws NumberFormatException when
		// buttonId is missing or not numeric.
		String buttonId = this.getParameter("buttonId");
		String pageId = this.getParameter("pageId");
		setPageId(pageId);
		editCustomButton(Long.valueOf(buttonId));
		return "edit";
	}

	public String editNextStep() {
		// The update runs first so that setSelectedServices reads the service set from the saved
		// button and preselects its services on the next page.
		updateCustomButton();
		setSelectedServices();
		return "editNextStep";
	}

	public void delete(ActionEvent event) {
		String buttonId = this.getParameter("buttonId");
		try {
			// deleteButton turns any failure into a FacesException, which the catch below turns
			// into an error message instead of letting it propagate.
			deleteButton(Long.valueOf(buttonId));
		} catch (Exception e) {
			// The message is queued under the id deleteFailed rather than under a component's
			// client id.
			FacesContext.getCurrentInstance().addMessage(
					"deleteFailed",
					new FacesMessage(FacesMessage.SEVERITY_ERROR,
							"Delete failed.",
							"This button has been used in page."));
			// The rollback has detached the rows the view read before this action; a new view of
			// the page reads them again.
			FacesContext context = FacesContext.getCurrentInstance();
			context.setViewRoot(context.getApplication().getViewHandler().createView(context,
					context.getViewRoot().getViewId()));
		}
	}

	public String back() {
		// Same loading as edit: the button is read again from storage, replacing unsaved changes
		// held in the bean.
		String buttonId = this.getParameter("buttonId");
		String pageId = this.getParameter("pageId");
		setPageId(pageId);
		editCustomButton(Long.valueOf(buttonId));
		return "back";
	}

	public String cancel() {
		// Only the page id is restored from the request; the button field keeps whatever it held.
		String pageId = this.getParameter("pageId");
		setPageId(pageId);
		return "cancel";
	}
	
	public String displayStandardButton() {
		Long id = Long.valueOf(getParameter("buttonId"));
		// Unlike editCustomButton, this runs outside a TransactionTemplate and stores whatever the
		// service returns, null included.
		button = buttonService.getButtonById(id);    
		return "successDisplay";
	}
	
	/**
	 * validate the button name
	 * 
	 */
	public void checkButtonName(OnChangeEvent event) {
		String summary = null;
		FacesContext facesContext = FacesContext.getCurrentInstance();
		EBaoUIInputBase buttonNameInput = (EBaoUIInputBase) event
				.getComponent();
		String clientId = buttonNameInput.getClientId(facesContext);
		// The name comes from the bound button, not from the buttonName search field, so it checks
		// what the form wrote into the button.
		String buttonName = button.getButtonName();
		if (StringUtils.isBlank(buttonName)) {
			summary = "Please enter the button name";
			FacesContext.getCurrentInstance().addMessage(
					clientId,
					new FacesMessage(FacesMessage.SEVERITY_ERROR, summary,
							null));
			return;
		}

		// pageId must hold a number here, and the lookup is limited to that page; any button
		// returned counts as a name clash.
		Button button = buttonService.getButtonByName(buttonName, Long
				.valueOf(pageId));
		if (button != null) {
			summary = new StringBuilder("The invalid button name : ").append(
					buttonName).toString();
			FacesContext.getCurrentInstance().addMessage(
					clientId,
					new FacesMessage(FacesMessage.SEVERITY_ERROR, summary,
							null));
		} else {
			summary = "The valid button name";
			FacesContext.getCurrentInstance().addMessage(
					clientId,
					new FacesMessage(FacesMessage.SEVERITY_INFO, summary, null));
		}
	}


	public List getStandardButtonList() {
		List result = null;
		// Standard buttons are loaded only once a page id is set; otherwise the method returns
		// null.
		if (StringUtils.isNotBlank(pageId)) {
			result = buttonService.getStandardButtons();
		}
		return result;
	}

	public List getCustomButtonList() {
		List result = null;
		if (StringUtils.isNotBlank(pageId)) {
			IButtonService buttonService = new ButtonServiceImpl();
			result = buttonService.getCustomButtons(Long.parseLong(pageId));
		}
		return result;
	}

	public Map<String, String> getDataSourceListOfPage() {
		java.util.Map<String, String> results = null;
		pageDataModelService = new PageDataModelServiceImpl();
		IPageService pageService = new PageServiceImpl();
		// Needs pageId to name an existing page that has a page data model.
		Page page = pageService.findPage(Long.valueOf(pageId));

		String dataModelId = page.getPageDatamodel().getDataModelId()
				.toString();

		List<PageDatamodelNodeInfo> dataSourceList = pageDataModelService
				.getAllAvailableDataSourceList(dataModelId);
		// Maps node info id as a string to its display name, for example node 12 named Policy
		// gives "12" to Policy; the result is null when the service returns no list, and HashMap
		// keeps no order.
		if (dataSourceList != null) {
			results = new HashMap<String, String>();
			for (Iterator iterator = dataSourceList.iterator(); iterator
					.hasNext();) {
				PageDatamodelNodeInfo nodeInfo = (PageDatamodelNodeInfo) iterator
						.next();
				results.put(nodeInfo.getDataModelNodeInfoId().toString(),
						nodeInfo.getDisplayName());
			}
		}
		return results;
	}

	/**
	 * Externalize the label
	 * 
	 */
	public void translateButtonLabel(ActionEvent event) {
		EBaoUIInputBase inputLabel = (EBaoUIInputBase) event.getComponent();
		try {
			String label = button.getLabel();
			if (StringUtils.isNotBlank(label)) {
				// Only plain text is translated; a label that is already a string id is left
				// alone. The returned id is written to the input component, not to button.
				if (!StringResource.isStrId(label)) {
					String msgId = StringResource.translateMsg(label);
					inputLabel.setValue(msgId);
				}
			}
		} catch (Exception e) {
			// Failures are only printed, so the label stays as typed.
			e.printStackTrace();
		}
	}

	private Set<ButtonService> createButtonServices(Button button) {
		Set<ButtonService> buttonServices = null;
		// Without a selection nothing changes and null is returned; the button keeps its previous
		// service set.
		if (isSelectedService()) {
			buttonServices = new HashSet<ButtonService>();
			ButtonService buttonService = null;
			// Order starts at 1 and follows the array: selectedServices {7, 3} gives service 7
			// order 1 and service 3 order 2.
			Long order = 1l;
			for (Long businessServiceId : selectedServices) {
				buttonService = new ButtonService();
				// Each link gets a BusinessService built from the selected id and points back to
				// the same button.
				buttonService.setBusinessService(new BusinessService(
						businessServiceId));
				buttonService.setButton(button);
				buttonService.setOrder(order++);
				buttonServices.add(buttonService);
			}
			button.setButtonServices(buttonServices);
			return buttonServices;
		}
		return buttonServices;
	}

	private void createButton(final Button button) {
		try {
			new TransactionTemplate().doInTransaction(new CallbackHandler() {
				public Object execute() throws GenericException {
					IPageService pageService = new PageServiceImpl();
					Boolean standard = button.getStandard();
					// Only a button whose standard flag is explicitly false is tied to the page
					// named by pageId; null or true leaves its page unset.
					if (standard!=null && !standard) {
						Page page = pageService.findPage(Long.valueOf(pageId));
						button.setPage(page);
					}
					buttonService.createButton(button);
					setButton(button);
					return null;
				}
			});
		} catch (Exception e) {
			// Every failure, including a GenericException from the callback, is rethrown as
			// FacesException with the cause kept.
			throw new FacesException("Create button failed", e);
		}
	}

	private void deleteButton(final long buttonId) {
		try {
			new TransactionTemplate().doInTransaction(new CallbackHandler() {
				public Object execute() throws GenericException {
					buttonService.deleteButton(buttonId);
					return null;
				}
			});
		} catch (Exception e) {
			throw new FacesException("Delete button failed", e);
		}
	}

	private void editCustomButton(final Long buttonId) {
		try {
			new TransactionTemplate().doInTransaction(new CallbackHandler() {
				public Object execute() throws GenericException {
					Button button = buttonService.getButtonById(buttonId);
					// A button that is not found leaves the field unchanged rather than setting it
					// to null.
					if (button != null) {
						setButton(button);
					}
					return null;
				}
			});
		} catch (Exception e) {
			throw new FacesException("Get button failed", e);
		}
	}

	private void updateCustomButton() {
		try {
			new TransactionTemplate().doInTransaction(new CallbackHandler() {
				public Object execute() throws GenericException {
					// Only a non-null result replaces the field; otherwise the bean keeps its
					// edited copy.
					Button persistenceButton = buttonService
							.updateButton(button);
					if (persistenceButton != null) {
						setButton(persistenceButton);
					}
					return null;
				}
			});
		} catch (Exception e) {
			throw new FacesException("Update button failed", e);
		}
	}

	private void updateCustomButtonService() {
		try {
			new TransactionTemplate().doInTransaction(new CallbackHandler() {
				public Object execute() throws GenericException {
					// Saves the service set built by createButtonServices; as in
					// updateCustomButton, only a non-null result replaces the field.
					Button persistenceButton = buttonService
							.updateButtonService(button);
					if (persistenceButton != null) {
						setButton(persistenceButton);
					}
					return null;
				}
			});
		} catch (Exception e) {
			throw new FacesException("Update button service failed", e);
		}
	}

	private boolean isSelectedService() {
		// True only for a non-null, non-empty selection.
		if (getSelectedServices() != null && getSelectedServices().length != 0) {
			return true;
		}
		return false;
	}

	public IBusinessService getBusinessService() {
		return businessService;
	}

	public void setBusinessService(IBusinessService businessService) {
		this.businessService = businessService;
	}

	public Button getButton() {
		return button;
	}

	public void setButton(Button button) {
		this.button = button;
	}

	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public List<SelectItem> getAllServices() {
		// Reloaded from businessService on every call, so a list given to setAllServices is
		// replaced on the next read.
		allServices = businessService.getAllServiceItems();
		return allServices;
	}

	public void setAllServices(List<SelectItem> allServices) {
		this.allServices = allServices;
	}

	public Long[] getSelectedServices() {
		return selectedServices;
	}

	public void setSelectedServices(Long[] selectedServices) {
		this.selectedServices = selectedServices;
	}

	public void setSelectedServices() {
		// Fills selectedServices from the button's stored links in the set's iteration order; an
		// empty set gives an empty array.
		Set<ButtonService> buttonServices = button.getButtonServices();
		List<Long> list = new ArrayList<Long>();
		for (ButtonService service : buttonServices) {
			list.add(service.getBusinessService().getBusinessServiceId());
		}
		this.selectedServices = list.toArray(new Long[list.size()]);
	}

	public String getButtonServiceId() {
		return buttonServiceId;
	}

	public void setButtonServiceId(String buttonServiceId) {
		this.buttonServiceId = buttonServiceId;
	}

	public String getButtonName() {
		return buttonName;
	}

	public void setButtonName(String buttonName) {
		this.buttonName = buttonName;
	}

	/**
	 * Ignores the table and returns the shared map that search fills.
	 */
	public Map buildConditions(HtmlDataTable dataTable) {
		return conditions;
	}
	
	public Object createBlankListObject(HtmlDataTable dataTable) {
		return null;
	}

	public DataSet getDataset(int startRow, int pageSize, Map conditions,
			String sortColumn, boolean sortAscending, HtmlDataTable dataTable) {
		DataSet ds = new DataSet();
		// Both criteria come from the same conditions: the first gets the sort order and paging,
		// the second stays unordered and is used only for counting.
		DetachedCriteria criteria = getCriteria(conditions);
		DetachedCriteria criteria2 = getCriteria(conditions);
		// Sorting applies only when a column name is given, and the name is used as a property of
		// Button.
		if (StringUtils.isNotBlank(sortColumn))
			if (sortAscending)
				criteria.addOrder(Order.asc(sortColumn));
			else
				criteria.addOrder(Order.desc(sortColumn));

		// startRow and pageSize select one page of rows, while count is the total number of
		// matches.
		List pages = buttonService.findPages(criteria, startRow, pageSize);
		int count = buttonService.countPages(criteria2);
		ds.setCount(count);
		ds.setResults(pages);
		return ds;
	}

	public DetachedCriteria getCriteria(Map conditions) {
		DetachedCriteria searchCondition = DetachedCriteria
				.forClass(Button.class);
		// Only the buttonName key adds a restriction, and other keys are skipped. For example,
		// {buttonName=save} matches Save, AUTOSAVE and saved, because the match is a
		// case-insensitive substring.
		Set<Map.Entry<String, Object>> entrySet = conditions.entrySet();
		for (Iterator<Map.Entry<String, Object>> iterator = entrySet.iterator(); iterator
				.hasNext();) {
			Map.Entry<String, Object> entry = iterator
					.next();
			String key = entry.getKey();
			Object value = entry.getValue();
			if ("buttonName".equals(key)) {
				searchCondition.add(Property.forName(key).like(
						value.toString(), MatchMode.ANYWHERE).ignoreCase());
			}
		}
		// Results are restricted to standard buttons in every case, so an empty condition map
		// lists all of them.
		searchCondition.add(Property.forName("standard").eq(
				new Boolean(true)));
		return searchCondition;
	}

	public void search(ActionEvent event) {
		DataTable dataTable = (DataTable) FacesHelper.getCurrentInstance()
				.findComponent("data");
		// Clearing first drops the previous name; the map is refilled and the table refreshed only
		// when the component named data is found.
		conditions.clear();
		if (dataTable != null) {
			buildConditions();
			dataTable.refresh();
		}
	}

	public List getSelectedRows(HtmlDataTable dataTable) {
		return null;
	}

	public void buildConditions() {
		// A blank name adds nothing, so that search lists every standard button.
		if (StringUtils.isNotBlank(buttonName))
			conditions.put("buttonName", buttonName);
	}
	
	public Map<String, Object> getConditions() {
		return conditions;
	}

	public void setConditions(Map<String, Object> conditions) {
		this.conditions = conditions;
	}

	/**
	 * Shows the label and input pairs that belong to the button's behavior type and hides the
	 * rest, then asks for a partial update of buttonUpdatePanel.
	 */
	public void behaviorChangeListener(OnChangeEvent event) {

		UIComponent actionListenerLabelComp = FacesHelper.getCurrentInstance()
				.findComponent("actionListenerLabel");
		UIComponent actionListenerInputComp = FacesHelper.getCurrentInstance()
				.findComponent("actionListenerInput");
		UIComponent javascriptLabelComp = FacesHelper.getCurrentInstance()
				.findComponent("javascriptLabel");
		UIComponent javascriptInputComp = FacesHelper.getCurrentInstance()
				.findComponent("javascriptInput");

		UIComponent actionLabelComp = FacesHelper.getCurrentInstance()
				.findComponent("actionLabel");
		UIComponent actionInputComp = FacesHelper.getCurrentInstance()
				.findComponent("actionInput");
		UIComponent bindingTableEnabledLabelComp = FacesHelper.getCurrentInstance()
				.findComponent("bindingTableEnabledLabel");
		UIComponent bindingTableEnabledInputComp = FacesHelper.getCurrentInstance()
				.findComponent("bindingTableEnabledInput");
		UIComponent selectionRequiredLabelComp = FacesHelper.getCurrentInstance()
				.findComponent("selectionRequiredLabel");
		UIComponent selectionRequiredInputComp = FacesHelper.getCurrentInstance()
				.findComponent("selectionRequiredInput");
		UIComponent actionTypeLabelComp = FacesHelper.getCurrentInstance()
				.findComponent("actionTypeLabel");
		UIComponent actionTypeInputComp = FacesHelper.getCurrentInstance()
				.findComponent("actionTypeInput");
		
		UIComponent windowWidthLabelComp = FacesHelper.getCurrentInstance()
				.findComponent("windowWidthLabel");
		UIComponent windowWidthInputComp = FacesHelper.getCurrentInstance()
				.findComponent("windowWidthInput");
		UIComponent windowHeightLabelComp = FacesHelper.getCurrentInstance()
				.findComponent("windowHeightLabel");
		UIComponent windowHeightInputComp = FacesHelper.getCurrentInstance()
				.findComponent("windowHeightInput");
		UIComponent modalDialogEnabledLabelComp = FacesHelper.getCurrentInstance()
				.findComponent("modalDialogEnabledLabel");
		UIComponent modalDialogEnabledInputComp = FacesHelper.getCurrentInstance()
				.findComponent("modalDialogEnabledInput");

		// the behavior type decides which of the input fields are shown
		Long type = this.getButton().getBehaviorType();
		// No behavior type hides all nine label and input pairs.
		if (type==null){
			actionListenerLabelComp.setRendered(false);
			actionListenerInputComp.setRendered(false);
			javascriptLabelComp.setRendered(false);
			javascriptInputComp.setRendered(false);
			actionLabelComp.setRendered(false);
			actionInputComp.setRendered(false);
			bindingTableEnabledLabelComp.setRendered(false);
			bindingTableEnabledInputComp.setRendered(false);
			selectionRequiredLabelComp.setRendered(false);
			selectionRequiredInputComp.setRendered(false);
			actionTypeLabelComp.setRendered(false);
			actionTypeInputComp.setRendered(false);
			windowWidthLabelComp.setRendered(false);
			windowWidthInputComp.setRendered(false);
			windowHeightLabelComp.setRendered(false);
			windowHeightInputComp.setRendered(false);
			modalDialogEnabledLabelComp.setRendered(false);
			modalDialogEnabledInputComp.setRendered(false);
		}else if (type.longValue() == 4L) {
			actionListenerLabelComp.setRendered(true);
			actionListenerInputComp.setRendered(true);
			javascriptLabelComp.setRendered(false);
			javascriptInputComp.setRendered(false);
			actionLabelComp.setRendered(false);
			actionInputComp.setRendered(false);
			bindingTableEnabledLabelComp.setRendered(false);
			bindingTableEnabledInputComp.setRendered(false);
			selectionRequiredLabelComp.setRendered(false);
			selectionRequiredInputComp.setRendered(false);
			actionTypeLabelComp.setRendered(false);
			actionTypeInputComp.setRendered(false);
			windowWidthLabelComp.setRendered(false);
			windowWidthInputComp.setRendered(false);
			windowHeightLabelComp.setRendered(false);
			windowHeightInputComp.setRendered(false);
			modalDialogEnabledLabelComp.setRendered(false);
			modalDialogEnabledInputComp.setRendered(false);
		} else if (type.longValue() == 3L) {
			actionListenerLabelComp.setRendered(false);
			actionListenerInputComp.setRendered(false);
			javascriptLabelComp.setRendered(true);
			javascriptInputComp.setRendered(true);
			actionLabelComp.setRendered(false);
			actionInputComp.setRendered(false);
			bindingTableEnabledLabelComp.setRendered(false);
			bindingTableEnabledInputComp.setRendered(false);
			selectionRequiredLabelComp.setRendered(false);
			selectionRequiredInputComp.setRendered(false);
			actionTypeLabelComp.setRendered(false);
			actionTypeInputComp.setRendered(false);
			windowWidthLabelComp.setRendered(false);
			windowWidthInputComp.setRendered(false);
			windowHeightLabelComp.setRendered(false);
			windowHeightInputComp.setRendered(false);
			modalDialogEnabledLabelComp.setRendered(false);
			modalDialogEnabledInputComp.setRendered(false);
		} else if (type.longValue() == 2L) {
			actionListenerLabelComp.setRendered(true);
			actionListenerInputComp.setRendered(true);
			javascriptLabelComp.setRendered(false);
			javascriptInputComp.setRendered(false);
			actionLabelComp.setRendered(true);
			actionInputComp.setRendered(true);
			bindingTableEnabledLabelComp.setRendered(true);
			bindingTableEnabledInputComp.setRendered(true);
			selectionRequiredLabelComp.setRendered(true);
			selectionRequiredInputComp.setRendered(true);
			actionTypeLabelComp.setRendered(true);
			actionTypeInputComp.setRendered(true);
			windowWidthLabelComp.setRendered(false);
			windowWidthInputComp.setRendered(false);
			windowHeightLabelComp.setRendered(false);
			windowHeightInputComp.setRendered(false);
			modalDialogEnabledLabelComp.setRendered(false);
			modalDialogEnabledInputComp.setRendered(false);
		} else if (type.longValue() == 1L) {
			actionListenerLabelComp.setRendered(false);
			actionListenerInputComp.setRendered(false);
			javascriptLabelComp.setRendered(false);
			javascriptInputComp.setRendered(false);
			actionLabelComp.setRendered(true);
			actionInputComp.setRendered(true);
			bindingTableEnabledLabelComp.setRendered(false);
			bindingTableEnabledInputComp.setRendered(false);
			selectionRequiredLabelComp.setRendered(false);
			selectionRequiredInputComp.setRendered(false);
			actionTypeLabelComp.setRendered(true);
			actionTypeInputComp.setRendered(true);
			windowWidthLabelComp.setRendered(true);
			windowWidthInputComp.setRendered(true);
			windowHeightLabelComp.setRendered(true);
			windowHeightInputComp.setRendered(true);
			modalDialogEnabledLabelComp.setRendered(true);
			modalDialogEnabledInputComp.setRendered(true);
		}
		// The target is registered in every case, so the panel is redrawn even when no branch
		// matched.
		AjaxUtils.addPartialUpdateTarget("buttonUpdatePanel");
	}

}
