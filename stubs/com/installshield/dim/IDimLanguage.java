// A stand-in for InstallShield's developer installation manifest (DIM) model, which no registry serves: a language, as a locale name such as en or pt_BR.
package com.installshield.dim;

public interface IDimLanguage {
    public String getLocaleName();
}
