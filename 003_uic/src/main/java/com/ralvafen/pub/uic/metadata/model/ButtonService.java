/*
 * Joins one Button to one BusinessService and gives the pair a Long order, as a serializable bean.
 * Equality and hash come only from the two linked ids. The link's own id and its order play no
 * part, so links that differ only in those count as the same element in a Set.
 */
package com.ralvafen.pub.uic.metadata.model;

import java.io.Serializable;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class ButtonService implements Serializable 
{

    /**
     * UID
     */
    private static final long serialVersionUID = 6830911769564694370L;
    //Fields    

    private Long buttonServiceId;
     
    private Button button;
     
    private BusinessService businessService;
     
    /**
     * Position of this service among the button's services. It is stored as given and not checked
     * for duplicates or gaps.
     */
    private Long order;
    
    //Constructors

    /** default constructor */
    public ButtonService() {
    }
    
	/** full constructor */
    public ButtonService(Long buttonServiceId, Button button, BusinessService businessService, Long order) 
    {
        this.buttonServiceId = buttonServiceId;
        this.button = button;
        this.businessService = businessService;
        this.order = order;
    }
   
    //Property accessors
     
    public BusinessService getBusinessService() {
        return this.businessService;
    }
    
    public void setBusinessService(BusinessService businessService) {
        this.businessService = businessService;
    }

    public Button getButton() {
        return this.button;
    }
    
    public void setButton(Button button) {
        this.button = button;
    }

    public Long getButtonServiceId() {
        return this.buttonServiceId;
    }
    
    public void setButtonServiceId(Long buttonServiceId) {
        this.buttonServiceId = buttonServiceId;
    }

    public Long getOrder() {
        return this.order;
    }
    
    public void setOrder(Long order) {
        this.order = order;
    }
    
    public String toString() 
    {
        return new ToStringBuilder(this)
            .append("buttonServiceId", getButtonServiceId())
            .toString();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    // Equal when both the button id and the business service id match
    public boolean equals(Object obj)
    {
        if(this == obj)
            return true;
        
        if(!(obj instanceof ButtonService))
            return false;
        
        ButtonService obj2 = (ButtonService)obj;
        
        // Reads both buttons and their ids, so each side needs a button with an id before it is
        // compared. The business service check below needs the same.
        if(!obj2.getButton().getButtonId().equals(this.getButton().getButtonId()))
            return false;

        if(!obj2.businessService.getBusinessServiceId().equals(this.getBusinessService().getBusinessServiceId()))
            return false;

        return true;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public int hashCode()
    {
       // Uses only the ids that equals compares.
       Object buttonId = (button == null) ? null : button.getButtonId();
       Object serviceId = (businessService == null) ? null : businessService.getBusinessServiceId();
       // Links with button id 5 and service id 9 hash the same whatever their order or own id,
       // which keeps hashCode in step with equals.
       return new HashCodeBuilder().append(buttonId).append(serviceId).toHashCode();
    }
}
