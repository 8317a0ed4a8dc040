/*
 * Finds the program inside a Mac application bundle and marks bundle files as runnable. resolve
 * reads Contents/Info.plist line by line for the CFBundleExecutable key and builds the path
 * Contents/MacOS/<value>, or uses the folder's name without ".app" when the key is missing.
 * prepare then sets the execute bit on that path and, when asked, on each plain file in
 * Contents/MacOS.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/** Mac OS X application bundles (name.app folders) that an action is to launch. */
public class MacAppBundles {

    // The executable of the bundle: Contents/MacOS/<CFBundleExecutable of Info.plist>, or the
    // bundle's name without ".app" when Info.plist does not name one.
    public static String resolve(String appPath) {
        File bundle = new File(appPath);
        String name = bundle.getName();
        if (name.endsWith(".app")) {
            // 4 is the length of ".app", so "Foo.app" becomes "Foo".
            name = name.substring(0, name.length() - 4);
        }
        String executable = readBundleExecutable(new File(bundle, "Contents" + File.separator + "Info.plist"));
        // A key that is missing, unreadable or empty falls back on the bundle's name.
        if (executable == null || executable.length() == 0) {
            executable = name;
        }
        return new File(bundle, "Contents" + File.separator + "MacOS" + File.separator + executable).getPath();
    }

    // Makes the bundle's executable runnable; with allExecutables, every file of Contents/MacOS.
    public static void prepare(String appPath, String executablePath, boolean allExecutables) {
        if (executablePath != null) {
            // The false second argument grants execute permission to every user, not only the
            // owner; the boolean result is ignored.
            new File(executablePath).setExecutable(true, false);
        }
        if (allExecutables) {
            File[] files = new File(appPath, "Contents" + File.separator + "MacOS").listFiles();
            // listFiles gives null when the folder is missing or cannot be read, and the loop then
            // does nothing.
            for (int i = 0; files != null && i < files.length; i++) {
                if (files[i].isFile()) {
                    files[i].setExecutable(true, false);
                }
            }
        }
    }

    private static String readBundleExecutable(File plist) {
        if (!plist.isFile()) {
            return null;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(plist));
            // Set when the key's line holds no value; only the very next line is then examined,
            // and if it has no <string>…</string> pair the lookup gives null.
            boolean next = false;
            String line;
            while ((line = reader.readLine()) != null) {
                if (next) {
                    int start = line.indexOf("<string>");
                    int end = line.indexOf("</string>");
                    if (start >= 0 && end > start) {
                        // 8 is the length of "<string>", so "<string>Foo</string>" gives "Foo".
                        return line.substring(start + 8, end).trim();
                    }
                    return null;
                }
                if (line.indexOf("<key>CFBundleExecutable</key>") >= 0) {
                    int start = line.indexOf("<string>");
                    int end = line.indexOf("</string>");
                    if (start >= 0 && end > start) {
                        return line.substring(start + 8, end).trim();
                    }
                    next = true;
                }
            }
        } catch (IOException e) {
            // a binary plist: fall back on the bundle's name
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }
}
