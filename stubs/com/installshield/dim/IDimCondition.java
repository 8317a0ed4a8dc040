// A stand-in for InstallShield's developer installation manifest (DIM) model, which no registry serves: a condition.
package com.installshield.dim;

public interface IDimCondition {
}
