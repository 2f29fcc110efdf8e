/*
 * Extends FieldsSectionItem with text content for a fields section: a literal textValue, a
 * textValueExpression, a flag for HTML rendering and its own styleClass. Layout values go up to
 * the parent constructor, and the text fields are stored here alongside them.
 */
package com.ralvafen.pub.uic.metadata.model;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

public class FieldsSectionText extends FieldsSectionItem implements Serializable
{

    private static final long serialVersionUID = 1220048710751071123L;
    
    private String textValue;
    private String textValueExpression;
    private Boolean renderAsHtml;   
    /**
     * Separate from the inherited itemStyleClass; the full constructor sets neither, so both are
     * null until a setter runs.
     */
    private String styleClass;
    
    public FieldsSectionText(Long itemOrder, FieldsSection fieldsSection,
        Integer colSpan, Integer rowSpan, String textValue,
        String textValueExpression, Integer itemWidth, Long alignment, Long valignment, Boolean renderAsHtml) {
        super(itemOrder, fieldsSection, colSpan, rowSpan,itemWidth,alignment,valignment);
        this.textValue = textValue;
        this.textValueExpression = textValueExpression;
        this.renderAsHtml = renderAsHtml;
    }
    
    /**
     * Implicitly calls the parent's no-argument constructor, so every inherited and local field
     * starts null.
     */
    public FieldsSectionText() {        
    }

    public Boolean getRenderAsHtml() {
        return renderAsHtml;
    }

    public void setRenderAsHtml(Boolean renderAsHtml) {
        this.renderAsHtml = renderAsHtml;
    }    

    public String getTextValueExpression() {
        return textValueExpression;
    }

    public void setTextValueExpression(String textValueExpression) {
        this.textValueExpression = textValueExpression;
    }
    
    public String getTextValue() {
        return textValue;
    }
    
    public void setTextValue(String textValue) {
        this.textValue = textValue;
    } 

    public String getStyleClass() {
        return styleClass;
    }

    public void setStyleClass(String styleClass) {
        this.styleClass = styleClass;
    }

    /**
     * Gives the same output as the parent's toString, reporting only the inherited itemId.
     */
    public String toString() {
        return new ToStringBuilder(this).append("itemId", getItemId()).toString();
    }  
    
    

}
