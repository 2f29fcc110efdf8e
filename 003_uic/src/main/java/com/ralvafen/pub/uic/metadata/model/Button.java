/*
 * Holds the settings of one page button as a serializable bean with no logic of its own. It stores
 * the label, images, style class and tooltip; strings for an onclick snippet, an action, an action
 * listener and before and after service listeners; popup window URL and size; several Boolean
 * flags; and two Long type codes. It also keeps the owning Page and a set of ButtonService links
 * to business services. ButtonsSectionItem records refer to a button to place it in a section.
 * Nothing is validated, and every field stays null until a constructor or setter fills it, except
 * modalDialogEnabled.
 */
package com.ralvafen.pub.uic.metadata.model;

import java.io.Serializable;
import java.util.Set;

import org.apache.commons.lang.builder.ToStringBuilder;

public class Button implements Serializable {

	// Fields

	private Long buttonId;

	/**
	 * Stored as a Long code like actionType below. The shown code gives the values no meaning and
	 * never checks them.
	 */
	private Long behaviorType;

	private String buttonName;

	private String label;

	/**
	 * Height and width of the popup window are plain Longs with no unit, range or zero check, and
	 * both stay null unless set.
	 */
	private Long windowHeight;

	private Long windowWidth;

	private String onClickJavascript;

	private String action;

	private String description;

	private String popupWindowUrl;

	/**
	 * The owning page. Both the full constructor and setPage take it through a parameter named
	 * Page.
	 */
	private Page page;

	private String actionListener;

	private Boolean immediately;

    private String image;

    private Boolean bindingTableEnabled;

    private Boolean selectionRequired;

    private Boolean standard;

    private Boolean checkNullEnabled;

    private Boolean displayAsLink;

    private Long actionType;

    private String  styleClass;

    private String disabledImage;
    
    // Tooltip text
    private String tip;
    
    // Whether the tip is rendered as HTML
    private Boolean renderTipAsHtml;
    
    /**
     * This is the only Boolean field with a non-null default, false. The default constructor keeps
     * that value, but the full constructor overwrites it with its argument.
     */
    private Boolean modalDialogEnabled = new Boolean(false);

    private String beforeServiceListener;

    private String afterServiceListener;
    
    /**
     * Links to business services. ButtonService equality compares only the button id and the
     * service id, so under Set rules this set holds one link per service for a button, whatever
     * the link's order value.
     */
    private Set<ButtonService> buttonServices;

	// Constructors

	/** full constructor */
	public Button(Long behaviorType, String buttonName, String label,
			Long windowHeight, Long windowWidth, String onClickJavascript,
			String action, String description, String popupWindowUrl,
			Page Page,
			String actionListener, Boolean immediately, 
			Boolean bindingTableEnabled, String image, Boolean selectionRequired, Boolean standard,
			Boolean checkNullEnabled, Boolean displayAsLink, Long actionType,
			String styleClass, String disabledImage, String tip, 
			Boolean renderTipAsHtml, Boolean modalDialogEnabled) {
		// buttonId is not a constructor parameter, so a button built here has a null id until
		// setButtonId runs.
		this.behaviorType = behaviorType;
		this.buttonName = buttonName;
		this.label = label;
		this.windowHeight = windowHeight;
		this.windowWidth = windowWidth;
		this.onClickJavascript = onClickJavascript;
		this.action = action;
		this.description = description;
		this.popupWindowUrl = popupWindowUrl;
		this.page = Page;
		this.actionListener = actionListener;
		this.immediately = immediately;
		this.bindingTableEnabled = bindingTableEnabled;
		this.image = image;
        this.selectionRequired = selectionRequired;
        this.standard = standard;
        this.checkNullEnabled = checkNullEnabled;
        this.displayAsLink = displayAsLink;
        this.actionType = actionType;
        this.styleClass = styleClass;
        this.disabledImage = disabledImage;
        this.tip = tip;
        this.renderTipAsHtml = renderTipAsHtml;
        // Passing null here leaves the field null rather than false, which drops the default set
        // at the declaration.
        this.modalDialogEnabled = modalDialogEnabled;
	}

	/** default constructor */
	public Button() {
	}

	// Property accessors

	public Long getButtonId() {
		return this.buttonId;
	}

	/**
	 * @param buttonId
	 */
	public void setButtonId(Long buttonId) {
		this.buttonId = buttonId;
	}

	public String getStyleClass() {
		return styleClass;
	}

	/**
	 * @param styleClass
	 */
	public void setStyleClass(String styleClass) {
		this.styleClass = styleClass;
	}

	public Long getBehaviorType() {
		return this.behaviorType;
	}

	/**
	 * @param behaviorType
	 */
	public void setBehaviorType(Long behaviorType) {
		this.behaviorType = behaviorType;
	}

	public String getButtonName() {
		return this.buttonName;
	}

	/**
	 * @param buttonName
	 */
	public void setButtonName(String buttonName) {
		this.buttonName = buttonName;
	}

	public String getLabel() {
		return this.label;
	}

	/**
	 * @param label
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	public Long getWindowHeight() {
		return this.windowHeight;
	}

	/**
	 * @param windowHeight
	 */
	public void setWindowHeight(Long windowHeight) {
		this.windowHeight = windowHeight;
	}

	public Long getWindowWidth() {
		return this.windowWidth;
	}

	/**
	 * @param windowWidth
	 */
	public void setWindowWidth(Long windowWidth) {
		this.windowWidth = windowWidth;
	}

	public String getOnClickJavascript() {
		return this.onClickJavascript;
	}

	/**
	 * @param onClickJavascript
	 */
	public void setOnClickJavascript(String onClickJavascript) {
		this.onClickJavascript = onClickJavascript;
	}

	public String getAction() {
		return this.action;
	}

	/**
	 * @param action
	 */
	public void setAction(String action) {
		this.action = action;
	}

	public String getDescription() {
		return this.description;
	}

	/**
	 * @param description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	public String getPopupWindowUrl() {
		return this.popupWindowUrl;
	}

	/**
	 * @param popupWindowUrl
	 */
	public void setPopupWindowUrl(String popupWindowUrl) {
		this.popupWindowUrl = popupWindowUrl;
	}

	public Page getPage() {
		return this.page;
	}

	/**
	 * @param Page
	 */
	public void setPage(Page Page) {
		this.page = Page;
	}

	public String getActionListener() {
		return this.actionListener;
	}

	/**
	 * @param actionListener
	 */
	public void setActionListener(String actionListener) {
		this.actionListener = actionListener;
	}

	public Boolean getImmediately() {
		return this.immediately;
	}

	/**
	 * @param immediately
	 */
	public void setImmediately(Boolean immediately) {
		this.immediately = immediately;
	}

	public Boolean getBindingTableEnabled() {
		return bindingTableEnabled;
	}

	public void setBindingTableEnabled(Boolean bindingTableEnabled) {
		this.bindingTableEnabled = bindingTableEnabled;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public Boolean getSelectionRequired() {
		return selectionRequired;
	}

	public void setSelectionRequired(Boolean selectionRequired) {
		this.selectionRequired = selectionRequired;
	}

	public Boolean getStandard() {
		return standard;
	}

	public void setStandard(Boolean standard) {
		this.standard = standard;
	}

	public Boolean getCheckNullEnabled() {
		return checkNullEnabled;
	}

	public void setCheckNullEnabled(Boolean checkNullEnabled) {
		this.checkNullEnabled = checkNullEnabled;
	}

	public Boolean getDisplayAsLink() {
		return displayAsLink;
	}

	public void setDisplayAsLink(Boolean displayAslink) {
		this.displayAsLink = displayAslink;
	}

	public Long getActionType() {
		return actionType;
	}

	public void setActionType(Long actionType) {
		this.actionType = actionType;
	}

    public String getAfterServiceListener()
    {
        return afterServiceListener;
    }

    public void setAfterServiceListener(String afterServiceListener)
    {
        this.afterServiceListener = afterServiceListener;
    }

    public String getBeforeServiceListener()
    {
        return beforeServiceListener;
    }

    public void setBeforeServiceListener(String beforeServiceListener)
    {
        this.beforeServiceListener = beforeServiceListener;
    }

    /**
     * Returns the field itself, so adding to or removing from the returned set changes this
     * button's links directly.
     */
    public Set<ButtonService> getButtonServices() {
        return buttonServices;
    }

    public void setButtonServices(Set<ButtonService> buttonServices) {
        this.buttonServices = buttonServices;
    }

    public String getDisabledImage() {
        return disabledImage;
    }

    public void setDisabledImage(String disabledImage) {
        this.disabledImage = disabledImage;
    }

    public Boolean getRenderTipAsHtml() {
        return renderTipAsHtml;
    }

    public void setRenderTipAsHtml(Boolean renderTipAsHtml)
	{
        this.renderTipAsHtml = renderTipAsHtml;
    }
    
    public String getTip() {
        return tip;
    }

    public void setTip(String tip)
	{
        this.tip = tip;
    }

	/**
	 * Only buttonId is printed, so page and buttonServices are never read while the string is
	 * built.
	 */
	public String toString() {
		return new ToStringBuilder(this).append("buttonId", getButtonId())
				.toString();
	}

    public Boolean getModalDialogEnabled()
    {
        return modalDialogEnabled;
    }

    public void setModalDialogEnabled(Boolean modalDialogEnabled)
    {
        this.modalDialogEnabled = modalDialogEnabled;
    }
}
