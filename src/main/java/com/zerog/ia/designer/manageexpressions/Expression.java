/*
 * Holds one saved expression: its name, its text and an ordered list of distinct rules, plus an id
 * drawn from the clock that is unique within the process. The id stays null until
 * generateAndSetExpressionID is called. Lookups by rule id ignore surrounding spaces and case.
 */
package com.zerog.ia.designer.manageexpressions;

import com.zerog.ia.installer.Rule;

import java.util.ArrayList;
import java.util.List;

/**
 * A saved rule expression of the designer: a name, the expression text over rule ids, and the rules
 * it is made of. Rules an expression puts on a piece carry its id (Rule.getExpressionID()).
 */
public class Expression {
    /**
     * The last clock value handed out, shared by all instances and guarded by the class lock.
     */
    private static long lastId = 0L;

    private String expressionID;
    private String expressionName = "";
    private String expression = "";
    private final List<Rule> rules = new ArrayList<Rule>();

    public void generateAndSetExpressionID() {
        synchronized (Expression.class) {
            long id = System.currentTimeMillis();
            // Keeps ids strictly increasing: if lastId is 1000 and the clock still reads 1000, the
            // id uses 1001; a later reading of 1500 is used as is.
            lastId = id > lastId ? id : lastId + 1;
            // Base 36 in upper case keeps the id short, e.g. 1001 gives "EXPRRT".
            expressionID = "EXPR" + Long.toString(lastId, 36).toUpperCase();
        }
    }

    public String getExpressionID() {
        return expressionID;
    }

    public String getExpressionName() {
        return expressionName;
    }

    public void setExpressionName(String expressionName) {
        this.expressionName = expressionName;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public List<Rule> getRules() {
        return rules;
    }

    /**
     * Returns the same live list as getRules, so a change made through either one shows in both.
     */
    public List<Rule> getAllRules() {
        return rules;
    }

    public boolean isRuleExists(Rule rule) {
        return rules.contains(rule);
    }

    public void addRuleToExpression(Rule rule) {
        // Duplicates by Rule.equals are ignored, so each rule keeps the place where it was first
        // added.
        if (!rules.contains(rule)) {
            rules.add(rule);
        }
    }

    public boolean removeRule(Rule rule) {
        return rules.remove(rule);
    }

    public Rule getRuleByID(String ruleId) {
        for (Rule rule : rules) {
            // The argument must not be null, because it is trimmed; rules with a null id are
            // skipped.
            if (rule.getRuleId() != null && rule.getRuleId().trim().equalsIgnoreCase(ruleId.trim())) {
                return rule;
            }
        }
        return null;
    }

    public String toString() {
        return expressionName;
    }
}
