// A stand-in for InstallShield's developer installation manifest (DIM) model, which no registry serves: text to delete.
package com.installshield.dim;

public interface IDimASCIIDeleteTextAction extends IDimASCIIFileUpdateAction {
    public String getTextItem();
    public ASCIIDeleteTextOperationType getOperationType();
}
