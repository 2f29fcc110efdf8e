/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.foundation.module.util.i18n.dao;

/** Hands out the string-resource DAO. */
public class StrResDAOFactory {
	private static final StrResDAO INSTANCE = new StrResDAO();

	public static StrResDAO getStrResDAOInstance() {
		return INSTANCE;
	}
}
