package com.zerog.ia.api.pub.controls;

import com.zerog.ui.gui.swing.OSXSecureTextInputServices;

import java.io.IOException;

import unnamed.MirebexSwingComponentFactory;
import unnamed.DebugLog;

/**
 * Thin wrapper over the platform secure text input service; one service instance is created per
 * object and reused for every prompt.
 */
public class IAOSXSecureTextService {
    private OSXSecureTextInputServices osxSecureServices = null;

    public IAOSXSecureTextService() {
        osxSecureServices = createOSXSecureService();
    }

    private OSXSecureTextInputServices createOSXSecureService() {
        return MirebexSwingComponentFactory.createOSXSecureTextInputServices();
    }

    /**
     * @return boolean whether secure text input services are supported
     */
    public boolean isSecureTextServicesSupported() {
        // Callers should check this before prompting, since the prompt methods do not check
        // support themselves.
        return osxSecureServices.isSecureTextServicesSupported();
    }

    /**
     * showSecureTextFieldAndGetInput - Prompts the the user for input on a Secure Text Input dialog
     *
     * @param title String string to be shown on the dialog
     * @param message String string to be shown on the dialog
     * @param initialValue String string seeded in the textfield on start
     * @param okButtonString String replacement string for the 'ok' button
     * @param cancelButtonString String replacement string for the 'cancel' button
     * @return String the input from the user
     */
    public String showSecureTextFieldAndGetInput(String title,
                                                 String message,
                                                 String initialValue,
                                                 String okButtonString,
                                                 String cancelButtonString) {
        // Stays null if the service throws, so a null result can mean the dialog failed rather
        // than that the user entered nothing.
        String returnValue = null;
        try {
            returnValue = osxSecureServices.showTextFieldAndGetInput(title,
                                                                     message,
                                                                     initialValue,
                                                                     okButtonString,
                                                                     cancelButtonString,
                                                                     false);
        } catch (IOException ex) {
            // An IOException is only logged and not rethrown; the caller sees just the null
            // return.
            DebugLog.log("Secure text services exception: " + ex.getMessage());
        }

        return returnValue;
    }

    /**
     * showSecureTextFieldAndGetInput - Prompts the the user for input on a Secure Text Input dialog
     * 
     * @param title String string to be shown on the dialog
     * @param message String string to be shown on the dialog
     * @param initialValue String string seeded in the textfield on start
     * @param okButtonString String replacement string for the 'ok' button
     * @param cancelButtonString String replacement string for the 'cancel' button
     * @param showAsterisk boolean control whether or not asterisk is shown
     * @return String the input from the user
     */
    public String showSecureTextFieldAndGetInput(String title,
                                                 String message,
                                                 String initialValue,
                                                 String okButtonString,
                                                 String cancelButtonString,
                                                 boolean showAsterisk) {
        // Null is returned when the service throws IOException; any other result comes straight
        // from the service.
        String returnValue = null;
        try {
            returnValue = osxSecureServices.showTextFieldAndGetInput(title,
                                                                     message,
                                                                     initialValue,
                                                                     okButtonString,
                                                                     cancelButtonString,
                                                                     showAsterisk);
        } catch (IOException ex) {
            DebugLog.log("Secure text services exception: " + ex.getMessage());
        }

        return returnValue;
    }
}
