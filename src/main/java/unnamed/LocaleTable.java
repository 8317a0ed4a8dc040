/*
 * Holds the fixed locale catalogue and answers lookups over it. Integer ids come from a counter in
 * declaration order. The static block then builds DEFAULT_LOCALE, the two-entry bundled list and
 * the full list, fetching each full-list localized name from IAResourceBundle while the class
 * initializes. Queries filter the full list by code page or tier, return it as arrays or Vectors,
 * or match a java.util.Locale to its closest entry, with a settable fallback used when no language
 * matches.
 */
package unnamed;

import com.zerog.util.IAResourceBundle;

import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

/**
 * LocaleTable provides a list of product-supported locales.
 * Each locale entry may carry 'alternate' locales that also match it.
 */
public class LocaleTable {
   /**
    * Must stay declared before the id constants, because static initializers run in text order:
    * THAI gets 0 and each following constant one more, ending with CROATIAN at 32. Inserting a
    * constant shifts every later id.
    */
   private static int counter = 0;
   public static final int THAI = counter++;
   public static final int JAPANESE = counter++;
   public static final int CHINESE_SIMPLIFIED = counter++;
   public static final int KOREAN = counter++;
   public static final int CHINESE_TRADITIONAL = counter++;
   public static final int CZECH = counter++;
   public static final int HUNGARIAN = counter++;
   public static final int POLISH = counter++;
   public static final int SLOVAK = counter++;
   public static final int SLOVENIAN = counter++;
   public static final int RUSSIAN = counter++;
   public static final int CATALAN = counter++;
   public static final int DANISH = counter++;
   public static final int GERMAN = counter++;
   public static final int ENGLISH = counter++;
   public static final int SPANISH = counter++;
   public static final int BASQUE = counter++;
   public static final int FINNISH = counter++;
   public static final int FRENCH = counter++;
   public static final int FRENCH_CANADA = counter++;
   public static final int INDONESIAN = counter++;
   public static final int ICELANDIC = counter++;
   public static final int ITALIAN = counter++;
   public static final int DUTCH = counter++;
   public static final int NORWEGIAN = counter++;
   public static final int PORTUGUESE = counter++;
   public static final int PORTUGUESE_BRAZIL = counter++;
   public static final int SWEDISH = counter++;
   public static final int GREEK = counter++;
   public static final int TURKISH = counter++;
   public static final int HEBREW = counter++;
   public static final int ARABIC = counter++;
   public static final int CROATIAN = counter++;
   /**
    * Returned by matchLocale when no entry matches; while it is null, a new English entry is built
    * each time instead.
    */
   private static LocaleInfo fallbackLocale = null;

   public static final LocaleInfo DEFAULT_LOCALE;
   private static final LocaleInfo[] BUNDLED_LOCALES;
   private static final LocaleInfo[] ALL_LOCALES;

   public static LocaleInfo[] getBundledLocales() {
      return BUNDLED_LOCALES;
   }

   /**
    * Returns the table's own array rather than a copy, so a caller that reorders or replaces its
    * elements changes every later lookup.
    */
   public static LocaleInfo[] getAllLocales() {
      return ALL_LOCALES;
   }

   /**
    * Builds a new Vector sized to the table on each call, so callers may change it without
    * touching ALL_LOCALES; the entries themselves are shared.
    */
   public static Vector getLocaleVector() {
      Vector locales = new Vector(ALL_LOCALES.length);

      for(int i = 0; i < ALL_LOCALES.length; ++i) {
         locales.addElement(ALL_LOCALES[i]);
      }

      return locales;
   }

   /**
    * Scans ALL_LOCALES in table order. With includeEnglish, the ENGLISH entry is added by id even
    * for another page, and for page 1252 it still appears once because the test runs once per
    * entry. For example, 932 with English yields Japanese then English.
    */
   public static LocaleInfo[] getLocalesByCodePage(int codePage, boolean includeEnglish) {
      Vector matches = new Vector();

      for(int i = 0; i < ALL_LOCALES.length; ++i) {
         if(ALL_LOCALES[i].getCodePage() == codePage || includeEnglish && ALL_LOCALES[i].getId() == ENGLISH) {
            matches.addElement(ALL_LOCALES[i]);
         }
      }

      LocaleInfo[] result = new LocaleInfo[matches.size()];
      matches.copyInto(result);
      return result;
   }

   /**
    * Tier 0 is special: it collects every standard entry, plus any entry whose tier is 0 (none in
    * the table, which uses tiers 1 and 2). Other values match the tier exactly. The Vector starts
    * empty and grows by one.
    */
   public static Vector getLocalesByTier(int tier) {
      Vector matches = new Vector(0, 1);

      for(int i = 0; i < ALL_LOCALES.length; ++i) {
         if((tier == 0 && ALL_LOCALES[i].isStandard()) || ALL_LOCALES[i].getTier() == tier) {
            matches.addElement(ALL_LOCALES[i]);
         }
      }

      return matches;
   }

   /**
    * matchLevel is shared across all entries and only rises, so a later entry replaces the match
    * only by reaching a deeper level: a language match gives 1, a non-empty equal country 2, and a
    * non-empty equal variant 3. For pt_BR, Portuguese takes level 1 and Portuguese (Brasil) then
    * takes level 2. For fr_CH, French keeps level 1 because CA differs, and zh_HK stays Chinese
    * Simplified. Alternates count too, so nb finds Norwegian.
    */
   public static LocaleInfo matchLocale(Locale locale) {
      LocaleInfo match = null;
      int matchLevel = 0;
      if(ALL_LOCALES != null && locale != null) {
         String language = locale.getLanguage();
         String country = locale.getCountry();
         String variant = locale.getVariant();

         for(int i = 0; i<ALL_LOCALES.length; ++i) {
            if(ALL_LOCALES[i] != null) {
               Enumeration localeEnumeration = ALL_LOCALES[i].getAllLocales();
               while(localeEnumeration.hasMoreElements()) {
                  Locale l = (Locale)localeEnumeration.nextElement();
                  String s = l.getLanguage();
                  String s1 = l.getCountry();
                  String s2 = l.getVariant();
                  if(s != null && s1 != null && s2 != null && s.equals(language)) {
                     if(matchLevel < 1) {
                        match = ALL_LOCALES[i];
                        ++matchLevel;
                     }

                     // Country is tested only inside a language hit and only when the entry's
                     // country is non-empty, so an entry such as ja with no country never reaches
                     // level 2.
                     if(!s1.equals("") && s1.equals(country)) {
                        if(matchLevel < 2) {
                           match = ALL_LOCALES[i];
                           ++matchLevel;
                        }

                        if(!s2.equals("") && s2.equals(variant) && matchLevel < 3) {
                           match = ALL_LOCALES[i];
                           ++matchLevel;
                        }
                     }
                  }
               }
            }
         }
         // With no language hit, the fallback set through setFallbackLocale wins; otherwise a
         // fresh English entry is built and its localized name is looked up now.
         if(match == null) {
            if(fallbackLocale != null) {
               match = getFallbackLocale();
            } else {
               match = new LocaleInfo(new Locale("en", "", ""), ENGLISH, 1252, 1, "ENGLISH", "English", true, true, true, IAResourceBundle.getValue("Designer.ZGLocales.english"));
            }
         }

         return match;
      } else {
         // A null locale, or ALL_LOCALES still being null, also yields a new English entry, so
         // this method never returns null.
         return new LocaleInfo(new Locale("en", "", ""), ENGLISH, 1252, 1, "ENGLISH", "English", true, true, true, IAResourceBundle.getValue("Designer.ZGLocales.english"));
      }
   }

   /**
    * Lists only each entry's primary Locale in table order; alternates such as nb are left out.
    */
   public static Vector getLocaleObjects() {
      Vector locales = new Vector();
      LocaleInfo[] localeInfos = ALL_LOCALES;

      for(int i = 0; i < localeInfos.length; ++i) {
         locales.add(localeInfos[i].getLocale());
      }

      return locales;
   }

   public static LocaleInfo getFallbackLocale() {
      return fallbackLocale;
   }

   /**
    * Affects only later matchLocale calls that find no language match; the value is static and
    * shared by every caller.
    */
   public static void setFallbackLocale(LocaleInfo localeInfo) {
      fallbackLocale = localeInfo;
   }

   static {
      // DEFAULT_LOCALE and BUNDLED_LOCALES pass no localized name, so LocaleInfo.getLocalizedName
      // fetches theirs lazily from the lower-cased key.
      DEFAULT_LOCALE = new LocaleInfo(new Locale("en", "", ""), ENGLISH, 1252, 1, "ENGLISH", "English", true, true, true);
      BUNDLED_LOCALES = new LocaleInfo[]{new LocaleInfo(new Locale("en", "", ""), ENGLISH, 1252, 1, "ENGLISH", "English", true, true, true), new LocaleInfo(new Locale("ja", "", ""), JAPANESE, 932, 2, "JAPANESE", "日本語", false, true, true)};
      // Array order drives matching and every query. CROATIAN sits after SLOVENIAN here although
      // its id is last, and for one language the plain entry precedes its country variants, such
      // as pt before pt_BR and fr before fr_CA. matchLocale therefore settles on the plain entry
      // unless a later one matches the country. Norwegian is the only entry given an alternate
      // Locale.
      ALL_LOCALES = new LocaleInfo[]{new LocaleInfo(new Locale("th", "", ""), THAI, 874, 2, "THAI", "ไทย", false, false, true, IAResourceBundle.getValue("Designer.ZGLocales.thai")), new LocaleInfo(new Locale("ja", "", ""), JAPANESE, 932, 2, "JAPANESE", "日本語", false, true, true, IAResourceBundle.getValue("Designer.ZGLocales.japanese")), new LocaleInfo(new Locale("zh", "CN", ""), CHINESE_SIMPLIFIED, 936, 2, "CHINESE_SIMPLIFIED", "简体中文", false, true, true, IAResourceBundle.getValue("Designer.ZGLocales.chineseSimplified")), new LocaleInfo(new Locale("ko", "", ""), KOREAN, 949, 2, "KOREAN", "한국어", false, false, true, IAResourceBundle.getValue("Designer.ZGLocales.korean")), new LocaleInfo(new Locale("zh", "TW", ""), CHINESE_TRADITIONAL, 950, 2, "CHINESE_TRADITIONAL", "繁體中文", false, true, true, IAResourceBundle.getValue("Designer.ZGLocales.chineseTraditional")), new LocaleInfo(new Locale("cs", "", ""), CZECH, 1250, 2, "CZECH", "Česky", true, false, true, IAResourceBundle.getValue("Designer.ZGLocales.czech")), new LocaleInfo(new Locale("hu", "", ""), HUNGARIAN, 1250, 2, "HUNGARIAN", "Magyar", true, false, true, IAResourceBundle.getValue("Designer.ZGLocales.hungarian")), new LocaleInfo(new Locale("pl", "", ""), POLISH, 1250, 2, "POLISH", "Polski", true, false, true, IAResourceBundle.getValue("Designer.ZGLocales.polish")), new LocaleInfo(new Locale("sk", "", ""), SLOVAK, 1250, 2, "SLOVAK", "Slovensko", true, false, true, IAResourceBundle.getValue("Designer.ZGLocales.slovak")), new LocaleInfo(new Locale("sl", "", ""), SLOVENIAN, 1250, 2, "SLOVENIAN", "Slovenščina", true, false, true, IAResourceBundle.getValue("Designer.ZGLocales.slovenian")), new LocaleInfo(new Locale("hr", "HR", ""), CROATIAN, 1250, 2, "CROATIAN", "Hrvatski (Hrvatska)", true, false, true, IAResourceBundle.getValue("Designer.ZGLocales.croatian")), new LocaleInfo(new Locale("ru", "", ""), RUSSIAN, 1251, 2, "RUSSIAN", "Русский", false, false, true, IAResourceBundle.getValue("Designer.ZGLocales.russian")), new LocaleInfo(new Locale("ca", "", ""), CATALAN, 1252, 1, "CATALAN", "Català", true, false, true, IAResourceBundle.getValue("Designer.ZGLocales.catalan")), new LocaleInfo(new Locale("da", "", ""), DANISH, 1252, 1, "DANISH", "Dansk", true, false, true, IAResourceBundle.getValue("Designer.ZGLocales.danish")), new LocaleInfo(new Locale("de", "", ""), GERMAN, 1252, 1, "GERMAN", "Deutsch", true, true, true, IAResourceBundle.getValue("Designer.ZGLocales.german")), new LocaleInfo(new Locale("en", "", ""), ENGLISH, 1252, 1, "ENGLISH", "English", true, true, true, IAResourceBundle.getValue("Designer.ZGLocales.english")), new LocaleInfo(new Locale("es", "", ""), SPANISH, 1252, 1, "SPANISH", "Español", true, true, true, IAResourceBundle.getValue("Designer.ZGLocales.spanish")), new LocaleInfo(new Locale("eu", "", ""), BASQUE, 1252, 1, "BASQUE", "Euskara", true, false, true, IAResourceBundle.getValue("Designer.ZGLocales.basque")), new LocaleInfo(new Locale("fi", "", ""), FINNISH, 1252, 1, "FINNISH", "Suomi", true, false, true, IAResourceBundle.getValue("Designer.ZGLocales.finnish")), new LocaleInfo(new Locale("fr", "", ""), FRENCH, 1252, 1, "FRENCH", "Français", true, true, true, IAResourceBundle.getValue("Designer.ZGLocales.french")), new LocaleInfo(new Locale("fr", "CA", ""), FRENCH_CANADA, 1252, 1, "FRENCH_CANADA", "Français (Canada)", false, false, true, IAResourceBundle.getValue("Designer.ZGLocales.frenchCanada")), new LocaleInfo(new Locale("in", "", ""), INDONESIAN, 1252, 1, "INDONESIAN", "Bahasa Indonesia", true, false, true, IAResourceBundle.getValue("Designer.ZGLocales.indonesian")), new LocaleInfo(new Locale("is", "", ""), ICELANDIC, 1252, 1, "ICELANDIC", "Íslensku", true, false, true, IAResourceBundle.getValue("Designer.ZGLocales.icelandic")), new LocaleInfo(new Locale("it", "", ""), ITALIAN, 1252, 1, "ITALIAN", "Italiano", true, true, true, IAResourceBundle.getValue("Designer.ZGLocales.italian")), new LocaleInfo(new Locale("nl", "", ""), DUTCH, 1252, 1, "DUTCH", "Nederlands", true, false, true, IAResourceBundle.getValue("Designer.ZGLocales.dutch")), new LocaleInfo(new Locale("no", "", ""), new Locale[]{new Locale("nb", "", "")}, NORWEGIAN, 1252, 1, "NORWEGIAN", "Norsk", true, false, true, IAResourceBundle.getValue("Designer.ZGLocales.norwegian")), new LocaleInfo(new Locale("pt", "", ""), PORTUGUESE, 1252, 1, "PORTUGUESE", "Português", true, false, true, IAResourceBundle.getValue("Designer.ZGLocales.portuguese")), new LocaleInfo(new Locale("pt", "BR", ""), PORTUGUESE_BRAZIL, 1252, 1, "PORTUGUESE_BRAZIL", "Português  (Brasil)", true, false, true, IAResourceBundle.getValue("Designer.ZGLocales.portugueseBrazil")), new LocaleInfo(new Locale("sv", "", ""), SWEDISH, 1252, 1, "SWEDISH", "Svenska", true, true, true, IAResourceBundle.getValue("Designer.ZGLocales.swedish")), new LocaleInfo(new Locale("el", "", ""), GREEK, 1253, 2, "GREEK", "Ελληνικά", false, false, true, IAResourceBundle.getValue("Designer.ZGLocales.greek")), new LocaleInfo(new Locale("tr", "", ""), TURKISH, 1254, 2, "TURKISH", "Türkçe", true, false, true, IAResourceBundle.getValue("Designer.ZGLocales.turkish")), new LocaleInfo(new Locale("iw", "", ""), HEBREW, 1255, 2, "HEBREW", "עברית", true, false, true, IAResourceBundle.getValue("Designer.ZGLocales.hebrew")), new LocaleInfo(new Locale("ar", "", ""), ARABIC, 1256, 2, "ARABIC", "العربية", true, false, true, IAResourceBundle.getValue("Designer.ZGLocales.arabic"))};
   }
}
