/*
 * Supplies fixed UI labels as bean properties; each getter looks up its key through
 * JSFHelper.getResource on every call.
 */
package com.ralvafen.pub.uic.webtool;

import com.ralvafen.foundation.web.taglib.JSFHelper;

public class I18nController extends BasePage{

  public String getSelect() {
    return JSFHelper.getResource("select");
  }

  public String getActions() {
    return JSFHelper.getResource("actions");
  }

  public String getGo() {
    return JSFHelper.getResource("go");
  }

  public String getTotal() {
    return JSFHelper.getResource("total");
  }

  public String getPages() {
    return JSFHelper.getResource("pages");
  }

}
