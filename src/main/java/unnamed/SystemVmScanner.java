package unnamed;

import com.zerog.ia.installer.Installer;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.util.Vector;

/**
 * Looks, in the background, for the Java VMs installed in the usual places
 * of the system (JAVA_HOME, the VM running the installer, the platform's
 * Java directories) and keeps the java executables it found.
 */
public class SystemVmScanner {
    /**
     * Scans and readers share this vector, and every access is made under its own lock.
     */
    private static final Vector systemVms = new Vector();

    public static void scanSystemVms(Installer installer) {
        Vector homes = new Vector();
        // Order of search: a non-blank JAVA_HOME, then the running VM, then each subdirectory of
        // the platform's Java roots.
        String env = System.getenv("JAVA_HOME");
        if (env != null && env.trim().length() > 0) {
            homes.addElement(new File(env.trim()));
        }
        homes.addElement(new File(System.getProperty("java.home")));
        String[] roots;
        if (ZGUtil.WIN32) {
            String programFiles = System.getenv("ProgramFiles");
            // When ProgramFiles is not set, the default folder is used. The x86 folder is always
            // tried as well.
            roots = new String[]{programFiles == null ? "C:\\Program Files" : programFiles, "C:\\Program Files (x86)"};
            for (int i = 0; i < roots.length; i++) {
                roots[i] = roots[i] + File.separator + "Java";
            }
        } else {
            roots = new String[]{"/usr/lib/jvm", "/usr/java", "/usr/local/java", "/opt/java", "/usr/jdk", "/usr/local"};
        }
        for (int i = 0; i < roots.length; i++) {
            // Null for a missing or unreadable root, which the loop condition skips.
            File[] children = new File(roots[i]).listFiles();
            for (int j = 0; children != null && j < children.length; j++) {
                if (children[j].isDirectory()) {
                    homes.addElement(children[j]);
                }
            }
        }

        String exeName = ZGUtil.WIN32 ? "java.exe" : "java";
        for (int i = 0; i < homes.size(); i++) {
            File exe = new File(new File((File) homes.elementAt(i), "bin"), exeName);
            if (!exe.isFile()) {
                continue;
            }
            String path = exe.getAbsolutePath();
            try {
                // The canonical path makes two routes to one executable, such as a link and its
                // target, count once. On failure the absolute path is kept.
                path = exe.getCanonicalPath();
            } catch (Exception e) {
                // keep the absolute path
            }
            synchronized (systemVms) {
                // The check and the add share one lock, so concurrent scans cannot add the same
                // path twice.
                if (!systemVms.contains(path)) {
                    systemVms.addElement(path);
                    DebugLog.debug("SystemVmScanner: found " + path);
                }
            }
        }
    }

    // The java executables found so far.
    public static Vector getSystemVms() {
        synchronized (systemVms) {
            // A copy, so callers can iterate over it while a scan keeps adding.
            return (Vector) systemVms.clone();
        }
    }
}
