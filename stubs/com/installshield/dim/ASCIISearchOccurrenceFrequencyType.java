// A stand-in for InstallShield's developer installation manifest (DIM) model, which no registry serves: which occurrences a searchText action finds.
package com.installshield.dim;

public enum ASCIISearchOccurrenceFrequencyType {
    FIRST, LAST, EVERY
}
