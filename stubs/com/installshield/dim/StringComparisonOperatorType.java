// A stand-in for InstallShield's developer installation manifest (DIM) model, which no registry serves: how a string comparison condition compares.
package com.installshield.dim;

public enum StringComparisonOperatorType {
    EQUAL, NOT_EQUAL
}
