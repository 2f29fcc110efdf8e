/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.foundation.web.taglib.dropdownlist;

import java.io.Serializable;

/** One option of a drop-down list: code and description. */
public class DataSourceItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code;
	private String description;

	public DataSourceItem(String code, String description) {
		this.code = code;
		this.description = description;
	}

	public String getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}
}
