// A stand-in for InstallShield's developer installation manifest (DIM) model, which no registry serves: where a searchText action leaves the position in what it found.
package com.installshield.dim;

public enum ASCIISearchReturnPositionType {
    START_OF_FIRST_TOKEN, END_OF_FIRST_TOKEN, START_OF_LAST_TOKEN, END_OF_LAST_TOKEN
}
