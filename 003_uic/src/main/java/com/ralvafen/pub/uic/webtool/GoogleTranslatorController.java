/*
 * Writes a batch of translated texts for one language. save reads the language parameter and a
 * JSON array from translateString. For each element it passes msgId and text, or null when a key
 * is absent, to WebToolUtils.createOrUpdateMsg. Any exception thrown inside the try is rethrown as
 * a FacesException.
 */
package com.ralvafen.pub.uic.webtool;

import com.ralvafen.foundation.module.GenericException;
import com.ralvafen.foundation.module.db.transaction.template.CallbackHandler;
import com.ralvafen.foundation.module.db.transaction.template.TransactionTemplate;
import com.ralvafen.pub.uic.metadata.service.IPageDataModelService;

import java.io.IOException;

import javax.faces.FacesException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class GoogleTranslatorController {
  
  private IPageDataModelService pageDataModelService;
  
  public IPageDataModelService getPageDataModelService() {
    return pageDataModelService;
  }

  public void setPageDataModelService(IPageDataModelService pageDataModelService) {
    this.pageDataModelService = pageDataModelService;
  }
  
  public void save(HttpServletRequest request, HttpServletResponse response) throws IOException {
    // Must come before the first getParameter call; once parameters are read, the encoding can no
    // longer change, and non-ASCII text would be decoded wrongly.
    request.setCharacterEncoding("UTF-8");
    final String languageId = request.getParameter("language");
    String translateString = request.getParameter("translateString");
    // Parsed before the try block, so a parse error escapes as it is instead of being wrapped in
    // FacesException.
    final JSONArray pageJson = JSONArray.fromObject(translateString);
    try {
      new TransactionTemplate().doInTransaction(new CallbackHandler() {
        public Object execute() throws GenericException {
          for(int i=0; i<pageJson.size(); i++) {
            JSONObject pageSectionJson = (JSONObject)pageJson.get(i);
            String messageId = null;
            // An element such as {"msgId":"a"} passes null as the text.
            if(pageSectionJson.has("msgId")) {
              messageId = pageSectionJson.getString("msgId");
            }
            String text = null;
            if(pageSectionJson.has("text")) {
              text = pageSectionJson.getString("text");
            }
            WebToolUtils.createOrUpdateMsg(messageId, text, languageId);
          }
          return null;
        }
      });
    }
    catch (Exception e) {
      throw new FacesException("Translate Message failed", e);
    }
  }

}
