// A stand-in for InstallShield's developer installation manifest (DIM) model, which no registry serves: the target system's language is this one.
package com.installshield.dim;

public interface IDimTargetLanguageCondition extends IDimCondition {
    public IDimLanguage getLanguage();
}
