// A stand-in for InstallShield's developer installation manifest (DIM) model, which no registry serves: where a searchText action leaves the position when it finds nothing.
package com.installshield.dim;

public enum ASCIISearchFailureReturnType {
    NO_ACTION, START_OF_FILE, END_OF_FILE
}
