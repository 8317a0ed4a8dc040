package com.zerog.ia.installer.util;

/** A variable row without a reading order (the console summary). */
public class VariablePropertyDataNonBiDi extends VariablePropertyData {

    public VariablePropertyDataNonBiDi() {
        // BIDI_NONE marks the row as having no reading order.
        super("", "", "", BIDI_NONE);
    }
}
