package unnamed;

import java.io.File;
import java.util.Vector;

import com.zerog.util.ZGUtil;

/*
 * The Java VMs the installer knows of, as paths of their java executables: the list custom code or
 * the VM search set, else just the VM the installer runs in.
 */
public class JavaVMManager {
    private static Vector javaVMList = null;

    /**
     * Built on first use holding only the running VM. The same Vector is returned on every call,
     * so a caller that changes it changes the shared list.
     */
    public static synchronized Vector getJavaVMList() {
        if (javaVMList == null) {
            javaVMList = new Vector();
            javaVMList.addElement(getDefaultJavaVM());
        }
        return javaVMList;
    }

    /**
     * Replaces the list outright. Setting null makes the next get rebuild it from the running VM.
     */
    public static synchronized void setJavaVMList(Vector list) {
        javaVMList = list;
    }

    // the java executable of the running VM (the launcher names it in lax.nl.current.vm)
    public static String getDefaultJavaVM() {
        String java = System.getProperty("lax.nl.current.vm");
        // A blank property counts as unset, so the path falls back to java.home's bin folder.
        if (java != null && !java.trim().equals("")) {
            return new File(java).getAbsolutePath();
        }
        File bin = new File(System.getProperty("java.home"), "bin");
        return new File(bin, ZGUtil.WIN32 ? "java.exe" : "java").getAbsolutePath();
    }
}
