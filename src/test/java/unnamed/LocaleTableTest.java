package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Locale;

import org.junit.Test;

import com.zerog.util.IAResourceBundle;

public class LocaleTableTest {

    @Test
    public void installerLanguageIsMatchedAndNamedFromTheResourceTexts() {
        LocaleInfo german = LocaleTable.matchLocale(new Locale("de"));
        assertEquals("GERMAN", german.getKey());
        assertEquals("Deutsch", german.getNativeName());
        assertEquals("German", german.getLocalizedName());
        assertEquals(new Locale("pt", "BR"), LocaleTable.matchLocale(new Locale("pt", "BR")).getLocale());
        assertEquals("English", LocaleTable.matchLocale(new Locale("xx")).getLocalizedName());
    }

    @Test
    public void aKeyTheBundleLacksGivesNull() {
        assertNull(IAResourceBundle.getValue("No.Such.Key.In.The.Bundle"));
    }
}
