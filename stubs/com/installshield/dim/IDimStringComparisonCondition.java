// A stand-in for InstallShield's developer installation manifest (DIM) model, which no registry serves: two strings compare.
package com.installshield.dim;

public interface IDimStringComparisonCondition extends IDimCondition {
    public String getSourceText();
    public String getCompareText();
    public StringComparisonOperatorType getOperatorType();
}
