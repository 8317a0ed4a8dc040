// A stand-in for InstallShield's developer installation manifest (DIM) model, which no registry serves: where an addText action adds.
package com.installshield.dim;

public enum ASCIIUpdatePositionType {
    START_OF_FILE, END_OF_FILE, AT_LAST_SEARCH_POSITION
}
