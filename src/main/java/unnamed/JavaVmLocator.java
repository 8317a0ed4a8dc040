package unnamed;

import java.io.File;

import com.zerog.util.ZGUtil;

/** Finds the java executable of the VM the installer runs in. */
public class JavaVmLocator {

    public static String getJavaExecutable() {
        File bin = new File(System.getProperty("java.home"), "bin");
        return new File(bin, ZGUtil.WIN32 ? "java.exe" : "java").getAbsolutePath();
    }
}
