// A stand-in for InstallShield's developer installation manifest (DIM) model, which no registry serves: how an addText action adds its text.
package com.installshield.dim;

public enum ASCIIAddTextOperationType {
    ADD_LINE, ADD_TOKEN, ADD_COMMENT, ADD_COMMENT_LINE
}
