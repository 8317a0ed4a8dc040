// A stand-in for InstallShield's developer installation manifest (DIM) model, which no registry serves: a search for tokens.
package com.installshield.dim;

public interface IDimASCIISearchTextAction extends IDimASCIIFileUpdateAction {
    public String[] getTokens();
    public ASCIISearchOccurrenceFrequencyType getOccurrenceFrequencyType();
    public ASCIISearchReturnPositionType getReturnPositionType();
    public ASCIISearchFailureReturnType getFailureReturnType();
}
