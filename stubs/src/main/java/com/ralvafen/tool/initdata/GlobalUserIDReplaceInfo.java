/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.tool.initdata;

/**
 * How ExportAPI writes user ids: when a dummy user id is set, it stands in the script for the values of the
 * user-id columns the table configuration names (attribute userIdColumns).
 */
public class GlobalUserIDReplaceInfo {
	private String dummyUserId;

	public String getDummyUserId() {
		return dummyUserId;
	}

	public void setDummyUserId(String dummyUserId) {
		this.dummyUserId = dummyUserId;
	}
}
