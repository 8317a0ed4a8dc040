package com.zerog.ia.installer.util;

/** One change of a designer preference, passed to the preferences' observers: its key and new value. */
public class ObservablePreferenceChange {
    private String name;
    private String value;

    /**
     * Both are kept as given. Nothing here checks for null or empty names.
     */
    public ObservablePreferenceChange(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }
}
