/*
 * Backs a translation screen for one page's metadata. getPage loads the page, its field attributes
 * and its sections by the numeric pageId, and initTranslateTable turns each label, help text,
 * section title and page title message id into a row listing the languages that already have text
 * for it. Three JSF grids (fields, sections, page title) share one column model of language names
 * and one value map keyed by message id and column, which caches stored text on first read and
 * holds edits until saveValues writes them in a transaction. translatePage also builds
 * translateString, a JavaScript array literal pairing each message id with its text in LANG_ID.
 */
package com.ralvafen.pub.uic.webtool;

import com.ralvafen.foundation.module.GenericException;
import com.ralvafen.foundation.module.db.transaction.template.CallbackHandler;
import com.ralvafen.foundation.module.db.transaction.template.TransactionTemplate;
import com.ralvafen.foundation.module.util.i18n.StringResource;
import com.ralvafen.foundation.module.util.i18n.dao.StrResDAO;
import com.ralvafen.foundation.module.util.i18n.dao.StrResDAOFactory;
import com.ralvafen.pub.uic.metadata.model.FieldPageAttribute;
import com.ralvafen.pub.uic.metadata.model.FieldsSection;
import com.ralvafen.pub.uic.metadata.model.Page;
import com.ralvafen.pub.uic.metadata.model.PageSection;
import com.ralvafen.pub.uic.metadata.model.RelatedListSection;
import com.ralvafen.pub.uic.metadata.service.IFieldPageAttributeService;
import com.ralvafen.pub.uic.metadata.service.IPageSectionService;
import com.ralvafen.pub.uic.metadata.service.IPageService;
import com.ralvafen.pub.uic.metadata.service.impl.FieldPageAttributeServiceImpl;
import com.ralvafen.pub.uic.metadata.service.impl.PageSectionServiceImpl;
import com.ralvafen.pub.uic.metadata.service.impl.PageServiceImpl;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.faces.model.DataModel;
import javax.faces.model.ListDataModel;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public class TranslateControllerForPage extends BasePage {

	/**
	 * Numeric page id kept as a string; set from the request in the constructor and in
	 * translatePage, then parsed with Long.parseLong in getPage.
	 */
	private String pageId;

	private String pageName;

	private Page pageModel;

	private IFieldPageAttributeService pageAttirbuteService;

	private IPageSectionService pageSectionService;

	private IPageService pageService;

	private String selectedLanguage;

	private String translateString;

	/**
	 * Language id whose text fills the 'text' entries of translateString; static, so every
	 * instance shares it.
	 */
	private static String LANG_ID = "011";

	/**
	 * Parallel to langNameList: the id for a name is found by indexOf on the names and read at the
	 * same index here, so both arrays must keep the same order and length.
	 */
	public static final String[] langIdList = new String[] { "011", "012",
			"015", "019", "020", "022", "031", "033", "038", "051", "052",
			"061", "142", "211", "214", "216", "217", "263" };

	public static final String[] langNameList = new String[] { "English",
			"Germany", "Dutch", "Norwegian", "Swedish", "Denish", "French",
			"Italian", "Portuguese", "Latin,Greek", "Greek", "Russian",
			"Arabic", "Chinese", "Vietnam", "Japanese", "Korean", "Indonesia" };

	/**
	 * Language names, not ids, that have text for at least one message, in the order they are
	 * found; it is the column list of all three grids and a rebuild appends to it without clearing
	 * it.
	 */
	private List<String> languageList;

	private List<String> titleDataList;

	private List<String> sectionDataList;

	/**
	 * Receives every message id passed to addTranslatedList, including ids that have no text in
	 * any language.
	 */
	private List<String> records;

	private DataModel mColumns;

	private DataModel mLanguageDataModel;
	private DataModel titleDataModel;
	private DataModel sectionDataModel;

	/**
	 * Keyed by RowColumnKey (message id, language name); the column getters fill it with stored
	 * text on first read and setColumnValue overwrites entries with typed values, so it holds
	 * every cell rendered so far.
	 */
	private Map mValueMap = new HashMap();

	private boolean mEditValues;
	private String mColumnLabel;

	public boolean isEditValues() {
		return mEditValues;
	}

	public void setEditValues(boolean editValues) {
		mEditValues = editValues;
	}

	/**
	 * Switches on edit mode and rebuilds the rows; returning null keeps JSF on the current view.
	 */
	public String editValues() {
		mEditValues = true;
		displayTranslatedLanguage();
		return null;
	}

	/**
	 * Stores the values typed in the grid (mValueMap, by message id and language name), then leaves
	 * edit mode and rebuilds the rows.
	 */
	public String saveValues() {
		new TransactionTemplate().doInTransaction(new CallbackHandler() {
			public Object execute() throws GenericException {
				// The map also holds values the column getters cached for cells that were only
				// viewed, so every rendered cell is written, not only edited ones. A column name
				// missing from langNameList gives index -1 and the array read throws.
				for (Object entry : mValueMap.entrySet()) {
					RowColumnKey key = (RowColumnKey) ((Map.Entry) entry).getKey();
					int index = Arrays.asList(langNameList).indexOf(key.mColumn);
					WebToolUtils.updateMsg((String) key.mRow, (String) ((Map.Entry) entry).getValue(), langIdList[index]);
				}
				return null;
			}
		});
		// mValueMap is not cleared, so later reads return the saved values instead of reading
		// StringResource again.
		mEditValues = false;
		displayTranslatedLanguage();
		return null;
	}

	private void displayTranslatedLanguage() {
		initTranslateTable();
	}

	public String getTranslateString() {
		return translateString;
	}

	public void setTranslateString(String translateString) {
		this.translateString = translateString;
	}

	public String getSelectedLanguage() {
		return selectedLanguage;
	}

	public void setSelectedLanguage(String selectedLanguage) {
		this.selectedLanguage = selectedLanguage;
	}

	public String editDetail() {
		getRequest().getParameterMap();

		return "editDetail";
	}

	/**
	 * The pageId field is always null at this point, so it is read from the request, and the rows
	 * are built at once; construction therefore needs a request with a numeric pageId, or
	 * Long.parseLong in getPage throws.
	 */
	public TranslateControllerForPage() {
		pageAttirbuteService = new FieldPageAttributeServiceImpl();
		pageSectionService = new PageSectionServiceImpl();
		pageService = new PageServiceImpl();
		languageList = new ArrayList<String>();
		titleDataList = new ArrayList<String>();
		sectionDataList = new ArrayList<String>();

		titleDataListC = new ArrayList<TranslateDataModelForDisplay>();
		sectionDataListC = new ArrayList<TranslateDataModelForDisplay>();

		records = new ArrayList<String>();
		dataList = new ArrayList<TranslateDataModelForDisplay>();
		if (pageId == null) {
			pageId = getRequest().getParameter("pageId");
		}

		displayTranslatedLanguage();
	}

	public String displayResult() {
		mEditValues = false;
		// StringResource.refresh runs before the rebuild; cells already held in mValueMap still
		// return their held values instead of reading StringResource again.
		StringResource.refresh();
		displayTranslatedLanguage();
		return null;
	}

	/**
	 * Reloads the page, then refills the three row lists. Field labels and help texts go to
	 * dataList, titles of FieldsSection and RelatedListSection sections go to sectionDataListC,
	 * and the page title goes to titleDataListC. Other section types are skipped, and a message id
	 * with no text in any language gets no row.
	 */
	private void initTranslateTable() {
		getPage(pageId);
		// Cleared rather than replaced, because the DataModels the getters build once wrap these
		// same list objects.
		dataList.clear();
		sectionDataListC.clear();
		titleDataListC.clear();

		for (FieldPageAttribute field : fieldPageAttributeList) {
			String labelMsgId = field.getLabel();
			if (labelMsgId != null) {

				addTranslatedList(labelMsgId, dataList);
			}

			String helpTextId = field.getHelpText();
			if (helpTextId != null) {
				addTranslatedList(helpTextId, dataList);
			}
		}

		Iterator iter = pageModel.getPageSections().iterator();
		while (iter.hasNext()) {
			PageSection pageSection = (PageSection) iter.next();
			if (pageSection instanceof FieldsSection) {
				String sectionTitle = ((FieldsSection) pageSection).getTitle();
				if (sectionTitle != null) {
					addTranslatedList(sectionTitle, sectionDataListC);
				}
			} else if (pageSection instanceof RelatedListSection) {
				String sectionTitle = ((RelatedListSection) pageSection)
						.getTitle();
				if (sectionTitle != null) {
					addTranslatedList(sectionTitle, sectionDataListC);
				}
			}
		}

		if (pageModel.getPageTitle() != null)
			addTranslatedList(pageModel.getPageTitle(), titleDataListC);

	}

	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public String getPageName() {
		return pageName;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	/**
	 * The request pageId replaces the field. getPage must run before buildTranslateString, which
	 * reads pageModel and fieldPageAttributeList; displayTranslatedLanguage then loads the page a
	 * second time.
	 */
	public String translatePage() {
		String pageId = getRequest().getParameter("pageId");
		this.pageId = pageId;
		getPage(pageId);
		buildTranslateString();
		displayTranslatedLanguage();
		return "translatePage";
	}

	/**
	 * Loads the page and its field attributes by the same parsed id; a null or non-numeric pageId
	 * makes Long.parseLong throw NumberFormatException.
	 */
	private void getPage(String pageId) {
		pageModel = pageService.findPage(Long.parseLong(pageId));
		pageName = pageModel.getPageName();
		fieldPageAttributeList = pageAttirbuteService
				.getFieldPageAttributesByPageId(Long.parseLong(pageId));
	}

	public Page getPageModel() {
		return pageModel;
	}

	public void setPageModel(Page pageModel) {
		this.pageModel = pageModel;
	}

	/**
	 * Goes through langNameList in order and asks isTranslated with the matching id. On a hit it
	 * records the name as a column and appends it to the row whose id equals msgId ignoring case,
	 * creating that row if none exists. Example: if only the second and seventh languages have
	 * text, the row lists those two names. A msgId seen twice in one container reuses its row and
	 * appends its languages again.
	 */
	private void addTranslatedList(String msgId,
			List<TranslateDataModelForDisplay> container) {

		// get translated language by the message id

		for (String langId : langNameList) {
			// The loop variable holds a language name; its id sits at the same index in
			// langIdList.
			int index = Arrays.asList(langNameList).indexOf(langId);
			String temp = langIdList[index];
			if (isTranslated(msgId, temp)) {
				if (!languageList.contains(langId)) {
					languageList.add(langId);
				}
				boolean isFind = false;
				for (TranslateDataModelForDisplay temp2 : container) {
					if (temp2.getId().equalsIgnoreCase(msgId)) {
						temp2.languageList.add(langId);
						isFind = true;
						break;
					}
				}
				if (!isFind) {

					TranslateDataModelForDisplay temp2 = new TranslateDataModelForDisplay();
					temp2.setId(msgId);
					temp2.languageList.add(langId);
					container.add(temp2);
				}
			}
		}
		// Added even when no language matched, so records can hold ids that have no row.
		records.add(msgId);

	}

	/**
	 * A blank or null msgId counts as translated and skips the lookup. Otherwise the trimmed id
	 * counts as translated when findMsg returns non-null text. SQLException is rethrown unchecked,
	 * so callers need no throws clause.
	 */
	private boolean isTranslated(String msgId, String langId) {

		StrResDAO strResDAO = StrResDAOFactory.getStrResDAOInstance();

		try {
			if (StringUtils.isNotBlank(msgId)) {
				msgId = msgId.trim();
			} else {
				return true;
			}

			String tempMsg = strResDAO.findMsg(msgId, langId);
			if (tempMsg == null) {
				return false;
			} else {
				return true;
			}
		} catch (SQLException ex) {
			throw new RuntimeException(ex);
		}

	}

	private List<FieldPageAttribute> fieldPageAttributeList;

	/**
	 * Emits entries in this order: for each field its label and then its help text, then the
	 * section titles, then the page title. Each entry is {'msgId' : id,'text' : text}, and both
	 * values pass through escapeJavaScript, so single quotes inside them are escaped within the
	 * single-quoted literals.
	 */
	private void buildTranslateString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[");

		for (FieldPageAttribute boLabel : fieldPageAttributeList) {
			if (boLabel.getLabel() != null) {

				String labelString = StringEscapeUtils
						.escapeJavaScript(StringResource.getStringData(boLabel
								.getLabel(), LANG_ID));

				String msgId = StringEscapeUtils.escapeJavaScript(boLabel.getLabel());

				sb.append("{");
				sb.append("\'msgId\' : \'").append(msgId).append("\',");
				sb.append("\'text\' : \'").append(labelString);
				sb.append("\'},");
			}

			if (boLabel.getHelpText() != null) {
				String tipString = (StringEscapeUtils.escapeJavaScript(StringResource
						.getStringData(boLabel.getHelpText(), LANG_ID)));
				String msgId = StringEscapeUtils.escapeJavaScript(boLabel
						.getHelpText());

				sb.append("{");
				sb.append("\'msgId\' : \'").append(msgId).append("\',");
				sb.append("\'text\' : \'").append(tipString).append("\'");
				sb.append("},");
			}

		}

		Iterator iter = pageModel.getPageSections().iterator();
		while (iter.hasNext()) {
			PageSection pageSection = (PageSection) iter.next();
			String sectionTitle = null;
			if (pageSection instanceof FieldsSection) {

				sectionTitle = ((FieldsSection) pageSection).getTitle();
			} else if (pageSection instanceof RelatedListSection) {
				sectionTitle = ((RelatedListSection) pageSection).getTitle();
			}
			if (sectionTitle != null) {
				String tipString = (StringEscapeUtils
						.escapeJavaScript(StringResource.getStringData(
								sectionTitle, LANG_ID)));
				String msgId = StringEscapeUtils.escapeJavaScript(sectionTitle);

				sb.append("{");
				sb.append("\'msgId\' : \'").append(msgId).append("\',");
				sb.append("\'text\' : \'").append(tipString).append("\'");
				sb.append("},");
			}
		}

		String sectionTitle = pageModel.getPageTitle();

		if (sectionTitle != null) {
			String tipString = (StringEscapeUtils.escapeJavaScript(StringResource
					.getStringData(sectionTitle, LANG_ID)));
			String msgId = StringEscapeUtils.escapeJavaScript(sectionTitle);
			sb.append("{");
			sb.append("\'msgId\' : \'").append(msgId).append("\',");
			sb.append("\'text\' : \'").append(tipString).append("\'");
			sb.append("},");
		}

		sb.append("]");

		// Every entry ends with a comma and the closing bracket has none, so the last comma in the
		// buffer is the trailing one. Example: [{...},] becomes [{...}]. A page with no entries
		// gives [], where lastIndexOf returns -1 and nothing is deleted.
		if (sb.lastIndexOf(",") > 0)
			sb.deleteCharAt(sb.lastIndexOf(","));

		this.translateString = sb.toString();
	}

	// columnData GROUP
	public String addColumn() {
		// Appends to languageList itself, since the column model wraps that list; a null label
		// adds nothing.
		if (mColumnLabel != null) {
			List columns = (List) getColumnDataModel().getWrappedData();
			columns.add(mColumnLabel);
		}

		return null;
	}

	public String removeColumn() {
		// Removes the column at mColumns' current row; nothing happens when the model was never
		// built or has no current row.
		if (mColumns != null && mColumns.isRowAvailable()) {
			Object column = mColumns.getRowData();

			List columns = (List) getColumnDataModel().getWrappedData();
			columns.remove(column);
		}
		return null;
	}

	public String cancelTranslateToPage() {
		return "listProductPages";
	}

	public String getColumnLabel() {
		return mColumnLabel;
	}

	public void setColumnLabel(String label) {
		mColumnLabel = label;
	}

	private List<TranslateDataModelForDisplay> dataList;
	private List<TranslateDataModelForDisplay> titleDataListC;
	private List<TranslateDataModelForDisplay> sectionDataListC;

	public DataModel getLanguageDataModel() {


		// Built once over dataList; later rebuilds refill that same list, so the model does not
		// need to be recreated.
		if (mLanguageDataModel == null) {

			mLanguageDataModel = new ListDataModel(dataList);
		}
		return mLanguageDataModel;
	}

	public DataModel getColumnDataModel() {
		if (mColumns == null) {

			mColumns = new ListDataModel(languageList);
		}
		return mColumns;
	}

	/**
	 * Same lookup for the section grid. It shares mValueMap, so a message id that also appears in
	 * another grid shows the same cached or typed value.
	 */
	public String getSectionColumnValue() {
		DataModel localLanguageDataModel = getSectionDataModel();
		if (localLanguageDataModel.isRowAvailable()) {
			TranslateDataModelForDisplay row = (TranslateDataModelForDisplay) localLanguageDataModel
					.getRowData();
			DataModel columnDataModel = getColumnDataModel();
			if (columnDataModel.isRowAvailable()) {
				Object column = columnDataModel.getRowData();
				Object key = new RowColumnKey(row.getId(), column);
				if (!mValueMap.containsKey(key)) {
					int index = Arrays.asList(langNameList).indexOf(
							(String) column);
					String translatedText = StringResource.getStringData(row
							.getId(), langIdList[index]);

					mValueMap.put(key, translatedText);
				}
				return (String) mValueMap.get(key);
			}
		}
		return null;
	}

	/**
	 * Same lookup for the page title grid; returns null when either model has no current row.
	 */
	public String getTitleColumnValue() {
		DataModel localLanguageDataModel = getTitleDataModel();
		if (localLanguageDataModel.isRowAvailable()) {
			TranslateDataModelForDisplay row = (TranslateDataModelForDisplay) localLanguageDataModel
					.getRowData();
			DataModel columnDataModel = getColumnDataModel();
			if (columnDataModel.isRowAvailable()) {
				Object column = columnDataModel.getRowData();
				Object key = new RowColumnKey(row.getId(), column);
				if (!mValueMap.containsKey(key)) {
					int index = Arrays.asList(langNameList).indexOf(
							(String) column);
					String translatedText = StringResource.getStringData(row
							.getId(), langIdList[index]);

					mValueMap.put(key, translatedText);
				}
				return (String) mValueMap.get(key);
			}
		}
		return null;
	}

	/**
	 * Value of the cell at the field grid's current row and current column. On first access it
	 * maps the column's language name to an id and caches the StringResource text under (row id,
	 * column); later calls return the cached or typed value. Example: "French" is index 6 in
	 * langNameList, so the text is read with langIdList[6], "031".
	 */
	public String getColumnValue() {
		DataModel localLanguageDataModel = getLanguageDataModel();
		if (localLanguageDataModel.isRowAvailable()) {
			TranslateDataModelForDisplay row = (TranslateDataModelForDisplay) localLanguageDataModel
					.getRowData();
			DataModel columnDataModel = getColumnDataModel();
			if (columnDataModel.isRowAvailable()) {
				Object column = columnDataModel.getRowData();
				Object key = new RowColumnKey(row.getId(), column);
				if (!mValueMap.containsKey(key)) {
					int index = Arrays.asList(langNameList).indexOf(
							(String) column);
					String translatedText = StringResource.getStringData(row
							.getId(), langIdList[index]);

					mValueMap.put(key, translatedText);
				}
				return (String) mValueMap.get(key);
			}
		}
		return null;
	}

	/**
	 * Stores the typed text under the field grid's current (row id, column) key; nothing reaches
	 * the database until saveValues.
	 */
	public void setColumnValue(String value) {
		DataModel localLanguageDataModel = getLanguageDataModel();
		if (localLanguageDataModel.isRowAvailable()) {
			TranslateDataModelForDisplay row = (TranslateDataModelForDisplay) localLanguageDataModel
					.getRowData();
			DataModel columnDataModel = getColumnDataModel();
			if (columnDataModel.isRowAvailable()) {
				Object column = columnDataModel.getRowData();
				Object key = new RowColumnKey(row.getId(), column);
				mValueMap.put(key, value);
			}
		}
	}

	/**
	 * Map key pairing a message id with a language name; both parts must be non-null, because
	 * equals, hashCode and toString call methods on them.
	 */
	private class RowColumnKey {
		private final Object mRow;
		private final Object mColumn;

		public RowColumnKey(Object row, Object column) {
			mRow = row;
			mColumn = column;
		}

		public boolean equals(Object obj) {
			if (obj == null) {
				return false;
			}
			if (obj == this) {
				return true;
			}
			if (obj instanceof RowColumnKey) {
				RowColumnKey other = (RowColumnKey) obj;
				if (other.mRow.equals(mRow) && other.mColumn.equals(mColumn)) {
					return true;
				} else {
					return false;
				}

			} else {
				// Reached only for objects that are not a RowColumnKey; Object.equals rejects them
				// because obj is not this.
				return super.equals(obj);
			}
		}

		/**
		 * Computes (111 + row hash) * (111 + column hash), so keys that are equal hash alike.
		 * Example: hashes 5 and 2 give 116 * 113 = 13108; large hashes wrap around in int
		 * arithmetic.
		 */
		public int hashCode() {
			int hash = 111;
			hash = hash + mRow.hashCode();
			hash = hash * (111 + mColumn.hashCode());
			return hash;
		}

		public String toString() {
			StringBuilder buffer = new StringBuilder();
			buffer.append(mRow.toString());
			buffer.append(",");
			buffer.append(mColumn.toString());

			return buffer.toString();
		}
	}

	public DataModel getSectionDataModel() {

		if (sectionDataModel == null) {

			sectionDataModel = new ListDataModel(sectionDataListC);
		}
		return sectionDataModel;
	}

	public DataModel getTitleDataModel() {

		if (titleDataModel == null) {

			titleDataModel = new ListDataModel(titleDataListC);
		}
		return titleDataModel;
	}
}
