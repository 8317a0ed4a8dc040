package com.zerog.ia.installer.util;

import java.io.Serializable;

/*
 * A user resource bundle of the project: its texts are in userLocales/<bundleName>_<locale>.properties.
 */
public class ExternalResourceBundle implements Serializable {

    private String bundleName;

    public static String[] getSerializableProperties() {
        return new String[]{"bundleName"};
    }

    public String getBundleName() {
        return this.bundleName;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public String toString() {
        // Shows as its bundle name, which is null until setBundleName is called.
        return this.bundleName;
    }
}
