package unnamed;

import java.util.Locale;

/**
 * The kind of character set a locale's language is written in: simple (alphabetic scripts
 * with one glyph per character, which can be shown bold) or not (ideographic and complex
 * scripts: Chinese, Japanese, Korean, Thai and other scripts of South and South-East Asia,
 * right-to-left scripts).
 */
public class LocaleCharSets {
    /**
     * Both "he" and "iw" are listed because Java has reported Hebrew under either code.
     */
    private static final String[] COMPLEX_LANGUAGES = {
        "zh", "ja", "ko", "th", "lo", "km", "my", "hi", "bn", "pa", "gu", "or", "ta", "te", "kn",
        "ml", "mr", "ne", "si", "ar", "fa", "ur", "he", "iw", "yi"
    };

    private boolean simpleCharSet;

    private LocaleCharSets(boolean simpleCharSet) {
        this.simpleCharSet = simpleCharSet;
    }

    public static LocaleCharSets matchLocale(Locale locale) {
        // Lower-cased with the English locale, so "ZH" matches and a Turkish default locale cannot
        // change the letters. A null locale counts as simple.
        String language = locale == null ? "" : locale.getLanguage().toLowerCase(Locale.ENGLISH);
        for (int i = 0; i < COMPLEX_LANGUAGES.length; i++) {
            if (COMPLEX_LANGUAGES[i].equals(language)) {
                return new LocaleCharSets(false);
            }
        }
        return new LocaleCharSets(true);
    }

    public boolean isSimpleCharSet() {
        return this.simpleCharSet;
    }
}
