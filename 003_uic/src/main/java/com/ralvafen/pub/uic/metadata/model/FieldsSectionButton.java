/*
 * Places one Button inside a FieldsSection as a layout item. It adds the button reference, a
 * button width and a style class to the order, span, width and alignment data that
 * FieldsSectionItem keeps.
 */
package com.ralvafen.pub.uic.metadata.model;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

public class FieldsSectionButton extends FieldsSectionItem implements
		Serializable {

	private static final long serialVersionUID = 1220048710751071123L;

	private Button button;	
    private Integer buttonWidth;
    private String styleClass;

    
	/**
	 * Passes the layout values to FieldsSectionItem and keeps the button and buttonWidth here.
	 * itemWidth and buttonWidth are separate Integers, and styleClass is not a parameter, so it
	 * stays null.
	 */
	public FieldsSectionButton(Long itemOrder, FieldsSection fieldsSection,
			Integer colSpan, Integer rowSpan, Button button,
			Integer itemWidth, Integer buttonWidth, Long alignment, Long valignment) {
		super(itemOrder, fieldsSection, colSpan, rowSpan, itemWidth, alignment, valignment);
		this.button = button;
		this.buttonWidth = buttonWidth;
	}

	public Integer getButtonWidth() {
		return buttonWidth;
	}

	public void setButtonWidth(Integer buttonWidth) {
		this.buttonWidth = buttonWidth;
	}

	public FieldsSectionButton() {

	}

	public Button getButton() {
		return button;
	}

	public void setButton(Button button) {
		this.button = button;
	}

	public String getStyleClass() {
		return styleClass;
	}

	public void setStyleClass(String styleClass) {
		this.styleClass = styleClass;
	}	

	/**
	 * Shows only the itemId from FieldsSectionItem, not the button.
	 */
	public String toString() {
		return new ToStringBuilder(this).append("itemId", this.getItemId())
				.toString();
	}
}
