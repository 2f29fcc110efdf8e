/*
 * Edits one message's translation for one page-level language choice. editDetail loads the text
 * stored under language id "011", escaped for JavaScript, and the current translation for the
 * chosen language. save writes translatedContent in a transaction and then calls
 * StringResource.refresh. Both save and cancel return the outcome "back". The language name is
 * mapped to an id through TranslateController's parallel lists, so messageId and language must be
 * set first.
 */
package com.ralvafen.pub.uic.webtool;

import com.ralvafen.foundation.module.GenericException;
import com.ralvafen.foundation.module.db.transaction.template.CallbackHandler;
import com.ralvafen.foundation.module.db.transaction.template.TransactionTemplate;
import com.ralvafen.foundation.module.util.i18n.StringResource;

import java.util.Arrays;

import org.apache.commons.lang.StringEscapeUtils;

public class TranslateDetailControllerForPage extends BasePage {

	private String messageId;

	private String messageContent;

	private String language;

	private String translatedContent;
	
	private String pageId;
	
	private String translateString;
	
	private String pageName;
	
	public String getPageName() {
		return pageName;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	public String getTranslateString() {
		return translateString;
	}

	public void setTranslateString(String translateString) {
		this.translateString = translateString;
	}

	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public String save() {

		new TransactionTemplate().doInTransaction(new CallbackHandler(){

			public Object execute() throws GenericException  {
				// A language name missing from the list gives index -1, and reading langIdList
				// then throws inside the callback.
				int index = Arrays.asList(TranslateController.langNameList).indexOf(TranslateDetailControllerForPage.this.language);
				String languageId = TranslateController.langIdList[index];
				WebToolUtils.updateMsg(messageId, translatedContent, languageId);
				return null;
			}
		});
		
		
		// Refreshes StringResource after the write and before the view goes back.
		StringResource.refresh();
		return "back";
	}

	public String editDetail() {
		// The source text is escaped for JavaScript; the translation is kept as stored. An unknown
		// language name gives index -1, and the array read throws.
		messageContent=(StringEscapeUtils.escapeJavaScript(StringResource.getStringData(this.messageId,"011")));
		int index = Arrays.asList(TranslateController.langNameList).indexOf(this.language);
		String languageId = TranslateController.langIdList[index];
		this.translatedContent = StringResource.getStringData(messageId, languageId);
		return "editDetail";
	}

	public String cancel() {
		return "back";

	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getTranslatedContent() {
		return translatedContent;
	}

	public void setTranslatedContent(String translatedContent) {
		this.translatedContent = translatedContent;
	}
}
