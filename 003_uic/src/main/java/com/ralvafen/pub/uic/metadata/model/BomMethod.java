package com.ralvafen.pub.uic.metadata.model;

import com.ralvafen.pub.uic.webflow.WebflowUtils;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Describes one method exposed either on a BO node (bo) or on a BO package (boPackage). Which of
 * the two is set decides both the method type and the parent id.
 */
public class BomMethod implements Serializable {

    // Fields

    private static final long serialVersionUID = 1213379610431169799L;

    /**
     * Returned by getMethodType when bo is set.
     */
    public static final String METHOD_TYPE_BO = "bo_method";

    /**
     * Returned by getMethodType whenever bo is null, whatever boPackage holds.
     */
    public static final String METHOD_TYPE_BOP = "bop_method";

    private Long methodId;

    private String methodName;

    private String methodClassName;

    private String methodResultName;

    private String description;

    private PageDatamodelNode bo;

    private PageDatamodel boPackage;

    /**
     * Raw list whose elements must be BomMethodParameter, since getMethodParametersAsString casts
     * each one. They are read in list order, not sorted by parameterOrder.
     */
    private List parameters;

    // Constructors

    /** full constructor */
    public BomMethod(Long methodId, String methodName,
            String methodClassName, String methodResultName,
            String description, PageDatamodelNode bo,
            PageDatamodel boPackage, List parameters) {
        this.methodId = methodId;
        this.methodName = methodName;
        this.methodClassName = methodClassName;
        this.methodResultName = methodResultName;
        this.description = description;
        this.bo = bo;
        this.boPackage = boPackage;
        this.parameters = parameters;
    }

    /** default constructor */
    public BomMethod() {
    }

    /** minimal constructor */
    public BomMethod(Long methodId, String methodName) {
        this.methodId = methodId;
        this.methodName = methodName;
    }

    // Property accessors

    /**
     * @return the bo
     */
    public PageDatamodelNode getBo() {
        return this.bo;
    }

    /**
     * @param bo
     *            the bo to set
     */
    public void setBo(PageDatamodelNode bo) {
        this.bo = bo;
    }

    /**
     * @return the boPackage
     */
    public PageDatamodel getBoPackage() {
        return this.boPackage;
    }

    /**
     * @param boPackage
     *            the boPackage to set
     */
    public void setBoPackage(PageDatamodel boPackage) {
        this.boPackage = boPackage;
    }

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
     * @return the methodClassName
     */
    public String getMethodClassName() {
        return this.methodClassName;
    }

    /**
     * @param methodClassName
     *            the methodClassName to set
     */
    public void setMethodClassName(String methodClassName) {
        this.methodClassName = methodClassName;
    }

    /**
     * @return the methodId
     */
    public Long getMethodId() {
        return this.methodId;
    }

    /**
     * @param methodId
     *            the methodId to set
     */
    public void setMethodId(Long methodId) {
        this.methodId = methodId;
    }

    /**
     * @return the methodName
     */
    public String getMethodName() {
        return this.methodName;
    }

    /**
     * @param methodName
     *            the methodName to set
     */
    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    /**
     * @return the methodResultName
     */
    public String getMethodResultName() {
        return this.methodResultName;
    }

    /**
     * @param methodResultName
     *            the methodResultName to set
     */
    public void setMethodResultName(String methodResultName) {
        this.methodResultName = methodResultName;
    }

    /**
     * @return the parameters
     */
    public List getParameters() {
        return this.parameters;
    }

    /**
     * @param parameters
     *            the parameters to set
     */
    public void setParameters(List parameters) {
        this.parameters = parameters;
    }

    // --------------------------------- Helper Methods

    /**
     * @see com.ralvafen.pub.uic.metadata.model.BomMethod#getBo()
     * @see com.ralvafen.pub.uic.metadata.model.BomMethod#getBoPackage()
     * @return Long, BO node or BO package's id
     */
    public Long getParentId() {
        // bo wins over boPackage when both are set. When bo is null, boPackage must be set,
        // because its id is read without a check.
        if (this.bo != null) {
            return this.bo.getNodeId();
        }
        return this.boPackage.getDataModelId();
    }

    /**
     * @see com.ralvafen.pub.uic.metadata.model.BomMethod#getBo()
     * @see com.ralvafen.pub.uic.metadata.model.BomMethod#getBoPackage()
     * @see com.ralvafen.pub.uic.metadata.model.BomMethod#METHOD_TYPE_BO
     * @see com.ralvafen.pub.uic.metadata.model.BomMethod#METHOD_TYPE_BOP
     * @return String
     */
    public String getMethodType() {
        // Checks the same field as getParentId, so the type and the parent id always come from the
        // same owner.
        if (this.bo != null) {
            return METHOD_TYPE_BO;
        }
        return METHOD_TYPE_BOP;
    }

    /**
     * @see getMethodClassName, getMethodName
     * @return Full method name: the class name with its dots replaced by
     *         underscores, a dot, then the method name
     */
    public String getMethodNameWithClassName() {
        // Blank means null, empty or whitespace only, and then the plain method name is returned,
        // which may itself be null. Example: class "com.foo.Bar" and method "save" give
        // "com_foo_Bar.save".
        if (StringUtils.isNotBlank(this.methodClassName)) {
            return new StringBuilder(StringUtils.replace(this.methodClassName,
                    ".", "_")).append(".").append(this.methodName).toString();
        }
        return this.methodName;
    }

    /**
     * Parameter names, XML-escaped and separated by commas
     * 
     * @return String
     */
    public String getMethodParametersAsString() {
        // A null list and an empty list both give "". Parameters named a and b give "a, b", with a
        // comma and a space between names.
        if (this.parameters != null) {
            // Format the return string
            StringBuffer parameterNames = new StringBuffer();

            BomMethodParameter parameter = null;
            for (int i = 0; i < this.parameters.size(); i++) {
                parameter = (BomMethodParameter) this.parameters.get(i);
                if (i > 0) {
                    parameterNames.append(", ");
                }
                parameterNames.append(WebflowUtils.escapeXml(parameter
                        .getParameterName()));
            }
            return parameterNames.toString();
        }
        return "";
    }

    public String toString() {
        // Leaves out bo, boPackage and parameters, so printing never walks into the owner or the
        // parameter list.
        return new ToStringBuilder(this).append("methodId", getMethodId())
                .append("methodName", getMethodName()).append(
                        "methodClassName", getMethodClassName()).append(
                        "methodResultName", getMethodResultName()).append(
                        "description", getDescription()).toString();
    }
}
