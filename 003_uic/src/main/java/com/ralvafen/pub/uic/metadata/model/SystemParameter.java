/*
 * A serializable bean for one system parameter row: a key, a numeric type code and the value kept
 * as a String. Any typed reading of the value is left to the caller.
 */
package com.ralvafen.pub.uic.metadata.model;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * One system parameter row: parameterType is one of SystemParameterTypeConstants, the value is
 * stored as text.
 */
public class SystemParameter implements Serializable
{

    private static final long serialVersionUID = 2391640751320954178L;
    private Long parameterId; // PK
    /**
     * A boxed Long type code; comparing two of them needs equals, because == on Long objects is
     * only reliable for the small cached range.
     */
    private Long parameterType;
    private String parameterValue;

    public SystemParameter() {
    }

    /**
     * Prints the value as well as the key and the type.
     */
    public String toString() {
        return new ToStringBuilder(this).append("parameterId", getParameterId())
            .append("parameterType", getParameterType()).append("parameterValue", getParameterValue()).toString();
    }

    public Long getParameterId() {
        return parameterId;
    }

    public void setParameterId(Long parameterId) {
        this.parameterId = parameterId;
    }

    public Long getParameterType() {
        return parameterType;
    }

    public void setParameterType(Long parameterType) {
        this.parameterType = parameterType;
    }

    public String getParameterValue() {
        return parameterValue;
    }

    public void setParameterValue(String parameterValue) {
        this.parameterValue = parameterValue;
    }
}
