/*
 * Checks that LocaleTable matches a bare language and a language with country to the same entry,
 * gives its native and English names, keeps the pt_BR country, and falls back to English for an
 * unknown language.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

public class LocaleTableTest {

    @Test
    public void installerLanguageIsMatchedAndNamedFromTheResourceTexts() {
        LocaleInfo german = LocaleTable.matchLocale(new Locale("de"));
        assertEquals("GERMAN", german.getKey());
        assertEquals("GERMAN", LocaleTable.matchLocale(new Locale("de", "DE")).getKey());
        assertEquals("Deutsch", german.getNativeName());
        assertEquals("German", german.getLocalizedName());
        assertEquals(new Locale("pt", "BR"), LocaleTable.matchLocale(new Locale("pt", "BR")).getLocale());
        assertEquals("English", LocaleTable.matchLocale(new Locale("xx")).getLocalizedName());
    }
}
