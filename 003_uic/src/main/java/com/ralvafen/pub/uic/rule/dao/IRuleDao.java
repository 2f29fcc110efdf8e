/*
 * Declares storage operations for rules and their actions and conditions. Each of the three types
 * gets add, save, delete, lookup by id and list-all. Actions and conditions can also be listed by
 * their owning rule, and rules by page.
 */
package com.ralvafen.pub.uic.rule.dao;

import com.ralvafen.pub.uic.rule.model.Rule;
import com.ralvafen.pub.uic.rule.model.RuleAction;
import com.ralvafen.pub.uic.rule.model.RuleCondition;

import java.util.List;

public interface IRuleDao {
	void add(Rule theRule);
	void save(Rule theRule);
	void delete(Rule theRule);
	Rule findRuleById(Long ruleId);
	List<Rule> findAllRules();
	List<Rule> findRulesByPageId(String pageId);

	void add(RuleAction theRuleAction);
	void save(RuleAction theRuleAction);
	void delete(RuleAction theRuleAction);
	RuleAction findRuleActionById(Long ruleActionId);
	List<RuleAction> findRuleActionsByRuleId(Long ruleId);
	List<RuleAction> findAllRuleActions();

	void add(RuleCondition theRuleCondition);
	void save(RuleCondition theRuleCondition);
	void delete(RuleCondition theRuleCondition);
	RuleCondition findRuleConditionById(Long ruleConditionId);
	List<RuleCondition>  findRuleConditionsByRuleId(Long ruleId);
	List<RuleCondition> findAllRuleConditions();

}
