/*
 * Holds seven serialized UI-mode settings as plain properties. Installers default to GUI on Unix,
 * Windows and 64-bit Windows, and uninstallers default to SAME_AS_INSTALLER. Installer modes are
 * kept for three platforms and uninstaller modes for three, with pure Java among the uninstaller
 * ones only. Mode values are free strings, and no setter checks them against the names in the
 * class comment.
 */
package com.zerog.ia.installer;

import com.zerog.ia.script.AbstractScriptObject;

/**
 * The default user interface mode (GUI, Console, Silent; SAME_AS_INSTALLER for uninstallers) of the
 * installer and of the uninstaller on each platform.
 */
public class RuntimeUIMode extends AbstractScriptObject {
    private String defaultUnixInstallerUIMode = "GUI";
    private String defaultWinInstallerUIMode = "GUI";
    private String defaultWin64InstallerUIMode = "GUI";
    /**
     * SAME_AS_INSTALLER is the default on all three uninstaller fields, so each follows the
     * installer's mode unless changed.
     */
    private String defaultUnixUninstallerUIMode = "SAME_AS_INSTALLER";
    private String defaultWinUninstallerUIMode = "SAME_AS_INSTALLER";
    private String defaultPureJavaUninstallerUIMode = "SAME_AS_INSTALLER";
    /**
     * The only boolean; it is true by default and read through getPureJavaFollowsPlatformUIMode,
     * using get rather than is.
     */
    private boolean pureJavaFollowsPlatformUIMode = true;

    /**
     * Lists all seven fields by their exact names, in declaration order.
     */
    public static String[] getSerializableProperties() {
        return new String[]{"defaultUnixInstallerUIMode", "defaultWinInstallerUIMode", "defaultWin64InstallerUIMode", "defaultUnixUninstallerUIMode", "defaultWinUninstallerUIMode", "defaultPureJavaUninstallerUIMode", "pureJavaFollowsPlatformUIMode"};
    }

    public String getDefaultUnixInstallerUIMode() {
        return this.defaultUnixInstallerUIMode;
    }

    /**
     * Stores any string as given, including null or an unknown mode name; the same holds for every
     * setter below.
     */
    public void setDefaultUnixInstallerUIMode(String defaultUnixInstallerUIMode) {
        this.defaultUnixInstallerUIMode = defaultUnixInstallerUIMode;
    }

    public String getDefaultWinInstallerUIMode() {
        return this.defaultWinInstallerUIMode;
    }

    public void setDefaultWinInstallerUIMode(String defaultWinInstallerUIMode) {
        this.defaultWinInstallerUIMode = defaultWinInstallerUIMode;
    }

    public String getDefaultWin64InstallerUIMode() {
        return this.defaultWin64InstallerUIMode;
    }

    public void setDefaultWin64InstallerUIMode(String defaultWin64InstallerUIMode) {
        this.defaultWin64InstallerUIMode = defaultWin64InstallerUIMode;
    }

    public String getDefaultUnixUninstallerUIMode() {
        return this.defaultUnixUninstallerUIMode;
    }

    public void setDefaultUnixUninstallerUIMode(String defaultUnixUninstallerUIMode) {
        this.defaultUnixUninstallerUIMode = defaultUnixUninstallerUIMode;
    }

    public String getDefaultWinUninstallerUIMode() {
        return this.defaultWinUninstallerUIMode;
    }

    public void setDefaultWinUninstallerUIMode(String defaultWinUninstallerUIMode) {
        this.defaultWinUninstallerUIMode = defaultWinUninstallerUIMode;
    }

    public String getDefaultPureJavaUninstallerUIMode() {
        return this.defaultPureJavaUninstallerUIMode;
    }

    public void setDefaultPureJavaUninstallerUIMode(String defaultPureJavaUninstallerUIMode) {
        this.defaultPureJavaUninstallerUIMode = defaultPureJavaUninstallerUIMode;
    }

    public boolean getPureJavaFollowsPlatformUIMode() {
        return this.pureJavaFollowsPlatformUIMode;
    }

    public void setPureJavaFollowsPlatformUIMode(boolean pureJavaFollowsPlatformUIMode) {
        this.pureJavaFollowsPlatformUIMode = pureJavaFollowsPlatformUIMode;
    }
}
