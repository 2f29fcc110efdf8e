package com.ralvafen.pub.uic.rule.web;

import java.io.Serializable;

/**
 * A button, field or section the rule editor can name: id, display name and type ("content",
 * "section" or "dash"); the property names are the JSON keys.
 */
public class PageContentData implements Serializable {
	private String id;
	private String name;
	private String type;

	public PageContentData(String id, String name, String type) {
		this.id = id;
		this.name = name;
		this.type = type;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}

}
