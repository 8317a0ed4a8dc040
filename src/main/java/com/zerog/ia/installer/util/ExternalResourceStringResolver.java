/*
 * Resolves $L{id.key} references against named properties bundles. addResourceBundle registers
 * bundles under an id in a static table shared by every instance, so a resolver created anywhere
 * sees all registrations. getValueOfVariable splits a reference at its first dot and reads the key
 * from the bundle stored for that id.
 */
package com.zerog.ia.installer.util;

import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;

import unnamed.PropertiesBundle;

public class ExternalResourceStringResolver extends VariableStringResolver {
    public static final String BEGIN_DELIM_STR = "$L{";
    public static final String END_DELIM_STR = "}";
    public static final String LOCALES_DIR = "userLocales";
    public static final String LOCALES_EXTENSION = "properties";
    /**
     * Keyed by id; registering the same id again replaces the earlier bundle.
     */
    private static Hashtable bundles = new Hashtable();

    @Override
    public String getVariableStartPattern() {
        return "$L{";
    }

    @Override
    public String getVariableEndPattern() {
        return "}";
    }

    public void addResourceBundle(String id, Locale locale, Locale fallbackLocale) {
        this.addResourceBundle(id, "userLocales", id, locale, fallbackLocale);
    }

    /**
     * Derives the bare language from the locale, e.g. fr_CA gives fr, and first searches with that
     * language as the fallback; only if that finds nothing is the caller's fallbackLocale tried.
     * If both fail, nothing is stored and any earlier bundle for the id stays.
     */
    public void addResourceBundle(String id, String directory, String bundleName, Locale locale, Locale fallbackLocale) {
        String language = locale.toString();
        if (language.contains("_")) {
            language = locale.toString().substring(0, locale.toString().indexOf('_'));
        }
        PropertiesBundle bundle = PropertiesBundle.find(directory, bundleName + "_", ".properties", locale, new Locale(language));
        if (bundle != null) {
            bundles.put(id, bundle);
        } else {
            bundle = PropertiesBundle.find(directory, bundleName + "_", ".properties", locale, fallbackLocale);
            if (bundle != null) {
                bundles.put(id, bundle);
            }
        }

    }

    public PropertiesBundle getBundle(String id) {
        return (PropertiesBundle)bundles.get(id);
    }

    /**
     * Expects the whole reference with its delimiters: $L{strings.title} gives id strings and key
     * title, and because the split is at the first dot, $L{strings.a.b} gives key a.b. Returns
     * null when there is no dot, no bundle for the id or no such key.
     */
    public String getValueOfVariable(String s, boolean[] isString) {
        isString[0] = true;
        int dotIndex = s.indexOf('.');
        if (dotIndex >= 0) {
            String id = s.substring(this.getVariableStartPattern().length(), dotIndex);
            String key = s.substring(dotIndex + 1, s.length() - this.getVariableEndPattern().length());
            PropertiesBundle bundle = this.getBundle(id);
            if (bundle != null) {
                try {
                    String value = bundle.getString(key);
                    return value;
                }
                catch (MissingResourceException e) {
                    return null;
                }
            }
        }

        return null;
    }

}
