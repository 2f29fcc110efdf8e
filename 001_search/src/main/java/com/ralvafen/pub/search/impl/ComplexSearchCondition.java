/*
 * Builds a tree of boolean search conditions: each node joins its child expressions with one
 * junction, and each child is either a simple field expression or a nested node. Callers start
 * from createNewInstance, which always gives an AND node. The only way to get an OR node is
 * addORExpressionGroup, which wraps its arguments in a new OR node added as one child. The typed
 * add helpers drop null, blank or empty values instead of adding a condition, so optional input
 * can be passed straight through. The comparison helpers all map onto BetweenExpression, where a
 * null bound leaves that side open.
 */
package com.ralvafen.pub.search.impl;

import com.ralvafen.pub.search.api.criteria.BetweenExpression;
import com.ralvafen.pub.search.api.criteria.BoolExpression;
import com.ralvafen.pub.search.api.criteria.EqualExpression;
import com.ralvafen.pub.search.api.criteria.InExpression;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.util.Assert;

/**
 * 组合条件类型
 */
public class ComplexSearchCondition implements BoolExpression {

    private static final long serialVersionUID = 1L;

    /** 操作关键字，仅支持AND和OR */
    private Junction junctionOperator = Junction.AND;

    /** 由下一级条件组成的集合，下一级条件可能是另外一个组合条件实例，也可能是简单条件实例 */
    private List<BoolExpression> expressions = new ArrayList<BoolExpression>();

    /**
     * Constructor
     * 
     * @param junctionOperator
     *            操作关键字(AND OR)
     */
    private ComplexSearchCondition(Junction junctionOperator) {
        // Private, so outside code gets AND nodes from createNewInstance; OR nodes are made only
        // inside addORExpressionGroup.
        this.junctionOperator = junctionOperator;
    }

    /**
     * 工厂方法，用于创建 {@link ComplexSearchCondition} 实例.
     * 
     * @return 创建的实例
     */
    public static ComplexSearchCondition createNewInstance() {
        return new ComplexSearchCondition(Junction.AND);
    }

    /**
     * 添加一个条件表达式
     * 
     * @param exp
     *            表达式
     */
    public void addExpression(BoolExpression exp) {
        // Stores the reference as given with no null check, so later changes to an added condition
        // show up in this tree.
        expressions.add(exp);
    }

    /**
     * 将一个表达式列表添加到组合条件中
     * 
     * @param expressions
     *            表达式列表
     */
    public void addExpressionList(List<BoolExpression> expressions) {
        // A null or empty list adds nothing; otherwise the items are appended in list order.
        if (CollectionUtils.isNotEmpty(expressions)) {
            for (BoolExpression exp : expressions) {
                this.addExpression(exp);
            }
        }
    }

    /**
     * 添加一个等于条件
     * 
     * @param fieldName
     *            字段名
     * @param value
     *            查询值
     */
    public void addEQ(String fieldName, String value) {
        // A null, empty or whitespace-only value adds nothing; the false flag marks a non-exact
        // match, unlike addEQExact.
        if (!StringUtils.isBlank(value)) {
            addExpression(new EqualExpression(fieldName, value, false));
        }
    }

    /**
     * 添加一个等于条件，用于精确查询单词
     * 
     * @param fieldName
     *            字段名
     * @param value
     *            查询值
     */
    public void addEQExact(String fieldName, String value) {
        // The check runs before the blank test, so an exact match on a field named text, in any
        // letter case, throws IllegalArgumentException even when the value is blank.
        Assert.isTrue(!("text".equalsIgnoreCase(fieldName)), "Exact search on text field is not allowed!");
        if (!StringUtils.isBlank(value)) {
            addExpression(new EqualExpression(fieldName, value, true));
        }
    }

    /**
     * 添加一个等于条件
     * 
     * @param fieldName
     *            字段名
     * @param value
     *            查询值
     */
    public void addEQ(String fieldName, Number value) {
        // Number and Date equality use the two-argument EqualExpression constructor, and only a
        // null value is skipped.
        if (value != null) {
            addExpression(new EqualExpression(fieldName, value));
        }
    }

    /**
     * 添加一个等于条件
     * 
     * @param fieldName
     *            字段名
     * @param value
     *            查询值
     */
    public void addEQ(String fieldName, Date value) {
        if (value != null) {
            addExpression(new EqualExpression(fieldName, value));
        }
    }

    /**
     * 添加一个大于条件的表达式
     * 
     * @param fieldName
     *            字段名
     * @param value
     *            查询值
     */
    public void addGT(String fieldName, Number value) {
        if (value != null) {
            // A strict lower bound: addGT("age", 18) adds BetweenExpression(age, 18, null, false),
            // with an open upper end and 18 itself excluded.
            addExpression(new BetweenExpression(fieldName, value, null, false));
        }
    }

    /**
     * 添加一个大于条件
     * 
     * @param fieldName
     *            字段名
     * @param value
     *            查询值
     */
    public void addGT(String fieldName, Date value) {
        if (value != null) {
            addExpression(new BetweenExpression(fieldName, value, null, false));
        }
    }

    /**
     * 添加一个between范围条件
     * 
     * @param fieldName
     *            字段名
     * @param lowerBound
     *            lowerBound过滤下限
     * @param upperBound
     *            过滤上限
     * @param includeBound
     *            是否包含边界
     */
    public void addBetween(String fieldName, Number lowerBound, Number upperBound, boolean includeBound) {
        // Adds nothing only when both bounds are null. With one null bound it acts like the
        // one-sided helpers, e.g. addBetween(f, null, 10, true) equals addLE(f, 10). The single
        // includeBound flag applies to both ends.
        if (lowerBound != null || upperBound != null) {
            addExpression(new BetweenExpression(fieldName, lowerBound, upperBound, includeBound));
        }
    }

    /**
     * 添加一个between范围条件
     * 
     * @param fieldName
     *            字段名
     * @param lowerBound
     *            lowerBound过滤下限
     * @param upperBound
     *            过滤上限
     * @param includeBound
     *            是否包含边界
     */
    public void addBetween(String fieldName, Date lowerBound, Date upperBound, boolean includeBound) {
        if (lowerBound != null || upperBound != null) {
            addExpression(new BetweenExpression(fieldName, lowerBound, upperBound, includeBound));
        }
    }

    /**
     * 添加一个大于等于条件
     * 
     * @param fieldName
     *            字段名
     * @param value
     *            查询值
     */
    public void addGE(String fieldName, Number value) {
        if (value != null) {
            // Same as addGT but with includeBound true, so the lower value itself matches.
            addExpression(new BetweenExpression(fieldName, value, null, true));
        }
    }

    /**
     * 添加一个大于等于条件
     * 
     * @param fieldName
     *            字段名
     * @param value
     *            查询值
     */
    public void addGE(String fieldName, Date value) {
        if (value != null) {
            addExpression(new BetweenExpression(fieldName, value, null, true));
        }
    }

    /**
     * 添加一个小于条件
     * 
     * @param fieldName
     *            字段名
     * @param value
     *            查询值
     */
    public void addLT(String fieldName, Number value) {
        if (value != null) {
            // Upper bound only and excluded: addLT("age", 65) adds BetweenExpression(age, null,
            // 65, false).
            addExpression(new BetweenExpression(fieldName, null, value, false));
        }
    }

    /**
     * 添加一个小于条件
     * 
     * @param fieldName
     *            字段名
     * @param value
     *            查询值
     */
    public void addLT(String fieldName, Date value) {
        if (value != null) {
            addExpression(new BetweenExpression(fieldName, null, value, false));
        }
    }

    /**
     * 添加一个小于等于条件
     * 
     * @param fieldName
     *            字段名
     * @param value
     *            查询值
     */
    public void addLE(String fieldName, Number value) {
        if (value != null) {
            // Upper bound only, with the bound value included.
            addExpression(new BetweenExpression(fieldName, null, value, true));
        }
    }

    /**
     * 添加一个小于等于条件
     * 
     * @param fieldName
     *            字段名
     * @param value
     *            查询值
     */
    public void addLE(String fieldName, Date value) {
        if (value != null) {
            addExpression(new BetweenExpression(fieldName, null, value, true));
        }
    }

    /**
     * 添加IN条件
     * 
     * @param fieldName
     *            字段名
     * @param value
     *            String类型的查询值
     */
    public void addIN(String fieldName, String... value) {
        // ArrayUtils.isEmpty treats a null array and a zero-length array alike, so neither adds a
        // condition.
        if (!ArrayUtils.isEmpty(value)) {
            addExpression(new InExpression(fieldName, value));
        }
    }

    /**
     * 添加IN条件
     * 
     * @param fieldName
     *            字段名
     * @param value
     *            Number类型的查询值
     */
    public void addIN(String fieldName, Number... value) {
        if (!ArrayUtils.isEmpty(value)) {
            addExpression(new InExpression(fieldName, value));
        }
    }

    /**
     * 添加一个IN条件
     * 
     * @param fieldName
     *            字段名
     * @param value
     *            Date类型的查询值
     */
    public void addIN(String fieldName, Date... value) {
        if (!ArrayUtils.isEmpty(value)) {
            addExpression(new InExpression(fieldName, value));
        }
    }

    /**
     * 添加IN条件
     * 
     * @param fieldName
     *            字段名
     * @param value
     *            查询值列表
     */
    @SuppressWarnings("rawtypes")
    public void addIN(String fieldName, List value) {
        // Raw list: a null or empty list adds nothing, and the element type is passed through
        // unchecked.
        if (!CollectionUtils.isEmpty(value)) {
            addExpression(new InExpression(fieldName, value));
        }
    }

    /**
     * 添加一个OR查询
     * 
     * @param conditions
     *            sub-LogicalExpression.
     */
    public void addORExpressionGroup(ComplexSearchCondition... conditions) {
        // Requires a non-null array of at least two conditions, or throws
        // IllegalArgumentException. Each argument becomes one child of a new OR node, which is
        // added here as a single child. So on an AND root that already holds x, passing b and c
        // yields x AND ((b) OR (c)) in toString.
        Assert.notEmpty(conditions, "conditions in OR expression can't be empty.");
        Assert.isTrue(conditions.length >= 2, "at least two conditions required in OR expression.");
        ComplexSearchCondition orExpressionGroup = new ComplexSearchCondition(Junction.OR);
        for (ComplexSearchCondition cond : conditions) {
            orExpressionGroup.addExpression(cond);
        }
        this.addExpression(orExpressionGroup);
    }

    /**
     * 添加一个组合条件
     * 
     * @param condition
     *            组合表达式
     */
    public void addComplexSearchExpression(ComplexSearchCondition condition) {
        // Nests the given node as one child and keeps its own junction, so an AND node added under
        // an AND root still prints in parentheses.
        addExpression(condition);
    }

    /**
     * 返回操作关键字，仅支持AND和OR
     * 
     * @return
     */
    public Junction getJunctionOperator() {
        return junctionOperator;
    }

    /**
     * 下一级条件组成的集合，下一级条件可能是另外一个组合条件实例，也可能是简单条件实例
     */
    public List<BoolExpression> getExpressions() {
        // Returns the internal list itself, not a copy, so changes made through it alter this
        // condition.
        return expressions;
    }

    /**
     * 是否为空，即没有查询条件
     */
    public boolean isEmpty() {
        // Counts direct children only, so a node whose only child is an empty nested condition is
        // not empty.
        if (expressions.size() == 0) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        // Joins the children's own strings with the junction name padded by spaces and wraps
        // nested nodes in parentheses. For example, simple children x and y under OR give "x OR
        // y", and a node with no children gives an empty string.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < expressions.size(); i++) {
            BoolExpression exp = expressions.get(i);
            if (i > 0) {
                sb.append(" " + junctionOperator + " ");
            }

            String s = exp.toString();
            if (exp instanceof ComplexSearchCondition) {
                sb.append("(" + s + ")");
            } else {
                sb.append(s);
            }
        }
        return sb.toString();
    }
}
