package unnamed;

/*
 * The labels of console choice lists whose choices are keys: the installer's languages, listed by
 * their locale keys (Windows native consoles), are shown by their native names.
 */
public class MirebexChoiceLabels {

    /**
     * Gives one label per locale in the table's order, in a new array on each call.
     */
    public static MirebexChoiceLabel[] getAll() {
        LocaleInfo[] locales = LocaleTable.getAllLocales();
        MirebexChoiceLabel[] labels = new MirebexChoiceLabel[locales.length];
        for (int i = 0; i < locales.length; i++) {
            labels[i] = new MirebexChoiceLabel(locales[i].getKey(), locales[i].getNativeName());
        }
        return labels;
    }
}
