/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.foundation.web.taglib.text;

import com.ralvafen.foundation.web.taglib.base.EBaoUIInputBase;

/** Text field. */
public class HtmlTextComponent extends EBaoUIInputBase {
}
