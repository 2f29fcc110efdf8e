/*
 * A JSF output component that renders a page's rule script by itself, with no separate renderer.
 * At render end it hands the page id and the response writer to UIPageRuleBindingUtil. The page id
 * can be a literal set by PageRuleTag or a value binding, and saveState and restoreState carry it
 * across requests.
 */
package com.ralvafen.pub.uic.rule.tag;

import com.ralvafen.pub.uic.rule.web.UIPageRuleBindingUtil;

import java.io.IOException;

import javax.faces.component.UIOutput;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.el.ValueBinding;

import org.apache.commons.lang.StringUtils;

public class PageRuleComponent extends UIOutput {

    private String pageid;

    public static final String COMPONENT_TYPE = "com.ralvafen.pub.uic.rule.tag.PageRuleComponent";

    /**
     * A null renderer type makes JSF call this component's own encode methods, so encodeEnd
     * produces all of the output.
     */
    public PageRuleComponent() {
        setRendererType(null);
    }

    public void encodeEnd(FacesContext context) throws IOException {
        ResponseWriter writer = context.getResponseWriter();
        // In JSF the attributes map looks up a bean property with this name first, so this call
        // reaches getPageid() and therefore also honours a value binding.
        String pageid = (String) getAttributes().get("pageid");
        UIPageRuleBindingUtil ruleUtil = new UIPageRuleBindingUtil();
        ruleUtil.createRuleProcess(pageid, writer);
        // Flushes the writer so that everything createRuleProcess wrote is pushed out before
        // encoding continues.
        writer.flush();
    }

    public String getPageid() {
        // A non-blank literal wins over a binding, and a blank or empty literal counts as unset.
        if (StringUtils.isNotBlank(this.pageid)) {
            return this.pageid;
        }
        ValueBinding vb = getValueBinding("pageid");
        return vb != null ? (String) vb.getValue(getFacesContext()) : null;
    }


    public void setPageid(String pageid) {
        this.pageid = pageid;
    }

    public Object saveState(FacesContext context) {
        // Slot 0 holds the superclass state and slot 1 holds pageid, and restoreState must read
        // them at the same indexes.
        Object values[] = new Object[3];
        values[0] = super.saveState(context);
        values[1] = this.pageid;
        return values;
    }

    public void restoreState(FacesContext context, Object state) {
        Object values[] = (Object[]) state;
        super.restoreState(context, values[0]);
        this.pageid = (String) values[1];
    }

}
