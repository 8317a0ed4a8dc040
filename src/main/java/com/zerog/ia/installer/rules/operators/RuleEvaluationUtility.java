/*
 * evaluateRulesExpressionForPieceAlone takes the piece's stored expression, or builds one with
 * defaultExpression, and hands it to the recursive-descent Parser together with the piece's rules
 * keyed by trimmed id. The Parser evaluates while it reads, calling checkSelf on each id it
 * reaches, but skips that call for operands that cannot change the result, so && and ||
 * short-circuit as in Java. validateRulesExpression reuses the same Parser to raise
 * RuleValidationException for bad syntax or unknown ids.
 */
package com.zerog.ia.installer.rules.operators;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Rule;
import com.zerog.ia.installer.rules.TagChk;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/*
 * Evaluates the rule expression of a piece: rule ids joined by "&&", "||", "!" and parentheses.
 * A piece with rules but no expression combines its (non-tag) rules with AND, or with OR when its
 * rules are not logically ANDed. No rules at all: true.
 */
public class RuleEvaluationUtility {

    public static boolean evaluateRulesExpressionForPieceAlone(InstallPiece piece, Hashtable hashtable)
            throws RuleValidationException, RuleOperationException {
        String expression = piece.getRuleExpression();
        if (expression == null || expression.trim().length() == 0) {
            expression = defaultExpression(piece, piece.getRulesVector());
        }
        // A built expression is empty when every rule is a tag rule or has no id, so such a piece
        // passes.
        if (expression.length() == 0) {
            return true;
        }
        // An id the piece does not have throws RuleValidationException instead of counting as
        // false.
        return new Parser(expression, rulesById(piece), hashtable).parse();
    }

    // true when the expression can be read and names only rules of the piece (checkRuleIds)
    public static boolean validateRulesExpression(InstallPiece piece, boolean checkRuleIds) throws RuleValidationException {
        String expression = piece.getRuleExpression();
        if (expression == null || expression.trim().length() == 0) {
            return true;
        }
        Parser parser = new Parser(expression, checkRuleIds ? rulesById(piece) : null, null);
        // With checkRuleIds the parser looks ids up and therefore runs their checkSelf with a null
        // environment; a RuntimeException there becomes a RuleOperationException and is dropped,
        // so only RuleValidationException escapes.
        try {
            parser.parse();
        } catch (RuleOperationException e) {
            // not evaluated while validating
        }
        return true;
    }

    // Gives rules without an id one, and the piece the expression joining its rules.
    public static void assignDefaultRuleExpressionForPiece(InstallPiece piece, Vector rules) {
        for (int i = 0; rules != null && i < rules.size(); i++) {
            Rule rule = (Rule) rules.elementAt(i);
            if (rule.getRuleId() == null || rule.getRuleId().trim().length() == 0) {
                rule.generateAndSetRuleId();
            }
        }
        // Once stored, this expression is used instead of getLogically_AND_Rules, because
        // evaluation falls back to defaultExpression only for a blank expression.
        piece.setRuleExpression(defaultExpression(piece, rules));
    }

    private static String defaultExpression(InstallPiece piece, Vector rules) {
        StringBuffer buffer = new StringBuffer();
        // Example: rules A, a tag rule and B, with AND set, give "A && B"; with OR set they give
        // "A || B".
        String operator = piece.getLogically_AND_Rules() ? " && " : " || ";
        for (int i = 0; rules != null && i < rules.size(); i++) {
            Rule rule = (Rule) rules.elementAt(i);
            if (rule instanceof TagChk || rule.getRuleId() == null || rule.getRuleId().trim().length() == 0) {
                continue;
            }
            if (buffer.length() > 0) {
                buffer.append(operator);
            }
            buffer.append(rule.getRuleId().trim());
        }
        return buffer.toString();
    }

    private static Hashtable rulesById(InstallPiece piece) {
        Hashtable rules = new Hashtable();
        Enumeration e = piece.getRules();
        while (e != null && e.hasMoreElements()) {
            Rule rule = (Rule) e.nextElement();
            if (rule != null && rule.getRuleId() != null) {
                // Keys are trimmed to match the trimmed ids defaultExpression writes; a later rule
                // with the same id replaces the earlier one.
                rules.put(rule.getRuleId().trim(), rule);
            }
        }
        return rules;
    }

    /*
     * or := and ("||" and)* ; and := unary ("&&" unary)* ; unary := "!" unary | "(" or ")" | ruleId.
     * With no rule table (validation only) ids are not looked up and nothing is evaluated.
     */
    private static class Parser {
        private String text;
        /**
         * Index of the next unread character; every parse step advances it, and parse requires it
         * to reach the end.
         */
        private int pos = 0;
        private Hashtable rules;
        private Hashtable hashtable;

        Parser(String text, Hashtable rules, Hashtable hashtable) {
            this.text = text;
            this.rules = rules;
            this.hashtable = hashtable;
        }

        boolean parse() throws RuleValidationException, RuleOperationException {
            boolean result = parseOr(true);
            skipBlanks();
            // Example: "A B" stops parseOr at the blank after A, so the leftover "B" is reported
            // here.
            if (this.pos < this.text.length()) {
                throw new RuleValidationException("Unexpected \"" + this.text.substring(this.pos) + "\" in rule expression: " + this.text);
            }
            return result;
        }

        private boolean parseOr(boolean evaluate) throws RuleValidationException, RuleOperationException {
            boolean result = parseAnd(evaluate);
            while (accept("||")) {
                // The right side is still parsed so that syntax errors and unknown ids are caught,
                // but once the left side is true its rules are not run.
                boolean right = parseAnd(evaluate && !result);
                result = result || right;
            }
            return result;
        }

        private boolean parseAnd(boolean evaluate) throws RuleValidationException, RuleOperationException {
            boolean result = parseUnary(evaluate);
            while (accept("&&")) {
                // Likewise, once the left side is false the right side is read without running its
                // rules.
                boolean right = parseUnary(evaluate && result);
                result = result && right;
            }
            return result;
        }

        private boolean parseUnary(boolean evaluate) throws RuleValidationException, RuleOperationException {
            if (accept("!")) {
                // Negating an operand that was not evaluated flips its placeholder false, but the
                // enclosing operator has already settled the result, so the value is ignored.
                return !parseUnary(evaluate);
            }
            if (accept("(")) {
                boolean result = parseOr(evaluate);
                if (!accept(")")) {
                    throw new RuleValidationException("Missing \")\" in rule expression: " + this.text);
                }
                return result;
            }
            skipBlanks();
            int start = this.pos;
            // An id runs up to whitespace or any of & | ! ( ), so "rule-1.a" is one id. In "A & B"
            // the single '&' ends A, and parse then rejects the leftover "& B".
            while (this.pos < this.text.length() && "&|!() \t\r\n".indexOf(this.text.charAt(this.pos)) < 0) {
                this.pos++;
            }
            if (start == this.pos) {
                throw new RuleValidationException("Missing rule id in rule expression: " + this.text);
            }
            String id = this.text.substring(start, this.pos);
            if (this.rules == null) {
                // With no rule table every id counts as true, so only the syntax is checked.
                return true;
            }
            Rule rule = (Rule) this.rules.get(id);
            if (rule == null) {
                throw new RuleValidationException("Unknown rule id \"" + id + "\" in rule expression: " + this.text);
            }
            if (!evaluate) {
                // The id has already been checked as known; only the checkSelf call is skipped.
                return false;
            }
            try {
                return rule.checkSelf(this.hashtable);
            } catch (RuntimeException e) {
                // A runtime failure inside a rule is wrapped with the rule id so the caller can
                // tell which rule broke.
                throw new RuleOperationException("Rule " + id + " failed: " + e, e);
            }
        }

        private boolean accept(String token) {
            skipBlanks();
            // Operators are matched literally at the current position, so a lone "|" is never
            // accepted as an operator.
            if (this.text.startsWith(token, this.pos)) {
                this.pos += token.length();
                return true;
            }
            return false;
        }

        private void skipBlanks() {
            while (this.pos < this.text.length() && Character.isWhitespace(this.text.charAt(this.pos))) {
                this.pos++;
            }
        }
    }
}
