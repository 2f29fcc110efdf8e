/*
 * Stores and edits the per-page display settings of a data-model field: it finds them by id or by
 * field, page and parent node path, creates them from a FieldInformation form, copies that form
 * onto an existing record, and removes them. Create and update map the same form values, turning
 * Integer sizes and numeric strings into Long, storing "today" as the default for a date field
 * when asked, and keeping a selection action only for code-table display types 1 and 4. Text
 * values go through WebToolUtils: create makes new messages, while update passes the current
 * message along with the new text. The three DAO fields are built once per instance and shared by
 * all methods.
 */
package com.ralvafen.pub.uic.metadata.service.impl;

import com.ralvafen.pub.uic.metadata.dao.IFieldPageAttributeDAO;
import com.ralvafen.pub.uic.metadata.dao.IPageDAO;
import com.ralvafen.pub.uic.metadata.dao.impl.FieldPageAttributeDAO;
import com.ralvafen.pub.uic.metadata.dao.impl.PageDAO;
import com.ralvafen.pub.uic.metadata.dao.impl.PageDatamodelFieldDAO;
import com.ralvafen.pub.uic.metadata.model.FieldPageAttribute;
import com.ralvafen.pub.uic.metadata.model.Page;
import com.ralvafen.pub.uic.metadata.model.PageDatamodelField;
import com.ralvafen.pub.uic.metadata.service.IFieldPageAttributeService;
import com.ralvafen.pub.uic.webtool.FieldInformation;
import com.ralvafen.pub.uic.webtool.WebToolUtils;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * 进行页面域属性的JAVA对象分配
 */
public class FieldPageAttributeServiceImpl extends PageDataModelServiceImpl
		implements IFieldPageAttributeService {

	/**
	 * DAO for the attribute records, used for lookup by id, saving, deleting and the query by
	 * page.
	 */
	protected IFieldPageAttributeDAO fieldPageAttributeDAO = new FieldPageAttributeDAO();

	/**
	 * Loads pages; the three-argument lookup scans a page's attribute set instead of querying
	 * attributes directly.
	 */
	protected IPageDAO pageDAO = new PageDAO();

	/**
	 * Loads the data-model field that a newly created attribute is linked to.
	 */
	protected PageDatamodelFieldDAO pageDatamodelFieldDAO = new PageDatamodelFieldDAO();

	/**
	 * @see com.ralvafen.pub.uic.metadata.service.IFieldPageAttributeService#getFieldPageAttribute(Long)
	 */
	public FieldPageAttribute getFieldPageAttribute(Long fieldPageAttributeId) {

		// Returns whatever the DAO finds for the id; update and delete both get their record
		// through this method.
		return fieldPageAttributeDAO.findById(fieldPageAttributeId);
	}

	/**
	 * @see com.ralvafen.pub.uic.metadata.service.IFieldPageAttributeService#getFieldPageAttribute(Long,
	 *      Long, String)
	 */
	public FieldPageAttribute getFieldPageAttribute(Long fieldId, Long pageId,
			String parentNodePath) {
		// If the DAO returns null for pageId, the next line throws NullPointerException.
		Page page = pageDAO.findById(pageId);
		Set fieldPageAttributes = page.getFieldPageAttributes();
		Iterator it = fieldPageAttributes.iterator();
		while (it.hasNext()) {
			FieldPageAttribute element = (FieldPageAttribute) it.next();
			PageDatamodelField pageDatamodelField = element
					.getPageDatamodelField();
			// A match needs a linked data-model field with the same field id and a parent node
			// path exactly equal to the one given, so a null parentNodePath never matches; fieldId
			// must not be null, or equals throws. The first match in the set's iteration order is
			// returned.
			if (pageDatamodelField != null
					&& fieldId.equals(pageDatamodelField.getFieldId())
					&& parentNodePath != null
					&& parentNodePath.equals(element.getParentNodePath()))
				return element;
		}
		// Reached when no attribute on the page matches, including when the page has none.
		return null;
	}

	/**
	 * @see com.ralvafen.pub.uic.metadata.service.IFieldPageAttributeService#createFieldPageAttribute(String,
	 *      String, com.ralvafen.pub.uic.webtool.FieldInformation)
	 */
	public void createFieldPageAttribute(String fieldId, String pageId,
			FieldInformation fieldInformation) {
		
		// Blank ids or a missing form fail before any lookup; ids that are not numeric fail next
		// in Long.valueOf with NumberFormatException.
		if (StringUtils.isBlank(fieldId) || StringUtils.isBlank(pageId)
				|| fieldInformation == null) {
			throw new IllegalArgumentException("The invalid argument");
		}
		// 产生新的FieldAttribute
		FieldPageAttribute newFieldPageAttribute = new FieldPageAttribute();
		// 将新的pageAttribute同该fieldAttribute关联。
		Page page = pageDAO.findById(Long.valueOf(pageId));
		newFieldPageAttribute.setPage(page);
		// 关联新的fieldAttribute和XML中对应的field
		PageDatamodelField pageDataModelField = pageDatamodelFieldDAO
				.findById(Long.valueOf(fieldId));
		newFieldPageAttribute.setPageDatamodelField(pageDataModelField);
		// The field and parent node path set here are the pair that the three-argument
		// getFieldPageAttribute matches on. The form values are applied next, and only then is the
		// record saved, so an exception while building means nothing is saved.
		newFieldPageAttribute.setParentNodePath(fieldInformation
				.getParentNodePath());
		// 创建新的属性设置
		buildFieldAttribute(newFieldPageAttribute, fieldInformation);

		// 将新的newFieldPageAttribute对象插入DB
		fieldPageAttributeDAO.save(newFieldPageAttribute);
	}

	/**
	 * Build Field Attribute
	 * 
	 * @param fieldPageAttribute
	 * @param fieldInformation
	 */
	private void buildFieldAttribute(FieldPageAttribute fieldPageAttribute,
			FieldInformation fieldInformation) {

		// With a null form, the new record keeps only the page, field and path set by the caller.
		if (fieldInformation != null) {

      //在FieldType=5(日期域)，且SetTodayToDefaultValue=true即默认值选择了today，那么就应该将DefaultValue=today
      String defaultValue = null;
      // Only field type 5 with the today flag exactly TRUE stores the literal "today" and ignores
      // the form's default value. For example, type 5 with the flag TRUE stores "today", while
      // type 5 with the flag null or false stores the form's default. Any other type always uses
      // the form's default.
      if (new Long(5L).equals(fieldInformation.getFieldType()) && 
          Boolean.TRUE.equals(fieldInformation.getSetTodayToDefaultValue())){
        defaultValue = "today";  
      }else{
        defaultValue = fieldInformation.getDefaultValue();
      };
      
			String label = fieldInformation.getLabel();
			String defaultValueProvider = fieldInformation.getDefaultValueProvider();
			String prefixText = fieldInformation.getPrefixText();
			String appendentText = fieldInformation.getAppendentText();
			Integer width = fieldInformation.getWidth();
			Integer columnWidth = fieldInformation.getColumnWidth();
			String helpText = fieldInformation.getHelpText();
			String whereClause = fieldInformation.getWhereClause();
			String orderBy = fieldInformation.getOrderBy();
			String selectionAction = fieldInformation.getSelectionAction();
			String displayType = fieldInformation.getCodetableDisplayType();
			String layoutType = fieldInformation.getCodetableLayoutType();
			String description = fieldInformation.getDescription();
			Boolean selected = fieldInformation.getSelected();
			Integer multilineTextRows = fieldInformation.getMultilineTextRows();
			Integer multilineTextCols = fieldInformation.getMultilineTextCols();
			String unit = fieldInformation.getUnit();
			String moneyCode = fieldInformation.getMoneyCode();
			Boolean ajaxEnabled = fieldInformation.getAjaxEnabled();
			String onChangeListener = fieldInformation.getOnChangeListener();
			String onBlurListener = fieldInformation.getOnBlurListener();
			String dataSource = fieldInformation.getDataSource();
			String doBeforeLabel = fieldInformation.getDoBeforeLabel();
			String doAfterLabel = fieldInformation.getDoAfterLabel();
			String doBeforeInput = fieldInformation.getDoBeforeInput();
			String doAfterInput = fieldInformation.getDoAfterInput();
			Boolean linkEnabled = fieldInformation.getLinkEnabled();
			Boolean linkAjaxEnabled = fieldInformation.getLinkAjaxEnabled();
			String linkActionListener = fieldInformation.getLinkActionListener();
			String linkAction = fieldInformation.getLinkAction();
			Integer maxLength = fieldInformation.getMaxLength();
			Integer minLength = fieldInformation.getMinLength();
			BigDecimal maxValue = fieldInformation.getMaxValue();
			BigDecimal minValue = fieldInformation.getMinValue();
			Date maxDate = fieldInformation.getMaxDate();
			Date minDate = fieldInformation.getMinDate();
			Date maxDateTime = fieldInformation.getMaxDateTime();
			Date minDateTime = fieldInformation.getMinDateTime();
			String minLengthErrorMsg = fieldInformation.getMinLengthErrorMsg();
			String maxLengthErrorMsg = fieldInformation.getMaxLengthErrorMsg();
			String minValueErrorMsg = fieldInformation.getMinValueErrorMsg();
			String maxValueErrorMsg = fieldInformation.getMaxValueErrorMsg();
			Integer itemSpacing = fieldInformation.getItemSpacing();
			Long availableOnBlurListener = fieldInformation.getAvailableOnBlurListener();
			String parameters = fieldInformation.getParameters();

			// The display type is compared as the text "1" or "4", so only those exact strings
			// keep the selection action; any other value, including blank or null, clears it.
			if (!new Long(1L).toString().equals(displayType)
					&& !new Long(4L).toString().equals(displayType)) {
				fieldPageAttribute.setSelectionAction(null);
			} else {
				fieldPageAttribute.setSelectionAction(selectionAction);
			}
			
			// Label, help text, prefix and suffix each store the new message that createNewMsg
			// builds from the form text.
			fieldPageAttribute.setLabel(WebToolUtils.createNewMsg(label));
			fieldPageAttribute.setHelpText(WebToolUtils.createNewMsg(helpText));
			fieldPageAttribute.setDefaultValue(defaultValue);
			fieldPageAttribute.setDefaultValueProvider(defaultValueProvider);
			fieldPageAttribute.setPrefixText(WebToolUtils.createNewMsg(prefixText));
			fieldPageAttribute.setAppendentText(WebToolUtils
					.createNewMsg(appendentText));
			// Width and column width are set only when present, so a missing value leaves the new
			// record's default in place; the Integer goes to Long through its string form, so 120
			// becomes 120L.
			if (width != null)
				fieldPageAttribute.setWidth(Long.valueOf(width.toString()));
					if (columnWidth != null)
						fieldPageAttribute.setColumnWidth(Long.valueOf(columnWidth.toString()));
			fieldPageAttribute.setWhereClause(whereClause);
			fieldPageAttribute.setOrderBy(orderBy);
			fieldPageAttribute.setDescription(description);
			// Code-table display type, layout type and money code are parsed only when not blank;
			// a value that is not numeric throws NumberFormatException, which propagates out of
			// createFieldPageAttribute before the save.
			if (StringUtils.isNotBlank(displayType))
				fieldPageAttribute.setCodetableDisplayType(Long.valueOf(displayType));
			if (StringUtils.isNotBlank(layoutType))
				fieldPageAttribute.setLayoutType(Long.valueOf(layoutType));
			if (multilineTextRows != null)
				fieldPageAttribute.setMultilineTextRows(Long.valueOf(multilineTextRows.toString()));
			if (multilineTextCols != null)
				fieldPageAttribute.setMultilineTextCols(Long.valueOf(multilineTextCols.toString()));
			fieldPageAttribute.setUnit(unit);
			if (StringUtils.isNotBlank(moneyCode))
				fieldPageAttribute.setMoneyCode(Long.valueOf(moneyCode));
			fieldPageAttribute.setAjaxEnabled(ajaxEnabled);
			fieldPageAttribute.setSelected(selected);
			fieldPageAttribute.setOnChangeListener(onChangeListener);
			fieldPageAttribute.setOnBlurListener(onBlurListener);
			fieldPageAttribute.setDataSource(dataSource);
			fieldPageAttribute.setDoBeforeLabel(doBeforeLabel);
			fieldPageAttribute.setDoAfterLabel(doAfterLabel);
			fieldPageAttribute.setDoBeforeInput(doBeforeInput);
			fieldPageAttribute.setDoAfterInput(doAfterInput);
			fieldPageAttribute.setLinkEnabled(linkEnabled);
			fieldPageAttribute.setLinkAjaxEnabled(linkAjaxEnabled);
			fieldPageAttribute.setLinkActionListener(linkActionListener);
			fieldPageAttribute.setLinkAction(linkAction);
			// Length and value limits are always written, as null when the form has none.
			if (maxLength != null) {
				fieldPageAttribute.setMaxLength(Long.valueOf(maxLength.toString()));
			} else {
				fieldPageAttribute.setMaxLength(null);
			}
			if (minLength != null) {
				fieldPageAttribute.setMinLength(Long.valueOf(minLength.toString()));
			} else {
				fieldPageAttribute.setMinLength(null);
			}
			if (maxValue != null) {
				fieldPageAttribute.setMaxValue(maxValue);
			} else {
				fieldPageAttribute.setMaxValue(null);
			}
			if (minValue != null) {
				fieldPageAttribute.setMinValue(minValue);
			} else {
				fieldPageAttribute.setMinValue(null);
			}
			fieldPageAttribute.setMaxDate(maxDate);
			fieldPageAttribute.setMinDate(minDate);
			fieldPageAttribute.setMaxDateTime(maxDateTime);
			fieldPageAttribute.setMinDateTime(minDateTime);
			// The four validation error texts also become new messages.
			fieldPageAttribute.setMinLengthErrorMsg(WebToolUtils.createNewMsg(minLengthErrorMsg));
			fieldPageAttribute.setMaxLengthErrorMsg(WebToolUtils.createNewMsg(maxLengthErrorMsg));
			fieldPageAttribute.setMinValueErrorMsg(WebToolUtils.createNewMsg(minValueErrorMsg));
			fieldPageAttribute.setMaxValueErrorMsg(WebToolUtils.createNewMsg(maxValueErrorMsg));
			// Item spacing is set only when present here, while update clears it to null when
			// absent.
			if (itemSpacing != null)
				fieldPageAttribute.setItemSpacing(new Long(itemSpacing.toString()));
			fieldPageAttribute.setAvailableOnBlurListener(availableOnBlurListener);
			fieldPageAttribute.setParameters(parameters);
		}
	}

	/**
	 * @see com.ralvafen.pub.uic.metadata.service.IFieldPageAttributeService#updateFieldPageAttribute(String,
	 *      com.ralvafen.pub.uic.webtool.FieldInformation)
	 */
	public void updateFieldPageAttribute(String fieldAttributeId,
			FieldInformation fieldInformation) {

		// A blank id or missing form makes update return silently, unlike create, which throws.
		if (StringUtils.isBlank(fieldAttributeId) || fieldInformation == null) {
			return;
		}

		// 查找出对应的fieldAttribute对象
		FieldPageAttribute fieldPageAttribute = this.getFieldPageAttribute(Long
				.valueOf(fieldAttributeId));

		// 如果查找出记录则更新fieldAttribute，否则不更新并返回
		if (fieldPageAttribute != null) {
      //在FieldType=5(日期域)，且SetTodayToDefaultValue=true即默认值选择了today，那么就应该将DefaultValue=today
      String defaultValue = null;
      // This applies the same "today" rule as buildFieldAttribute. No save call follows in this
      // method: it only changes the object returned by getFieldPageAttribute.
      if (new Long(5L).equals(fieldInformation.getFieldType()) && 
          Boolean.TRUE.equals(fieldInformation.getSetTodayToDefaultValue())){
        defaultValue = "today";  
      }else{
        defaultValue = fieldInformation.getDefaultValue();
      };
      
      fieldPageAttribute.setDefaultValue(defaultValue);
      //设置默认值提供者
      String defaultValueProvider = fieldInformation.getDefaultValueProvider();
      fieldPageAttribute.setDefaultValueProvider(defaultValueProvider);
			// 设置前缀说明
			String prefixText = fieldInformation.getPrefixText();
			// Each text value passes the record's current message and the new text to
			// createOrUpdateMsg and stores whatever that returns.
			fieldPageAttribute.setPrefixText(WebToolUtils.createOrUpdateMsg(
					fieldPageAttribute.getPrefixText(), prefixText));
			// 设置后缀说明
			String appendentText = fieldInformation.getAppendentText();
			fieldPageAttribute.setAppendentText(WebToolUtils.createOrUpdateMsg(
					fieldPageAttribute.getAppendentText(), appendentText));
			// 设置显示文本
			String newLabel = fieldInformation.getLabel();
			fieldPageAttribute.setLabel(WebToolUtils.createOrUpdateMsg(
					fieldPageAttribute.getLabel(), newLabel));
			// 设置帮助文本
			String newHelpText = fieldInformation.getHelpText();
			fieldPageAttribute.setHelpText(WebToolUtils.createOrUpdateMsg(
					fieldPageAttribute.getHelpText(), newHelpText));
			// 设置显示宽度
			Integer width = fieldInformation.getWidth();
			// Unlike create, a missing width or column width here clears the stored value; for
			// example, a null width leads to setWidth(null).
			Long longWidth = width != null ? Long.valueOf(width.toString())
					: null;
			fieldPageAttribute.setWidth(longWidth);
			
			// 设置列宽度
			Integer columnWidth = fieldInformation.getColumnWidth();
			Long longColumnWidth = columnWidth != null ? Long.valueOf(columnWidth.toString()) : null;
			fieldPageAttribute.setColumnWidth(longColumnWidth);
			
			fieldPageAttribute.setWhereClause(fieldInformation.getWhereClause());
			fieldPageAttribute.setOrderBy(fieldInformation.getOrderBy());
			String displayType = fieldInformation.getCodetableDisplayType();
			// The display type is parsed before the 1/4 check, so the check compares Long values;
			// blank gives null, which clears the selection action.
			Long longDisplayType = StringUtils.isNotBlank(displayType) ? Long
					.valueOf(displayType) : null;
			fieldPageAttribute.setCodetableDisplayType(longDisplayType);
			// 如果DisplayType不是1或4，那么将SelectionAction设为空；
			if (!(new Long(1L).equals(longDisplayType) || new Long(4L)
					.equals(longDisplayType))) {
				fieldPageAttribute.setSelectionAction(null);
			} else {
				fieldPageAttribute.setSelectionAction(fieldInformation
						.getSelectionAction());
			}
			// Layout Type
			String layoutType = fieldInformation.getCodetableLayoutType();
			// A blank layout type or money code stores null. A value that is not numeric throws
			// NumberFormatException, and any setters already called on the loaded object stay
			// applied.
			Long longLayoutType = StringUtils.isNotBlank(layoutType) ? Long
					.valueOf(layoutType) : null;
			fieldPageAttribute.setLayoutType(longLayoutType);
			fieldPageAttribute.setUnit(fieldInformation.getUnit());

			String moneyCode = fieldInformation.getMoneyCode();
			Long longMoneyCode = StringUtils.isNotBlank(moneyCode) ? Long
					.valueOf(moneyCode) : null;
			fieldPageAttribute.setMoneyCode(longMoneyCode);
			// Rows and columns convert the same way as width, and null clears them.
			Integer rows = fieldInformation.getMultilineTextRows();
			Long longRows = rows != null ? Long.valueOf(rows.toString()) : null;
			Integer cols = fieldInformation.getMultilineTextCols();
			Long longCols = cols != null ? Long.valueOf(cols.toString()) : null;
			fieldPageAttribute.setMultilineTextRows(longRows);
			fieldPageAttribute.setMultilineTextCols(longCols);
			fieldPageAttribute.setDescription(fieldInformation.getDescription());
			fieldPageAttribute.setAjaxEnabled(fieldInformation.getAjaxEnabled());
			fieldPageAttribute.setSelected(fieldInformation.getSelected());
			fieldPageAttribute.setOnChangeListener(fieldInformation
					.getOnChangeListener());
			fieldPageAttribute.setOnBlurListener(fieldInformation
					.getOnBlurListener());
			fieldPageAttribute.setDataSource(fieldInformation.getDataSource());
			fieldPageAttribute.setDoBeforeLabel(fieldInformation
					.getDoBeforeLabel());
			fieldPageAttribute.setDoAfterLabel(fieldInformation
					.getDoAfterLabel());
			fieldPageAttribute.setDoBeforeInput(fieldInformation
					.getDoBeforeInput());
			fieldPageAttribute.setDoAfterInput(fieldInformation
					.getDoAfterInput());
			fieldPageAttribute.setLinkEnabled(fieldInformation.getLinkEnabled());
			fieldPageAttribute.setLinkAjaxEnabled(fieldInformation
					.getLinkAjaxEnabled());
			fieldPageAttribute.setLinkActionListener(fieldInformation
					.getLinkActionListener());
			fieldPageAttribute.setLinkAction(fieldInformation.getLinkAction());
			
			Integer maxLength = fieldInformation.getMaxLength();
			Integer minLength = fieldInformation.getMinLength();
			BigDecimal maxValue = fieldInformation.getMaxValue();
			BigDecimal minValue = fieldInformation.getMinValue();
			Date maxDate = fieldInformation.getMaxDate();
			Date minDate = fieldInformation.getMinDate();
			Date maxDateTime = fieldInformation.getMaxDateTime();
			Date minDateTime = fieldInformation.getMinDateTime();
			String minLengthErrorMsg = fieldInformation.getMinLengthErrorMsg();
			String maxLengthErrorMsg = fieldInformation.getMaxLengthErrorMsg();
			String minValueErrorMsg = fieldInformation.getMinValueErrorMsg();
			String maxValueErrorMsg = fieldInformation.getMaxValueErrorMsg();
			Integer itemSpacing = fieldInformation.getItemSpacing();
			Long availableOnBlurListener = fieldInformation.getAvailableOnBlurListener();
			String parameters = fieldInformation.getParameters();

			// The limits are handled exactly as in buildFieldAttribute: each is written, as null
			// when absent.
			if (maxLength != null) {
				fieldPageAttribute.setMaxLength(Long.valueOf(maxLength.toString()));
			} else {
				fieldPageAttribute.setMaxLength(null);
			}
			if (minLength != null) {
				fieldPageAttribute.setMinLength(Long.valueOf(minLength.toString()));
			} else {
				fieldPageAttribute.setMinLength(null);
			}
			if (maxValue != null) {
				fieldPageAttribute.setMaxValue(maxValue);
			} else {
				fieldPageAttribute.setMaxValue(null);
			}
			if (minValue != null) {
				fieldPageAttribute.setMinValue(minValue);
			} else {
				fieldPageAttribute.setMinValue(null);
			}
			fieldPageAttribute.setMaxDate(maxDate);
			fieldPageAttribute.setMinDate(minDate);
			fieldPageAttribute.setMaxDateTime(maxDateTime);
			fieldPageAttribute.setMinDateTime(minDateTime);
			// The error texts reuse the current messages through createOrUpdateMsg, as the other
			// text values do.
			fieldPageAttribute.setMinLengthErrorMsg(WebToolUtils.createOrUpdateMsg(fieldPageAttribute.getMinLengthErrorMsg(), minLengthErrorMsg));
			fieldPageAttribute.setMaxLengthErrorMsg(WebToolUtils.createOrUpdateMsg(fieldPageAttribute.getMaxLengthErrorMsg(), maxLengthErrorMsg));
			fieldPageAttribute.setMinValueErrorMsg(WebToolUtils.createOrUpdateMsg(fieldPageAttribute.getMinValueErrorMsg(), minValueErrorMsg));
			fieldPageAttribute.setMaxValueErrorMsg(WebToolUtils.createOrUpdateMsg(fieldPageAttribute.getMaxValueErrorMsg(), maxValueErrorMsg));
			// Item spacing is cleared when absent, so an update can remove a value that create
			// would have left unset.
			if (itemSpacing != null)
				fieldPageAttribute.setItemSpacing(new Long(itemSpacing.toString()));
			else { 
			  fieldPageAttribute.setItemSpacing(null);
			}
			fieldPageAttribute.setAvailableOnBlurListener(availableOnBlurListener);
			fieldPageAttribute.setParameters(parameters);
		}
	}

	/**
	 * @see com.ralvafen.pub.uic.metadata.service.IFieldPageAttributeService#deleteFieldPageAttribute(String)
	 */
	public void deleteFieldPageAttribute(String fieldAttributeId) {
		// A blank id makes delete a no-op.
		if (StringUtils.isBlank(fieldAttributeId)) {
			return;
		}
		//先删除FieldPageAttribute所对应的关联关系
		FieldPageAttribute fieldPageAttribute = this.getFieldPageAttribute(Long.valueOf(fieldAttributeId));

		// The attribute is taken out of its page's collection before the DAO delete, so the loaded
		// page no longer refers to it. If the lookup gives null, this line throws
		// NullPointerException.
		fieldPageAttribute.getPage().getFieldPageAttributes().remove(fieldPageAttribute);
	
		//再删除其对象
		fieldPageAttributeDAO.delete(fieldPageAttribute);
	}

	/**
	 * @see com.ralvafen.pub.uic.metadata.service.IFieldPageAttributeService#getFieldPageAttributesByPageId(java.lang.Long)
	 */
	public List<FieldPageAttribute> getFieldPageAttributesByPageId(Long pageId) {
		// Delegates the query by page id to the DAO unchanged.
		return fieldPageAttributeDAO.getFieldPageAttributesByPageId(pageId);
	}
}
