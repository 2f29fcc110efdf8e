package com.ralvafen.pub.uic.metadata.model;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Links a BO node (bo) to a BO package (bop), with an alias, a display name, a cardinality type
 * and the masterBoInPackage flag.
 */
public class BomPackageRefBo implements Serializable {
    private Long packageRefBoId;

    private Long cardinalityType;

    private String aliasName;

    private String displayName;

    /**
     * A Boolean object, so it can be null as well as true or false. Unboxing it into a boolean
     * throws when it is null.
     */
    private Boolean masterBoInPackage;

    private PageDatamodel bop;

    private PageDatamodelNode bo;

    // Constructors

    /** constructor for all fields except the id */
    public BomPackageRefBo(Long cardinalityType, String aliasName,
            String displayName, Boolean masterBoInPackage, PageDatamodel bop,
            PageDatamodelNode bo) {
        // Sets every field except packageRefBoId, which stays null until setPackageRefBoId runs.
        this.cardinalityType = cardinalityType;
        this.aliasName = aliasName;
        this.displayName = displayName;
        this.masterBoInPackage = masterBoInPackage;
        this.bop = bop;
        this.bo = bo;
    }

    /** default constructor */
    public BomPackageRefBo() {
    }

    /**
     * @return the aliasName
     */
    public String getAliasName() {
        return this.aliasName;
    }

    /**
     * @param aliasName
     *            the aliasName to set
     */
    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    /**
     * @return the displayName
     */
    public String getDisplayName() {
        return this.displayName;
    }

    /**
     * @param displayName
     *            the displayName to set
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * @return the masterBoInPackage
     */
    public Boolean getMasterBoInPackage() {
        return this.masterBoInPackage;
    }

    /**
     * @param masterBoInPackage
     *            the masterBoInPackage to set
     */
    public void setMasterBoInPackage(Boolean masterBoInPackage) {
        this.masterBoInPackage = masterBoInPackage;
    }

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
     * @return the bop
     */
    public PageDatamodel getBop() {
        return this.bop;
    }

    /**
     * @param bop
     *            the bop to set
     */
    public void setBop(PageDatamodel bop) {
        this.bop = bop;
    }

    public Long getCardinalityType() {
        return cardinalityType;
    }

    public void setCardinalityType(Long cardinalityType) {
        this.cardinalityType = cardinalityType;
    }

    public Long getPackageRefBoId() {
        return packageRefBoId;
    }

    public void setPackageRefBoId(Long packageRefBoId) {
        this.packageRefBoId = packageRefBoId;
    }

    public String toString() {
        // Prints only packageRefBoId, so all instances without an id print alike.
        return new ToStringBuilder(this).append("packageRefBoId",
                getPackageRefBoId()).toString();
    }

}
