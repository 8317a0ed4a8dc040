// A stand-in for InstallShield's developer installation manifest (DIM) model, which no registry serves: how the conditions of a set combine.
package com.installshield.dim;

public enum ConditionOperatorType {
    AND, OR
}
