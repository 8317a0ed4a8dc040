/*
 * Holds one shared BidiUtil: initialize replaces it for a given locale, and getInstance builds one
 * for the resource bundle's desired locale only when none exists yet.
 */
package com.zerog.ia.installer.util;

import java.util.Locale;

import com.zerog.util.IAResourceBundle;

public class BidiUtilFactory {
    private static BidiUtil instance;

    public static synchronized void initialize(Locale locale) {
        instance = new BidiUtil(locale);
    }

    public static synchronized BidiUtil getInstance() {
        if (instance == null) {
            instance = new BidiUtil(IAResourceBundle.getDesiredLocale());
        }
        return instance;
    }
}
