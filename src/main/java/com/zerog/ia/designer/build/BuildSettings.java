/*
 * Holds a project's build and installer options as string entries in a Properties table, with
 * typed getters and setters that write "true"/"false" or plain text under fixed keys. Boolean
 * getters parse with Boolean.valueOf, so a missing key reads as false unless a default is passed.
 * Some getters migrate a value from an older key when read, removing the old key and rewriting it
 * under the current one, so reading can change the table. The UI-mode accessors delegate to the
 * Installer given to setInstaller, which must be called before them. getNumberOfMergeModules
 * combines the output and platform flags into a count.
 */
package com.zerog.ia.designer.build;

import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.util.Preferences;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

import unnamed.FeatureFlags;
import unnamed.ProjectSettings;
import unnamed.PathUtil;

/**
 * Extending Properties lets the settings be copied, stored and loaded as plain key/value pairs.
 * Every value these setters write is a String, which matters because Properties.getProperty
 * returns null for a non-String value. Setters that take a String and pass it straight to put
 * throw NullPointerException on null, since Hashtable rejects null values.
 */
public class BuildSettings extends Properties implements ProjectSettings {
    /**
     * The same "1.6+" text is the default in getValidVMList and getMacOSXPlatformVMVersion, which
     * spell out the literal rather than refer to this constant.
     */
    public static final String DEFAULT_VALID_VM_LIST = "1.6+";
    /**
     * Transient, so it is not part of the serialized table. Every UI-mode accessor dereferences
     * it, so they throw NullPointerException until setInstaller has supplied an Installer.
     */
    private transient Installer installer = null;
    /**
     * Each VM/no-VM key pair holds a "true"/"false" flag read by a getWant method, and a matching
     * VMOrNoVM method ORs the pair.
     */
    public static final String LINUX_VM_PLATFORM = "com.zerog.ia.build.platform.linux.vm";
    public static final String LINUX_NO_VM_PLATFORM = "com.zerog.ia.build.platform.linux.novm";

    /**
     * VM pack path keys hold whatever string the matching setPathTo...VMPack setter was given;
     * those setters skip null.
     */
    public static final String LINUX_VM_PATH = "com.zerog.ia.build.vmpack.linux.path";

    public static final String AIX_VM_PLATFORM = "com.zerog.ia.build.platform.aix.vm";
    public static final String AIX_NO_VM_PLATFORM = "com.zerog.ia.build.platform.aix.novm";

    public static final String AIX_VM_PATH = "com.zerog.ia.build.vmpack.aix.path";

    public static final String SOLARIS_VM_PLATFORM = "com.zerog.ia.build.platform.solaris.vm";
    public static final String SOLARIS_NO_VM_PLATFORM = "com.zerog.ia.build.platform.solaris.novm";

    public static final String SOLARIS_VM_PATH = "com.zerog.ia.build.vmpack.solaris.path";

    public static final String HPUX_VM_PLATFORM = "com.zerog.ia.build.platform.hpux.vm";
    public static final String HPUX_NO_VM_PLATFORM = "com.zerog.ia.build.platform.hpux.novm";

    public static final String HPUX_VM_PATH = "com.zerog.ia.build.vmpack.hpux.path";

    public static final String NAMED_UNIX_VM_PLATFORM = "com.zerog.ia.build.platform.named_unix.vm";
    public static final String NAMED_UNIX_NO_VM_PLATFORM = "com.zerog.ia.build.platform.named_unix.novm";
    /**
     * Current key for the named Unix platform's name; getNamedUnixPlatformName also reads an older
     * key and moves its value here.
     */
    public static final String NAMED_UNIX_PLATFORM_NAME = "com.zerog.ia.build.platform.named_unix.name";
    public static final String NAMED_UNIX_VM_PATH = "com.zerog.ia.build.vmpack.unix.path";

    public static final String GENERIC_UNIX_NO_VM_PLATFORM = "com.zerog.ia.build.platform.unix.novm";

    public static final String MACOS9_VM_PLATFORM = "com.zerog.ia.build.platform.macos9.vm";
    public static final String MACOS9_NO_VM_PLATFORM = "com.zerog.ia.build.platform.macos9.novm";

    public static final String MACOS9_VM_PATH = "com.zerog.ia.build.vmpack.macos9.path";

    public static final String MACOSX_VM_PLATFORM = "com.zerog.ia.build.platform.macosx.vm";
    public static final String MACOSX_NO_VM_PLATFORM = "com.zerog.ia.build.platform.macosx.novm";
    /**
     * Read by getWantMacOSXNoVMJRE6; getNumberOfMergeModules does not count this flag.
     */
    public static final String MACOSX_NO_VM_JRE6_PLATFORM = "com.zerog.ia.build.platform.macosx.novmjre6";
    /**
     * Both authentication keys take effect only while the MACOSX_AUTHENTICATION feature flag is
     * set; otherwise their getters return false whatever is stored.
     */
    public static final String MACOSX_PLATFORM_AUTH = "com.zerog.ia.installer.options.platform.macosx.authentication";
    public static final String MACOSX_PLATFORM_AUTH_GUI = "com.zerog.ia.installer.options.platform.macosx.authentication.gui";
    public static final String MACOSX_PLATFORM_VM_VERSION = "com.zerog.ia.installer.options.platform.macosx.vm.version";
    /**
     * The 9x and 64 support getters use "true" as their default, so an unset key means supported.
     */
    public static final String WINDOWS_PLATFORM_9X_SUPPORT = "com.zerog.ia.installer.options.platform.windows.9x.support";
    public static final String WINDOWS_PLATFORM_64_SUPPORT = "com.zerog.ia.installer.options.platform.windows.64.support";

    public static final String WINDOWS_VM_PLATFORM = "com.zerog.ia.build.platform.windows.vm";
    public static final String WINDOWS_NO_VM_PLATFORM = "com.zerog.ia.build.platform.windows.novm";

    public static final String WINDOWS_VM_PATH = "com.zerog.ia.build.vmpack.windows.path";

    /**
     * Read as a flag, so an absent key means the console launcher is not used.
     */
    public static final String WINDOWS_USE_CONSOLE_LAUNCHER = "com.zerog.ia.build.platform.windows.use.console.laucher";
    /**
     * Stored as decimal text; the getter returns 1 when the key is absent.
     */
    public static final String WINDOWS_VISTA_EXEC_LEVEL = "com.zerog.ia.build.platform.windows.vista.execlevel";
    public static final String WINDOWS_DEFAULT_UI_MODE = "com.zerog.ia.installer.options.platform.windows.ui.default";

    public static final String WINDOWS64_PLATFORM_9X_SUPPORT = "com.zerog.ia.installer.options.platform.windows64.9x.support";
    public static final String WINDOWS64_PLATFORM_64_SUPPORT = "com.zerog.ia.installer.options.platform.windows64.64.support";
    public static final String WINDOWS64_VM_PLATFORM = "com.zerog.ia.build.platform.windows64.vm";
    public static final String WINDOWS64_NO_VM_PLATFORM = "com.zerog.ia.build.platform.windows64.novm";
    public static final String WINDOWS64_VM_PATH = "com.zerog.ia.build.vmpack.windows64.path";
    public static final String WINDOWS64_USE_CONSOLE_LAUNCHER = "com.zerog.ia.build.platform.windows64.use.console.laucher";
    public static final String WINDOWS64_VISTA_EXEC_LEVEL = "com.zerog.ia.build.platform.windows64.vista.execlevel";
    public static final String WINDOWS64_DEFAULT_UI_MODE = "com.zerog.ia.installer.options.platform.windows64.ui.default";

    public static final String PURE_JAVA_NO_VM_PLATFORM = "com.zerog.ia.build.platform.java.novm";
    public static final String UNIX_DEFAULT_UI_MODE = "com.zerog.ia.installer.options.platform.unix.ui.default";

    /**
     * The merge flag here is the first thing getNumberOfMergeModules checks.
     */
    public static final String OUTPUT_OPTION_WEB = "com.zerog.ia.build.options.output.web";
    public static final String OUTPUT_OPTION_CDROM = "com.zerog.ia.build.options.output.cdrom";
    public static final String OUTPUT_OPTION_MERGE = "com.zerog.ia.build.options.output.merge";
    public static final String OUTPUT_OPTION_MERGE_READ_ONLY = "com.zerog.ia.build.options.output.merge.read.only";
    public static final String GENERATE_SDD_WEB = "com.zerog.ia.build.options.generate.sdd.web";

    /**
     * The location key holds the string returned by ZGPathManager.createPathBasedOnAccessPath, not
     * the raw path given to the setter.
     */
    public static final String OUTPUT_OPTION_WORKDIR = "com.zerog.ia.build.options.workdir.location";
    public static final String OUTPUT_OPTION_LOCATION = "com.zerog.ia.build.options.output.location";

    /**
     * Older single optimization key. getWantOptimizationByPlatformWeb moves its value to
     * OUTPUT_OPTIMIZE_WEB on read, and the web setter deletes it.
     */
    public static final String OUTPUT_OPTIMIZE_OLD = "com.zerog.ia.build.options.optimization.platform";
    public static final String OUTPUT_OPTIMIZE_WEB = "com.zerog.ia.build.options.optimization.platform.web";
    public static final String OUTPUT_OPTIMIZE_CDROM = "com.zerog.ia.build.options.optimization.platform.cdrom";
    public static final String OUTPUT_OPTIMIZE_MERGE = "com.zerog.ia.build.options.optimization.platform.merge";

    public static final String WEB_PAGE_LANGUAGE = "com.zerog.ia.build.options.webpage.language";

    /**
     * Installer option getters return "" or a fixed default string when their key is unset.
     */
    public static final String INSTALLER_STD_ERR = "com.zerog.ia.installer.options.stderr.redirect";
    public static final String INSTALLER_STD_OUT = "com.zerog.ia.installer.options.stdout.redirect";
    public static final String INSTALLER_VALID_VM_LIST = "com.zerog.ia.installer.options.valid.vm.list";
    public static final String INSTALLER_HEAPSIZE_INITIAL = "com.zerog.ia.installer.options.heap.size.initial";
    public static final String INSTALLER_HEAPSIZE_MAXIMUM = "com.zerog.ia.installer.options.heap.size.max";
    public static final String INSTALLER_OPTIONAL_ARGS = "com.zerog.ia.installer.options.arguments";
    public static final String INSTALLER_REMOTE_DEBUGGER = "com.zerog.ia.installer.options.remote.debugger";

    public static final String INSTALLER_REQUIRES_SERVICE_SUPPORT = "com.zerog.ia.installer.options.services.required";
    /**
     * Auto-populate defaults to true when unset; auto-clean defaults to false.
     */
    public static final String AUTO_POPULATE_LABELS_ON_SAVE = "com.zerog.ia.build.options.auto-populate.labels";
    public static final String AUTO_CLEAN_COMPONENTS_ON_BUILD = "com.zerog.ia.build.options.auto-claen.components";
    /**
     * Dates are stored as text, formatted with DateFormat's LONG date and FULL time styles in the
     * JVM default locale when set from a Date.
     */
    public static final String PROJECT_SAVE_DATE = "com.zerog.ia.project.save.last.date";
    public static final String PROJECT_BUILD_DATE = "com.zerog.ia.project.build.last.date";
    public static final String IMPORTED_TO_BUILD_CONFIGURATION = "com.zerog.ia.project.ImportedToBuildConfiguration";
    /**
     * Defaults to false when unset.
     */
    public static final String IGNORE_PLATFORM_SETTINGS = "com.zerog.ia.build.options.ignoreAllPlatformSettings";

    /**
     * Transient thread reference that is only stored and returned here; nothing in this class
     * starts, joins or clears it.
     */
    private transient Thread backgroundBuilder;

    public void setInstaller(Installer installer) {
        this.installer = installer;
    }

    public Installer getInstaller() {
        return installer;
    }

    /**
     * Copies every name that toCopy.propertyNames yields, including names resolved through its
     * defaults table. Existing entries with the same name are overwritten, and entries absent from
     * toCopy are kept, so this merges rather than replaces.
     */
    public void setProperties(Properties toCopy) {
        Enumeration names = toCopy.propertyNames();
        String nextName;
        while (names.hasMoreElements()) {
            nextName = (String) names.nextElement();
            put(nextName, toCopy.getProperty(nextName));
        }
    }

    /**
     * Concatenation stores "true" or "false". The getter's Boolean.valueOf reads a missing key
     * (null) as false, as it does any text other than a case-insensitive "true".
     */
    public void setWantLinux(boolean build) {
        put(LINUX_VM_PLATFORM, "" + build);
    }

    public boolean getWantLinux() {
        return Boolean.valueOf((String) getProperty(LINUX_VM_PLATFORM)).booleanValue();
    }

    public void setWantLinuxNoVM(boolean build) {
        put(LINUX_NO_VM_PLATFORM, "" + build);
    }

    public boolean getWantLinuxNoVM() {
        return Boolean.valueOf((String) getProperty(LINUX_NO_VM_PLATFORM)).booleanValue();
    }

    /**
     * True when either Linux variant is selected; getNumberOfMergeModules uses it so Linux counts
     * once even when both flags are set.
     */
    public boolean getWantLinuxVMOrNoVM() {
        return getWantLinux() || getWantLinuxNoVM();
    }

    public void setWantAIX(boolean build) {
        put(AIX_VM_PLATFORM, "" + build);
    }

    public boolean getWantAIX() {
        return Boolean.valueOf((String) getProperty(AIX_VM_PLATFORM)).booleanValue();
    }

    public void setWantAIXNoVM(boolean build) {
        put(AIX_NO_VM_PLATFORM, "" + build);
    }

    public boolean getWantAIXNoVM() {
        return Boolean.valueOf((String) getProperty(AIX_NO_VM_PLATFORM)).booleanValue();
    }

    public boolean getWantAIXVMOrNoVM() {
        return getWantAIX() || getWantAIXNoVM();
    }

    public void setWantSolaris(boolean build) {
        put(SOLARIS_VM_PLATFORM, "" + build);
    }

    public boolean getWantSolaris() {
        return Boolean.valueOf((String) getProperty(SOLARIS_VM_PLATFORM)).booleanValue();
    }

    public void setWantSolarisNoVM(boolean build) {
        put(SOLARIS_NO_VM_PLATFORM, "" + build);
    }

    public boolean getWantSolarisNoVM() {
        return Boolean.valueOf((String) getProperty(SOLARIS_NO_VM_PLATFORM)).booleanValue();
    }

    public boolean getWantSolarisVMOrNoVM() {
        return getWantSolaris() || getWantSolarisNoVM();
    }

    public void setNamedUnixPlatformName(String name) {
        // A null name makes put throw NullPointerException.
        put(NAMED_UNIX_PLATFORM_NAME, name);
    }

    /**
     * Reads the current key first and looks at the older key only when the current one is absent.
     * Example: only the old key holds "Foo"; the first call removes it, stores "Foo" under
     * NAMED_UNIX_PLATFORM_NAME and returns "Foo", and later calls take the first branch. Returns
     * null when neither key exists.
     */
    public String getNamedUnixPlatformName() {
        String result = getProperty(NAMED_UNIX_PLATFORM_NAME);
        if (result != null) {
            return result;
        } else {
            // migrate the value stored under the older key
            String oldPropValue = getProperty("com.zerog.ia.build.platform.unix.vm.name");
            if (oldPropValue != null) {
                // Removing the old key before writing leaves the value under a single key, so the
                // next save writes it only under the current name.
                remove("com.zerog.ia.build.platform.unix.vm.name");
                setNamedUnixPlatformName(oldPropValue);
            }
            return oldPropValue;
        }
    }

    public void setWantNamedUnixVM(boolean build) {
        put(NAMED_UNIX_VM_PLATFORM, "" + build);
    }

    /**
     * Same migration as getNamedUnixPlatformName, but the old text is parsed to a boolean before
     * it is rewritten, so an old value such as "yes" is stored back as "false".
     */
    public boolean getWantNamedUnixVM() {
        String result = getProperty(NAMED_UNIX_VM_PLATFORM);
        if (result != null) {
            return Boolean.valueOf(result).booleanValue();
        }
        // migrate the value stored under the older key
        String oldPropValue = (String) getProperty("com.zerog.ia.build.platform.unix.vm");
        if (oldPropValue != null) {
            remove("com.zerog.ia.build.platform.unix.vm");
            setWantNamedUnixVM(Boolean.valueOf(oldPropValue).booleanValue());
        }
        // Also reached when the old key is absent; Boolean.valueOf(null) gives false, so a project
        // with neither key reads as not selected.
        return Boolean.valueOf(oldPropValue).booleanValue();
    }

    public void setWantNamedUnixNoVM(boolean build) {
        put(NAMED_UNIX_NO_VM_PLATFORM, "" + build);
    }

    public boolean getWantNamedUnixNoVM() {
        return Boolean.valueOf((String) getProperty(NAMED_UNIX_NO_VM_PLATFORM)).booleanValue();
    }

    public boolean getWantNamedUnixVMOrNoVM() {
        return getWantNamedUnixVM() || getWantNamedUnixNoVM();
    }

    /**
     * Generic Unix has only a no-VM flag; getNumberOfMergeModules counts it separately from the
     * named Unix pair.
     */
    public void setWantUnixNoVM(boolean build) {
        put(GENERIC_UNIX_NO_VM_PLATFORM, "" + build);
    }

    public boolean getWantUnixNoVM() {
        return Boolean.valueOf((String) getProperty(GENERIC_UNIX_NO_VM_PLATFORM)).booleanValue();
    }

    public void setWantHpUx(boolean build) {
        put(HPUX_VM_PLATFORM, "" + build);
    }

    public boolean getWantHpUx() {
        return Boolean.valueOf((String) getProperty(HPUX_VM_PLATFORM)).booleanValue();
    }

    public void setWantHpUxNoVM(boolean build) {
        put(HPUX_NO_VM_PLATFORM, "" + build);
    }

    public boolean getWantHpUxNoVM() {
        return Boolean.valueOf((String) getProperty(HPUX_NO_VM_PLATFORM)).booleanValue();
    }

    public boolean getWantHpUxVMOrNoVM() {
        return getWantHpUx() || getWantHpUxNoVM();
    }

    /**
     * Returns the key name itself, not the stored flag.
     */
    public static String getMacosxVmPlatform() {
        return MACOSX_VM_PLATFORM;
    }

    public void setWantMacOSXNoVMJRE6(boolean build) {
        put(MACOSX_NO_VM_JRE6_PLATFORM, "" + build);
    }

    public boolean getWantMacOSXNoVMJRE6() {
        return Boolean.valueOf((String) getProperty(MACOSX_NO_VM_JRE6_PLATFORM)).booleanValue();
    }

    public void setWantMacOSXNoVM(boolean build) {
        put(MACOSX_NO_VM_PLATFORM, "" + build);
    }

    public boolean getWantMacOSXNoVM() {
        return Boolean.valueOf((String) getProperty(MACOSX_NO_VM_PLATFORM)).booleanValue();
    }

    public void setWantMacOSXVM(boolean build) {
        put(MACOSX_VM_PLATFORM, "" + build);
    }

    public boolean getWantMacOSXVM() {
        return Boolean.valueOf((String) getProperty(MACOSX_VM_PLATFORM)).booleanValue();
    }

    public void setWantWindows(boolean build) {
        put(WINDOWS_VM_PLATFORM, "" + build);
    }

    public boolean getWantWindows() {
        return Boolean.valueOf((String) getProperty(WINDOWS_VM_PLATFORM)).booleanValue();
    }

    public void setWantWindowsNoVM(boolean build) {
        put(WINDOWS_NO_VM_PLATFORM, "" + build);
    }

    public boolean getWantWindowsNoVM() {
        return Boolean.valueOf((String) getProperty(WINDOWS_NO_VM_PLATFORM)).booleanValue();
    }

    public void setWantWindows64(boolean build) {
        put(WINDOWS64_VM_PLATFORM, "" + build);
    }

    public boolean getWantWindows64() {
        return Boolean.valueOf((String) getProperty(WINDOWS64_VM_PLATFORM)).booleanValue();
    }

    public void setWantWindows64NoVM(boolean build) {
        put(WINDOWS64_NO_VM_PLATFORM, "" + build);
    }

    public boolean getWantWindows64NoVM() {
        return Boolean.valueOf((String) getProperty(WINDOWS64_NO_VM_PLATFORM)).booleanValue();
    }

    /**
     * The pure Java flag is not counted by getNumberOfMergeModules.
     */
    public void setWantPureJava(boolean bool) {
        put(PURE_JAVA_NO_VM_PLATFORM, "" + bool);
    }

    public boolean getWantPureJava() {
        return Boolean.valueOf((String) getProperty(PURE_JAVA_NO_VM_PLATFORM)).booleanValue();
    }

    public void setWantAuthenticationMacOSX(boolean enable) {
        put(MACOSX_PLATFORM_AUTH, "" + enable);
    }

    /**
     * The feature flag is checked on every call. While it is off, a stored "true" is ignored but
     * kept, so it reads as true again once the flag is on.
     */
    public boolean getWantAuthenticationMacOSX() {
        boolean prop = FeatureFlags.hasFlags(FeatureFlags.MACOSX_AUTHENTICATION);
        return prop ? Boolean.valueOf((String) getProperty(MACOSX_PLATFORM_AUTH)).booleanValue() : false;
    }

    public void setWantAuthenticationMacOSXShowGUI(boolean enable) {
        put(MACOSX_PLATFORM_AUTH_GUI, "" + enable);
    }

    /**
     * Same gating as getWantAuthenticationMacOSX, applied to the GUI key.
     */
    public boolean getWantAuthenticationMacOSXShowGUI() {
        boolean prop = FeatureFlags.hasFlags(FeatureFlags.MACOSX_AUTHENTICATION);
        return prop ? Boolean.valueOf((String) getProperty(MACOSX_PLATFORM_AUTH_GUI)).booleanValue() : false;
    }

    /**
     * Null is ignored and leaves any earlier path in place, so these VM pack setters cannot clear
     * their key; remove would be needed for that.
     */
    public void setPathToWin32VMPack(String value) {
        if (value == null) {
            return;
        }
        put(WINDOWS_VM_PATH, value);
    }

    public String getPathToWin32VMPack() {
        return getProperty(WINDOWS_VM_PATH);
    }

    public boolean getUseWindowsConsoleLauncher() {
        return Boolean.valueOf((String) getProperty(WINDOWS_USE_CONSOLE_LAUNCHER)).booleanValue();
    }

    public void setUseWindowsConsoleLauncher(boolean use) {
        put(WINDOWS_USE_CONSOLE_LAUNCHER, "" + use);
    }

    /**
     * An absent key gives 1. Stored text that is not a decimal int makes Integer.parseInt throw
     * NumberFormatException, which is not caught here.
     */
    public int getWindowsVistaExecLevel() {
        String result = getProperty(WINDOWS_VISTA_EXEC_LEVEL);
        if (result == null) {
            return 1;
        } else {
            return Integer.parseInt(result);
        }
    }

    public void setWindowsVistaExecLevel(int val) {
        // Written as decimal text so the getter can parse it back; for example 2 is stored as "2".
        put(WINDOWS_VISTA_EXEC_LEVEL, new Integer(val).toString());
    }

    public void setPathToWin64VMPack(String value) {
        if (value == null) {
            return;
        }
        put(WINDOWS64_VM_PATH, value);
    }

    public String getPathToWin64VMPack() {
        return getProperty(WINDOWS64_VM_PATH);
    }

    public boolean getUseWindows64ConsoleLauncher() {
        return Boolean.valueOf((String) getProperty(WINDOWS64_USE_CONSOLE_LAUNCHER)).booleanValue();
    }

    public void setUseWindows64ConsoleLauncher(boolean use) {
        put(WINDOWS64_USE_CONSOLE_LAUNCHER, "" + use);
    }

    /**
     * Same default and parsing as getWindowsVistaExecLevel, but under the 64-bit key.
     */
    public int getWindows64VistaExecLevel() {
        String result = getProperty(WINDOWS64_VISTA_EXEC_LEVEL);
        if (result == null) {
            return 1;
        } else {
            return Integer.parseInt(result);
        }
    }

    public void setWindows64VistaExecLevel(int val) {
        put(WINDOWS64_VISTA_EXEC_LEVEL, new Integer(val).toString());
    }

    /**
     * Stores nothing. It prints a warning and a stack trace to standard error so the caller can be
     * found, and the value is discarded.
     */
    public void setPathToBundledWin32VM(String value) {
        System.err.println("Do Not Use this Method:");
        Thread.dumpStack();
    }

    /**
     * Returns "" after printing the warning and stack trace; nothing is read from the table. The
     * other setPathToBundled and getPathToBundled methods behave the same way.
     */
    public String getPathToBundledWin32VM() {
        System.err.println("Do Not Use this Method:");
        Thread.dumpStack();
        return "";
    }

    public void setPathToSolarisVMPack(String value) {
        if (value == null) {
            return;
        }
        put(SOLARIS_VM_PATH, value);
    }

    public String getPathToSolarisVMPack() {
        return getProperty(SOLARIS_VM_PATH);
    }

    /**
     * Same warning-only behaviour as setPathToBundledWin32VM; the Solaris pack path is set through
     * setPathToSolarisVMPack.
     */
    public void setPathToBundledSolarisVM(String value) {
        System.err.println("Do Not Use this Method:");
        Thread.dumpStack();
    }

    public String getPathToBundledSolarisVM() {
        System.err.println("Do Not Use this Method:");
        Thread.dumpStack();
        return "";
    }

    public void setPathToHpUxVMPack(String value) {
        if (value == null) {
            return;
        }
        put(HPUX_VM_PATH, value);
    }

    public String getPathToHpUxVMPack() {
        return getProperty(HPUX_VM_PATH);
    }

    public void setPathToBundledHpUxVM(String value) {
        System.err.println("Do Not Use this Method:");
        Thread.dumpStack();
    }

    public String getPathToBundledHpUxVM() {
        System.err.println("Do Not Use this Method:");
        Thread.dumpStack();
        return "";
    }

    public void setPathToAIXVMPack(String value) {
        if (value == null) {
            return;
        }
        put(AIX_VM_PATH, value);
    }

    public String getPathToAIXVMPack() {
        return getProperty(AIX_VM_PATH);
    }

    public void setPathToBundledAIXVM(String value) {
        System.err.println("Do Not Use this Method:");
        Thread.dumpStack();
    }

    public String getPathToBundledAIXVM() {
        System.err.println("Do Not Use this Method:");
        Thread.dumpStack();
        return "";
    }

    public void setPathToLinuxVMPack(String value) {
        if (value == null) {
            return;
        }
        put(LINUX_VM_PATH, value);
    }

    public String getPathToLinuxVMPack() {
        return getProperty(LINUX_VM_PATH);
    }

    public void setPathToBundledLinuxVM(String value) {
        System.err.println("Do Not Use this Method:");
        Thread.dumpStack();
    }

    public String getPathToBundledLinuxVM() {
        System.err.println("Do Not Use this Method:");
        Thread.dumpStack();
        return "";
    }

    public void setPathToUnixVMPack(String value) {
        if (value == null) {
            return;
        }
        put(NAMED_UNIX_VM_PATH, value);
    }

    public String getPathToUnixVMPack() {
        return getProperty(NAMED_UNIX_VM_PATH);
    }

    public void setPathToBundledUnixVM(String value) {
        System.err.println("Do Not Use this Method:");
        Thread.dumpStack();
    }

    public String getPathToBundledUnixVM() {
        System.err.println("Do Not Use this Method:");
        Thread.dumpStack();
        return "";
    }

    public void setPathToMacOSVMPack(String value) {
        if (value == null) {
            return;
        }
        put(MACOS9_VM_PATH, value);
    }

    public String getPathToMacOSVMPack() {
        return getProperty(MACOS9_VM_PATH);
    }

    public void setPathToBundledMacVM(String value) {
        System.err.println("Do Not Use this Method:");
        Thread.dumpStack();
    }

    public String getPathToBundledMacOSVM() {
        System.err.println("Do Not Use this Method:");
        Thread.dumpStack();
        return "";
    }

    /**
     * Reduces a stored VM pack path to its last name component and returns it only if an entry
     * with that name exists in the resource directory; otherwise it returns "". A null value makes
     * new File throw NullPointerException. An empty value leaves result null, and the File
     * constructor below then throws NullPointerException.
     */
    public static String getVMPackPath(String value) {
        File tempRef = new File(value);
        String result = null;
        String delim = null;
        // File.getName splits only on the running platform's separator. If the name is the whole
        // value, the value held no such separator, for example a Windows path read on Unix, so the
        // code picks the separator from the path's form.
        if (value.length() == tempRef.getName().length()) {
            // the path was not split by this platform's separator; pick the separator from its form
            if (tempRef.getName().indexOf(":") == 1 && tempRef.getName().indexOf("\\") == 2
                    || tempRef.getName().indexOf("\\") == 0 && tempRef.getName().indexOf("\\") == 1) {
                delim = "\\";
            } else {
                delim = "/";
            }
            // StringTokenizer skips empty tokens and the loop keeps only the last one. So
            // "C:\packs\vm.pack" gives "vm.pack", and a trailing separator, as in "C:\packs\",
            // gives "packs".
            StringTokenizer toker = new StringTokenizer(tempRef.getName(), delim);
            while (toker.hasMoreTokens()) {
                result = toker.nextToken();
            }
        } else {
            // The usual case: the path already used this platform's separator, so getName already
            // holds the last component.
            result = tempRef.getName();
        }
        // The name is checked against the resource directory as normalized by PathUtil. A missing
        // entry yields "", so callers get an empty string rather than a name that matches nothing.
        File vmDir = new File(PathUtil.normalizePath(ZGUtil.getResourceDirectory()), result);
        if (!vmDir.exists()) {
            result = "";
        }
        return result;
    }

    /**
     * The unqualified optimization setting is an alias for the web variant, in both directions.
     */
    public void setWantOptimizationByPlatform(boolean enable) {
        setWantOptimizationByPlatformWeb(enable);
    }

    public boolean getWantOptimizationByPlatform() {
        return getWantOptimizationByPlatformWeb();
    }

    public void setWantOptimizationByPlatformWeb(boolean enable) {
        // Removing the old key first stops getWantOptimizationByPlatformWeb from overwriting this
        // new value with the stale one on its next read.
        remove(OUTPUT_OPTIMIZE_OLD);
        put(OUTPUT_OPTIMIZE_WEB, "" + enable);
    }

    public void setWantOptimizationByPlatformCdRom(boolean enable) {
        put(OUTPUT_OPTIMIZE_CDROM, "" + enable);
    }

    public void setWantOptimizationByPlatformMerge(boolean enable) {
        put(OUTPUT_OPTIMIZE_MERGE, "" + enable);
    }

    /**
     * A value under the old key is moved to the web key before reading, so it wins over any web
     * value already stored. Example: old "true" with web "false" returns true, and only the web
     * key remains. With neither key set, the result is false.
     */
    public boolean getWantOptimizationByPlatformWeb() {
        if (getProperty(OUTPUT_OPTIMIZE_OLD) != null) {
            put(OUTPUT_OPTIMIZE_WEB, getProperty(OUTPUT_OPTIMIZE_OLD));
            remove(OUTPUT_OPTIMIZE_OLD);
        }
        return Boolean.valueOf(getProperty(OUTPUT_OPTIMIZE_WEB, "false")).booleanValue();
    }

    public boolean getWantOptimizationByPlatformCdRom() {
        return Boolean.valueOf(getProperty(OUTPUT_OPTIMIZE_CDROM, "false")).booleanValue();
    }

    public boolean getWantOptimizationByPlatformMerge() {
        return Boolean.valueOf(getProperty(OUTPUT_OPTIMIZE_MERGE, "false")).booleanValue();
    }

    /**
     * Not stored in this table. It is read from the designer Preferences with a default of true,
     * so no setter here changes it.
     */
    public boolean getWantOptimizationByAction() {
        return Preferences.getPreferences().getBooleanProperty("designer.action.optimizer.feature.enabled", true);
    }

    public void setWantCdRom(boolean create) {
        put(OUTPUT_OPTION_CDROM, "" + create);
    }

    public boolean getWantCdRom() {
        return Boolean.valueOf((String) getProperty(OUTPUT_OPTION_CDROM)).booleanValue();
    }

    public void setWantWeb(boolean create) {
        put(OUTPUT_OPTION_WEB, "" + create);
    }

    public boolean getWantWeb() {
        return Boolean.valueOf((String) getProperty(OUTPUT_OPTION_WEB)).booleanValue();
    }

    public void setWantMerge(boolean create) {
        put(OUTPUT_OPTION_MERGE, "" + create);
    }

    public boolean getWantMerge() {
        return Boolean.valueOf((String) getProperty(OUTPUT_OPTION_MERGE)).booleanValue();
    }

    /**
     * An absent key reads as false, so merge output is writable by default.
     */
    public boolean getMergeReadOnly() {
        return Boolean.valueOf(getProperty(OUTPUT_OPTION_MERGE_READ_ONLY)).booleanValue();
    }

    public void setMergeReadOnly(boolean val) {
        put(OUTPUT_OPTION_MERGE_READ_ONLY, "" + val);
    }

    /**
     * Delegates to the installer's runtime UI mode object, so the mode is not kept in this table.
     * Like the other UI-mode accessors, it needs setInstaller to have been called first.
     */
    public String getDefaultUnixUIMode() {
        return installer.getRuntimeUIMode().getDefaultUnixInstallerUIMode();
    }

    public void setDefaultUnixUIMode(String newMode) {
        installer.getRuntimeUIMode().setDefaultUnixInstallerUIMode(newMode);
    }

    public void setDefaultWindowsUIMode(String newMode) {
        installer.getRuntimeUIMode().setDefaultWinInstallerUIMode(newMode);
    }

    public String getDefaultWindowsUIMode() {
        return installer.getRuntimeUIMode().getDefaultWinInstallerUIMode();
    }

    public void setDefaultWindows64UIMode(String newMode) {
        installer.getRuntimeUIMode().setDefaultWin64InstallerUIMode(newMode);
    }

    public String getDefaultWindows64UIMode() {
        return installer.getRuntimeUIMode().getDefaultWin64InstallerUIMode();
    }

    /**
     * After removal, getBuildOutputLocation returns null until a new location is set.
     */
    public void restoreDefaultBuildOutputLocation() {
        remove(OUTPUT_OPTION_LOCATION);
    }

    /**
     * Returns the stored string unchanged, or null when unset. When a value exists, it is first
     * passed to ZGPathManager.restorePath, so reading has that side effect on the path manager.
     */
    public String getBuildOutputLocation() {
        String path = getProperty(OUTPUT_OPTION_LOCATION);
        if (path != null) {
            ZGPathManager pm = ZGPathManager.getInstance();
            pm.restorePath(path);
        }
        return path;
    }

    public void setBuildOutputLocation(String value) {
        // The stored value is what the path manager derives from the argument, so
        // getBuildOutputLocation may return a different string than the one passed in.
        String accessPath = ZGPathManager.getInstance().createPathBasedOnAccessPath(value);
        put(OUTPUT_OPTION_LOCATION, accessPath);
    }

    public Thread getBackgroundBuilder() {
        return backgroundBuilder;
    }

    public void setBackgroundBuilder(Thread builder) {
        this.backgroundBuilder = builder;
    }

    public void setAutoPopulateLabelsOnSave(boolean enable) {
        put(AUTO_POPULATE_LABELS_ON_SAVE, "" + enable);
    }

    /**
     * Defaults to true when unset, unlike most flags here, which default to false.
     */
    public boolean getAutoPopulateLabelsOnSave() {
        return Boolean.valueOf(getProperty(AUTO_POPULATE_LABELS_ON_SAVE, "true")).booleanValue();
    }

    public void setAutoCleanComponentsOnBuild(boolean enable) {
        put(AUTO_CLEAN_COMPONENTS_ON_BUILD, "" + enable);
    }

    public boolean getAutoCleanComponentsOnBuild() {
        return Boolean.valueOf(getProperty(AUTO_CLEAN_COMPONENTS_ON_BUILD, "false")).booleanValue();
    }

    /**
     * A null list makes put throw NullPointerException; with no entry, the getter falls back to
     * "1.6+".
     */
    public void setValidVMList(String list) {
        put(INSTALLER_VALID_VM_LIST, list);
    }

    public String getValidVMList() {
        return getProperty(INSTALLER_VALID_VM_LIST, "1.6+");
    }

    public void setMinHeapSize(String initHeap) {
        put(INSTALLER_HEAPSIZE_INITIAL, initHeap);
    }

    public String getMinHeapSize() {
        // The default string is returned as text; callers receive it exactly as stored or as this
        // literal.
        return getProperty(INSTALLER_HEAPSIZE_INITIAL, "16777216");
    }

    public void setMaxHeapSize(String maxHeap) {
        put(INSTALLER_HEAPSIZE_MAXIMUM, maxHeap);
    }

    public String getMaxHeapSize() {
        return getProperty(INSTALLER_HEAPSIZE_MAXIMUM, "50331648");
    }

    public void setStderrRedirect(String redirect) {
        put(INSTALLER_STD_ERR, redirect);
    }

    public String getStderrRedirect() {
        // Returns "" when unset, so an unset redirect and an empty one read the same.
        return getProperty(INSTALLER_STD_ERR, "");
    }

    public void setStdoutRedirect(String redirect) {
        put(INSTALLER_STD_OUT, redirect);
    }

    public String getStdoutRedirect() {
        return getProperty(INSTALLER_STD_OUT, "");
    }

    public boolean getRequiresServiceSupport() {
        return Boolean.valueOf((String) getProperty(INSTALLER_REQUIRES_SERVICE_SUPPORT)).booleanValue();
    }

    public void setRequiresServiceSupport(boolean supported) {
        put(INSTALLER_REQUIRES_SERVICE_SUPPORT, "" + supported);
    }

    public void setProjectSaveDate(Date date) {
        // Formats in the JVM default locale with LONG date and FULL time styles. localizeDateTime
        // later parses with that same default-locale format, so only dates saved this way, or by
        // the String overload in that form, can be localized on read.
        setProjectSaveDate(DateFormat.getDateTimeInstance(1, 0).format(date));
    }

    public void setProjectSaveDate(String date) {
        put(PROJECT_SAVE_DATE, date);
    }

    /**
     * Returns null when no date is stored; otherwise returns the stored text rewritten for the
     * designer locale, or unchanged if it cannot be parsed.
     */
    public String getProjectSaveDate() {
        String date = getProperty(PROJECT_SAVE_DATE, null);
        date = localizeDateTime(date);
        return date;
    }

    public void setProjectBuildDate(Date date) {
        setProjectBuildDate(DateFormat.getDateTimeInstance(1, 0).format(date));
    }

    public void setProjectBuildDate(String date) {
        put(PROJECT_BUILD_DATE, date);
    }

    public String getProjectBuildDate() {
        String date = getProperty(PROJECT_BUILD_DATE, null);
        date = localizeDateTime(date);
        return date;
    }

    // Reformats a stored date in the designer's locale; unparsable values are returned unchanged.
    private String localizeDateTime(String date) {
        if (date == null) {
            return null;
        }
        // Parsing uses the same default-locale LONG date and FULL time format that the Date
        // setters write. Only the output format uses the designer locale. For example, a date
        // saved in one locale is parsed and then printed in the designer's locale.
        DateFormat format = DateFormat.getDateTimeInstance(1, 0);
        try {
            Date dateVal = format.parse(date);
            format = DateFormat.getDateTimeInstance(1, 0, IAResourceBundle.getDesignerLocale());
            date = format.format(dateVal);
        } catch (ParseException ex) {
        }
        return date;
    }

    public boolean getProjectHasImportedToBuildConfiguration() {
        return Boolean.valueOf(getProperty(IMPORTED_TO_BUILD_CONFIGURATION, "false")).booleanValue();
    }

    public void setProjectHasImportedToBuildConfiguration(boolean imported) {
        put(IMPORTED_TO_BUILD_CONFIGURATION, "" + imported);
    }

    public boolean getIgnorePlatformSettings() {
        return Boolean.valueOf(getProperty(IGNORE_PLATFORM_SETTINGS, "false")).booleanValue();
    }

    public void setIgnorePlatformSettings(boolean ignore) {
        put(IGNORE_PLATFORM_SETTINGS, "" + ignore);
    }

    public void setOptionalInstallerArguments(String args) {
        put(INSTALLER_OPTIONAL_ARGS, args);
    }

    public String getOptionalInstallerArguments() {
        return getProperty(INSTALLER_OPTIONAL_ARGS, "");
    }

    public void setMacOSXPlatformVMVersion(String version) {
        put(MACOSX_PLATFORM_VM_VERSION, version);
    }

    public String getMacOSXPlatformVMVersion() {
        return getProperty(MACOSX_PLATFORM_VM_VERSION, "1.6+");
    }

    public void setInstallerRemoteDebugger(String value) {
        // setProperty stores through put as well, so a null value throws NullPointerException.
        setProperty(INSTALLER_REMOTE_DEBUGGER, value);
    }

    public String getInstallerRemoteDebugger() {
        return getProperty(INSTALLER_REMOTE_DEBUGGER, "");
    }

    public void setWebPageLanguage(String val) {
        setProperty(WEB_PAGE_LANGUAGE, val);
    }

    public String getWebPageLanguage() {
        // When unset, the default is the designer locale's language code, evaluated on each call,
        // so it follows later locale changes until a value is stored.
        return getProperty(WEB_PAGE_LANGUAGE, IAResourceBundle.getDesignerLocale().getLanguage());
    }

    public void setWindows9xSupport(boolean isSupported) {
        // Stored as "true"/"false"; the getter treats an unset key as supported.
        setProperty(WINDOWS_PLATFORM_9X_SUPPORT, new Boolean(isSupported).toString());
    }

    public boolean getWindows9xSupport() {
        return Boolean.valueOf(getProperty(WINDOWS_PLATFORM_9X_SUPPORT, Boolean.TRUE.toString())).booleanValue();
    }

    public void setWindows64Support(boolean enabled) {
        setProperty(WINDOWS64_PLATFORM_64_SUPPORT, new Boolean(enabled).toString());
    }

    public boolean getWindows64Support() {
        return Boolean.valueOf(getProperty(WINDOWS64_PLATFORM_64_SUPPORT, Boolean.TRUE.toString())).booleanValue();
    }

    public void setWindows649xSupport(boolean enabled) {
        setProperty(WINDOWS64_PLATFORM_9X_SUPPORT, new Boolean(enabled).toString());
    }

    public boolean getWindows649xSupport() {
        return Boolean.valueOf(getProperty(WINDOWS64_PLATFORM_9X_SUPPORT, Boolean.TRUE.toString())).booleanValue();
    }

    /**
     * Returns 0 when merge output is off and 1 when it is on but not optimized per platform.
     * Otherwise it adds one per selected platform group, counting each VM/no-VM pair once.
     * Example: Linux VM, Linux no-VM and Windows VM selected gives 2. Mac OS X adds only through
     * its no-VM flag; the Mac OS X VM, JRE6 and pure Java flags never add. With optimization on
     * and no platform selected, the result is 0.
     */
    public int getNumberOfMergeModules() {
        int returnValue;
        if (!getWantMerge()) {
            returnValue = 0;
        } else if (!getWantOptimizationByPlatformMerge()) {
            returnValue = 1;
        } else {
            // Starts from zero, so the per-platform count replaces the single module of the
            // unoptimized case rather than adding to it.
            returnValue = 0;
            if (getWantAIXVMOrNoVM()) {
                ++returnValue;
            }
            if (getWantHpUxVMOrNoVM()) {
                ++returnValue;
            }
            if (getWantLinuxVMOrNoVM()) {
                ++returnValue;
            }
            if (getWantMacOSXNoVM()) {
                ++returnValue;
            }
            if (getWantSolarisVMOrNoVM()) {
                ++returnValue;
            }
            if (getWantUnixNoVM()) {
                ++returnValue;
            }
            if (getWantNamedUnixVMOrNoVM()) {
                ++returnValue;
            }
            // The Windows flags have no VMOrNoVM helper, so the pair is ORed inline to count
            // Windows once.
            if (getWantWindows() || getWantWindowsNoVM()) {
                ++returnValue;
            }
            if (getWantWindows64() || getWantWindows64NoVM()) {
                ++returnValue;
            }
        }
        return returnValue;
    }
}
