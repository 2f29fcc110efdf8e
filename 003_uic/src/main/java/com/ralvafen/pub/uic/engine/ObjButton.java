package com.ralvafen.pub.uic.engine;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.ReflectionToStringBuilder;

/**
 * <p>Object which describes the buttons in the buttons section.</p>
 */
public class ObjButton implements Serializable{
	private static final long serialVersionUID = -9132090091262573659L;
	private static final boolean DEFAULT_IMMEDIATE = false;
	private static final boolean DEFAULT_BINDING_TABLE_ENABLED = false;
	private static final boolean DEFAULT_SELECTION_REQUIRED = false;
	private static final boolean DEFAULT_CHECK_NULL_ENABLED = true;
	private static final boolean DEFAULT_AJAX_INVOKE = false;
	private static final boolean DEFAULT_DISPLAY_AS_LINK = false;	
	private static final String DEFAULT_BUTTON_TYPE = "submit";
	private static final boolean DEFAULT_POPUP_ENABLED = false;
	private static final int DEFAULT_POPUP_WINDOW_WIDTH = 600;
    private static final int DEFAULT_POPUP_WINDOW_HEIGHT = 400;
    
    private static final boolean DEFAULT_MODAL_DIALOG_ENABLED=false;
  
    /**
     * This is declared apart from the other fields but defaults to false like most flags.
     */
    private boolean modalDialogEnabled=DEFAULT_MODAL_DIALOG_ENABLED;
    public boolean isModalDialogEnabled() {
        return modalDialogEnabled;
    }

    public void setModalDialogEnabled(boolean modalDialogEnabled) {
        this.modalDialogEnabled = modalDialogEnabled;
    }
    
	/**
	 * Every flag starts from a DEFAULT_ constant, and only checkNullEnabled starts as true. The
	 * popup window starts at 600 wide by 400 high. Fields with no default, such as the spans, tip
	 * and renderTipAsHtml, stay null or false.
	 */
	public ObjButton() {
		super();
		immediate = DEFAULT_IMMEDIATE;
		bindingTableEnabled = DEFAULT_BINDING_TABLE_ENABLED;
		selectionRequired = DEFAULT_SELECTION_REQUIRED;
		checkNullEnabled = DEFAULT_CHECK_NULL_ENABLED;
		ajaxEnabled = DEFAULT_AJAX_INVOKE;
		type = DEFAULT_BUTTON_TYPE;
		displayAsLink = DEFAULT_DISPLAY_AS_LINK;
		popupEnabled = DEFAULT_POPUP_ENABLED;
        windowHeight = DEFAULT_POPUP_WINDOW_HEIGHT;
        windowWidth = DEFAULT_POPUP_WINDOW_WIDTH;
        // This repeats the field initializer, and both give false.
        modalDialogEnabled=DEFAULT_MODAL_DIALOG_ENABLED;
        
	}
    
	private String buttonName;
	private String label;
	private String displayType;
	private String behaviorType; // button behavior type
	private String onClickJavaScript;
	private String action;
	private String actionListener;
    private boolean ajaxEnabled;
    private boolean immediate;
    private String image;
    private boolean bindingTableEnabled;
    private boolean selectionRequired;
    private boolean checkNullEnabled;
    private boolean displayAsLink;
    /**
     * This is the HTML element type, "submit" unless set.
     */
    private String type;
    private String styleClass;
    private boolean popupEnabled;
    /**
     * The spans, width and margin are kept as strings and are never parsed here.
     */
    private String rowSpan;
    private String colSpan;
    private String buttonWidth;
    private String marginLeft;
    private String disabledImage;
    private String tip;
    private boolean renderTipAsHtml;
    private int windowWidth;
    private int windowHeight;
    
    public String getMarginLeft() {
		return marginLeft;
	}
	public void setMarginLeft(String marginLeft) {
		this.marginLeft = marginLeft;
	}
	public String getButtonWidth() {
		return buttonWidth;
	}
	public void setButtonWidth(String buttonWidth) {
		this.buttonWidth = buttonWidth;
	}
	public String getColSpan() {
		return colSpan;
	}
	public void setColSpan(String colSpan) {
		this.colSpan = colSpan;
	}
	public String getRowSpan() {
		return rowSpan;
	}
	public void setRowSpan(String rowSpan) {
		this.rowSpan = rowSpan;
	}
	/*
	 * if the user hasn't specified the name explicitly, the id is built
	 * from the label with its whitespace removed
	 */
	public String getButtonId(){
        // A null, empty or all-space name falls back to the label. Example: label "Save Draft"
        // gives "SaveDraft_btn", and if both are null the id is "null_btn". "Save Draft" and
        // "SaveDraft" produce the same id.
        if (StringUtils.isNotBlank(this.buttonName)) {
            return StringUtils.deleteWhitespace(this.buttonName) + "_btn";
        }else{
            return StringUtils.deleteWhitespace(this.label) + "_btn";
        }                
    }	
	public String getStyleClass() {
		return styleClass;
	}
	public void setStyleClass(String styleClass) {
		this.styleClass = styleClass;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public String getBehaviorType() {
		return behaviorType;
	}
	public void setBehaviorType(String behaviorType) {
		this.behaviorType = behaviorType;
	}

    /**
     * @return Returns the buttonName.
     */
    public String getButtonName() {
        return buttonName;
    }

    /**
     * @param buttonName The buttonName to set.
     */
    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }

    /**
     * @return Returns the displayType.
     */
    public String getDisplayType() {
        return displayType;
    }

    /**
     * @param displayType The displayType to set.
     */
    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }


    /**
     * @return Returns the label.
     */
    public String getLabel() {
        return label;
    }

    /**
     * @param label The label to set.
     */
    public void setLabel(String label) {
        this.label = label;
    }

	/**
	 * @return Returns the onClickJavaScript.
	 */
	public String getOnClickJavaScript() {
		return onClickJavaScript;
	}
	/**
	 * @param onClickJavaScript The onClickJavaScript to set.
	 */
	public void setOnClickJavaScript(String onClickJavaScript) {
		this.onClickJavaScript = onClickJavaScript;
	}
    
    /**
     * @return Returns the actionListener.
     */
    public String getActionListener() {
        return actionListener;
    }
    /**
     * @param actionListener The actionListener to set.
     */
    public void setActionListener(String actionListener) {
        this.actionListener = actionListener;
    }
    /**
     * Get the switch of ajax
     * @return boolean, true if ajax is enabled
     */
    public boolean isAjaxEnabled() {
        return ajaxEnabled;
    }
    /**
     * @param ajaxEnabled true if the ajax is enabled
     */
    public void setAjaxEnabled(boolean ajaxEnabled) {
        this.ajaxEnabled = ajaxEnabled;
    }
    /**
     * @return true if immediate is enabled
     */
    public boolean isImmediate() {
        return immediate;
    }
    /**
     * @param immediate true if the immediate is set
     */
    public void setImmediate(boolean immediate) {
        this.immediate = immediate;
    }
    /**
     * @return true if the data mapping in table is enabled 
     */
    public boolean isBindingTableEnabled() {
        return bindingTableEnabled;
    }
    /**
     * @param bindingTableEnabled true if the binding of table data mapping is enabled
     */
    public void setBindingTableEnabled(boolean bindingTableEnabled) {
        this.bindingTableEnabled = bindingTableEnabled;
    }
    /**
     * @return the path of image 
     */
    public String getImage() {
        return image;
    }
    /**
     * @param image the path of image
     */
    public void setImage(String image) {
        this.image = image;
    }
    /**
     * @return true if selection is required at least one row
     */
    public boolean isSelectionRequired() {
        return selectionRequired;
    }
    /**
     * @param selectionRequired true if the a row in the table has been selected
     */
    public void setSelectionRequired(boolean selectionRequired) {
        this.selectionRequired = selectionRequired;
    }
    /**
     * @return true if the null check is enabled
     */
    public boolean isCheckNullEnabled() {
        return checkNullEnabled;
    }
    /**
     * @param checkNullEnabled true if the null check is enabled
     */
    public void setCheckNullEnabled(boolean checkNullEnabled) {
        this.checkNullEnabled = checkNullEnabled;
    }
    /**
     * @return the html element type of button 
     */
    public String getType() {
        return type;
    }
    /**
     * @param type the html element type of button
     */
    public void setType(String type) {
        this.type = type;
    }
    /**
     * @return true if the button is displayed as a link
     */
    public boolean isDisplayAsLink() {
        return displayAsLink;
    }
    /**
     * @param displayAsLink true if the button is displayed as a link
     */
    public void setDisplayAsLink(boolean displayAsLink) {
        this.displayAsLink = displayAsLink;
    }
	public boolean isPopupEnabled() {
		return popupEnabled;
	}
	public void setPopupEnabled(boolean popupEnabled) {
		this.popupEnabled = popupEnabled;
	}
	/**
	 * Returns null, not "", when marginLeft is blank. marginLeft is used verbatim, so it must
	 * carry its own unit. Example: "10px" gives "margin-left:10px", with no trailing semicolon.
	 */
	public String getStyle(){
        if(StringUtils.isNotBlank(marginLeft)){
            return 	"margin-left:" +marginLeft ;
        }
        return null;
    }
	public String getDisabledImage() {
		return disabledImage;
	}
	public void setDisabledImage(String disabledImage) {
		this.disabledImage = disabledImage;
	}
	public boolean isRenderTipAsHtml() {
		return renderTipAsHtml;
	}
	public void setRenderTipAsHtml(boolean renderTipAsHtml) {
		this.renderTipAsHtml = renderTipAsHtml;
	}
	public String getTip() {
		return tip;
	}
	public void setTip(String tip) {
		this.tip = tip;
	}
    /**
     * Only the default constructor sets 400. The setters take any int, including zero or negative
     * values.
     */
    public int getWindowHeight() {
        return windowHeight;
    }
    public void setWindowHeight(int windowHeight) {
        this.windowHeight = windowHeight;
    }
    public int getWindowWidth() {
        return windowWidth;
    }
    public void setWindowWidth(int windowWidth) {
        this.windowWidth = windowWidth;
    }
	@Override
	public String toString() {
		// Reflection prints every instance field, so fields added later appear without changes
		// here.
		return ReflectionToStringBuilder.reflectionToString(this);
	}
    
}
