package com.ralvafen.pub.uic.metadata.model;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * One named parameter of a BomMethod. method points back to the owning BomMethod.
 */
public class BomMethodParameter implements Serializable {
    /**
     * uid
     */
    private static final long serialVersionUID = 1263379610431169799L;

    // Fields

    private Long parameterId;

    private String parameterName;

    private String description;

    // Order in which the parameters are invoked
    private Integer parameterOrder;

    private BomMethod method;

    // Constructors

    /** full constructor */
    public BomMethodParameter(Long parameterId, String parameterName,
            String description, BomMethod method, Integer parameterOrder) {
        // The full constructor takes method before parameterOrder. Positional callers must keep
        // that order, since the field order differs.
        this.parameterId = parameterId;
        this.parameterName = parameterName;
        this.description = description;
        this.method = method;
        this.parameterOrder = parameterOrder;
    }

    /** default constructor */
    public BomMethodParameter() {
    }

    /** minimal constructor */
    public BomMethodParameter(Long parameterId, String parameterName) {
        // Leaves description, method and parameterOrder null.
        this.parameterId = parameterId;
        this.parameterName = parameterName;
    }

    // Property accessors

    /**
     * @return the description
     */
    public String getDescription() {
        return this.description;
    }

    /**
     * @param description
     *            the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return the method
     */
    public BomMethod getMethod() {
        return this.method;
    }

    /**
     * @param method
     *            the method to set
     */
    public void setMethod(BomMethod method) {
        this.method = method;
    }

    /**
     * @return the parameterId
     */
    public Long getParameterId() {
        return this.parameterId;
    }

    /**
     * @param parameterId
     *            the parameterId to set
     */
    public void setParameterId(Long parameterId) {
        this.parameterId = parameterId;
    }

    /**
     * @return the parameterName
     */
    public String getParameterName() {
        return this.parameterName;
    }

    /**
     * @param parameterName
     *            the parameterName to set
     */
    public void setParameterName(String parameterName) {
        this.parameterName = parameterName;
    }

    // --------------------------------- Helper Methods

    /**
     * Generate toString based on <code>ToStringBuilder</code>
     * 
     * @return String
     */
    public String toString() {
        // Leaves out method, so printing a parameter never walks into its BomMethod.
        return new ToStringBuilder(this).append("parameterId",
                getParameterId()).append("parameterName", getParameterName())
                .append("description", getDescription()).append(
                        "parameterOrder", getParameterOrder()).toString();
    }

    /**
     * @return the parameterOrder
     */
    public Integer getParameterOrder() {
        // Only stored here. BomMethod reads parameters in list order and does not sort by this
        // value.
        return this.parameterOrder;
    }

    /**
     * @param parameterOrder
     *            the parameterOrder to set
     */
    public void setParameterOrder(Integer parameterOrder) {
        this.parameterOrder = parameterOrder;
    }
}
