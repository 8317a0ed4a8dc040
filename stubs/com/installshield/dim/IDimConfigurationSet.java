// A stand-in for InstallShield's developer installation manifest (DIM) model, which no registry serves: a set of install pieces with the languages, platforms and conditions it installs on.
package com.installshield.dim;

public interface IDimConfigurationSet {
    public IDimLanguage[] getSupportedLanguages();
    public IDimPlatform[] getSupportedPlatforms();
    public IDimConditionSet getConditionSet();
}
