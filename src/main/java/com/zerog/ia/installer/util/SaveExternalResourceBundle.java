package com.zerog.ia.installer.util;

import java.io.Serializable;
import java.util.Vector;

/*
 * The external resource bundles of a parent installer, serialized for its merge modules.
 */
public class SaveExternalResourceBundle implements Serializable {

    /**
     * Every element must be serializable, or writing this object fails.
     */
    private Vector externalResourceBundle;

    public Vector getExternalResourceBundle() {
        return this.externalResourceBundle;
    }

    public void setExternalResourceBundle(Vector externalResourceBundle) {
        this.externalResourceBundle = externalResourceBundle;
    }
}
