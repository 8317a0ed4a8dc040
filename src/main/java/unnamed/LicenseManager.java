package unnamed;

import com.zerog.ia.installer.util.Preferences;

// Stand-in for the checkout engine of the outside licence server, which cannot be had here:
// concurrent, node-locked and serial checkouts are all refused and no serial verifies.
public class LicenseManager
{
    public static final int CHECKOUT_FAILED = -1;

    private static String host;
    private static String port;
    private static LicenseServer.CheckoutStatus concurrentStatus;

    /**
     * Must run before checkoutConcurrentLicense, which sends the host and port read here. The host
     * defaults to null and the port to "".
     */
    public static void initialize()
    {
        Preferences prefs = Preferences.getPreferences();
        host = prefs.getStringProperty("designer.license.server.host", null);
        port = prefs.getStringProperty("designer.license.server.port", "");
    }

    public static LicenseServer.CheckoutStatus checkoutConcurrentLicense()
    {
        // The last status is kept until releaseConcurrentLicense clears it.
        concurrentStatus = LicenseServer.checkout(host, port);
        return concurrentStatus;
    }

    public static int checkoutNodeLockedLicense(String licenseFilePath)
    {
        // Every path gets CHECKOUT_FAILED (-1).
        return CHECKOUT_FAILED;
    }

    public static boolean verifySerial(String serial, String key)
    {
        return false;
    }

    public static int checkoutSerialLicense(String serial)
    {
        return CHECKOUT_FAILED;
    }

    public static void releaseConcurrentLicense()
    {
        // only a granted checkout holds a token, and none is granted here
        concurrentStatus = null;
    }
}
