package com.zerog.ia.installer;

import java.util.Hashtable;

/**
 * A condition attached to an install piece. Rules are referred to by their rule id in the piece's
 * rule expression; a rule may also belong to an expression of the "manage expressions" designer.
 */
public abstract class Rule extends InstallPiece {
    /**
     * Shared by all rules, so ids stay distinct within the JVM even when two are made in the same
     * millisecond.
     */
    private static long lastGeneratedId = 0L;
    private String ruleId = "";
    private String expressionID = null;
    private boolean manageExprComponent = false;
    /**
     * Not serialized, so it is null until setContainer is called.
     */
    private transient InstallPiece container = null;

    public static String[] getSerializableProperties() {
        // Only these two are listed, so manageExprComponent and the container are not saved.
        return new String[]{"ruleId", "expressionID"};
    }

    public abstract boolean checkSelf(Hashtable hashtable);

    // The short code of the rule's kind shown in rule expressions of the designer.
    public abstract String getGenericDisplayString();

    public String getVisualNameSelf() {
        return getClassDescription();
    }

    public String getRuleId() {
        return this.ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    // Rule ids are single tokens of a rule expression (no blanks, no operators).
    public void generateAndSetRuleId() {
        setRuleId(nextRuleId());
    }

    /**
     * The id is the current time in milliseconds, raised above the last id when the clock hasn't
     * moved on, and written in upper-case base 36. For example, 1000 gives "IDRS".
     */
    private static synchronized String nextRuleId() {
        long id = System.currentTimeMillis();
        if (id <= lastGeneratedId) {
            id = lastGeneratedId + 1;
        }
        lastGeneratedId = id;
        return "ID" + Long.toString(id, 36).toUpperCase();
    }

    public String getExpressionID() {
        return this.expressionID;
    }

    public void setExpressionID(String expressionID) {
        this.expressionID = expressionID;
    }

    public boolean isManageExprComponent() {
        return this.manageExprComponent;
    }

    public void setManageExprComponent(boolean manageExprComponent) {
        this.manageExprComponent = manageExprComponent;
    }

    public InstallPiece getContainer() {
        return this.container;
    }

    public void setContainer(InstallPiece container) {
        this.container = container;
    }

    /**
     * Passing false does nothing; the dirty flags are never cleared here.
     */
    public void setDirty(boolean dirty) {
        if (dirty) {
            setDirtyFlags();
        }
    }
}
