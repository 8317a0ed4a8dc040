// A stand-in for InstallShield's developer installation manifest (DIM) model, which no registry serves: the conditions of a configuration set.
package com.installshield.dim;

public interface IDimConditionSet {
    public ConditionOperatorType getConditionOperatorType();
    public IDimCondition[] getConditions();
}
