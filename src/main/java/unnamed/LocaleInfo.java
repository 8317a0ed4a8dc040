/*
 * Describes one supported locale: its primary Locale, optional alternate Locales, numeric id, code
 * page, tier, key, native and localized names, and flags. Instances are fixed after construction,
 * except for the localized name, which is cached on first use. LocaleTable builds these entries
 * and scans getAllLocales during matching, while LocaleSelector groups them by code page and
 * filters them against a supported list.
 */
package unnamed;

import com.zerog.util.IAResourceBundle;

import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

public class LocaleInfo {
    private Locale locale;
    private Locale[] alternateLocales;
    private String key;
    private String nativeName;
    private String localizedName;
    private int id;
    private int codePage;
    private int tier;
    private boolean standard;
    private boolean selectable;
    private boolean available;

    public LocaleInfo(Locale locale, int id, int codePage, int tier, String key, String nativeName, boolean selectable, boolean standard, boolean available) {
        this(locale, id, codePage, tier, key, nativeName, selectable, standard, available, null);
    }

    public LocaleInfo(Locale locale, int id, int codePage, int tier, String key, String nativeName, boolean selectable, boolean standard, boolean available, String localizedName) {
        // Chains to the full constructor with an empty alternates array, so getAllLocales can loop
        // without a null check; passing null alternates to the full constructor would make that
        // loop throw.
        this(locale, new Locale[0], id, codePage, tier, key, nativeName, selectable, standard, available, localizedName);
    }

    public LocaleInfo(Locale locale, Locale[] alternateLocales, int id, int codePage, int tier, String key, String nativeName, boolean selectable, boolean standard, boolean available, String localizedName) {
        this.locale = locale;
        this.alternateLocales = alternateLocales;
        this.id = id;
        this.codePage = codePage;
        this.tier = tier;
        this.key = key;
        this.nativeName = nativeName;
        this.selectable = selectable;
        this.standard = standard;
        this.available = available;
        this.localizedName = localizedName;
    }

    public Locale getLocale() {
        return this.locale;
    }

    /**
     * Yields the primary locale first, then each alternate in array order; Norwegian, for example,
     * gives no and then nb. LocaleTable.matchLocale tests every element.
     */
    public Enumeration getAllLocales() {
        Vector<Locale> locales = new Vector<>();
        locales.add(this.locale);

        for(int i=0; i<alternateLocales.length ; i++)
            locales.add(alternateLocales[i]);

        return locales.elements();
    }

    public int getId() {
        return this.id;
    }

    public int getCodePage() {
        return this.codePage;
    }

    public int getTier() {
        return this.tier;
    }

    public String getLocalizedName() {
        // On the first call the name is looked up from the key in lower case, so key ENGLISH reads
        // Designer.ZGLocales.english; the result is then cached in the field.
        if(this.localizedName == null)
            this.localizedName = IAResourceBundle.getValue("Designer.ZGLocales." + key.toLowerCase());

        return this.localizedName;
    }

    public String getKey() {
        return this.key;
    }

    public String getNativeName() {
        return this.nativeName;
    }

    public boolean isSelectable() {
        return this.selectable;
    }

    public boolean isStandard() {
        return this.standard;
    }

    @Override
    public String toString() {
        return this.locale.toString();
    }
}
