package com.ralvafen.pub.uic.engine.webflow;

import com.ralvafen.facesone.context.DataContext;
import com.ralvafen.foundation.module.GenericException;
import com.ralvafen.foundation.module.db.transaction.template.CallbackHandler;
import com.ralvafen.foundation.module.db.transaction.template.TransactionTemplate;
import com.ralvafen.foundation.web.faces.webflow.BeanHelper;
import com.ralvafen.foundation.web.taglib.button.HtmlButtonComponent;
import com.ralvafen.pub.uic.metadata.model.BusinessService;
import com.ralvafen.pub.uic.metadata.model.BusinessServiceParameter;
import com.ralvafen.pub.uic.metadata.model.Button;
import com.ralvafen.pub.uic.metadata.service.IBusinessService;
import com.ralvafen.pub.uic.metadata.service.IButtonService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.FacesException;
import javax.faces.event.ActionEvent;

import org.apache.commons.lang3.reflect.MethodUtils;
import org.apache.commons.lang.ClassUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Execute business services. 
 * 
 */
public final class BusinessServiceHandler {

	/**
	 * Set by handleService before the transaction starts; the listeners and the service lookup
	 * read the button from this field.
	 */
	private Button button;

	private ActionEvent event;
	
	private IButtonService buttonService;

	private IBusinessService businessService;

	/**
	 * Handle business service of button.
	 * 
	 * @param event component action event.
	 */
	public void handleService(ActionEvent event) {
		setEvent(event);

		String buttonName = getButtonName();
		Long pageId = getPageId();

		// A button defined on the page takes precedence; the standard button with the same name is
		// only the fallback.
		Button button = getButtonService().getButtonByName(buttonName, pageId);
		if (button == null) {
			button = getButtonService().getStandardButtonByName(buttonName);
		}
		setButton(button);
		if (button == null) {
			return;
		}

		// The before-listener, the services and the after-listener all run in one transaction
		// callback, and any exception comes out as a FacesException.
		execute(getCallbackHandler());
	}

	/**
	 * Get page id of current page.
	 * 
	 * @return page id of current page.
	 */
	private Long getPageId() {
		// The page id is held as a string, so a non-numeric value makes Long.valueOf throw
		// NumberFormatException.
		String pageId = UIPageHolder.getInstance().getPage().getPageId();
		return Long.valueOf(pageId);
	}

	/**
	 * Get button name of event component.
	 * 
	 * @return button name of event component.
	 */
	private String getButtonName() {
		HtmlButtonComponent component = (HtmlButtonComponent) getEvent()
				.getComponent();
		// Only a trailing "_btn" is stripped, e.g. "save_btn" becomes "save", while "my_btn_x"
		// stays unchanged.
		return component.getId().replaceFirst("_btn$", "");
	}

	/**
	 * Get callback handler, containing the handle flow.
	 * 
	 * @return callback handler.
	 */
	private CallbackHandler getCallbackHandler() {
		CallbackHandler callbackHandler = new CallbackHandler() {
			/** {@inheritDoc} */
			public Object execute() throws GenericException {
				Boolean isValid = executeBeforeServiceListener();
				// Services run only when the before-listener returns TRUE; null or FALSE skips
				// both the services and the after-listener.
				if (isValid != null && isValid) {
					Map<String, Object> result = executeBusinessServices();
					executeAfterServiceListener(result);
				}
				return null;
			}
		};
		return callbackHandler;
	}

	/**
	 * Execute before service listener.
	 */
	private Boolean executeBeforeServiceListener() {
		Button button = getButton();
		String listener = button.getBeforeServiceListener();
		// The listener must return a Boolean or the cast throws ClassCastException; a blank
		// literal yields TRUE.
		return (Boolean) invokeMethodByLiteral(listener, event);
	}

	/**
	 * Execute after service listener.
	 */
	private void executeAfterServiceListener(Map<String, Object> result) {
		Button button = getButton();
		String listener = button.getAfterServiceListener();
		// The result map is null when the button has no registered service list.
		invokeMethodByLiteral(listener, event, result);
	}

	/**
	 * Execute business services based their adding sequence.
	 */
	private Map<String, Object> executeBusinessServices() {
		// Services run in list order, and a later service with the same result name overwrites the
		// earlier entry.
		List<BusinessService> services = getRegisterBusinessServices();
		if (services == null) {
			return null;
		}

		Map<String, Object> result = new HashMap<String, Object>();

		for (BusinessService service : services) {
			Object bean = null;
			String serviceId = service.getServiceId();
			String className = service.getClassName();
			String resultName = service.getResultName();
			try {
				if (StringUtils.isNotBlank(serviceId)) {
					// get bean instance from ApplicationContext
					bean = BeanHelper.getBean(serviceId);
				} else if (StringUtils.isNotBlank(className)) {
					// create bean instance by reflection
					bean = ClassUtils.getClass(className).newInstance();
				}

				Long businessServiceId = service.getBusinessServiceId();
				String name = service.getName();
				// Arguments are taken from DataContext by parameter name, in the order the
				// parameters are listed.
				Object[] args = getServiceParameters(businessServiceId);

				Object obj = MethodUtils.invokeMethod(bean, name, args);
				result.put(resultName, obj);
			} catch (Exception e) {
				// The first failing service stops the loop and propagates out of the transaction
				// callback, so results gathered so far are dropped.
				throw new FacesException(
						"get or initialize bean failed while execute business services["
								+ service + "]", e);
			}
		}
		return result;
	}

	/**
	 * Execute the <code>callbackHandler</code> in Transaction. 
	 *
	 * @param callbackHandler
	 * @return the value returned by <code>callbackHandler</code>.
	 */
	private Object execute(CallbackHandler callbackHandler) {
		try {
			return new TransactionTemplate().doInTransaction(callbackHandler);
		} catch (Exception e) {
			throw new FacesException("an error occurred while execute business services", e);
		}
	}
	
	/**
	 * Invoke the method specified by the literal[beanId.methodName] with the
	 * specified arguments
	 * 
	 * @param literal
	 * @param args
	 * @return the method's return value.
	 */
	private Object invokeMethodByLiteral(String literal, Object... args) {
		// Returned for a blank literal, so a missing before-listener counts as passing.
		Object obj = new Boolean(true);
		
		if (StringUtils.isBlank(literal)) {
			return obj;
		}

		// Literal form "beanId.methodName", e.g. "orderBean.validate" gives bean "orderBean" and
		// method "validate"; any further segments are ignored.
		String[] values = literal.split("\\.");
		Object bean = BeanHelper.getBean(values[0]);

		try {
			obj = MethodUtils.invokeMethod(bean, values[1], args);
		} catch (Exception e) {
			throw new FacesException(
					"an error occurred while invoke method by literal[beanId.methodName]",
					e);
		}
		return obj;
	}

	/**
	 * Get service parameter instances
	 * 
	 * @return Service parameter instances.
	 */
	private Object[] getServiceParameters(Long serviceId) {
		List<BusinessServiceParameter> parameters = getBusinessServiceParameters(serviceId);
		List<Object> params = new ArrayList<Object>();
		for (BusinessServiceParameter parameter : parameters) {
			String name = parameter.getName();
			// A name absent from DataContext contributes null, which keeps the argument positions
			// aligned.
			Object param = DataContext.get(name);
			params.add(param);
		}
		return params.toArray();
	}

	/**
	 * Get registered business services of button.
	 * 
	 * @return Business services of button.
	 */
	private List<BusinessService> getRegisterBusinessServices() {
		Long buttonId = getButton().getButtonId();
		return businessService.getRegisterBusinessServicesOfButton(buttonId);
	}

	/**
	 * Get business service parameter instances
	 * 
	 *@param serviceId
	 * @return business service's parameter instances
	 */
	private List<BusinessServiceParameter> getBusinessServiceParameters(
			Long serviceId) {
		return businessService.getParametersOfService(serviceId);
	}

	public IButtonService getButtonService() {
		return buttonService;
	}

	public void setButtonService(IButtonService buttonService) {
		this.buttonService = buttonService;
	}

	public Button getButton() {
		return button;
	}

	public void setButton(Button button) {
		this.button = button;
	}

	public ActionEvent getEvent() {
		return event;
	}

	public void setEvent(ActionEvent event) {
		this.event = event;
	}

	public IBusinessService getBusinessService() {
		return businessService;
	}

	public void setBusinessService(IBusinessService businessService) {
		this.businessService = businessService;
	}
}
