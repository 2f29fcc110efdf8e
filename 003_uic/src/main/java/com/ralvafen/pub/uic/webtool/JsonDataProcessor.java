/*
 * Converts a Page's layout sections to and from a JSON array of section objects. toJson sorts the
 * page's sections and their items by their order values. It resolves stored message ids to text,
 * enriches field entries from the data-model, field-page-attribute and code-table lookups, and
 * returns the array as text. fromJson parses such an array into new section and item objects
 * linked to the given page and to each other, and writes localized texts through
 * WebToolUtils.createOrUpdateMsg unless the call is only for previewing. The "type" and "itemType"
 * strings and the child keys children, children_fields and children_buttons are shared by both
 * directions, but fromJson also needs "order" keys that toJson never writes.
 */
package com.ralvafen.pub.uic.webtool;

import com.ralvafen.foundation.module.util.i18n.CodeTable;
import com.ralvafen.foundation.module.util.i18n.Table;
import com.ralvafen.foundation.web.taglib.SbcDbcConvertUtils;
import com.ralvafen.pub.uic.metadata.model.Button;
import com.ralvafen.pub.uic.metadata.model.ButtonsSection;
import com.ralvafen.pub.uic.metadata.model.ButtonsSectionItem;
import com.ralvafen.pub.uic.metadata.model.CustomSection;
import com.ralvafen.pub.uic.metadata.model.FieldPageAttribute;
import com.ralvafen.pub.uic.metadata.model.FieldsSection;
import com.ralvafen.pub.uic.metadata.model.FieldsSectionButton;
import com.ralvafen.pub.uic.metadata.model.FieldsSectionInput;
import com.ralvafen.pub.uic.metadata.model.FieldsSectionItem;
import com.ralvafen.pub.uic.metadata.model.FieldsSectionText;
import com.ralvafen.pub.uic.metadata.model.HiddenSection;
import com.ralvafen.pub.uic.metadata.model.HiddenSectionItem;
import com.ralvafen.pub.uic.metadata.model.ListSectionItem;
import com.ralvafen.pub.uic.metadata.model.Page;
import com.ralvafen.pub.uic.metadata.model.PageDatamodelField;
import com.ralvafen.pub.uic.metadata.model.PageSection;
import com.ralvafen.pub.uic.metadata.model.RelatedListSection;
import com.ralvafen.pub.uic.metadata.service.IButtonService;
import com.ralvafen.pub.uic.metadata.service.IFieldPageAttributeService;
import com.ralvafen.pub.uic.metadata.service.IPageDataModelService;
import com.ralvafen.pub.uic.metadata.service.impl.ButtonServiceImpl;
import com.ralvafen.pub.uic.metadata.service.impl.FieldPageAttributeServiceImpl;
import com.ralvafen.pub.uic.metadata.service.impl.PageDataModelServiceImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.faces.FacesException;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;

public class JsonDataProcessor {

    /**
     * Created eagerly when the class loads and returned by getInstance, so every caller shares one
     * processor and its three service objects; toJson and fromJson keep all per-call data in
     * locals, never in fields.
     */
    private static JsonDataProcessor processor = new JsonDataProcessor();
    /**
     * Used by toJson to fetch each referenced PageDatamodelField by id and to build its full name
     * from the parent node path and the field id.
     */
    private IPageDataModelService dataModelService = new PageDataModelServiceImpl();
    /**
     * Supplies page-specific field attributes keyed by field id, page id and parent node path;
     * when one exists, its label replaces the data-model field's label in toJson.
     */
    protected IFieldPageAttributeService fieldPageAttributeService;
    /**
     * Used only by fromJson to turn each buttonId in the JSON back into a Button object for
     * fields-section, buttons-section and related-list button items.
     */
    private IButtonService buttonService = new ButtonServiceImpl();

    /**
     * Private, so code outside this class reaches the processor only through getInstance; the
     * attribute service is assigned here while the other two services use field initializers.
     */
    private JsonDataProcessor() {
        fieldPageAttributeService = new FieldPageAttributeServiceImpl();
    }

    /**
     * Returns the single shared instance created at class load; no lazy creation or locking is
     * involved.
     */
    public static JsonDataProcessor getInstance() {
        return processor;
    }

    /**
     * Maps a numeric id to the text in column 2 of the row whose column 0 equals the id's decimal
     * string. Returns null when no row matches and "" for a null id. For example, id 12 is
     * compared as "12"; a row {"12", x, "Name"} yields "Name".
     */
    public static String convertIdToNameForSpecailFieldType(Long refComptType) {
        // A null id short-circuits before the code table is loaded, so no lookup or exception can
        // happen for it.
        if (refComptType == null) {
            return "";
        }
        String name = null;
        String tableName = "T_UIC_REF_COMPT_TYPE";

        try {
            // A null table throws a FacesException here, but because the throw sits inside the
            // try, the catch below wraps it in a second FacesException with the "Get value of code
            // table failed" message.
            Table table = CodeTable.checkReload(tableName);
            if (table == null) {
                throw new FacesException(
                        "The codetable doesn't existence, the table name : " + tableName);
            }
            // Rows are read as string arrays; only index 0, compared against the id, and index 2,
            // returned as the name, are used.
            String[][] codeTable = table.getData(null);

            // The loop has no break, so when several rows carry the same id the last matching
            // row's column 2 is returned.
            for (int i = 0; i < codeTable.length; i++) {
                String id = codeTable[i][0];
                String desc = codeTable[i][2];
                if (Long.toString(refComptType.longValue()).equals(id)) {
                    name = desc;
                }
            }
            return name;
        } catch (Exception e) {
            throw new FacesException(
                    "Get value of code table failed, the table name : " + tableName, e);
        }
    }

    /**
     * Builds one JSON object per section in ascending section order, with a "type" key that
     * fromJson matches case-insensitively. Sections of any class other than the five handled here
     * produce no entry. Returns "[]" when the page has no sections set.
     */
    public String toJson(Page page) {
        JSONArray json = new JSONArray();

        // A null section set skips the loop entirely, leaving the JSON array empty.
        Set<PageSection> pageSections = page.getPageSections();
        if (pageSections != null) {
            // Sorting a copy fixes the output order; the array position of each entry is then the
            // only order information in the result, because no "order" key is written.
            List<PageSection> sortedPageSections = sortPageSections(pageSections);
            for (Iterator it = sortedPageSections.iterator(); it.hasNext();) {
                PageSection pageSection = (PageSection) it.next();

                // A blank identity name is written as "", so every entry carries the key even when
                // the section has none.
                String identityName = pageSection.getIdentityName();
                if (StringUtils.isBlank(identityName)) {
                    identityName = "";
                }
                // add width support
                Long width = pageSection.getWidth();
                // These four geometry values are written only when non-null; fromJson's has()
                // checks then leave the absent ones null again.
                Long marginLeft = pageSection.getMarginLeft();
                Long marginTop = pageSection.getMarginTop();
                Long marginBottom = pageSection.getMarginBottom();
                // add collapsable support
                Boolean collapsable = pageSection.getCollapsable();
                // A null collapsable or separator flag is written as false, so the JSON never
                // holds null for these two keys.
                boolean isCollapse = collapsable != null ? collapsable.booleanValue() : false;
                // add separatorEnabled support
                Boolean separatorEnabled = pageSection.getSeparatorEnabled();
                boolean isSeparatorEnabled = separatorEnabled != null ? separatorEnabled
                        .booleanValue() : false;

                // Exactly one branch of this chain runs per section; a section matching none of
                // the five types is silently left out of the array.
                if (pageSection instanceof FieldsSection) {
                    FieldsSection fieldsSection = (FieldsSection) pageSection;

                    // modify additionalCSS support
                    String additionalCSS = fieldsSection.getAdditionalCSS();

                    // localization
                    String titleMsgId = fieldsSection.getTitle();
                    String title = null;
                    // The stored title is treated as a message id: a non-blank id is resolved
                    // through WebToolUtils.getLatestStringData, a blank id becomes "" for both
                    // titleMsgId and title, and a blank resolution also yields "".
                    if (StringUtils.isNotBlank(titleMsgId)) {
                        title = WebToolUtils.getLatestStringData(titleMsgId);
                    } else {
                        titleMsgId = "";
                    }
                    if (StringUtils.isBlank(title)) {
                        title = "";
                    }

                    // renderTitleAsHtml
                    Boolean renderTitleAsHtml = fieldsSection.getRenderTitleAsHtml();
                    // Defaults a null renderTitleAsHtml to false so fromJson's unconditional
                    // getBoolean on this key finds a value.
                    if (renderTitleAsHtml == null) {
                        renderTitleAsHtml = false;
                    }

                    Long columns = fieldsSection.getColumns();
                    Long io = fieldsSection.getIoType();
                    // add grid layout support
                    Boolean isGridLayout = fieldsSection.getIsGridLayout();
                    boolean bIsGridLayout = (isGridLayout != null) ? isGridLayout.booleanValue()
                            : false;

                    // A null section io type is written as "1"; inputs without their own io type
                    // inherit this written value below.
                    String sIo = io != null ? io.toString() : "1";

                    JSONObject sectionJson = new JSONObject();
                    sectionJson.put("type", "fieldsSection");
                    sectionJson.put("identityName", identityName);
                    sectionJson.put("title", title);
                    sectionJson.put("additionalCSS", additionalCSS);
                    sectionJson.put("titleMsgId", titleMsgId);
                    // The column count is converted without a null check, so a fields section must
                    // have columns set before toJson is called.
                    sectionJson.put("column", columns.toString());
                    sectionJson.put("io", sIo);
                    sectionJson.put("gridLayout", bIsGridLayout);
                    sectionJson.put("collapsable", isCollapse);
                    sectionJson.put("separatorEnabled", isSeparatorEnabled);
                    sectionJson.put("renderTitleAsHtml", renderTitleAsHtml);
                    if (width != null) {
                        sectionJson.put("width", width);
                    }
                    if (marginLeft != null) {
                        sectionJson.put("marginLeft", marginLeft);
                    }
                    if (marginTop != null) {
                        sectionJson.put("marginTop", marginTop);
                    }
                    if (marginBottom != null) {
                        sectionJson.put("marginBottom", marginBottom);
                    }

                    Set<FieldsSectionItem> fieldsSectionItems = fieldsSection
                            .getFieldsSectionItems();
                    // Items are emitted only when the item set is non-null; an empty set still
                    // produces an empty "children" array.
                    if (fieldsSectionItems != null) {
                        JSONArray fieldsJson = new JSONArray();
                        List<FieldsSectionItem> sortedFieldsSectionItems = sortFieldsSectionItems(fieldsSectionItems);
                        for (Iterator itx = sortedFieldsSectionItems.iterator(); itx.hasNext();) {
                            FieldsSectionItem fieldsSectionItem = (FieldsSectionItem) itx.next();
                            // modify processing the grid layout support
                            JSONObject fieldJson = new JSONObject();
                            // Geometry keys are written only for grid-layout sections, matching
                            // fromJson, which reads alignment and spans only when gridLayout is
                            // true.
                            if (bIsGridLayout) {
                                fieldJson.put("itemWidth", fieldsSectionItem.getItemWidth());
                                Integer colSpan = fieldsSectionItem.getColSpan();
                                // Missing spans default to 1 and are written as strings, e.g. a
                                // null colSpan becomes "1".
                                colSpan = (colSpan != null) ? colSpan : new Integer(1);
                                Integer rowSpan = fieldsSectionItem.getRowSpan();
                                rowSpan = (rowSpan != null) ? rowSpan : new Integer(1);
                                fieldJson.put("colSpan", colSpan.toString());
                                fieldJson.put("rowSpan", rowSpan.toString());
                                fieldJson.put("alignment", fieldsSectionItem.getAlignment());
                                fieldJson.put("valignment", fieldsSectionItem.getValignment());
                            }

                            // Each branch puts an "itemType" of Input, Text or Button; fromJson
                            // matches these case-sensitively, and an item of another subclass is
                            // still added with only its grid keys.
                            if (fieldsSectionItem instanceof FieldsSectionInput) {
                                fieldJson.put("itemType", "Input");

                                FieldsSectionInput fieldsSectionFieldItem = (FieldsSectionInput) fieldsSectionItem;
                                // The data model id comes from the page, not the item, so every
                                // input on the page reports the same id and the page must have a
                                // datamodel set.
                                Long dataModelId = page.getPageDatamodel().getDataModelId();
                                String parentNodePath = fieldsSectionFieldItem.getParentNodePath();
                                Long fieldId = fieldsSectionFieldItem.getFieldId();

                                // The field is fetched by id and used without a null check, so
                                // every input's fieldId must resolve to an existing
                                // PageDatamodelField.
                                PageDatamodelField field = dataModelService
                                        .getPageDatamodelField(fieldId);

                                String text = field.getFieldDisplayName();
                                if (StringUtils.isBlank(text)) {
                                    text = "";
                                }

                                // Written for every input, although fromJson reads labelAlignment
                                // and labelValignment back only when the section is a grid layout.
                                fieldJson.put("labelAlignment", fieldsSectionFieldItem
                                        .getLabelAlignment());
                                fieldJson.put("labelValignment", fieldsSectionFieldItem
                                        .getLabelValignment());

                                // multi locale supported
                                String label = field.getLabel();
                                // When a page-specific attribute exists, its label replaces the
                                // field's label outright, even if the attribute's label is blank.
                                FieldPageAttribute fieldPageAttribute = fieldPageAttributeService
                                        .getFieldPageAttribute(fieldId, page.getPageId(),
                                                fieldsSectionFieldItem.getParentNodePath());
                                if (fieldPageAttribute != null) {
                                    label = fieldPageAttribute.getLabel();
                                }
                                // The chosen label is treated as a message id and resolved; a
                                // blank result is written as "".
                                label = WebToolUtils.getLatestStringData(label);
                                if (StringUtils.isBlank(label)) {
                                    label = "";
                                }

                                // The type text is the navigation suffix for the business field
                                // type; only the SPECIAL type gets " - " and the code-table name
                                // appended, via convertIdToNameForSpecailFieldType.
                                String businessFieldType = field.getBusinessFieldType().toString();
                                String businessFieldTypeText = FieldNavigationHelper
                                        .getNavigationSuffix(businessFieldType);

                                if (BusinessFieldTypeConstants.SPECIAL.equals(businessFieldType)) {
                                    businessFieldTypeText = businessFieldTypeText
                                            + " - "
                                            + convertIdToNameForSpecailFieldType(field
                                                    .getRefComptType());
                                }

                                // The full name is built from the item's parent node path plus the
                                // field id as a string.
                                String fieldFullName = dataModelService.getFieldFullName(
                                        parentNodePath, fieldId.toString());
                                Long ioType = fieldsSectionFieldItem.getIoType();
                                // An input without its own io type inherits the section's io value
                                // as written for the section, so "1" when that value is null.
                                ioType = (ioType != null) ? ioType : Long.valueOf(sIo);
                                // modify processing enable expression support
                                Boolean readonly = fieldsSectionFieldItem.getReadOnly();
                                // Missing flags default to false for readonly, required and
                                // alwaysDisplay, but to true for visible, so an input with no
                                // visible setting is shown.
                                boolean bReadonly = readonly != null ? readonly.booleanValue()
                                        : false;
                                String readonlyEL = fieldsSectionFieldItem.getReadOnlyExpression();
                                // modify processing required expression support
                                Boolean required = fieldsSectionFieldItem.getRequired();
                                boolean bRequired = required != null ? required.booleanValue()
                                        : false;
                                String requiredEL = fieldsSectionFieldItem.getRequiredExpression();
                                // modify processing visible expression support
                                Boolean visible = fieldsSectionFieldItem.getVisible();
                                boolean bVisible = visible != null ? visible.booleanValue() : true;
                                String visibleEL = fieldsSectionFieldItem.getVisibleExpression();
                                // modify processing alwaysDisplay support
                                Boolean alwaysDisplay = fieldsSectionFieldItem.getAlwaysDisplay();
                                boolean bAlwaysDisplay = alwaysDisplay != null ? alwaysDisplay
                                        .booleanValue() : false;

                                String readOnlyResolver = fieldsSectionFieldItem
                                        .getReadOnlyResolver();
                                String requiredResolver = fieldsSectionFieldItem
                                        .getRequiredResolver();
                                String visibleResolver = fieldsSectionFieldItem.getVisibleResolver();

                                String itemStyleClass = fieldsSectionFieldItem.getItemStyleClass();
                                String labelStyleClass = fieldsSectionFieldItem.getLabelStyleClass();

                                // add grid layout support
                                if (bIsGridLayout) {
                                    // Label spans default to 1 like the item spans; hideLabel and
                                    // mixed default to false, and labelWidth is written as stored,
                                    // possibly null.
                                    Integer labelColSpan = fieldsSectionFieldItem.getLabelColSpan();
                                    labelColSpan = (labelColSpan != null) ? labelColSpan
                                            : new Integer(1);
                                    Integer labelRowSpan = fieldsSectionFieldItem.getLabelRowSpan();
                                    labelRowSpan = (labelRowSpan != null) ? labelRowSpan
                                            : new Integer(1);
                                    fieldJson.put("labelColSpan", labelColSpan.toString());
                                    fieldJson.put("labelRowSpan", labelRowSpan.toString());
                                    Boolean isHideLabel = fieldsSectionFieldItem.getIsHideLabel();
                                    boolean bIsHideLabel = isHideLabel != null ? isHideLabel
                                            .booleanValue() : false;
                                    fieldJson.put("hideLabel", bIsHideLabel);
                                    Float labelWidth = fieldsSectionFieldItem.getLabelWidth();
                                    fieldJson.put("labelWidth", labelWidth);
                                    Boolean mixed = fieldsSectionFieldItem.getMixed();
                                    boolean bMixed = mixed != null ? mixed.booleanValue() : false;
                                    fieldJson.put("mixed", bMixed);
                                }
                                // Written for grid and non-grid sections alike; fromJson also
                                // reads inputWidth outside the grid block, parsing it from its
                                // string form as a float.
                                Float inputWidth = fieldsSectionFieldItem.getInputWidth();
                                fieldJson.put("inputWidth", inputWidth);

                                // Ids are written as strings here; fromJson reads fieldId with
                                // getString and converts it with Long.valueOf.
                                fieldJson.put("dataModelId", dataModelId.toString());
                                fieldJson.put("parentNodePath", parentNodePath);
                                fieldJson.put("fieldId", fieldId.toString());
                                fieldJson.put("text", text);
                                fieldJson.put("io", ioType.toString());
                                fieldJson.put("readonly", bReadonly);
                                fieldJson.put("required", bRequired);
                                fieldJson.put("visible", bVisible);
                                fieldJson.put("readonlyEL", readonlyEL);
                                fieldJson.put("requiredEL", requiredEL);
                                fieldJson.put("visibleEL", visibleEL);
                                fieldJson.put("readonlyResolver", readOnlyResolver);
                                fieldJson.put("requiredResolver", requiredResolver);
                                fieldJson.put("visibleResolver", visibleResolver);
                                fieldJson.put("alwaysDisplay", bAlwaysDisplay);
                                fieldJson.put("fieldFullName", fieldFullName);
                                fieldJson.put("businessFieldTypeText", businessFieldTypeText);
                                fieldJson.put("label", label);
                                fieldJson.put("itemStyleClass", itemStyleClass);
                                fieldJson.put("labelStyleClass", labelStyleClass);
                                fieldJson.put("textAlignment", fieldsSectionFieldItem
                                        .getTextAlignment());
                            } else if (fieldsSectionItem instanceof FieldsSectionText) {
                                // A text item carries localized content: a non-blank textValue is
                                // treated as a message id and resolved, and blank ids and blank
                                // results both become "".
                                FieldsSectionText fieldsSectionText = (FieldsSectionText) fieldsSectionItem;
                                fieldJson.put("itemType", "Text");
                                // localization
                                String textValueMsgId = fieldsSectionText.getTextValue();
                                String textValue = null;
                                if (StringUtils.isNotBlank(textValueMsgId)) {
                                    textValue = WebToolUtils.getLatestStringData(textValueMsgId);
                                } else {
                                    textValueMsgId = "";
                                }
                                if (StringUtils.isBlank(textValue)) {
                                    textValue = "";
                                }
                                fieldJson.put("textValue", textValue);
                                fieldJson.put("textValueMsgId", textValueMsgId);
                                // supported enable EL
                                String textValueEL = fieldsSectionText.getTextValueExpression();
                                fieldJson.put("textValueEL", textValueEL);
                                // renderAsHtml is written as stored and may be null, unlike the
                                // section-level html flags, which default to false.
                                Boolean renderAsHtml = fieldsSectionText.getRenderAsHtml();
                                fieldJson.put("renderAsHtml", renderAsHtml);
                                // add grid style class support
                                String outputStyleClass = fieldsSectionText.getStyleClass();
                                fieldJson.put("outputStyleClass", outputStyleClass);
                            } else if (fieldsSectionItem instanceof FieldsSectionButton) {
                                // A button item writes the Button's own id and localized label;
                                // only the layout values come from the item itself.
                                FieldsSectionButton fieldsSectionButton = (FieldsSectionButton) fieldsSectionItem;
                                fieldJson.put("itemType", "Button");
                                // localization
                                Button button = fieldsSectionButton.getButton();
                                // A non-blank label is resolved as a message id; a blank label or
                                // blank resolution yields "".
                                String text = button.getLabel();
                                if (StringUtils.isNotBlank(text)) {
                                    text = WebToolUtils.getLatestStringData(text);
                                }
                                if (StringUtils.isBlank(text)) {
                                    text = "";
                                }

                                // add processing for standard button
                                String sButtonType = "custom_button";
                                // Only a non-null true standard flag gives "standard_button"; null
                                // and false both give "custom_button".
                                Boolean standard = button.getStandard();
                                if (standard != null) {
                                    if (standard) {
                                        sButtonType = "standard_button";
                                    } else {
                                        sButtonType = "custom_button";
                                    }
                                }
                                fieldJson.put("buttonType", sButtonType);

                                fieldJson.put("text", text);
                                // The Button is dereferenced without a null check, so every
                                // fields-section button item must reference a button.
                                String buttonId = button.getButtonId().toString();
                                fieldJson.put("buttonId", buttonId);
                                fieldJson.put("buttonWidth", fieldsSectionButton.getButtonWidth());
                                fieldJson.put("styleClass", fieldsSectionButton.getStyleClass());
                            }
                            fieldsJson.add(fieldJson);
                        }
                        sectionJson.put("children", fieldsJson);
                    }

                    json.add(sectionJson);
                } else if (pageSection instanceof ButtonsSection) {
                    // Button sections write alignment and their buttons in item order, but no
                    // title or grid settings.
                    ButtonsSection buttonsSection = (ButtonsSection) pageSection;
                    Long buttonAlign = buttonsSection.getButtonAlign();

                    JSONObject sectionJson = new JSONObject();
                    sectionJson.put("type", "buttonsSection");
                    // buttonAlign is converted without a null check, so a buttons section must
                    // have an alignment set.
                    sectionJson.put("buttonAlign", buttonAlign.toString());
                    sectionJson.put("identityName", identityName);
                    sectionJson.put("collapsable", isCollapse);
                    sectionJson.put("separatorEnabled", isSeparatorEnabled);
                    // Add the width, marginLeft, marginTop, marginBottom
                    if (width != null) {
                        sectionJson.put("width", width);
                    }
                    if (marginLeft != null) {
                        sectionJson.put("marginLeft", marginLeft);
                    }
                    if (marginTop != null) {
                        sectionJson.put("marginTop", marginTop);
                    }
                    if (marginBottom != null) {
                        sectionJson.put("marginBottom", marginBottom);
                    }

                    Set<ButtonsSectionItem> buttonsSectionItems = buttonsSection
                            .getButtonsSectionItems();
                    // Each button entry follows the same label and standard-flag rules as
                    // fields-section buttons; the width and left margin come from the section
                    // item.
                    if (buttonsSectionItems != null) {
                        JSONArray buttonsJson = new JSONArray();
                        List<ButtonsSectionItem> sortedButtonsSectionItems = sortButtonsSectionItems(buttonsSectionItems);
                        for (Iterator itx = sortedButtonsSectionItems.iterator(); itx.hasNext();) {
                            ButtonsSectionItem buttonsSectionItem = (ButtonsSectionItem) itx.next();

                            Button button = buttonsSectionItem.getButton();

                            Long buttonId = button.getButtonId();
                            String text = button.getLabel();
                            if (StringUtils.isNotBlank(text)) {
                                text = WebToolUtils.getLatestStringData(text);
                            }
                            if (StringUtils.isBlank(text)) {
                                text = "";
                            }

                            // add processing for standard button
                            String sButtonType = "custom_button";
                            Boolean standard = button.getStandard();
                            if (standard != null) {
                                if (standard) {
                                    sButtonType = "standard_button";
                                } else {
                                    sButtonType = "custom_button";
                                }
                            }

                            JSONObject buttonJson = new JSONObject();
                            buttonJson.put("buttonId", buttonId.toString());
                            buttonJson.put("buttonType", sButtonType);
                            buttonJson.put("text", text);
                            buttonJson.put("buttonWidth", buttonsSectionItem.getButtonWidth());
                            buttonJson.put("marginLeft", buttonsSectionItem.getMarginLeft());
                            buttonsJson.add(buttonJson);
                        }
                        sectionJson.put("children", buttonsJson);
                    }

                    json.add(sectionJson);
                } else if (pageSection instanceof CustomSection) {
                    // Custom sections carry only their name plus the shared identity, flag and
                    // geometry keys.
                    CustomSection customSection = (CustomSection) pageSection;

                    String sectionName = customSection.getCustomSectionName();

                    JSONObject sectionJson = new JSONObject();
                    sectionJson.put("type", "customPageSection");
                    sectionJson.put("identityName", identityName);
                    sectionJson.put("customSectionName", sectionName);
                    sectionJson.put("collapsable", isCollapse);
                    sectionJson.put("separatorEnabled", isSeparatorEnabled);
                    if (width != null) {
                        sectionJson.put("width", width);
                    }
                    if (marginLeft != null) {
                        sectionJson.put("marginLeft", marginLeft);
                    }
                    if (marginTop != null) {
                        sectionJson.put("marginTop", marginTop);
                    }
                    if (marginBottom != null) {
                        sectionJson.put("marginBottom", marginBottom);
                    }

                    json.add(sectionJson);
                } else if (pageSection instanceof RelatedListSection) {
                    // Related-list sections write list columns under "children_fields" and buttons
                    // under "children_buttons", so both kinds of children sit in one entry.
                    RelatedListSection relatedListSection = (RelatedListSection) pageSection;
                    String selectTextMsgId = relatedListSection.getSelectText();
                    String selectText = null;

                    // A null select text stays null here and becomes "" below; otherwise plain
                    // spaces are removed before deciding whether to translate.
                    if (selectTextMsgId != null) {
                        // if selectText only consists of blank characters, no translation is needed
                        selectTextMsgId = StringUtils.replace(selectTextMsgId, " ", "");
                        // If only plain spaces were present, the stripped id is "" and is used
                        // directly as the text, so both selectText and selectTextMsgId become "".
                        if (!"".equals(selectTextMsgId)) {
                            // The blank returned by SbcDbcConvertUtils.getSbcBlank is also
                            // stripped, so an id made only of those blanks is not translated.
                            String sbcBlank = SbcDbcConvertUtils.getSbcBlank();
                            // strip the SBC blanks from the selectTextMsgId
                            String temp = StringUtils.replace(selectTextMsgId, sbcBlank, "");
                            // only call translate when there are characters other than blanks
                            if (!"".equals(temp)) {
                                // The translation key is the id with both kinds of blank removed,
                                // while selectTextMsgId written below keeps any of the getSbcBlank
                                // blanks. For example, " a b " becomes "ab" and is resolved as
                                // "ab".
                                selectText = WebToolUtils.getLatestStringData(temp);
                            } else {
                                // An id consisting only of getSbcBlank blanks is used as its own
                                // text, keeping those blanks.
                                selectText = selectTextMsgId;
                            }
                        } else {
                            selectText = selectTextMsgId;
                        }
                    }

                    // Plain spaces are removed once more from whatever text was chosen, including
                    // the translated text, so the written selectText never contains a plain space.
                    if (selectText == null) {
                        selectText = "";
                    } else {
                        // replace space
                        selectText = StringUtils.replace(selectText, " ", "");
                    }

                    // Both html flags default to false when null, which lets fromJson rely on
                    // having them.
                    Boolean renderEmptyTextAsHtml = relatedListSection.getRenderEmptyTextAsHtml();
                    if (renderEmptyTextAsHtml == null) {
                        renderEmptyTextAsHtml = false;
                    }
                    Boolean renderColumnAsHtml = relatedListSection.getRenderColumnAsHtml();
                    if (renderColumnAsHtml == null) {
                        renderColumnAsHtml = false;
                    }
                    // localization
                    String emptyTextMsgId = relatedListSection.getEmptyText();
                    String emptyText = null;
                    // Empty text and title follow the same rule: non-blank ids are resolved, and
                    // blank ids and blank results are written as "".
                    if (StringUtils.isNotBlank(emptyTextMsgId)) {
                        emptyText = WebToolUtils.getLatestStringData(emptyTextMsgId);
                    } else {
                        emptyTextMsgId = "";
                    }
                    if (StringUtils.isBlank(emptyText)) {
                        emptyText = "";
                    }

                    String dataSource = relatedListSection.getDataSourceNodePath();
                    // add selection support
                    Long selectionType = relatedListSection.getSelectionType();
                    // The selection values are copied as stored; selectionType and autoSelection
                    // are written only when non-null.
                    String selectionAction = relatedListSection.getSelectionAction();
                    String selectionActionListener = relatedListSection.getSelectionActionListener();
                    Boolean autoSelection = relatedListSection.getAutoSelection();

                    // localization
                    String titleMsgId = relatedListSection.getTitle();
                    String title = null;
                    if (StringUtils.isNotBlank(titleMsgId)) {
                        title = WebToolUtils.getLatestStringData(titleMsgId);
                    } else {
                        titleMsgId = "";
                    }
                    if (StringUtils.isBlank(title)) {
                        title = "";
                    }
                    // modify renderTitleAsHtml support
                    Boolean renderTitleAsHtml = relatedListSection.getRenderTitleAsHtml();
                    if (renderTitleAsHtml == null) {
                        renderTitleAsHtml = false;
                    }

                    // showPagination and rowNumber are written only when set. editable is
                    // defaulted to false and also decides the io type of list items that have
                    // none.
                    Boolean showPagination = relatedListSection.getShowPagination();
                    Long rowNumber = relatedListSection.getRowNumber();
                    Boolean editable = relatedListSection.getEditable();
                    if (editable == null) {
                        editable = false;
                    }
                    // add sortItem support
                    String sortColumn = "";
                    // Without a sort item the output has sortColumn "" and sortAscending false;
                    // with one, sortColumn is the item's field id string, which fromJson matches
                    // against each list item's fieldId.
                    Boolean sortAscending = false;
                    ListSectionItem sortItem = relatedListSection.getSortListItem();
                    if (sortItem != null) {
                        sortColumn = sortItem.getFieldId().toString();
                        sortAscending = relatedListSection.getSortAscending();
                    }
                    // add complex header support
                    String complexHeader = relatedListSection.getComplexHeader();

                    // A null showRowIndex is written as false.
                    Boolean showRowIndex = relatedListSection.getShowRowIndex();
                    if (showRowIndex == null) {
                        showRowIndex = false;
                    }
                    JSONObject sectionJson = new JSONObject();
                    sectionJson.put("type", "relatedListSection");
                    sectionJson.put("identityName", identityName);
                    // The data source path is converted without a null check, so a related-list
                    // section must have one set.
                    sectionJson.put("dataSource", dataSource.toString());
                    sectionJson.put("collapsable", isCollapse);
                    sectionJson.put("separatorEnabled", isSeparatorEnabled);
                    sectionJson.put("renderTitleAsHtml", renderTitleAsHtml);
                    // Optional values are skipped when null so fromJson's has() checks leave them
                    // unset on the rebuilt section.
                    if (selectionType != null) {
                        sectionJson.put("selectionType", selectionType.toString());
                    }
                    sectionJson.put("selectionAction", selectionAction);
                    sectionJson.put("selectionActionListener", selectionActionListener);
                    if (autoSelection != null) {
                        sectionJson.put("autoSelection", autoSelection.booleanValue());
                    }
                    sectionJson.put("selectText", selectText);
                    sectionJson.put("selectTextMsgId", selectTextMsgId);
                    sectionJson.put("emptyText", emptyText);
                    sectionJson.put("emptyTextMsgId", emptyTextMsgId);
                    sectionJson.put("renderEmptyTextAsHtml", renderEmptyTextAsHtml);
                    sectionJson.put("renderColumnAsHtml", renderColumnAsHtml);
                    sectionJson.put("title", title);
                    sectionJson.put("titleMsgId", titleMsgId);

                    if (showPagination != null) {
                        sectionJson.put("showPagination", showPagination.booleanValue());
                    }
                    if (rowNumber != null) {
                        sectionJson.put("rowNumber", rowNumber);
                    }
                    // Always true at this point because editable was defaulted above, so the key
                    // is always present.
                    if (editable != null) {
                        sectionJson.put("editable", editable.booleanValue());
                    }
                    if (width != null) {
                        sectionJson.put("width", width);
                    }
                    if (marginLeft != null) {
                        sectionJson.put("marginLeft", marginLeft);
                    }
                    if (marginTop != null) {
                        sectionJson.put("marginTop", marginTop);
                    }
                    if (marginBottom != null) {
                        sectionJson.put("marginBottom", marginBottom);
                    }
                    sectionJson.put("sortColumn", sortColumn);
                    sectionJson.put("sortAscending", sortAscending);
                    sectionJson.put("complexHeader", complexHeader);
                    sectionJson.put("showRowIndex", showRowIndex);

                    Set<ListSectionItem> listSectionItems = relatedListSection
                            .getListSectionItems();
                    // Column entries are written in item order; each carries io, required,
                    // sortEnabled and layout values, plus the same label and type text as inputs.
                    if (listSectionItems != null) {
                        JSONArray listSectionItemsJson = new JSONArray();
                        List<ListSectionItem> sortedListSectionItems = sortListSectionItems(listSectionItems);
                        for (Iterator itx = sortedListSectionItems.iterator(); itx.hasNext();) {
                            ListSectionItem listSectionItem = (ListSectionItem) itx.next();
                            // As with inputs, the data model id is the page's, and the field must
                            // resolve through the data-model service.
                            Long dataModelId = page.getPageDatamodel().getDataModelId();
                            String parentNodePath = listSectionItem.getParentNodePath();
                            // modify adding required attribute support
                            Boolean required = listSectionItem.getRequired();
                            boolean bRequired = required != null ? required.booleanValue() : false;

                            // add processing the sortable column
                            Boolean sortEnabled = listSectionItem.getSortEnabled();
                            boolean bSortEnabled = sortEnabled != null ? sortEnabled.booleanValue()
                                    : false;

                            Long fieldId = listSectionItem.getFieldId();
                            Long ioType = listSectionItem.getIoType();
                            // A column without its own io type takes "1" when the section is
                            // editable and "2" otherwise. For example, a read-only list with a
                            // null io type writes io "2".
                            if (ioType == null) {
                                if (editable) {
                                    ioType = Long.valueOf("1");
                                } else {
                                    ioType = Long.valueOf("2");
                                }
                            }
                            PageDatamodelField field = dataModelService
                                    .getPageDatamodelField(fieldId);

                            String text = field.getFieldDisplayName();
                            if (StringUtils.isBlank(text)) {
                                text = "";
                            }
                            // multi locale supported
                            String label = field.getLabel();
                            // The page-specific attribute, looked up by field id, page id and
                            // parent node path, overrides the field's label when present.
                            FieldPageAttribute fieldPageAttribute = fieldPageAttributeService
                                    .getFieldPageAttribute(fieldId, page.getPageId(),
                                            listSectionItem.getParentNodePath());
                            if (fieldPageAttribute != null) {
                                label = fieldPageAttribute.getLabel();
                            }
                            label = WebToolUtils.getLatestStringData(label);
                            if (StringUtils.isBlank(label)) {
                                label = "";
                            }

                            String businessFieldType = field.getBusinessFieldType().toString();
                            String businessFieldTypeText = FieldNavigationHelper
                                    .getNavigationSuffix(businessFieldType);

                            if (BusinessFieldTypeConstants.SPECIAL.equals(businessFieldType)) {
                                businessFieldTypeText = businessFieldTypeText
                                        + " - "
                                        + convertIdToNameForSpecailFieldType(field
                                                .getRefComptType());
                            }

                            String fieldFullName = dataModelService.getFieldFullName(
                                    parentNodePath, fieldId.toString());

                            JSONObject listSectionItemJson = new JSONObject();
                            listSectionItemJson.put("dataModelId", dataModelId.toString());
                            listSectionItemJson.put("parentNodePath", parentNodePath);
                            // The field id is put as a number here, whereas input and hidden items
                            // put it as a string; fromJson reads both with getString.
                            listSectionItemJson.put("fieldId", fieldId);
                            listSectionItemJson.put("text", text);
                            listSectionItemJson.put("io", ioType.toString());
                            listSectionItemJson.put("required", bRequired);
                            listSectionItemJson.put("sortEnabled", bSortEnabled);
                            listSectionItemJson.put("itemWidth", listSectionItem.getItemWidth());
                            listSectionItemJson.put("inputWidth", listSectionItem.getInputWidth());
                            listSectionItemJson.put("titleAlignment", listSectionItem
                                    .getTitleAlignment());
                            listSectionItemJson.put("columnAlignment", listSectionItem
                                    .getColumnAlignment());

                            listSectionItemJson.put("fieldFullName", fieldFullName);

                            listSectionItemJson.put("label", label);
                            listSectionItemJson.put("businessFieldTypeText", businessFieldTypeText);
                            listSectionItemsJson.add(listSectionItemJson);
                        }
                        // The key differs from the "children" used by the other section types;
                        // fromJson reads list columns only under "children_fields".
                        sectionJson.put("children_fields", listSectionItemsJson);
                    }

                    // Related-list buttons use the same label and standard-flag rules as the
                    // buttons section and are written under "children_buttons".
                    Set<ButtonsSectionItem> buttonsSectionItems = relatedListSection
                            .getButtonsSectionItems();
                    if (buttonsSectionItems != null) {
                        JSONArray buttonsJson = new JSONArray();
                        List<ButtonsSectionItem> sortedButtonsSectionItems = sortButtonsSectionItems(buttonsSectionItems);
                        for (Iterator itx = sortedButtonsSectionItems.iterator(); itx.hasNext();) {
                            ButtonsSectionItem buttonsSectionItem = (ButtonsSectionItem) itx.next();
                            Button button = buttonsSectionItem.getButton();

                            Long buttonId = button.getButtonId();
                            String text = button.getLabel();
                            if (StringUtils.isNotBlank(text)) {
                                text = WebToolUtils.getLatestStringData(text);
                            }
                            if (StringUtils.isBlank(text)) {
                                text = "";
                            }

                            // add processing for standard button
                            String sButtonType = "custom_button";
                            Boolean standard = button.getStandard();
                            if (standard != null) {
                                if (standard) {
                                    sButtonType = "standard_button";
                                } else {
                                    sButtonType = "custom_button";
                                }
                            }

                            JSONObject buttonJson = new JSONObject();
                            buttonJson.put("buttonId", buttonId.toString());
                            buttonJson.put("buttonType", sButtonType);
                            buttonJson.put("text", text);
                            buttonJson.put("buttonWidth", buttonsSectionItem.getButtonWidth());
                            buttonJson.put("marginLeft", buttonsSectionItem.getMarginLeft());
                            buttonsJson.add(buttonJson);
                        }
                        sectionJson.put("children_buttons", buttonsJson);
                    }
                    json.add(sectionJson);
                } else if (pageSection instanceof HiddenSection) {
                    // Hidden sections list fields without io, flags or layout values, but keep the
                    // same label and business-type text.
                    HiddenSection hiddenSection = (HiddenSection) pageSection;
                    JSONObject sectionJson = new JSONObject();
                    sectionJson.put("type", "hiddenSection");
                    sectionJson.put("identityName", identityName);
                    sectionJson.put("collapsable", isCollapse);
                    sectionJson.put("separatorEnabled", isSeparatorEnabled);
                    if (width != null) {
                        sectionJson.put("width", width);
                    }
                    if (marginLeft != null) {
                        sectionJson.put("marginLeft", marginLeft);
                    }
                    if (marginTop != null) {
                        sectionJson.put("marginTop", marginTop);
                    }
                    if (marginBottom != null) {
                        sectionJson.put("marginBottom", marginBottom);
                    }

                    Set<HiddenSectionItem> hiddenSectionItems = hiddenSection
                            .getHiddenSectionItems();
                    // Each hidden field is looked up like an input; its label may be overridden by
                    // a page-specific attribute and is then resolved as a message id.
                    if (hiddenSectionItems != null) {
                        JSONArray fieldsJson = new JSONArray();
                        List<HiddenSectionItem> sortedHiddenSectionItems = sortHiddenSectionItems(hiddenSectionItems);
                        for (Iterator itx = sortedHiddenSectionItems.iterator(); itx.hasNext();) {
                            HiddenSectionItem hiddenSectionItem = (HiddenSectionItem) itx.next();
                            Long dataModelId = page.getPageDatamodel().getDataModelId();
                            String parentNodePath = hiddenSectionItem.getParentNodePath();
                            Long fieldId = hiddenSectionItem.getFieldId();
                            PageDatamodelField field = dataModelService
                                    .getPageDatamodelField(fieldId);

                            String text = field.getFieldDisplayName();
                            if (StringUtils.isBlank(text)) {
                                text = "";
                            }
                            // multi locale supported
                            String label = field.getLabel();
                            FieldPageAttribute fieldPageAttribute = fieldPageAttributeService
                                    .getFieldPageAttribute(fieldId, page.getPageId(),
                                            hiddenSectionItem.getParentNodePath());
                            if (fieldPageAttribute != null) {
                                label = fieldPageAttribute.getLabel();
                            }
                            label = WebToolUtils.getLatestStringData(label);
                            if (StringUtils.isBlank(label)) {
                                label = "";
                            }

                            String businessFieldType = field.getBusinessFieldType().toString();
                            String businessFieldTypeText = FieldNavigationHelper
                                    .getNavigationSuffix(businessFieldType);

                            if (BusinessFieldTypeConstants.SPECIAL.equals(businessFieldType)) {
                                businessFieldTypeText = businessFieldTypeText
                                        + " - "
                                        + convertIdToNameForSpecailFieldType(field
                                                .getRefComptType());
                            }

                            String fieldFullName = dataModelService.getFieldFullName(
                                    parentNodePath, fieldId.toString());
                            JSONObject fieldJson = new JSONObject();
                            fieldJson.put("dataModelId", dataModelId.toString());
                            fieldJson.put("parentNodePath", parentNodePath);
                            fieldJson.put("fieldId", fieldId.toString());
                            fieldJson.put("text", text);
                            fieldJson.put("fieldFullName", fieldFullName);
                            fieldJson.put("businessFieldTypeText", businessFieldTypeText);
                            fieldJson.put("label", label);
                            fieldsJson.add(fieldJson);
                        }
                        sectionJson.put("children", fieldsJson);
                    }
                    json.add(sectionJson);
                }
            }
        }
        // The array is serialized as JSON text; with no sections handled, the result is "[]".
        return json.toString();
    }

    /**
     * Sorts a copy of the set by ascending section order using the difference of the two orders;
     * for orders 5 and 2 the result 3 puts order 2 first. Equal orders keep their set iteration
     * order, since Collections.sort is stable.
     */
    List<PageSection> sortPageSections(Set<PageSection> pageSections) {
        List<PageSection> all = new ArrayList<PageSection>(pageSections);
        Collections.sort(all, new Comparator<PageSection>() {

            @Override
            public int compare(PageSection section1, PageSection section2) {
                return (int) (section1.getOrder() - section2.getOrder());
            }

        });
        return all;
    }

    /**
     * Same ascending order-difference sort as for sections, applied to hidden items by item order;
     * the caller's set is left untouched.
     */
    List sortHiddenSectionItems(Set<HiddenSectionItem> hiddenSectionItems) {
        List<HiddenSectionItem> all = new ArrayList<HiddenSectionItem>(hiddenSectionItems);
        Collections.sort(all, new Comparator<HiddenSectionItem>() {

            @Override
            public int compare(HiddenSectionItem item1, HiddenSectionItem item2) {
                return (int) (item1.getItemOrder() - item2.getItemOrder());
            }

        });
        return all;
    }

    /**
     * Orders fields-section items by item order for toJson, which emits them in this sequence.
     */
    List sortFieldsSectionItems(Set<FieldsSectionItem> fieldsSectionItems) {
        List<FieldsSectionItem> all = new ArrayList<FieldsSectionItem>(fieldsSectionItems);
        Collections.sort(all, new Comparator<FieldsSectionItem>() {

            @Override
            public int compare(FieldsSectionItem item1, FieldsSectionItem item2) {
                return (int) (item1.getItemOrder() - item2.getItemOrder());
            }

        });
        return all;
    }

    /**
     * Shared by buttons sections and related-list sections to order their button items.
     */
    List sortButtonsSectionItems(Set<ButtonsSectionItem> buttonsSectionItems) {
        List<ButtonsSectionItem> all = new ArrayList<ButtonsSectionItem>(buttonsSectionItems);
        Collections.sort(all, new Comparator<ButtonsSectionItem>() {

            @Override
            public int compare(ButtonsSectionItem item1, ButtonsSectionItem item2) {
                return (int) (item1.getItemOrder() - item2.getItemOrder());
            }

        });
        return all;
    }

    /**
     * Orders related-list columns by item order before toJson emits them.
     */
    List sortListSectionItems(Set<ListSectionItem> listSectionItems) {
        List<ListSectionItem> all = new ArrayList<ListSectionItem>(listSectionItems);
        Collections.sort(all, new Comparator<ListSectionItem>() {

            @Override
            public int compare(ListSectionItem item1, ListSectionItem item2) {
                return (int) (item1.getItemOrder() - item2.getItemOrder());
            }

        });
        return all;
    }

    /**
     * Builds fresh section objects from the JSON text and links each to the given page. When
     * onlyForPreviewing is true, texts are stored as typed and no messages are written, and
     * related lists get a placeholder dataset provider; otherwise texts go through
     * WebToolUtils.createOrUpdateMsg. The page itself is not modified here.
     */
    public Set<PageSection> fromJson(String sJson, Page page, boolean onlyForPreviewing) {
        // A new set is returned each call; a blank input yields it empty.
        Set<PageSection> pageSections = new HashSet();
        if (StringUtils.isNotBlank(sJson)) {
            // The text must parse as a JSON array, and each element is cast to a JSON object, so
            // any other element type throws.
            JSONArray pageJson = JSONArray.fromObject(sJson);
            for (int i = 0; i < pageJson.size(); i++) {
                JSONObject pageSectionJson = (JSONObject) pageJson.get(i);
                Long width = null;
                // The geometry, identity and flag keys are optional for every section type; absent
                // ones become null or false.
                if (pageSectionJson.has("width")) {
                    width = pageSectionJson.getLong("width");
                }
                Long marginLeft = null;
                Long marginTop = null;
                Long marginBottom = null;
                if (pageSectionJson.has("marginLeft")) {
                    marginLeft = pageSectionJson.getLong("marginLeft");
                }
                if (pageSectionJson.has("marginTop")) {
                    marginTop = pageSectionJson.getLong("marginTop");
                }
                if (pageSectionJson.has("marginBottom")) {
                    marginBottom = pageSectionJson.getLong("marginBottom");
                }
                String identityName = null;
                if (pageSectionJson.has("identityName")) {
                    identityName = pageSectionJson.getString("identityName");
                }
                boolean collapsable = false;
                if (pageSectionJson.has("collapsable")) {
                    collapsable = pageSectionJson.getBoolean("collapsable");
                }
                boolean separatorEnabled = false;
                if (pageSectionJson.has("separatorEnabled")) {
                    separatorEnabled = pageSectionJson.getBoolean("separatorEnabled");
                }
                // The type key is read without a has() check, and the match ignores case; a type
                // matching no branch is skipped without error.
                String sectionType = pageSectionJson.getString("type");
                if ("fieldsSection".equalsIgnoreCase(sectionType)) {
                    // order, title, renderTitleAsHtml, column, io and gridLayout are read without
                    // has() checks, so a fields-section object must carry them all.
                    int sectionOrder = pageSectionJson.getInt("order");
                    // add additionalCSS support
                    String additionalCSS = null;
                    if (pageSectionJson.has("additionalCSS")) {
                        additionalCSS = pageSectionJson.getString("additionalCSS");
                    }

                    // localization
                    String title = null;
                    // A blank title leaves the section title null.
                    String strTitle = pageSectionJson.getString("title");
                    if (StringUtils.isNotBlank(strTitle)) {
                        // When saving, titleMsgId is also required. The value returned by
                        // createOrUpdateMsg, not the typed text, is stored as the title, and
                        // toJson later resolves the stored title as a message id.
                        if (!onlyForPreviewing) {
                            String titleMsgId = pageSectionJson.getString("titleMsgId");
                            title = WebToolUtils.createOrUpdateMsg(titleMsgId, strTitle);
                        } else {
                            title = strTitle;
                        }
                    }

                    // add renderTitleAsHtml support
                    boolean renderTitleAsHtml = pageSectionJson.getBoolean("renderTitleAsHtml");

                    int column = pageSectionJson.getInt("column");
                    String io = pageSectionJson.getString("io");
                    // add grid layout support
                    boolean isGridLayout = pageSectionJson.getBoolean("gridLayout");
                    FieldsSection fieldsSection = new FieldsSection();
                    fieldsSection.setIdentityName(identityName);
                    fieldsSection.setTitle(title);
                    fieldsSection.setAdditionalCSS(additionalCSS);
                    fieldsSection.setColumns(new Long(column));
                    fieldsSection.setOrder(new Long(sectionOrder));
                    // Both column and io are required; io must be a decimal string such as "1" for
                    // Long.valueOf to accept it.
                    fieldsSection.setIoType(Long.valueOf(io));
                    fieldsSection.setWidth(width);
                    fieldsSection.setMarginLeft(marginLeft);
                    fieldsSection.setMarginTop(marginTop);
                    fieldsSection.setMarginBottom(marginBottom);
                    fieldsSection.setIsGridLayout(isGridLayout);
                    fieldsSection.setCollapsable(collapsable);
                    fieldsSection.setSeparatorEnabled(separatorEnabled);
                    fieldsSection.setRenderTitleAsHtml(renderTitleAsHtml);

                    // Without a children key the new section's item set is never assigned.
                    if (pageSectionJson.has("children")) {
                        Set<FieldsSectionItem> fieldsSectionItems = new HashSet();
                        JSONArray fieldItems = pageSectionJson.getJSONArray("children");
                        for (int j = 0; j < fieldItems.size(); j++) {
                            JSONObject fieldItem = (JSONObject) fieldItems.get(j);
                            // add grid layout support
                            Integer itemWidth = null;
                            if (fieldItem.has("itemWidth")) {
                                itemWidth = fieldItem.getInt("itemWidth");
                            }
                            // order and itemType are required for every item; an itemType other
                            // than Input, Text or Button produces no item.
                            int order = fieldItem.getInt("order");
                            String itemType = fieldItem.getString("itemType");

                            // add alignment support
                            Long alignment = null;
                            Long valignment = null;
                            // Alignment is read only for grid-layout sections and otherwise stays
                            // null for every item type.
                            if (isGridLayout) {
                                if (fieldItem.has("alignment")) {
                                    alignment = fieldItem.getLong("alignment");
                                }
                                if (fieldItem.has("valignment")) {
                                    valignment = fieldItem.getLong("valignment");
                                }
                            }

                            // An input needs fieldId, parentNodePath, io, required, readonly,
                            // visible and alwaysDisplay; a missing one aborts the whole call.
                            if ("Input".equals(itemType)) {
                                String fieldId = fieldItem.getString("fieldId");
                                String parentNodePath = fieldItem.getString("parentNodePath");
                                String ioOfItem = fieldItem.getString("io");
                                // modify adding enable expression support
                                // add processing for required attribute
                                boolean required = fieldItem.getBoolean("required");
                                boolean readonly = fieldItem.getBoolean("readonly");
                                boolean visible = fieldItem.getBoolean("visible");
                                boolean alwaysDisplay = fieldItem.getBoolean("alwaysDisplay");

                                // Expressions, resolvers and style classes are optional and become
                                // null when absent.
                                String requiredEL = fieldItem.has("requiredEL") ? fieldItem
                                        .getString("requiredEL") : null;
                                String readOnlyEL = fieldItem.has("readonlyEL") ? fieldItem
                                        .getString("readonlyEL") : null;
                                String visibleEL = fieldItem.has("visibleEL") ? fieldItem
                                        .getString("visibleEL") : null;

                                String requiredResolver = fieldItem.has("requiredResolver") ? fieldItem
                                        .getString("requiredResolver") : null;
                                String readOnlyResolver = fieldItem.has("readonlyResolver") ? fieldItem
                                        .getString("readonlyResolver") : null;
                                String visibleResolver = fieldItem.has("visibleResolver") ? fieldItem
                                        .getString("visibleResolver") : null;

                                // add the styleClass support
                                String itemStyleClass = fieldItem.has("itemStyleClass") ? fieldItem
                                        .getString("itemStyleClass") : null;
                                String labelStyleClass = fieldItem.has("labelStyleClass") ? fieldItem
                                        .getString("labelStyleClass") : null;

                                FieldsSectionInput fieldsSectionFieldItem = new FieldsSectionInput();
                                // add grid layout support
                                if (isGridLayout) {
                                    // Label alignment, spans, hideLabel, labelWidth and mixed are
                                    // applied only for grid layouts; otherwise the new input keeps
                                    // whatever defaults its class gives.
                                    Long labelAlignment = null;
                                    Long labelValignment = null;
                                    if (fieldItem.has("labelAlignment")) {
                                        labelAlignment = fieldItem.getLong("labelAlignment");
                                    }
                                    if (fieldItem.has("labelValignment")) {
                                        labelValignment = fieldItem.getLong("labelValignment");
                                    }

                                    fieldsSectionFieldItem.setLabelAlignment(labelAlignment);
                                    fieldsSectionFieldItem.setLabelValignment(labelValignment);
                                    // add grid layout support
                                    fieldsSectionFieldItem.setAlignment(alignment);
                                    fieldsSectionFieldItem.setValignment(valignment);
                                    fieldsSectionFieldItem.setItemWidth(itemWidth);

                                    Integer colSpan = null;
                                    if (fieldItem.has("colSpan")) {
                                        colSpan = fieldItem.getInt("colSpan");
                                    }
                                    Integer rowSpan = null;
                                    if (fieldItem.has("rowSpan")) {
                                        rowSpan = fieldItem.getInt("rowSpan");
                                    }

                                    fieldsSectionFieldItem.setColSpan(colSpan);
                                    fieldsSectionFieldItem.setRowSpan(rowSpan);

                                    Integer labelColSpan = null;
                                    if (fieldItem.has("labelColSpan")) {
                                        labelColSpan = fieldItem.getInt("labelColSpan");
                                    }
                                    Integer labelRowSpan = null;
                                    if (fieldItem.has("labelRowSpan")) {
                                        labelRowSpan = fieldItem.getInt("labelRowSpan");
                                    }

                                    fieldsSectionFieldItem.setLabelColSpan(labelColSpan);
                                    fieldsSectionFieldItem.setLabelRowSpan(labelRowSpan);
                                    boolean hideLabel = false;
                                    if (fieldItem.has("hideLabel")) {
                                        hideLabel = fieldItem.getBoolean("hideLabel");
                                    }
                                    fieldsSectionFieldItem.setIsHideLabel(hideLabel);
                                    Float labelWidth = null;
                                    // labelWidth arrives as text; blank text gives null, while
                                    // non-numeric text makes Float.parseFloat throw.
                                    if (fieldItem.has("labelWidth")) {
                                        String labelWidth0 = fieldItem.getString("labelWidth");
                                        if (StringUtils.isNotBlank(labelWidth0)) {
                                            labelWidth = Float.parseFloat(labelWidth0);
                                        }
                                    }
                                    fieldsSectionFieldItem.setLabelWidth(labelWidth);
                                    boolean mixed = false;
                                    if (fieldItem.has("mixed")) {
                                        mixed = fieldItem.getBoolean("mixed");
                                    }
                                    fieldsSectionFieldItem.setMixed(mixed);
                                }
                                Float inputWidth = null;
                                // inputWidth is parsed the same way as labelWidth but is read for
                                // grid and non-grid sections alike.
                                if (fieldItem.has("inputWidth")) {
                                    String inputWidth0 = fieldItem.getString("inputWidth");
                                    if (StringUtils.isNotBlank(inputWidth0)) {
                                        inputWidth = Float.parseFloat(inputWidth0);
                                    }
                                }
                                fieldsSectionFieldItem.setInputWidth(inputWidth);
                                Long textAlignment = null;
                                if (fieldItem.has("textAlignment")) {
                                    textAlignment = fieldItem.getLong("textAlignment");
                                }
                                fieldsSectionFieldItem.setTextAlignment(textAlignment);
                                // fieldId and io are parsed with Long.valueOf, so they must be
                                // decimal strings, e.g. "42".
                                fieldsSectionFieldItem.setFieldId(Long.valueOf(fieldId));
                                fieldsSectionFieldItem.setParentNodePath(parentNodePath);
                                fieldsSectionFieldItem.setItemOrder(new Long(order));
                                // modify adding enable expression support
                                // add required attribute
                                fieldsSectionFieldItem.setRequired(required);
                                fieldsSectionFieldItem.setReadOnly(readonly);
                                fieldsSectionFieldItem.setVisible(visible);
                                fieldsSectionFieldItem.setAlwaysDisplay(alwaysDisplay);

                                fieldsSectionFieldItem.setRequiredExpression(requiredEL);
                                fieldsSectionFieldItem.setReadOnlyExpression(readOnlyEL);
                                fieldsSectionFieldItem.setVisibleExpression(visibleEL);
                                fieldsSectionFieldItem.setRequiredResolver(requiredResolver);
                                fieldsSectionFieldItem.setReadOnlyResolver(readOnlyResolver);
                                fieldsSectionFieldItem.setVisibleResolver(visibleResolver);

                                fieldsSectionFieldItem.setIoType(Long.valueOf(ioOfItem));

                                fieldsSectionFieldItem.setItemStyleClass(itemStyleClass);
                                fieldsSectionFieldItem.setLabelStyleClass(labelStyleClass);

                                // Each item points back to its section, and the section gets the
                                // whole item set after the loop.
                                fieldsSectionFieldItem.setFieldsSection(fieldsSection);
                                fieldsSectionItems.add(fieldsSectionFieldItem);
                            } else if ("Text".equals(itemType)) {
                                // Text items set width and alignment for every layout; the
                                // alignment values are null unless the section is a grid layout.
                                FieldsSectionText fieldsSectionFieldItem = new FieldsSectionText();
                                fieldsSectionFieldItem.setItemOrder(new Long(order));
                                // add grid layout support
                                fieldsSectionFieldItem.setItemWidth(itemWidth);
                                fieldsSectionFieldItem.setAlignment(alignment);
                                fieldsSectionFieldItem.setValignment(valignment);
                                if (isGridLayout) {
                                    Integer colSpan = null;
                                    if (fieldItem.has("colSpan")) {
                                        colSpan = fieldItem.getInt("colSpan");
                                    }
                                    Integer rowSpan = null;
                                    if (fieldItem.has("rowSpan")) {
                                        rowSpan = fieldItem.getInt("rowSpan");
                                    }
                                    fieldsSectionFieldItem.setColSpan(colSpan);
                                    fieldsSectionFieldItem.setRowSpan(rowSpan);
                                }
                                // Only a present textValue key touches the text; a blank value
                                // stores null, a saved value stores what createOrUpdateMsg
                                // returns, and a preview stores the typed text.
                                if (fieldItem.has("textValue")) {
                                    // localization
                                    String textValue = null;
                                    String strTextValue = fieldItem.getString("textValue");

                                    if (StringUtils.isNotBlank(strTextValue)) {
                                        if (!onlyForPreviewing) {
                                            String textValueMsgId = null;
                                            // Unlike titleMsgId, the text's message id is optional
                                            // and passed as null when absent.
                                            if (fieldItem.has("textValueMsgId")) {
                                                textValueMsgId = fieldItem.getString("textValueMsgId");
                                            }
                                            textValue = WebToolUtils.createOrUpdateMsg(textValueMsgId,
                                                    strTextValue);
                                        } else {
                                            textValue = strTextValue;
                                        }
                                    }

                                    fieldsSectionFieldItem.setTextValue(textValue);
                                }
                                if (fieldItem.has("textValueEL")) {
                                    String textValueEL = fieldItem.getString("textValueEL");
                                    fieldsSectionFieldItem.setTextValueExpression(textValueEL);
                                }
                                // renderAsHtml and outputStyleClass are set only when present,
                                // leaving the new item's defaults otherwise.
                                if (fieldItem.has("renderAsHtml")) {
                                    Boolean renderAsHtml = fieldItem.getBoolean("renderAsHtml");
                                    fieldsSectionFieldItem.setRenderAsHtml(renderAsHtml);
                                }
                                // add grid style class support
                                if (fieldItem.has("outputStyleClass")) {
                                    String outputStyleClass = fieldItem.getString("outputStyleClass");
                                    fieldsSectionFieldItem.setStyleClass(outputStyleClass);
                                }
                                fieldsSectionFieldItem.setFieldsSection(fieldsSection);
                                fieldsSectionItems.add(fieldsSectionFieldItem);
                            } else if ("Button".equals(itemType)) {
                                // Button items take their width from the JSON and their Button
                                // from the button service by id.
                                FieldsSectionButton fieldsSectionFieldItem = new FieldsSectionButton();
                                fieldsSectionFieldItem.setItemOrder(new Long(order));
                                // add grid layout support
                                fieldsSectionFieldItem.setItemWidth(itemWidth);
                                fieldsSectionFieldItem.setAlignment(alignment);
                                fieldsSectionFieldItem.setValignment(valignment);
                                if (isGridLayout) {
                                    Integer colSpan = null;
                                    if (fieldItem.has("colSpan")) {
                                        colSpan = fieldItem.getInt("colSpan");
                                    }
                                    Integer rowSpan = null;
                                    if (fieldItem.has("rowSpan")) {
                                        rowSpan = fieldItem.getInt("rowSpan");
                                    }
                                    fieldsSectionFieldItem.setColSpan(colSpan);
                                    fieldsSectionFieldItem.setRowSpan(rowSpan);

                                    // add grid style class support
                                    String styleClass = null;
                                    // The style class is read only in grid layouts, although
                                    // toJson writes styleClass for every fields-section button.
                                    if (fieldItem.has("styleClass")) {
                                        styleClass = fieldItem.getString("styleClass");
                                    }
                                    fieldsSectionFieldItem.setStyleClass(styleClass);
                                }

                                Integer buttonWidth = null;
                                if (fieldItem.has("buttonWidth")) {
                                    buttonWidth = fieldItem.getInt("buttonWidth");
                                }
                                fieldsSectionFieldItem.setButtonWidth(buttonWidth);

                                // buttonId is required and read as an int, then widened to a Long
                                // for the service lookup.
                                int buttonId = fieldItem.getInt("buttonId");
                                Button button = buttonService.getButtonById(new Long(buttonId));
                                fieldsSectionFieldItem.setButton(button);
                                fieldsSectionFieldItem.setFieldsSection(fieldsSection);
                                fieldsSectionItems.add(fieldsSectionFieldItem);
                            }
                        }
                        fieldsSection.setFieldsSectionItems(fieldsSectionItems);
                    }
                    // Every section built here is linked to the page passed in, whatever the page
                    // already holds.
                    fieldsSection.setPage(page);
                    pageSections.add(fieldsSection);
                } else if ("relatedListSection".equalsIgnoreCase(sectionType)) {
                    // Related lists are rebuilt from section keys, then columns, then buttons; in
                    // previews the dataset provider is set to a fixed placeholder name.
                    RelatedListSection relatedListSection = new RelatedListSection();

                    if (onlyForPreviewing) {
                        relatedListSection.setDatasetProvider("PREVIEW_DUMMY_PROVIDER");
                    }

                    // get string json
                    String selectText = null;
                    // selectText is required. Plain spaces are removed before anything else, so
                    // "Select one" is saved as "Selectone"; only-space text leaves the section's
                    // select text null.
                    String strSelectText = pageSectionJson.getString("selectText");

                    if (strSelectText != null) {

                        // if selectText only consists of blank characters, no translation is needed
                        strSelectText = StringUtils.replace(strSelectText, " ", "");
                        if (!"".equals(strSelectText)) {
                            if (!onlyForPreviewing) {
                                String selectTextMsgId = pageSectionJson.getString("selectTextMsgId");
                                selectText = WebToolUtils
                                        .createOrUpdateMsg(selectTextMsgId, strSelectText);
                            } else {
                                selectText = strSelectText;
                            }
                        }
                    }

                    // add renderTitleAsHtml support
                    boolean renderTitleAsHtml = pageSectionJson.getBoolean("renderTitleAsHtml");
                    // renderTitleAsHtml is read without a has() check, so it must be present.
                    relatedListSection.setRenderTitleAsHtml(renderTitleAsHtml);

                    // localization
                    String emptyText = null;
                    // Empty text and title follow the fields-section rule: blank becomes null,
                    // saving stores the createOrUpdateMsg result, and previewing stores the typed
                    // text.
                    String strEmptyText = pageSectionJson.getString("emptyText");
                    if (StringUtils.isNotBlank(strEmptyText)) {
                        if (!onlyForPreviewing) {
                            String emptyTextMsgId = pageSectionJson.getString("emptyTextMsgId");
                            emptyText = WebToolUtils.createOrUpdateMsg(emptyTextMsgId, strEmptyText);
                        } else {
                            emptyText = strEmptyText;
                        }
                    }

                    // The html flags, editable and showRowIndex default to false when absent; the
                    // selection, pagination and row-number setters run only when their keys are
                    // present.
                    if (pageSectionJson.has("renderEmptyTextAsHtml")) {
                        boolean renderEmptyTextAsHtml = pageSectionJson
                                .getBoolean("renderEmptyTextAsHtml");
                        relatedListSection.setRenderEmptyTextAsHtml(renderEmptyTextAsHtml);
                    } else {
                        relatedListSection.setRenderEmptyTextAsHtml(false);
                    }
                    if (pageSectionJson.has("renderColumnAsHtml")) {
                        boolean renderColumnAsHtml = pageSectionJson.getBoolean("renderColumnAsHtml");
                        relatedListSection.setRenderColumnAsHtml(renderColumnAsHtml);
                    } else {
                        relatedListSection.setRenderColumnAsHtml(false);
                    }
                    // localization
                    String title = null;
                    String strTitle = pageSectionJson.getString("title");
                    if (StringUtils.isNotBlank(strTitle)) {
                        if (!onlyForPreviewing) {
                            String titleMsgId = pageSectionJson.getString("titleMsgId");
                            title = WebToolUtils.createOrUpdateMsg(titleMsgId, strTitle);
                        } else {
                            title = strTitle;
                        }
                    }
                    // order and dataSource are required; the data source string is stored as the
                    // node path unchanged.
                    int sectionOrder = pageSectionJson.getInt("order");
                    String dataSourceId = pageSectionJson.getString("dataSource");
                    // add selection support
                    if (pageSectionJson.has("selectionType")) {
                        // selectionType is written by toJson as a string and must parse as a Long.
                        String selectionType = pageSectionJson.getString("selectionType");
                        relatedListSection.setSelectionType(Long.valueOf(selectionType));
                    }
                    if (pageSectionJson.has("selectionAction")) {
                        String selectionAction = pageSectionJson.getString("selectionAction");
                        relatedListSection.setSelectionAction(selectionAction);
                    }
                    if (pageSectionJson.has("selectionActionListener")) {
                        String selectionActionListener = pageSectionJson
                                .getString("selectionActionListener");
                        relatedListSection.setSelectionActionListener(selectionActionListener);
                    }
                    if (pageSectionJson.has("autoSelection")) {
                        boolean autoSelection = pageSectionJson.getBoolean("autoSelection");
                        relatedListSection.setAutoSelection(autoSelection);
                    }
                    if (pageSectionJson.has("showPagination")) {
                        boolean showPagination = pageSectionJson.getBoolean("showPagination");
                        relatedListSection.setShowPagination(showPagination);
                    }
                    if (pageSectionJson.has("rowNumber")) {
                        Long rowNumber = pageSectionJson.getLong("rowNumber");
                        relatedListSection.setRowNumber(rowNumber);
                    }
                    if (pageSectionJson.has("editable")) {
                        boolean editable = pageSectionJson.getBoolean("editable");
                        relatedListSection.setEditable(editable);
                    } else {
                        relatedListSection.setEditable(false);
                    }
                    if (pageSectionJson.has("showRowIndex")) {
                        boolean showRowIndex = pageSectionJson.getBoolean("showRowIndex");
                        relatedListSection.setShowRowIndex(showRowIndex);
                    } else {
                        relatedListSection.setShowRowIndex(false);
                    }

                    // The resolved texts and shared section values are assigned only after all
                    // optional keys are read, so a null text here means blank input.
                    relatedListSection.setIdentityName(identityName);
                    relatedListSection.setSelectText(selectText);
                    relatedListSection.setEmptyText(emptyText);
                    relatedListSection.setTitle(title);
                    relatedListSection.setDataSourceNodePath(dataSourceId);
                    relatedListSection.setOrder(new Long(sectionOrder));
                    relatedListSection.setWidth(width);
                    relatedListSection.setMarginLeft(marginLeft);
                    relatedListSection.setMarginTop(marginTop);
                    relatedListSection.setMarginBottom(marginBottom);
                    relatedListSection.setCollapsable(collapsable);
                    relatedListSection.setSeparatorEnabled(separatorEnabled);

                    // add sortItem support
                    String sortColumn = null;
                    // sortColumn is matched against each list item's fieldId string below;
                    // sortAscending alone has no effect without a match.
                    if (pageSectionJson.has("sortColumn")) {
                        sortColumn = pageSectionJson.getString("sortColumn");
                    }
                    boolean sortAscending = false;
                    if (pageSectionJson.has("sortAscending")) {
                        sortAscending = pageSectionJson.getBoolean("sortAscending");
                    }
                    // add complex header support
                    String complexHeader = "";
                    // complexHeader defaults to "" and is applied only inside the column loop, so
                    // a section without children_fields never gets one.
                    if (pageSectionJson.has("complexHeader")) {
                        complexHeader = pageSectionJson.getString("complexHeader");
                    }

                    // Each column entry becomes a new ListSectionItem that points back to the
                    // section.
                    if (pageSectionJson.has("children_fields")) {
                        Set<ListSectionItem> listSectionItems = new HashSet();
                        JSONArray listItems = pageSectionJson.getJSONArray("children_fields");
                        for (int j = 0; j < listItems.size(); j++) {
                            ListSectionItem listSectionItem = new ListSectionItem();
                            JSONObject listItem = (JSONObject) listItems.get(j);
                            String parentNodePath = listItem.getString("parentNodePath");
                            String fieldId = listItem.getString("fieldId");
                            // Column widths are read as ints, unlike the float input widths of
                            // fields-section inputs.
                            Integer inputWidth = null;
                            if (listItem.has("inputWidth")) {
                                inputWidth = listItem.getInt("inputWidth");
                            }
                            listSectionItem.setInputWidth(inputWidth);
                            Integer itemWidth = null;
                            if (listItem.has("itemWidth")) {
                                itemWidth = listItem.getInt("itemWidth");
                            }
                            listSectionItem.setItemWidth(itemWidth);
                            Long titleAlignment = null;
                            if (listItem.has("titleAlignment")) {
                                titleAlignment = listItem.getLong("titleAlignment");
                            }
                            listSectionItem.setTitleAlignment(titleAlignment);
                            Long columnAlignment = null;
                            if (listItem.has("columnAlignment")) {
                                columnAlignment = listItem.getLong("columnAlignment");
                            }
                            listSectionItem.setColumnAlignment(columnAlignment);

                            // order, io, required and sortEnabled are read without has() checks,
                            // so each column must carry them.
                            int order = listItem.getInt("order");
                            String ioOfItem = listItem.getString("io");
                            boolean required = listItem.getBoolean("required");

                            // modify processing the sortable column
                            boolean sortEnabled = listItem.getBoolean("sortEnabled");

                            listSectionItem.setParentNodePath(parentNodePath);
                            listSectionItem.setFieldId(Long.valueOf(fieldId));
                            listSectionItem.setItemOrder(new Long(order));
                            listSectionItem.setIoType(Long.valueOf(ioOfItem));
                            listSectionItem.setRequired(required);
                            // modify processing the sortable column
                            listSectionItem.setSortEnabled(sortEnabled);

                            // add sort listitem support
                            if (StringUtils.isNotBlank(sortColumn) && sortColumn.equals(fieldId)) {
                                // When several columns match sortColumn, the last one becomes the
                                // sort item; when none match, no sort item is set.
                                relatedListSection.setSortListItem(listSectionItem);
                                relatedListSection.setSortAscending(sortAscending);
                            }

                            // Repeated once per column with the same value, so only a non-blank
                            // header is applied.
                            if (StringUtils.isNotBlank(complexHeader)) {
                                relatedListSection.setComplexHeader(complexHeader);
                            }
                            listSectionItem.setRelatedListSection(relatedListSection);
                            listSectionItems.add(listSectionItem);
                        }
                        relatedListSection.setListSectionItems(listSectionItems);
                    }

                    // add children_buttons support
                    if (pageSectionJson.has("children_buttons")) {
                        // Related-list buttons use the children_buttons key and point back to the
                        // related-list section, not to a buttons section.
                        Set<ButtonsSectionItem> buttonsSectionItems = new HashSet();
                        JSONArray buttonItems = pageSectionJson.getJSONArray("children_buttons");
                        for (int j = 0; j < buttonItems.size(); j++) {
                            JSONObject buttonItem = (JSONObject) buttonItems.get(j);
                            String buttonId = buttonItem.getString("buttonId");
                            int order = buttonItem.getInt("order");
                            ButtonsSectionItem buttonsSectionItem = new ButtonsSectionItem();
                            // add grid layout button's width support
                            Integer buttonWidth = null;
                            if (buttonItem.has("buttonWidth")) {
                                buttonWidth = buttonItem.getInt("buttonWidth");
                            }
                            buttonsSectionItem.setButtonWidth(buttonWidth);

                            // add margin left support
                            Integer marginLeft0 = null;
                            if (buttonItem.has("marginLeft")) {
                                marginLeft0 = buttonItem.getInt("marginLeft");
                            }
                            buttonsSectionItem.setMarginLeft(marginLeft0);

                            // buttonId arrives as a string and must parse as a Long before the
                            // button service resolves it.
                            Button button = buttonService.getButtonById(Long.valueOf(buttonId));
                            buttonsSectionItem.setButton(button);
                            buttonsSectionItem.setItemOrder(new Long(order));
                            buttonsSectionItem.setRelatedListSection(relatedListSection);
                            buttonsSectionItems.add(buttonsSectionItem);
                        }
                        relatedListSection.setButtonsSectionItems(buttonsSectionItems);
                    }

                    relatedListSection.setPage(page);
                    pageSections.add(relatedListSection);
                } else if ("customPageSection".equalsIgnoreCase(sectionType)) {
                    // Custom sections require customSectionName and order.
                    String customSectionName = pageSectionJson.getString("customSectionName");
                    int sectionOrder = pageSectionJson.getInt("order");
                    CustomSection customPageSection = new CustomSection();
                    customPageSection.setIdentityName(identityName);
                    customPageSection.setCustomSectionName(customSectionName);
                    customPageSection.setOrder(new Long(sectionOrder));
                    customPageSection.setWidth(width);
                    customPageSection.setMarginLeft(marginLeft);
                    customPageSection.setMarginTop(marginTop);
                    customPageSection.setMarginBottom(marginBottom);
                    customPageSection.setPage(page);
                    customPageSection.setCollapsable(collapsable);
                    customPageSection.setSeparatorEnabled(separatorEnabled);

                    pageSections.add(customPageSection);
                } else if ("buttonsSection".equalsIgnoreCase(sectionType)) {
                    // buttonAlign and order are required; buttonAlign must be a decimal string for
                    // Long.valueOf.
                    ButtonsSection buttonsSection = new ButtonsSection();
                    String buttonAlign = pageSectionJson.getString("buttonAlign");
                    int sectionOrder = pageSectionJson.getInt("order");
                    buttonsSection.setIdentityName(identityName);
                    buttonsSection.setOrder(new Long(sectionOrder));
                    buttonsSection.setButtonAlign(Long.valueOf(buttonAlign));
                    buttonsSection.setWidth(width);
                    buttonsSection.setMarginLeft(marginLeft);
                    buttonsSection.setMarginTop(marginTop);
                    buttonsSection.setMarginBottom(marginBottom);
                    buttonsSection.setCollapsable(collapsable);
                    buttonsSection.setSeparatorEnabled(separatorEnabled);

                    if (pageSectionJson.has("children")) {
                        Set<ButtonsSectionItem> buttonsSectionItems = new HashSet();
                        JSONArray buttonItems = pageSectionJson.getJSONArray("children");
                        for (int j = 0; j < buttonItems.size(); j++) {
                            JSONObject buttonItem = (JSONObject) buttonItems.get(j);
                            String buttonId = buttonItem.getString("buttonId");
                            int order = buttonItem.getInt("order");
                            ButtonsSectionItem buttonsSectionItem = new ButtonsSectionItem();
                            // Each button item needs buttonId and order; width and left margin are
                            // optional ints.
                            Button button = buttonService.getButtonById(Long.valueOf(buttonId));
                            buttonsSectionItem.setButton(button);
                            buttonsSectionItem.setItemOrder(new Long(order));
                            buttonsSectionItem.setButtonsSection(buttonsSection);

                            // add grid layout support
                            Integer buttonWidth = null;
                            if (buttonItem.has("buttonWidth")) {
                                buttonWidth = buttonItem.getInt("buttonWidth");
                            }
                            buttonsSectionItem.setButtonWidth(buttonWidth);

                            Integer marginLeft0 = null;
                            if (buttonItem.has("marginLeft")) {
                                marginLeft0 = buttonItem.getInt("marginLeft");
                            }
                            buttonsSectionItem.setMarginLeft(marginLeft0);

                            buttonsSectionItems.add(buttonsSectionItem);
                        }
                        buttonsSection.setButtonsSectionItems(buttonsSectionItems);
                    }

                    buttonsSection.setPage(page);

                    pageSections.add(buttonsSection);
                } else if ("hiddenSection".equalsIgnoreCase(sectionType)) {
                    // Hidden sections require only order; their items need fieldId, parentNodePath
                    // and order.
                    int sectionOrder = pageSectionJson.getInt("order");
                    HiddenSection hiddenSection = new HiddenSection();
                    hiddenSection.setOrder(new Long(sectionOrder));
                    hiddenSection.setPage(page);
                    hiddenSection.setIdentityName(identityName);
                    hiddenSection.setCollapsable(collapsable);
                    hiddenSection.setSeparatorEnabled(separatorEnabled);
                    // Add the width, marginLeft, marginTop, marginBottom
                    hiddenSection.setWidth(width);
                    hiddenSection.setMarginLeft(marginLeft);
                    hiddenSection.setMarginTop(marginTop);
                    hiddenSection.setMarginBottom(marginBottom);

                    // The section is added before its items are built; since the set holds this
                    // same object, the later setHiddenSectionItems call still applies to it.
                    pageSections.add(hiddenSection);

                    if (pageSectionJson.has("children")) {
                        Set<HiddenSectionItem> hiddenSectionItems = new HashSet();
                        JSONArray hiddenItems = pageSectionJson.getJSONArray("children");
                        for (int j = 0; j < hiddenItems.size(); j++) {
                            JSONObject hiddenItem = (JSONObject) hiddenItems.get(j);
                            String fieldId = hiddenItem.getString("fieldId");
                            String parentNodePath = hiddenItem.getString("parentNodePath");
                            int order = hiddenItem.getInt("order");
                            HiddenSectionItem hiddenSectionItem = new HiddenSectionItem();
                            hiddenSectionItem.setFieldId(Long.valueOf(fieldId));
                            hiddenSectionItem.setParentNodePath(parentNodePath);
                            hiddenSectionItem.setItemOrder(new Long(order));
                            hiddenSectionItem.setHiddenSection(hiddenSection);
                            hiddenSectionItems.add(hiddenSectionItem);
                        }
                        hiddenSection.setHiddenSectionItems(hiddenSectionItems);
                    }
                }
            }
            // Both returns hand back the same set, filled only when the input was non-blank.
            return pageSections;
        }
        return pageSections;
    }
}
