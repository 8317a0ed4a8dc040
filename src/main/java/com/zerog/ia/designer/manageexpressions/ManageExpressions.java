/*
 * Keeps the process-wide list of saved expressions behind a lazily created singleton. Each
 * expression is added once, in order, and can be found by identity, by name or by id.
 */
package com.zerog.ia.designer.manageexpressions;

import java.util.Vector;

/**
 * The saved rule expressions of the designer, that the rules dialog offers beside the rules.
 */
public class ManageExpressions {
    private static ManageExpressions instance;

    /**
     * getAllExpressions hands out this live Vector, so callers can change it without going through
     * the duplicate check in addExpression.
     */
    private final Vector<Expression> expressions = new Vector<Expression>();

    public static synchronized ManageExpressions getInstance() {
        if (instance == null) {
            instance = new ManageExpressions();
        }
        return instance;
    }

    public Vector<Expression> getAllExpressions() {
        return expressions;
    }

    public boolean isExpressionExist(Expression expression) {
        return expressions.contains(expression);
    }

    public void addExpression(Expression expression) {
        if (!expressions.contains(expression)) {
            expressions.addElement(expression);
        }
    }

    public boolean removeExpression(Expression expression) {
        return expressions.removeElement(expression);
    }

    public void removeAllExpression() {
        expressions.removeAllElements();
    }

    // True when another saved expression has the same name.
    public boolean hasDuplicateExpressionName(Expression expression) {
        for (Expression other : expressions) {
            // The identity test keeps an expression from clashing with itself. Names compare
            // without case, so "Linux" and "LINUX" clash.
            if (other != expression && other.getExpressionName().equalsIgnoreCase(expression.getExpressionName())) {
                return true;
            }
        }
        return false;
    }

    public Expression getExpressionByID(String expressionID) {
        for (Expression expression : expressions) {
            // The match is exact and case-sensitive, unlike Expression.getRuleByID. Expressions
            // without an id are skipped, and the first match wins.
            if (expression.getExpressionID() != null && expression.getExpressionID().equals(expressionID)) {
                return expression;
            }
        }
        return null;
    }
}
