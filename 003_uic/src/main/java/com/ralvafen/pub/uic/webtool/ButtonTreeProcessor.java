/*
 * Builds one page's button tree as JavaScript object-literal text with single-quoted keys.
 * getButtonTree opens a root node. encodeStandardButtons and encodeCustomButtons then each append
 * a folder whose leaves come from the shared button service and are rendered by encodeButtonNode.
 * The single instance is created at class load, so every caller shares one service object.
 */
package com.ralvafen.pub.uic.webtool;

import com.ralvafen.pub.uic.metadata.model.Button;
import com.ralvafen.pub.uic.metadata.service.IButtonService;
import com.ralvafen.pub.uic.metadata.service.impl.ButtonServiceImpl;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Process button tree, the tree includes 2 folders:
 * 1. Standard Buttons
 * 2. Custom Buttons
 * 
 */
public class ButtonTreeProcessor {
	/**
	 * Type tags, used as the suffix of folder and leaf ids and as each leaf's 'buttonType' value.
	 */
	private static final String BUTTON_TYPE_STANDARD = "standard_button";
	private static final String BUTTON_TYPE_CUSTOM = "custom_button";
	
	private static ButtonTreeProcessor buttonTreeProcessor = new ButtonTreeProcessor();
	private IButtonService buttonService = new ButtonServiceImpl();
	
	private ButtonTreeProcessor() {
	}
	
	public static ButtonTreeProcessor getInstance() {
		return buttonTreeProcessor;
	}
	
	public String getButtonTree(String pageId){
		if (StringUtils.isBlank(pageId))
			return null;
		
		StringBuffer results = new StringBuffer(100);
		results.append("{'iconCls':'icon-root', 'cls':'node-cls', 'text':'Buttons'," +
				"'singleClickExpand':true, 'children':");
		
		// The standard folder goes first because only its block ends with a comma. This order
		// separates the two folders and leaves no comma before the closing ']'.
		results.append("[");
		encodeStandardButtons(pageId, results);
		encodeCustomButtons(pageId, results);
		results.append("]}");
		
		return results.toString();
	}
	
	private void encodeStandardButtons(String pageId, StringBuffer results) {
		StringBuffer out = new StringBuffer(100);
		
		// The folder id is the escaped page id plus the tag, e.g. page 42 gives
		// '42_standard_button'.
		out.append("{'id':'"+ StringEscapeUtils.escapeJavaScript(pageId) +"_"+ BUTTON_TYPE_STANDARD+"',");
		out.append(" 'iconCls':'icon-root',");
		out.append(" 'cls':'node-cls',");
		out.append(" 'text':'Standard Buttons',");
		out.append(" 'singleClickExpand':true,");
		out.append(" 'children':[");
		StringBuffer nodesOut = new StringBuffer();
		List<Button> standardButtons = buttonService.getStandardButtons();
		if (standardButtons != null) {
			for (Iterator it=standardButtons.iterator(); it.hasNext();) {
				Button standardButton = (Button)it.next();
				String buttonId = standardButton.getButtonId().toString();
				String label = standardButton.getLabel();
				if (StringUtils.isNotBlank(label))
					label = WebToolUtils.getLatestStringData(label);
				
				String nodeOut = encodeButtonNode(pageId, buttonId, label, BUTTON_TYPE_STANDARD);
				nodesOut.append(nodeOut);
			}
			
			// Each node text ends with a comma, so cutting the last character drops the one after
			// the final node. A null or empty list leaves the children array empty.
			int len = nodesOut.length();
			if (len>0) {
				String str = nodesOut.substring(0, len-1);
				out.append(str);
			}
		}
		out.append("]}");
		
		out.append(",");
		results.append(out);
	}
	
	private void encodeCustomButtons(String pageId, StringBuffer results){
		StringBuffer out = new StringBuffer(100);
		
		out.append("{'id':'"+ StringEscapeUtils.escapeJavaScript(pageId) +"_"+ BUTTON_TYPE_CUSTOM+"',");
		out.append(" 'iconCls':'icon-root',");
		out.append(" 'cls':'node-cls',");
		out.append(" 'text':'Custom Buttons',");
		out.append(" 'singleClickExpand':true,");
		out.append(" 'children':[");
		StringBuffer nodesOut = new StringBuffer();
		// Custom buttons need a numeric page id. A non-numeric pageId makes Long.parseLong throw
		// NumberFormatException after the standard folder has already been appended.
		List<Button> customButtons = buttonService.getCustomButtons(Long.parseLong(pageId));
		if (customButtons != null) {
			for (Iterator it=customButtons.iterator(); it.hasNext();) {
				Button button = (Button)it.next();
				String buttonId = button.getButtonId().toString();
				String label = button.getLabel();
				if (StringUtils.isNotBlank(label))
					label = WebToolUtils.getLatestStringData(label);
				
				String nodeOut = encodeButtonNode(pageId, buttonId, label, BUTTON_TYPE_CUSTOM);
				nodesOut.append(nodeOut);
			}
			
			int len = nodesOut.length();
			if (len>0) {
				String str = nodesOut.substring(0, len-1);
				out.append(str);
			}
		}
		out.append("]}");
		
		results.append(out);
	}
	
	/**
	 * The leaf id joins the button id and the tag, e.g. button 7 of the custom type gives
	 * '7_custom_button'. A standard and a custom button sharing an id therefore get distinct ids.
	 */
	private String encodeButtonNode(String pageId, String buttonId, String label, String buttonType) {
		StringBuffer out = new StringBuffer(100);
		out.append("{'id':'"+buttonId+"_"+buttonType+"',");
		out.append(" 'buttonId':'"+buttonId+"',");
		out.append(" 'buttonType':'"+buttonType+"',");
		out.append(" 'iconCls':'icon-button-leaf',");
		out.append(" 'cls':'leaf-cls',");
		out.append(" 'leaf':true,");
		out.append(" 'text':'"+escapeText(label)+"'");
		out.append("},");
		
		return out.toString();
	}
	
	/**
	 * HTML-escapes first, then JavaScript-escapes. '<' becomes '&lt;', and quotes are
	 * backslash-escaped so the value fits inside single quotes.
	 */
	private static String escapeText(String value) {
		return StringEscapeUtils.escapeJavaScript(StringEscapeUtils.escapeHtml(value));
	}
}
