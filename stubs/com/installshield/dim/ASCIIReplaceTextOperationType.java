// A stand-in for InstallShield's developer installation manifest (DIM) model, which no registry serves: what a replaceText action replaces.
package com.installshield.dim;

public enum ASCIIReplaceTextOperationType {
    REPLACE_LINE, REPLACE_TOKEN
}
