/*
 * Static helpers for the installer. Platform flags are computed once from os.name, os.version and
 * os.arch when the class loads, and they drive queries about Windows architecture, Linux
 * distributions and Mac OS X authentication. Other helpers build and normalize paths, locate
 * resources, run processes, encode strings, edit rule expressions and sort. Resource lookups share
 * one order: a plain file first, then the class loaders, then the zips and jars of
 * java.class.path, with the installer archive preferred among them. Rule expressions are edited by
 * tokenizing into a Vector, removing tokens, cleaning away dangling operators until none remain,
 * and joining the tokens back. A few mutable statics hold state shared by all callers: the file
 * dialog start directory, the cached startup volume name and linkTargetPath.
 */
package com.zerog.util;

import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.ConsoleBasedAAMgr;
import com.zerog.ia.installer.InstallBundle;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Rule;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.beans.Beans;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.JarFile;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

import unnamed.InstallerModeController;
import unnamed.SortKeyProvider;

public class ZGUtil
{
    //////////////////////////////////////////////////////////////
    // PLATFORM
    //////////////////////////////////////////////////////////////
    private static final String OS_NAME = System.getProperty("os.name", "");
    private static final String OS_VERSION = System.getProperty("os.version", "");
    /**
     * Lowercased once so that the architecture tests below compare against lowercase names such as
     * "amd64".
     */
    private static final String OS_ARCH = System.getProperty("os.arch", "").toLowerCase();

    /**
     * Each flag is fixed at class initialization; changing os.name afterwards does not alter any
     * of them.
     */
    public static final boolean WIN32 = OS_NAME.startsWith("Windows");
    public static final boolean MS = WIN32;
    public static final boolean WINNT = OS_NAME.equals("Windows NT");
    public static final boolean WIN2K = OS_NAME.equals("Windows 2000");
    public static final boolean WINXP = OS_NAME.equals("Windows XP");
    public static final boolean WIN2K3 = OS_NAME.equals("Windows 2003") || OS_NAME.equals("Windows Server 2003");
    public static final boolean WINVISTA = OS_NAME.equals("Windows Vista");
    public static final boolean WIN7 = OS_NAME.equals("Windows 7");
    public static final boolean WIN8 = OS_NAME.equals("Windows 8");
    public static final boolean WIN8_1 = OS_NAME.equals("Windows 8.1");
    public static final boolean WIN10 = OS_NAME.equals("Windows 10");
    public static final boolean WIN2016 = OS_NAME.equals("Windows Server 2016");
    public static final boolean OS2 = OS_NAME.indexOf("OS/2") != -1;
    public static final boolean NETWARE = OS_NAME.toLowerCase().indexOf("netware") != -1;
    /**
     * Besides "Mac OS X" names, "Darwin" and names starting with "macOS" count as Mac OS X.
     */
    public static final boolean MACOSX = OS_NAME.startsWith("Mac OS X") || OS_NAME.equals("Darwin") || OS_NAME.startsWith("macOS");
    /**
     * Holds for "Mac OS" names that MACOSX does not cover, e.g. "Mac OS 9".
     */
    public static final boolean MACOS = OS_NAME.startsWith("Mac OS") && !MACOSX;
    /**
     * Mac OS X is not excluded here, so UNIX is true there as well as on Linux, Solaris and the
     * other '/'-separator systems.
     */
    public static final boolean UNIX = !WIN32 && !OS2 && !NETWARE && !MACOS && File.separatorChar == '/';
    public static final boolean UNIX_MACOSX = MACOSX;
    public static final boolean UNIX_LINUX = OS_NAME.equals("Linux");
    public static final boolean SOLARIS = OS_NAME.equals("Solaris") || OS_NAME.equals("SunOS");
    /**
     * SunOS with a version starting "5" counts as Solaris, and older SunOS as UNIX_SUNOS; SOLARIS
     * itself is true for any SunOS.
     */
    public static final boolean UNIX_SOLARIS = OS_NAME.equals("Solaris") || (OS_NAME.equals("SunOS") && OS_VERSION.startsWith("5"));
    public static final boolean UNIX_SUNOS = OS_NAME.equals("SunOS") && !OS_VERSION.startsWith("5");
    public static final boolean UNIX_AIX = OS_NAME.equals("AIX");
    public static final boolean UNIX_HPUX = OS_NAME.equals("HP-UX");
    public static final boolean UNIX_IRIX = OS_NAME.equalsIgnoreCase("Irix");
    public static final boolean UNIX_FREEBSD = OS_NAME.equals("FreeBSD");
    public static final boolean UNIX_DGUX = OS_NAME.equals("DG/UX") || OS_NAME.equals("DGUX");
    public static final boolean UNIX_COMPDGUX = OS_NAME.equals("Digital Unix") || OS_NAME.equals("OSF1") || OS_NAME.equals("Compaq's Digital UNIX");
    public static final boolean UNIX_RHAPSODY = OS_NAME.equals("Rhapsody");
    public static final boolean UNIX_OS400 = OS_NAME.equals("OS/400");

    // Platform codes, the bits MagicFolder.supportsPlatform uses.
    public static final int PLATFORM_WIN32 = 1;
    public static final int PLATFORM_MACOS = 2;
    public static final int PLATFORM_UNIX = 4;
    public static final int PLATFORM_MACOSX = 8;
    public static final int PLATFORM_OS2 = 256;
    public static final int PLATFORM_OTHER = 0;
    /**
     * The tests run in the order Windows, Mac OS X, classic Mac OS, Unix, OS/2. Because Mac OS X
     * is tested before Unix, it gets 8 even though UNIX is also true there.
     */
    public static final int PLATFORM = WIN32 ? PLATFORM_WIN32 : MACOSX ? PLATFORM_MACOSX : MACOS ? PLATFORM_MACOS : UNIX ? PLATFORM_UNIX : OS2 ? PLATFORM_OS2 : PLATFORM_OTHER;

    public static final String PATH_SEPARATOR = File.pathSeparator;
    public static final char FILE_SEPARATOR = File.separatorChar;
    public static final String FILE_SEPARATOR_AS_STRING = File.separator;
    public static final String JAVA_VERSION = System.getProperty("java.version", "");
    public static final String CLASS_PATH = System.getProperty("java.class.path", "");

    //////////////////////////////////////////////////////////////
    // STATE
    //////////////////////////////////////////////////////////////
    public static boolean shouldThisEvaluateRulesBeforeHand = false;
    public static boolean isTempBuildFileGettingCreated = false;
    // Target of the last link found by isLinkAliasOrShortcutFile, null when it was none.
    public static String linkTargetPath = null;

    /**
     * Set through setFileDialogStartingDir and checked for existence on each read.
     */
    private static String fileDialogStartingDir = null;
    /**
     * Lazily filled cache for getMacOSXStartupVolumeName.
     */
    private static String macOSXStartupVolumeName = null;
    /**
     * Used as-is as the name of the versioned subdirectory below the hidden root directory.
     */
    private static final String HIDDEN_DIRECTORY_VERSION = "17";
    /**
     * Lookup table for toHex, indexed by a nibble 0-15.
     */
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();
    /**
     * The double and single quote characters compared in getArgArray.
     */
    private static final char DOUBLE_QUOTE = 34;
    private static final char SINGLE_QUOTE = 39;

    //////////////////////////////////////////////////////////////
    // PLATFORM QUERIES
    //////////////////////////////////////////////////////////////

    // A pure Java installer is started with "java -jar" and not through the LAX launcher,
    // which always defines its lax.* properties.
    public static boolean getRunningPure() {
        // All four launcher properties must be absent; any one of them present means the launcher
        // started the VM.
        return System.getProperty("lax.resource.dir") == null && System.getProperty("lax.root.install.dir") == null
                && System.getProperty("lax.version") == null && System.getProperty("lax.nl.current.vm") == null;
    }

    public static boolean getRunningI5() {
        return UNIX_OS400;
    }

    public static boolean isWin64() {
        // Itanium only; x64 is tested separately in isWinX64.
        return WIN32 && OS_ARCH.equals("ia64");
    }

    public static boolean isWinX64() {
        return WIN32 && (OS_ARCH.equals("amd64") || OS_ARCH.equals("x86_64"));
    }

    // The OS is 64 bit even when this VM is a 32 bit one (WOW64).
    public static boolean isOSWin64Bit() {
        if (!WIN32) {
            return false;
        }
        if (isWin64() || isWinX64()) {
            return true;
        }
        // A 32-bit VM on 64-bit Windows reports a 32-bit os.arch, so the environment variable
        // Windows sets for such processes decides. Both "AMD64" and "IA64" end with "64".
        String arch = System.getenv("PROCESSOR_ARCHITEW6432");
        return arch != null && arch.toUpperCase().endsWith("64");
    }

    // The installer was built for Windows x64: its launcher resources hold the x64 library,
    // or this VM is a 64 bit one.
    public static boolean isTargetWinX64(String laxResourceDir) {
        if (!WIN32) {
            return false;
        }
        // A null resource directory skips the file test and falls back to the VM's own
        // architecture.
        if (laxResourceDir != null && new File(laxResourceDir, "iawin64_x64.dll").exists()) {
            return true;
        }
        return isWinX64();
    }

    public static boolean runningOnPlatform(String name) {
        return runningOnPlatform(name, false);
    }

    // Compares a platform name (or, with isRegex, a pattern) with os.name.
    public static boolean runningOnPlatform(String name, boolean isRegex) {
        if (name == null) {
            return false;
        }
        if (isRegex) {
            try {
                // The pattern must match the whole os.name, not a part of it. An invalid pattern
                // throws PatternSyntaxException, a RuntimeException, and yields false.
                return Pattern.compile(name, Pattern.CASE_INSENSITIVE).matcher(OS_NAME).matches();
            } catch (RuntimeException e) {
                return false;
            }
        }
        String n = name.trim();
        // An exact name match comes first, so "Linux" on Linux is true here. Only the aliases
        // below are known beyond that, and any other name is false.
        if (n.equalsIgnoreCase(OS_NAME)) {
            return true;
        }
        if (n.equalsIgnoreCase("Windows") || n.equalsIgnoreCase("Win32")) {
            return WIN32;
        }
        if (n.equalsIgnoreCase("Mac OS X") || n.equalsIgnoreCase("MacOSX") || n.equalsIgnoreCase("macOS")) {
            return MACOSX;
        }
        if (n.equalsIgnoreCase("Unix")) {
            // "Unix" deliberately leaves out Mac OS X, although the UNIX flag includes it.
            return UNIX && !MACOSX;
        }
        if (n.equalsIgnoreCase("Solaris")) {
            return SOLARIS;
        }
        return false;
    }

    public static String getZGPlatformName(int platform, boolean capitalized) {
        String name;
        switch (platform) {
            case PLATFORM_WIN32:
                name = "win32";
                break;
            case PLATFORM_MACOS:
                name = "macos";
                break;
            case PLATFORM_UNIX:
                name = "unix";
                break;
            case PLATFORM_MACOSX:
                name = "macosx";
                break;
            case PLATFORM_OS2:
                name = "os2";
                break;
            default:
                // Any code not listed, PLATFORM_OTHER among them, maps to "other".
                name = "other";
        }
        if (capitalized) {
            // Only the first letter is raised, e.g. "macosx" becomes "Macosx".
            name = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        }
        return name;
    }

    // Tells the distribution from /etc/os-release (or the older release files); "" when unknown.
    public static String getValidTargetDistro() {
        if (!UNIX_LINUX) {
            return "";
        }
        // A missing or unreadable file gives empty Properties, so the lookups below fall back to
        // their defaults.
        Properties release = readKeyValueFile(new File("/etc/os-release"));
        // ID is compared in lowercase, while NAME is compared with its case as written.
        String id = release.getProperty("ID", "").toLowerCase();
        String name = release.getProperty("NAME", "");
        if (id.equals("rhel") || name.startsWith("Red Hat Enterprise Linux")) {
            return "Red Hat Enterprise Linux";
        }
        if (id.equals("fedora")) {
            return "Fedora";
        }
        if (id.equals("centos")) {
            return "CentOS";
        }
        if (id.startsWith("opensuse")) {
            return "openSUSE";
        }
        if (id.equals("sles") || id.equals("sled") || name.startsWith("SUSE Linux Enterprise") || name.startsWith("SLES")) {
            return "SUSE Linux Enterprise";
        }
        if (id.equals("ubuntu")) {
            return "Ubuntu";
        }
        // The older release files are read only when /etc/os-release gave no match; they are tried
        // in the order Red Hat, SuSE, then lsb-release.
        String redhat = readFirstLine(new File("/etc/redhat-release"));
        if (redhat != null) {
            if (redhat.startsWith("Red Hat Enterprise Linux")) {
                return "Red Hat Enterprise Linux";
            }
            if (redhat.startsWith("Fedora")) {
                return "Fedora";
            }
            if (redhat.startsWith("CentOS")) {
                return "CentOS";
            }
        }
        String suse = readFirstLine(new File("/etc/SuSE-release"));
        if (suse != null) {
            // Any SuSE-release file whose first line does not start with "opensuse" counts as the
            // enterprise edition.
            return suse.toLowerCase().startsWith("opensuse") ? "openSUSE" : "SUSE Linux Enterprise";
        }
        if ("Ubuntu".equalsIgnoreCase(readKeyValueFile(new File("/etc/lsb-release")).getProperty("DISTRIB_ID"))) {
            return "Ubuntu";
        }
        return "";
    }

    public static boolean isSuseLinux() {
        String distro = getValidTargetDistro();
        // The distribution is read even off Linux, where it is ""; on Linux the mere existence of
        // SuSE-release also counts.
        return UNIX_LINUX && (distro.equals("openSUSE") || distro.equals("SUSE Linux Enterprise") || new File("/etc/SuSE-release").exists());
    }

    // The version in /etc/redhat-release ("9" for "Red Hat Linux release 9 (Shrike)"), "" when none.
    public static String getRedhatVersion() {
        String line = readFirstLine(new File("/etc/redhat-release"));
        if (line == null) {
            return "";
        }
        int i = line.indexOf("release ");
        if (i == -1) {
            return "";
        }
        // The first word after "release ", e.g. "Red Hat Enterprise Linux Server release 5.4
        // (Tikanga)" gives "5.4".
        StringTokenizer st = new StringTokenizer(line.substring(i + "release ".length()));
        return st.hasMoreTokens() ? st.nextToken() : "";
    }

    public static boolean isRedhat9() {
        String line = readFirstLine(new File("/etc/redhat-release"));
        // Needs both the "Red Hat Linux" prefix and version "9", so an enterprise release 9 does
        // not count. The file is read twice.
        return line != null && line.startsWith("Red Hat Linux") && getRedhatVersion().equals("9");
    }

    public static String getUnixAdminGroupName() {
        if (MACOSX) {
            return "admin";
        }
        if (UNIX_FREEBSD) {
            return "wheel";
        }
        return "root";
    }

    // The designer runs without a GUI (command line builds).
    public static boolean isDesignerConsoleMode() {
        // Both must hold: design time and either a headless environment or the ia.designer.console
        // system property set to true.
        return Beans.isDesignTime() && (GraphicsEnvironment.isHeadless() || Boolean.getBoolean("ia.designer.console"));
    }

    // The installer is the application bundle of an authenticated Mac OS X installer.
    public static boolean isThisAuthenticatedInstallersOnOSX() {
        return MACOSX && getAuthenticatorDirFromClassPath() != null;
    }

    // Running through the Mac OS X authenticator (the relaunched VM gets OSX_AUTH_RC).
    public static boolean isRunningAuthenticator() {
        return MACOSX && (System.getProperty("OSX_AUTH_RC") != null || isThisAuthenticatedInstallersOnOSX());
    }

    // Authenticated: the authenticator gave this VM administrator rights.
    public static boolean isRunningAuthenticated() {
        return MACOSX && "root".equals(System.getProperty("user.name"));
    }

    // The .app bundle directory found in the class path, null when none.
    public static String getAuthenticatorDirFromClassPath() {
        StringTokenizer st = new StringTokenizer(System.getProperty("java.class.path", ""), File.pathSeparator);
        while (st.hasMoreTokens()) {
            String entry = st.nextToken();
            // Matches ".app" followed by a separator inside the entry; e.g.
            // "/X/Inst.app/Contents/Java/a.jar" gives "/X/Inst.app".
            int i = entry.indexOf(".app" + File.separator);
            if (i == -1 && entry.endsWith(".app")) {
                // An entry ending in ".app" is the bundle itself; i points at the ".app", so
                // substring(0, i + 4) keeps the suffix.
                i = entry.length() - 4;
            }
            if (i != -1) {
                String bundle = entry.substring(0, i + 4);
                // The entry counts as a bundle only if it has a Contents directory; otherwise the
                // search moves on to the next entry.
                if (new File(bundle, "Contents").isDirectory()) {
                    return bundle;
                }
            }
        }
        return null;
    }

    public static boolean isUseJava7AndAboveOracleVMOnMacOSX() {
        if (!MACOSX) {
            return false;
        }
        String vendor = System.getProperty("java.vendor", "");
        // Any vendor string without "Apple" counts, combined with a Java major version of 7 or
        // more.
        return getJavaMajorVersion() >= 7 && vendor.indexOf("Apple") == -1;
    }

    // A generic Unix installer (installer.zip) started on Mac OS X.
    public static boolean isThisGenericUnixRunningOnOSX() {
        if (!MACOSX) {
            return false;
        }
        String zip = getInstallerZipFilePath();
        // The file name comparison ignores case.
        return zip != null && new File(zip).getName().equalsIgnoreCase("installer.zip");
    }

    // Unloads the launchd job the Mac OS X relauncher loaded for this installer.
    public static void killHTService() {
        if (MACOSX && System.getProperty("java.tmp.ia.cd.dir") != null) {
            // The command and its arguments are passed as separate elements (composite list) and
            // the call waits for launchctl to finish. Failures are only logged.
            execCommandLine(new String[]{"launchctl", "remove", "com.example.ia.cdlauncher"}, true, "killHTService: ", true, false);
        }
    }

    public static String getMacOSXStartupVolumeName() {
        // The result is cached after the first call, the fallback name included, so /Volumes is
        // scanned at most once.
        if (ZGUtil.macOSXStartupVolumeName == null) {
            String name = null;
            File[] volumes = new File("/Volumes").listFiles();
            if (volumes != null) {
                for (int i = 0; i < volumes.length && name == null; i++) {
                    try {
                        // The startup volume appears under /Volumes as a link whose canonical path
                        // is "/". A volume that cannot be resolved is skipped.
                        if (volumes[i].getCanonicalPath().equals("/")) {
                            name = volumes[i].getName();
                        }
                    } catch (IOException e) {
                        // next volume
                    }
                }
            }
            ZGUtil.macOSXStartupVolumeName = name != null ? name : "Macintosh HD";
        }
        return ZGUtil.macOSXStartupVolumeName;
    }

    // A path as the Finder shows it: "/Volumes/Disk/x" as "Disk/x", and (withStartupVolume)
    // the other paths below the startup volume's name.
    public static String getMacPathAsVisualString(String path, boolean withStartupVolume) {
        if (path == null) {
            return null;
        }
        // Trailing slashes go first, so "/Volumes/Disk/" becomes "Disk".
        String p = removeTrailingSlashes(path);
        if (p.startsWith("/Volumes/")) {
            return p.substring("/Volumes/".length());
        }
        if (withStartupVolume && p.startsWith("/")) {
            // E.g. "/Applications" with the startup volume "Macintosh HD" becomes "Macintosh
            // HD/Applications".
            return getMacOSXStartupVolumeName() + p;
        }
        return p;
    }

    public static boolean hasHighDPISettings() {
        // 96 dpi is the baseline scale; anything above it counts as high DPI.
        return getScreenResolution() > 96;
    }

    public static int getDPIScaleSize(int size) {
        // Scales from the 96 dpi baseline, e.g. 16 at 144 dpi gives round(16 * 144 / 96) = 24.
        return Math.round(size * getScreenResolution() / 96.0f);
    }

    public static int getDPIScaleSize(float size) {
        return Math.round(size * getScreenResolution() / 96.0f);
    }

    public static boolean isWinHighContrastSet() {
        if (!WIN32 || GraphicsEnvironment.isHeadless()) {
            return false;
        }
        // The property can be null or of another type, and both cases mean off.
        Object on = Toolkit.getDefaultToolkit().getDesktopProperty("win.highContrast.on");
        return on instanceof Boolean && ((Boolean) on).booleanValue();
    }

    public static void makePanelTransparent(Component c) {
        if (c == null) {
            return;
        }
        // Swing components are made non-opaque; a plain AWT Component is only recursed into.
        if (c instanceof JComponent) {
            ((JComponent) c).setOpaque(false);
        }
        // A scroll pane's viewport, and a viewport's view, are followed so the content behind them
        // turns transparent too.
        if (c instanceof JScrollPane) {
            makePanelTransparent(((JScrollPane) c).getViewport());
        } else if (c instanceof JViewport) {
            makePanelTransparent(((JViewport) c).getView());
        }
        if (c instanceof Container) {
            Component[] children = ((Container) c).getComponents();
            for (int i = 0; i < children.length; i++) {
                // Only panel, scroll pane and viewport children are recursed into; labels, buttons
                // and other children keep their opacity.
                if (children[i] instanceof JPanel || children[i] instanceof JScrollPane || children[i] instanceof JViewport) {
                    makePanelTransparent(children[i]);
                }
            }
        }
    }

    // "RRGGBB"
    public static String getColorAsHexString(Color color) {
        if (color == null) {
            return "000000";
        }
        StringBuffer sb = new StringBuffer(6);
        int[] parts = {color.getRed(), color.getGreen(), color.getBlue()};
        for (int i = 0; i < parts.length; i++) {
            // toHex keeps only the low nibble, so >> 4 gives the high digit; e.g. Color(200, 16,
            // 5) gives "C81005".
            sb.append(toHex(parts[i] >> 4)).append(toHex(parts[i]));
        }
        return sb.toString();
    }

    public static Properties getEnvVars() {
        Properties props = new Properties();
        // The raw Map lets putAll copy every environment variable into the Properties.
        Map env = System.getenv();
        props.putAll(env);
        return props;
    }

    //////////////////////////////////////////////////////////////
    // HIDDEN DIRECTORIES, USER SETTINGS
    //////////////////////////////////////////////////////////////
    public static File getHiddenIARootDirectory() {
        // user.home defaults to "." when unset, and on Windows a missing APPDATA falls back to the
        // home directory.
        String home = System.getProperty("user.home", ".");
        if (WIN32) {
            String appData = System.getenv("APPDATA");
            return new File(appData != null ? appData : home, "InstallAnywhere");
        }
        if (MACOSX) {
            return new File(home, "Library" + File.separator + "Application Support" + File.separator + "InstallAnywhere");
        }
        return new File(home, ".InstallAnywhere");
    }

    public static String getVersionStringForHiddenDirectory() {
        return HIDDEN_DIRECTORY_VERSION;
    }

    public static String getHiddenIASubDirectory(String version) {
        return version;
    }

    public static String getHiddenIASubDirectory() {
        return getHiddenIASubDirectory(getVersionStringForHiddenDirectory());
    }

    public static File getHiddenIADirectory() {
        return new File(getHiddenIARootDirectory(), getHiddenIASubDirectory());
    }

    public static String getFileDialogStartingDir() {
        // A stored directory that no longer exists is ignored, and the home directory, or user.dir
        // when that is unset, is used instead.
        if (ZGUtil.fileDialogStartingDir == null || !new File(ZGUtil.fileDialogStartingDir).isDirectory()) {
            return System.getProperty("user.home", System.getProperty("user.dir"));
        }
        return ZGUtil.fileDialogStartingDir;
    }

    public static void setFileDialogStartingDir(String dir) {
        ZGUtil.fileDialogStartingDir = dir;
    }

    // The product's resource directory: lax.resource.dir, else "resource" beside or above the
    // directory or jar these classes come from, else ./resource.
    public static File getResourceDirectory() {
        String lax = System.getProperty("lax.resource.dir");
        // An empty lax.resource.dir counts as unset.
        if (lax != null && lax.length() > 0) {
            return new File(lax);
        }
        try {
            URL location = ZGUtil.class.getProtectionDomain().getCodeSource().getLocation();
            File base = new File(location.toURI()).getAbsoluteFile();
            // Climbs from the code's own directory, or a jar's folder, up to the file system root;
            // e.g. a jar in /opt/app/lib tries /opt/app/lib/resource, then /opt/app/resource.
            for (File dir = base.isDirectory() ? base : base.getParentFile(); dir != null; dir = dir.getParentFile()) {
                File candidate = new File(dir, "resource");
                if (candidate.isDirectory()) {
                    return candidate;
                }
            }
        } catch (Exception e) {
            // no code source
        }
        return new File(System.getProperty("user.dir"), "resource");
    }

    //////////////////////////////////////////////////////////////
    // PATHS AND FILES
    //////////////////////////////////////////////////////////////

    // Zip entry name of path + name. allSlashes also turns backslashes into slashes;
    // otherwise only this platform's separator is changed.
    public static String makeZipArchivePath(String path, String name, boolean allSlashes) {
        // Null parts count as empty. E.g. ("C:\dir\", "a.txt", true) joins to "C:\dir\/a.txt",
        // becomes "C:/dir//a.txt", then "C:/dir/a.txt", and finally "C_/dir/a.txt".
        String p = path == null ? "" : path;
        String n = name == null ? "" : name;
        String s;
        if (p.length() == 0) {
            s = n;
        } else if (n.length() == 0) {
            s = p;
        } else {
            s = p + "/" + n;
        }
        s = s.replace(File.separatorChar, '/');
        if (allSlashes) {
            s = s.replace('\\', '/');
        }
        // A single replaceAll pass turns "///" into "//", so it repeats until no pair is left.
        while (s.indexOf("//") != -1) {
            s = replaceAll(s, "//", "/");
        }
        while (s.startsWith("/")) {
            s = s.substring(1);
        }
        // Colons become underscores, so a drive letter never reaches an entry name.
        return s.replace(':', '_');
    }

    public static String makeZipArchivePath(String path, String name) {
        return makeZipArchivePath(path, name, true);
    }

    public static String makeFileSourcePath(String path, String name) {
        return removeDoubleSlashes(makeRawSourcePath(path, name));
    }

    public static String makeRawSourcePath(String path, String name) {
        // A null path counts as empty, and an empty name returns the path unchanged.
        String p = path == null ? "" : path;
        if (name == null || name.length() == 0) {
            return p;
        }
        if (p.length() == 0) {
            return name;
        }
        // A trailing separator of either kind is reused instead of adding this platform's
        // separator.
        if (p.endsWith("/") || p.endsWith("\\")) {
            return p + name;
        }
        return p + File.separator + name;
    }

    public static String makeDestinationPath(String path, String name) {
        return makeFileSourcePath(path, name);
    }

    // Collapses repeated separators, keeping a leading "\\" (UNC) and the "//" of URLs.
    public static String removeDoubleSlashes(String path) {
        if (path == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(path.length());
        int start = 0;
        // A leading "\\" of a UNC path is kept as two characters before collapsing starts.
        if (path.startsWith("\\\\")) {
            sb.append("\\\\");
            start = 2;
        }
        for (int i = start; i < path.length(); i++) {
            char c = path.charAt(i);
            boolean sep = c == '/' || c == '\\';
            if (sep && sb.length() > start) {
                char last = sb.charAt(sb.length() - 1);
                if ((last == '/' || last == '\\') && !(i >= 2 && path.charAt(i - 2) == ':' && c == '/' && last == '/')) {
                    continue;
                }
            }
            sb.append(c);
        }
        return sb.toString();
    }

    public static String removeTrailingSlashes(String path) {
        if (path == null) {
            return null;
        }
        int end = path.length();
        // end > 1 keeps a lone root, so "/" stays "/" while "a//" becomes "a".
        while (end > 1 && (path.charAt(end - 1) == '/' || path.charAt(end - 1) == '\\')) {
            end--;
        }
        // "C:\\" would shrink to "C:", a relative drive path, so one separator is put back to keep
        // it a root: "C:\\" becomes "C:\".
        if (end == 2 && path.charAt(1) == ':' && end < path.length()) {
            end++;
        }
        return path.substring(0, end);
    }

    public static String removeLeadingSlashes(String path) {
        if (path == null) {
            return null;
        }
        int start = 0;
        while (start < path.length() && (path.charAt(start) == '/' || path.charAt(start) == '\\')) {
            start++;
        }
        return path.substring(start);
    }

    // The parent directory of file, with a trailing separator.
    public static String getParentDirectory(File file) {
        // The absolute form gives a relative name a parent; a root has none and is returned as its
        // own path.
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent == null) {
            return file.getAbsolutePath();
        }
        String path = parent.getPath();
        return path.endsWith(File.separator) ? path : path + File.separator;
    }

    // IFS paths of IBM i: slashes only, no repeated separators.
    public static String normalizeForI5Path(String path) {
        if (path == null) {
            return null;
        }
        String s = path.replace('\\', '/');
        while (s.indexOf("//") != -1) {
            s = replaceAll(s, "//", "/");
        }
        return s;
    }

    public static String escapeSpaces(String s) {
        if (s == null) {
            return null;
        }
        // Each space gets a backslash before it, e.g. "a b" becomes "a\ b".
        return replaceAll(s, " ", "\\ ");
    }

    public static File newDirectory(String path) {
        if (path == null) {
            return null;
        }
        File dir = new File(path);
        // Null for a null path, a missing path or a plain file, so callers test only for null.
        return dir.isDirectory() ? dir : null;
    }

    public static boolean isDirectory(File file) {
        return file != null && file.isDirectory();
    }

    public static boolean isIconImageFile(String name) {
        if (name == null) {
            return false;
        }
        String n = name.toLowerCase();
        return n.endsWith(".ico") || n.endsWith(".gif") || n.endsWith(".png") || n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".bmp");
    }

    // True for a symbolic link; linkTargetPath is then set to the absolute path of its target.
    public static boolean isLinkAliasOrShortcutFile(File file) {
        // Cleared first, so a target from an earlier call never survives a call on a non-link.
        ZGUtil.linkTargetPath = null;
        if (file == null || !Files.isSymbolicLink(file.toPath())) {
            return false;
        }
        try {
            File target = Files.readSymbolicLink(file.toPath()).toFile();
            if (!target.isAbsolute()) {
                // A relative target is resolved against the link's folder without normalizing,
                // e.g. link /a/b/l to "../t" gives /a/b/../t.
                target = new File(file.getAbsoluteFile().getParentFile(), target.getPath());
            }
            ZGUtil.linkTargetPath = target.getAbsolutePath();
        } catch (IOException e) {
            // An unreadable link still counts as a link, but with no target.
            ZGUtil.linkTargetPath = null;
        }
        return true;
    }

    // The file of source's name in dir; taken names get "_1", "_2"... before the extension.
    public static File checkDuplicateFileName(String dir, File source) {
        String name = source.getName();
        File target = new File(dir, name);
        int dot = name.lastIndexOf('.');
        // dot > 0 means a leading dot is not an extension: ".profile" becomes ".profile_1", while
        // "a.tar.gz" becomes "a.tar_1.gz".
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        // Counts up from 1 until a name is free; the name is only tested, not reserved.
        for (int i = 1; target.exists(); i++) {
            target = new File(dir, base + "_" + i + ext);
        }
        return target;
    }

    // Deletes a file, or a directory with all it holds.
    public static void cleanDirectory(String path) {
        // Blank paths are ignored, so a missing argument cannot clean the working directory.
        if (path == null || path.trim().length() == 0) {
            return;
        }
        deleteRecursively(new File(path));
    }

    // The directory below dir (dir included) that holds a file called name, null when none.
    public static String searchFile(String dir, String name) {
        if (dir == null) {
            return null;
        }
        File d = new File(dir);
        // Depth first: the directory itself, then its subdirectories in listFiles order. Linked
        // directories are skipped so a link cycle cannot recurse forever.
        if (new File(d, name).isFile()) {
            return d.getAbsolutePath();
        }
        File[] children = d.listFiles();
        if (children == null) {
            return null;
        }
        for (int i = 0; i < children.length; i++) {
            if (children[i].isDirectory() && !Files.isSymbolicLink(children[i].toPath())) {
                String found = searchFile(children[i].getPath(), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // Size of a file, or of the installer resource with that zip name; -1 when not found.
    public static long getFileSize(String path) {
        if (path == null) {
            return -1L;
        }
        File f = new File(path);
        if (f.isFile()) {
            return f.length();
        }
        // When no plain file exists, the path is looked up in entry form, e.g. "a\b.txt" as
        // "a/b.txt", among the installer zips.
        String entryName = makeZipArchivePath(path, null);
        String zipPath = findInZips(entryName);
        if (zipPath != null) {
            ZipFile zip = null;
            try {
                zip = new ZipFile(zipPath);
                // -1 also results when the zip matched only as a directory prefix or the entry
                // size is unknown.
                return getSizeOfZipEntry(zip, entryName);
            } catch (IOException e) {
                return -1L;
            } finally {
                closeQuietly(zip);
            }
        }
        return -1L;
    }

    public static String getReadableAmount(long bytes) {
        // Below 1 KB the exact count is shown, e.g. 1000 gives "1000 bytes".
        if (bytes < 1024L) {
            return bytes + " bytes";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = bytes;
        int unit = -1;
        // unit starts at -1 and bytes is at least 1024 here, so at least one division happens;
        // e.g. 1536 gives "1.5 KB" and 1048576 gives "1 MB". Units stop at TB.
        while (value >= 1024.0 && unit < units.length - 1) {
            value /= 1024.0;
            unit++;
        }
        return new java.text.DecimalFormat("#,##0.#").format(value) + " " + units[unit];
    }

    //////////////////////////////////////////////////////////////
    // INSTALLER RESOURCES: CLASS PATH AND INSTALLER ZIP
    //////////////////////////////////////////////////////////////

    // The names of the installer archive, the first on the class path: uninstaller.jar (an uninstaller's
    // launcher puts the installer zip it keeps after it), Execute.zip (Windows, Mac), installer.zip (Unix)
    // or install.jar (pure Java).
    private static final String[] ARCHIVE_NAMES = {"uninstaller.jar", "execute.zip", "installer.zip", "install.jar"};

    // The installer archive on the class path; else the class path zip holding the install script. Null when none.
    public static String getInstallerZipFilePath() {
        Vector zips = getClassPathZips();
        String archive = findArchive(zips);
        // Without a named archive, the first class path zip holding the install script is taken.
        return archive != null ? archive : findZipWithEntry(zips, "InstallScript.iap_xml");
    }

    // The first of the zips named as an installer archive (in the order of ARCHIVE_NAMES), null when none.
    private static String findArchive(Vector zips) {
        // The outer loop runs over names, so uninstaller.jar anywhere on the class path wins over
        // an execute.zip listed earlier.
        for (int n = 0; n < ARCHIVE_NAMES.length; n++) {
            for (Enumeration e = zips.elements(); e.hasMoreElements();) {
                File f = (File) e.nextElement();
                if (f.getName().equalsIgnoreCase(ARCHIVE_NAMES[n])) {
                    return f.getAbsolutePath();
                }
            }
        }
        return null;
    }

    // The zip or jar (installer archive first, as above, then the class path) that holds entryName, null when none.
    public static String findInZips(String entryName) {
        String name = makeZipArchivePath(entryName, null);
        Vector zips = getClassPathZips();
        String installerZip = findArchive(zips);
        // The archive is checked first even when other zips come before it on the class path.
        if (installerZip != null && zipHasEntry(new File(installerZip), name)) {
            return installerZip;
        }
        return findZipWithEntry(zips, name);
    }

    // Like findInZips, but only the zips and jars of java.class.path.
    public static String findInZipsInJavaClassPath(String entryName) {
        return findZipWithEntry(getClassPathZips(), makeZipArchivePath(entryName, null));
    }

    // The directory (without trailing separator) of a class path entry, or the working
    // directory, below which relativePath exists; null when none.
    public static String findInPaths(String relativePath) {
        // The candidates are each class path entry's directory (a jar's folder), without
        // duplicates, then lax.resource.dir, then the working directory.
        Vector dirs = new Vector();
        StringTokenizer st = new StringTokenizer(System.getProperty("java.class.path", ""), File.pathSeparator);
        while (st.hasMoreTokens()) {
            File entry = new File(st.nextToken()).getAbsoluteFile();
            File dir = entry.isDirectory() ? entry : entry.getParentFile();
            if (dir != null && !dirs.contains(dir)) {
                dirs.addElement(dir);
            }
        }
        String lax = System.getProperty("lax.resource.dir");
        if (lax != null) {
            dirs.addElement(new File(lax).getAbsoluteFile());
        }
        dirs.addElement(new File(System.getProperty("user.dir")).getAbsoluteFile());
        for (Enumeration e = dirs.elements(); e.hasMoreElements();) {
            File dir = (File) e.nextElement();
            // Each candidate is tested, then its parent, before the next candidate is tried.
            if (new File(dir, relativePath).exists()) {
                return dir.getPath();
            }
            // the launcher directory is often the parent of the one on the class path
            File parent = dir.getParentFile();
            if (parent != null && new File(parent, relativePath).exists()) {
                return parent.getPath();
            }
        }
        return null;
    }

    // Where name lives on the class path: a directory with a trailing separator, or a zip
    // or jar path followed by "/". directory + name is then the file. Null when not found.
    public static String findDirectory(String name) {
        // Directory entries are tested with the name as given, archives with its entry form.
        String entry = makeZipArchivePath(name, null);
        StringTokenizer st = new StringTokenizer(System.getProperty("java.class.path", ""), File.pathSeparator);
        while (st.hasMoreTokens()) {
            File f = new File(st.nextToken()).getAbsoluteFile();
            if (f.isDirectory()) {
                if (new File(f, name).exists()) {
                    String path = f.getPath();
                    return path.endsWith(File.separator) ? path : path + File.separator;
                }
            } else if (f.isFile() && zipHasEntry(f, entry)) {
                // The "/" lets a caller form "x.jar/name" by plain concatenation.
                return f.getPath() + "/";
            }
        }
        return null;
    }

    // The directory of the uninstaller (the directory of uninstaller.jar), null when unknown.
    // The folder of the uninstaller jar (the jar with uninstaller.properties) on the class path; null in an installer.
    public static String getUninstallerLocation() {
        // Any class path jar holding uninstaller.properties counts, with the installer archive
        // checked first.
        String jar = findInZips("uninstaller.properties");
        if (jar == null) {
            return null;
        }
        return new File(jar).getAbsoluteFile().getParent();
    }

    // Quiet: its callers handle a resource that is not there (the optional locale texts among them).
    public static InputStream getInputStream(String name) {
        return getInputStream(name, false);
    }

    // A file, or a resource of the class path / installer zip; null (and a message when
    // reportMissing) when it is nowhere.
    public static InputStream getInputStream(String name, boolean reportMissing) {
        if (name == null) {
            return null;
        }
        try {
            // The lookup order is plain file, system class loader, this class's loader, then the
            // zips found by findInZips.
            File f = new File(name);
            if (f.isFile()) {
                return new FileInputStream(f);
            }
            String entryName = makeZipArchivePath(name, null);
            InputStream in = ClassLoader.getSystemResourceAsStream(entryName);
            // This class's loader can differ from the system one, e.g. one built in
            // addJarFileToSystemClassLoader; it is null for bootstrap classes.
            if (in == null && ZGUtil.class.getClassLoader() != null) {
                in = ZGUtil.class.getClassLoader().getResourceAsStream(entryName);
            }
            if (in == null) {
                String zipPath = findInZips(entryName);
                if (zipPath != null) {
                    // The whole entry is read into memory, so the zip can be closed before the
                    // stream is returned.
                    ZipFile zip = new ZipFile(zipPath);
                    try {
                        in = new ByteArrayInputStream(readFully(zip.getInputStream(zip.getEntry(entryName))));
                    } finally {
                        zip.close();
                    }
                }
            }
            if (in == null && reportMissing) {
                System.err.println("ZGUtil.getInputStream: resource not found: " + name);
            }
            return in;
        } catch (IOException e) {
            if (reportMissing) {
                System.err.println("ZGUtil.getInputStream: " + name + ": " + e);
            }
            return null;
        }
    }

    public static ZipFile openZipFile(String path) throws IOException {
        return new ZipFile(path);
    }

    public static long getSizeOfZipEntry(ZipFile zip, String entryName) {
        ZipEntry entry = zip.getEntry(entryName);
        // -1 both for a missing entry and for an entry whose size the zip does not record.
        return entry == null ? -1L : entry.getSize();
    }

    public static InputStream getInputStreamFromZipEntry(ZipFile zip, String entryName) throws IOException {
        ZipEntry entry = zip.getEntry(entryName);
        if (entry == null) {
            throw new IOException("No entry " + entryName + " in " + zip.getName());
        }
        return zip.getInputStream(entry);
    }

    // Unpacks every entry of the zip into destDir.
    public static void extract(String zipPath, String destDir) throws IOException {
        ZipFile zip = new ZipFile(zipPath);
        try {
            // Each entry's canonical path must lie below the canonical destination plus a
            // separator. A name such as "../x" throws, though entries before it are already
            // written.
            File dest = new File(destDir).getCanonicalFile();
            for (Enumeration e = zip.entries(); e.hasMoreElements();) {
                ZipEntry entry = (ZipEntry) e.nextElement();
                File out = new File(dest, entry.getName()).getCanonicalFile();
                if (!out.getPath().startsWith(dest.getPath() + File.separator)) {
                    throw new IOException("Invalid zip entry name: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are created because zips may omit directory entries.
                out.getParentFile().mkdirs();
                InputStream in = zip.getInputStream(entry);
                OutputStream os = new FileOutputStream(out);
                try {
                    bufStreamCopy(in, os, 16 * 1024);
                } finally {
                    in.close();
                    os.close();
                }
                // -1 means the entry has no time, so the file keeps the time it was written.
                if (entry.getTime() != -1L) {
                    out.setLastModified(entry.getTime());
                }
            }
        } finally {
            zip.close();
        }
    }

    public static boolean isClassPresentInJarOrZip(String path, String archiveName, String className) {
        if (className == null) {
            return false;
        }
        // "com.x.A" becomes the entry "com/x/A.class".
        String entryName = className.replace('.', '/') + ".class";
        // With a null archiveName the path itself is the archive. When no such file exists, the
        // system class path is asked instead.
        File archive = archiveName == null ? new File(path) : new File(path, archiveName);
        if (archive.isFile()) {
            return zipHasEntry(archive, entryName);
        }
        return ClassLoader.getSystemResource(entryName) != null;
    }

    // A jar is signed when its META-INF holds a signature file (*.SF).
    public static boolean isThisJarSigned(String jarPath) {
        JarFile jar = null;
        try {
            // Opened without verification, since only the entry names are listed.
            jar = new JarFile(jarPath, false);
            for (Enumeration e = jar.entries(); e.hasMoreElements();) {
                String name = ((ZipEntry) e.nextElement()).getName().toUpperCase();
                // Names are uppercased, so ".sf" also matches; only files directly in META-INF
                // count.
                if (name.startsWith("META-INF/") && name.endsWith(".SF") && name.indexOf('/', "META-INF/".length()) == -1) {
                    return true;
                }
            }
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(jar);
        }
        return false;
    }

    // Makes the classes of jar loadable: the system class loader when it can take more
    // URLs, else a loader over the thread's context loader. The class path is extended too.
    public static void addJarFileToSystemClassLoader(File jar) throws MalformedURLException, InvocationTargetException {
        if (jar == null) {
            return;
        }
        try {
            URL url = jar.toURI().toURL();
            ClassLoader system = ClassLoader.getSystemClassLoader();
            boolean added = false;
            // Adding the URL to the system loader through reflection works when that loader is a
            // URLClassLoader.
            if (system instanceof URLClassLoader) {
                try {
                    Method addURL = URLClassLoader.class.getDeclaredMethod("addURL", new Class[]{URL.class});
                    addURL.setAccessible(true);
                    addURL.invoke(system, new Object[]{url});
                    added = true;
                } catch (Exception e) {
                    added = false;
                } catch (LinkageError e) {
                    added = false;
                }
            }
            if (!added) {
                try {
                    // Second attempt: the loader's own method that appends a path, when its class
                    // declares one.
                    Method append = system.getClass().getDeclaredMethod("appendToClassPathForInstrumentation", new Class[]{String.class});
                    append.setAccessible(true);
                    append.invoke(system, new Object[]{jar.getAbsolutePath()});
                    added = true;
                } catch (Exception e) {
                    added = false;
                }
            }
            // Last resort: only code loading through this thread's context class loader sees the
            // jar.
            if (!added) {
                Thread t = Thread.currentThread();
                ClassLoader parent = t.getContextClassLoader() != null ? t.getContextClassLoader() : system;
                t.setContextClassLoader(new URLClassLoader(new URL[]{url}, parent));
            }
            String cp = System.getProperty("java.class.path", "");
            // The path is appended only when the class path text does not already contain it.
            if (cp.indexOf(jar.getAbsolutePath()) == -1) {
                System.setProperty("java.class.path", cp.length() == 0 ? jar.getAbsolutePath() : cp + File.pathSeparator + jar.getAbsolutePath());
            }
        } catch (MalformedURLException e) {
            System.err.println("ZGUtil.addJarFileToSystemClassLoader: " + jar + ": " + e);
            throw e;
        }
    }

    // Extracts the signed jars of a custom action, rule or download and puts them on the
    // class path, through the GUI or the console action manager.
    public static void verifyForSignedJars(InstallPiece piece) {
        // Nothing happens at design time.
        if (piece == null || Beans.isDesignTime()) {
            return;
        }
        // The GUI manager is used only in GUI mode outside rollback; otherwise the console manager
        // is used. When neither exists, nothing happens.
        if (InstallerModeController.isGuiMode() && !InstallerModeController.isRollbackMode() && AAMgr.getInstance() != null) {
            AAMgr.getInstance().verifyAndManageForSignedJars(piece);
        } else if (ConsoleBasedAAMgr.getInstance() != null) {
            ConsoleBasedAAMgr.getInstance().verifyAndManageForSignedJars(piece);
        }
    }

    // In add-features mode: the feature is one of the product's installed features.
    public static boolean checkIfAlreadyInstalled(InstallBundle bundle) {
        if (bundle == null) {
            return false;
        }
        try {
            Vector installed = unnamed.RegistryFacade.getInstallBundles(bundle.getInstaller());
            if (installed == null) {
                return false;
            }
            for (Enumeration e = installed.elements(); e.hasMoreElements();) {
                InstallBundle b = (InstallBundle) e.nextElement();
                // The same object or an equal non-null short name counts as installed.
                if (b == bundle || (b.getShortName() != null && b.getShortName().equals(bundle.getShortName()))) {
                    return true;
                }
            }
        } catch (RuntimeException e) {
            return false;
        }
        return false;
    }

    //////////////////////////////////////////////////////////////
    // PROCESSES
    //////////////////////////////////////////////////////////////
    public static class ExecResult
    {
        /**
         * executed: the process started. succeeded: no exception was thrown, even for a nonzero
         * exit. exitCode stays -1 unless the caller waited. The buffers are filled only when
         * waiting, though stderr also receives an exception's message.
         */
        public boolean executed = false;
        public boolean succeeded = false;
        public int exitCode = -1;
        public StringBuffer stdout = new StringBuffer();
        public StringBuffer stderr = new StringBuffer();
    }

    // Runs command with args. With wait, waits for it and collects its output and exit code.
    public static ExecResult commandExec(String command, String[] args, boolean wait) {
        ExecResult result = new ExecResult();
        int n = args == null ? 0 : args.length;
        String[] cmd = new String[n + 1];
        // Only the program loses surrounding double quotes; arguments are passed unchanged and no
        // shell is involved.
        cmd[0] = stripQuotes(command);
        for (int i = 0; i < n; i++) {
            cmd[i + 1] = args[i];
        }
        try {
            Process p = Runtime.getRuntime().exec(cmd);
            result.executed = true;
            // Both streams are always drained on daemon threads, so the child cannot stall on a
            // full pipe; without wait the output is discarded.
            Thread out = drain(p.getInputStream(), wait ? result.stdout : null);
            Thread err = drain(p.getErrorStream(), wait ? result.stderr : null);
            if (wait) {
                result.exitCode = p.waitFor();
                // The joins after waitFor ensure all output is in the buffers before returning.
                out.join();
                err.join();
            }
            result.succeeded = true;
        } catch (IOException e) {
            result.stderr.append(e.getMessage());
        } catch (InterruptedException e) {
            result.stderr.append(e.getMessage());
        }
        return result;
    }

    // Runs a command line (with compositeList the array is the command and its arguments,
    // else its one string is split), logging its output under tag. True when it ran and,
    // when waited for, ended with 0.
    public static boolean execCommandLine(String[] commandLine, boolean compositeList, String tag, boolean waitUntilFinished, boolean forceWait) {
        if (commandLine == null || commandLine.length == 0) {
            return false;
        }
        String[] cmd = commandLine;
        // Only a single-element, non-composite array is split; e.g. {"ls -l \"/My Dir\""} becomes
        // ls, -l and /My Dir.
        if (!compositeList && commandLine.length == 1) {
            cmd = getArgArray(commandLine[0]);
        }
        String[] args = new String[cmd.length - 1];
        System.arraycopy(cmd, 1, args, 0, args.length);
        // Either flag makes the call wait; nothing here tells them apart.
        boolean wait = waitUntilFinished || forceWait;
        ExecResult result = commandExec(cmd[0], args, wait);
        String prefix = tag == null ? "" : tag;
        if (!result.executed) {
            System.err.println(prefix + getDelimitedString(cmd, " ") + ": " + result.stderr);
            return false;
        }
        // Without waiting, a started process counts as success.
        if (wait && result.exitCode != 0) {
            System.err.println(prefix + getDelimitedString(cmd, " ") + " exited with " + result.exitCode);
            if (result.stderr.length() > 0) {
                System.err.println(prefix + result.stderr);
            }
            return false;
        }
        return true;
    }

    // Splits a command line at blanks; double or single quotes keep blanks and are dropped.
    public static String[] getArgArray(String commandLine) {
        Vector args = new Vector();
        if (commandLine != null) {
            StringBuffer current = new StringBuffer();
            boolean inToken = false;
            char quote = 0;
            for (int i = 0; i < commandLine.length(); i++) {
                char c = commandLine.charAt(i);
                // Inside quotes everything up to the same quote character is literal, the other
                // quote kind included. An unclosed quote takes the rest of the line.
                if (quote != 0) {
                    if (c == quote) {
                        quote = 0;
                    } else {
                        current.append(c);
                    }
                } else if (c == DOUBLE_QUOTE || c == SINGLE_QUOTE) {
                    quote = c;
                    // A quote starts a token even when it stays empty, so '' yields an empty
                    // argument; a 'b c'd yields "a" and "b cd".
                    inToken = true;
                } else if (Character.isWhitespace(c)) {
                    if (inToken) {
                        args.addElement(current.toString());
                        current.setLength(0);
                        inToken = false;
                    }
                } else {
                    current.append(c);
                    inToken = true;
                }
            }
            if (inToken) {
                args.addElement(current.toString());
            }
        }
        String[] result = new String[args.size()];
        args.copyInto(result);
        return result;
    }

    // Prepares command elements for exec: trimmed, outer quotes removed, and on Windows the
    // program path with backslashes.
    public static void formatCommandsForPlatform(String[] commands) {
        if (commands == null) {
            return;
        }
        for (int i = 0; i < commands.length; i++) {
            if (commands[i] != null) {
                commands[i] = stripQuotes(commands[i].trim());
            }
        }
        // Only the program element is converted, and not when it looks like a URL.
        if (WIN32 && commands.length > 0 && commands[0] != null && commands[0].indexOf("://") == -1) {
            commands[0] = commands[0].replace('/', '\\');
        }
    }

    //////////////////////////////////////////////////////////////
    // STREAMS
    //////////////////////////////////////////////////////////////
    public static void bufStreamCopy(InputStream in, OutputStream out, int bufferSize) throws IOException {
        // A non-positive size falls back to 8192 bytes.
        bufStreamCopy(in, out, new byte[bufferSize > 0 ? bufferSize : 8192]);
    }

    public static void bufStreamCopy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        // Flushed, but neither stream is closed; the caller owns both.
        out.flush();
    }

    //////////////////////////////////////////////////////////////
    // STRINGS
    //////////////////////////////////////////////////////////////
    public static String replaceAll(String s, String oldText, String newText) {
        return replaceAll(s, oldText, newText, true);
    }

    // Replaces oldText; without partialMatches only where it stands as a whole word of a
    // rule expression (bounded by blanks, operators or parentheses).
    public static String replaceAll(String s, String oldText, String newText, boolean partialMatches) {
        if (s == null || oldText == null || oldText.length() == 0) {
            return s;
        }
        String replacement = newText == null ? "" : newText;
        StringBuffer sb = new StringBuffer(s.length());
        int from = 0;
        int i;
        // Matches do not overlap; the search resumes after each match's end.
        while ((i = s.indexOf(oldText, from)) != -1) {
            int end = i + oldText.length();
            // With partialMatches false, replaceAll("a && ab", "a", "X", false) gives "X && ab",
            // because the "a" inside "ab" is not a whole word.
            boolean whole = (i == 0 || isExpressionBoundary(s.charAt(i - 1))) && (end == s.length() || isExpressionBoundary(s.charAt(end)));
            sb.append(s.substring(from, i));
            sb.append(partialMatches || whole ? replacement : oldText);
            from = end;
        }
        sb.append(s.substring(from));
        return sb.toString();
    }

    public static String stripChar(String s, char c) {
        if (s == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) != c) {
                sb.append(s.charAt(i));
            }
        }
        return sb.toString();
    }

    public static String removeLineEndings(String s) {
        if (s == null) {
            return null;
        }
        return stripChar(stripChar(s, '\r'), '\n');
    }

    // Replaces the chosen kinds of line ends (\r\n, lone \r, lone \n) with newEnding.
    public static String normalizeLineEndings(String s, boolean crlf, boolean cr, boolean lf, String newEnding) {
        if (s == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // "\r\n" is tested first so it counts as one ending; e.g. "a\r\nb\n" with only crlf
            // chosen and "\n" as newEnding gives "a\nb\n".
            if (c == '\r' && i + 1 < s.length() && s.charAt(i + 1) == '\n') {
                sb.append(crlf ? newEnding : "\r\n");
                i++;
            } else if (c == '\r') {
                sb.append(cr ? newEnding : "\r");
            } else if (c == '\n') {
                sb.append(lf ? newEnding : "\n");
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static char toHex(int nibble) {
        // Only the low four bits are used, so callers can pass shifted values without masking.
        return HEX[nibble & 0xF];
    }

    // Escapes a value for a properties file with escape as the escape character: the escape
    // character itself, '=', ':', '#', '!', and other than printable ASCII as escape + uXXXX.
    public static String encodeExternalProperty(String s, char escape) {
        if (s == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Each of these becomes the escape character followed by itself, so an escape
            // character is written twice.
            if (c == escape || c == '=' || c == ':' || c == '#' || c == '!') {
                sb.append(escape).append(c);
            } else if (c < ' ' || c > '~') {
                // Control characters and anything above '~' take four hex digits, e.g. a tab with
                // '@' gives "@u0009".
                sb.append(escape).append('u').append(toHex(c >> 12)).append(toHex(c >> 8)).append(toHex(c >> 4)).append(toHex(c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    // Undoes escape + uXXXX and a doubled escape character; other text stays as it is.
    public static String decode(String s, char escape) {
        // Without any escape character the same string is returned unchanged.
        if (s == null || s.indexOf(escape) == -1) {
            return s;
        }
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == escape && i + 1 < s.length()) {
                char next = s.charAt(i + 1);
                if (next == escape) {
                    sb.append(escape);
                    i++;
                    continue;
                }
                // Needs four characters after the 'u'. Bad hex falls through and keeps the escape
                // character literally, and other pairs such as "@=" are left as written.
                if (next == 'u' && i + 5 < s.length()) {
                    try {
                        sb.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
                        i += 5;
                        continue;
                    } catch (NumberFormatException e) {
                        // not an escape
                    }
                }
            }
            sb.append(c);
        }
        return sb.toString();
    }

    // Zip names are encoded with '@' as the escape character.
    public static String defaultZipDecoding(String s) {
        return decode(s, '@');
    }

    public static String encodeDataViaEncoder(String data) {
        if (data == null) {
            return null;
        }
        // Encoded as UTF-8 bytes, then Base64.
        return Base64.getEncoder().encodeToString(data.getBytes(StandardCharsets.UTF_8));
    }

    public static String[] getStringArrayFromDelimitedString(String s, String delimiter) {
        if (s == null) {
            return new String[0];
        }
        // Every character of delimiter separates, and empty fields are dropped, so "a,,b" gives
        // {"a", "b"}.
        StringTokenizer st = new StringTokenizer(s, delimiter);
        String[] result = new String[st.countTokens()];
        for (int i = 0; i < result.length; i++) {
            result[i] = st.nextToken();
        }
        return result;
    }

    public static String getDelimitedString(String[] items, String delimiter) {
        StringBuffer sb = new StringBuffer();
        // A null array gives "", and null elements appear as "null".
        for (int i = 0; items != null && i < items.length; i++) {
            if (i > 0) {
                sb.append(delimiter);
            }
            sb.append(items[i]);
        }
        return sb.toString();
    }

    public static String getDelimitedString(Vector items, String delimiter) {
        String[] array = new String[items == null ? 0 : items.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = String.valueOf(items.elementAt(i));
        }
        return getDelimitedString(array, delimiter);
    }

    public static String getUnqualifiedClassName(Object o) {
        if (o == null) {
            return "null";
        }
        // A Class argument gives its own name, not "Class"; nested classes keep the '$', e.g.
        // "ZGUtil$ExecResult".
        Class c = o instanceof Class ? (Class) o : o.getClass();
        String name = c.getName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    public static String getUnqualifiedClassName(Class c) {
        return getUnqualifiedClassName((Object) c);
    }

    // "en", "en_US", "en-US", "sr_RS_Latn"
    public static Locale makeLocaleFromLocaleId(String id) {
        if (id == null) {
            return Locale.getDefault();
        }
        // Both '_' and '-' separate, and tokens after the third are ignored; "sr_RS_Latn" gives
        // language sr, country RS and variant Latn.
        StringTokenizer st = new StringTokenizer(id.trim(), "_-");
        String language = st.hasMoreTokens() ? st.nextToken() : "";
        String country = st.hasMoreTokens() ? st.nextToken() : "";
        String variant = st.hasMoreTokens() ? st.nextToken() : "";
        return new Locale(language, country, variant);
    }

    // Time since start, e.g. "1m 2s 345ms".
    public static String getTimeSpanString(Calendar start) {
        // A start in the future counts as zero, giving "0ms".
        long ms = System.currentTimeMillis() - start.getTime().getTime();
        if (ms < 0L) {
            ms = 0L;
        }
        StringBuffer sb = new StringBuffer();
        // Minutes are not folded into hours; e.g. 62345 ms gives "1m 2s 345ms", and 345 ms gives
        // "345ms".
        long minutes = ms / 60000L;
        long seconds = ms / 1000L % 60L;
        if (minutes > 0L) {
            sb.append(minutes).append("m ");
        }
        if (minutes > 0L || seconds > 0L) {
            sb.append(seconds).append("s ");
        }
        sb.append(ms % 1000L).append("ms");
        return sb.toString();
    }

    // Prints the command line arguments and the system facts an installer log wants.
    public static void prettyPrintProperties(PrintStream out, String[] args) {
        out.println();
        out.println("Command Line Arguments:");
        if (args == null || args.length == 0) {
            out.println("    (none)");
        } else {
            for (int i = 0; i < args.length; i++) {
                out.println("    " + args[i]);
            }
        }
        out.println();
        String[] keys = {"os.name", "os.version", "os.arch", "java.version", "java.vendor", "java.home", "user.name", "user.home", "user.dir", "file.encoding", "java.class.path"};
        int width = 0;
        // The width is that of the longest key, "java.class.path" with 15 characters, so the
        // colons line up.
        for (int i = 0; i < keys.length; i++) {
            width = Math.max(width, keys[i].length());
        }
        for (int i = 0; i < keys.length; i++) {
            StringBuffer line = new StringBuffer(keys[i]);
            while (line.length() < width) {
                line.append(' ');
            }
            out.println(line.append(" : ").append(System.getProperty(keys[i], "")).toString());
        }
        out.println();
    }

    //////////////////////////////////////////////////////////////
    // RULE EXPRESSIONS
    //////////////////////////////////////////////////////////////

    // Appends the rule to the piece's expression with "&&".
    public static void setRuleExpressionForInstallPiece(InstallPiece piece, Rule rule) {
        // A rule without an id is ignored.
        if (piece == null || rule == null || rule.getRuleId() == null) {
            return;
        }
        String expression = piece.getRuleExpression();
        if (expression == null || expression.trim().length() == 0) {
            piece.setRuleExpression(rule.getRuleId());
        } else if (!containsRuleId(expression, rule.getRuleId())) {
            piece.setRuleExpression(expression.trim() + " && " + rule.getRuleId());
        }
    }

    // The expression without ruleId (and the operators it leaves dangling).
    public static String reconstructRuleExpression(String expression, String ruleId) {
        if (expression == null) {
            return "";
        }
        Vector tokens = tokenizeExpression(expression);
        if (ruleId != null) {
            // Walking backwards keeps the indices still to visit valid; a "!" right before the
            // removed id goes too, so "A && !B" without B cleans down to "A".
            for (int i = tokens.size() - 1; i >= 0; i--) {
                if (ruleId.equals(tokens.elementAt(i))) {
                    tokens.removeElementAt(i);
                    while (i > 0 && "!".equals(tokens.elementAt(i - 1))) {
                        tokens.removeElementAt(--i);
                    }
                }
            }
        }
        // E.g. "(A || B) && C" without B gives ( A || ) && C; cleaning drops the "||", unwraps
        // (A), and the join gives "A && C".
        return joinExpression(cleanExpression(tokens));
    }

    // Removes leading, trailing and doubled operators and empty parentheses.
    public static String trimRuleExpression(String expression) {
        if (expression == null) {
            return "";
        }
        return joinExpression(cleanExpression(tokenizeExpression(expression)));
    }

    //////////////////////////////////////////////////////////////
    // COLLECTIONS
    //////////////////////////////////////////////////////////////

    // Adds to target the elements of source it does not hold yet.
    public static void mergeVectors(Vector target, Vector source) {
        if (target == null || source == null) {
            return;
        }
        for (Enumeration e = source.elements(); e.hasMoreElements();) {
            Object o = e.nextElement();
            if (!target.contains(o)) {
                target.addElement(o);
            }
        }
    }

    // Sorts v[from..to] (both included).
    public static void xsort(Vector v, int from, int to, Comparator comparator) {
        if (v == null || from >= to) {
            return;
        }
        // The whole vector is copied, but only the from..to range is sorted and written back.
        Object[] array = new Object[v.size()];
        v.copyInto(array);
        xsort(array, from, to, comparator);
        for (int i = from; i <= to; i++) {
            v.setElementAt(array[i], i);
        }
    }

    public static void xsort(Object[] array, int from, int to, Comparator comparator) {
        if (array == null || from >= to) {
            return;
        }
        // Quicksort with a middle pivot; >>> keeps from + to from overflowing into a negative
        // index. The order of equal elements is not kept.
        Object pivot = array[(from + to) >>> 1];
        int i = from;
        int j = to;
        while (i <= j) {
            while (comparator.compare(array[i], pivot) < 0) {
                i++;
            }
            while (comparator.compare(array[j], pivot) > 0) {
                j--;
            }
            // Equal elements stop both scans and are swapped, so each partition step moves i and j
            // at least once and terminates.
            if (i <= j) {
                Object tmp = array[i];
                array[i] = array[j];
                array[j] = tmp;
                i++;
                j--;
            }
        }
        xsort(array, from, j, comparator);
        xsort(array, i, to, comparator);
    }

    // Sorts by the keys the provider gives, ignoring case.
    public static void xsort(Object[] array, int from, int to, final SortKeyProvider keys) {
        xsort(array, from, to, new Comparator() {
            public int compare(Object a, Object b) {
                String ka = keys.getSortKey(a);
                String kb = keys.getSortKey(b);
                if (ka == null) {
                    // Null keys sort before all others, and two nulls are equal.
                    return kb == null ? 0 : -1;
                }
                return kb == null ? 1 : ka.compareToIgnoreCase(kb);
            }
        });
    }

    //////////////////////////////////////////////////////////////
    // HELPERS
    //////////////////////////////////////////////////////////////
    private static int getScreenResolution() {
        if (GraphicsEnvironment.isHeadless()) {
            // 96 dpi, the baseline, is used when headless, without touching the toolkit at all.
            return 96;
        }
        try {
            return Toolkit.getDefaultToolkit().getScreenResolution();
        } catch (Exception e) {
            return 96;
        } catch (Error e) {
            return 96;
        }
    }

    private static int getJavaMajorVersion() {
        String v = System.getProperty("java.specification.version", "1.0");
        try {
            // "1.8" gives 8, "11" gives 11 and "17.0" gives 17; unparsable text gives 0.
            if (v.startsWith("1.")) {
                return Integer.parseInt(v.substring(2));
            }
            int dot = v.indexOf('.');
            return Integer.parseInt(dot == -1 ? v : v.substring(0, dot));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String stripQuotes(String s) {
        // Only a pair of double quotes at both ends is removed; a lone "\"" stays as it is.
        if (s != null && s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
            return s.substring(1, s.length() - 1);
        }
        return s;
    }

    private static Thread drain(final InputStream in, final StringBuffer into) {
        Thread t = new Thread("ZGUtil stream reader") {
            public void run() {
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        if (into != null) {
                            // Lines are joined with '\n', so any "\r\n" from the child ends up as
                            // '\n'; the platform default charset decodes them.
                            into.append(line).append('\n');
                        }
                    }
                    reader.close();
                } catch (IOException e) {
                    // the process ended
                }
            }
        };
        // A daemon thread cannot keep the VM alive when the child never closes its output.
        t.setDaemon(true);
        t.start();
        return t;
    }

    private static byte[] readFully(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            bufStreamCopy(in, out, 8192);
        } finally {
            // Unlike bufStreamCopy, this closes the input stream.
            in.close();
        }
        return out.toByteArray();
    }

    private static void closeQuietly(ZipFile zip) {
        if (zip != null) {
            try {
                zip.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    private static void deleteRecursively(File f) {
        // A linked directory is removed as a link, without deleting what it points to.
        if (f.isDirectory() && !Files.isSymbolicLink(f.toPath())) {
            File[] children = f.listFiles();
            for (int i = 0; children != null && i < children.length; i++) {
                deleteRecursively(children[i]);
            }
        }
        // The result of delete is ignored, so an entry that cannot be removed stays in place
        // silently.
        f.delete();
    }

    // The zip and jar files of java.class.path, in order.
    private static Vector getClassPathZips() {
        Vector zips = new Vector();
        StringTokenizer st = new StringTokenizer(System.getProperty("java.class.path", ""), File.pathSeparator);
        while (st.hasMoreTokens()) {
            File f = new File(st.nextToken());
            String n = f.getName().toLowerCase();
            // Only existing files ending in .zip or .jar, in any case, are kept, in class path
            // order.
            if (f.isFile() && (n.endsWith(".zip") || n.endsWith(".jar"))) {
                zips.addElement(f);
            }
        }
        return zips;
    }

    private static String findZipWithEntry(Vector zips, String entryName) {
        for (Enumeration e = zips.elements(); e.hasMoreElements();) {
            File f = (File) e.nextElement();
            if (zipHasEntry(f, entryName)) {
                return f.getAbsolutePath();
            }
        }
        return null;
    }

    // True when the zip has the entry, or entries below it as a directory.
    private static boolean zipHasEntry(File zipFile, String entryName) {
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipFile);
            if (zip.getEntry(entryName) != null) {
                return true;
            }
            // A name also matches as a folder, e.g. "images" matches when "images/x.gif" exists.
            String dir = entryName.endsWith("/") ? entryName : entryName + "/";
            for (Enumeration e = zip.entries(); e.hasMoreElements();) {
                if (((ZipEntry) e.nextElement()).getName().startsWith(dir)) {
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            // An unreadable or missing zip simply counts as not holding the entry.
            return false;
        } finally {
            closeQuietly(zip);
        }
    }

    private static Properties readKeyValueFile(File f) {
        Properties props = new Properties();
        if (!f.isFile()) {
            return props;
        }
        try {
            BufferedReader reader = new BufferedReader(new FileReader(f));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    int eq = line.indexOf('=');
                    // Lines without '=', with an empty key or starting with '#' are skipped.
                    // Double-quoted values are unquoted, so NAME="Ubuntu" gives Ubuntu.
                    if (eq > 0 && !line.trim().startsWith("#")) {
                        props.setProperty(line.substring(0, eq).trim(), stripQuotes(line.substring(eq + 1).trim()));
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            // unreadable: empty
        }
        return props;
    }

    private static String readFirstLine(File f) {
        if (!f.isFile()) {
            return null;
        }
        try {
            BufferedReader reader = new BufferedReader(new FileReader(f));
            try {
                // Only the first line is read; an empty file gives null, like a missing one.
                return reader.readLine();
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    private static boolean isExpressionBoundary(char c) {
        return Character.isWhitespace(c) || c == '&' || c == '|' || c == '!' || c == '(' || c == ')';
    }

    private static boolean containsRuleId(String expression, String ruleId) {
        return tokenizeExpression(expression).contains(ruleId);
    }

    // Tokens: "(", ")", "!", "&&", "||" and rule ids.
    private static Vector tokenizeExpression(String expression) {
        Vector tokens = new Vector();
        int i = 0;
        int n = expression.length();
        while (i < n) {
            char c = expression.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '(' || c == ')' || c == '!') {
                tokens.addElement(String.valueOf(c));
                i++;
            } else if (c == '&' || c == '|') {
                int j = i;
                // Any run of '&' or '|' becomes one operator, so "&" and "&&&" both give "&&".
                while (j < n && expression.charAt(j) == c) {
                    j++;
                }
                tokens.addElement(c == '&' ? "&&" : "||");
                i = j;
            } else {
                int j = i;
                // An id runs up to whitespace or an operator or parenthesis character.
                while (j < n && !isExpressionBoundary(expression.charAt(j))) {
                    j++;
                }
                tokens.addElement(expression.substring(i, j));
                i = j;
            }
        }
        return tokens;
    }

    private static boolean isBinaryOperator(Object token) {
        return "&&".equals(token) || "||".equals(token);
    }

    private static Vector cleanExpression(Vector tokens) {
        boolean changed = true;
        // Each removal restarts the scan, until a full pass changes nothing.
        while (changed) {
            changed = false;
            for (int i = 0; i < tokens.size(); i++) {
                Object t = tokens.elementAt(i);
                Object prev = i > 0 ? tokens.elementAt(i - 1) : null;
                Object next = i + 1 < tokens.size() ? tokens.elementAt(i + 1) : null;
                boolean remove = false;
                if (isBinaryOperator(t)) {
                    // A binary operator goes when it is first or last, follows "(", "!" or another
                    // operator, or comes before ")".
                    remove = prev == null || next == null || "(".equals(prev) || "!".equals(prev) || isBinaryOperator(prev) || ")".equals(next);
                } else if ("!".equals(t)) {
                    // A "!" goes when it is last or comes before ")" or a binary operator.
                    remove = next == null || ")".equals(next) || isBinaryOperator(next);
                } else if ("(".equals(t) && ")".equals(next)) {
                    // An empty "()" pair goes as a whole.
                    tokens.removeElementAt(i + 1);
                    remove = true;
                } else if ("(".equals(t) && next != null && i + 2 < tokens.size() && ")".equals(tokens.elementAt(i + 2))
                        && !isBinaryOperator(next) && !"!".equals(next) && !"(".equals(next)) {
                    // Parentheses around one id are dropped, so "(A)" becomes A.
                    tokens.removeElementAt(i + 2);
                    remove = true;
                }
                if (remove) {
                    tokens.removeElementAt(i);
                    changed = true;
                    break;
                }
            }
        }
        return tokens;
    }

    private static String joinExpression(Vector tokens) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < tokens.size(); i++) {
            String t = (String) tokens.elementAt(i);
            // Binary operators get a space on each side. Other tokens get one only after an id or
            // ")" and never before ")", so tokens ! ( A || B ) give "!(A || B)".
            if (isBinaryOperator(t)) {
                sb.append(' ').append(t).append(' ');
            } else {
                String prev = i > 0 ? (String) tokens.elementAt(i - 1) : null;
                if (prev != null && !isBinaryOperator(prev) && !"(".equals(prev) && !"!".equals(prev) && !")".equals(t)) {
                    sb.append(' ');
                }
                sb.append(t);
            }
        }
        return sb.toString();
    }
}
