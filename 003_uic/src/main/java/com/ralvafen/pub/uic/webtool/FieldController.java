/*
 * Backs the screens that show, edit, create and remove one page's settings for a data model field.
 * The request supplies pageId, fieldId and parentNodePath as bean properties; each action calls
 * buildFieldInformation, which loads the data model field and its page attribute, merges them into
 * a fresh FieldInformation and records the attribute id. FieldNavigationHelper then turns the
 * business field type into a navigation outcome. Each load or write runs in its own
 * TransactionTemplate callback, and any failure there is rethrown as a FacesException.
 */
package com.ralvafen.pub.uic.webtool;

import com.ralvafen.facesone.component.codetable.CodeTableComponent;
import com.ralvafen.foundation.module.GenericException;
import com.ralvafen.foundation.module.db.transaction.template.CallbackHandler;
import com.ralvafen.foundation.module.db.transaction.template.TransactionTemplate;
import com.ralvafen.foundation.module.util.i18n.CodeTable;
import com.ralvafen.foundation.web.faces.ajax.OnChangeEvent;
import com.ralvafen.foundation.web.taglib.base.EBaoUIInputBase;
import com.ralvafen.foundation.web.taglib.base.FacesHelper;
import com.ralvafen.pub.uic.metadata.model.FieldPageAttribute;
import com.ralvafen.pub.uic.metadata.model.PageDatamodelField;
import com.ralvafen.pub.uic.metadata.service.IFieldPageAttributeService;
import com.ralvafen.pub.uic.metadata.service.IPageDataModelService;
import com.ralvafen.pub.uic.metadata.service.impl.FieldPageAttributeServiceImpl;
import com.ralvafen.pub.uic.metadata.service.impl.PageDataModelServiceImpl;

import java.math.BigDecimal;
import java.util.Date;

import javax.faces.FacesException;

import org.apache.commons.lang.StringUtils;

public class FieldController extends BasePage {

	/**
	 * Required by displayFieldInfo, prepareEditFieldInfo and removeFieldInfo, which throw
	 * FacesException when it is null; updateFieldInfo does not check it. Together with fieldId and
	 * parentNodePath it selects the page attribute record.
	 */
	private Long pageId;
	private Long fieldId;
	/**
	 * The requested node path, used to look up the page attribute and copied into fieldInformation
	 * before a create; the path shown on screen may instead come from the stored attribute.
	 */
	private String parentNodePath;
	/**
	 * Holds the existing page attribute's id as text. buildFieldInformation sets it when the
	 * attribute is found, nulls it when the field exists without an attribute, and leaves it alone
	 * when the field itself is not found. updateFieldInfo creates a new attribute when it is blank
	 * and updates otherwise.
	 */
	private String fieldAttributeId;

	/**
	 * Replaced with a new PageDataModelServiceImpl inside each lookup callback, so a value set
	 * from outside is never the one used here.
	 */
	protected IPageDataModelService pageDataModelService;

	/**
	 * Replaced with a new FieldPageAttributeServiceImpl inside each create, find, update and
	 * delete callback before use.
	 */
	protected IFieldPageAttributeService fieldPageAttributeService;

	/**
	 * Form-bound model read by create and update. buildFieldInformation swaps in a new instance,
	 * so edits bound to the old one only matter if they are saved before the rebuild.
	 */
	private FieldInformation fieldInformation = new FieldInformation();

	public String getParentNodePath() {
		return parentNodePath;
	}

	public void setParentNodePath(String parentNodePath) {
		this.parentNodePath = parentNodePath;
	}

	public String getFieldAttributeId() {
		return fieldAttributeId;
	}

	public void setFieldAttributeId(String fieldAttributeId) {
		this.fieldAttributeId = fieldAttributeId;
	}

	public Long getFieldId() {
		return fieldId;
	}

	public void setFieldId(Long fieldId) {
		this.fieldId = fieldId;
	}

	public Long getPageId() {
		return pageId;
	}

	public void setPageId(Long pageId) {
		this.pageId = pageId;
	}

	public FieldInformation getFieldInformation() {
		return fieldInformation;
	}

	public void setFieldInformation(FieldInformation fieldInformation) {
		this.fieldInformation = fieldInformation;
	}

	/**
	 * Build field information
	 */
	private void buildFieldInformation() {

		// Data model values are read first and page attribute values then override them; nothing
		// is filled in unless the data model field is found.
		PageDatamodelField dataModelField = findPageDatamodelFieldById(fieldId);
		FieldPageAttribute fieldPageAttribute = findFieldPageAttributeById(fieldId, pageId, this.parentNodePath);

		// A fresh instance keeps values from an earlier build from leaking into this one when the
		// new sources leave them null.
		fieldInformation = new FieldInformation();
		
		//init
		String blankOptionTextProvider = null;
		Boolean noBlankOption = null;
		Long refComptType = null;
		String fieldName = null;
		String tableName = null;
		String fieldDisplayName = null;
		String label = null;
		Long fieldType = null;
		String defaultValue = null;
		String defaultValueProvider = null;
		Integer width = null;
		Integer columnWidth = null;
		String helpText = null;
		String description = null;
		String whereClause = null;
		String orderBy = null;
		String selectionAction = null;		
		String codetableDisplayType = null;		
		String codetableLayoutType = null;	
		Boolean selected = null;
		Integer multilineTextRows = null;		
		Integer multilineTextCols = null;		
		String unit = null;	
		String moneyCode = null;			
		String businessFieldType = null;
		String foreignKey = null;		
		Boolean password	 = null;		
		Boolean imeDisabled	 = null;		
		Boolean allowDecimals = null;		
		Integer decimalPrecision = null;		
		Boolean allowNegative = null;		
		Boolean optional = null;		
		Boolean multiSelection = null;		
		Boolean displayAsHarmonyCalendar = null;		
		Long specialRule = null;
		String parentField = null;		
		String childField = null;		
		Boolean ajaxEnabled = null;		
		String onChangeListener = null;
		String onBlurListener = null;
		String dataSource = null;		
		String doBeforeLabel = null;		
		String doAfterLabel = null;		
		String doBeforeInput = null;		
		String doAfterInput = null;
		Boolean linkEnabled = null;
		Boolean linkAjaxEnabled = null;
		String linkActionListener = null;
		String linkAction = null;		
		String prefixText = null;
		String appendentText = null;
		Boolean validateRequest = null;		
		
		//Validation
		Integer maxLength = null; //customLength
		Integer minLength = null; //customLength
		BigDecimal maxValue = null; //amountAndRate
		BigDecimal minValue = null; //amountAndRate
		Date maxDate = null; //dateTime
		Date minDate = null; //dateTime
		Date maxDateTime = null; //dateTime
		Date minDateTime = null; //dateTime
		String minLengthErrorMsg = null;
		String maxLengthErrorMsg = null;
		String minValueErrorMsg = null;
		String maxValueErrorMsg = null;
		Integer itemSpacing = null;
		Long availableOnBlurListener = null;
		String parameters = null;
		
		// When no data model field exists, the new FieldInformation keeps whatever values its
		// constructor gives, and fieldAttributeId keeps its earlier value.
		if(dataModelField != null)
		{
			refComptType = dataModelField.getRefComptType();
			// fieldType and businessFieldType (further below) come from the same getter: one is
			// kept as a Long for the "today" check, the other as text for navigation.
			fieldType = dataModelField.getBusinessFieldType();
			fieldName = dataModelField.getFieldName();
			blankOptionTextProvider = dataModelField.getBlankOptionTextProvider();
			noBlankOption = dataModelField.getNoBlankOption();
			tableName = dataModelField.getTableName();			
			foreignKey = dataModelField.getForeignKey();
			password = dataModelField.getPassword();
			imeDisabled = dataModelField.getImeDisabled();
			allowDecimals = dataModelField.getAllowDecimals();
			decimalPrecision = dataModelField.getDecimalPrecision();
			allowNegative = dataModelField.getAllowNegative();
			optional = dataModelField.getOptional();
			multiSelection = dataModelField.getMultiSelection();
			displayAsHarmonyCalendar= dataModelField.getDisplayAsHarmonyCalendar();
			specialRule = dataModelField.getSpecialRule();
			validateRequest = dataModelField.getValidateRequest();

			// Parent and child fields are exposed only by their labels, not their ids.
			PageDatamodelField parentDataModelField = dataModelField.getParentField();
			if (parentDataModelField != null) {
				parentField = parentDataModelField.getLabel();
			}
			PageDatamodelField childDataModelField = dataModelField.getChildField();
			if (childDataModelField != null) {
				childField = childDataModelField.getLabel();
			}
			
			fieldDisplayName = dataModelField.getFieldDisplayName();
			label = dataModelField.getLabel();
			defaultValue = dataModelField.getDefaultValue();
			helpText = dataModelField.getHelpText();
			description = dataModelField.getDescription();
			businessFieldType = dataModelField.getBusinessFieldType().toString();
			Long dmDisplayType = dataModelField.getDisplayType();
			// This display type applies only until a non-null code table display type from the
			// page attribute replaces it.
			if(dmDisplayType != null)
				codetableDisplayType = dmDisplayType.toString();						
			whereClause = dataModelField.getWhereClause();			
			Long dmMaxLength = dataModelField.getMaxLength();
			if(dmMaxLength != null)
				maxLength = dmMaxLength.intValue();		
			
			// Shadows the field on purpose: it starts as the requested path and becomes the
			// attribute's stored path when an attribute is found; only this local value is written
			// into fieldInformation.
			String parentNodePath = this.parentNodePath;
			// Two override rules apply. Text values such as label, helpText, defaultValue,
			// description and whereClause are replaced even when the attribute's value is null.
			// For example, a data model label "Name" with an attribute label null gives null.
			// Numeric settings such as maxLength and codetableDisplayType are replaced only when
			// the attribute's value is non-null.
			if (fieldPageAttribute != null) {
				Long fieldPageAttributeId = fieldPageAttribute.getFieldPageAttributeId();
				if(fieldPageAttributeId != null)
					fieldAttributeId = fieldPageAttributeId.toString();
				label = fieldPageAttribute.getLabel();
				helpText = fieldPageAttribute.getHelpText();
				defaultValue = fieldPageAttribute.getDefaultValue();
				defaultValueProvider = fieldPageAttribute.getDefaultValueProvider();			
				prefixText = fieldPageAttribute.getPrefixText();
				appendentText = fieldPageAttribute.getAppendentText();
				description = fieldPageAttribute.getDescription();
				whereClause = fieldPageAttribute.getWhereClause();
				orderBy = fieldPageAttribute.getOrderBy();
				selectionAction = fieldPageAttribute.getSelectionAction();				
				Long ctDisplayType = fieldPageAttribute.getCodetableDisplayType();
				if(ctDisplayType != null)
					codetableDisplayType = ctDisplayType.toString();
				Long layoutType = fieldPageAttribute.getLayoutType();
				if(layoutType != null)
					codetableLayoutType = layoutType.toString();	
				Long rows = fieldPageAttribute.getMultilineTextRows();
				// Converting a Long through its text into an Integer throws NumberFormatException
				// for values outside the int range, for example 3000000000. The width, column
				// width and item spacing conversions below behave the same way.
				if(rows != null)
					multilineTextRows = Integer.valueOf(rows.toString());	
				Long cols = fieldPageAttribute.getMultilineTextCols();
				if(cols != null)
					multilineTextCols = Integer.valueOf(cols.toString());
				unit = fieldPageAttribute.getUnit();
				Long lMoneyCode = fieldPageAttribute.getMoneyCode();
				if(lMoneyCode != null)
					moneyCode = lMoneyCode.toString();
				Long fieldWidth = fieldPageAttribute.getWidth();
				if(fieldWidth != null)
					width = Integer.valueOf(fieldWidth.toString());				
				Long tableColumnWidth = fieldPageAttribute.getColumnWidth();
				if(tableColumnWidth != null)
					columnWidth = Integer.valueOf(tableColumnWidth.toString());
				ajaxEnabled  = fieldPageAttribute.getAjaxEnabled();
				selected = fieldPageAttribute.getSelected();
				onChangeListener = fieldPageAttribute.getOnChangeListener();
				onBlurListener = fieldPageAttribute.getOnBlurListener();
				dataSource = fieldPageAttribute.getDataSource();
				doBeforeLabel = fieldPageAttribute.getDoBeforeLabel();
				doAfterLabel = fieldPageAttribute.getDoAfterLabel();
				doBeforeInput = fieldPageAttribute.getDoBeforeInput();
				doAfterInput = fieldPageAttribute.getDoAfterInput();

				linkEnabled = fieldPageAttribute.getLinkEnabled();
				linkAjaxEnabled = fieldPageAttribute.getLinkAjaxEnabled();
				linkActionListener = fieldPageAttribute.getLinkActionListener();
				linkAction = fieldPageAttribute.getLinkAction();
				// The stored path replaces the requested one only for display; create still uses
				// the controller's parentNodePath.
				parentNodePath = fieldPageAttribute.getParentNodePath();
				
				//validation
				Long fieldMaxLength = fieldPageAttribute.getMaxLength();
				Long fieldMinLength = fieldPageAttribute.getMinLength();	
				BigDecimal fieldMaxValue = fieldPageAttribute.getMaxValue();
				BigDecimal fieldMinValue = fieldPageAttribute.getMinValue();
				Date fieldMaxDate = fieldPageAttribute.getMaxDate();
				Date fieldMinDate = fieldPageAttribute.getMinDate();
				Date fieldMaxDateTime = fieldPageAttribute.getMaxDateTime();
				Date fieldMinDateTime = fieldPageAttribute.getMinDateTime();
				
				//if fieldPageAttribute.getMaxLength has value, 
				//it overrides the max length of the data model field
				if(fieldMaxLength != null)
					maxLength = Integer.valueOf(fieldMaxLength.toString());
				
				// Min length, min and max value have no data model source, so the null checks here
				// only keep the earlier null.
				if(fieldMinLength != null)
					minLength = Integer.valueOf(fieldMinLength.toString());
				
				if(fieldMaxValue != null)
					maxValue = fieldMaxValue;
				
				if(fieldMinValue != null)
					minValue = fieldMinValue;
				
				// Dates are copied without null checks because the data model supplies none, so a
				// null simply stays null.
				maxDate = fieldMaxDate;
				minDate = fieldMinDate;
				maxDateTime = fieldMaxDateTime;
				minDateTime = fieldMinDateTime;
				
				minLengthErrorMsg = fieldPageAttribute.getMinLengthErrorMsg();
				maxLengthErrorMsg = fieldPageAttribute.getMaxLengthErrorMsg();
				minValueErrorMsg = fieldPageAttribute.getMinValueErrorMsg();
				maxValueErrorMsg = fieldPageAttribute.getMaxValueErrorMsg();
				
				Long fieldItemSpacing = fieldPageAttribute.getItemSpacing();
				if(fieldItemSpacing != null)
					itemSpacing = Integer.valueOf(fieldItemSpacing.toString());
				availableOnBlurListener = fieldPageAttribute.getAvailableOnBlurListener();
				parameters = fieldPageAttribute.getParameters();

			} else {
				// Clearing it makes the next updateFieldInfo create an attribute instead of
				// updating a stale id from another page or path.
				fieldAttributeId = null;
			}
				
			fieldInformation.setBlankOptionTextProvider(blankOptionTextProvider);
			fieldInformation.setNoBlankOption(noBlankOption);
			fieldInformation.setFieldName(fieldName);
			fieldInformation.setTableName(tableName);
			fieldInformation.setFieldDisplayName(fieldDisplayName);
			fieldInformation.setLabel(label);
			fieldInformation.setFieldType(fieldType);
			
			//initial default value for current date
			if(new Long(5).equals(fieldType) && Boolean.TRUE.equals("today".equalsIgnoreCase(defaultValue)))
			{
				defaultValue = "";
				fieldInformation.setSetTodayToDefaultValue(Boolean.TRUE);
			}
			else
			{
				fieldInformation.setSetTodayToDefaultValue(Boolean.FALSE);
			}
			
			fieldInformation.setDefaultValue(defaultValue);
			fieldInformation.setPrefixText(prefixText);
			fieldInformation.setAppendentText(appendentText);
			fieldInformation.setRefComptType(refComptType);
			fieldInformation.setDefaultValueProvider(defaultValueProvider);
			fieldInformation.setWidth(width);
			fieldInformation.setColumnWidth(columnWidth);
			fieldInformation.setHelpText(helpText);
			fieldInformation.setDescription(description);
			fieldInformation.setWhereClause(whereClause);
			fieldInformation.setOrderBy(orderBy);
			fieldInformation.setSelectionAction(selectionAction);
			fieldInformation.setCodetableDisplayType(codetableDisplayType);			
			fieldInformation.setCodetableLayoutType(codetableLayoutType);	
			fieldInformation.setSelected(selected);
			fieldInformation.setMultilineTextRows(multilineTextRows);		
			fieldInformation.setMultilineTextCols(multilineTextCols);		
			fieldInformation.setUnit(unit);	
			fieldInformation.setMoneyCode(moneyCode);			
			fieldInformation.setBusinessFieldType(businessFieldType);
			fieldInformation.setForeignKey(foreignKey);		
			fieldInformation.setPassword(password);	
			fieldInformation.setValidateRequest(validateRequest);	
			fieldInformation.setImeDisabled(imeDisabled);
			fieldInformation.setAllowDecimals(allowDecimals);		
			fieldInformation.setDecimalPrecision(decimalPrecision);		
			fieldInformation.setAllowNegative(allowNegative);		
			fieldInformation.setOptional(optional);		
			fieldInformation.setMultiSelection(multiSelection);		
			fieldInformation.setDisplayAsHarmonyCalendar(displayAsHarmonyCalendar);
			fieldInformation.setSpecialRule(specialRule);
			fieldInformation.setParentField(parentField);		
			fieldInformation.setChildField(childField);		
			fieldInformation.setAjaxEnabled(ajaxEnabled);		
			fieldInformation.setOnChangeListener(onChangeListener);
			fieldInformation.setOnBlurListener(onBlurListener);
			fieldInformation.setDataSource(dataSource);		
			fieldInformation.setDoBeforeLabel(doBeforeLabel);		
			fieldInformation.setDoAfterLabel(doAfterLabel);		
			fieldInformation.setDoBeforeInput(doBeforeInput);		
			fieldInformation.setDoAfterInput(doAfterInput);	
			fieldInformation.setLinkEnabled(linkEnabled);
			fieldInformation.setLinkAjaxEnabled(linkAjaxEnabled);
			fieldInformation.setLinkActionListener(linkActionListener);
			fieldInformation.setLinkAction(linkAction);

			//set validation properties
			fieldInformation.setMaxLength(maxLength);
			fieldInformation.setMinLength(minLength);
			fieldInformation.setMaxValue(maxValue);
			fieldInformation.setMinValue(minValue);
			fieldInformation.setMaxDate(maxDate);
			fieldInformation.setMinDate(minDate);
			fieldInformation.setMaxDateTime(maxDateTime);
			fieldInformation.setMinDateTime(minDateTime);
			fieldInformation.setMinLengthErrorMsg(minLengthErrorMsg);
			fieldInformation.setMaxLengthErrorMsg(maxLengthErrorMsg);						
			fieldInformation.setMinValueErrorMsg(minValueErrorMsg);
			fieldInformation.setMaxValueErrorMsg(maxValueErrorMsg);
			
			fieldInformation.setItemSpacing(itemSpacing);
			fieldInformation.setAvailableOnBlurListener(availableOnBlurListener);
			fieldInformation.setParameters(parameters);
			// Stores the resolved path, which is the attribute's own path when one was found and
			// the requested path otherwise.
			fieldInformation.setParentNodePath(parentNodePath);
		}		
		
	}

	/**
	 * page load method
	 */
	public String displayFieldInfo() {

		// Both ids are checked before any lookup so that a missing request parameter fails with a
		// clear message instead of failing inside the services.
		if (pageId == null)
			throw new FacesException("The pageId can't be null value");
		if (fieldId == null)
			throw new FacesException("The fieldId can't be null value");

		buildFieldInformation();

		// Navigation depends on the merged field's business type, so different field types can
		// open different display pages.
		String businessFieldType = fieldInformation.getBusinessFieldType();
		String target = FieldNavigationHelper
				.displayFieldInfo(businessFieldType);

		return target;
	}

	/**
	 * page load method
	 */
	public String prepareEditFieldInfo() {

		// Loads the same merged state as displayFieldInfo, but for the edit outcome. The values
		// bound here, including fieldAttributeId, are what updateFieldInfo later receives.
		if (pageId == null)
			throw new FacesException("The pageId can't be null value");
		if (fieldId == null)
			throw new FacesException("The fieldId can't be null value");

		buildFieldInformation();

		String businessFieldType = fieldInformation.getBusinessFieldType();
		String target = FieldNavigationHelper.editFieldInfo(businessFieldType);

		return target;
	}
	
	/**
	 * ok button action
	 */
	public String updateFieldInfo() {

		// The choice rests on fieldAttributeId as it stands from the edit form or an earlier
		// build; no page or field id checks happen here.
		if (StringUtils.isBlank(fieldAttributeId))
			createFieldPageAttribute();
		else
			updateFieldPageAttribute();
			
		// The rebuild reloads the saved state, so the display shows what was stored and, after a
		// create, the new attribute's id.
		buildFieldInformation();

		String businessFieldType = fieldInformation.getBusinessFieldType();
		String target = FieldNavigationHelper
				.displayFieldInfo(businessFieldType);

		return target;
	}

	/**
	 * remove button action
	 */
	public String removeFieldInfo() {

		if (pageId == null)
			throw new FacesException("The pageId can't be null value");
		if (fieldId == null)
			throw new FacesException("The fieldId can't be null value");
		// This first build finds the attribute id for the current page, field and path, so
		// deletion uses a looked-up id rather than only a posted one.
		buildFieldInformation();

		// A blank id means there is no page attribute to remove, and only the reload follows.
		if (StringUtils.isNotBlank(fieldAttributeId))
			deleteFieldPageAttribute();
		
		// Reloads after the delete so the displayed values and fieldAttributeId match the state
		// after removal.
		buildFieldInformation();
		
		String businessFieldType = fieldInformation.getBusinessFieldType();
		String target = FieldNavigationHelper
				.displayFieldInfo(businessFieldType);

		return target;
	}
	
	private void createFieldPageAttribute() {
		try {
			new TransactionTemplate().doInTransaction(new CallbackHandler() {
				public Object execute() throws GenericException {
					
					// Copies the requested path into the model so the create call gets this path
					// rather than the one left by the last build.
					fieldInformation.setParentNodePath(parentNodePath);
					fieldPageAttributeService = new FieldPageAttributeServiceImpl();
					// The ids are passed as text, and the attribute's contents come from the
					// form-bound fieldInformation.
					fieldPageAttributeService.createFieldPageAttribute(fieldId.toString(),
							pageId.toString(), fieldInformation);
					return null;
				}
			});
		} catch (Exception ex) {
			// Any exception from the template or the service is wrapped, so callers see only
			// FacesException.
			throw new FacesException("Create page field attribute failed", ex);
		}
	}

	/**
	 * The fieldId parameter shadows the field and is final so the anonymous callback can read it;
	 * the lookup uses only this id.
	 */
	private PageDatamodelField findPageDatamodelFieldById(final Long fieldId) {
		try {
			return (PageDatamodelField) new TransactionTemplate()
					.doInTransaction(new CallbackHandler() {
						public Object execute() throws GenericException {
							pageDataModelService = new PageDataModelServiceImpl();
							return pageDataModelService
									.getPageDatamodelField(fieldId);
						}
					});
		} catch (Exception ex) {
			throw new FacesException("Find page field failed", ex);
		}
	}

	/**
	 * The parameters are final so the callback can capture them; the attribute is looked up by
	 * field, page and node path together.
	 */
	private FieldPageAttribute findFieldPageAttributeById(final Long fieldId,
			final Long pageId, final String parentNodePath) {
		try {
			return (FieldPageAttribute) new TransactionTemplate()
					.doInTransaction(new CallbackHandler() {
						public Object execute() throws GenericException {
							fieldPageAttributeService = new FieldPageAttributeServiceImpl();
							return fieldPageAttributeService
									.getFieldPageAttribute(fieldId, pageId, parentNodePath);
						}
					});
		} catch (Exception ex) {
			throw new FacesException("Find page field attribute failed", ex);
		}
	}

	/**
	 * Called only when fieldAttributeId is not blank, so the id passed to the update is present.
	 */
	private void updateFieldPageAttribute() {
		try {
			new TransactionTemplate().doInTransaction(new CallbackHandler() {
				public Object execute() throws GenericException {
					
					fieldPageAttributeService = new FieldPageAttributeServiceImpl();
					// The existing attribute is overwritten from the whole current
					// fieldInformation, not just the fields that changed.
					fieldPageAttributeService.updateFieldPageAttribute(
							fieldAttributeId.toString(), fieldInformation);
					return null;
				}
			});
		} catch (Exception ex) {
			throw new FacesException("Find page field attribute failed", ex);
		}
	}	
	
	/**
	 * Called only after a build has found a non-blank attribute id for the current page, field and
	 * path.
	 */
	private void deleteFieldPageAttribute() {
		try {
			new TransactionTemplate().doInTransaction(new CallbackHandler() {
				public Object execute() throws GenericException {
					
					fieldPageAttributeService = new FieldPageAttributeServiceImpl();
					fieldPageAttributeService.deleteFieldPageAttribute(fieldAttributeId);
					return null;
				}
			});
		} catch (Exception ex) {
			throw new FacesException("Find page field attribute failed", ex);
		}
	}	
	/**
	 * Ajax change handler for the listener code table. It reads the selected id (a Long), looks up
	 * its code text in the T_UIC_AVAILABLE_ON_BLUR_LISTEN code table, and writes that text into
	 * the component with id "listenerParams".
	 */
	public void updateListenerParameter(OnChangeEvent event) {
		CodeTableComponent listenerComponent = (CodeTableComponent)event.getComponent();
		Long value = (Long) listenerComponent.getValue();
		String params = null;
		// A cleared selection leaves params null, so the parameters input is emptied rather than
		// keeping text from the earlier choice.
		if (value != null) {
			params = CodeTable.getCodeById("T_UIC_AVAILABLE_ON_BLUR_LISTEN", String.valueOf(value));
		}
		// The target is found by its id through the current faces context, so it must exist under
		// that id in the same view.
		EBaoUIInputBase paramsComponent = (EBaoUIInputBase) FacesHelper.getCurrentInstance()
				.findComponent("listenerParams");
		paramsComponent.setValue(params);
	}

}
