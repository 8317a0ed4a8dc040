// A stand-in for InstallShield's developer installation manifest (DIM) model, which no registry serves: text to add.
package com.installshield.dim;

public interface IDimASCIIAddTextAction extends IDimASCIIFileUpdateAction {
    public String[] getTextItems();
    public ASCIIAddTextOperationType getOperationType();
    public ASCIIUpdatePositionType getPositionType();
}
