// A stand-in for InstallShield's developer installation manifest (DIM) model, which no registry serves: what a deleteText action deletes.
package com.installshield.dim;

public enum ASCIIDeleteTextOperationType {
    DELETE_LINE, DELETE_TOKEN
}
