/*
 * Holds the configuration of one form field on a generated page and works out the values that
 * renderers read from it. Most members are plain properties, but several getters compute their
 * result. The readonly, required and visible flags can come from a boolean expression read against
 * a request attribute or a DataContext entry. They can also come from a resolver bean method
 * invoked by name, and otherwise fall back to the stored flag. The text value can come from a
 * property of a request attribute, and client ids get the owning page's naming prefix once the
 * field is linked to a fields section.
 */
package com.ralvafen.pub.uic.engine;

import com.ralvafen.facesone.context.DataContext;
import com.ralvafen.foundation.web.faces.webflow.BeanHelper;
import com.ralvafen.foundation.web.taglib.JSFHelper;
import com.ralvafen.foundation.web.taglib.base.UICDateTimeUtils;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.ReflectionToStringBuilder;

/**
 * This class is used to store field object and could represent TEXTFIELD,SELECTION,DATE,etc.
 */
public class ObjField implements Serializable{
	private static final long serialVersionUID = -6156183868748480007L;
    /**
     * Defaults that the constructor copies into the flag fields; a flag not set there, such as
     * hideLabel, sortEnabled or renderAsHtml, starts at the Java default of false.
     */
    private static final boolean DEFAULT_READONLY = false;
    private static final boolean DEFAULT_REQUIRED = false;
    private static final boolean DEFAULT_VISIBLE = true;
    private static final String DEFAULT_DISPLAY_STYLE = "1";
    private static final boolean DEFAULT_AJAX_ENABLED = false;
    private static final boolean DEFAULT_LINK_ENABLED = false;
    private static final boolean DEFAULT_PASSWORD = false;
    private static final boolean DEFAULT_IME_DISABLED = false;
    private static final boolean DEFAULT_ALLOW_DECIMALS = true;
    private static final boolean DEFAULT_ALLOW_NEGATIVE = false;
    private static final boolean DEFAULT_OPTIONAL = false;
    private static final boolean DEFAULT_MULTI_SELECTION = false;
    private static final boolean DEFAULT_NO_BLANK_OPTION = false;
    private static final boolean DEFAULT_DISPLAY_AS_HARMONY_CALENDAR = false;
    private static final boolean DEFAULT_MIXED = false;
    private static final boolean DEFAULT_VALIDATE_REQUEST = true;
	
    
    /**
     * Owning section; when set, its page supplies the naming prefix that getFieldClientId,
     * getChildId and getParentId put in front of the raw ids, and null leaves those ids
     * unprefixed.
     */
    private ObjFieldsSection fieldsSection;
    private ObjHiddenSection hiddenSection;
    /**
     * Raw id as set; callers that need the page-qualified form go through getFieldClientId.
     */
    private String fieldClientId;
    
	private boolean fieldText;// text or First column for checkbox
	private boolean fieldButton;// button or Second column for checkbox 
	
	private ObjButton objButton;
	
	// when textValueExpression is set, textValue is ignored
	private String textValue;
	private String textValueExpression;
    
    private boolean renderAsHtml;
    
    private boolean hidden;
    
    private String langId;
    /**
     * Stored as given; getFieldType upper-cases it, replaces spaces with underscores and writes
     * the result back here.
     */
    private String fieldType;
	private String fieldName ;
	private String blankOptionTextProvider;// text for selection: first blank option
	private boolean noBlankOption;
	private boolean hideLabel;
	private Long refComptType; // component Type of fields.
	private String label ;
	private String defaultValue;
	/**
	 * Fallback for isRequired, used only while requiredExpression and requiredResolver are both
	 * blank.
	 */
	private boolean required;// boolean
	/**
	 * Form is model.property==value, evaluated by evalExpressionForBoolean; when non-blank it
	 * takes precedence over requiredResolver and required.
	 */
	private String requiredExpression;//expression for required
	/**
	 * Fallback for isReadonly, used only while readonlyExpression and readOnlyResolver are both
	 * blank.
	 */
	private boolean readonly;// boolean
	private String readonlyExpression;
	/**
	 * Read through getIo, which lower-cases it in place.
	 */
	private String io ;
	private String helpText;
	/**
	 * Fallback for isVisible, used only while visibleExpression and visibleResolver are both
	 * blank.
	 */
	private boolean visible;
	private String visibleExpression;
	private String rows;
	private String cols;
	private String tableName;
	/**
	 * Either a literal clause or an expression naming a DataContext key; getWhereClause decides
	 * which.
	 */
	private String whereClause;
	private String orderBy;
	private String selectionAction;
	
	/**
	 * The only String attribute initialized inline, so it is non-null on a new instance while the
	 * others start as null.
	 */
	private String displayType = "1";
	private String childId;
	private String parentId;
	private String foreignKey;
	private boolean blankField;
	private String moneyCode;
	private String layoutType;
	private String unit;
	private boolean ajaxEnabled;// AJAX
	private boolean imeDisabled;// Disable Input Method Editor. Check for fields like ID number, phone no., etc
	private String onChangeListener;// On-Change Listener. Valid for Text Box, Date and Selection
	private String onBlurListener;
	private String dataSource;// Data source for backing bean
	private String doBeforeLabel;// JavaScript code for copy label.
	private String doAfterLabel;// JavaScript code for copy label.
	private String doBeforeInput;// JavaScript code for copy input-box.
	private String doAfterInput;// JavaScript code for copy input-box.
	private boolean linkEnabled;
	private boolean linkAjaxEnabled;
	private String linkActionListener;
	private String linkAction;
	private boolean password;
	private boolean allowDecimals;// numeric only. whether allow decimal
	private Integer decimalPrecision;
	private boolean allowNegative;// numeric only. whether allow negative
	private boolean optional; // whether allow optional to user choose.
	private boolean multiSelection;
	private boolean displayAsHarmonyCalendar;// whether to display as harmony calendar, default is false 
	private Long conversionType;
	private String width;
	private String columnWidth;
	private Integer labelColspan;
	private Integer labelRowspan;
    private Integer rowSpan;
    private Integer colSpan;
    private String itemWidth;
    private String labelWidth;
    /**
     * For alignment and labelAlignment the codes 1, 2 and 3 mean center, left and right; for the
     * vertical ones they mean middle, bottom and top.
     */
    private Long alignment;
    private Long valignment;
    private Long labelAlignment;
    private Long labelValignment;
	private String prefixText;
	private String appendentText;
	private boolean autoComplete;
	/**
	 * Resolver names of the form beanId.methodName, run by execResolver only when the matching
	 * expression field is blank.
	 */
	private String readOnlyResolver;
	private String requiredResolver;
	private String visibleResolver;
	private Long specialRule;
    private Long minLength;
    private Long maxLength;
    private String minValue;
    private String maxValue;
    private Date minDate;
    private Date maxDate;
    private Date minDateTime;
    private Date maxDateTime;
    private boolean sortEnabled;
    
    private String itemStyleClass;
    private String labelStyleClass;
    private String outputStyleClass;
    private String buttonItemStyleClass;
    private boolean mixed;
    /**
     * These three go through convertAlignmentToString, where code 1 means left and 2 means center,
     * the reverse of getAlignment.
     */
    private Long titleAlignment;
    private Long columnAlignment;
    private Long textAlignment;
    private String minLengthErrorMsg;
    private String maxLengthErrorMsg;
    private String minValueErrorMsg;
    private String maxValueErrorMsg;
    private Long itemSpacing;
    
    private String listenerParams; // transfer field valid rules(support by metadata) to client
    
	private boolean validateRequest;	// whether to validate request parameters
	
	
	
	
	/**
	 * Copies the DEFAULT_ constants into the flags, so a new field is not readonly, not required,
	 * visible, allows decimals and validates request parameters until configured otherwise.
	 */
	public ObjField(){
		this.readonly = DEFAULT_READONLY;
		this.required = DEFAULT_REQUIRED;
		this.visible = DEFAULT_VISIBLE;
		this.ajaxEnabled = DEFAULT_AJAX_ENABLED;
		this.linkEnabled = DEFAULT_LINK_ENABLED;
		this.password = DEFAULT_PASSWORD;
		this.imeDisabled = DEFAULT_IME_DISABLED;
		this.allowDecimals = DEFAULT_ALLOW_DECIMALS;
		this.allowNegative = DEFAULT_ALLOW_NEGATIVE;
		this.optional = DEFAULT_OPTIONAL;
		this.multiSelection = DEFAULT_MULTI_SELECTION;
		this.displayAsHarmonyCalendar = DEFAULT_DISPLAY_AS_HARMONY_CALENDAR;
		this.mixed = DEFAULT_MIXED;
		this.validateRequest = DEFAULT_VALIDATE_REQUEST;
		this.noBlankOption = DEFAULT_NO_BLANK_OPTION;
	}
	
	
	
	public boolean isAutoComplete() {
		return autoComplete;
	}

	public void setAutoComplete(boolean autoComplete) {
		this.autoComplete = autoComplete;
	}
	
	/**
	 * Maps the stored code to a word: 1 center, 2 left, 3 right; null or any other code yields an
	 * empty string, never null.
	 */
	public String getLabelAlignment() {
		if(new Long(1).equals(labelAlignment))
			return "center";
		else if(new Long(2).equals(labelAlignment))
			return "left";
		else if(new Long(3).equals(labelAlignment))
			return "right";
		else
			return "";
	}

	public void setLabelAlignment(Long labelAlignment) {
		this.labelAlignment = labelAlignment;
	}
	
	/**
	 * 1 gives middle, 2 bottom, 3 top; null or any other code gives an empty string.
	 */
	public String getLabelValignment() {
		if(new Long(1).equals(labelValignment))
			return "middle";
		else if(new Long(2).equals(labelValignment))
			return "bottom";
		else if(new Long(3).equals(labelValignment))
			return "top";
		else
			return "";
	}

	public void setLabelValignment(Long labelValignment) {
		this.labelValignment = labelValignment;
	}
	
	/**
	 * Same mapping as getLabelAlignment, so code 2 becomes left and an unset alignment becomes an
	 * empty string.
	 */
	public String getAlignment() {
		if(new Long(1).equals(alignment))
			return "center";
		else if(new Long(2).equals(alignment))
			return "left";
		else if(new Long(3).equals(alignment))
			return "right";
		else
			return "";
	}
	
	public void setAlignment(Long alignment) {
		this.alignment = alignment;
	}
	
	/**
	 * Same mapping as getLabelValignment: 1 middle, 2 bottom, 3 top, otherwise empty.
	 */
	public String getValignment() {
		if(new Long(1).equals(valignment))
			return "middle";
		else if(new Long(2).equals(valignment))
			return "bottom";
		else if(new Long(3).equals(valignment))
			return "top";
		else
			return "";
	}
	
	public void setValignment(Long valignment) {
		this.valignment = valignment;
	}
	
	public String getTextValueExpression() {
		return textValueExpression;
	}

	public void setTextValueExpression(String textValueExpression) {
		// Validates before storing because evalExpression splits at the first dot and needs both
		// halves; order.id is stored, while order throws EngineExecutionException and leaves the
		// previous value in place.
		checkExpression(textValueExpression);
		this.textValueExpression = textValueExpression;
	}
	
	public Long getRefComptType() {
		return refComptType;
	}

	public void setRefComptType(Long refComptType) {
		this.refComptType = refComptType;
	}
	
	
	
	public String getLabelWidth() {
		return labelWidth;
	}

	public void setLabelWidth(String labelWidth) {
		this.labelWidth = labelWidth;
	}

	public Integer getLabelColspan() {
		return labelColspan;
	}

	public boolean isHideLabel() {
		return hideLabel;
	}



	public void setHideLabel(boolean hideLabel) {
		this.hideLabel = hideLabel;
	}



	public void setLabelColspan(Integer labelColspan) {
		this.labelColspan = labelColspan;
	}

	public Integer getLabelRowspan() {
		return labelRowspan;
	}


	public ObjButton getObjButton() {
		return objButton;
	}

	public void setObjButton(ObjButton objButton) {
		this.objButton = objButton;
	}

	public void setLabelRowspan(Integer labelRowspan) {
		this.labelRowspan = labelRowspan;
	}




	public String getTextValue() {
		// A non-blank textValueExpression wins over textValue even when it evaluates to null
		// because the request lacks that attribute; the stored textValue is then not used.
		if(StringUtils.isNotBlank(textValueExpression))
			return evalExpression(textValueExpression.trim());
		else
			return textValue;
	}



	public void setTextValue(String textValue) {
		this.textValue = textValue;
	}



	public boolean isDisplayAsHarmonyCalendar() {
		return displayAsHarmonyCalendar;
	}



	public void setDisplayAsHarmonyCalendar(boolean displayAsHarmonyCalendar) {
		this.displayAsHarmonyCalendar = displayAsHarmonyCalendar;
	}



	public boolean isHidden() {
		return hidden;
	}



	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}



	public boolean isMultiSelection() {
		return multiSelection;
	}



	public void setMultiSelection(boolean multiSelection) {
		this.multiSelection = multiSelection;
	}




	public String getFieldClientId() {
		// The prefix is read from the section's page on every call, so linking the field to
		// another section changes the id it reports. Example: prefix p1 and raw id name give
		// p1_name; a blank prefix or no section gives name.
		ObjFieldsSection fieldsSection = this.getFieldsSection();
		if(fieldsSection != null){
			String namingPrefix = fieldsSection.getPage().getNamingPrefix();
			if(StringUtils.isNotBlank(namingPrefix))
				return namingPrefix + "_" + fieldClientId;
		}
		
		return fieldClientId;
	}



	public void setFieldClientId(String fieldClientId) {
		this.fieldClientId = fieldClientId;
	}



	public Integer getColSpan() {
		return colSpan;
	}



	public void setColSpan(Integer colSpan) {
		this.colSpan = colSpan;
	}



	public Integer getRowSpan() {
		return rowSpan;
	}



	public boolean isFieldButton() {
		return fieldButton;
	}



	public void setFieldButton(boolean fieldButton) {
		this.fieldButton = fieldButton;
	}



	public boolean isFieldText() {
		return fieldText;
	}



	public void setFieldText(boolean fieldText) {
		this.fieldText = fieldText;
	}



	public void setRowSpan(Integer rowSpan) {
		this.rowSpan = rowSpan;
	}



	/**
	 * Returns the readonly value, resolved by readonlyExpression or readOnlyResolver when one is set.
	 */
	public boolean isReadonly() {
		// Precedence is expression, then resolver, then the stored flag; the resolver is not
		// consulted while an expression is set, and each call evaluates again, so the answer can
		// differ between requests.
		if(StringUtils.isNotBlank(readonlyExpression))
			return evalExpressionForBoolean(readonlyExpression);
		else if(StringUtils.isNotBlank(readOnlyResolver))
			return execResolver(readOnlyResolver);
		else
			return readonly;
	}

	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}

	public String getReadonlyExpression() {
		return readonlyExpression;
	}

	public void setReadonlyExpression(String readonlyExpression) {
		// Stored without validation, unlike setTextValueExpression; a missing dot surfaces only
		// when isReadonly evaluates it and throws EngineExecutionException.
		this.readonlyExpression = readonlyExpression;
	}

	public String getFieldName() {
		return fieldName;
	}
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}
	public String getDefaultValue() {
		return defaultValue;
	}
	
	public String getLangId() {
		return langId;
	}

	public void setLangId(String langId) {
		this.langId = langId;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
	
	
	
	public Long getConversionType() {
		return conversionType;
	}

	public void setConversionType(Long conversionType) {
		this.conversionType = conversionType;
	}

	public String getFieldType() {
		// Normalizes and writes back, so the raw spelling is gone after the first read; Html Text
		// Area becomes HTML_TEXT_AREA. Null and blank values are returned unchanged.
		if(StringUtils.isNotBlank(fieldType)){
			fieldType = fieldType.toUpperCase();
			// because we support many ways to express the type, such as 'Html Text Area' or 'HTML_TEXT_AREA'
			fieldType = StringUtils.replaceChars(fieldType, " ", "_");
		}
		return fieldType;
	}
	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}
	public String getHelpText() {
		return helpText;
	}
	public void setHelpText(String helpText) {
		this.helpText = helpText;
	}
	public String getIo() {
		// Lower-cases and writes back on read; null and blank values pass through untouched.
		if(StringUtils.isNotBlank(io)){
			io = io.toLowerCase();
		}
		return io;
	}
	public void setIo(String io) {
		this.io = io;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	
	public boolean isRenderAsHtml() {
		return renderAsHtml;
	}



	public void setRenderAsHtml(boolean renderAsHtml) {
		this.renderAsHtml = renderAsHtml;
	}



	public boolean isRequired() {
		// Same precedence as isReadonly: requiredExpression, then requiredResolver, then the
		// stored required flag.
		if(StringUtils.isNotBlank(requiredExpression))
			return evalExpressionForBoolean(requiredExpression);
		else if(StringUtils.isNotBlank(requiredResolver))
			return execResolver(requiredResolver);
		else
			return required;
	}
	public void setRequired(boolean required) {
		this.required = required;
	}
	public boolean isVisible() {
		// Same precedence for visibility; an expression whose data model is in neither the request
		// nor DataContext evaluates to false and so hides the field.
		if(StringUtils.isNotBlank(visibleExpression))
			return evalExpressionForBoolean(visibleExpression);
		else if(StringUtils.isNotBlank(visibleResolver))
			return execResolver(visibleResolver);
		else
			return visible;
	}
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	public String getCols() {
		return cols;
	}
	public void setCols(String cols) {
		this.cols = cols;
	}
	public String getRows() {
		return rows;
	}
	public void setRows(String rows) {
		this.rows = rows;
	}
	public String getTableName() {
		return tableName;
	}
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	public String getSelectionAction() {
		return selectionAction;
	}
	public void setSelectionAction(String selectionAction) {
		this.selectionAction = selectionAction;
	}
	public String getWhereClause() {
		// an expression such as #{name} is resolved from the DataContext
		if(JSFHelper.isExpression(whereClause)){
			// Removes every #, $, { and } anywhere in the string, not only the wrapper, then uses
			// the rest as a DataContext key; #{filterClause} reads key filterClause. The value
			// found is cast to String.
			String dataVar = whereClause.replace("#", "").replace("$", "").replace("{", "").replace("}", "");
			return (String)DataContext.get(dataVar);
		} else
		    return whereClause;
	}
	public void setWhereClause(String whereClause) {
		this.whereClause = whereClause;
	}
	public String getOrderBy() {
		return orderBy;
	}
	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}
	
	public String getChildId() {
		// Prefixed like getFieldClientId, except that a blank childId is returned as is without
		// any prefix.
		ObjFieldsSection fieldsSection = this.getFieldsSection();
		if(fieldsSection != null && StringUtils.isNotBlank(childId)){
			String namingPrefix = fieldsSection.getPage().getNamingPrefix();
			if(StringUtils.isNotBlank(namingPrefix))
				return namingPrefix + "_" + childId;
		}
		
		return childId;
	}



	public void setChildId(String childId) {
		this.childId = childId;
	}



	public String getDisplayType() {
		return displayType;
	}



	public void setDisplayType(String displayType) {
		this.displayType = displayType;
	}



	public String getParentId() {
		// Same rule as getChildId: only a non-blank parentId gets the page naming prefix, as in
		// p1_parent.
		ObjFieldsSection fieldsSection = this.getFieldsSection();
		if(fieldsSection != null && StringUtils.isNotBlank(parentId)){
			String namingPrefix = fieldsSection.getPage().getNamingPrefix();
			if(StringUtils.isNotBlank(namingPrefix))
				return namingPrefix + "_" + parentId;
		}
		
		return parentId;
	}



	public void setParentId(String parentId) {
		this.parentId = parentId;
	}



	public String getForeignKey() {
		return foreignKey;
	}



	public void setForeignKey(String foreignKey) {
		this.foreignKey = foreignKey;
	}
	
	public boolean isBlankField(){
		return blankField;
	}

	public void setBlankField(boolean blankField){
		this.blankField = blankField;
	}

	public ObjFieldsSection getFieldsSection() {
		return fieldsSection;
	}

	public ObjHiddenSection getHiddenSection() {
		return hiddenSection;
	}



	public void setFieldsSection(ObjFieldsSection fieldsSection) {
		this.fieldsSection = fieldsSection;
	}



	public void setHiddenSection(ObjHiddenSection hiddenSection) {
		this.hiddenSection = hiddenSection;
	}

	public String getMoneyCode(){
		return moneyCode;
	}

	public void setMoneyCode(String moneyCode){
		this.moneyCode = moneyCode;
	}
	
	public String getLayoutType() {
		return layoutType;
	}

	public void setLayoutType(String layoutType) {
		this.layoutType = layoutType;
	}
	
	public String getUnit() {
		return unit;
	}
	
	public void setUnit(String unit) {
		this.unit = unit;
	}

	/*
	 * check the expression for string type is valid
	 */
	void checkExpression(String expression){
		// Blank means no expression, so there is nothing to check.
		if(StringUtils.isBlank(expression))
			return; 
		// A dot is needed so the text splits into a data model name and a property name; order
		// passes no check and throws.
		if(expression.indexOf(".") == -1)//check whether top level metadata or not
			throw new EngineExecutionException("The invalid expression : " + expression);
	}
	/*
	 * check the expression for boolean type is valid
	 */
	void checkExpressionForBoolean(String expression){
		if(StringUtils.isBlank(expression))
			return; 
		// Both == and a dot are required; order.status==A passes, while order.status throws
		// because it lacks ==.
		if(expression.indexOf("==") == -1)//check whether expression or not
			throw new EngineExecutionException("The invalid expression : " + expression);
		if(expression.indexOf(".") == -1)//check whether top level metadata or not
			throw new EngineExecutionException("The invalid expression : " + expression);
	}
	
	/*
	 * evaluate the expression for string type
	 */
	private String evalExpression(String expression){
		// Whitespace is removed first, so order . amount reads the same as order.amount.
		// Everything before the first dot names a request attribute and the rest is the property
		// read from it, here property amount of attribute order.
		String strExpression = StringUtils.deleteWhitespace(expression);
		int index = strExpression.indexOf(".");
		// get left string and right string
		String dataModelName = strExpression.substring(0, index);
		String propertyName = strExpression.substring(index + 1);
		
		HttpServletRequest request = JSFHelper.getRequest();
		// Only request attributes are searched here, whereas evalExpressionForBoolean falls back
		// to DataContext when the request lacks the name.
		Object object = request.getAttribute(dataModelName);
		
		if(object == null)  //there is no dataModelName in request, return null
			return null;
		
		String propertyValue = null;
		try {
			// BeanUtils returns the property value converted to a String; each reflection failure
			// is rethrown as EngineExecutionException carrying the original expression.
			propertyValue = BeanUtils.getSimpleProperty(object, propertyName);
		} catch (IllegalAccessException e) {
			throw new EngineExecutionException("IllegalAccessException, expression=" + expression, e);
		} catch (InvocationTargetException e) {
			throw new EngineExecutionException("InvocationTargetException, expression=" + expression, e);
		} catch (NoSuchMethodException e) {
			throw new EngineExecutionException("NoSuchMethodException, expression=" + expression, e);
		}
		return propertyValue;
	}
	
	/*
	 * evaluate the expression for boolean
	 */
	boolean evalExpressionForBoolean(String expression){
		String strExpression = StringUtils.deleteWhitespace(expression);
		// StringUtils.split treats each character of == as a separator and merges adjacent ones,
		// so order.status==A yields order.status and A. A single = splits the same way, and with
		// no = at all right becomes an empty string.
		String[] strs = StringUtils.split(strExpression, "==");
		String left = strs[0];
		String right = strs.length > 1 ? strs[1] : "";

		int index = left.indexOf(".");
		// The left side must contain a dot; without one the expression is rejected with
		// EngineExecutionException instead of being treated as false.
		if(index < 0)
			throw new EngineExecutionException("The invalid expression : " + expression);
		String dataModelName = left.substring(0, index);
		String propertyName = left.substring(index + 1);
		
		HttpServletRequest request = JSFHelper.getRequest();
		Object object = request.getAttribute(dataModelName);
		// Request attributes shadow DataContext entries of the same name; when neither holds it,
		// the condition is simply false rather than an error.
		if(object == null){
			// if dataModel is not in the request, search attribute from dataContext
			object = DataContext.get(dataModelName);
			if(object == null)
				return false;
		}
		
		String propertyValue = null;
		try {
			propertyValue = BeanUtils.getSimpleProperty(object, propertyName);
		} catch (IllegalAccessException e) {
			throw new EngineExecutionException("IllegalAccessException, expression=" + expression, e);
		} catch (InvocationTargetException e) {
			throw new EngineExecutionException("InvocationTargetException, expression=" + expression, e);
		} catch (NoSuchMethodException e) {
			throw new EngineExecutionException("NoSuchMethodException, expression=" + expression, e);
		}
		// String comparison that tolerates null: a null property matches nothing, not even an
		// empty right side. Example: status A against order.status==A gives true, while status a
		// gives false because the compare is case-sensitive.
		return StringUtils.equals(propertyValue, right);
	}
	
	/*
	 * invoke the resolver given as beanId.methodName, passing this field, and return its result
	 */
	private boolean execResolver(String resolverName){
		// After whitespace removal the name splits at the first dot; myResolver.canEdit fetches
		// bean myResolver and calls its canEdit method with this field.
		String strResolverName = StringUtils.deleteWhitespace(resolverName);
		int index = strResolverName.indexOf(".");
		if(index < 0)
			throw new EngineExecutionException("The invalid resolver Name : " + resolverName);
		String beanId = strResolverName.substring(0, index);
		String methodName = strResolverName.substring(index + 1);
		
		// A missing bean is an error, not a false result.
		Object bean = BeanHelper.getBean(beanId);
		if(bean == null)
			throw new EngineExecutionException("Couldn't get instance of resolver bean by given resolver name : " + resolverName);
		try {
			// getDeclaredMethod finds only a method declared on the bean's own runtime class with
			// exactly one ObjField parameter; a method inherited from a superclass is not found.
			Method method = bean.getClass().getDeclaredMethod(methodName, ObjField.class);
			// Any failure inside the try, including a missing method, an exception from the
			// resolver, a non-Boolean result or a null result unboxed on return, is rethrown as
			// EngineExecutionException naming the resolver.
			Boolean result = (Boolean)method.invoke(bean, this);
			return result;
		} catch (Exception e) {
			throw new EngineExecutionException("Failure to execute method of resolver : " + resolverName, e);
		}
	}
	
	public String getBlankOptionTextProvider() {
		return blankOptionTextProvider;
	}

	public void setBlankOptionTextProvider(String blankOptionTextProvider) {
		this.blankOptionTextProvider = blankOptionTextProvider;
	}

	public boolean isNoBlankOption() {
		return noBlankOption;
	}

	public void setNoBlankOption(boolean noBlankOption) {
		this.noBlankOption = noBlankOption;
	}

	public Long getSpecialRule() {
		return specialRule;
	}

	public void setSpecialRule(Long specialRule) {
		this.specialRule = specialRule;
	}
	
	public boolean isSortEnabled() {
		return sortEnabled;
	}

	public void setSortEnabled(boolean sortEnabled) {
		this.sortEnabled = sortEnabled;
	}
	
	public String getItemStyleClass() {
		// A blank style class falls back by type: stored fieldType 3 gives checkbox_input,
		// anything else gives input; a set class is returned unchanged.
		if(StringUtils.isBlank(itemStyleClass)){
			if("3".equals(fieldType))
				return "checkbox_input";
			else
				return "input";
		}
		return itemStyleClass;
	}

	public void setItemStyleClass(String itemStyleClass) {	
		this.itemStyleClass = itemStyleClass;
	}

	public String getLabelStyleClass() {
		// Same fallback as getItemStyleClass: checkbox_label for type 3, label otherwise.
		if(StringUtils.isBlank(labelStyleClass)){
			if("3".equals(fieldType))
				return "checkbox_label";
			else
				return "label";
		}
		return labelStyleClass;
	}

	public void setLabelStyleClass(String labelStyleClass) {
		this.labelStyleClass = labelStyleClass;
	}
	
	public String getOutputStyleClass() {
		// A blank output class falls back to label.
		if(StringUtils.isBlank(outputStyleClass)){
			return "label";
		}
		return outputStyleClass;
	}

	public void setOutputStyleClass(String outputStyleClass) {
		this.outputStyleClass = outputStyleClass;
	}
	
	public String getButtonItemStyleClass() {
		// A blank button class also falls back to label.
		if(StringUtils.isBlank(buttonItemStyleClass)){
			return "label";
		}
		return buttonItemStyleClass;
	}

	public void setButtonItemStyleClass(String buttonItemStyleClass) {
		this.buttonItemStyleClass = buttonItemStyleClass;
	}

	public boolean isMixed() {
		return mixed;
	}

	public void setMixed(boolean mixed) {
		this.mixed = mixed;
	}
	
	public String getColumnAlignment() {
		return convertAlignmentToString(columnAlignment);
	}

	public void setColumnAlignment(Long columnAlignment) {
		this.columnAlignment = columnAlignment;
	}

	public String getTitleAlignment() {
		return convertAlignmentToString(titleAlignment);
	}

	public void setTitleAlignment(Long titleAlignment) {
		this.titleAlignment = titleAlignment;
	}

	public String getTextAlignment() {
		return convertAlignmentToString(textAlignment);
	}
	
	public void setTextAlignment(Long textAlignment) {
		this.textAlignment = textAlignment;
	}
	
	/**
	 * Shared by column, title and text alignment: 1 left, 2 center, 3 right, and null or any other
	 * code gives an empty string. Codes 1 and 2 are swapped relative to getAlignment and
	 * getLabelAlignment.
	 */
	private String convertAlignmentToString(Long alignment) {
		if(new Long(1).equals(alignment))
			return "left";
		else if(new Long(2).equals(alignment))
			return "center";
		else if(new Long(3).equals(alignment))
			return "right";
		else
			return "";
	}

	public String getMaxLengthErrorMsg() {
		return maxLengthErrorMsg;
	}

	public void setMaxLengthErrorMsg(String maxLengthErrorMsg) {
		this.maxLengthErrorMsg = maxLengthErrorMsg;
	}

	public String getMaxValueErrorMsg() {
		return maxValueErrorMsg;
	}

	public void setMaxValueErrorMsg(String maxValueErrorMsg) {
		this.maxValueErrorMsg = maxValueErrorMsg;
	}

	public String getMinLengthErrorMsg() {
		return minLengthErrorMsg;
	}

	public void setMinLengthErrorMsg(String minLengthErrorMsg) {
		this.minLengthErrorMsg = minLengthErrorMsg;
	}

	public String getMinValueErrorMsg() {
		return minValueErrorMsg;
	}

	public void setMinValueErrorMsg(String minValueErrorMsg) {
		this.minValueErrorMsg = minValueErrorMsg;
	}

	public Long getItemSpacing() {
		return itemSpacing;
	}

	public void setItemSpacing(Long itemSpacing) {
		this.itemSpacing = itemSpacing;
	}

	public String getListenerParams() {
		return listenerParams;
	}

	public void setListenerParams(String listenerParams) {
		this.listenerParams = listenerParams;
	}

	public boolean isValidateRequest() {
		return validateRequest;
	}

	public void setValidateRequest(boolean validateRequest) {
		this.validateRequest = validateRequest;
	}



	/**
	 * @return the linkActionListener
	 */
	public String getLinkActionListener() {
		return linkActionListener;
	}



	/**
	 * @param linkActionListener the linkActionListener to set
	 */
	public void setLinkActionListener(String linkActionListener) {
		this.linkActionListener = linkActionListener;
	}



	/**
	 * @return the linkAjaxEnabled
	 */
	public boolean isLinkAjaxEnabled() {
		return linkAjaxEnabled;
	}



	/**
	 * @param linkAjaxEnabled the linkAjaxEnabled to set
	 */
	public void setLinkAjaxEnabled(boolean linkAjaxEnabled) {
		this.linkAjaxEnabled = linkAjaxEnabled;
	}



	public String getRequiredExpression() {
		return requiredExpression;
	}

	public void setRequiredExpression(String requiredExpression) {
		// Stored unchecked like readonlyExpression; isRequired evaluates it on each call.
		this.requiredExpression = requiredExpression;
	}

	public String getVisibleExpression() {
		return visibleExpression;
	}

	public void setVisibleExpression(String visibleExpression) {
		// Stored unchecked; isVisible evaluates it on each call and rejects it only then if it
		// lacks a dot.
		this.visibleExpression = visibleExpression;
	}

	public boolean isAjaxEnabled() {
		return ajaxEnabled;
	}

	public void setAjaxEnabled(boolean ajaxEnabled) {
		this.ajaxEnabled = ajaxEnabled;
	}

	public boolean isImeDisabled() {
		return imeDisabled;
	}

	public void setImeDisabled(boolean imeDisabled) {
		this.imeDisabled = imeDisabled;
	}

	public String getOnChangeListener() {
		return onChangeListener;
	}

	public void setOnChangeListener(String onChangeListener) {
		this.onChangeListener = onChangeListener;
	}

	public String getOnBlurListener() {
		return onBlurListener;
	}

	public void setOnBlurListener(String onBlurListener) {
		this.onBlurListener = onBlurListener;
	}

	public String getDataSource() {
		return dataSource;
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	public String getDoBeforeLabel() {
		return doBeforeLabel;
	}

	public void setDoBeforeLabel(String doBeforeLabel) {
		this.doBeforeLabel = doBeforeLabel;
	}

	public String getDoAfterLabel() {
		return doAfterLabel;
	}

	public void setDoAfterLabel(String doAfterLabel) {
		this.doAfterLabel = doAfterLabel;
	}

	public String getDoBeforeInput() {
		return doBeforeInput;
	}

	public void setDoBeforeInput(String doBeforeInput) {
		this.doBeforeInput = doBeforeInput;
	}

	public String getDoAfterInput() {
		return doAfterInput;
	}

	public void setDoAfterInput(String doAfterInput) {
		this.doAfterInput = doAfterInput;
	}

	public boolean isLinkEnabled() {
		return linkEnabled;
	}

	public void setLinkEnabled(boolean linkEnabled) {
		this.linkEnabled = linkEnabled;
	}

	public String getLinkAction() {
		return linkAction;
	}

	public void setLinkAction(String linkAction) {
		this.linkAction = linkAction;
	}

	public boolean isPassword() {
		return password;
	}

	public void setPassword(boolean password) {
		this.password = password;
	}

	public boolean isAllowDecimals() {
		return allowDecimals;
	}

	public void setAllowDecimals(boolean allowDecimals) {
		this.allowDecimals = allowDecimals;
	}

	public Integer getDecimalPrecision() {
		return decimalPrecision;
	}

	public void setDecimalPrecision(Integer decimalPrecision) {
		this.decimalPrecision = decimalPrecision;
	}

	public boolean isAllowNegative() {
		return allowNegative;
	}

	public void setAllowNegative(boolean allowNegative) {
		this.allowNegative = allowNegative;
	}

	public boolean isOptional() {
		return optional;
	}

	public void setOptional(boolean optional) {
		this.optional = optional;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getColumnWidth() {
		return columnWidth;
	}

	public void setColumnWidth(String columnWidth) {
		this.columnWidth = columnWidth;
	}

	public String getItemWidth() {
		return itemWidth;
	}

	public void setItemWidth(String itemWidth) {
		this.itemWidth = itemWidth;
	}

	public String getPrefixText() {
		return prefixText;
	}

	public void setPrefixText(String prefixText) {
		this.prefixText = prefixText;
	}

	public String getAppendentText() {
		return appendentText;
	}

	public void setAppendentText(String appendentText) {
		this.appendentText = appendentText;
	}

	public String getReadOnlyResolver() {
		return readOnlyResolver;
	}

	public void setReadOnlyResolver(String readOnlyResolver) {
		// Stored unchecked; execResolver rejects a name without a dot only when isReadonly runs
		// it.
		this.readOnlyResolver = readOnlyResolver;
	}

	public String getRequiredResolver() {
		return requiredResolver;
	}

	public void setRequiredResolver(String requiredResolver) {
		this.requiredResolver = requiredResolver;
	}

	public String getVisibleResolver() {
		return visibleResolver;
	}

	public void setVisibleResolver(String visibleResolver) {
		this.visibleResolver = visibleResolver;
	}

	public Long getMinLength() {
		return minLength;
	}

	public void setMinLength(Long minLength) {
		this.minLength = minLength;
	}

	public Long getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(Long maxLength) {
		this.maxLength = maxLength;
	}

	public String getMinValue() {
		return minValue;
	}

	public void setMinValue(String minValue) {
		this.minValue = minValue;
	}

	public String getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(String maxValue) {
		this.maxValue = maxValue;
	}

	public Date getMinDate() {
		return minDate;
	}

	public void setMinDate(Date minDate) {
		this.minDate = minDate;
	}

	public Date getMaxDate() {
		return maxDate;
	}

	public void setMaxDate(Date maxDate) {
		this.maxDate = maxDate;
	}

	public Date getMinDateTime() {
		return minDateTime;
	}

	public void setMinDateTime(Date minDateTime) {
		this.minDateTime = minDateTime;
	}

	public Date getMaxDateTime() {
		return maxDateTime;
	}

	public void setMaxDateTime(Date maxDateTime) {
		this.maxDateTime = maxDateTime;
	}

	@Override
	public String toString() {
		// Lists every instance field by reflection, so the linked sections and button are printed
		// through their own toString.
		return ReflectionToStringBuilder.reflectionToString(this);
	}
}
