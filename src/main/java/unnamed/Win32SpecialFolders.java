/*
 * Maps a magic folder id to a Windows folder path built from environment variables rather than
 * from a shell call. getSpecialFolder derives the base folders, picks one by id, and join appends
 * the sub-path. It throws IOException off Windows, for an id it does not list, or when the base
 * folder a case needs is unset.
 */
package unnamed;

import com.zerog.util.ZGUtil;

import java.io.IOException;

/**
 * The Windows special folders of the magic folders, by magic folder id (the shell's CSIDL numbers,
 * 254 the system folder, 255 the Windows folder), found from the environment of the user.
 */
public class Win32SpecialFolders {

    public static String getSpecialFolder(int id) throws IOException {
        if (!ZGUtil.WIN32) {
            throw new IOException("Windows special folders exist only on Windows");
        }
        // SystemRoot is preferred and windir is the fallback; blank values count as unset through
        // env.
        String windows = env("SystemRoot") != null ? env("SystemRoot") : env("windir");
        String profile = env("USERPROFILE");
        String appData = env("APPDATA");
        // Without APPDATA the roaming folder is derived from the profile, e.g. C:\Users\me gives
        // C:\Users\me\AppData\Roaming.
        if (appData == null && profile != null) {
            appData = profile + "\\AppData\\Roaming";
        }
        String shell = appData == null ? null : appData + "\\Microsoft\\Windows";
        String programData = env("ProgramData") != null ? env("ProgramData") : env("ALLUSERSPROFILE");
        String commonMenu = programData == null ? null : programData + "\\Microsoft\\Windows\\Start Menu";
        switch (id) {
            case 2:
                return join(shell, "Start Menu\\Programs");
            case 6:
                return join(profile, "Favorites");
            case 7:
                return join(shell, "Start Menu\\Programs\\Startup");
            case 8:
                return join(shell, "Recent");
            case 9:
                return join(shell, "SendTo");
            case 11:
                return join(shell, "Start Menu");
            case 16:
                return join(profile, "Desktop");
            case 19:
                return join(shell, "Network Shortcuts");
            case 20:
                return join(windows, "Fonts");
            case 21:
                return join(shell, "Templates");
            case 22:
                // An empty sub-path returns the base itself, here the common Start Menu folder.
                return join(commonMenu, "");
            case 23:
                return join(commonMenu, "Programs");
            case 24:
                return join(commonMenu, "Programs\\Startup");
            case 25:
                return join(env("PUBLIC"), "Desktop");
            case 26:
                return join(appData, "");
            case 254:
                return join(windows, "System32");
            case 255:
                return join(windows, "");
            default:
                throw new IOException("No Windows special folder " + id);
        }
    }

    private static String env(String name) {
        String value = System.getenv(name);
        // Treats an unset or blank variable as null, so callers fall back or fail the same way.
        return value == null || value.trim().equals("") ? null : value;
    }

    /**
     * Adds a backslash only when base lacks one: ("C:\Users\me", "Desktop") and ("C:\Users\me\",
     * "Desktop") both give C:\Users\me\Desktop.
     */
    private static String join(String base, String name) throws IOException {
        if (base == null) {
            throw new IOException("The environment does not name the folder holding " + name);
        }
        if (name.equals("")) {
            return base;
        }
        return (base.endsWith("\\") ? base : base + "\\") + name;
    }
}
