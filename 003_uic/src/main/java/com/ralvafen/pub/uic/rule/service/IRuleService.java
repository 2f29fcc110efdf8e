/*
 * Declares the service contract for storing and looking up rules, their actions and their
 * conditions, each addressed by a Long id, with page-scoped queries keyed by a String page id. A
 * second group of read methods returns the view beans from the web package, which JSONDataUtils
 * turns into JSON strings for the page. The Rule, RuleAction and RuleCondition types here come
 * from the model package. They are distinct from the web-package beans of the same simple names,
 * which describe a page rule's JSON shape.
 */
package com.ralvafen.pub.uic.rule.service;

import com.ralvafen.pub.uic.rule.model.Rule;
import com.ralvafen.pub.uic.rule.model.RuleAction;
import com.ralvafen.pub.uic.rule.model.RuleCondition;
import com.ralvafen.pub.uic.rule.web.PageConditions;
import com.ralvafen.pub.uic.rule.web.PageContentData;
import com.ralvafen.pub.uic.rule.web.PageContentFieldData;
import com.ralvafen.pub.uic.rule.web.PageRuleConfig;
import com.ralvafen.pub.uic.rule.web.PageRuleConfigExt;

import java.util.List;
import java.util.Map;

public interface IRuleService {

	// #################### rule相关方法 ####################
	public void addRule(Rule rule);

	/**
	 * Sits beside addRule, and implementations decide how saving an existing rule differs from
	 * adding a new one.
	 */
	public void saveRule(Rule rule);

	public void deleteRule(Long ruleId);

	/**
	 * Page-scoped removal takes the same String page id that the page queries below use.
	 */
	public void deleteRulesByPageId(String pageId);

	public Rule findRule(Long ruleId);

	public List<Rule> findAllRules();

	public List<Rule> findRulesByPageId(String pageId);

	// #################### rule action相关方法 ####################
	public void addRuleAction(RuleAction ruleAction);

	public void saveRuleAction(RuleAction ruleAction);

	public void deleteRuleAction(Long ruleActionId);

	/**
	 * Removes the actions by their owning rule's Long id, while deleteRuleAction removes a single
	 * action by its own id.
	 */
	public void deleteRuleActionsByRuleId(Long ruleId);

	public RuleAction findRuleAction(Long ruleActionId);

	public List<RuleAction> findRuleActionsByRuleId(Long ruleId);

	public List<RuleAction> findAllRuleActions();

	// #################### rule condition相关方法 ####################
	public void addRuleCondition(RuleCondition ruleCondition);

	public void saveRuleCondition(RuleCondition ruleCondition);

	public void deleteRuleCondition(Long ruleConditionId);

	public void deleteRuleConditionsByRuleId(Long ruleId);

	public RuleCondition findRuleCondition(Long ruleConditionId);

	public List<RuleCondition> findRuleConditionsByRuleId(Long ruleId);

	public List<RuleCondition> findAllRuleConditions();

	/**
	 * The element type matches what JSONDataUtils.toJson accepts.
	 */
	public List<PageRuleConfig> findPageRuleByPageId(String pageId);

	/**
	 * Button, field and section content share the PageContentData type, and
	 * JSONDataUtils.toJsonResultSection merges the field and section lists.
	 */
	public List<PageContentData> findButtonContentByPageId(String pageid);

	public List<PageContentData> findFieldContentByPageId(String pageid);

	public List<PageContentData> findSectionContentByPageId(String pageid);

	/**
	 * Yields the element type that JSONDataUtils.toJsonFieldsData serializes.
	 */
	public List<PageContentFieldData> findFieldContentWithTypeByPageId(String pageid);

	/**
	 * Yields the element type that JSONDataUtils.toJsonValueCode serializes.
	 */
	public List<PageConditions> findPageRuleCodeListByPageId(String pageid);

	public List<PageRuleConfigExt> getPageRuleDataByPageId(String pageId);

	/**
	 * Returns a raw Map, so callers must cast both keys and values themselves.
	 */
	public Map getFieldIdMapping(String pageId);

	public Map getFieldTypeMapping(String pageId);

	public Map getSectionIdMapping(String pageId);

}
