/*
 * Decides once per process whether the designer is licensed and answers later license,
 * feature-flag and token-pool questions from that cached state. isLicensed runs initializeLicense
 * on first use, which picks one of three preference-driven paths (concurrent server checkout,
 * node-locked license file, or serial plus license file) and may end the process on failure. The
 * feature checks and checkLicenseStatus all build on isLicensed, so their answers depend on that
 * first check. A separate encrypted file in the hidden directory stores a build cap, seeded with 5
 * when it is absent.
 */
package unnamed;

import com.zerog.ia.installer.util.IAStatement;
import com.zerog.ia.installer.util.Preferences;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;
import com.zerog.util.xsc;

import java.beans.Beans;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Checks and caches the designer's license state.
 */
public class DesignerLicense
{
    /** Performs the license check on first use and returns whether the designer is licensed. */
    public static boolean isLicensed()
    {
        if (!initialized)
        {
            // initialized is set after this returns, including on its early-return failure paths,
            // so the check runs at most once; a value given to setLicensed before the first
            // isLicensed call is overwritten here.
            initializeLicense();
            initialized = true;
            DebugLog.log("IsLicensed: " + licensed);
        }
        return licensed;
    }

    public static void setLicensed(boolean l)
    {
        licensed = l;
    }

    /**
     * @return true if licensed and none of the enterprise, build or beta feature flags is set
     */

    public static boolean isLicensedForProduct()
    {
        // Product licensing excludes all three feature flags; each has*Feature already requires
        // isLicensed, so an unlicensed designer reports no flags.
        return isLicensed() && !hasBetaFeature() && !hasEnterpriseFeature() && !hasBuildFeature();
    }

    public static boolean isLicensedForBuild()
    {
        // Enterprise or build flags make the answer depend only on console mode; otherwise a beta
        // flag defers to BetaLicense, and with no flags it falls back to isLicensed. Example:
        // licensed with the build flag in GUI mode gives false.
        return (hasEnterpriseFeature() || hasBuildFeature()) ? ZGUtil.isDesignerConsoleMode() : hasBetaFeature() ? BetaLicense.isValid() : isLicensed();
    }

    public static boolean hasEnterpriseFeature()
    {
        return isLicensed() && LicenseFlags.hasFlags(LicenseFlags.flagBit37);
    }

    public static boolean hasBuildFeature()
    {
        return isLicensed() && LicenseFlags.hasFlags(LicenseFlags.flagBit58);
    }

    public static boolean hasBetaFeature()
    {
        return isLicensed() && LicenseFlags.hasFlags(LicenseFlags.flagBit39);
    }

    public static void initializeLicense()
    {
        // Outside design time nothing runs and licensed keeps its default false. The branches are
        // tried in order, so a configured server host wins even when license file settings are
        // also present.
        if (Beans.isDesignTime())
        {
            if (hasLicenseServerHost())
            {
                LicenseManager.initialize();
                // status stays null when checkout throws, which sends control into the failure
                // branch with no specific reason to print or report.
                LicenseServer.CheckoutStatus status = null;
                try
                {
                    status = LicenseManager.checkoutConcurrentLicense();
                }
                catch (Exception e)
                {
                    System.err.println("Licensing failed:\nFailed Reason=" + e.getMessage());
                    setLicensed(false);
                }
                initialized = true;

                // Only code 0 counts as success; any other code, or a null status, leaves the
                // designer unlicensed.
                if (status != null && status.getCode() == 0)
                {
                    setLicensed(true);
                    offline = false;
                }
                else
                {
                    setLicensed(false);
                    Preferences tempPrefs = Preferences.getPreferences();
                    String server = tempPrefs.getStringProperty("designer.license.server.host", null);
                    String port = tempPrefs.getStringProperty("designer.license.server.port", "");
                    if (batchMode)
                    {
                        System.out.println("Could not obtain concurrent license for this instance");

                        if (status != null)
                        {
                            if (status.getCode() == 1)
                                System.out.println(" -- Token is not available, probably max number of tokens is reached");
                            else if (status.getCode() == 2)
                                System.out.println(" -- Server is not available");
                            else if (status.getCode() == 4)
                                System.out.println(" -- Server mismatch");
                        }
                    }
                    else
                        LicenseErrorReporter.report(status, port, server, true);
                    // In interactive mode a failed checkout ends the process; batch mode, set by
                    // checkLicenseStatus, returns instead so the caller can map the failure to a
                    // status code.
                    if (!batchMode && !licensed)
                        System.exit(-1);
                    if (!licensed)
                        return;

                }
            }
            else if (hasLicenseFilePathOnly())
            {
                LicenseManager.initialize();
                // A result of -1 from the node-locked checkout means failure; any other value is
                // taken as success and marks the license as offline.
                if (LicenseManager.checkoutNodeLockedLicense(Preferences.getPreferences().getStringProperty("designer.license.file.path", "")) != -1)
                {
                    setLicensed(true);
                    offline = true;
                }
                else
                {
                    setLicensed(false);
                    String message =
                        "<html>"
                            + IAResourceBundle.getValue(
                                "Designer.Customizer.NodeLockedRegistrationResponse.errorWhileCheckingOutLicense")
                            + "</html>";

                    if (message != null
                        && !"".equals(message.trim())
                        && message.indexOf("#LICENSE_FILE_PATH#") > -1)
                    {
                        // The placeholder is replaced with the configured path in parentheses,
                        // e.g. a path of /opt/lic.dat appears as "(/opt/lic.dat)".
                        String licenseFileLocation =
                            "(" + Preferences.getPreferences().getStringProperty("designer.license.file.path", "") + ")";
                        IAStatement mergeVariable = new IAStatement(message);
                        mergeVariable.setVariable("#LICENSE_FILE_PATH#", licenseFileLocation);
                        message = mergeVariable.toString();
                    }

                    String messageWithoutHTML = stripHtml(message);
                    if (ZGUtil.isDesignerConsoleMode())
                        System.out.println(messageWithoutHTML);
                    else
                    {
                        // The label gets the HTML form, which a Swing label renders because it
                        // starts with html, while the error stream gets the tag-stripped text.
                        JOptionPane.showMessageDialog(
                            null,
                            new JLabel(message),
                            IAResourceBundle.getValue(
                                "Designer.Customizer.NodeLockedRegistrationResponse.licenseServer"),
                            JOptionPane.ERROR_MESSAGE);
                        System.err.println(messageWithoutHTML);
                    }

                    if (!batchMode && !licensed)
                        System.exit(-1);
                    if (!licensed)
                        return;
                }
            }
            else if (hasFullLicenseFileSettings())
            {
                // The serial is checked against the value of the third preference key before any
                // checkout is attempted; a mismatch only logs and leaves the designer unlicensed
                // without exiting.
                if (LicenseManager.verifySerial(
                    Preferences.getPreferences().getStringProperty("designer.license.serial", ""),
                    Preferences.getPreferences().getStringProperty("designer.build.tab.tree.node.height", "")))
                {
                    LicenseManager.initialize();
                    if (LicenseManager.checkoutSerialLicense(
                        Preferences.getPreferences().getStringProperty("designer.license.serial", ""))
                        != -1)
                    {
                        setLicensed(true);
                        offline = true;
                        // After a serial checkout the license file at the configured path is read
                        // and cached as the current license.
                        LicenseFileCache.getInstance().setCurrentLicense(
                            LicenseFileCache.getInstance().readLicenseFile(
                                Preferences.getPreferences().getStringProperty(
                                    "designer.license.file.path",
                                    "")));
                    }
                    else
                    {
                        // Unlike the other failure paths, this exit does not depend on batchMode.
                        setLicensed(false);
                        if (!licensed)
                            System.exit(-1);
                    }
                }
                else
                {
                    setLicensed(false);
                    System.err.println("License File seems to be tampered");
                }

            }
            else
            {
                // No usable license configuration at all: the designer stays unlicensed and the
                // process continues.
                setLicensed(false);
                return;
            }
        }
    }

    private static String stripHtml(String str)
    {
        // Only these four exact tags are removed, e.g. "<html>A<br>B</html>" becomes "AB"; any
        // other markup is kept.
        return str.replace("<html>", "").replace("<br>", "").replace("<br/>", "").replace("</html>", "");
    }

    public static boolean hasLicenseServerHost()
    {
        int checkSum = 0;

        boolean retVal = false;
        // A host counts as configured only when it is present and not blank after trimming.
        String server = Preferences.getPreferences().getStringProperty("designer.license.server.host", null);

        if (server != null && !"".equals(server.trim()))
        {
            retVal = true;
            checkSum++;
        }

        return retVal;

    }

    public static boolean hasLicenseFilePathOnly()
    {
        int checkSum = 0;
        int errorCount = 0;

        Preferences prefs = Preferences.getPreferences();
        String path = prefs.getStringProperty("designer.license.file.path", null);
        // Path-only mode needs a non-blank path and a missing or blank serial; for example path
        // "x" with serial "  " returns true, while any real serial routes to the full-settings
        // check.
        if (path != null && !"".equals(path.trim()))
            checkSum++;

        String serial = prefs.getStringProperty("designer.license.serial", null);
        if (serial != null && !"".equals(serial.trim()))
            errorCount++;

        return checkSum != 0 && errorCount == 0;

    }

    public static boolean hasFullLicenseFileSettings()
    {
        int checkSum = 0;
        int errorCount = 0;
        int extraCheck = 0;

        Preferences prefs = Preferences.getPreferences();
        String path = prefs.getStringProperty("designer.license.file.path", null);
        if (path != null && !"".equals(path.trim()))
            checkSum++;

        String serial = prefs.getStringProperty("designer.license.serial", null);
        if (serial != null && !"".equals(serial.trim()))
            checkSum++;

        // All three values must be non-blank; the third key defaults to empty, so leaving it unset
        // makes this return false.
        String node = prefs.getStringProperty("designer.build.tab.tree.node.height", "");
        if (node != null && !"".equals(node.trim()))
            checkSum++;

        if (checkSum == 3 && errorCount == 0 && extraCheck == 0)
            return true;

        else
            return false;
    }

    public static void releaseLicenseServer()
    {
        // Release is tied to the same host test used for checkout, so node-locked and serial modes
        // never call the server here.
        if (hasLicenseServerHost())
            LicenseManager.releaseConcurrentLicense();
    }

    public static boolean isOffline()
    {
        // True after a node-locked or serial checkout, false after a concurrent checkout, and
        // false by default.
        return offline;
    }

    public static final int checkLicenseStatus(boolean forBuild, boolean forInstall)
    {
        // Setting batch mode first means that if this call triggers the first license check,
        // failures print to the console instead of exiting through the batch-dependent paths.
        batchMode = true;

        boolean licensedForProduct = isLicensed();
        boolean licensedForBuild = isLicensedForBuild();

        // Edition 15 overrides every other result and returns 1.
        if (LicenseFlags.isEdition(15))
            return 1;

        if (forBuild && licensedForProduct)
            return 0;

        if (forInstall && licensedForBuild)
            return 0;

        if (forInstall && licensedForProduct)
            return 0;

        // Example: forBuild true, not licensed for product but licensed for build, returns 2
        // rather than 0.
        if (forBuild && licensedForBuild)
            return 2;

        TokenPool p = null;

        try
        {
            p = TokenPool.connect();
            // With no product license, 3 means the pool still has tokens and 4 means it is empty;
            // a failed connection also ends in 4.
            if (!licensedForProduct && p.getAvailableTokens() > 0)
            {
                p.close();
                return 3;
            }
            if (!licensedForProduct && p.getAvailableTokens() <= 0)
            {
                p.close();
                return 4;
            }
        }
        catch (TokenPoolException serverException)
        {
            serverException.printStackTrace();
        }

        if (p != null)
            p.close();
        return 4;
    }

    public static boolean hasAvailableTokens()
    {
        boolean result = false;
        TokenPool p = null;
        boolean licensedForProduct = isLicensed();

        try
        {
            p = TokenPool.connect();
        }
        catch (TokenPoolException serverException)
        {
            serverException.printStackTrace();
        }

        // A failed connection leaves p null, so the result stays false; tokens are only reported
        // available when the designer holds no product license.
        if (!licensedForProduct && p != null && p.getAvailableTokens() > 0)
            result = true;

        if (p != null)
            p.close();

        return result;
    }

    public static boolean isTokenPoolEmpty()
    {
        boolean result = false;
        TokenPool p = null;
        boolean licensedForProduct = isLicensed();

        try
        {
            p = TokenPool.connect();
        }
        catch (TokenPoolException serverException)
        {
            serverException.printStackTrace();
        }

        // Both this and hasAvailableTokens return false when the pool cannot be reached, so false
        // here does not mean tokens are available.
        if (!licensedForProduct && p != null && p.getAvailableTokens() <= 0)
            result = true;

        if (p != null)
            p.close();

        return result;
    }

    public static boolean hasInstallerKey()
    {
        boolean result = false;

        // The key counts as present whenever xsc.b() returns any character other than '0'.
        if (xsc.b() != '0')
        {
            result = true;
        }

        return result;

    }

    public static boolean hasAvailableTokensChecked()
    {
        TokenPool p = null;
        boolean result = false;

        // Unlike hasAvailableTokens, this ignores the license state and requires an installer key
        // before it contacts the pool at all.
        if (hasInstallerKey())
        {
            try
            {
                p = TokenPool.connect();
            }
            catch (TokenPoolException serverException)
            {
                serverException.printStackTrace();
            }

            if (p != null && p.getAvailableTokens() > 0)
                result = true;

            if (p != null)
                p.close();

        }
        else
            return false;

        return result;
    }

    public static int getDockerBuildLicense()
    {
        File f = new File(ZGUtil.getHiddenIADirectory(), "dockerLicense");
        int buildNumber = 0;
        // An existing file is read; any failure while reading, decrypting or parsing yields 0
        // rather than an exception.
        if (f != null && f.exists())
        {
            try
            {
                buildNumber = readDockerLicense(f);
            }
            catch (Exception e)
            {
                buildNumber = 0;
            }
        }
        else
        {
            try
            {
                // A missing file is created holding a cap of 5 and 5 is returned; if writing fails
                // the caller gets 0.
                writeDockerLicense(f, 5);
                buildNumber = 5;
            }
            catch (Exception e)
            {
                buildNumber = 0;
            }
        }

        return buildNumber;
    }

    private static int readDockerLicense(File f)
        throws
            FileNotFoundException,
            IOException,
            NoSuchAlgorithmException,
            InvalidKeySpecException,
            NoSuchPaddingException,
            InvalidKeyException,
            InvalidAlgorithmParameterException,
            UnsupportedEncodingException,
            IllegalBlockSizeException,
            BadPaddingException
    {
        int buildNumber = 0;

        BufferedReader reader = new BufferedReader(new FileReader(f));
        // Only the first line is read, and it must decrypt with the same passphrase the writers
        // use.
        String fileData = reader.readLine();
        fileData = PbeCipher.decryptPbe("IA-Docker-Build-License", fileData);
        reader.close();
        // A null decryption result gives 0; text that is not an integer throws and is mapped to 0
        // by getDockerBuildLicense.
        if (fileData != null)
        {
            buildNumber = Integer.parseInt(fileData);
        }

        return buildNumber;
    }

    private static void writeDockerLicense(File f, int buildNumber)
        throws
            IOException,
            NoSuchAlgorithmException,
            InvalidKeySpecException,
            NoSuchPaddingException,
            InvalidKeyException,
            InvalidAlgorithmParameterException,
            UnsupportedEncodingException,
            IllegalBlockSizeException,
            BadPaddingException

    {
        f.createNewFile();

        FileWriter writer = new FileWriter(f);
        // The cap is stored as its decimal text, encrypted, so readDockerLicense can parse it back
        // with Integer.parseInt.
        writer.write(PbeCipher.encryptPbe("IA-Docker-Build-License", buildNumber + ""));
        writer.close();
    }

    public static void saveDockerLicense(int buildCap)
        throws
            IOException,
            NoSuchAlgorithmException,
            InvalidKeySpecException,
            NoSuchPaddingException,
            InvalidKeyException,
            InvalidAlgorithmParameterException,
            UnsupportedEncodingException,
            IllegalBlockSizeException,
            BadPaddingException

    {

        File f = new File(ZGUtil.getHiddenIADirectory(), "dockerLicense");
        // FileWriter creates or truncates the file, replacing any earlier cap with this one in the
        // same encrypted format.
        FileWriter writer = new FileWriter(f);
        writer.write(PbeCipher.encryptPbe("IA-Docker-Build-License", buildCap + ""));
        writer.close();
    }

    /**
     * Default false until a license check or setLicensed changes it.
     */
    private static boolean licensed;
    private static boolean offline = false;
    /**
     * Guards isLicensed so initializeLicense runs only once; initializeLicense also sets it on the
     * concurrent path.
     */
    private static boolean initialized;
    /**
     * Only checkLicenseStatus sets this, and only to true; while false, failed license checks can
     * end the process.
     */
    private static boolean batchMode = false;

}
