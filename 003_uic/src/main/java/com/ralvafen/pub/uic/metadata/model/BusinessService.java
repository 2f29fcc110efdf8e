/*
 * Serializable holder of one business service record: a Long key and five strings, each with a
 * getter and setter, with a toString listing them all. It does no checks of its own, so any field
 * may be null, and neither constructor sets more than the key.
 */
package com.ralvafen.pub.uic.metadata.model;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A business service a Button can call: method name on the bean serviceId, or on a new instance
 * of className; its value is kept under resultName. service is the label shown in the tool.
 */
public class BusinessService implements Serializable
{

    /**
     * Fixed so serialized instances stay readable as long as this value is kept.
     */
    private static final long serialVersionUID = 5386120943718820155L;
    /**
     * Left null by the default constructor until set.
     */
    private Long businessServiceId; // PK
    private String service;
    private String serviceId;
    private String className;
    private String name;
    private String resultName;

    /** default constructor */
    public BusinessService() {
    }

    /** id constructor */
    public BusinessService(Long businessServiceId) {
        // Only the key is set; the other five fields stay null.
        this.businessServiceId = businessServiceId;
    }

    public String toString() {
        // Reads every field through its getter, so a subclass that overrides a getter changes the
        // output too; null fields appear as null rather than being left out.
        return new ToStringBuilder(this).append("businessServiceId", getBusinessServiceId())
            .append("service", getService()).append("serviceId", getServiceId())
            .append("className", getClassName()).append("name", getName())
            .append("resultName", getResultName()).toString();
    }

    public Long getBusinessServiceId() {
        return businessServiceId;
    }

    public void setBusinessServiceId(Long businessServiceId) {
        this.businessServiceId = businessServiceId;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getResultName() {
        return resultName;
    }

    public void setResultName(String resultName) {
        this.resultName = resultName;
    }
}
