/*
 * A JSP tag that creates a PageRuleComponent and passes its pageid attribute to it. Because it
 * reports no renderer type, the component renders itself.
 */
package com.ralvafen.pub.uic.rule.tag;

import javax.faces.component.UIComponent;

import org.apache.myfaces.shared_impl.taglib.html.HtmlOutputTextTagBase;

public class PageRuleTag extends HtmlOutputTextTagBase {

    private String pageid;

    public String getPageid() {
        return pageid;
    }

    public void setPageid(String pageid) {
        this.pageid = pageid;
    }

    public void setProperties(UIComponent component) {
        super.setProperties(component);
        // The MyFaces helper stores a literal as an attribute or sets a value binding for an
        // expression, and PageRuleComponent.getPageid reads either form.
        setStringProperty(component, "pageid", this.pageid);
    }

    public String getComponentType() {
        return PageRuleComponent.COMPONENT_TYPE;
    }

    /**
     * Must stay null so that it agrees with the component's own null renderer type.
     */
    public String getRendererType() {
        return null;
    }

    public void release() {
        super.release();
        // Clears the field so that a pooled tag instance does not carry one page id into its next
        // use.
        this.pageid = null;
    }

}
