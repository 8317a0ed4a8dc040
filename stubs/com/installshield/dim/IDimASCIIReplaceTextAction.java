// A stand-in for InstallShield's developer installation manifest (DIM) model, which no registry serves: text to replace.
package com.installshield.dim;

public interface IDimASCIIReplaceTextAction extends IDimASCIIFileUpdateAction {
    public String getOldTextItem();
    public String[] getNewTextItems();
    public ASCIIReplaceTextOperationType getOperationType();
}
