package unnamed;

import com.zerog.ia.installer.Installer;
import com.zerog.util.ZGUtil;

import java.io.File;

/**
 * Finds the Java VM the installed product is to use: the one the user chose, else the bundled VM
 * the installer installs, else (when asked to) the VM running the installer.
 */
public class JVMResolver {

    public static JVMInfo findJVMInfo(Installer installer, boolean useRunningVM) {
        String java = null;
        if (installer != null) {
            String selected = installer.getVMSelectedByUser();
            if (selected != null && !selected.trim().equals("")) {
                java = selected;
            } else if (installer.shouldInstallBundledVM()) {
                java = installer.getBundledJREDestPath();
            }
        }
        if (java == null && useRunningVM) {
            java = getRunningJavaExecutable();
        }
        return new JVMInfo(java);
    }

    // The launcher names the VM it started in lax.nl.current.vm; a pure Java run uses java.home.
    private static String getRunningJavaExecutable() {
        String java = System.getProperty("lax.nl.current.vm");
        if (java != null && !java.trim().equals("")) {
            File file = new File(java);
            if (file.isAbsolute() || file.exists()) {
                return file.getAbsolutePath();
            }
        }
        return System.getProperty("java.home") + File.separator + "bin" + File.separator + (ZGUtil.WIN32 ? "java.exe" : "java");
    }
}
