package com.ralvafen.pub.uic.webtool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One row of a translation grid: a string resource id and the names of the languages it has
 * text in.
 */
public class TranslateDataModelForDisplay implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	List<String> languageList = new ArrayList<String>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
