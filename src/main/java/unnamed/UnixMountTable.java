package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The mounted file systems of a Unix machine, read from /proc/mounts or /etc/mtab, or else
 * from the output of "df -P -k" (which gives no file system types).
 */
public class UnixMountTable {
    private static final String[] NETWORK_TYPES = {
        "nfs", "nfs4", "smbfs", "cifs", "smb3", "ncpfs", "afs", "coda", "sshfs", "fuse.sshfs",
        "davfs", "fuse.davfs2", "glusterfs", "fuse.glusterfs", "ceph", "fuse.ceph", "lustre", "gpfs"
    };
    private static final Pattern DF_LINE = Pattern.compile("^(\\S+)\\s+\\d+\\s+\\d+\\s+\\d+\\s+\\S+\\s+(/.*)$");

    public static Vector getMountEntries() {
        Vector entries = readTable("/proc/mounts");
        if (entries.isEmpty()) {
            entries = readTable("/etc/mtab");
        }
        if (entries.isEmpty()) {
            entries = readDf();
        }
        return entries;
    }

    /** The entry of the file system holding the file (or its nearest existing parent); null if none. */
    public static MountEntry getMountEntry(File file) {
        String path;
        try {
            File existing = file.getAbsoluteFile();
            while (!existing.exists() && existing.getParentFile() != null) {
                existing = existing.getParentFile();
            }
            path = existing.getCanonicalPath();
        } catch (IOException e) {
            path = file.getAbsolutePath();
        }
        MountEntry result = null;
        Enumeration entries = getMountEntries().elements();
        while (entries.hasMoreElements()) {
            MountEntry entry = (MountEntry) entries.nextElement();
            String mountPoint = entry.getMountPoint();
            boolean holds = mountPoint.equals("/") || path.equals(mountPoint) || path.startsWith(mountPoint + "/");
            // a later line mounted on the same point hides the earlier one
            if (holds && (result == null || mountPoint.length() >= result.getMountPoint().length())) {
                result = entry;
            }
        }
        return result;
    }

    public static FileSystemInfo getFileSystemInfo(MountEntry entry) {
        if (entry == null) {
            return null;
        }
        return new FileSystemInfo(entry.getType(), entry.getDevice());
    }

    /** False for network file systems; true otherwise, and when the type is not known. */
    public static boolean isLocal(FileSystemInfo info) {
        String type = info.getType();
        if (type != null) {
            for (int i = 0; i < NETWORK_TYPES.length; i++) {
                if (NETWORK_TYPES[i].equalsIgnoreCase(type)) {
                    return false;
                }
            }
        }
        String device = info.getDevice();
        if (device != null && (device.startsWith("//") || device.indexOf(":/") > 0)) {
            return false;
        }
        return true;
    }

    // Lines of the form "device mountpoint type options dump pass", with blanks written as \040.
    private static Vector readTable(String tableFile) {
        Vector entries = new Vector();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(tableFile));
            String line;
            while ((line = reader.readLine()) != null) {
                StringTokenizer tokens = new StringTokenizer(line);
                if (line.startsWith("#") || tokens.countTokens() < 3) {
                    continue;
                }
                String device = unescape(tokens.nextToken());
                String mountPoint = unescape(tokens.nextToken());
                String type = tokens.nextToken();
                entries.addElement(new MountEntry(device, mountPoint, type));
            }
        } catch (IOException e) {
            entries.removeAllElements();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return entries;
    }

    private static Vector readDf() {
        Vector entries = new Vector();
        try {
            Process process = new ProcessBuilder(new String[]{"df", "-P", "-k"}).redirectErrorStream(true).start();
            process.getOutputStream().close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher matcher = DF_LINE.matcher(line.trim());
                if (matcher.matches()) {
                    entries.addElement(new MountEntry(matcher.group(1), matcher.group(2), null));
                }
            }
            reader.close();
            process.waitFor();
        } catch (Exception e) {
            System.err.println("UnixMountTable: cannot list the mounted file systems: " + e.getMessage());
        }
        return entries;
    }

    private static String unescape(String s) {
        if (s.indexOf('\\') == -1) {
            return s;
        }
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && isOctal(s, i + 1)) {
                result.append((char) Integer.parseInt(s.substring(i + 1, i + 4), 8));
                i += 3;
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }

    private static boolean isOctal(String s, int from) {
        if (from + 3 > s.length()) {
            return false;
        }
        for (int i = from; i < from + 3; i++) {
            if (s.charAt(i) < '0' || s.charAt(i) > '7') {
                return false;
            }
        }
        return true;
    }
}
