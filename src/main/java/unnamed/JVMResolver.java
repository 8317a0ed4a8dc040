package unnamed;

import com.zerog.ia.installer.Installer;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.util.StringTokenizer;

/**
 * Finds the Java VM the installed product is to use: the one the user chose, else the bundled VM
 * the installer installs, else (when asked to) the VM running the installer, the system's for a bundled one.
 */
public class JVMResolver {

    public static JVMInfo findJVMInfo(Installer installer, boolean useRunningVM) {
        String java = null;
        if (installer != null) {
            String selected = installer.getVMSelectedByUser();
            // A blank choice counts as none.
            if (selected != null && !selected.trim().equals("")) {
                java = selected;
            } else if (installer.shouldInstallBundledVM() && (System.getProperty("lax.bundled.vm", "").length() > 0
                    || new File(installer.getBundledJREDestPath()).exists())) {
                // a bundled VM the launcher brought, or one an earlier install put there
                java = installer.getBundledJREDestPath();
            }
        }
        // Without useRunningVM, and with no chosen or bundled VM, the JVMInfo has only null
        // fields.
        if (java == null && useRunningVM) {
            java = getRunningJavaExecutable();
        }
        return new JVMInfo(java);
    }

    // The launcher names the VM it started in lax.nl.current.vm; a pure Java run uses java.home. The bundled VM
    // the launcher unpacked (lax.bundled.vm) goes with the installer's temporary folder: the system's VM stands for it.
    private static String getRunningJavaExecutable() {
        String java = System.getProperty("lax.nl.current.vm");
        String bundled = System.getProperty("lax.bundled.vm", "");
        if (java != null && !java.trim().equals("")) {
            File file = new File(java);
            // The separator is appended so that a sibling folder sharing the prefix is not taken
            // as inside the bundled VM. For example, bundled /tmp/x/jre does not match
            // /tmp/x/jre2/bin/java.
            if (bundled.length() > 0 && file.getAbsolutePath().startsWith(new File(bundled).getAbsolutePath() + File.separator)) {
                return findSystemJavaExecutable();
            }
            // A relative name that does not exist falls through to java.home.
            if (file.isAbsolute() || file.exists()) {
                return file.getAbsolutePath();
            }
        }
        return System.getProperty("java.home") + File.separator + "bin" + File.separator + (ZGUtil.WIN32 ? "java.exe" : "java");
    }

    // The system's VM as the installer's launcher finds one: $JAVA_HOME/bin/java, else the java of the PATH.
    private static String findSystemJavaExecutable() {
        String name = ZGUtil.WIN32 ? "java.exe" : "java";
        String home = System.getenv("JAVA_HOME");
        // JAVA_HOME/bin is searched before the entries of the PATH.
        String path = (home == null || home.length() == 0 ? "" : home + File.separator + "bin" + File.pathSeparator) + System.getenv("PATH");
        for (StringTokenizer dirs = new StringTokenizer(path, File.pathSeparator); dirs.hasMoreTokens();) {
            File java = new File(dirs.nextToken(), name);
            // Only an executable regular file counts. When none is found the result is null, and
            // the JVMInfo gets no home.
            if (java.isFile() && java.canExecute()) {
                return java.getAbsolutePath();
            }
        }
        return null;
    }
}
