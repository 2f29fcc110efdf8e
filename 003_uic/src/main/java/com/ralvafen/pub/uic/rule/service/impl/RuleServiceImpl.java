/*
 * Serves page rules, each made of conditions and actions, and the page data needed to edit them.
 * The plain rule, action and condition methods pass straight to one DAO. The page-level methods
 * build two forms of a page's rules: findPageRuleByPageId copies the stored ids unchanged, while
 * getPageRuleDataByPageId turns them into names through the field, section and type mappings built
 * further down. The remaining helpers list a page's buttons, fields, sections and code tables,
 * mostly through the page, section and datamodel services; most of them return null, not an empty
 * collection, when the page has nothing to list. Deleting a page's rules removes each rule's
 * actions and conditions before the rules themselves.
 */
package com.ralvafen.pub.uic.rule.service.impl;

import com.ralvafen.foundation.module.util.i18n.CodeTable;
import com.ralvafen.foundation.module.util.i18n.Table;
import com.ralvafen.pub.uic.metadata.model.BomPackageRefBo;
import com.ralvafen.pub.uic.metadata.model.Button;
import com.ralvafen.pub.uic.metadata.model.FieldsSectionInput;
import com.ralvafen.pub.uic.metadata.model.Page;
import com.ralvafen.pub.uic.metadata.model.PageDatamodel;
import com.ralvafen.pub.uic.metadata.model.PageDatamodelField;
import com.ralvafen.pub.uic.metadata.model.PageDatamodelNode;
import com.ralvafen.pub.uic.metadata.model.PageSection;
import com.ralvafen.pub.uic.metadata.service.IPageDataModelService;
import com.ralvafen.pub.uic.metadata.service.IPageSectionService;
import com.ralvafen.pub.uic.metadata.service.IPageService;
import com.ralvafen.pub.uic.metadata.service.impl.PageDataModelServiceImpl;
import com.ralvafen.pub.uic.metadata.service.impl.PageSectionServiceImpl;
import com.ralvafen.pub.uic.metadata.service.impl.PageServiceImpl;
import com.ralvafen.pub.uic.rule.dao.IRuleDao;
import com.ralvafen.pub.uic.rule.dao.impl.RuleDaoImpl;
import com.ralvafen.pub.uic.rule.model.Rule;
import com.ralvafen.pub.uic.rule.model.RuleAction;
import com.ralvafen.pub.uic.rule.model.RuleCondition;
import com.ralvafen.pub.uic.rule.service.IRuleService;
import com.ralvafen.pub.uic.rule.web.ActionOperator;
import com.ralvafen.pub.uic.rule.web.CodeList;
import com.ralvafen.pub.uic.rule.web.CompareOperator;
import com.ralvafen.pub.uic.rule.web.PageConditions;
import com.ralvafen.pub.uic.rule.web.PageContentData;
import com.ralvafen.pub.uic.rule.web.PageContentFieldData;
import com.ralvafen.pub.uic.rule.web.PageRuleConfig;
import com.ralvafen.pub.uic.rule.web.PageRuleConfigExt;
import com.ralvafen.pub.uic.rule.web.RuleActionExt;
import com.ralvafen.pub.uic.rule.web.RuleConditionExt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.faces.FacesException;

import org.apache.commons.lang.StringUtils;

public class RuleServiceImpl implements IRuleService {
    /**
     * The DAO is created with each service instance and used by every rule, action and condition
     * method below; getPageRuleDataByPageId makes a second instance, which gets a DAO of its own.
     */
    private IRuleDao iRuleDao = new RuleDaoImpl();

    /**
     * The methods from here to findAllRuleConditions add no checks of their own; each delete-by-id
     * first loads the entity through the matching find method and hands the loaded object to
     * delete.
     */
    public void addRule(Rule rule) {
        iRuleDao.add(rule);
    }

    public void saveRule(Rule rule) {
        iRuleDao.save(rule);
    }

    public void deleteRule(Long ruleId) {
        iRuleDao.delete(iRuleDao.findRuleById(ruleId));
    }

    /**
     * Deletes only the Rule rows of the page; their actions and conditions stay unless the caller
     * removes them first, as deletePageRuleByPageId does before calling this.
     */
    public void deleteRulesByPageId(String pageId) {
        List ruleList = iRuleDao.findRulesByPageId(pageId);
        // An empty list returns here; the loop below would do nothing for it anyway.
        if (ruleList.size() <= 0) {
            return;
        }
        Rule rule = null;
        for (Iterator iRule = ruleList.iterator(); iRule.hasNext();) {
            rule = (Rule) iRule.next();
            iRuleDao.delete(rule);
        }

    }

    public Rule findRule(Long ruleId) {
        return iRuleDao.findRuleById(ruleId);
    }

    public List<Rule> findAllRules() {
        return iRuleDao.findAllRules();
    }

    public List<Rule> findRulesByPageId(String pageId) {
        return iRuleDao.findRulesByPageId(pageId);
    }

    public void addRuleAction(RuleAction ruleAction) {
        iRuleDao.add(ruleAction);
    }

    public void saveRuleAction(RuleAction ruleAction) {
        iRuleDao.save(ruleAction);
    }

    public void deleteRuleAction(Long ruleActionId) {
        iRuleDao.delete(iRuleDao.findRuleActionById(ruleActionId));
    }

    /**
     * Deletes the rule's actions one at a time in the order the DAO returns them; an empty list
     * simply skips the loop.
     */
    public void deleteRuleActionsByRuleId(Long ruleId) {
        List ruleActionList = iRuleDao.findRuleActionsByRuleId(ruleId);
        RuleAction ruleAction = null;
        for (Iterator iRuleAction = ruleActionList.iterator(); iRuleAction
                .hasNext();) {
            ruleAction = (RuleAction) iRuleAction.next();
            iRuleDao.delete(ruleAction);
        }

    }

    public RuleAction findRuleAction(Long ruleActionId) {
        return iRuleDao.findRuleActionById(ruleActionId);
    }

    public List<RuleAction> findRuleActionsByRuleId(Long ruleId) {
        return iRuleDao.findRuleActionsByRuleId(ruleId);
    }

    public List<RuleAction> findAllRuleActions() {
        return iRuleDao.findAllRuleActions();
    }

    public void addRuleCondition(RuleCondition ruleCondition) {
        iRuleDao.add(ruleCondition);
    }

    public void saveRuleCondition(RuleCondition ruleCondition) {
        iRuleDao.save(ruleCondition);
    }

    public void deleteRuleCondition(Long ruleConditionId) {
        iRuleDao.delete(iRuleDao.findRuleConditionById(ruleConditionId));
    }

    /**
     * Same pattern as deleteRuleActionsByRuleId, for the rule's conditions.
     */
    public void deleteRuleConditionsByRuleId(Long ruleId) {
        List ruleConditionList = iRuleDao.findRuleConditionsByRuleId(ruleId);
        RuleCondition ruleCondition = null;
        for (Iterator iRuleCondition = ruleConditionList.iterator(); iRuleCondition
                .hasNext();) {
            ruleCondition = (RuleCondition) iRuleCondition.next();
            iRuleDao.delete(ruleCondition);
        }

    }

    public RuleCondition findRuleCondition(Long ruleConditionId) {
        return iRuleDao.findRuleConditionById(ruleConditionId);
    }

    public List<RuleCondition> findRuleConditionsByRuleId(Long ruleId) {
        return iRuleDao.findRuleConditionsByRuleId(ruleId);
    }

    public List<RuleCondition> findAllRuleConditions() {
        return iRuleDao.findAllRuleConditions();
    }

    /**
     * For every datamodel field of the page that names a code table, collects that table's codes
     * and descriptions. Fields with a null or empty table name are skipped. A missing code table
     * throws FacesException, and the catch below rethrows any exception wrapped in FacesException,
     * so the caller gets an error instead of a partial list. A page that does not
     * exist yields an empty list.
     */
    public List<PageConditions> findPageRuleCodeListByPageId(String pageId) {

        // The early return inside the try and the final return hand back this same list, filled or
        // empty.
        List<PageConditions> result = new ArrayList<PageConditions>();
        try {

            Set<PageDatamodelField> sPageDataFields = getPageDatamodelFieldByPageId(pageId);
            if (sPageDataFields != null && sPageDataFields.size() > 0) {
                Iterator iPdf = sPageDataFields.iterator();
                while (iPdf.hasNext()) {
                    PageDatamodelField pdf = (PageDatamodelField) iPdf.next();
                    // A field with a null field id throws NullPointerException here, which the
                    // catch below turns into a FacesException.
                    String fieldId = pdf.getFieldId().toString();
                    String tableName = pdf.getTableName();

                    // Only fields bound to a code table produce a PageConditions entry; all others
                    // are left out of the result.
                    if (tableName != null && !(tableName.equals(""))) {
                        PageConditions pageConditions = new PageConditions();
                        List<CodeList> codels = new ArrayList<CodeList>();
                        // A null return from checkReload is the only case treated as a missing
                        // table.
                        Table table = CodeTable.checkReload(tableName);
                        if (table == null) {
                            throw new FacesException(
                                    "The codetable doesn't existence, the table name : "
                                            + tableName);
                        }
                        // Language id
                        String langId = "011";
                        // Each row of the returned array holds one code; the code itself is read
                        // from index 1 of the row.
                        String codeTable[][] = table
                                .getMultiLangData("", langId);
                        String isMultiLang = table.getMultiLang();
                        for (int i = 0; i < codeTable.length; i++) {
                            String code = codeTable[i][1];
                            String desc = null;
                            // The description column depends on the table's multi-language flag,
                            // compared ignoring case: a flag of "y" or "Y" reads index 3, any
                            // other value, null included, reads index 2.
                            if ("Y".equalsIgnoreCase(isMultiLang)) {
                                desc = codeTable[i][3];
                            } else {
                                desc = codeTable[i][2];
                            }

                            // A row with no description still yields an entry, shown as "Invalid
                            // Data" rather than being dropped.
                            if (desc == null) {
                                desc = "Invalid Data";
                            }

                            CodeList cl = new CodeList();
                            cl.setCodeid(code);
                            cl.setCodevalue(desc);
                            codels.add(cl);
                        }
                        pageConditions.setFieldid(fieldId);
                        pageConditions.setTableName(tableName);
                        // Passing a zero-length CodeList array makes toArray return a CodeList[]
                        // of the right size; a table with no rows yields an empty array, not null.
                        pageConditions.setCodelist(codels.toArray(new CodeList[0]));
                        result.add(pageConditions);
                    }
                }

                return result;
            }

        } catch (Exception e) {
            // Every exception is wrapped, including the FacesException thrown above for a missing
            // table, which then arrives as the cause of an outer FacesException.
            throw new FacesException(e);
        }

        return result;
    }

    /**
     * Returns the page's rules with stored values copied as they are: field and section ids,
     * operator codes and action codes are not turned into names. The list follows the DAO's order,
     * and a page without rules yields an empty list.
     */
    public List<PageRuleConfig> findPageRuleByPageId(String pageId) {

        List<PageRuleConfig> result = new ArrayList<PageRuleConfig>();
        List iRules = findRulesByPageId(pageId);

        if (iRules != null && iRules.size() > 0) {

            for (Iterator ruleIter = iRules.iterator(); ruleIter.hasNext();) {
                Rule iRule = (Rule) ruleIter.next();
                Long ruleId = iRule.getRuleId();
                String ruleName = iRule.getRuleName();
                boolean WL = iRule.getFireOnWinLoad();
                boolean VC = iRule.getFireOnFieldValueChanged();

                PageRuleConfig pageRule = new PageRuleConfig();
                pageRule.setRname(ruleName);
                pageRule.setWL(WL);
                pageRule.setVC(VC);

                List<com.ralvafen.pub.uic.rule.web.RuleCondition> whenList = new ArrayList<com.ralvafen.pub.uic.rule.web.RuleCondition>();
                List<com.ralvafen.pub.uic.rule.web.RuleAction> actionList = new ArrayList<com.ralvafen.pub.uic.rule.web.RuleAction>();

                // The rule is added before its condition and action arrays are set; this works
                // because the list holds the same object, so the arrays set below show up in the
                // result.
                result.add(pageRule);

                List ruleWhens = findRuleConditionsByRuleId(ruleId);
                for (Iterator iRuleWhens = ruleWhens.iterator(); iRuleWhens
                        .hasNext();) {
                    RuleCondition oRuleWhen = (RuleCondition) iRuleWhens
                            .next();
                    String opt = oRuleWhen.getOpt();
                    String fieldClientName = oRuleWhen.getFieldClientName();
                    String expectedCodeValue = oRuleWhen.getExpectedCodeValue();
                    String expectedValue = oRuleWhen.getExpectedValue();

                    com.ralvafen.pub.uic.rule.web.RuleCondition iRuleWhen = new com.ralvafen.pub.uic.rule.web.RuleCondition();
                    // Stored condition values map onto the web object as follows: field client
                    // name to content id, operator to comp id, expected code value to when result
                    // id, and expected value to when result text.
                    iRuleWhen.setContent_id(fieldClientName);
                    iRuleWhen.setComp_id(opt);
                    iRuleWhen.setWhen_result_id(expectedCodeValue);
                    iRuleWhen.setWhen_result_txt(expectedValue);

                    whenList.add(iRuleWhen);
                }
                pageRule.setWhen(whenList
                        .toArray(new com.ralvafen.pub.uic.rule.web.RuleCondition[0]));

                List ruleActions = findRuleActionsByRuleId(ruleId);
                for (Iterator iRuleActions = ruleActions.iterator(); iRuleActions
                        .hasNext();) {
                    RuleAction oRuleAction = (RuleAction) iRuleActions.next();
                    String FCName = oRuleAction.getFieldClientName();
                    String action = oRuleAction.getAction();

                    String SCName = oRuleAction.getSectionClientName();
                    String changeToValue = oRuleAction.getChangeToValue();
                    String displayMessage = oRuleAction.getDisplayMessage();

                    com.ralvafen.pub.uic.rule.web.RuleAction iRuleAction = new com.ralvafen.pub.uic.rule.web.RuleAction();
                    // Both the field and the section client names are copied even when one of them
                    // is empty, so the client has to tell which target the action uses.
                    iRuleAction.setAct_action(action);
                    iRuleAction.setAct_result_id(FCName);
                    iRuleAction.setAct_section_id(SCName);
                    iRuleAction.setAct_change_val(changeToValue);
                    iRuleAction.setAct_result_txt(displayMessage);

                    actionList.add(iRuleAction);
                }
                pageRule.setAction(actionList
                        .toArray(new com.ralvafen.pub.uic.rule.web.RuleAction[0]));
            }

            return result;
        }
        return result;

    }

    /**
     * Builds the display form of the page's rules. Stored ids and codes are turned into names
     * through the operator, field, section and type mappings, which are loaded once per call and
     * shared by all rules. The field and section mappings come back null for a page with no field
     * inputs or no sections. Any lookup in them then throws NullPointerException, except the
     * action's field name lookup, which then gives null. A rule with conditions therefore needs
     * field inputs on the page. A rule with actions needs sections, because the section lookup
     * runs for every action.
     */
    public List<PageRuleConfigExt> getPageRuleDataByPageId(String pageId) {

        List<PageRuleConfigExt> result = new ArrayList<PageRuleConfigExt>();

        // The mappings are fetched through a separate instance; getFieldIdMapping,
        // getSectionIdMapping and getFieldTypeMapping use only the page, section and datamodel
        // services, not the DAO.
        IRuleService iRuleService = new RuleServiceImpl();

        // Action and compare operator mappings come from static methods of the web classes and
        // translate stored codes into display names.
        Map actionMapping = ActionOperator.getActionOperatorMapping();
        Map compareMapping = CompareOperator.getCompareMapping();

        Map fieldNameMapping = iRuleService
                .getFieldIdMapping(pageId);

        Map sectionNameMappping = iRuleService
                .getSectionIdMapping(pageId);
        Map fieldTypeMapping = iRuleService
                .getFieldTypeMapping(pageId);

        List iRules = findRulesByPageId(pageId);

        if (iRules != null && iRules.size() > 0) {

            for (Iterator ruleIter = iRules.iterator(); ruleIter.hasNext();) {
                Rule iRule = (Rule) ruleIter.next();
                Long ruleId = iRule.getRuleId();
                String ruleName = iRule.getRuleName();
                boolean WL = iRule.getFireOnWinLoad();
                boolean VC = iRule.getFireOnFieldValueChanged();

                PageRuleConfigExt pageRule = new PageRuleConfigExt();
                pageRule.setRname(ruleName);
                pageRule.setWL(WL);
                pageRule.setVC(VC);

                List<RuleConditionExt> whenList = new ArrayList<RuleConditionExt>();
                List<RuleActionExt> actionList = new ArrayList<RuleActionExt>();

                result.add(pageRule);

                List ruleWhens = findRuleConditionsByRuleId(ruleId);
                for (Iterator iRuleWhens = ruleWhens.iterator(); iRuleWhens
                        .hasNext();) {
                    RuleCondition oRuleWhen = (RuleCondition) iRuleWhens
                            .next();
                    String opt = oRuleWhen.getOpt();
                    // An operator code with no entry in the compare mapping gives a null name,
                    // which is passed on as is.
                    String optName = (String) compareMapping.get(opt);

                    String fieldClientId = oRuleWhen.getFieldClientName();

                    // The condition's field client name holds a field id string, which is the key
                    // used by getFieldIdMapping and getFieldTypeMapping.
                    String fieldClientName = (String) fieldNameMapping.get(fieldClientId);

                    String content_type = (String) fieldTypeMapping.get(fieldClientId);
                    String expectedCodeValue = oRuleWhen.getExpectedCodeValue();
                    String expectedValue = oRuleWhen.getExpectedValue();

                    // The code value wins when present. For example, code value "" and expected
                    // value "100" give "100", while code value "A" and expected value "Active"
                    // give "A".
                    String content_value = ((expectedCodeValue == null) || (expectedCodeValue.equals("")))? expectedValue: expectedCodeValue;

                    RuleConditionExt iRuleWhen = new RuleConditionExt();
                    iRuleWhen.setContent_id(fieldClientName);
                    iRuleWhen.setComp_id(optName);
                    iRuleWhen.setContent_type(content_type);
                    iRuleWhen.setContent_value(content_value);

                    whenList.add(iRuleWhen);
                }
                pageRule.setWhens(whenList.toArray(new RuleConditionExt[0]));

                List ruleActions = findRuleActionsByRuleId(ruleId);
                for (Iterator iRuleActions = ruleActions.iterator(); iRuleActions
                        .hasNext();) {
                    RuleAction oRuleAction = (RuleAction) iRuleActions.next();
                    String action = oRuleAction.getAction();
                    String actionName = (String) actionMapping.get(action);

                    String FCId = oRuleAction.getFieldClientName();
                    // This is the only lookup guarded against a null mapping; it gives a null name
                    // when the page has no field inputs.
                    String FCName = (fieldNameMapping == null) ? null
                            : (String) fieldNameMapping.get(FCId);

                    String SCId = oRuleAction.getSectionClientName();
                    String SCName = (String) sectionNameMappping.get(SCId);

                    // With no field id the action targets its section. For example, field id ""
                    // and section id "7" give the name stored for section 7, while field id "12"
                    // gives the client name of field 12, whatever section id is stored.
                    String act_content_id = ((FCId == null) || (FCId.equals(""))) ? SCName
                            : FCName;

                    // The type is the field's type when a field id is set, "section" when only a
                    // section id is set, and "" when neither is set.
                    String content_type = "";
                    if (FCId == null || FCId.equals("")) {
                        if (SCId == null || SCId.equals("")) {
                        } else {
                            content_type = "section";
                        }
                    } else {
                        content_type = (String) fieldTypeMapping.get(FCId);
                    }

                    String changeToValue = oRuleAction.getChangeToValue();
                    String displayMessage = oRuleAction.getDisplayMessage();

                    RuleActionExt iRuleAction = new RuleActionExt();
                    iRuleAction.setAct_action(actionName);
                    iRuleAction.setAct_content_id(act_content_id);
                    iRuleAction.setContent_type(content_type);
                    iRuleAction.setAct_change_val(changeToValue);
                    iRuleAction.setAct_result_txt(displayMessage);

                    actionList.add(iRuleAction);
                }
                pageRule.setActions(actionList.toArray(new RuleActionExt[0]));
            }

            return result;
        }
        return result;

    }

    /**
     * Removes everything stored for the page's rules. Each rule's actions and conditions go first,
     * then the rules, so no action or condition is left behind for a rule that is gone.
     */
    public void deletePageRuleByPageId(String pageId) {

        List ruleList = iRuleDao.findRulesByPageId(pageId.toString());
        for (Iterator iRule = ruleList.iterator(); iRule.hasNext();) {

            Rule oRule = (Rule) iRule.next();
            Long ruleId = oRule.getRuleId();

            deleteRuleActionsByRuleId(ruleId);

            deleteRuleConditionsByRuleId(ruleId);

        }
        // Runs after the loop; it fetches the page's rules a second time and deletes them.
        deleteRulesByPageId(pageId);
    }

    /**
     * Lists the page's buttons as id and name pairs tagged "content", in the order of the page's
     * button set.
     */
    public List<PageContentData> findButtonContentByPageId(String pageId) {

        List<PageContentData> pageContent = new ArrayList<PageContentData>();

        IPageService ip = new PageServiceImpl();
        // The page id must parse as a long; a value such as "abc" throws NumberFormatException.
        Page page = ip.findPage(new Long(pageId).longValue());

        if (page != null) {
            Set buttons = page.getButtons();
            for (Iterator iter_button = buttons.iterator(); iter_button
                    .hasNext();) {
                Button button = (Button) iter_button.next();
                PageContentData pcd = new PageContentData(button.getButtonId()
                        .toString(), button.getButtonName(), "content");
                pageContent.add(pcd);
            }
            return pageContent;
        }

        // A missing page gives null, while a page without buttons gives an empty list, so callers
        // can tell the two apart.
        return null;
    }

    /**
     * Collects the datamodel fields of every business object the page's datamodel refers to. Null
     * references and references without a node are skipped.
     */
    public Set<PageDatamodelField> getPageDatamodelFieldByPageId(String pageId) {

        Set<PageDatamodelField> pageDataFields = new HashSet<PageDatamodelField>();

        IPageService ip = new PageServiceImpl();
        Page page = ip.findPage(new Long(pageId).longValue());

        if (page != null) {
            PageDatamodel pda = page.getPageDatamodel();
            // The page is assumed to have a datamodel; a null one throws NullPointerException at
            // this call.
            Set bos = pda.getBomPackageRefBos();
            if (bos != null && bos.size() > 0) {
                for (Iterator iBos = bos.iterator(); iBos.hasNext();) {
                    BomPackageRefBo bprb = (BomPackageRefBo) iBos.next();
                    if (bprb != null) {
                        PageDatamodelNode pdn = bprb.getBo();
                        if (pdn != null) {
                            Set<PageDatamodelField> pdfs = pdn.getPageDatamodelFields();
                            // Fields reached through several nodes are merged by the HashSet, so
                            // each field that is equal to another appears once.
                            pageDataFields.addAll(pdfs);
                        }
                    }
                }
                return pageDataFields;
            }

        } else {
            // Null marks a missing page; an existing page whose datamodel refers to no business
            // objects yields an empty set instead.
            pageDataFields = null;
        }
        return pageDataFields;
    }

    /**
     * Lists each field input of the page with its field id and display name, tagged "content" and
     * sorted by display name. A field that appears in several inputs yields one entry per input,
     * since nothing removes duplicates.
     */
    public List<PageContentData> findFieldContentByPageId(String pageId) {

        IPageSectionService iPageSectionService = new PageSectionServiceImpl();
        IPageDataModelService pageDataModelService = new PageDataModelServiceImpl();
        List<FieldsSectionInput> sFieldSectionInputs = iPageSectionService
                .getAllFieldsSectionInputsOfPage(pageId);
        List<PageContentData> pageContent = new ArrayList<PageContentData>();
        if (sFieldSectionInputs != null && sFieldSectionInputs.size() > 0) {
            Iterator iPdf = sFieldSectionInputs.iterator();
            while (iPdf.hasNext()) {
                FieldsSectionInput fsi = (FieldsSectionInput) iPdf.next();
                String fieldId = fsi.getFieldId().toString();
                // Each input costs one datamodel lookup; a field id with no datamodel field makes
                // the next line throw NullPointerException.
                PageDatamodelField field = pageDataModelService
                        .getPageDatamodelField(Long.valueOf(fieldId));
                String fieldDisplayName = field.getFieldDisplayName();

                PageContentData pcd = new PageContentData(fieldId,
                        fieldDisplayName, "content");
                pageContent.add(pcd);

            }
            // sort by name
            Collections.sort(pageContent, new Comparator() {
                // A null name compares equal to every other name, so entries without a name get no
                // fixed place in the order. String.compareTo is case-sensitive: "Zip" sorts before
                // "city".
                public int compare(Object element1, Object element2) {

                    String fieldSectionName1 = ((PageContentData) element1)
                            .getName();
                    String fieldSectionName2 = ((PageContentData) element2)
                            .getName();
                    if (fieldSectionName1 == null || fieldSectionName2 == null)
                        return 0;
                    return fieldSectionName1.compareTo(fieldSectionName2);
                }
            });

            return pageContent;

        } else {
            // A page with no field inputs gives null, not an empty list.
            pageContent = null;
        }
        return pageContent;

    }

    /**
     * convert the full name to a valid clientside name, like from
     * a.b.name to a_b_name and
     * a.b.items[0].name to a_b_items_0__name
     * @param name the field full name
     * @return the converted name
     */
    private String generateClientFieldName(String name) {
        // Each of '.', '[' and ']' becomes '_', so different full names can collide: "a.b" and
        // "a_b" both give "a_b". A null name stays null, since StringUtils.replaceChars returns
        // null for null input.
        String clientId = StringUtils.replaceChars(name, ".", "_");
        clientId = StringUtils.replaceChars(clientId, "[", "_");
        clientId = StringUtils.replaceChars(clientId, "]", "_");
        return clientId;
    }

    /**
     * Maps each field id string of the page's field inputs to the client-side name built from the
     * field's full name. getPageRuleDataByPageId uses it to show field names for conditions and
     * actions.
     */
    public Map getFieldIdMapping(String pageId) {

        Map mapping = new HashMap();
        IPageSectionService iPageSectionService = new PageSectionServiceImpl();
        IPageDataModelService dataModelService = new PageDataModelServiceImpl();
        List<FieldsSectionInput> sFieldSectionInputs = iPageSectionService
                .getAllFieldsSectionInputsOfPage(pageId);
        if (sFieldSectionInputs != null && sFieldSectionInputs.size() > 0) {
            Iterator iPdf = sFieldSectionInputs.iterator();
            while (iPdf.hasNext()) {
                FieldsSectionInput fsi = (FieldsSectionInput) iPdf.next();
                String fieldId = fsi.getFieldId().toString();

                String parentNodePath = fsi.getParentNodePath();
                // The full name depends on the input's parent node path as well as the field id,
                // so the same field can get different names under different paths.
                String fieldFullName = dataModelService.getFieldFullName(
                        parentNodePath, fieldId);
                String fieldName = generateClientFieldName(fieldFullName);
                // If two inputs share a field id, the later one in the input list overwrites the
                // earlier name.
                mapping.put(fieldId, fieldName);

            }
            return mapping;
        } else {
            // Null when the page has no field inputs; getPageRuleDataByPageId guards against this
            // only for action field names.
            mapping = null;
        }
        return mapping;
    }

    /**
     * Maps each field id string of the page's inputs to a broad type used by the rule editor:
     * "text", "code", "check", "number" or "date".
     */
    public Map getFieldTypeMapping(String pageId) {

        Map mapping = new HashMap();
        IPageSectionService iPageSectionService = new PageSectionServiceImpl();
        IPageDataModelService pageDataModelService = new PageDataModelServiceImpl();
        List<FieldsSectionInput> sFieldSectionInputs = iPageSectionService
                .getAllFieldsSectionInputsOfPage(pageId);
        if (sFieldSectionInputs != null && sFieldSectionInputs.size() > 0) {
            Iterator iPdf = sFieldSectionInputs.iterator();
            while (iPdf.hasNext()) {
                FieldsSectionInput fsi = (FieldsSectionInput) iPdf.next();
                String fieldId = fsi.getFieldId().toString();
                PageDatamodelField field = pageDataModelService
                        .getPageDatamodelField(Long.valueOf(fieldId));
                // A field with a null business type throws NullPointerException at the intValue
                // call below.
                Long fieldType = field.getBusinessFieldType();
                String sfieldType = null;
                // For example, type 17 gives "code", 4 gives "number" and 5 gives "date"; any code
                // without a case here leaves the type null. The same table appears in
                // findFieldContentWithTypeByPageId, so a change to one must be made in both, or
                // the field list and the rule display will disagree.
                switch (fieldType.intValue()) {

                case 1: // UIIntegerField -- integer
                    sfieldType = "text";
                    break;
                case 2: // UILongDecField -- decimal
                    sfieldType = "text";
                    break;
                case 31:// UIPartyNameField --party name
                    sfieldType = "code";
                    break;
                case 3: // UICodeCheckBoxField -- code checkbox
                    sfieldType = "check";
                    break;
                case 4: // UICurrencyField -- monetary
                    sfieldType = "number";
                    break;
                case 5: // UIYMDField -- ==Date
                    sfieldType = "date";
                    break;
                case 6: // UIDateField -- range date
                    sfieldType = "date";
                    break;
                case 7:
                    sfieldType = "date";
                    break;
                case 8:
                    sfieldType = "date";
                    break;
                case 9: // UILongStringField -- long text
                    sfieldType = "text";
                    break;
                case 10: // UIShortStringField -- short text
                    sfieldType = "text";
                    break;
                case 11:// UIFloatNumberField -- float number
                    sfieldType = "number";
                    break;
                case 12:// UIDoubleNumberField -- double number
                    sfieldType = "number";
                    break;
                case 13: // UIEmailField -- email
                    sfieldType = "text";
                    break;
                case 14:// UIClientNameField -- Name
                    sfieldType = "text";
                    break;
                case 15:// UIIDField -- ID
                    sfieldType = "text";
                    break;
                case 16:// UIPhoneField -- phone number
                    sfieldType = "text";
                    break;
                case 17:// UICodeListDropdownField -- Dropdown
                    sfieldType = "code";
                    break;
                case 18:// UIPwdField -- password
                    sfieldType = "text";
                    break;
                case 19:// UITextArea -- textarea
                    sfieldType = "text";
                    break;
                case 20: // UICodeResCheckBoxesField -- code checkboxes
                    sfieldType = "code";
                    break;
                case 21:// UIInvisibleIntegerField -- invisible integer
                    sfieldType = "number";
                    break;
                case 22: // UIInvisibleLongDecField -- invisible long dec
                    sfieldType = "number";
                    break;
                case 26: // UICodeCheckBoxesField -- code checkboxes
                    sfieldType = "code";
                    break;
                case 27: // UICodeRadiosField -- code radios
                    sfieldType = "code";
                    break;
                case 23:// UISSNField -- SSN
                    sfieldType = "text";
                    break;
                case 24:// UIJointFiledNameField -- Joint Filed Name
                    sfieldType = "text";
                    break;
                case 25: // UIGenderField -- gender
                    sfieldType = "text";
                    break;
                case 28:// UINotEditedTextField -- not edited text
                    sfieldType = "text";
                    break;
                case 29: // UIRegExTextField -- regular expression text
                    sfieldType = "text";
                    break;
                case 30: // UILargeIntegerField -- large integer
                    sfieldType = "number";
                    break;
                }
                // An unlisted type code is still stored, with a null value, so the key is present
                // but the type is missing.
                mapping.put(fieldId, sfieldType);
            }
            return mapping;
        } else {
            mapping = null;
        }
        return mapping;
    }

    /**
     * Lists the page's sections as id and identity name pairs tagged "section", sorted by identity
     * name.
     */
    public List<PageContentData> findSectionContentByPageId(String pageId) {

        List<PageContentData> pageContent = new ArrayList<PageContentData>();
        IPageService ip = new PageServiceImpl();
        Page page = ip.findPage(new Long(pageId).longValue());
        // The page must exist; the result of findPage is used here without a null check.
        Set<PageSection> sPageSection = page.getPageSections();
        if (sPageSection != null && sPageSection.size() > 0) {
            Iterator iPageSection = sPageSection.iterator();
            while (iPageSection.hasNext()) {
                PageSection pageSection = (PageSection) iPageSection.next();
                // The "section" tag tells section entries apart from the "content" entries built
                // for fields and buttons.
                PageContentData pcd = new PageContentData(pageSection
                        .getPageSectionId().toString(), pageSection
                        .getIdentityName(), "section");
                pageContent.add(pcd);
            }
            // sort by section name
            Collections.sort(pageContent, new Comparator() {
                // Same comparison as for fields: null names count as equal to any name, and the
                // order is case-sensitive.
                public int compare(Object element1, Object element2) {

                    String fieldSectionName1 = ((PageContentData) element1)
                            .getName();
                    String fieldSectionName2 = ((PageContentData) element2)
                            .getName();
                    if (fieldSectionName1 == null || fieldSectionName2 == null)
                        return 0;
                    return fieldSectionName1.compareTo(fieldSectionName2);
                }
            });

            return pageContent;
        } else {
            // Null when the page has no sections.
            pageContent = null;
        }
        return pageContent;

    }

    /**
     * Maps each section id string of the page to its identity name; these keys match the section
     * client names stored on rule actions.
     */
    public Map getSectionIdMapping(String pageId) {

        Map mapping = new HashMap();
        IPageService ip = new PageServiceImpl();
        Page page = ip.findPage(new Long(pageId).longValue());

        // The page must exist, as in findSectionContentByPageId.
        Set<PageSection> sPageSection = page.getPageSections();
        if (sPageSection != null && sPageSection.size() > 0) {
            Iterator iPageSection = sPageSection.iterator();
            while (iPageSection.hasNext()) {
                PageSection pageSection = (PageSection) iPageSection.next();
                String sectionId = pageSection.getPageSectionId().toString();
                String sectionName = pageSection.getIdentityName();
                mapping.put(sectionId, sectionName);
            }
            return mapping;
        } else {
            // Null when the page has no sections, which makes getPageRuleDataByPageId throw on its
            // first action.
            mapping = null;
        }
        return mapping;

    }

    /**
     * Builds one entry per field input with the field id, display name and broad type, sorted by
     * display name, for a field picker that needs to know how to edit each value.
     */
    public List<PageContentFieldData> findFieldContentWithTypeByPageId(
            String pageId) {

        IPageSectionService iPageSectionService = new PageSectionServiceImpl();
        IPageDataModelService pageDataModelService = new PageDataModelServiceImpl();

        List<PageContentFieldData> pageContentFieldDatas = new ArrayList<PageContentFieldData>();

        List<FieldsSectionInput> sFieldSectionInputs = iPageSectionService
                .getAllFieldsSectionInputsOfPage(pageId);
        if (sFieldSectionInputs != null && sFieldSectionInputs.size() > 0) {
            Iterator iPdf = sFieldSectionInputs.iterator();
            while (iPdf.hasNext()) {
                FieldsSectionInput psi = (FieldsSectionInput) iPdf.next();
                String fieldId = psi.getFieldId().toString();

                PageDatamodelField field = pageDataModelService
                        .getPageDatamodelField(Long.valueOf(fieldId));

                String fieldDisplayName = field.getFieldDisplayName();
                Long fieldType = field.getBusinessFieldType();
                String sfieldType = null;
                // Same type table as in getFieldTypeMapping; an unlisted code gives a null type in
                // the entry.
                switch (fieldType.intValue()) {

                case 1: // UIIntegerField -- integer
                    sfieldType = "text";
                    break;
                case 2: // UILongDecField -- decimal
                    sfieldType = "text";
                    break;
                case 31:// UIPartyNameField --party name
                    sfieldType = "code";
                    break;
                case 3: // UICodeCheckBoxField -- code checkbox
                    sfieldType = "check";
                    break;
                case 4: // UICurrencyField -- monetary
                    sfieldType = "number";
                    break;
                case 5: // UIYMDField -- ==Date
                    sfieldType = "date";
                    break;
                case 6: // UIDateField -- range date
                    sfieldType = "date";
                    break;
                case 7:
                    sfieldType = "date";
                    break;
                case 8:
                    sfieldType = "date";
                    break;
                case 9: // UILongStringField -- long text
                    sfieldType = "text";
                    break;
                case 10: // UIShortStringField -- short text
                    sfieldType = "text";
                    break;
                case 11:// UIFloatNumberField -- float number
                    sfieldType = "number";
                    break;
                case 12:// UIDoubleNumberField -- double number
                    sfieldType = "number";
                    break;
                case 13: // UIEmailField -- email
                    sfieldType = "text";
                    break;
                case 14:// UIClientNameField -- Name
                    sfieldType = "text";
                    break;
                case 15:// UIIDField -- ID
                    sfieldType = "text";
                    break;
                case 16:// UIPhoneField -- phone number
                    sfieldType = "text";
                    break;
                case 17:// UICodeListDropdownField -- Dropdown
                    sfieldType = "code";
                    break;
                case 18:// UIPwdField -- password
                    sfieldType = "text";
                    break;
                case 19:// UITextArea -- textarea
                    sfieldType = "text";
                    break;
                case 20: // UICodeResCheckBoxesField -- code checkboxes
                    sfieldType = "code";
                    break;
                case 21:// UIInvisibleIntegerField -- invisible integer
                    sfieldType = "number";
                    break;
                case 22: // UIInvisibleLongDecField -- invisible long dec
                    sfieldType = "number";
                    break;
                case 26: // UICodeCheckBoxesField -- code checkboxes
                    sfieldType = "code";
                    break;
                case 27: // UICodeRadiosField -- code radios
                    sfieldType = "code";
                    break;
                case 23:// UISSNField -- SSN
                    sfieldType = "text";
                    break;
                case 24:// UIJointFiledNameField -- Joint Filed Name
                    sfieldType = "text";
                    break;
                case 25: // UIGenderField -- gender
                    sfieldType = "text";
                    break;
                case 28:// UINotEditedTextField -- not edited text
                    sfieldType = "text";
                    break;
                case 29: // UIRegExTextField -- regular expression text
                    sfieldType = "text";
                    break;
                case 30: // UILargeIntegerField -- large integer
                    sfieldType = "number";
                    break;
                }
                // The entry holds the field id, display name and type in that order; the type
                // comes from the switch above.
                PageContentFieldData pcfd = new PageContentFieldData(fieldId,
                        fieldDisplayName, sfieldType);

                pageContentFieldDatas.add(pcfd);
            }

            // sort by name
            Collections.sort(pageContentFieldDatas, new Comparator() {
                // Null names compare equal to any name, and the order is case-sensitive, as in the
                // other lists.
                public int compare(Object element1, Object element2) {

                    String fieldSectionName1 = ((PageContentFieldData) element1)
                            .getName();
                    String fieldSectionName2 = ((PageContentFieldData) element2)
                            .getName();
                    if (fieldSectionName1 == null || fieldSectionName2 == null)
                        return 0;
                    return fieldSectionName1.compareTo(fieldSectionName2);
                }
            });

            return pageContentFieldDatas;

        } else {
            // Null when the page has no field inputs, as in findFieldContentByPageId.
            pageContentFieldDatas = null;
        }
        return pageContentFieldDatas;

    }

}
