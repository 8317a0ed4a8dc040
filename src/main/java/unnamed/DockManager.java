package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The Mac OS X Dock of a user, kept in a com.apple.dock.plist: applications are added to and
 * removed from its persistent-apps list with the system's defaults and plutil tools, and the Dock
 * is restarted to show the change.
 */
public class DockManager {

    public static final DockManager INSTANCE = new DockManager(new File(System.getProperty("user.home"), "Library/Preferences/com.apple.dock.plist"));

    private File plistFile;

    private DockManager(File plistFile) {
        this.plistFile = plistFile;
    }

    // the Dock of the given plist file; null where there is none
    public static DockManager getInstance(String plistPath) {
        if (plistPath == null || plistPath.trim().length() == 0) {
            return null;
        }
        File file = new File(plistPath.trim());
        if (!file.isFile()) {
            return null;
        }
        if (file.getAbsoluteFile().equals(INSTANCE.plistFile.getAbsoluteFile())) {
            return INSTANCE;
        }
        return new DockManager(file);
    }

    public File getPlistFile() {
        return this.plistFile;
    }

    // puts the application or folder at path at the end of the Dock's persistent items
    public boolean appendItem2(String path, String label) {
        String tile = "<dict><key>tile-data</key><dict><key>file-data</key><dict>"
                + "<key>_CFURLString</key><string>" + escape(path) + "</string>"
                + "<key>_CFURLStringType</key><integer>0</integer></dict>"
                + "<key>file-label</key><string>" + escape(label == null ? new File(path).getName() : label) + "</string>"
                + "</dict><key>tile-type</key><string>file-tile</string></dict>";
        String domain = this.plistFile.getAbsolutePath();
        if (domain.endsWith(".plist")) {
            domain = domain.substring(0, domain.length() - ".plist".length());
        }
        if (run(new String[]{"defaults", "write", domain, "persistent-apps", "-array-add", tile}) == null) {
            return false;
        }
        restartDock();
        return true;
    }

    // takes the items whose location is path out of the Dock; false when the plist could not be changed
    public boolean removeItem2(String path) {
        String xml = run(new String[]{"plutil", "-convert", "xml1", "-o", "-", this.plistFile.getAbsolutePath()});
        if (xml == null) {
            return false;
        }
        int key = xml.indexOf("<key>persistent-apps</key>");
        int start = key == -1 ? -1 : xml.indexOf("<array>", key);
        if (start == -1) {
            return true;
        }
        start += "<array>".length();
        StringBuffer kept = new StringBuffer();
        int pos = start;
        int end = -1;
        while (true) {
            int next = xml.indexOf('<', pos);
            if (next == -1) {
                return false;
            }
            if (xml.startsWith("</array>", next)) {
                kept.append(xml.substring(pos, next));
                end = next;
                break;
            }
            if (xml.startsWith("<dict/>", next)) {
                kept.append(xml.substring(pos, next + "<dict/>".length()));
                pos = next + "<dict/>".length();
                continue;
            }
            if (!xml.startsWith("<dict>", next)) {
                return false;
            }
            int itemEnd = findDictEnd(xml, next);
            if (itemEnd == -1) {
                return false;
            }
            String item = xml.substring(next, itemEnd);
            kept.append(xml.substring(pos, next));
            if (!refersTo(item, path)) {
                kept.append(item);
            }
            pos = itemEnd;
        }
        String changed = xml.substring(0, start) + kept + xml.substring(end);
        if (changed.equals(xml)) {
            return true;
        }
        try {
            OutputStream out = new FileOutputStream(this.plistFile);
            try {
                out.write(changed.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return false;
        }
        run(new String[]{"plutil", "-convert", "binary1", this.plistFile.getAbsolutePath()});
        restartDock();
        return true;
    }

    private static int findDictEnd(String xml, int from) {
        int depth = 0;
        int pos = from;
        while (pos < xml.length()) {
            int open = xml.indexOf("<dict>", pos);
            int close = xml.indexOf("</dict>", pos);
            if (close == -1) {
                return -1;
            }
            if (open != -1 && open < close) {
                depth++;
                pos = open + "<dict>".length();
            } else {
                depth--;
                pos = close + "</dict>".length();
                if (depth == 0) {
                    return pos;
                }
            }
        }
        return -1;
    }

    private static boolean refersTo(String item, String path) {
        String bare = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        String[] forms = new String[]{bare, bare + "/", "file://" + bare, "file://" + bare + "/"};
        for (int i = 0; i < forms.length; i++) {
            if (item.indexOf("<string>" + escape(forms[i]) + "</string>") != -1) {
                return true;
            }
        }
        return false;
    }

    private static String escape(String s) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '&') {
                buffer.append("&amp;");
            } else if (c == '<') {
                buffer.append("&lt;");
            } else if (c == '>') {
                buffer.append("&gt;");
            } else {
                buffer.append(c);
            }
        }
        return buffer.toString();
    }

    private static void restartDock() {
        run(new String[]{"killall", "Dock"});
    }

    // runs a command; its output, or null when it could not run or failed
    private static String run(String[] command) {
        try {
            Process process = Runtime.getRuntime().exec(command);
            process.getOutputStream().close();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            InputStream in = process.getInputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
            in.close();
            return process.waitFor() == 0 ? output.toString("UTF-8") : null;
        } catch (IOException e) {
            return null;
        } catch (InterruptedException e) {
            return null;
        }
    }
}
