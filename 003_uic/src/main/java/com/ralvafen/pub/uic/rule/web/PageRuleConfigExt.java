/*
 * Extends a page rule with arrays of the extended condition and action beans, which sit beside the
 * inherited when and action arrays.
 */
package com.ralvafen.pub.uic.rule.web;

public class PageRuleConfigExt extends PageRuleConfig{
	
	/**
	 * Both arrays are separate fields from the parent's when and action, and a caller must fill
	 * whichever pair it reads.
	 */
	private RuleConditionExt[] whens;
	private RuleActionExt[] actions;
	public RuleActionExt[] getActions() {
		return actions;
	}
	public void setActions(RuleActionExt[] actions) {
		this.actions = actions;
	}
	public RuleConditionExt[] getWhens() {
		return whens;
	}
	public void setWhens(RuleConditionExt[] whens) {
		this.whens = whens;
	}

}
