/*
 * Links one WfPageState to the NavigationNode that lists it, under its own id. The three fields
 * are set through the constructor or the setters. hashCode and toString chain upward through the
 * node to its navigation and flow, and clone0 returns a shallow copy.
 */
package com.ralvafen.pub.uic.webflow.model;

import java.io.Serializable;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class NavigationPage implements Serializable{
    
    private static final long serialVersionUID = 1233379610131169799L;
    private Long navigationPageId;
    private WfPageState pageState;
    private NavigationNode navigationNode;
    
    
    public NavigationPage(Long navigationPageId,
                          WfPageState pageState,
                          NavigationNode navigationNode) {
        this.navigationPageId = navigationPageId;
        this.pageState = pageState;
        this.navigationNode = navigationNode;
        
    }

    /** default constructor */
    public NavigationPage() {
    }
    
    public Long getNavigationPageId() {
        return this.navigationPageId;
    }
    
    public WfPageState getPageState() {
        return this.pageState;
    }
    
    public NavigationNode getNavigationNode() {
        return this.navigationNode;
    }


    public void setNavigationPageId(Long navigationPageId) {
        this.navigationPageId = navigationPageId;
    }

    public void setPageState(WfPageState pageState) {
        this.pageState = pageState;
    }

    public void setNavigationNode(NavigationNode navigationNode) {
        this.navigationNode = navigationNode;
    }

    /**
     * The hash includes the node, whose own hash covers its navigation, so changes anywhere up
     * that chain change this value.
     */
    public int hashCode() {
        // WfPageState defines no hashCode, so the page state adds its identity hash. Two pages
        // holding equal but distinct page state objects therefore hash differently.
        return new HashCodeBuilder().append(getNavigationPageId()).append(getPageState())
            .append(getNavigationNode()).hashCode();
    }

    /**
     * The page state is printed through WfPageState.toString, which lists only its scalar fields.
     */
    public String toString() {
        return new ToStringBuilder(this).append("navigationPageId", getNavigationPageId()).append(
            "pageState",
            getPageState()).append("navigationNode", getNavigationNode()).toString();
    }
    
    /**
     * The copy shares the same page state object and the same node object as the original.
     */
    public NavigationPage clone0(){
        return new NavigationPage(navigationPageId, pageState, navigationNode);
    }

}
