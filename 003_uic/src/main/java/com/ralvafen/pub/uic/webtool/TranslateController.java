package com.ralvafen.pub.uic.webtool;

import com.ralvafen.foundation.module.util.i18n.StringResource;
import com.ralvafen.foundation.module.util.i18n.dao.StrResDAO;
import com.ralvafen.foundation.module.util.i18n.dao.StrResDAOFactory;
import com.ralvafen.pub.uic.datamodel.registry.NavigationRule;
import com.ralvafen.pub.uic.metadata.model.PageDatamodelField;
import com.ralvafen.pub.uic.metadata.model.PageDatamodelNode;
import com.ralvafen.pub.uic.metadata.service.IPageDataModelService;
import com.ralvafen.pub.uic.metadata.service.impl.PageDataModelServiceImpl;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.model.DataModel;
import javax.faces.model.ListDataModel;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Backing bean "translateController": translates the field labels and help texts of one data
 * model node (BO) into the languages in langNameList. Rows are message ids, columns languages.
 */
public class TranslateController extends BasePage {

	/**
	 * The same parallel lists as the page translation uses: entry i of one belongs to entry i of
	 * the other.
	 */
	public static final String[] langIdList = TranslateControllerForPage.langIdList;

	public static final String[] langNameList = TranslateControllerForPage.langNameList;

	/**
	 * Source language of the text in translateString.
	 */
	private static final String LANG_ID = "011";

	private String nodeId;

	private String nodeName;

	private String translateString;

	private IPageDataModelService pageDataModelService = new PageDataModelServiceImpl();

	private List<TranslateDataModelForDisplay> dataList = new ArrayList<TranslateDataModelForDisplay>();

	/**
	 * Stored texts keyed by message id and language name.
	 */
	private Map<String, String> valueMap = new HashMap<String, String>();

	private boolean loaded;

	private DataModel languageDataModel;

	private DataModel columnDataModel;

	/**
	 * Reloads the node's messages and their stored translations and goes to the translation grid.
	 * A "nodeId" request parameter selects another node.
	 */
	public String translateJump() {
		String requestNodeId = getParameter("nodeId");
		if (StringUtils.isNotBlank(requestNodeId)) {
			nodeId = requestNodeId;
		}
		load();
		return NavigationRule.DATAMODEL_TRANSLATE;
	}

	private void load() {
		loaded = true;
		dataList.clear();
		valueMap.clear();
		StringBuffer sb = new StringBuffer();
		PageDatamodelNode node = pageDataModelService.getPageDataModelNode(nodeId);
		nodeName = node == null ? null : node.getNodeName();
		if (node != null) {
			List<PageDatamodelField> fields = pageDataModelService.getFieldList(nodeId);
			for (PageDatamodelField field : fields) {
				addMessage(field.getLabel(), sb);
				addMessage(field.getHelpText(), sb);
			}
		}
		translateString = "[" + sb + "]";
	}

	/**
	 * Adds a row for msgId with its text in every language, and its English text to translateString
	 * as {'msgId', 'text'}.
	 */
	private void addMessage(String msgId, StringBuffer sb) {
		if (StringUtils.isBlank(msgId)) {
			return;
		}
		msgId = msgId.trim();
		for (TranslateDataModelForDisplay row : dataList) {
			if (row.getId().equals(msgId)) {
				return;
			}
		}
		TranslateDataModelForDisplay row = new TranslateDataModelForDisplay();
		row.setId(msgId);
		StrResDAO strResDAO = StrResDAOFactory.getStrResDAOInstance();
		for (int i = 0; i < langIdList.length; i++) {
			String text;
			try {
				text = strResDAO.findMsg(msgId, langIdList[i]);
			} catch (SQLException ex) {
				throw new RuntimeException(ex);
			}
			if (text != null) {
				row.languageList.add(langNameList[i]);
				valueMap.put(msgId + "," + langNameList[i], text);
			}
		}
		dataList.add(row);

		if (sb.length() > 0) {
			sb.append(",");
		}
		sb.append("{\'msgId\' : \'").append(StringEscapeUtils.escapeJavaScript(msgId)).append("\',");
		sb.append("\'text\' : \'").append(
				StringEscapeUtils.escapeJavaScript(StringResource.getStringData(msgId, LANG_ID)));
		sb.append("\'}");
	}

	/**
	 * One row per message id of the node, loaded once per bean when translateJump has not run.
	 */
	public DataModel getLanguageDataModel() {
		if (!loaded) {
			if (StringUtils.isBlank(nodeId)) {
				nodeId = getParameter("nodeId");
			}
			load();
		}
		if (languageDataModel == null) {
			languageDataModel = new ListDataModel(dataList);
		}
		return languageDataModel;
	}

	/**
	 * One column per language name.
	 */
	public DataModel getColumnDataModel() {
		if (columnDataModel == null) {
			columnDataModel = new ListDataModel(Arrays.asList(langNameList));
		}
		return columnDataModel;
	}

	/**
	 * The stored text of the current row's message in the current column's language, or null.
	 */
	public String getColumnValue() {
		DataModel rows = getLanguageDataModel();
		DataModel columns = getColumnDataModel();
		if (rows.isRowAvailable() && columns.isRowAvailable()) {
			TranslateDataModelForDisplay row = (TranslateDataModelForDisplay) rows.getRowData();
			return valueMap.get(row.getId() + "," + columns.getRowData());
		}
		return null;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getNodeName() {
		return nodeName;
	}

	public String getTranslateString() {
		return translateString;
	}
}
