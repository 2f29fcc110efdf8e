/*
 * A PageSection that also holds a set of hidden section items, while the parent keeps all other
 * section settings.
 */
package com.ralvafen.pub.uic.metadata.model;

import java.io.Serializable;
import java.util.Set;

import org.apache.commons.lang.builder.ToStringBuilder;

public class HiddenSection extends PageSection implements Serializable{
   
   
   /**
    * A raw Set, so the element type is not checked at compile time; neither constructor fills it,
    * so it stays null until setHiddenSectionItems runs.
    */
   private Set hiddenSectionItems;
   

   
   /**
    * Passes identityName to the parent in eighth position, after page, matching that constructor's
    * argument order rather than this one's.
    */
   public HiddenSection(String identityName, Long order, Long width,     
                           Long marginLeft, Long marginTop, Long marginBottom,      
                           String description, Page page,Boolean collapsable,Boolean separatorEnabled) {   
       super(order, width, marginLeft,      
           marginTop, marginBottom, description, page,identityName,collapsable,separatorEnabled);   
   }   
       
   public HiddenSection() {   
       super();   
   }

   
   public Set getHiddenSectionItems() {
       return hiddenSectionItems;
   }

   public void setHiddenSectionItems(Set hiddenSectionItems) {
       this.hiddenSectionItems = hiddenSectionItems;
   }   
   
   public String toString() {
       return new ToStringBuilder(this).append("pageSectionId", getPageSectionId()).toString();
   }

}
