/*
 * Decides the current locale and derives the locales a launch may offer. The constructor fixes the
 * locale once: on macOS under the authenticator it reads a language from a temporary properties
 * file or a system property, otherwise it uses the default locale that MessageFormat picks up.
 * getLaunchLocales maps that locale through LocaleTable to a code page, gathers the table entries
 * for that page and keeps those whose primary Locale is supported; sortByNativeName can then order
 * the result.
 */
package unnamed;

import com.zerog.util.ZGUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

public class LocaleSelector {
    private Locale[] supportedLocales;
    private Locale locale;
    private final String OSX_LOCALE_FILE = "/tmp/ia_tmp/ia_osx_locale";
    private final String LANGUAGE_PROPERTY = "ia.current.user.language";

    public LocaleSelector(Locale[] supportedLocales) {
        this.supportedLocales = supportedLocales;
        // When the file holds a language, it is copied into the system property and the file is
        // deleted, so once it is consumed a later instance takes the else branch and reads the
        // same language from the property. If reading fails, the trace is printed and locale stays
        // null, which LocaleTable.matchLocale turns into English.
        if (ZGUtil.MACOSX && ZGUtil.isRunningAuthenticator()) {
            String language = "";
            Properties properties = new Properties();
            File localeFile = new File("/tmp/ia_tmp/ia_osx_locale");
            if (localeFile.exists()) {
                try {
                    properties.load(new FileInputStream(localeFile));
                    language = properties.getProperty("ia.current.user.language");
                    if (language != null && !language.isEmpty()) {
                        this.locale = new Locale(language);
                        System.setProperty("ia.current.user.language", language);
                        localeFile.delete();
                    } else {
                        this.locale = (new MessageFormat("*")).getLocale();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                language = System.getProperty("ia.current.user.language");
                if (language != null && !language.isEmpty()) {
                    this.locale = new Locale(language);
                } else {
                    this.locale = (new MessageFormat("*")).getLocale();
                }
            }
        } else {
            this.locale = (new MessageFormat("*")).getLocale();
        }

    }

    public Locale getLocale2() {
        return this.locale;
    }


    public LocaleInfo[] getLaunchLocales() {
        LocaleInfo[] locales;
        // A numeric lax.locales value is taken as a code page: 1250 gives the six 1250 entries
        // plus English. A non-numeric value selects every table entry. An absent or blank value
        // uses the code page of this selector's locale, so ja maps to 932 and gives Japanese and
        // English.
        String property = System.getProperty("lax.locales");
        if (property != null && !property.trim().equals("")) {
            try {
                int codePage = Integer.parseInt(property);
                locales = LocaleTable.getLocalesByCodePage(codePage, true);
            } catch (NumberFormatException nfe) {
                locales = LocaleTable.getAllLocales();
            }
        } else {
            locales = LocaleTable.getLocalesByCodePage(LocaleTable.matchLocale(this.locale).getCodePage(), true);
        }
        return this.filterBySupported(locales);
    }

    /**
     * Keeps table order and compares only each entry's primary Locale with equals. A supported nb
     * therefore does not select Norwegian, and an entry is added once for each equal element in
     * supportedLocales.
     */
    private LocaleInfo[] filterBySupported(LocaleInfo[] localeInfos) {
        Vector<LocaleInfo> selected = new Vector<>();

        for(int i = 0; i < localeInfos.length; ++i) {
            for(int j = 0; j < this.supportedLocales.length; ++j) {
                if(localeInfos[i].getLocale().equals(this.supportedLocales[j])) {
                    selected.addElement(localeInfos[i]);
                }
            }
        }

        LocaleInfo[] filtered = new LocaleInfo[selected.size()];
        selected.copyInto(filtered);
        return filtered;
    }

    public LocaleInfo[] sortByNativeName(LocaleInfo[] locales) {
        ZGUtil.xsort(locales, 0, locales.length-1, new SortKeyProvider() {
            public String getSortKey(Object localeInfo) {
                return ((LocaleInfo)localeInfo).getNativeName();
            }
        });
        return locales;
    }


    public boolean isI18nSupported() {
        boolean modernJava = false;
        String version = System.getProperty("java.version");
        // Only major.minor is parsed: 1.7.0_80 becomes 1.7, which is not modern, and 17.0.2
        // becomes 17.0. A value of 11 has no dot, so secondDot is -1 and the whole string parses
        // as 11.
        int firstDot = version.indexOf(".");
        int secondDot = version.indexOf(".", firstDot + 1);
        if(secondDot > firstDot) {
            version = version.substring(0, secondDot);
        }

        double versionNumber = Double.valueOf(Double.parseDouble(version));
        if(versionNumber >= 1.8D) {
            modernJava = true;
        }

        if(modernJava) {
            return true;
        } else {

            // Below 1.8, a locale whose matched code page is not 1252 counts as supported only if
            // both sun.io SJIS converter classes load.
            if(LocaleTable.matchLocale(this.locale).getCodePage() != 1252) {
                try {
                    Class.forName("sun.io.ByteToCharSJIS");
                    Class.forName("sun.io.CharToByteSJIS");
                    return true;
                } catch (Throwable e) {
                    System.err.println("USING NON I18N VM ON NON-LATIN SYSTEM: OPTION NOT SUPPORTED, WILL DEFAULT TO ENGLISH");
                    return false;
                }
            } else {
                return true;
            }
        }
    }
}
