/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.foundation.common.context;

import java.io.Serializable;

/** The application user bound to a thread. */
public class AppUser implements Serializable {
	private static final long serialVersionUID = 1L;

	private long userId;
	private String userName;
	private String deptId;
	private String organId;
	private String headId;
	private String langId;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getOrganId() {
		return organId;
	}

	public void setOrganId(String organId) {
		this.organId = organId;
	}

	public String getHeadId() {
		return headId;
	}

	public void setHeadId(String headId) {
		this.headId = headId;
	}

	/** @return the user's language id, e.g. "011" */
	public String getLangId() {
		return langId;
	}

	public void setLangId(String langId) {
		this.langId = langId;
	}
}
