package com.zerog.ia.installer.util;

/** A variable as a name, a value and a comment (the rows of a summary's or a merge module's variable list). */
public class VariablePropertyData extends PropertyData {

    /**
     * The reading order is not in this list, so only the name, value and comment are saved and
     * read back.
     */
    public static String[] getSerializableProperties() {
        return new String[]{"propertyName", "propertyValue", "propertyComment"};
    }

    public VariablePropertyData() {
        super("", "", "");
    }

    public VariablePropertyData(String name, String value, String comment) {
        super(name, value, comment);
    }

    public VariablePropertyData(String name, String value, String comment, int bidiOption) {
        super(name, value, comment, bidiOption);
    }
}
