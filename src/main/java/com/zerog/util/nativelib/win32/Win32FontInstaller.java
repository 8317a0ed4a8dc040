package com.zerog.util.nativelib.win32;

import com.zerog.util.ZGUtil;

import java.awt.Font;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Registers the font files installed into the Windows Fonts folder (and removes them again),
 * through the system's reg tool. The fonts are in use from the next log-on. Off Windows there
 * is no font to register: both answer false.
 */
public class Win32FontInstaller {
    private static final String FONTS_KEY = "HKLM\\SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion\\Fonts";

    /**
     * False off Windows, for a missing file, or when reg fails. Writing under HKLM needs
     * administrator rights.
     */
    public static boolean installFont(String path) {
        if (!ZGUtil.WIN32 || path == null) {
            return false;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return false;
        }
        // The data is only the file name, which Windows looks up in its Fonts folder. /f
        // overwrites an existing value without asking.
        return reg(new String[]{"reg", "add", FONTS_KEY, "/v", valueName(file), "/t", "REG_SZ", "/d", file.getName(), "/f"}) != null;
    }

    /**
     * Removes only the first value whose data names the file, case-insensitively. Gives true when
     * no value does, since there is nothing to remove.
     */
    public static boolean uninstallFont(String path) {
        if (!ZGUtil.WIN32 || path == null) {
            return false;
        }
        String fileName = new File(path).getName();
        String output = reg(new String[]{"reg", "query", FONTS_KEY});
        if (output == null) {
            return false;
        }
        // A value line reads: "    NAME    REG_SZ    file.ttf"
        StringTokenizer lines = new StringTokenizer(output, "\r\n");
        while (lines.hasMoreTokens()) {
            String line = lines.nextToken().trim();
            int type = line.indexOf("REG_SZ");
            if (type > 0 && line.substring(type + 6).trim().equalsIgnoreCase(fileName)) {
                String name = line.substring(0, type).trim();
                return reg(new String[]{"reg", "delete", FONTS_KEY, "/v", name, "/f"}) != null;
            }
        }
        return true;
    }

    // "Font Name (TrueType)", the name read from the font file when Java can read it.
    private static String valueName(File file) {
        // Locale.ENGLISH keeps the extension test unchanged under locales such as Turkish.
        String lower = file.getName().toLowerCase(Locale.ENGLISH);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        // A font Java cannot read keeps its file name without extension, so "MyFont.ttf" gives
        // "MyFont (TrueType)".
        try {
            name = Font.createFont(Font.TRUETYPE_FONT, file).getFontName();
        } catch (Exception e) {
        }
        if (lower.endsWith(".otf")) {
            return name + " (OpenType)";
        }
        if (lower.endsWith(".ttf") || lower.endsWith(".ttc")) {
            return name + " (TrueType)";
        }
        // Other extensions get no suffix.
        return name;
    }

    private static String reg(String[] command) {
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            process.getOutputStream().close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            StringBuffer output = new StringBuffer();
            String line;
            while ((line = reader.readLine()) != null) {
                output.append(line).append('\n');
            }
            reader.close();
            return process.waitFor() == 0 ? output.toString() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
