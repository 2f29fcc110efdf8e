/*
 * A serializable bean for one parameter row of a business service: a primary key, a reference back
 * to the owning BusinessService, the name and the order. It carries no logic beyond getters,
 * setters and toString.
 */
package com.ralvafen.pub.uic.metadata.model;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * One parameter of a BusinessService: name is the DataContext key its value is read from, order
 * its position in the call.
 */
public class BusinessServiceParameter implements Serializable
{

    private static final long serialVersionUID = 3057712649013385927L;
    private Long parameterId; // PK
    private BusinessService businessService;
    private String name;
    /**
     * A boxed Long, so it stays null until set, and anything ordering parameters by it has to
     * allow for that.
     */
    private Long order;

    public BusinessServiceParameter() {
    }

    /**
     * Prints only id, name and order; businessService is left out, so printing a parameter never
     * prints the owning service.
     */
    public String toString() {
        return new ToStringBuilder(this).append("parameterId", getParameterId()).append("name", getName())
            .append("order", getOrder()).toString();
    }

    public Long getParameterId() {
        return parameterId;
    }

    public void setParameterId(Long parameterId) {
        this.parameterId = parameterId;
    }

    public BusinessService getBusinessService() {
        return businessService;
    }

    public void setBusinessService(BusinessService businessService) {
        this.businessService = businessService;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getOrder() {
        return order;
    }

    public void setOrder(Long order) {
        this.order = order;
    }
}
