/*
 * Implements the rule storage operations on the Hibernate session obtained from BaseDAO. Each
 * method calls getSession() and then does one of two things: it hands the entity to save, update,
 * delete or get, or it builds an HQL query, binds its single named parameter and returns
 * query.list().
 */
package com.ralvafen.pub.uic.rule.dao.impl;

import com.ralvafen.pub.uic.metadata.dao.impl.BaseDAO;
import com.ralvafen.pub.uic.rule.dao.IRuleDao;
import com.ralvafen.pub.uic.rule.model.Rule;
import com.ralvafen.pub.uic.rule.model.RuleAction;
import com.ralvafen.pub.uic.rule.model.RuleCondition;

import java.util.List;

import org.hibernate.Query;

public class RuleDaoImpl  extends BaseDAO implements IRuleDao {

    public void add(Rule theRule) {
       getSession().save(theRule);
    }

    /**
     * Maps to Session.update, which reattaches an instance that already has an identifier; new
     * objects go through add, which calls Session.save.
     */
    public void save(Rule theRule) {
        getSession().update(theRule);
    }

    public void delete(Rule theRule) {
        getSession().delete(theRule);
    }

    /**
     * Session.get returns null when no row has this id, so callers must check for null.
     */
    public Rule findRuleById(Long ruleId) {
        Rule instance = (Rule) getSession().get(
                Rule.class, ruleId);
        return instance;
    }

   	public List<Rule> findAllRules(){
		String hql = "from Rule as o";
		Query query = getSession().createQuery(hql);
		return query.list();
	}

	/**
	 * Prints how many rules findRulesByPageId returns for a fixed page id.
	 */
	public static void main(String[] args) throws Exception {
		IRuleDao dao = new RuleDaoImpl();
		List rules = dao.findRulesByPageId("366");
		System.out.println(rules.size());
	}

   	public List<Rule> findRulesByPageId(String pageId){
		// The not-null test keeps only rules linked to a page; r.page.pageId then matches that
		// page's id.
		String hql = "from Rule r where r.page is not null and r.page.pageId = :pageId";
        Query query = getSession().createQuery(hql);
        // The String id is parsed with new Long, so "366" binds as 366L, while null or non-numeric
        // input throws NumberFormatException before any query runs.
        query.setLong("pageId",	new Long(pageId));
		return query.list();
	}

    public void add(RuleAction theRuleAction) {
       getSession().save(theRuleAction);
    }

    public void save(RuleAction theRuleAction) {
        getSession().update(theRuleAction);
    }

    public void delete(RuleAction theRuleAction) {
        getSession().delete(theRuleAction);
    }

    public RuleAction findRuleActionById(Long ruleActionId) {
        RuleAction instance = (RuleAction) getSession().get(
                RuleAction.class, ruleActionId);
        return instance;
    }

	public List<RuleAction>findRuleActionsByRuleId(Long ruleId){
		String hql = "from RuleAction r where r.rule is not null and r.rule.ruleId =:ruleId";
	  Query query = getSession().createQuery(hql);
	  // setLong takes a primitive long, so a null ruleId is unboxed and throws
	  // NullPointerException.
	  query.setLong("ruleId", ruleId);
	  return query.list();
	}

   	public List<RuleAction> findAllRuleActions(){
		String hql = "from RuleAction as o";
		Query query = getSession().createQuery(hql);
		return query.list();
	}

    public void add(RuleCondition theRuleCondition) {
       getSession().save(theRuleCondition);
    }

    public void save(RuleCondition theRuleCondition) {
        getSession().update(theRuleCondition);
    }

    public void delete(RuleCondition theRuleCondition) {
        getSession().delete(theRuleCondition);
    }

    public RuleCondition findRuleConditionById(Long ruleConditionId) {
        RuleCondition instance = (RuleCondition) getSession().get(
                RuleCondition.class, ruleConditionId);
        return instance;
    }

	public List<RuleCondition>   findRuleConditionsByRuleId(Long ruleId){
		String hql = "from RuleCondition r where r.rule is not null and r.rule.ruleId =:ruleId";
		Query query = getSession().createQuery(hql);
    	// The same null ruleId unboxing rule as in findRuleActionsByRuleId applies here.
    	query.setLong("ruleId", ruleId);
    	return query.list();
	}
    /**
     * Returns every condition row with no paging or ordering.
     */
    public List<RuleCondition> findAllRuleConditions(){
		String hql = "from RuleCondition as o";
		Query query = getSession().createQuery(hql);
		return query.list();
    }

}
