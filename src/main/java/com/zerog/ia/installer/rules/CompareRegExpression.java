/*
 * Rule that passes when the first operand, after variable substitution, contains a match for the
 * substituted second operand read as a Java regular expression. Setting positive to false flips
 * that outcome. It inherits the operands and setters of CompareVariable, but the result depends
 * only on the operands and positive, not on the operation string. An invalid pattern is logged to
 * the status log and makes the rule false.
 */
package com.zerog.ia.installer.rules;

import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.IAStatusLog;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.util.IAResourceBundle;

import java.util.regex.Pattern;

import unnamed.FeatureFlags;

public class CompareRegExpression extends CompareVariable {
    /**
     * True by default; false makes resolveAnswer return the negated match.
     */
    private boolean positive;
    public static final String DESCRIPTION;
    private static VariableFacade variableFacade5;
    public static final String GENERIC_RULE_DISP_STRING = "MRE";
    public static final String COMPILE_ERROR_DESCRIPTION = "Match Regular Expression Failed: Invalid regular expression";
    
    public CompareRegExpression() {
        this.positive = true;
    }
    
    @Override
    public String getGenericDisplayString() {
        return "MRE";
    }
    
    @Override
    public String getVisualNameSelf() {
        return CompareRegExpression.DESCRIPTION;
    }
    
    @Override
    public boolean resolveAnswer() {
        VariableManager.getInstance();
        final Character c = (Character) VariableManager.supportedOperations.get(this.operation);
        boolean match;
        if (this.getOperandOne() != "" && this.getOperandTwo() != "") {
            final String substitute = CompareRegExpression.variableFacade5.substitute(this.getOperandOne());
            final String substitute2 = CompareRegExpression.variableFacade5.substitute(this.getOperandTwo());
            try {
                // find searches for the pattern anywhere in the text, so operand one abc123 with
                // pattern [0-9]+ gives true even though the whole string is not digits; anchor the
                // pattern with ^ and $ to require a full match.
                match = Pattern.compile(substitute2).matcher(substitute).find();
                if (!this.positive) {
                    match = !match;
                }
            }
            catch (Exception ex) {
                // An invalid pattern gives false even when positive is false, because the negation
                // above is never reached.
                match = false;
                final IAStatus status = new IAStatus(this.getVisualParent(), "Match Regular Expression Failed: Invalid regular expression: " + substitute2, 98);
                IAStatusLog.getInstance().addStatus(status);
            }
        }
        else {
            match = false;
            System.err.println("CompareVariable: You must set the operands before requesting an answer.");
            System.err.println(" Try using $EMPTY_STRING$ or $VARIABLE_NOT_SET$ in your rule.");
        }
        return match;
    }
    
    public void setPositive(final boolean positive) {
        this.positive = positive;
    }
    
    public boolean getPositive() {
        return this.positive;
    }
    
    public static String[] getSerializableProperties() {
        // Unlike the parent's list, positive is included alongside operation, operands and ids.
        return new String[] { "positive", "operation", "operandOne", "operandTwo", "ruleId", "expressionID" };
    }
    
    @Override
    public String[] getExternalizedProperties() {
        return new String[] { "operandOne", "operandTwo" };
    }
    
    public static boolean canBeDisplayed() {
        return FeatureFlags.hasFlags(FeatureFlags.flagBit34);
    }
    
    @Override
    public boolean hasInstallPermissions() {
        return FeatureFlags.hasFlags(FeatureFlags.flagBit34);
    }
    
    static {
        // Runs once when the class loads: reads the localized name, caches the variable facade,
        // then registers the class under that name.
        DESCRIPTION = IAResourceBundle.getValue("Designer.Rule.CompareRegExpression.visualName");
        CompareRegExpression.variableFacade5 = VariableFacade.getInstance();
        ClassInfoManager.register(CompareRegExpression.class, CompareRegExpression.DESCRIPTION, null);
    }
}
