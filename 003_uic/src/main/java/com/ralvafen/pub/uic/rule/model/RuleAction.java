package com.ralvafen.pub.uic.rule.model;

import java.io.Serializable;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * One action of a rule. It links back to its owner through rule.
 */
public class RuleAction implements Serializable {

    /**
     * Same value as in Rule and RuleCondition. Changing it breaks reading previously serialized
     * actions.
     */
    private static final long serialVersionUID = 1233379610131169799L;

    private Long ruleActionId;

    private String action;

    private String fieldClientName;

    private String sectionClientName;

    private String changeToValue;

    private String displayMessage;

    private Rule rule;

	/**
	 * The Rule is stored as given. This does not add the action to that rule's action list.
	 */
	public RuleAction(Long ruleActionId, String action, String fieldClientName,
			String sectionClientName, String changeToValue,
			String displayMessage, Rule rule) {
		super();
		this.ruleActionId = ruleActionId;
		this.action = action;
		this.fieldClientName = fieldClientName;
		this.sectionClientName = sectionClientName;
		this.changeToValue = changeToValue;
		this.displayMessage = displayMessage;
		this.rule = rule;
	}
	/**
	 * Hibernate creates loaded entities through this no-argument constructor.
	 */
	public RuleAction() {
		super();
	}
	/**
     * Get the value of ruleActionId
     * @return value of ruleActionId
     */
    public Long getRuleActionId(){
        return ruleActionId;
    }

    /**
     * Get the value of action
     * @return value of action
     */
    public String getAction(){
        return action;
    }

    /**
     * Get the value of fieldClientName
     * @return value of fieldClientName
     */
    public String getFieldClientName(){
        return fieldClientName;
    }

    /**
     * Get the value of sectionClientName
     * @return value of sectionClientName
     */
    public String getSectionClientName(){
        return sectionClientName;
    }

    /**
     * Get the value of changeToValue
     * @return value of changeToValue
     */
    public String getChangeToValue(){
        return changeToValue;
    }

    /**
     * Get the value of displayMessage
     * @return value of displayMessage
     */
    public String getDisplayMessage(){
        return displayMessage;
    }

    /**
     * Get the value of rule
     * @return value of rule
     */
    public Rule getRule(){
        return rule;
    }

    public void setRuleActionId(Long ruleActionId){
        this.ruleActionId = ruleActionId;
    }

    public void setAction(String action){
        this.action = action;
    }

    public void setFieldClientName(String fieldClientName){
        this.fieldClientName = fieldClientName;
    }

    public void setSectionClientName(String sectionClientName){
        this.sectionClientName = sectionClientName;
    }

    public void setChangeToValue(String changeToValue){
        this.changeToValue = changeToValue;
    }

    public void setDisplayMessage(String displayMessage){
        this.displayMessage = displayMessage;
    }

    public void setRule(Rule rule){
        this.rule = rule;
    }

    /**
     * Return the hash code of this class.
     */
    public int hashCode() {
        // This includes the owning Rule's hash, so it changes whenever that rule's id, name, flags
        // or page change. An action kept in a hash-based collection cannot be found after such a
        // change. A null rule is accepted.
        return new HashCodeBuilder()
            .append(getRuleActionId())
            .append(getAction())
            .append(getFieldClientName())
            .append(getSectionClientName())
            .append(getChangeToValue())
            .append(getDisplayMessage())
            .append(getRule())
           .hashCode();
    }


    /**
     * Returns a string representation of the value of this class.
     */
    public String toString() {
        // This prints the owning Rule. That stays finite only because Rule.toString leaves out its
        // action list.
        return new ToStringBuilder(this)
            .append("ruleActionId", getRuleActionId())
            .append("action", getAction())
            .append("fieldClientName", getFieldClientName())
            .append("sectionClientName", getSectionClientName())
            .append("changeToValue", getChangeToValue())
            .append("displayMessage", getDisplayMessage())
            .append("rule", getRule())
           .toString();
    }

    /**
     * Shallow copy. It points to the same Rule, and the copy is not in that rule's action list.
     */
    public RuleAction clone0() {
        return new RuleAction(this.ruleActionId, this.action, this.fieldClientName, this.sectionClientName, this.changeToValue, this.displayMessage, this.rule);
    }

}
