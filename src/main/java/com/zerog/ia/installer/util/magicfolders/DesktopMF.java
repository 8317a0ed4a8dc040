/*
 * Resolves the current user's desktop folder per platform. On Windows the special-folder lookup
 * supplies it, and on Unix the first existing folder of .gnome-desktop and Desktop under the home
 * directory is used. On Mac OS X when authenticated, and as a fallback on Mac, the path is folder
 * 994's path plus /Desktop. In pure mode nothing is resolved, and exceptions outside the Mac
 * lookup are logged with path left unchanged.
 */
package com.zerog.ia.installer.util.magicfolders;

import com.zerog.util.ZGUtil;

import java.io.File;
import java.io.IOException;

import unnamed.MacSpecialFolders;
import unnamed.FolderConstants;
import unnamed.Win32SpecialFolders;

public class DesktopMF extends MagicFolder {

    public static final String GNOME_DESKTOP_RELATIVE_TO_USER_DIRECTORY = ".gnome-desktop";
    public static final String KDE_DESKTOP_RELATIVE_TO_USER_DIRECTORY = "Desktop";

    public DesktopMF() {
        super();
        this.id = 16;
        this.variableName = "$DESKTOP$";
        this.shortVisualName = FolderConstants.desktopName;
        this.platforms = 131072;
        register();
    }

    @Override
    public void resolvePath() {
        try {
            if (!ZGUtil.getRunningPure()) {
                if (!ZGUtil.MACOS && !ZGUtil.MACOSX) {

                    //Header for Win specific path
                    if (ZGUtil.WIN32) {
                        path = Win32SpecialFolders.getSpecialFolder(id);

                    } else if (ZGUtil.UNIX &&
                            new File(gnomeDesktopPath()).exists()) {
                        // The GNOME folder wins over the Desktop folder when both exist; if
                        // neither exists, path keeps its previous value.
                        path = gnomeDesktopPath();
                    } else if (ZGUtil.UNIX && new File(loadDefaultFolders()).exists()) {
                        path = loadDefaultFolders();
                    }
                } else if (ZGUtil.MACOSX && ZGUtil.isRunningAuthenticated()) {
                    path = get(994).getPath() + "/Desktop";
                } else {
                    try {
                        // Falls back to folder 994 plus /Desktop when the lookup returns null or
                        // an empty string, or throws IOException.
                        path = MacSpecialFolders.getFolderPath(id);
                        if (path == null || path.equals("")) {
                            path = get(994).getPath() + "/Desktop";
                        }
                    } catch (IOException e) {
                        System.err.println("Unable to set user's Desktop Magic Folder. Using default");
                        path = get(994).getPath() + "/Desktop";
                    }
                }
            }
        } catch (Exception e) {
            System.err.println("MagicFolder: Could not set Desktop.");
            e.printStackTrace();
        }
    }

    private String gnomeDesktopPath() {
        return userHomePath()
                + System.getProperty("file.separator")
                + GNOME_DESKTOP_RELATIVE_TO_USER_DIRECTORY;
    }

    private String loadDefaultFolders() {
        return userHomePath()
                + System.getProperty("file.separator")
                + KDE_DESKTOP_RELATIVE_TO_USER_DIRECTORY;
    }

    /**
     * Canonicalizes user.home through the inherited getCanonicalPath; both helper paths are
     * rebuilt on every call.
     */
    private String userHomePath() {
        return getCanonicalPath(System.getProperty("user.home"));
    }
}
