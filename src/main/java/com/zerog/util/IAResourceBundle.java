/*
 * Looks up localized strings in the IAStrings bundle through two cached instances, one for a
 * default locale and one for a desired locale, trying the desired one first and the default one
 * second. Both locales are static state held behind the class lock. Each cached instance is
 * rebuilt on its next use once its locale no longer equals the current field, so setting a locale
 * needs no reload call. It also derives the designer's locale from a system property and copies
 * Swing texts into UIManager.
 */
package com.zerog.util;

import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.UIManager;

import unnamed.LocaleInfo;
import unnamed.LocaleTable;

public class IAResourceBundle {
    private static final String BUNDLE_NAME = "com.zerog.util.resources.IAStrings";
    private static final String JAVA_STRINGS_PREFIX = "JavaStrings.";
    private static final String DESIGNER_LOCALE_PROPERTY = "ia.designer.locale";

    /**
     * Starts as the JVM default when the class loads.
     */
    private static Locale defaultLocale = Locale.getDefault();
    /**
     * Null means lookups use the default locale as the desired one.
     */
    private static Locale desiredLocale = null;
    private static Locale designerLocale = null;
    private static IAResourceBundle defaultBundle = null;
    private static IAResourceBundle desiredBundle = null;

    private Locale locale;
    private ResourceBundle bundle;
    /**
     * Matched from the locale on first request and kept.
     */
    private LocaleInfo localeInfo;

    private IAResourceBundle(Locale locale) {
        this.locale = locale;
        this.bundle = loadBundle(locale);
    }

    private static ResourceBundle loadBundle(Locale locale) {
        try {
            // The no-fallback control stops the search at the requested locale's own candidates,
            // for example pt_BR, then pt, then the base bundle, without trying the JVM default
            // locale.
            return ResourceBundle.getBundle(BUNDLE_NAME, locale, IAResourceBundle.class.getClassLoader(),
                    ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_DEFAULT));
        } catch (MissingResourceException e) {
            System.err.println("IAResourceBundle: no resource bundle " + BUNDLE_NAME + " for " + locale);
            // A null bundle makes every lookup on this instance return null instead of throwing.
            return null;
        }
    }

    public LocaleInfo getLocaleInfo() {
        if (this.localeInfo == null) {
            this.localeInfo = LocaleTable.matchLocale(this.locale);
        }
        return this.localeInfo;
    }

    public Locale getLocale() {
        return this.locale;
    }

    private String lookup(String key) {
        // A null key returns null here rather than letting getString throw.
        if (this.bundle == null || key == null) {
            return null;
        }
        try {
            return this.bundle.getString(key);
        } catch (MissingResourceException e) {
            return null;
        }
    }

    public static synchronized IAResourceBundle setDefaultResourceBundle(Locale locale) {
        defaultLocale = locale;
        defaultBundle = new IAResourceBundle(locale);
        return defaultBundle;
    }

    public static synchronized IAResourceBundle setDesiredResourceBundle(Locale locale) {
        desiredLocale = locale;
        desiredBundle = new IAResourceBundle(locale);
        return desiredBundle;
    }

    private static synchronized IAResourceBundle getDefaultBundle() {
        // Rebuilt when setDefaultLocale has changed the locale since this instance was made.
        if (defaultBundle == null || !defaultBundle.getLocale().equals(defaultLocale)) {
            defaultBundle = new IAResourceBundle(defaultLocale);
        }
        return defaultBundle;
    }

    private static synchronized IAResourceBundle getDesiredBundle() {
        Locale locale = getDesiredLocale();
        if (desiredBundle == null || !desiredBundle.getLocale().equals(locale)) {
            desiredBundle = new IAResourceBundle(locale);
        }
        return desiredBundle;
    }

    /*
     * Returns the text for the key in the desired locale, falling back to the
     * default locale; null when no bundle holds the key.
     */
    public static String getValue(String key) {
        // Example: with desired ja and default en, a key absent from the ja bundle chain is looked
        // up in the en bundle, and null comes back only if both miss.
        String value = getDesiredBundle().lookup(key);
        if (value == null) {
            value = getDefaultBundle().lookup(key);
        }
        return value;
    }

    public static String getValue(String key, Locale locale) {
        String value;
        synchronized (IAResourceBundle.class) {
            // The desired cache is checked first, so it serves when both locales are equal; any
            // other locale gets a fresh, uncached instance on every call.
            if (locale.equals(getDesiredLocale())) {
                value = getDesiredBundle().lookup(key);
            } else if (locale.equals(defaultLocale)) {
                value = getDefaultBundle().lookup(key);
            } else {
                value = new IAResourceBundle(locale).lookup(key);
            }
        }
        // Runs outside the lock; getDefaultBundle takes the lock again.
        if (value == null) {
            value = getDefaultBundle().lookup(key);
        }
        return value;
    }

    public static synchronized Locale getDesiredLocale() {
        return desiredLocale != null ? desiredLocale : defaultLocale;
    }

    public static synchronized void setDesiredLocale(Locale locale) {
        desiredLocale = locale;
    }

    public static synchronized Locale getDefaultLocale() {
        return defaultLocale;
    }

    public static synchronized void setDefaultLocale(Locale locale) {
        defaultLocale = locale;
    }

    public static synchronized Locale getDesignerLocale() {
        // Computed once, so later changes to ia.designer.locale are not seen.
        if (designerLocale == null) {
            designerLocale = findDesignerLocale();
        }
        return designerLocale;
    }

    /*
     * The designer runs in the language given by ia.designer.locale (a locale
     * id such as "ja" or "pt_BR"), else in the language of the system.
     */
    public static Locale findDesignerLocale() {
        String id = System.getProperty(DESIGNER_LOCALE_PROPERTY);
        if (id != null && id.trim().length() > 0) {
            // Splits on underscore or hyphen, so "pt-BR" and "pt_BR" both give language pt and
            // country BR; tokens after the third are ignored.
            StringTokenizer st = new StringTokenizer(id.trim(), "_-");
            String language = st.nextToken();
            String country = st.hasMoreTokens() ? st.nextToken() : "";
            String variant = st.hasMoreTokens() ? st.nextToken() : "";
            return new Locale(language, country, variant);
        }
        return Locale.getDefault();
    }

    /*
     * Puts the Swing texts (option pane and file chooser buttons...) of the
     * desired locale into the UIManager; the bundle holds them as
     * "JavaStrings." followed by the UIManager key.
     */
    public static void installJavaStrings() {
        IAResourceBundle desired = getDesiredBundle();
        // Uses the desired bundle when it loaded, else the default one; getKeys also yields the
        // keys of parent bundles.
        ResourceBundle source = desired.bundle != null ? desired.bundle : getDefaultBundle().bundle;
        if (source == null) {
            return;
        }
        Enumeration keys = source.getKeys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            if (key.startsWith(JAVA_STRINGS_PREFIX)) {
                String uiKey = key.substring(JAVA_STRINGS_PREFIX.length());
                String value = source.getString(key);
                if (uiKey.endsWith("Mnemonic")) {
                    // Mnemonic values become the code of their first character upper-cased, so "o"
                    // is stored as 79; an empty value stores 0.
                    UIManager.put(uiKey, value.length() > 0 ? Integer.valueOf(Character.toUpperCase(value.charAt(0))) : Integer.valueOf(0));
                } else {
                    UIManager.put(uiKey, value);
                }
            }
        }
    }
}
