/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.foundation.module.util.i18n;

import java.sql.SQLException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import com.ralvafen.foundation.common.config.Env;
import com.ralvafen.foundation.module.db.Sequence;
import com.ralvafen.foundation.module.util.i18n.dao.StrResDAOFactory;
import com.ralvafen.foundation.web.taglib.JSFHelper;

/**
 * Cached texts of the string resources (ids "MSG_..."), read through StrResDAO; refresh() empties the cache.
 * New ids are "MSG_" + [Env MSG_PREFIX + "_"] + the next value of sequence S_STRING_RESOURCE__MSG_ID.
 */
public class StringResource {
	private static final String ID_PREFIX = "MSG_";

	private static final ConcurrentMap<String, String> CACHE = new ConcurrentHashMap<String, String>();

	/** @return the text of a string id in the language (null when it has none); any other text unchanged */
	public static String getStringData(String msgId, String langId) {
		if (!isStrId(msgId)) {
			return msgId;
		}
		String key = langId + '\u0000' + msgId;
		String text = CACHE.get(key);
		if (text == null) {
			try {
				text = StrResDAOFactory.getStrResDAOInstance().findMsg(msgId, langId);
			} catch (SQLException e) {
				throw new IllegalStateException("Cannot read string resource " + msgId, e);
			}
			if (text != null) {
				CACHE.put(key, text);
			}
		}
		return text;
	}

	public static boolean isStrId(String text) {
		return text != null && text.startsWith(ID_PREFIX);
	}

	/** Stores the text as a new string resource in the user's language and returns its id. */
	public static String translateMsg(String text) throws Exception {
		String prefix = ID_PREFIX;
		String msgPrefix = Env.getValue("MSG_PREFIX");
		if (msgPrefix != null && msgPrefix.trim().length() > 0) {
			prefix = ID_PREFIX + msgPrefix.trim() + "_";
		}
		String msgId = prefix + Sequence.getNextValue("S_STRING_RESOURCE__MSG_ID");
		StrResDAOFactory.getStrResDAOInstance().insertMSG(msgId, JSFHelper.getUserLanguage(), text);
		return msgId;
	}

	public static void refresh() {
		CACHE.clear();
	}
}
