/*
 * A serializable bean describing one page rule: a name, two flags, the conditions in when, the
 * actions in action, and a body string. JSONDataUtils writes these beans to JSON through their
 * getters and reads them back with fromJson.
 */
package com.ralvafen.pub.uic.rule.web;

import java.io.Serializable;

public class PageRuleConfig implements Serializable{
	
	private String rname;
	/**
	 * Under Java Beans naming, isWL and isVC give the property names "WL" and "VC", and these are
	 * the JSON keys.
	 */
	private boolean WL;
	private boolean VC;
	/**
	 * These are the web-package RuleCondition and RuleAction beans, not the model types that
	 * IRuleService persists.
	 */
	private RuleCondition[] when;
	private RuleAction[] action;
	private String body;
	
	
	public RuleAction[] getAction() {
		return action;
	}
	public void setAction(RuleAction[] action) {
		this.action = action;
	}
	public RuleCondition[] getWhen() {
		return when;
	}
	public void setWhen(RuleCondition[] when) {
		this.when = when;
	}
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public String getRname() {
		return rname;
	}
	public void setRname(String rname) {
		this.rname = rname;
	}
	public boolean isVC() {
		return VC;
	}
	public void setVC(boolean vc) {
		VC = vc;
	}
	public boolean isWL() {
		return WL;
	}
	public void setWL(boolean wl) {
		WL = wl;
	}

}
