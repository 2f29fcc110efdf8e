/*
 * Holds a navigation definition for a web flow: an id, a name, a back-enabled flag, a numeric
 * style, the owning WfFlow and a raw list of nodes. Values go in through the full constructor or
 * the setters and come back unchanged from the getters. hashCode and toString cover the scalar
 * fields and the flow but not the node list, and clone0 builds a shallow copy through the full
 * constructor.
 */
package com.ralvafen.pub.uic.webflow.model;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class Navigation implements Serializable{
    
    private static final long serialVersionUID = 1233379610131169799L;
    private Long navigationId;
    private String navigationName;
    private Boolean backEnabled;
    private Long style;
    private WfFlow flow;
    /**
     * Raw list of NavigationNode objects, which point back here through their navigation field;
     * nothing in this class casts or reads the elements.
     */
    private List navigationNodes;
    
    
    public Navigation(Long navigationId,
                      String navigationName,
                      Boolean backEnabled,
                      Long style,
                      WfFlow flow,
                      List navigationNodes) {
        this.navigationId = navigationId;
        this.navigationName = navigationName;
        this.backEnabled = backEnabled;
        this.style = style;
        this.flow = flow;
        this.navigationNodes = navigationNodes;
        
    }

    /** default constructor */
    public Navigation() {
    }
    
    
    public Long getNavigationId() {
        return this.navigationId;
    }
    
    public String getNavigationName() {
        return this.navigationName;
    }
    
    public Boolean getBackEnabled() {
        return this.backEnabled;
    }
    
    public Long getStyle() {
        return this.style;
    }
    
    public WfFlow getFlow() {
        return this.flow;
    }
    
    public List getNavigationNodes() {
        return this.navigationNodes;
    }

    public void setNavigationId(Long navigationId) {
        this.navigationId = navigationId;
    }

    public void setNavigationName(String navigationName) {
        this.navigationName = navigationName;
    }

    public void setBackEnabled(Boolean backEnabled) {
        this.backEnabled = backEnabled;
    }

    public void setStyle(Long style) {
        this.style = style;
    }

    public void setFlow(WfFlow flow) {
        this.flow = flow;
    }

    public void setNavigationNodes(List navigationNodes) {
        this.navigationNodes = navigationNodes;
    }

    /**
     * The node list is left out, which keeps the hash finite, since each node's hash includes its
     * navigation. WfFlow defines no hashCode, so the flow adds its identity hash.
     */
    public int hashCode() {
        return new HashCodeBuilder().append(getNavigationId()).append(
            getNavigationName()).append(getBackEnabled()).append(getStyle()).append(
            getFlow()).hashCode();
    }

    public String toString() {
        return new ToStringBuilder(this).append("navigationId", getNavigationId()).append(
            "navigationName",
            getNavigationName()).append("backEnabled", getBackEnabled()).append("style",
            getStyle()).append("flow", getFlow()).toString();
    }
    
    /**
     * Shallow copy: the new object shares the same flow and the very same node list, so adding a
     * node through the copy's list also adds it to this one's.
     */
    public Navigation clone0(){
        return new Navigation(this.navigationId, this.navigationName, this.backEnabled, this.style,
            this.flow, this.navigationNodes);
    }
}
