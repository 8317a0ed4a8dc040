package unnamed;

/**
 * Any object that needs to reference the user's preferred localization
 * variant may implement this interface.
 */

public interface LocalizationVariantSource
{

    /**
     * Provides the locale variant.
     *
     * @return A <code>String</code> that is the preferred localization variant.
     */
    String getPreferredLocalizationVariant();
}
