/*
 * A bean for one rule action. It holds the action, the targeted field or section id, a section id,
 * a change value and a result text. Each getter name such as getAct_action gives a JSON key of the
 * same form, for example "act_action".
 */
package com.ralvafen.pub.uic.rule.web;

public class RuleAction {
	private String act_action;
	private String act_result_id;  //field_id or section_id
	private String act_section_id;
	/**
	 * Stays null unless the caller sets it, and json-lib then serializes it as a null value.
	 */
	private String act_change_val;
	private String act_result_txt;
	
	public String getAct_action() {
		return act_action;
	}
	public void setAct_action(String act_action) {
		this.act_action = act_action;
	}
	public String getAct_change_val() {
		return act_change_val;
	}
	public void setAct_change_val(String act_change_val) {
		this.act_change_val = act_change_val;
	}
	public String getAct_result_id() {
		return act_result_id;
	}
	public void setAct_result_id(String act_result_id) {
		this.act_result_id = act_result_id;
	}
	public String getAct_result_txt() {
		return act_result_txt;
	}
	public void setAct_result_txt(String act_result_txt) {
		this.act_result_txt = act_result_txt;
	}
	public String getAct_section_id() {
		return act_section_id;
	}
	public void setAct_section_id(String act_section_id) {
		this.act_section_id = act_section_id;
	}	

}
