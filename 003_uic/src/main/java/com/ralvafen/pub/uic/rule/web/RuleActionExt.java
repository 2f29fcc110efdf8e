package com.ralvafen.pub.uic.rule.web;

/*
 ** ACTION模块bean对象
 */
public class RuleActionExt extends RuleAction{

	/**
	 * Adds act_content_id and content_type as extra JSON keys beside the inherited action keys.
	 */
	private String act_content_id; //field or section client name
	private String content_type; //field type or section

	public String getAct_content_id() {
		return act_content_id;
	}
	public void setAct_content_id(String act_content_id) {
		this.act_content_id = act_content_id;
	}
	public String getContent_type() {
		return content_type;
	}
	public void setContent_type(String content_type) {
		this.content_type = content_type;
	}

}
