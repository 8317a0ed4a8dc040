/*
 * Rule that compares two strings after installer variables in them are substituted, using one of
 * the string tests in VariableManager. resolveAnswer maps the operation text through
 * VariableManager.supportedOperations to a single character and dispatches on it. checkSelf calls
 * resolveAnswer only outside design time. An operand still holding the empty string it starts with
 * makes the rule false and prints a hint to stderr.
 */
package com.zerog.ia.installer.rules;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Rule;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.util.IAResourceBundle;

import java.beans.Beans;
import java.util.Hashtable;

import unnamed.FeatureFlags;

public class CompareVariable extends Rule {
    public String operandOne;
    public String operandTwo;
    public String operation;
    public static final String DESCRIPTION;
    private static VariableFacade variableFacade;
    public static final String GENERIC_RULE_DISP_STRING = "CIAV";
    
    /**
     * Defaults to the = operation with both operands empty, and gives the rule a fresh id.
     */
    public CompareVariable() {
        this.operandOne = "";
        this.operandTwo = "";
        this.operation = "=";
        this.generateAndSetRuleId();
    }
    
    public void setOperandOne(final String operandOne) {
        this.operandOne = operandOne;
    }
    
    public void setOperandTwo(final String operandTwo) {
        this.operandTwo = operandTwo;
    }
    
    public void setOperands(final String operandOne, final String operandTwo) {
        this.setOperandOne(operandOne);
        this.setOperandTwo(operandTwo);
    }
    
    public void setOperation(final String operation) {
        this.operation = operation;
    }
    
    public String getOperandOne() {
        return this.operandOne;
    }
    
    public String getOperandTwo() {
        return this.operandTwo;
    }
    
    public String getOperation() {
        return this.operation;
    }
    
    public boolean resolveAnswer() {
        final VariableManager instance = VariableManager.getInstance();
        // The operation must be a key of supportedOperations: a missing key gives a null c, and
        // unboxing it in the switch below throws NullPointerException. This lookup runs before the
        // operand check, so that holds even for empty operands.
        final Character c = (Character) VariableManager.supportedOperations.get(this.operation);
        boolean result;
        if (this.getOperandOne() != "" && this.getOperandTwo() != "") {
            final String substitute = CompareVariable.variableFacade.substitute(this.getOperandOne());
            final String substitute2 = CompareVariable.variableFacade.substitute(this.getOperandTwo());
            // Each character selects one VariableManager test on the substituted strings; d is the
            // negation of c, and a character with no case here makes the rule false.
            switch (c) {
                case '=': {
                    result = instance.areEqual(substitute, substitute2);
                    break;
                }
                case '!': {
                    result = instance.areNotEqual(substitute, substitute2);
                    break;
                }
                case 'a': {
                    result = instance.areEqualIgnoresCase(substitute, substitute2);
                    break;
                }
                case 'd': {
                    result = !instance.subString(substitute, substitute2);
                    break;
                }
                case 'c': {
                    result = instance.subString(substitute, substitute2);
                    break;
                }
                case 'b': {
                    result = instance.beginsWith(substitute, substitute2);
                    break;
                }
                case 'e': {
                    result = instance.endsWith(substitute, substitute2);
                    break;
                }
                default: {
                    result = false;
                    break;
                }
            }
        }
        else {
            result = false;
            System.err.println("CompareVariable: You must set the operands before requesting an answer.");
            System.err.println(" Try using $EMPTY_STRING$ or $VARIABLE_NOT_SET$ in your rule.");
        }
        return result;
    }
    
    @Override
    public String getVisualNameSelf() {
        return CompareVariable.DESCRIPTION;
    }
    
    @Override
    public boolean checkSelf(final Hashtable hashtable) {
        // At design time the rule passes without evaluating its operands; the hashtable argument
        // is not consulted either way.
        if (!Beans.isDesignTime()) {
            return this.resolveAnswer();
        }
        return true;
    }
    
    public static boolean canBeDisplayed() {
        return FeatureFlags.hasFlags(FeatureFlags.flagBit19);
    }
    
    @Override
    public boolean hasInstallPermissions() {
        return FeatureFlags.hasFlags(FeatureFlags.flagBit19);
    }
    
    public static boolean isCompatibleWith(final InstallPiece installPiece) {
        return true;
    }
    
    public static String[] getSerializableProperties() {
        return new String[] { "operation", "operandOne", "operandTwo", "ruleId", "expressionID" };
    }
    
    @Override
    public String[] getExternalizedProperties() {
        // Only the two operands are listed here, while getSerializableProperties also carries
        // operation, ruleId and expressionID.
        return new String[] { "operandOne", "operandTwo" };
    }
    
    @Override
    public String getGenericDisplayString() {
        return "CIAV";
    }
    
    static {
        // Runs once when the class loads: reads the localized name, caches the variable facade,
        // then registers the class under that name.
        DESCRIPTION = IAResourceBundle.getValue("Designer.Rule.CompareVariable.visualName");
        CompareVariable.variableFacade = VariableFacade.getInstance();
        ClassInfoManager.register(CompareVariable.class, CompareVariable.DESCRIPTION, null);
    }
}
