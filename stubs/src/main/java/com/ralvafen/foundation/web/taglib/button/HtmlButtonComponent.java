/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.foundation.web.taglib.button;

import javax.faces.component.html.HtmlCommandButton;

/** Command button (rendered by the standard JSF button renderer). */
public class HtmlButtonComponent extends HtmlCommandButton {
}
