package com.zerog.ia.installer.util;

// a property of the LAX file written next to a launcher
public class LAXPropertyData extends PropertyData {

    public LAXPropertyData() {
        super();
    }

    /**
     * Name, value and comment are handed to PropertyData as given.
     */
    public LAXPropertyData(String name, String value, String comment) {
        super(name, value, comment);
    }
}
