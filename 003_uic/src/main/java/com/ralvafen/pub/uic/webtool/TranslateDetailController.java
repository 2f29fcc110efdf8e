/*
 * Edits one message's translation in one language. editDetail loads the text stored under language
 * id "011", escaped for JavaScript, into messageContent, and the current translation into
 * translatedContent. save writes translatedContent back in a transaction, calls
 * StringResource.refresh, and takes navigation from the translateController found through
 * WebflowUtils. messageId and language must be set before either action.
 */
package com.ralvafen.pub.uic.webtool;

import com.ralvafen.foundation.module.GenericException;
import com.ralvafen.foundation.module.db.transaction.template.CallbackHandler;
import com.ralvafen.foundation.module.db.transaction.template.TransactionTemplate;
import com.ralvafen.foundation.module.util.i18n.StringResource;
import com.ralvafen.pub.uic.webflow.WebflowUtils;

import java.util.Arrays;

import org.apache.commons.lang.StringEscapeUtils;

public class TranslateDetailController extends BasePage {

	private String messageId;

	private String messageContent;

	private String language;

	private String translatedContent;
	
	private String nodeId;
	
	private String translateString;
	
	private String nodeName;
	
	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getTranslateString() {
		return translateString;
	}

	public void setTranslateString(String translateString) {
		this.translateString = translateString;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String save() {

		new TransactionTemplate().doInTransaction(new CallbackHandler(){

			public Object execute() throws GenericException  {
				// The language name becomes an id through its index in TranslateController's name
				// list; a name missing from that list gives -1, and the array read throws.
				int index = Arrays.asList(TranslateController.langNameList).indexOf(TranslateDetailController.this.language);
				String languageId = TranslateController.langIdList[index];
				WebToolUtils.updateMsg(messageId, translatedContent, languageId);
				return null;
			}
		});
		
		
		// Runs after the transaction callback, so the refresh happens only once updateMsg has been
		// issued.
		StringResource.refresh();
		// The navigation outcome comes from translateJump on the controller registered as
		// "translateController", which must be available in the current flow.
		TranslateController controller = (TranslateController)WebflowUtils.getCurrentController("translateController");
		return controller.translateJump();
	}

	/**
	 * Only messageContent is escaped for JavaScript; translatedContent is kept as stored. An
	 * unknown language name gives index -1, and the array read throws.
	 */
	public String editDetail() {
		messageContent=(StringEscapeUtils.escapeJavaScript(StringResource.getStringData(this.messageId,"011")));
		int index = Arrays.asList(TranslateController.langNameList).indexOf(this.language);
		String languageId = TranslateController.langIdList[index];
		this.translatedContent = StringResource.getStringData(messageId, languageId);
		return "editDetail";
	}

	public String cancel() {
		// Returns to the same outcome as save, but writes nothing.
		TranslateController controller = (TranslateController)WebflowUtils.getCurrentController("translateController");
		return controller.translateJump();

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
