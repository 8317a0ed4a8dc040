/*
 * Runs a project build from the command line. After the first argument is checked for -?, -v, -ls
 * and -btv, it loads the project and walks the remaining arguments. Value flags (-p, -d, -btv),
 * -all and productVersion= take effect on the whole run, while +/- options are queued either as
 * common (before any configuration name) or under the last named configuration. Once parsing is
 * done it loads build-time variables and picks the configurations to build. It then applies the
 * common and the configuration's own options to each one and builds it through BuildDriver,
 * answering 0 only when every build returned true.
 */
package com.zerog.ia.designer.build;

import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.util.BuildTimeVariableManager;
import com.zerog.ia.installer.util.InstallerInfoData;
import com.zerog.ia.installer.util.Preferences;
import com.zerog.util.IAResourceBundle;

import java.beans.Beans;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import unnamed.DesignerLicense;
import unnamed.UsagePrinter;
import unnamed.ProductVersion;

/**
 * The command-line build that UsagePrinter.printBuildUsage documents:
 * build file.iap_xml [options] [&lt;configuration&gt; [options]]...
 * Options before the first configuration name apply to every configuration built; those after a
 * name to that configuration. Exit code 0 when every installer was built, 1 otherwise.
 */
public class CommandLineBuild {

    // The platform letters: target type, with VM, launcher type (0: the target's own).
    private static final Object[][] PLATFORMS = {
        {"a", BuildTarget.AIX, false}, {"av", BuildTarget.AIX, true}, {"h", BuildTarget.HPUX, false}, {"hv", BuildTarget.HPUX, true},
        {"j", BuildTarget.PURE_JAVA, false}, {"o", BuildTarget.PURE_JAVA, false}, {"l", BuildTarget.LINUX, false},
        {"lv", BuildTarget.LINUX, true}, {"s", BuildTarget.SOLARIS, false}, {"sv", BuildTarget.SOLARIS, true},
        {"u", BuildTarget.UNIX, false}, {"n", BuildTarget.UNIX_ALL, false}, {"nv", BuildTarget.UNIX_ALL, true},
        {"w", BuildTarget.WINDOWS, false}, {"wv", BuildTarget.WINDOWS, true}, {"wc", BuildTarget.WINDOWS, false, BuildTarget.CONSOLE_LAUNCHER},
        {"wg", BuildTarget.WINDOWS, false, BuildTarget.GUI_LAUNCHER}, {"wvc", BuildTarget.WINDOWS, true, BuildTarget.CONSOLE_LAUNCHER},
        {"wvg", BuildTarget.WINDOWS, true, BuildTarget.GUI_LAUNCHER}, {"w64", BuildTarget.PURE64BITWINDOWS, false},
        {"w64v", BuildTarget.PURE64BITWINDOWS, true}, {"w64c", BuildTarget.PURE64BITWINDOWS, false, BuildTarget.CONSOLE_LAUNCHER},
        {"w64g", BuildTarget.PURE64BITWINDOWS, false, BuildTarget.GUI_LAUNCHER},
        {"w64vc", BuildTarget.PURE64BITWINDOWS, true, BuildTarget.CONSOLE_LAUNCHER},
        {"w64vg", BuildTarget.PURE64BITWINDOWS, true, BuildTarget.GUI_LAUNCHER}, {"x", BuildTarget.MAC_OS_X, false},
        {"x7", BuildTarget.MAC_OS_X, false}, {"xv", BuildTarget.MAC_OS_X, true}};

    /**
     * Flushes before System.exit, so that output still buffered in System.out is written before
     * the VM ends.
     */
    public static void main(String[] args) {
        int code = run(args, System.out);
        System.out.flush();
        System.exit(code);
    }

    /** Runs the build the arguments describe; answers the exit code. */
    public static int run(String[] args, PrintStream out) {
        // Sets the JavaBeans design-time flag for the whole VM before the project is loaded.
        Beans.setDesignTime(true);
        // With no arguments the usage is printed as an error (exit 1); "-?" prints it as asked
        // (exit 0).
        if (args.length == 0 || args[0].equals("-?")) {
            UsagePrinter.printBuildUsage(out);
            return args.length == 0 ? 1 : 0;
        }
        if (args[0].equals("-v")) {
            out.println(ProductVersion.getProductName() + " " + ProductVersion.getFullVersion());
            return 0;
        }
        // -ls is honoured only as the first argument; when it is the last one, licenseServer gets
        // a spec without '@' and answers the usage error.
        if (args[0].equals("-ls")) {
            return licenseServer(args.length > 1 ? args[1] : "", out);
        }
        // A leading "-btv file" shifts the project path to index 2; e.g. "-btv vars.properties
        // app.iap_xml" gives start 2 and btv "vars.properties", while a lone "-btv" leaves start 2
        // past the end and reports that no project was given.
        int start = args[0].equals("-btv") ? 2 : 0;
        if (start >= args.length) {
            return usageError(IAResourceBundle.getValue("Designer.Build.CommandLine.noProject"), out);
        }
        File projectFile = new File(args[start]);
        if (!projectFile.isFile()) {
            return usageError(IAResourceBundle.getValue("Designer.Build.CommandLine.noSuchProject") + " " + projectFile.getPath(), out);
        }
        Installer installer = BuildDriver.loadProject(projectFile);
        if (installer == null) {
            return usageError(IAResourceBundle.getValue("Designer.Build.CommandLine.unreadableProject") + " " + projectFile.getPath(), out);
        }
        BuildDriver driver = new BuildDriver(installer, out);
        Vector common = new Vector();
        Vector named = new Vector();
        // current is the vector that receives +/- options: common until the first configuration
        // name, then a fresh vector for each name.
        Vector current = common;
        boolean all = false;
        // A later -btv replaces this value, and only the last file named is loaded, once all
        // arguments are read.
        String btv = start == 2 ? args[1] : null;
        String workDirectory = null;
        try {
            for (int i = start + 1; i < args.length; i++) {
                String arg = args[i];
                // A value flag given as the last argument falls through to the +/- branch; e.g. a
                // trailing "-p" tests "p", which is no build option, and ends in the badOption
                // usage error.
                if ((arg.equals("-p") || arg.equals("-d") || arg.equals("-btv")) && i + 1 < args.length) {
                    String value = args[++i];
                    if (arg.equals("-p")) {
                        // Each -p file is merged into the driver's build settings, so a key in a
                        // later file overwrites the same key from an earlier one.
                        driver.getBuildSettings().putAll(load(value));
                    } else if (arg.equals("-d")) {
                        // Resolved against the current directory now; it is stored only after
                        // parsing, so it overrides a work folder that a -p file set.
                        workDirectory = new File(value).getAbsolutePath();
                    } else {
                        btv = value;
                    }
                } else if (arg.equalsIgnoreCase("-all")) {
                    // Matched case-insensitively, unlike the other flags.
                    all = true;
                } else if (arg.startsWith("productVersion=")) {
                    // Applied to the loaded project at once, so it holds for every configuration
                    // wherever it appears; a part that is not a number raises
                    // NumberFormatException, caught below.
                    setProductVersion(installer.getInstallerInfoData(), arg.substring("productVersion=".length()));
                } else if (arg.startsWith("+") || arg.startsWith("-")) {
                    // Validated in lower case but queued as typed; apply lower-cases the name
                    // again.
                    if (!isBuildOption(arg.substring(1).toLowerCase(Locale.ENGLISH))) {
                        return usageError(IAResourceBundle.getValue("Designer.Build.CommandLine.badOption") + " " + arg, out);
                    }
                    current.addElement(arg);
                } else {
                    // Any other word must name a configuration exactly (case-sensitive), by its
                    // name or formatted name.
                    BuildConfiguration configuration = find(BuildDriver.getBuildConfigurations(installer), arg);
                    if (configuration == null) {
                        return usageError(IAResourceBundle.getValue("Designer.Build.CommandLine.noSuchConfiguration") + " " + arg, out);
                    }
                    current = new Vector();
                    named.addElement(new Object[] {configuration, current});
                }
            }
            // The manager is a single shared instance, so these variables hold for every
            // configuration built in this run.
            if (btv != null) {
                Properties variables = load(btv);
                for (Enumeration e = variables.propertyNames(); e.hasMoreElements();) {
                    String name = (String) e.nextElement();
                    BuildTimeVariableManager.getInstance().setVariable(name, variables.getProperty(name));
                }
            }
        } catch (IOException e) {
            // Raised by load when a -p or -btv file is missing or cannot be read.
            return usageError(e.getMessage(), out);
        } catch (NumberFormatException e) {
            return usageError(IAResourceBundle.getValue("Designer.Build.CommandLine.badOption") + " " + e.getMessage(), out);
        }
        if (all && !named.isEmpty()) {
            return usageError(IAResourceBundle.getValue("Designer.Build.CommandLine.allAlone"), out);
        }
        // With no configuration named, the run builds those marked for the project build, or every
        // configuration with -all.
        if (named.isEmpty()) {
            Vector configurations = BuildDriver.getBuildConfigurations(installer);
            for (int i = 0; i < configurations.size(); i++) {
                BuildConfiguration configuration = (BuildConfiguration) configurations.elementAt(i);
                if (all || configuration.isAddToProjectBuild()) {
                    named.addElement(new Object[] {configuration, new Vector()});
                }
            }
        }
        if (workDirectory != null) {
            // set once the configurations are known: a working folder alone is no legacy build setting
            driver.getBuildSettings().setProperty(BuildSettings.OUTPUT_OPTION_WORKDIR, workDirectory);
        }
        // With no license server host and no license file settings, the plain isLicensed answer
        // decides; otherwise any nonzero license status counts as unlicensed. Either way only a
        // message is printed, and the build still goes on.
        if (!DesignerLicense.hasLicenseServerHost() && !DesignerLicense.hasLicenseFilePathOnly() && !DesignerLicense.hasFullLicenseFileSettings()
                ? !DesignerLicense.isLicensed() : DesignerLicense.checkLicenseStatus(true, false) != 0) {
            out.println(IAResourceBundle.getValue("Designer.Build.CommandLine.unlicensed"));
        }
        boolean built = true;
        // &= does not short-circuit, so each remaining configuration is still built after one
        // fails.
        for (int i = 0; i < named.size(); i++) {
            Object[] entry = (Object[]) named.elementAt(i);
            BuildConfiguration configuration = (BuildConfiguration) entry[0];
            // Common options go first, so a configuration's own option wins; e.g. "-web Default
            // +web" builds Default with web installers on.
            apply(configuration, common);
            apply(configuration, (Vector) entry[1]);
            built &= driver.build(configuration);
        }
        out.println(IAResourceBundle.getValue(built ? "Designer.Build.CommandLine.succeeded" : "Designer.Build.CommandLine.failed"));
        return built ? 0 : 1;
    }

    private static int usageError(String message, PrintStream out) {
        out.println(IAResourceBundle.getValue("Designer.Build.CommandLine.error") + " " + message);
        UsagePrinter.printBuildUsage(out);
        return 1;
    }

    // The license server stand-in refuses every checkout: the build says so and stops.
    private static int licenseServer(String spec, PrintStream out) {
        // The spec is "port@host", split at the first '@'; e.g. "8080@srv" stores port "8080" and
        // host "srv".
        int at = spec.indexOf('@');
        if (at < 0) {
            return usageError(IAResourceBundle.getValue("Designer.Build.CommandLine.badOption") + " -ls " + spec, out);
        }
        Preferences preferences = Preferences.getPreferences();
        preferences.setStringProperty("designer.license.server.port", spec.substring(0, at));
        preferences.setStringProperty("designer.license.server.host", spec.substring(at + 1));
        // The preferences are written only when the license status is 0; otherwise the new values
        // go unsaved and the run answers 1.
        if (DesignerLicense.checkLicenseStatus(true, false) == 0) {
            preferences.writeProperties();
            return 0;
        }
        out.println(IAResourceBundle.getValue("Designer.Build.CommandLine.licenseServerRefused") + " " + spec);
        return 1;
    }

    private static boolean isBuildOption(String name) {
        // Expects the name without its sign and already lower-cased.
        return name.equals("web") || name.equals("cd") || name.equals("opt") || name.equals("merge") || platform(name) != null;
    }

    /**
     * Answers the first row whose letters match, or null; isBuildOption relies on that null.
     */
    private static Object[] platform(String name) {
        for (int i = 0; i < PLATFORMS.length; i++) {
            if (PLATFORMS[i][0].equals(name)) {
                return PLATFORMS[i];
            }
        }
        return null;
    }

    private static BuildConfiguration find(Vector configurations, String name) {
        for (int i = 0; i < configurations.size(); i++) {
            BuildConfiguration configuration = (BuildConfiguration) configurations.elementAt(i);
            if (name.equals(configuration.getName()) || name.equals(configuration.getFormattedName())) {
                return configuration;
            }
        }
        return null;
    }

    // +option turns a platform (or web, cd, opt, merge) on, -option off.
    private static void apply(BuildConfiguration configuration, Vector options) {
        BuildDistribution distribution = configuration.getBuildDistribution();
        for (int i = 0; i < options.size(); i++) {
            String option = (String) options.elementAt(i);
            // Every option queued here passed isBuildOption, so a name that is not web, cd, merge
            // or opt always has a row in PLATFORMS.
            boolean on = option.charAt(0) == '+';
            String name = option.substring(1).toLowerCase(Locale.ENGLISH);
            if (name.equals("web")) {
                distribution.setWantWebInstaller(on);
            } else if (name.equals("cd")) {
                distribution.setWantCdRomInstaller(on);
            } else if (name.equals("merge")) {
                distribution.setWantMergeModule(on);
            } else if (name.equals("opt")) {
                // The merge-module optimisation flag is left as it is.
                distribution.setWantOptimizationByPlatformWeb(on);
                distribution.setWantOptimizationByPlatformCdRom(on);
            } else {
                Object[] platform = platform(name);
                BuildTarget target = target(configuration, ((Integer) platform[1]).intValue());
                // The third column picks the flag; e.g. "+wv" turns on the with-VM build of the
                // Windows target, while "-w" turns off only its no-VM build.
                if (((Boolean) platform[2]).booleanValue()) {
                    target.setBuildWithVM(on);
                } else {
                    target.setBuildNoVM(on);
                }
                // The launcher type is set only when turning on, so "+wc" selects the console
                // launcher but "-wc" clears the no-VM build and leaves the launcher type as it
                // was.
                if (platform.length > 3 && on) {
                    target.setWin32InstallerLauncherType(((Short) platform[3]).shortValue());
                }
            }
        }
    }

    /**
     * Answers the first target of the type; when none exists, one is created with its platform's
     * default output folder and added, so a platform option can add a target the project lacked.
     */
    private static BuildTarget target(BuildConfiguration configuration, int type) {
        Vector targets = configuration.getBuildTargets();
        for (int i = 0; i < targets.size(); i++) {
            if (((BuildTarget) targets.elementAt(i)).getType() == type) {
                return (BuildTarget) targets.elementAt(i);
            }
        }
        BuildTarget target = new BuildTarget();
        target.setType(type);
        target.setOutputDir(target.getPlatformType().getDefaultOutputDirectory());
        configuration.addBuildTarget(target);
        return target;
    }

    private static void setProductVersion(InstallerInfoData info, String version) {
        StringTokenizer parts = new StringTokenizer(version, ".");
        int[] numbers = new int[4];
        for (int i = 0; i < numbers.length && parts.hasMoreTokens(); i++) {
            numbers[i] = Integer.parseInt(parts.nextToken().trim());
        }
        info.setProductVersionMajor(numbers[0]);
        info.setProductVersionMinor(numbers[1]);
        info.setProductVersionRevision(numbers[2]);
        info.setProductVersionSubRevision(numbers[3]);
    }

    /**
     * A missing file raises an IOException whose localized message carries the path; the stream is
     * closed even when parsing fails.
     */
    private static Properties load(String path) throws IOException {
        File file = new File(path);
        if (!file.isFile()) {
            throw new IOException(IAResourceBundle.getValue("Designer.Build.File.doesnot.exist").replaceAll("#fileName#", file.getPath()));
        }
        Properties properties = new Properties();
        InputStream in = new FileInputStream(file);
        try {
            properties.load(in);
        } finally {
            in.close();
        }
        return properties;
    }
}
