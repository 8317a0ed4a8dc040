package unnamed;

/**
 * The product an install piece belongs to, as the registry and the about box see it.
 */
public interface ProductInfo {
    /**
     * A constant of an interface, so it is implicitly public static final.
     */
    String EDITION_LABEL = "InstallAnywhere";

    static String getEditionLabel() {
        return EDITION_LABEL;
    }
}
