package unnamed;

import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;
import java.util.Vector;

/**
 * The locales an installer offers, and the one of them that best suits the
 * system's default locale.
 */
public class LocaleSupport {
    private Locale[] locales;

    public LocaleSupport(Locale[] locales) {
        // A null array becomes empty, so no method needs a null check on it. Null entries are
        // still skipped one by one.
        this.locales = locales == null ? new Locale[0] : locales;
    }

    /**
     * Gives one entry per distinct matched locale, in offered order. Two offered locales that
     * LocaleTable maps to the same entry yield it once.
     */
    public LocaleInfo[] getAllLocales() {
        Vector infos = new Vector();
        for (int i = 0; i < this.locales.length; i++) {
            if (this.locales[i] == null) {
                continue;
            }
            LocaleInfo info = LocaleTable.matchLocale(this.locales[i]);
            boolean present = false;
            for (int j = 0; j < infos.size(); j++) {
                if (((LocaleInfo) infos.elementAt(j)).getLocale().equals(info.getLocale())) {
                    present = true;
                }
            }
            if (!present) {
                infos.addElement(info);
            }
        }
        LocaleInfo[] result = new LocaleInfo[infos.size()];
        infos.copyInto(result);
        return result;
    }

    /**
     * The offered locale closest to the system's default locale: the same
     * locale, else one of the same language and country, else of the same
     * language, else the fallback locale when offered, else the first one.
     * The result is one of the offered locales, so LocaleTable knows it.
     */
    public Locale getPreferredLocale() {
        // Example: system fr_CA with [en, fr_FR, fr] offered. There is no exact or same-country
        // match, and fr replaces fr_FR as sameLanguage, so fr is returned.
        Locale system = Locale.getDefault();
        Locale sameCountry = null;
        Locale sameLanguage = null;
        for (int i = 0; i < this.locales.length; i++) {
            Locale l = this.locales[i];
            if (l == null) {
                continue;
            }
            if (l.equals(system)) {
                return l;
            }
            if (l.getLanguage().equals(system.getLanguage())) {
                // Only the first locale with the same language and country is kept.
                if (sameCountry == null && l.getCountry().equals(system.getCountry())) {
                    sameCountry = l;
                }
                // a plain language locale ("fr") beats a regional one ("fr_CA")
                if (sameLanguage == null || (l.getCountry().length() == 0 && sameLanguage.getCountry().length() > 0)) {
                    sameLanguage = l;
                }
            }
        }
        if (sameCountry != null) {
            return sameCountry;
        }
        if (sameLanguage != null) {
            return sameLanguage;
        }
        // No locale of the system's language is offered. The fallback wins only if it is offered
        // too.
        LocaleInfo fallback = LocaleTable.getFallbackLocale();
        for (int i = 0; fallback != null && i < this.locales.length; i++) {
            if (fallback.getLocale().equals(this.locales[i])) {
                return this.locales[i];
            }
        }
        for (int i = 0; i < this.locales.length; i++) {
            if (this.locales[i] != null) {
                return this.locales[i];
            }
        }
        // Reached only when no non-null locale is offered.
        return system;
    }

    public LocaleInfo[] sortByNativeName(LocaleInfo[] infos) {
        // Sorts a copy and leaves the caller's array in its order. Names compare by the default
        // locale's collation rules, not by char values.
        LocaleInfo[] sorted = (LocaleInfo[]) infos.clone();
        final Collator collator = Collator.getInstance();
        Arrays.sort(sorted, new Comparator() {
            public int compare(Object a, Object b) {
                return collator.compare(((LocaleInfo) a).getNativeName(), ((LocaleInfo) b).getNativeName());
            }
        });
        return sorted;
    }

    // The installer's entry for the locale, or the fallback one when it has none.
    public static LocaleInfo findSupported(Locale locale) {
        return LocaleTable.matchLocale(locale);
    }
}
