/*
 * Places one Button in a ButtonsSection with an item order, an optional width and left margin, and
 * a RelatedListSection reference. The section lists its items in a set while each item points back
 * to its section. Both ends are set separately, and no setter here updates the other side.
 */
package com.ralvafen.pub.uic.metadata.model;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

public class ButtonsSectionItem implements Serializable
{
    private Long itemId;

    /**
     * Order of this item within its section, stored as given; no sorting or uniqueness check
     * happens here.
     */
    private Long itemOrder;

    private Button button;

    private RelatedListSection relatedListSection;

    private ButtonsSection buttonsSection;
    
    /**
     * The item's width and left margin are Integers, while the section's own layout values are
     * Longs; both stay null unless given.
     */
    private Integer buttonWidth;
    
    private Integer marginLeft;

    public ButtonsSectionItem(Long itemOrder, Button button,
            RelatedListSection relatedListSection, ButtonsSection buttonsSection,
            Integer buttonWidth, Integer marginLeft) {
        // itemId is not taken by this constructor and stays null until setItemId assigns it.
        this.itemOrder = itemOrder;
        this.button = button;
        this.relatedListSection = relatedListSection;
        this.buttonsSection = buttonsSection;
        this.buttonWidth = buttonWidth;
        this.marginLeft = marginLeft;
    }

    public ButtonsSectionItem() {
    }

    public Integer getMarginLeft() {
        return marginLeft;
    }

    public void setMarginLeft(Integer marginLeft) {
        this.marginLeft = marginLeft;
    }

    public Integer getButtonWidth() {
        return buttonWidth;
    }

    public void setButtonWidth(Integer buttonWidth) {
        this.buttonWidth = buttonWidth;
    }

    public Long getItemId() {
        return this.itemId;
    }

    /**
     * @param itemId
     */
    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    /**
     * @return the itemOrder
     */
    public Long getItemOrder() {
        return itemOrder;
    }

    /**
     * @param itemOrder
     *            the itemOrder to set
     */
    public void setItemOrder(Long itemOrder) {
        this.itemOrder = itemOrder;
    }

    /**
     * @return the button
     */
    public Button getButton() {
        return button;
    }

    /**
     * @param button
     *            the button to set
     */
    public void setButton(Button button) {
        this.button = button;
    }

    /**
     * @return the relatedListSection
     */
    public RelatedListSection getRelatedListSection() {
        return relatedListSection;
    }

    /**
     * @param relatedListSection
     *            the relatedListSection to set
     */
    public void setRelatedListSection(RelatedListSection relatedListSection) {
        this.relatedListSection = relatedListSection;
    }

    /**
     * @return the buttonsSection
     */
    public ButtonsSection getButtonsSection() {
        return buttonsSection;
    }

    /**
     * @param buttonsSection
     *            the buttonsSection to set
     */
    public void setButtonsSection(ButtonsSection buttonsSection) {
        this.buttonsSection = buttonsSection;
    }

    /**
     * Prints only itemId, so the button and section references are never read while the string is
     * built.
     */
    public String toString() {
        return new ToStringBuilder(this).append("itemId", getItemId())
                .toString();
    }

}
