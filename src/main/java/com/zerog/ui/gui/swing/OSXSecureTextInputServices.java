/*
 * Tries, once when the class loads, to load a native dylib found on java.library.path, and records
 * the outcome in libraryLoaded instead of letting the link error escape. showTextFieldAndGetInput
 * forwards to the native showTextField only when the library loaded, the process runs
 * authenticated on macOS and an installer variable does not block the secure dialog. Otherwise it
 * throws IOException.
 */
package com.zerog.ui.gui.swing;

import com.zerog.ia.installer.util.VariableManager;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;

import unnamed.DebugLog;

public class OSXSecureTextInputServices
{
    public static boolean libraryLoaded;
    static private String libName;
    
    /**
     * Strips quotes from each path entry, skips entries that do not exist and loads the first
     * lib<name>.dylib it finds, here libsecuretextservices.dylib. If no directory has it,
     * UnsatisfiedLinkError is thrown, which the static block catches.
     */
    private static void loadSecureTextServicesLibrary() {
        final String property = System.getProperty("java.library.path");
        final StringTokenizer stringTokenizer = new StringTokenizer(property, File.pathSeparator);
        while (stringTokenizer.hasMoreTokens()) {
            String s = stringTokenizer.nextToken();
            if (s != null && !s.isEmpty()) {
                if (s.indexOf("\"") >= 0) {
                    s = s.replace("\"", "");
                }
                final File file = new File(s);
                if (file.exists()) {
                    final File file2 = new File(file, "lib" + OSXSecureTextInputServices.libName + ".dylib");
                    if (file2.exists()) {
                        System.load(file2.getAbsolutePath());
                        return;
                    }
                }
            }
        }
        throw new UnsatisfiedLinkError("no " + OSXSecureTextInputServices.libName + " in java.library.path");
    }
    
    /**
     * Returns false only when the library is absent or the variable substitutes to "yes" or "true"
     * in any case. Null, empty or any other value allows the secure dialog.
     */
    public boolean isSecureTextServicesSupported() {
        if (!OSXSecureTextInputServices.libraryLoaded) {
            return false;
        }
        final String substitute = VariableManager.getInstance().substitute("$IA_BLOCK_OSX_USE_SECURE_POPUP_DIALOG_FOR_AUTHENTICATION$");
        if (substitute == null) {
            return true;
        }
        if (substitute.isEmpty()) {
            return true;
        }
        final String lowerCase = substitute.toLowerCase();
        if (lowerCase.equals("yes") || lowerCase.equals("true")) {
            return false;
        }
        return true;
    }
    
    /**
     * The six arguments go to the native call unchanged.
     */
    public String showTextFieldAndGetInput(final String s, final String s2, final String s3, final String s4, final String s5, final boolean b) throws IOException {
        final boolean b2 = ZGUtil.MACOSX && ZGUtil.isRunningAuthenticated();
        if (this.isSecureTextServicesSupported() && b2) {
            return this.showTextField(s, s2, s3, s4, s5, b);
        }
        throw new IOException("Secure Text Services library did not load properly or not running in authenticated mode");
    }
    
    public native String showTextField(final String p0, final String p1, final String p2, final String p3, final String p4, final boolean p5);
    
    static {
        OSXSecureTextInputServices.libraryLoaded = false;
        // Must be set before the loader runs, since the loader builds the file name from it.
        OSXSecureTextInputServices.libName = "securetextservices";
        try {
            DebugLog.log("Trying to load library " + OSXSecureTextInputServices.libName);
            loadSecureTextServicesLibrary();
            DebugLog.log("Secure Text Services Library Loaded successfully");
            OSXSecureTextInputServices.libraryLoaded = true;
        }
        catch (UnsatisfiedLinkError unsatisfiedLinkError) {
            OSXSecureTextInputServices.libraryLoaded = false;
            DebugLog.log("Error trying to load library " + unsatisfiedLinkError.getMessage());
        }
    }
}
