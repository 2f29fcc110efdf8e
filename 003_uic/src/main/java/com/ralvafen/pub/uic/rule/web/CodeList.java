package com.ralvafen.pub.uic.rule.web;

import java.io.Serializable;

/**
 * One code of a code table (code and its description) in the rule editor's value lists; the
 * property names are the JSON keys.
 */
public class CodeList implements Serializable {
	private String codeid;
	private String codevalue;

	public String getCodeid() {
		return codeid;
	}
	public void setCodeid(String codeid) {
		this.codeid = codeid;
	}
	public String getCodevalue() {
		return codevalue;
	}
	public void setCodevalue(String codevalue) {
		this.codevalue = codevalue;
	}

}
