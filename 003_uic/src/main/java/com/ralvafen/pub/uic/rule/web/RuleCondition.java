/*
 * A bean for one WHEN condition, holding a content id, a compare id, a result id and a result
 * text. Its underscore names carry over unchanged as JSON keys, for example "comp_id".
 */
package com.ralvafen.pub.uic.rule.web;

/*
 ** WHEN模块bean对象
 */
public class RuleCondition {
    private String content_id;
    private String comp_id;
    private String when_result_id;
    private String when_result_txt;
    
    
	public String getComp_id() {
		return comp_id;
	}	
	public void setComp_id(String comp_id) {
		this.comp_id = comp_id;
	}
	public String getContent_id() {
		return content_id;
	}
	public void setContent_id(String content_id) {
		this.content_id = content_id;
	}
	public String getWhen_result_id() {
		return when_result_id;
	}
	public void setWhen_result_id(String when_result_id) {
		this.when_result_id = when_result_id;
	}
	public String getWhen_result_txt() {
		return when_result_txt;
	}
	public void setWhen_result_txt(String when_result_txt) {
		this.when_result_txt = when_result_txt;
	}
	
    

}
