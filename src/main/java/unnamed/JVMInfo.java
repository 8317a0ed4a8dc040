package unnamed;

import java.io.File;

/**
 * A Java VM, known by its java executable: its home and, when it is part of a JDK, the JDK's home.
 */
public class JVMInfo {
    public String javaExecutable;
    public String javaHome;
    public String jdkHome;

    public JVMInfo(String javaExecutable) {
        this.javaExecutable = javaExecutable;
        // With no executable, the home and the JDK home stay null.
        if (javaExecutable == null) {
            return;
        }
        // The home is the parent of the executable's directory. For example, /opt/jdk/jre/bin/java
        // gives the home /opt/jdk/jre.
        File bin = new File(javaExecutable).getAbsoluteFile().getParentFile();
        File home = bin == null ? null : bin.getParentFile();
        if (home == null) {
            return;
        }
        this.javaHome = home.getPath();
        // For a home named jre, the JDK is its parent when that parent has bin/javac. For example,
        // /opt/jdk/jre with /opt/jdk/bin/javac gives the JDK home /opt/jdk.
        if (home.getName().equalsIgnoreCase("jre") && home.getParentFile() != null && hasJavac(home.getParentFile())) {
            this.jdkHome = home.getParent();
        } else if (hasJavac(home)) {
            this.jdkHome = this.javaHome;
        }
    }

    private static boolean hasJavac(File home) {
        File bin = new File(home, "bin");
        // Both names are checked, so the same test works on Windows and elsewhere.
        return new File(bin, "javac").exists() || new File(bin, "javac.exe").exists();
    }
}
