/*
 * Extends a WHEN condition with a content type, either field or section, and a content value.
 * PageRuleConfigExt holds these beans in its whens array.
 */
package com.ralvafen.pub.uic.rule.web;

/*
 ** WHEN模块bean对象
 */
public class RuleConditionExt extends RuleCondition{
    
	private String content_type; //field or section
	/**
	 * Added to the inherited keys, so a serialized condition of this type carries six properties.
	 */
	private String content_value;

	public String getContent_value() {
		return content_value;
	}
	public void setContent_value(String content_value) {
		this.content_value = content_value;
	}


	public String getContent_type() {
		return content_type;
	}
	public void setContent_type(String content_type) {
		this.content_type = content_type;
	}

	

}
