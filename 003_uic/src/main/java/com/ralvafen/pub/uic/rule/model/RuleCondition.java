package com.ralvafen.pub.uic.rule.model;

import java.io.Serializable;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * One condition of a rule. opt is compared against the field named by fieldClientName, using
 * expectedValue or expectedCodeValue. It links back to its owner through rule.
 */
public class RuleCondition implements Serializable {

    /**
     * Same value as in Rule and RuleAction. Changing it breaks reading previously serialized
     * conditions.
     */
    private static final long serialVersionUID = 1233379610131169799L;

    private Long ruleConditionId;

    private String opt;

    private String fieldClientName;

    private String expectedValue;

    private String expectedCodeValue;

    private Rule rule;

    /**
     * All values, including the Rule, are stored as given. The condition is not added to that
     * rule's condition list.
     */
    public RuleCondition(Long ruleConditionId, String opt,
			String fieldClientName, String expectedValue,
			String expectedCodeValue, Rule rule) {
		super();
		this.ruleConditionId = ruleConditionId;
		this.opt = opt;
		this.fieldClientName = fieldClientName;
		this.expectedValue = expectedValue;
		this.expectedCodeValue = expectedCodeValue;
		this.rule = rule;
	}

	/**
	 * Hibernate creates loaded entities through this no-argument constructor.
	 */
	public RuleCondition() {
		super();
	}

	/**
     * Get the value of ruleConditionId
     * @return value of ruleConditionId
     */
    public Long getRuleConditionId(){
        return ruleConditionId;
    }

    /**
     * Get the value of opt
     * @return value of opt
     */
    public String getOpt(){
        return opt;
    }

    /**
     * Get the value of fieldClientName
     * @return value of fieldClientName
     */
    public String getFieldClientName(){
        return fieldClientName;
    }

    /**
     * Get the value of expectedValue
     * @return value of expectedValue
     */
    public String getExpectedValue(){
        return expectedValue;
    }

    /**
     * Get the value of expectedCodeValue
     * @return value of expectedCodeValue
     */
    public String getExpectedCodeValue(){
        return expectedCodeValue;
    }

    /**
     * Get the value of rule
     * @return value of rule
     */
    public Rule getRule(){
        return rule;
    }

    /**
     * Set the value of ruleConditionId
     * @param ruleConditionId new value for ruleConditionId
     */
    public void setRuleConditionId(Long ruleConditionId){
        this.ruleConditionId = ruleConditionId;
    }

    /**
     * Set the value of opt
     * @param opt new value for opt
     */
    public void setOpt(String opt){
        this.opt = opt;
    }

    /**
     * Set the value of fieldClientName
     * @param fieldClientName new value for fieldClientName
     */
    public void setFieldClientName(String fieldClientName){
        this.fieldClientName = fieldClientName;
    }

    /**
     * Set the value of expectedValue
     * @param expectedValue new value for expectedValue
     */
    public void setExpectedValue(String expectedValue){
        this.expectedValue = expectedValue;
    }

    /**
     * Set the value of expectedCodeValue
     * @param expectedCodeValue new value for expectedCodeValue
     */
    public void setExpectedCodeValue(String expectedCodeValue){
        this.expectedCodeValue = expectedCodeValue;
    }

    /**
     * Set the value of rule
     * @param rule new value for rule
     */
    public void setRule(Rule rule){
        this.rule = rule;
    }

    /**
     * Return the hash code of this class.
     */
    public int hashCode() {
        // The owning Rule's hash is part of this one, so editing the rule's id, name, flags or
        // page changes the hash of each of its conditions. Conditions held in a HashSet must be
        // removed before such an edit and added back after.
        return new HashCodeBuilder()
            .append(getRuleConditionId())
            .append(getOpt())
            .append(getFieldClientName())
            .append(getExpectedValue())
            .append(getExpectedCodeValue())
            .append(getRule())
           .hashCode();
    }


    /**
     * Returns a string representation of the value of this class.
     */
    public String toString() {
        // This appends the owning Rule's string. That ends only because Rule.toString does not
        // print its conditions.
        return new ToStringBuilder(this)
            .append("ruleConditionId", getRuleConditionId())
            .append("opt", getOpt())
            .append("fieldClientName", getFieldClientName())
            .append("expectedValue", getExpectedValue())
            .append("expectedCodeValue", getExpectedCodeValue())
            .append("rule", getRule())
           .toString();
    }

    /**
     * Shallow copy that keeps the same Rule reference. Putting the copy into the rule's condition
     * list is left to the caller.
     */
    public RuleCondition clone0() {
        return new RuleCondition(this.ruleConditionId, this.opt, this.fieldClientName, this.expectedValue, this.expectedCodeValue, this.rule);
    }

}
