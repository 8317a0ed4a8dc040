/*
 * Reads a locale-specific properties file of overrides from the installer's resources and pushes
 * each value onto a named object through its bean setter. The constructor fixes the working locale
 * (a preset static locale wins over the JVM default) and publishes it as INSTALLER_LOCALE, and
 * createZipName then picks the closest locale that the locales archive lists.
 * loadExternalProperties loads the file once, laying the current-locale values over the
 * input-language ones. When feature flag bit 20 is set, it walks every key, resolves its ID
 * through NameManager and calls the matching setter by reflection. Keys that fail to parse or name
 * an unknown ID are skipped, and keys that throw during the call are skipped after a logged stack
 * trace.
 */
package com.zerog.ia.installer.util;

import com.zerog.ia.installer.Installer;
import com.zerog.ia.script.NameManager;
import com.zerog.util.ZGUtil;

import java.beans.Beans;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import unnamed.FeatureFlags;
import unnamed.LocaleCharSets;
import java.util.Properties;
import unnamed.ZipArchive;

/**
 * One loader exists per installer, but the static locale and the cached locales archive are shared
 * by every instance.
 */
public class ExternalPropertyLoader {
    public static final String BUNDLE_PREFIX = "custom_";
    public static final String CUSTOM_CODE_PROP_IDENTIFIER = "_ia.";
    private static VariableFacade variableFacade = VariableFacade.getInstance();
    private static final Locale englishLocale = Locale.ENGLISH;
    /**
     * Set through setStaticLocale and read only by the constructor, so it must be set before a
     * loader is built to change that loader's currentLocale.
     */
    private static Locale staticLocale = null;
    private static final NameManager nameManager = NameManager.getInstance();
    /**
     * Opened on the first successful call to localesAvailableForInstall and reused afterwards; it
     * stays null while lookups fail, so later calls try again.
     */
    private static ZipArchive localesZip;
    private Locale currentLocale;
    private Installer installer;
    /**
     * Null until loadPropertiesIfNeeded runs; after that it is non-null even if nothing could be
     * read, so loading happens once.
     */
    private Properties properties;

    /**
     * The first three assignments are overwritten at once: the given installer is kept, and the
     * locale becomes the JVM default unless a static locale was set.
     */
    public ExternalPropertyLoader(Installer installer) {
        this.currentLocale = new Locale("en", "");
        this.installer = null;
        this.properties = null;
        this.installer = installer;
        this.currentLocale = Locale.getDefault();
        if (staticLocale != null) {
            this.currentLocale = staticLocale;
        }
        // Publishes the chosen locale's string form, e.g. fr_CA, as an installer variable.
        variableFacade.setVariable("INSTALLER_LOCALE", this.currentLocale.toString());
    }

    public void loadExternalProperties() {
        this.loadPropertiesIfNeeded();
        // Loading happens first; nothing is applied unless feature flag bit 20 is on and a
        // property set exists.
        if (!FeatureFlags.hasFlags(FeatureFlags.flagBit20) || this.properties == null) {
            return;
        }
        // Unknown-variable substitution is switched off while setters run and restored in finally,
        // so the previous setting comes back even if applying throws.
        boolean previousDisable = VariableManager.getInstance().isDisableUnknownVariablesSubstitution();
        VariableManager.getInstance().setDisableUnknownVariablesSubstitution(true);
        try {
            this.applyProperties();
        }
        finally {
            VariableManager.getInstance().setDisableUnknownVariablesSubstitution(previousDisable);
        }
    }

    /**
     * Keys come in Hashtable order, so no order between keys can be relied on. A key like
     * Panel.ID7.title finds the object with ID ID7, reads getTitle() and, unless resolver.find
     * matches the current text, calls setTitle(String) with the value. A four-part key like
     * Panel.ID7.items.2 instead replaces element 2 of the Vector from getItems() and calls
     * setItems(Vector).
     */
    private void applyProperties() {
        Enumeration keys = this.properties.keys();
        // One resolver serves all keys; only the result of its find method is used here.
        ExternalResourceStringResolver resolver = new ExternalResourceStringResolver();
        while (keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            PropertyNameParser parser = new PropertyNameParser(key);
            String referenceID = parser.getReferenceID();
            // Null when the key is not three or four dot-separated parts, or its fourth part is
            // not a number.
            if (referenceID == null) continue;
            Object target = ExternalPropertyLoader.nameManager.getObjectByID(referenceID);
            if (target == null) continue;
            String beanPropertyName = parser.getBeanPropertyName();
            // The parser sets referenceID and beanPropertyName together, and StringTokenizer drops
            // empty tokens, so the name is non-empty here and charAt(0) cannot fail.
            String capitalized = Character.toUpperCase(beanPropertyName.charAt(0)) + beanPropertyName.substring(1);
            String setterName = "set" + capitalized;
            try {
                Class targetClass = target.getClass();
                // The getter must exist and take no arguments; if it is absent,
                // NoSuchMethodException goes to the catch below, which logs it before the next
                // key.
                Method getter = targetClass.getMethod("get" + capitalized, new Class[0]);
                Object currentValue = getter.invoke(target, new Object[0]);
                int index = parser.getVectorIndex();
                if (index != -1) {
                    Vector vector = (Vector)currentValue;
                    if (vector == null) {
                        vector = new Vector();
                    }
                    // An index at or past the end leaves the vector unchanged, yet it is still
                    // written back through the setter, so a null vector becomes an empty one.
                    if (index < vector.size()) {
                        String element = (String)vector.elementAt(index);
                        // An element that resolver.find matches is kept as it is; elements must be
                        // Strings, or the cast throws into the catch.
                        Object elementReference = resolver.find(element, 0);
                        if (elementReference == null) {
                            vector.setElementAt(this.properties.getProperty(key), index);
                        }
                    }
                    Method vectorSetter = targetClass.getMethod(setterName, new Class[]{Vector.class});
                    vectorSetter.invoke(target, new Object[]{vector});
                    currentValue = null;
                    continue;
                }
                // A current value that is null or not a String goes straight to the String setter.
                if (currentValue instanceof String) {
                    String text = (String)currentValue;
                    Object textReference = resolver.find(text, 0);
                    if (textReference != null) {
                        continue;
                    }
                }
                // Looked up with a String parameter, so a property whose only setter takes another
                // type fails here and is logged.
                Method stringSetter = targetClass.getMethod(setterName, new Class[]{String.class});
                stringSetter.invoke(target, new Object[]{this.properties.getProperty(key)});
            }
            catch (Exception e) {
                System.err.println("ExternalPropertyLoader: unable to invoke: " + ZGUtil.getUnqualifiedClassName(target) + "." + setterName + "(String)");
                e.printStackTrace();
            }
        }

    }

    public void setID(long id) {
    }

    private void loadPropertiesIfNeeded() {
        // In design-time bean mode properties stays null, so loadExternalProperties returns early.
        if (Beans.isDesignTime()) {
            return;
        }
        if (this.properties != null) {
            return;
        }
        // Assigned before reading, so a missing or failing file still counts as loaded and is not
        // retried.
        this.properties = new Properties();
        try {
            // First loads the file for the input language with empty country and variant, e.g.
            // locales/custom_en when the archive lists en.
            String zipName = this.createZipName(true, this.installer.getInputLanguage(), "", "");
            InputStream inputStream = ZGUtil.getInputStream(zipName);
            // With no file the property set stays empty and nothing is applied later.
            if (inputStream == null) return;
            this.properties.load(inputStream);
            inputStream.close();
            // If the current locale picks a different file, its non-empty values are laid over the
            // input-language ones; empty values keep the input-language text.
            if (!zipName.equalsIgnoreCase(this.createZipName())) {
               System.err.println("Installer running in different from input language");
               InputStream localeInputStream = ZGUtil.getInputStream(this.createZipName());
               Properties localeProperties = new Properties();
               localeProperties.load(localeInputStream);
               localeInputStream.close();
               Enumeration names = localeProperties.propertyNames();
               while (names.hasMoreElements()) {
                     String s = (String)names.nextElement();
                     String value = localeProperties.getProperty(s);
                     if (value != null && !value.equals("")) {
                        this.properties.put(s, value);
                     }
               }
            }
        }
        
        catch (Exception e) {
            System.err.println("ExternalPropertyLoader.loadPropertiesIfNeeded()");
            e.printStackTrace();
        }
    }

    public static void setStaticLocale(Locale locale) {
        staticLocale = locale;
    }

    public static Locale getStaticLocale() {
        return staticLocale;
    }

    public static boolean isStaticLocaleSimpleCharSet() {
        if (staticLocale == null) {
            return false;
        }
        // Without a static locale the answer is false; otherwise LocaleCharSets decides from the
        // locale's character set.
        return LocaleCharSets.matchLocale(staticLocale).isSimpleCharSet();
    }

    public Locale getCurrentLocale() {
        return this.currentLocale;
    }

    /**
     * Returns an empty array when no locales directory is found. It returns null when the location
     * has no .zip or .jar, or when the archive cannot be opened or listed; hasLocale treats null
     * as no locales.
     */
    public static Locale[] localesAvailableForInstall() {
        if (localesZip == null) {
            String location = ZGUtil.findDirectory("locales");
            if (location == null) {
                return new Locale[0];
            }
            // The location is cut right after the first .zip (or, failing that, .jar), e.g.
            // dir/res.zip/locales becomes dir/res.zip, so only the archive itself is opened.
            int extensionIndex = location.toLowerCase().indexOf(".zip");
            if (extensionIndex == -1) {
                extensionIndex = location.toLowerCase().indexOf(".jar");
            }
            if (extensionIndex == -1) {
                System.err.println("Unable to find the directory 'locales/' in the Zip file");
                return null;
            }
            try {
                localesZip = new ZipArchive(location.substring(0, extensionIndex + 4));
            }
            catch (IOException iOException) {
                System.err.println("Unable to load locales zip: " + location.substring(0, extensionIndex + 4));
                return null;
            }
        }
        String[] entries = null;
        try {
            // A listing failure is printed and leaves entries null, so null is returned.
            entries = localesZip.list("locales");
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        return localesFromNames(entries);
    }

    /**
     * Keeps only entries containing custom_, parses the text after that prefix's length, and drops
     * duplicate locales while keeping first-seen order.
     */
    private static Locale[] localesFromNames(String[] names) {
        if (names == null) {
            return null;
        }
        Vector localeList = new Vector();
        for (int i = 0; i < names.length; ++i) {
            if (names[i].indexOf("custom_") == -1) continue;
            Locale locale = parseLocale(names[i].substring("custom_".length()));
            if (localeList.contains(locale)) continue;
            localeList.addElement(locale);
        }
        Locale[] locales = new Locale[localeList.size()];
        localeList.copyInto(locales);
        return locales;
    }

    // Parses names of the form "ll_CC_VV" into a Locale.
    private static Locale parseLocale(String localeName) {
        String language = "";
        String country = "";
        String variant = "";
        // Fixed offsets are used: de_DE gives language de and country DE, de gives only a
        // language, and a single letter gives an all-empty Locale.
        if (localeName.length() >= 2) {
            language = localeName.substring(0, 2);
            if (localeName.length() >= 5) {
                country = localeName.substring(3, 5);
                if (localeName.length() >= 8) {
                    variant = localeName.substring(6, 8);
                }
            }
        }
        Locale locale = new Locale(language, country, variant);
        return locale;
    }

    public String createZipName() {
        return this.createZipName(true, this.currentLocale.getLanguage(), this.currentLocale.getCountry(), this.currentLocale.getVariant());
    }

    /**
     * With useLocales false the path starts with i18nresources instead of locales.
     */
    public String createZipName(boolean useLocales) {
        return this.createZipName(useLocales, this.currentLocale.getLanguage(), this.currentLocale.getCountry(), this.currentLocale.getVariant());
    }

    /**
     * Falls back from the full locale to language plus country, then to the language alone, and
     * last to the installer's input language. For fr_CA_XX with only fr_CA listed the result is
     * locales/custom_fr_CA, and with only fr listed it is locales/custom_fr. The archive is listed
     * anew on every call.
     */
    public String createZipName(boolean useLocales, String language, String country, String variant) {
        Locale[] locales = localesAvailableForInstall();
        StringBuffer buffer = new StringBuffer(useLocales ? "locales" : "i18nresources");
        buffer.append("/");
        buffer.append("custom_");
        if (this.hasLocale(locales, language, country, variant)) {
            buffer.append(new Locale(language, country, variant));
        } else if (this.hasLocale(locales, language, country, null)) {
            buffer.append(new Locale(language, country));
        } else if (this.hasLocale(locales, language, null, null)) {
            buffer.append(new Locale(language, ""));
        } else {
            buffer.append(this.installer.getInputLanguage().toString());
        }
        return buffer.toString();
    }

    /**
     * A null country or variant matches any value, while an empty string must match exactly; the
     * input-language call in loadPropertiesIfNeeded passes empty strings.
     */
    private boolean hasLocale(Locale[] locales, String language, String country, String variant) {
        if (locales == null) {
            return false;
        }
        for (int i = 0; i < locales.length; ++i) {
            if (language.equals(locales[i].getLanguage()) && (country != null && country.equals(locales[i].getCountry()) || country == null) && (variant != null && variant.equals(locales[i].getVariant()) || variant == null)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Splits a property key on dots into class, reference ID, bean property and an optional Vector
     * index; any other shape leaves every field unset.
     */
    private class PropertyNameParser {
        public String className = null;
        public String referenceID = null;
        public String beanPropertyName = null;
        public int vectorIndex = -1;

        public PropertyNameParser(String name) {
            try {
                StringTokenizer tokenizer = new StringTokenizer(name, ".");
                int tokenCount = tokenizer.countTokens();
                // Two or five parts, e.g. a.b or a.b.c.d.e, are ignored, which leaves referenceID
                // null so the key is skipped.
                if (tokenCount == 3 || tokenCount == 4) {
                    this.className = tokenizer.nextToken();
                    this.referenceID = tokenizer.nextToken();
                    this.beanPropertyName = tokenizer.nextToken();
                    if (tokenCount == 4) {
                        // A non-numeric index, as in Panel.ID7.items.x, throws
                        // NumberFormatException, and the catch resets all fields so the key is
                        // skipped.
                        this.vectorIndex = Integer.parseInt(tokenizer.nextToken());
                    }
                }

            }
            catch (Exception e) {
                this.className = null;
                this.referenceID = null;
                this.beanPropertyName = null;
                this.vectorIndex = -1;
            }
        }

        public String getClassName() {
            return this.className;
        }

        public String getReferenceID() {
            return this.referenceID;
        }

        public String getBeanPropertyName() {
            return this.beanPropertyName;
        }

        public int getVectorIndex() {
            return this.vectorIndex;
        }
    }
}
