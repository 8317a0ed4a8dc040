package unnamed;

/*
 * A piece that names the localization variant preferred for it.
 */
public interface LocalizationVariantHolder {
    String getPreferredLocalizationVariant();

    void setPreferredLocalizationVariant(String variant);
}
