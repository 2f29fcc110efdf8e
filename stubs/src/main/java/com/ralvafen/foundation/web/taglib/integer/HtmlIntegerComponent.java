/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.foundation.web.taglib.integer;

import javax.faces.convert.IntegerConverter;

import com.ralvafen.foundation.web.taglib.base.EBaoUIInputBase;

/** Text field holding an Integer. */
public class HtmlIntegerComponent extends EBaoUIInputBase {
	public HtmlIntegerComponent() {
		setConverter(new IntegerConverter());
	}
}
