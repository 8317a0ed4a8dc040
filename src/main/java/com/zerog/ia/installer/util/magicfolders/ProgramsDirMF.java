/*
 * Resolves id 159 ($PROGRAMS_DIR$) to each platform's application directory and supplies the
 * registry helper that the 32- and 64-bit variants share. Its getPath resolves an empty path on
 * demand, whether or not MagicFolder paths were requested.
 */
package com.zerog.ia.installer.util.magicfolders;

import com.zerog.util.ZGUtil;
import com.zerog.util.nativelib.win32.Registry;

import java.io.IOException;

import unnamed.FolderConstants;
import unnamed.MacSpecialFolders;

public class ProgramsDirMF extends MagicFolder {
    public ProgramsDirMF() {
        this.id = 159;
        this.variableName = "$PROGRAMS_DIR$";
        this.shortVisualName = FolderConstants.programsDirName;
        this.platforms = 131072;
        this.register();
    }

    @Override
    public void resolvePath() {
        // The canonical user home is the starting value; it remains the result on platforms that
        // no branch below handles, and when getRunningPure() is true on anything but Windows.
        this.path = System.getProperty("user.home");
        this.path = MagicFolder.getCanonicalPath(this.path);
        if (ZGUtil.getRunningPure()) {
            if (ZGUtil.WIN32) {
                this.path = "C:\\Program Files";
            }
        }
        else if (ZGUtil.WIN32) {
            // Reads the registry first; if that yields nothing, the path is built from the system
            // drive root (id 157), so a drive path starting C:\ gives C:\Program Files, and an
            // empty drive path gives the fixed C:\Program Files.
            this.path = getRegistryString("ProgramFilesDir", 131097);
            if (this.path == null || this.path.equals("")) {
                final String path = MagicFolder.get(157).getPath();
                if (!path.equals("")) {
                    this.path = path.substring(0, 3) + "Program Files";
                }
                else {
                    this.path = "C:\\Program Files";
                }
            }
        }
        else if (ZGUtil.MACOS) {
            try {
                this.path = MacSpecialFolders.getFolderPath(this.id);
            }
            catch (IOException ex) {
                // On classic Mac OS a failed lookup leaves path at the canonical user home.
                ex.printStackTrace();
            }
        }
        else if (ZGUtil.MACOSX) {
            this.path = "/Applications";
        }
    }

    // Reads a string value below HKEY_LOCAL_MACHINE\SOFTWARE\Microsoft\Windows\CurrentVersion; null if unavailable.
    public static String getRegistryString(final String s, final int n) {
        // Every registry error is swallowed, so callers get either a string or null and must check
        // for both null and empty.
        int openKey = 0;
        boolean opened = false;
        String stringValue = null;
        try {
            openKey = Registry.openKey(-2147483646, "SOFTWARE\\Microsoft\\Windows\\CurrentVersion", n);
            opened = true;
        }
        catch (Exception ex) {}
        if (opened) {
            try {
                stringValue = Registry.getStringValue(openKey, s);
            }
            catch (Exception ex2) {}
            try {
                Registry.closeKey(openKey);
            }
            catch (Exception ex3) {}
        }
        else {
            try {
                Registry.closeKey(openKey);
            }
            catch (Exception ex4) {}
        }
        return stringValue;
    }

    @Override
    public String getPath() {
        // Resolves whenever path is empty, unlike MagicFolder.getPath, which also requires
        // pathsInitRequested; ProgramsDir32MF and ProgramsDir64MF inherit this.
        if ("".equals(this.path)) {
            this.resolvePath();
        }
        return super.getPath();
    }
}
