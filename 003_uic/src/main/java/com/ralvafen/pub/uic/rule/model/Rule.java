package com.ralvafen.pub.uic.rule.model;

import com.ralvafen.pub.uic.metadata.model.Page;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A persisted rule bound to a page. It carries flags for when it fires and lists of its conditions
 * and actions.
 */
public class Rule implements Serializable {

    /**
     * RuleAction and RuleCondition use the same value. Changing it stops previously serialized
     * Rule instances from deserializing.
     */
    private static final long serialVersionUID = 1233379610131169799L;

    private Long ruleId;

    private String ruleName;

    private Boolean fireOnWinLoad;

    private Boolean fireOnFieldValueChanged;

    private Page page;

    /**
     * Raw lists. Nothing here checks the element type.
     */
    private List ruleConditions;

    private List ruleActions;

    /**
     * The page and both lists are stored as given, not copied.
     */
    public Rule(Long ruleId, String ruleName, Boolean fireOnWinLoad,
			Boolean fireOnFieldValueChanged, Page page, List ruleConditions,
			List ruleActions) {
		super();
		this.ruleId = ruleId;
		this.ruleName = ruleName;
		this.fireOnWinLoad = fireOnWinLoad;
		this.fireOnFieldValueChanged = fireOnFieldValueChanged;
		this.page = page;
		this.ruleConditions = ruleConditions;
		this.ruleActions = ruleActions;
	}

	/**
	 * Hibernate creates loaded entities through this no-argument constructor.
	 */
	public Rule() {
		super();
	}

	/**
     * Get the value of ruleId
     * @return value of ruleId
     */
    public Long getRuleId(){
        return ruleId;
    }

    /**
     * Get the value of ruleName
     * @return value of ruleName
     */
    public String getRuleName(){
        return ruleName;
    }

    /**
     * Get the value of fireOnWinLoad
     * @return value of fireOnWinLoad
     */
    public Boolean getFireOnWinLoad(){
        return fireOnWinLoad;
    }

    /**
     * Get the value of fireOnFieldValueChanged
     * @return value of fireOnFieldValueChanged
     */
    public Boolean getFireOnFieldValueChanged(){
        return fireOnFieldValueChanged;
    }

    /**
     * Get the value of page
     * @return value of page
     */
    public Page getPage(){
        return page;
    }

    /**
     * Get the value of ruleConditions
     * @return value of ruleConditions
     */
    public List getRuleConditions(){
        return ruleConditions;
    }

    /**
     * Get the value of ruleActions
     * @return value of ruleActions
     */
    public List getRuleActions(){
        return ruleActions;
    }

    /**
     * Set the value of ruleId
     * @param ruleId new value for ruleId
     */
    public void setRuleId(Long ruleId){
        this.ruleId = ruleId;
    }

    /**
     * Set the value of ruleName
     * @param ruleName new value for ruleName
     */
    public void setRuleName(String ruleName){
        this.ruleName = ruleName;
    }

    /**
     * Set the value of fireOnWinLoad
     * @param fireOnWinLoad new value for fireOnWinLoad
     */
    public void setFireOnWinLoad(Boolean fireOnWinLoad){
        this.fireOnWinLoad = fireOnWinLoad;
    }

    /**
     * Set the value of fireOnFieldValueChanged
     * @param fireOnFieldValueChanged new value for fireOnFieldValueChanged
     */
    public void setFireOnFieldValueChanged(Boolean fireOnFieldValueChanged){
        this.fireOnFieldValueChanged = fireOnFieldValueChanged;
    }

    /**
     * Set the value of page
     * @param page new value for page
     */
    public void setPage(Page page){
        this.page = page;
    }

    /**
     * Set the value of ruleConditions
     * @param ruleConditions new value for ruleConditions
     */
    public void setRuleConditions(List ruleConditions){
        this.ruleConditions = ruleConditions;
    }

    /**
     * Set the value of ruleActions
     * @param ruleActions new value for ruleActions
     */
    public void setRuleActions(List ruleActions){
        this.ruleActions = ruleActions;
    }

    /**
     * Return the hash code of this class.
     */
    public int hashCode() {
        // The condition and action lists are left out of the hash. RuleAction and RuleCondition
        // hash their Rule, so including the lists would recurse without end. Editing a list also
        // leaves this hash unchanged.
        return new HashCodeBuilder()
            .append(getRuleId())
            .append(getRuleName())
            .append(getFireOnWinLoad())
            .append(getFireOnFieldValueChanged())
            .append(getPage())
           .hashCode();
    }


    /**
     * Returns a string representation of the value of this class.
     */
    public String toString() {
        // The lists are left out for the same reason as in hashCode, because the actions and
        // conditions print their Rule.
        return new ToStringBuilder(this)
            .append("ruleId", getRuleId())
            .append("ruleName", getRuleName())
            .append("fireOnWinLoad", getFireOnWinLoad())
            .append("fireOnFieldValueChanged", getFireOnFieldValueChanged())
            .append("page", getPage())
           .toString();
    }

    /**
     * Shallow copy. The copy shares the Page and both lists with the original, so adding to a list
     * through either one shows in both.
     */
    public Rule clone0() {
        return new Rule(this.ruleId, this.ruleName, this.fireOnWinLoad, this.fireOnFieldValueChanged, this.page, this.ruleConditions, this.ruleActions);
    }

}
