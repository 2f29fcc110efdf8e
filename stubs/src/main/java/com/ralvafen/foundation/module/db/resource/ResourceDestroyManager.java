/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.foundation.module.db.resource;

import com.ralvafen.foundation.module.db.hibernate.HibernateSession3;

/** Releases what the current thread holds. */
public class ResourceDestroyManager {
	public static void destroyResource() {
		HibernateSession3.closeSession();
	}
}
