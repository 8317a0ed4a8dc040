/*
 * Derives the product's major version and patch level from the installer's version string, and
 * joins them with a fixed build number into a three-part version.
 */
package unnamed;

import com.zerog.ia.installer.Installer;

import java.util.StringTokenizer;

// The version of the running product; written as the versionID of a script.
public class ProductVersion {

    private static final String PRODUCT_NAME = "InstallAnywhere";
    private static final int BUILD_NUMBER = 0;

    public static String getProductName() {
        return PRODUCT_NAME;
    }

    // "17.0" -> major 17, patch level 0
    public static int getMajorVersion() {
        return getVersionPart(0);
    }

    public static int getPatchLevel() {
        return getVersionPart(1);
    }

    public static int getBuildNumber() {
        return BUILD_NUMBER;
    }

    public static String getFullVersion() {
        return getMajorVersion() + "." + getPatchLevel() + "." + getBuildNumber();
    }

    /**
     * Returns the part of the version string at the given index, splitting on dots, as a number; a
     * missing or non-numeric part gives 0. For "17.0", index 0 gives 17, index 1 gives 0, and the
     * full version reads "17.0.0".
     */
    private static int getVersionPart(int index) {
        StringTokenizer parts = new StringTokenizer(Installer.getVersionString(), ".");
        for (int i = 0; parts.hasMoreTokens(); i++) {
            String part = parts.nextToken();
            if (i == index) {
                try {
                    return Integer.parseInt(part.trim());
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
        }
        return 0;
    }
}
