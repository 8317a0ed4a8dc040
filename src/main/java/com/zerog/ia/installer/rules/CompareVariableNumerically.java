/*
 * Rule that compares two operands as numbers after variable substitution. resolveAnswer looks the
 * operation up in VariableManager.supportedNumericOperations, which yields one of six characters.
 * doComparisonNumerically dispatches on that character to a helper that parses both sides with
 * Double.parseDouble and applies one comparison. An operand that does not parse makes every
 * comparison false, not-equal included. checkSelf evaluates the rule only outside design time.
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

public class CompareVariableNumerically extends Rule {
    public String operandOne;
    public String operandTwo;
    public String operation;
    public static final String DESCRIPTION;
    private static VariableFacade variableFacade;
    public static final String GENERIC_RULE_DISP_STRING = "CIAVN";
    
    /**
     * Starts with the = operation and two empty operands; while an operand is still that empty
     * string, resolveAnswer returns false.
     */
    public CompareVariableNumerically() {
        this.operandOne = "";
        this.operandTwo = "";
        this.operation = "=";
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
        VariableManager.getInstance();
        // The operation must be a key of supportedNumericOperations; otherwise c is null and the
        // switch in doComparisonNumerically throws NullPointerException when unboxing it.
        final Character c = (Character) VariableManager.supportedNumericOperations.get(this.operation);
        boolean comparisonNumerically;
        if (this.getOperandOne() != "" && this.getOperandTwo() != "") {
            // Both operands go through variable substitution before parsing, so the numbers
            // compared come from the substituted text.
            comparisonNumerically = this.doComparisonNumerically(CompareVariableNumerically.variableFacade.substitute(this.getOperandOne()), CompareVariableNumerically.variableFacade.substitute(this.getOperandTwo()), c);
        }
        else {
            comparisonNumerically = false;
            System.err.println("CompareVariable: You must set the operands before requesting an answer.");
            System.err.println(" Try using $EMPTY_STRING$ or $VARIABLE_NOT_SET$ in your rule.");
        }
        return comparisonNumerically;
    }
    
    /**
     * Callable directly with an operation character; o and o2 are turned into text with toString,
     * so neither may be null.
     */
    public boolean doComparisonNumerically(final Object o, final Object o2, final Character c) {
        boolean result;
        // z is equal, y not equal, x less than, w less or equal, v greater than, u greater or
        // equal; any other character gives false.
        switch (c) {
            case 'z': {
                result = this.equalNumerically(o, o2);
                break;
            }
            case 'y': {
                result = this.notEqualNumerically(o, o2);
                break;
            }
            case 'x': {
                result = this.lessThan(o, o2);
                break;
            }
            case 'w': {
                result = this.lessOrEqual(o, o2);
                break;
            }
            case 'v': {
                result = this.greaterThan(o, o2);
                break;
            }
            case 'u': {
                result = this.greaterOrEqual(o, o2);
                break;
            }
            default: {
                result = false;
                break;
            }
        }
        return result;
    }
    
    @Override
    public String getVisualNameSelf() {
        return CompareVariableNumerically.DESCRIPTION;
    }
    
    @Override
    public boolean checkSelf(final Hashtable hashtable) {
        // At design time the rule passes without parsing anything.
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
        return new String[] { "operandOne", "operandTwo" };
    }
    
    private boolean equalNumerically(final Object obj, final Object s) {
        double parseDouble1 = 0.0;
        double parseDouble2 = 0.0;
        try {
            // Parsing follows Double.parseDouble: surrounding whitespace is trimmed and 1e3 parses
            // to the same value as 1000, but text such as 1,000 fails and the method returns
            // false.
            parseDouble1 = Double.parseDouble(obj.toString());
            parseDouble2 = Double.parseDouble(s.toString());
        }
        catch (NumberFormatException ex) {
            return false;
        }
        // The doubles are compared exactly: 0.10 and 0.1 are equal, because both parse to the same
        // double.
        return parseDouble1 == parseDouble2;
    }
    
    private boolean notEqualNumerically(final Object obj, final Object s) {
        double parseDouble1 = 0.0;
        double parseDouble2 = 0.0;
        try {
            parseDouble1 = Double.parseDouble(obj.toString());
            parseDouble2 = Double.parseDouble(s.toString());
        }
        catch (NumberFormatException ex) {
            // A non-number makes this false as well, so abc compared with 1 is neither equal nor
            // not equal.
            return false;
        }
        // NaN parses and is unequal to every value, itself included, so NaN against NaN is true
        // here and false in every other helper.
        return parseDouble1 != parseDouble2;
    }
    
    private boolean lessThan(final Object obj, final Object s) {
        double parseDouble1 = 0.0;
        double parseDouble2 = 0.0;
        try {
            parseDouble1 = Double.parseDouble(obj.toString());
            parseDouble2 = Double.parseDouble(s.toString());
        }
        catch (NumberFormatException ex) {
            return false;
        }
        // Numeric order differs from string order: 9.5 is less than 10 here, though the string 10
        // sorts before 9.5.
        return parseDouble1 < parseDouble2;
    }
    
    private boolean lessOrEqual(final Object obj, final Object s) {
        double parseDouble1 = 0.0;
        double parseDouble2 = 0.0;
        try {
            parseDouble1 = Double.parseDouble(obj.toString());
            parseDouble2 = Double.parseDouble(s.toString());
        }
        catch (NumberFormatException ex) {
            return false;
        }
        return parseDouble1 <= parseDouble2;
    }
    
    private boolean greaterThan(final Object obj, final Object s) {
        double parseDouble1 = 0.0;
        double parseDouble2 = 0.0;
        try {
            parseDouble1 = Double.parseDouble(obj.toString());
            parseDouble2 = Double.parseDouble(s.toString());
        }
        catch (NumberFormatException ex) {
            return false;
        }
        // Values that parse to the same double, such as 2.50 and 2.5, are not greater than each
        // other, while greaterOrEqual below is true for them.
        return parseDouble1 > parseDouble2;
    }
    
    private boolean greaterOrEqual(final Object obj, final Object s) {
        double parseDouble1 = 0.0;
        double parseDouble2 = 0.0;
        try {
            parseDouble1 = Double.parseDouble(obj.toString());
            parseDouble2 = Double.parseDouble(s.toString());
        }
        catch (NumberFormatException ex) {
            return false;
        }
        return parseDouble1 >= parseDouble2;
    }
    
    @Override
    public String getGenericDisplayString() {
        return "CIAVN";
    }
    
    static {
        // Runs once when the class loads: reads the localized name, caches the variable facade,
        // then registers the class under that name.
        DESCRIPTION = IAResourceBundle.getValue("Designer.Rule.CompareVariableNumerically.visualName");
        CompareVariableNumerically.variableFacade = VariableFacade.getInstance();
        ClassInfoManager.register(CompareVariableNumerically.class, CompareVariableNumerically.DESCRIPTION, null);
    }
}
