/*
 * Represents one titled node inside a Navigation, holding a back-reference to that navigation and
 * a raw list of NavigationPage entries. Values go in through the four-argument constructor or the
 * setters. hashCode and toString include the owning navigation, whose own versions stop at its
 * scalar fields and flow, so neither call loops back into the nodes. clone0 makes a shallow copy.
 */
package com.ralvafen.pub.uic.webflow.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class NavigationNode implements Serializable{
    
    private static final long serialVersionUID = 1233379610131169799L;
    private Long navigationNodeId;
    private String title;
    private Navigation navigation;
    // A new node starts with an empty list, so a node saved earlier in the same request can be scanned for its
    // pages (WfFlowNavigationController.isStepExisted).
    private List navigationPages = new ArrayList();
    
    /**
     * Replaces the initial empty list with the argument as given, so passing null leaves this node
     * with no page list at all.
     */
    public NavigationNode(Long navigationNodeId,
                          String title,
                          Navigation navigation,
                          List navigationPages) {
        this.navigationNodeId = navigationNodeId;
        this.title = title;
        this.navigation = navigation;
        this.navigationPages = navigationPages;
        
    }

    /** default constructor */
    public NavigationNode() {
    }
    
    public Long getNavigationNodeId() {
        return this.navigationNodeId;
    }
    
    public String getTitle() {
        return this.title;
    }
    
    public Navigation getNavigation() {
        return this.navigation;
    }
    
    public List getNavigationPages() {
        return this.navigationPages;
    }

    public void setNavigationNodeId(Long navigationNodeId) {
        this.navigationNodeId = navigationNodeId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNavigation(Navigation navigation) {
        this.navigation = navigation;
    }

    public void setNavigationPages(List navigationPages) {
        this.navigationPages = navigationPages;
    }

    /**
     * The hash includes the owning navigation, so changing it changes the result.
     */
    public int hashCode() {
        return new HashCodeBuilder().append(getNavigationNodeId()).append(getTitle()).append(
            getNavigation()).hashCode();
    }

    /**
     * Prints the owning navigation in full through its own toString, but leaves the page list out.
     */
    public String toString() {
        return new ToStringBuilder(this).append("navigationNodeId", getNavigationNodeId()).append(
            "title",
            getTitle()).append("navigation", getNavigation()).toString();
    }
    
    /**
     * Shallow copy: the copy shares the same navigation object and the same page list object as
     * this node.
     */
    public NavigationNode clone0(){
        return new NavigationNode(this.navigationNodeId, this.title, this.navigation,
            this.navigationPages);
    }
    
}
