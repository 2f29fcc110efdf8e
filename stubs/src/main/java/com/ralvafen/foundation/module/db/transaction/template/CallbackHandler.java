/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.foundation.module.db.transaction.template;

import com.ralvafen.foundation.module.GenericException;

/** Work run by TransactionTemplate. */
public interface CallbackHandler {
	Object execute() throws GenericException;
}
