package com.zerog.ia.installer.util;

/** A variable row that carries a reading order (the GUI summary panel shows it left to right or right to left). */
public class VariablePropertyDataBiDi extends VariablePropertyData {

    public static String[] getSerializableProperties() {
        // Unlike VariablePropertyData, the reading order is saved with the name, value and
        // comment.
        return new String[]{"propertyName", "propertyValue", "propertyComment", "bidiOption"};
    }

    public VariablePropertyDataBiDi() {
        // A row read back starts with BIDI_DEFAULT until bidiOption is restored.
        super("", "", "", BIDI_DEFAULT);
    }

    public VariablePropertyDataBiDi(String name, String value, String comment, int bidiOption) {
        super(name, value, comment, bidiOption);
    }
}
