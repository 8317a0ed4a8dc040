/*
 * Builds one message from the server, the port when it is not blank, and a reason worked out from
 * the checkout status. The message always goes to standard error, and it is shown in an error
 * dialog only when asked for, a display is available and the designer is not in console mode.
 */
package unnamed;

import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

/**
 * Tells the user why no concurrent licence could be checked out of the licence server.
 */
public class LicenseErrorReporter
{
    public static void report(LicenseServer.CheckoutStatus status, String port, String server, boolean showDialog)
    {
        // For example, server "lic", port "27000" and a null status give "Could not obtain a
        // concurrent license from the license server lic:27000." followed by a newline and the
        // could-not-contact reason.
        String message = "Could not obtain a concurrent license from the license server " + server
            + (port != null && port.trim().length() > 0 ? ":" + port : "") + ".\n" + getReason(status);
        System.err.println(message);
        if (showDialog && !GraphicsEnvironment.isHeadless() && !ZGUtil.isDesignerConsoleMode())
        {
            JOptionPane.showMessageDialog(
                null,
                message,
                IAResourceBundle.getValue("Designer.Customizer.NodeLockedRegistrationResponse.licenseServer"),
                JOptionPane.ERROR_MESSAGE);
        }
    }

    private static String getReason(LicenseServer.CheckoutStatus status)
    {
        if (status == null)
            return "The license server could not be contacted.";
        switch (status.getCode())
        {
            case LicenseServer.TOKEN_NOT_AVAILABLE:
                return "No license token is available; the maximum number of tokens is probably in use.";
            case LicenseServer.SERVER_NOT_AVAILABLE:
                return "The license server is not available.";
            case LicenseServer.SERVER_MISMATCH:
                return "The license server does not match this license.";
            default:
                // Unknown codes use the status's own message, else for example "Error code 3.".
                return status.getMessage() != null ? status.getMessage() : "Error code " + status.getCode() + ".";
        }
    }
}
