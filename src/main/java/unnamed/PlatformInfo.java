package unnamed;

import com.zerog.util.ZGUtil;

import java.io.File;

/**
 * The operating system family the installer runs on, with the flags the OS command wrappers
 * check. getCurrent() is one of the constants, so it may be compared with them.
 */
public class PlatformInfo {

    public static final PlatformInfo WINDOWS = new PlatformInfo("Windows");
    public static final PlatformInfo AIX = new PlatformInfo("AIX");
    public static final PlatformInfo HPUX = new PlatformInfo("HP-UX");
    public static final PlatformInfo SOLARIS = new PlatformInfo("Solaris");
    public static final PlatformInfo LINUX = new PlatformInfo("Linux");
    public static final PlatformInfo MAC = new PlatformInfo("Mac OS X");
    /**
     * OTHER carries os.name itself, or "unknown" when the property is missing.
     */
    public static final PlatformInfo OTHER = new PlatformInfo(System.getProperty("os.name", "unknown"));

    public static final boolean isUnix = ZGUtil.UNIX;
    public static final boolean isLinux = ZGUtil.UNIX_LINUX;
    // Debian and its derivatives (Ubuntu) all have /etc/debian_version.
    public static final boolean isDebian = isLinux && new File("/etc/debian_version").exists();

    /**
     * Set once in the static block below. That block runs after the constants above are made, so
     * moving it before them would leave current null.
     */
    private static final PlatformInfo current;

    private String name;

    /**
     * Private, so only the constants exist and getCurrent() can be compared with ==.
     */
    private PlatformInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public static PlatformInfo getCurrent() {
        return current;
    }

    public String toString() {
        return this.name;
    }

    static {
        // The first flag that is set decides, in this order, so Mac OS X is tested before Linux
        // and the other Unixes.
        if (ZGUtil.WIN32) {
            current = WINDOWS;
        } else if (ZGUtil.MACOSX) {
            current = MAC;
        } else if (ZGUtil.UNIX_LINUX) {
            current = LINUX;
        } else if (ZGUtil.UNIX_AIX) {
            current = AIX;
        } else if (ZGUtil.UNIX_HPUX) {
            current = HPUX;
        } else if (ZGUtil.SOLARIS) {
            current = SOLARIS;
        } else {
            current = OTHER;
        }
    }
}
