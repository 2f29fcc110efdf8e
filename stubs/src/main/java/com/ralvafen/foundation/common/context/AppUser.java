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

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public void setOrganId(String organId) {
		this.organId = organId;
	}

	public void setHeadId(String headId) {
		this.headId = headId;
	}
}
