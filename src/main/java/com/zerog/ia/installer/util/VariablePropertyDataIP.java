package com.zerog.ia.installer.util;

/** A merge module variable as older projects stored it (name, value, comment); read and then converted. */
public class VariablePropertyDataIP extends PropertyData {

    /**
     * Only name, value and comment are saved, so old rows carry no reading order.
     */
    public static String[] getSerializableProperties() {
        return new String[]{"propertyName", "propertyValue", "propertyComment"};
    }

    public VariablePropertyDataIP() {
        super("", "", "");
    }

    public VariablePropertyDataIP(String name, String value, String comment) {
        super(name, value, comment);
    }
}
