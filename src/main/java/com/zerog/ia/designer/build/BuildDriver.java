package com.zerog.ia.designer.build;

import com.mirebex.ia.designer.windows.codesign.WindowsCodeSign;
import com.mirebex.ia.designer.windows.codesign.WindowsCodeSignUtil;
import com.zerog.ia.designer.util.DesignerUtil;
import com.zerog.ia.installer.BuildServices;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.Main;
import com.zerog.ia.installer.actions.MakeExecutable;
import com.zerog.ia.installer.util.InstallFrameConfigurator;
import com.zerog.ia.installer.util.InstallerInfoData;
import com.zerog.ia.installer.util.Preferences;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.resources.BuildInfo;
import com.zerog.resources.Medias;
import com.zerog.resources.ZGBuildOutputStream;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.TemporaryDirectory;
import com.zerog.util.ZGUtil;

import java.beans.Beans;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.tools.tar.TarConstants;
import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarInputStream;
import org.apache.tools.tar.TarOutputStream;

import unnamed.BuildErrorReporter;
import unnamed.BuildMessageHandler;
import unnamed.FileBuildEntry;
import unnamed.IntegrityDigest;
import unnamed.MediaRegistry;
import unnamed.MultiSpanOutputStream;
import unnamed.NoSpanOutputStream;
import unnamed.SingleSpanOutputStream;
import unnamed.VMPack;
import unnamed.StreamBuildEntry;
import unnamed.XMLScriptReader;
import unnamed.XMLScriptWriter;
import unnamed.ZGMediaSpanUtil;

/**
 * The build driver: builds the installers of a project's build configurations. The command-line
 * build (CommandLineBuild) and the designer's Build task both call it:
 *
 * <pre>
 *   Installer installer = BuildDriver.loadProject(projectFile);
 *   BuildDriver driver = new BuildDriver(installer, System.out);
 *   boolean ok = driver.build((BuildConfiguration) BuildDriver.getBuildConfigurations(installer).get(0));
 * </pre>
 *
 * It is the BuildServices the install pieces are built with. For every enabled target of a
 * configuration, web and/or CD-ROM, it writes the payload of the pieces (zipTo) through a span
 * output stream, then the installer archive: the install script with its IA-Digest in the
 * manifest, preinstaller.properties, the uninstaller's resources, the media records and the
 * runtime classes; then the platform's launcher. The output of a configuration is
 * &lt;output location&gt;/&lt;configuration&gt;/Web_Installers/InstData/&lt;target&gt;/install.&lt;ext&gt; and
 * .../CDROM_Installers/&lt;target&gt;/Disk&lt;n&gt;/InstData/... (the resource zips of each disk, the installer in Disk1).
 */
public class BuildDriver implements BuildServices {

    /**
     * The entry name of the install script in both the installer archive and the merge module.
     */
    public static final String SCRIPT_NAME = "InstallScript.iap_xml";
    /**
     * The base name of both the archive in the work folder (install.jar) and the installer written
     * out (install.<extension>).
     */
    public static final String INSTALLER_NAME = "install";

    // The platform names the platform rules (PlatformChk) are evaluated against, by target type.
    private static final String[] WINDOWS_NAMES = {"Windows", "Windows NT", "Windows 2000", "Windows XP", "Windows 2003",
            "Windows Vista", "Windows 7", "Windows 8", "Windows 10", "Windows 2016"};
    private static final String[] UNIX_NAMES = {"Linux", "Solaris", "SunOS", "HP-UX", "AIX", "FreeBSD"};
    /**
     * Indexed by a target's type value, so the order must follow those values. A null entry, or a
     * type past the end, makes environment() use every platform even when optimisation is on.
     */
    private static final String[][] PLATFORM_NAMES = {WINDOWS_NAMES, {"Linux"}, {"Mac OS X"}, {"AIX"}, {"Solaris", "SunOS"},
            {"HP-UX"}, UNIX_NAMES, null, UNIX_NAMES, WINDOWS_NAMES};

    private final Installer installer;
    private final PrintStream out;
    private BuildSettings settings;
    private BuildConfiguration configuration;
    private TemporaryDirectory tempDirectory;
    /**
     * cancel() may be called from a thread other than the one running build(). volatile makes the
     * target loop see the change.
     */
    private volatile boolean cancelled = false;
    /**
     * Counts only this driver's reportError calls. build() resets it and also checks the error
     * reporter's own count.
     */
    private int fatalErrors = 0;
    /**
     * Each element is Object[]{file, archive name or null for the file's own name}. The pieces'
     * builders add them through BuildServices during buildPieces.
     */
    private final Vector resourceFiles = new Vector();
    private final Vector uninstallerFiles = new Vector();
    private final Vector commonFiles = new Vector();

    public BuildDriver(Installer installer, PrintStream out) {
        this.installer = installer;
        this.out = out;
        this.settings = getBuildSettings(installer);
    }

    /**
     * Reads a project file as the designer does (design mode), with $IA_PROJECT_DIR$ its folder.
     * Null when it cannot be read.
     */
    public static Installer loadProject(File projectFile) {
        // Design mode applies to the whole JVM and stays on after the load.
        Beans.setDesignTime(true);
        File file = projectFile.getAbsoluteFile();
        // Registered before reading, so paths in the project that use $IA_PROJECT_DIR$ resolve
        // against the project's folder.
        ZGPathManager.getInstance().addAccessPath("IA_PROJECT_DIR", file.getParent());
        // A missing path or a directory gives null without trying to read it.
        Installer installer = file.isFile() ? XMLScriptReader.loadProjectFile(file) : null;
        if (installer != null) {
            installer.setProjectFile(file);
        }
        return installer;
    }

    /**
     * The project's build configurations; a project that has none gets one, from its legacy build
     * settings when it has them, else the default one.
     */
    public static Vector getBuildConfigurations(Installer installer) {
        Vector configurations = installer.getBuildConfigurations();
        if (configurations == null || configurations.isEmpty()) {
            BuildSettings settings = getBuildSettings(installer);
            configurations = new Vector();
            // Legacy settings are used only when there are some and they have not already been
            // imported. The list is stored on the project, so later calls return the same
            // configuration objects.
            configurations.addElement(settings.isEmpty() || settings.getProjectHasImportedToBuildConfiguration()
                    ? BuildConfiguration.generateDefaultBuildConfiguration() : BuildConfiguration.createFromLegacyBuildSettings(settings));
            installer.setBuildConfigurations(configurations);
        }
        return configurations;
    }

    // The project's settings as BuildSettings (a script read back holds them as plain Properties).
    private static BuildSettings getBuildSettings(Installer installer) {
        Properties properties = installer.getBuildSettings();
        // Settings that are not yet BuildSettings are wrapped and stored back, so every later
        // caller shares the one object, including the build date set by build().
        if (properties instanceof BuildSettings) {
            return (BuildSettings) properties;
        }
        BuildSettings settings = new BuildSettings();
        if (properties != null) {
            settings.setProperties(properties);
        }
        settings.setInstaller(installer);
        installer.setBuildSettings(settings);
        return settings;
    }

    /** Asks a running build to stop after the installer it is writing. */
    public void cancel() {
        this.cancelled = true;
    }

    /**
     * Builds every enabled target of the configuration; true when no error was reported.
     */
    public boolean build(BuildConfiguration configuration) {
        this.configuration = configuration;
        // Both error counts are cleared first, so the result reflects this build only.
        BuildErrorReporter.getInstance().resetErrorCount();
        this.fatalErrors = 0;
        // Cleared in finally, so the project does not stay marked as building when a step throws.
        DesignerUtil.setBuildingNow(this.installer, true);
        try {
            this.out.println(IAResourceBundle.getValue("Designer.Build.CommandLine.building") + " " + configuration.getName());
            // The pieces are built once per configuration, before any target. The resource files
            // they add are shared by every target.
            buildPieces(this.installer);
            Vector targets = configuration.getBuildTargets();
            // Cancelling is checked between installers, so the installer being written is
            // finished. Each target builds its NoVM variant, then its VM variant.
            for (int i = 0; i < targets.size() && !this.cancelled; i++) {
                BuildTarget target = (BuildTarget) targets.elementAt(i);
                if (target.isBuildNoVM()) {
                    buildTarget(target, false);
                }
                if (target.isBuildWithVM() && target.canBundleVM()) {
                    buildTarget(target, true);
                }
            }
            // The merge module is built once per configuration, not once per target.
            if (configuration.getBuildDistribution().isWantMergeModule() && !this.cancelled) {
                buildMergeModule();
            }
            // The build date is set even when errors were reported. Only an exception skips it.
            this.settings.setProjectBuildDate(new java.util.Date());
        } finally {
            DesignerUtil.setBuildingNow(this.installer, false);
        }
        return this.fatalErrors == 0 && BuildErrorReporter.getInstance().getErrorCount() == 0;
    }

    // The build step of every piece (its com.zerog.ia.builder.*Builder, when there is one), after the
    // piece has recorded what it reads from its sources (file and archive sizes: updatePieceSelf).
    private void buildPieces(InstallPiece piece) {
        // The piece records its source sizes first, then builds. Children are handled after their
        // parent, depth first.
        piece.updatePieceSelf();
        piece.build(this);
        for (Enumeration e = piece.getVisualChildren(); e != null && e.hasMoreElements();) {
            buildPieces((InstallPiece) e.nextElement());
        }
        // The action lists are not visual children of the installer, so only the root walks them.
        // A null list is skipped.
        if (piece == this.installer) {
            Vector[] actions = {this.installer.getPreInstallActions(), this.installer.getPostInstallActions(),
                    this.installer.getPreUninstallActions(), this.installer.getPostUninstallActions()};
            for (int i = 0; i < actions.length; i++) {
                for (int j = 0; actions[i] != null && j < actions[i].size(); j++) {
                    buildPieces((InstallPiece) actions[i].elementAt(j));
                }
            }
        }
    }

    private void buildTarget(BuildTarget target, boolean withVM) {
        BuildDistribution distribution = this.configuration.getBuildDistribution();
        if (distribution.isWantWebInstaller()) {
            buildInstaller(target, withVM, false);
        }
        if (distribution.isWantCdRomInstaller() && !this.cancelled) {
            buildInstaller(target, withVM, true);
        }
    }

    /** The folder the configuration's installers go to. */
    public File getOutputDirectory() {
        // The folder is the configuration's location, else the settings' location, else <project
        // folder>/<formatProjectFilename of the project file>_Build_Output; with no project file
        // it is ./Project_Build_Output. The configuration's formatted name is then appended as a
        // subfolder.
        String location = this.configuration.getBuildOutputLocation();
        if (location == null || location.trim().length() == 0) {
            location = this.settings.getBuildOutputLocation();
        }
        File base;
        if (location != null && location.trim().length() > 0) {
            base = new File(ZGPathManager.getInstance().getSubstitutedFilePath(location));
        } else {
            File project = this.installer.getProjectFile();
            String name = project == null ? "Project" : DesignerUtil.formatProjectFilename(project.getName());
            base = new File(project == null ? new File(".") : project.getAbsoluteFile().getParentFile(), name + "_Build_Output");
        }
        return new File(base, this.configuration.getFormattedName());
    }

    private void buildInstaller(BuildTarget target, boolean withVM, boolean cd) {
        BuildTarget.BuildPlatform platform = target.getPlatformType();
        String extension = cd ? target.getCdInstallerExtension() : target.getWebInstallerExtension();
        // Builds a label such as "<platform name> (VM) CD-ROM". A platform that cannot bundle a VM
        // gets no VM part, for example "<platform name> Web".
        String what = IAResourceBundle.getValue(platform.getNameResourceKey()) + (platform.canBundleVM() ? (withVM ? " (VM)" : " (NoVM)") : "")
                + (cd ? " CD-ROM" : " Web");
        File launcher = findLauncher(target);
        // Checked before anything is written. A missing launcher skips only this installer, and
        // the other installers still build.
        if (launcher != null && !launcher.exists()) {
            reportError(what + ": " + IAResourceBundle.getValue("Designer.Build.CommandLine.missingLauncher") + " " + launcher.getPath());
            return;
        }
        File vmPack = null;
        if (withVM) {
            // the bundled VM is the path of a pack of the installer_vms folder (VMPack); none chosen, the platform's first
            String path = target.getBundledVM();
            Vector packs = platform.getDefaultVMList();
            if ((path == null || path.trim().length() == 0) && packs != null && !packs.isEmpty()) {
                path = ((VMPack) packs.elementAt(0)).getPath();
            }
            vmPack = path == null || path.trim().length() == 0 ? null : new File(path);
            if (vmPack == null || !vmPack.isFile()) {
                File packsDirectory = Preferences.getPreferences().getInstallerVMsDirectory();
                // The message names the pack's path, or the VM packs folder when no pack path
                // exists at all.
                reportError(what + ": " + IAResourceBundle.getValue("Designer.Build.CommandLine.missingVMPack") + " " + (vmPack != null ? vmPack.getPath()
                        : (packsDirectory != null ? packsDirectory : new File(ZGUtil.getResourceDirectory(), "installer_vms")).getPath()));
                return;
            }
        }
        this.out.println("  " + what);
        // a web installer in Web_Installers/InstData/<target>; a CD-ROM installer in Disk1/InstData of its own disks
        String subdirectory = target.getOutputDir() + (platform.canBundleVM() ? File.separator + (withVM ? "VM" : "NoVM") : "");
        File base = new File(getOutputDirectory(), cd ? "CDROM_Installers" + File.separator + subdirectory : "Web_Installers");
        File directory = cd ? new File(base, ZGMediaSpanUtil.diskDirectory(1L)) : new File(base, "InstData" + File.separator + subdirectory);
        try {
            File work = workDirectory();
            BuildDistribution distribution = this.configuration.getBuildDistribution();
            boolean optimized = cd ? distribution.isWantOptimizationByPlatformCdRom() : distribution.isWantOptimizationByPlatformWeb();
            BuildInfo buildInfo = new BuildInfo(!cd, optimized, target.getOutputDir());
            if (cd) {
                // Removes the disks of an earlier CD-ROM build, so no stale disk is left beside
                // the new ones. Web output is not cleared.
                deleteTree(base);
            }
            // A CD-ROM installer spans the suggested medias and keeps runtimeSize() free on the
            // first disk for the runtime. A web installer writes one span into the work folder.
            ZGBuildOutputStream resources = cd
                    ? new MultiSpanOutputStream(base.getPath(), suggestedMedias(distribution), runtimeSize(), new MessageHandler())
                    : new SingleSpanOutputStream(work.getPath());
            Hashtable environment = environment(target, optimized);
            writePayload(resources, environment);
            // The launchers are written into the resources before the stream is closed.
            if (target.getType() == BuildTarget.WINDOWS || target.getType() == BuildTarget.PURE64BITWINDOWS) {
                writeWindowsLaunchers(this.installer, resources, target.getType() == BuildTarget.PURE64BITWINDOWS);
            }
            resources.close();
            File mediaRecords = new File(work, "InstallerData");
            mediaRecords.mkdirs();
            // The media records are saved only after close() and go into the archive under
            // InstallerData/.
            resources.saveInstalledMedias(mediaRecords, buildInfo);
            resources.saveMediaFiles(mediaRecords);
            File archive = new File(work, INSTALLER_NAME + ".jar");
            // a Unix web installer carries its resource zip beside the archive, where its launcher lays it out
            boolean unix = launcher == null && target.getType() != BuildTarget.PURE_JAVA;
            writeInstallerArchive(archive, work, mediaRecords, cd || unix);
            directory.mkdirs();
            File installerFile = new File(directory, INSTALLER_NAME + "." + extension);
            // webDisk is null for CD-ROM, and a Unix launcher then carries only the archive.
            writeLauncher(launcher, archive, installerFile, vmPack, target, cd ? null : new File(work, ZGMediaSpanUtil.diskDirectory(1L)));
            if (cd && launcher == null && target.getType() == BuildTarget.PURE_JAVA) {
                // beside the installer: its media records, and where it was built (the disks are found from there)
                copyFile(new File(mediaRecords, "InstalledMedias.properties"), new File(directory, "InstalledMedias.properties"));
                copyFile(new File(mediaRecords, "MediaFiles.properties"), new File(directory, "MediaFiles.properties"));
                writeText(new File(directory, "sea_loc"), installerFile.getAbsolutePath() + "\n");
            }
            this.out.println("    " + installerFile.getPath());
            deleteTree(work);
        } catch (Exception e) {
            reportError(what + ": " + e);
            if (unnamed.DebugLog.isDebugEnabled()) {
                e.printStackTrace();
            }
        }
    }

    /*
     * The merge module of the project: <output>/Merge_Modules/<project>.iam.zip, its install script and
     * the payload of its pieces (as a web installer's resource zip holds it), which File > Import
     * Merge Module and the merge module actions read.
     */
    private void buildMergeModule() {
        File project = this.installer.getProjectFile();
        File module = new File(new File(getOutputDirectory(), "Merge_Modules"),
                (project == null ? "Project" : DesignerUtil.formatProjectFilename(project.getName())) + ".iam.zip");
        this.out.println("  Merge Module");
        try {
            File work = workDirectory();
            ZGBuildOutputStream resources = new SingleSpanOutputStream(work.getPath());
            // With no target and no optimisation, every platform's rules pass.
            writePayload(resources, environment(null, false));
            resources.close();
            ByteArrayOutputStream script = new ByteArrayOutputStream();
            writeScript(script);
            module.getParentFile().mkdirs();
            Hashtable written = new Hashtable();
            NoSpanOutputStream zip = new NoSpanOutputStream(module.getPath());
            try {
                add(zip, written, SCRIPT_NAME, script.toByteArray());
                // The single span stream writes the payload to Resource1.zip in the work folder's
                // first disk folder. The installer archive reads it from the same place.
                ZipFile payload = new ZipFile(new File(work, ZGMediaSpanUtil.diskDirectory(1L) + File.separator + "Resource1.zip"));
                try {
                    for (Enumeration e = payload.entries(); e.hasMoreElements();) {
                        ZipEntry entry = (ZipEntry) e.nextElement();
                        // Directories are skipped. A name already written, such as the script,
                        // keeps its first entry.
                        if (!entry.isDirectory() && written.put(entry.getName(), entry.getName()) == null) {
                            add(zip, written, entry.getName(), readAll(payload.getInputStream(entry)));
                        }
                    }
                } finally {
                    payload.close();
                }
            } finally {
                zip.close();
            }
            this.out.println("    " + module.getPath());
            deleteTree(work);
        } catch (Exception e) {
            reportError("Merge Module: " + e);
        }
    }

    // A new folder for the files of one installer, in the build working directory (-d), else the project file's folder.
    private File workDirectory() throws IOException {
        // The work folder is the -d working directory, else the project file's folder, else a
        // temporary directory.
        String base = this.settings.getProperty(BuildSettings.OUTPUT_OPTION_WORKDIR);
        if ((base == null || base.trim().length() == 0) && this.installer.getProjectFile() != null) {
            base = this.installer.getProjectFile().getAbsoluteFile().getParent();
        }
        if (base == null || base.trim().length() == 0) {
            return TemporaryDirectory.createInstance();
        }
        new File(base).mkdirs();
        // Reserves a unique name "build….tmp" as a file, then replaces that file with a folder of
        // the same name.
        File work = File.createTempFile("build", ".tmp", new File(base));
        work.delete();
        work.mkdirs();
        return work;
    }

    private static Medias suggestedMedias(BuildDistribution distribution) {
        Medias medias = distribution.getSuggestedMedias();
        // A distribution without medias spans over an empty Medias.
        return medias == null ? new Medias() : medias;
    }

    // The platforms the build time rules see: the target's when optimized by platform, else all.
    private static Hashtable environment(BuildTarget target, boolean optimized) {
        Hashtable environment = new Hashtable();
        // A null target (the merge module) gives -1, so all platforms are used. For example, an
        // optimized target of type 1 sees only "Linux".
        int type = target == null ? -1 : target.getType();
        String[][] names = optimized && type >= 0 && type < PLATFORM_NAMES.length && PLATFORM_NAMES[type] != null
                ? new String[][] {PLATFORM_NAMES[type]} : new String[][] {WINDOWS_NAMES, UNIX_NAMES, {"Mac OS X", "NetWare", "OS/400"}};
        for (int i = 0; i < names.length; i++) {
            for (int j = 0; j < names[i].length; j++) {
                environment.put(names[i][j], Boolean.TRUE);
            }
        }
        return environment;
    }

    // The pieces' payload: the install tree, the actions before and after the install, the resources
    // the builders added.
    private void writePayload(ZGBuildOutputStream resources, Hashtable environment) throws Exception {
        // The order is the install tree, then executeZipTo, then the pre- and post-install actions
        // whose rules pass, then the builders' resource files. Uninstall actions add no payload
        // here.
        this.installer.zipTo(resources, environment);
        this.installer.executeZipTo(resources, environment);
        Vector[] actions = {this.installer.getPreInstallActions(), this.installer.getPostInstallActions()};
        for (int i = 0; i < actions.length; i++) {
            for (int j = 0; actions[i] != null && j < actions[i].size(); j++) {
                InstallPiece action = (InstallPiece) actions[i].elementAt(j);
                if (action.checkRulesSelf(environment)) {
                    action.zipTo(resources, environment);
                }
            }
        }
        addFiles(resources, this.resourceFiles, environment);
    }

    private void addFiles(ZGBuildOutputStream stream, Vector files, Hashtable written) throws IOException {
        for (int i = 0; i < files.size(); i++) {
            Object[] file = (Object[]) files.elementAt(i);
            // The first file of a name wins; a later file with the same archive name is dropped.
            String name = file[1] != null ? (String) file[1] : ((File) file[0]).getName();
            if (written.put(name, ((File) file[0]).getPath()) == null) {
                stream.addFile(new FileBuildEntry(name, ZipEntry.DEFLATED, -1L, (File) file[0]));
            }
        }
    }

    /*
     * The installer archive: manifest (Main-Class, IA-Digest), install script, preinstaller.properties,
     * the uninstaller's resources, the media records, the duplicate table, the web installer's
     * resource zip, and the runtime classes.
     */
    private void writeInstallerArchive(File archive, File work, File mediaRecords, boolean cd) throws Exception {
        ByteArrayOutputStream script = new ByteArrayOutputStream();
        // The script is written before the archive is opened, so its digest can go into the
        // manifest.
        IntegrityDigest digest = writeScript(script);
        Hashtable written = new Hashtable();
        NoSpanOutputStream jar = new NoSpanOutputStream(archive.getPath());
        try {
            // Manifest lines end in CRLF and the block ends with an empty line, as the manifest
            // format requires.
            String manifest = "Manifest-Version: 1.0\r\nMain-Class: " + Main.class.getName()
                    + "\r\nAdd-Exports: java.desktop/sun.awt.shell\r\nIA-Digest: " + digest.toHex() + "\r\n\r\n";
            // Written first, because JarInputStream finds the manifest only at the start of the
            // archive.
            add(jar, written, "META-INF/MANIFEST.MF", manifest.getBytes("UTF-8"));
            add(jar, written, SCRIPT_NAME, script.toByteArray());
            add(jar, written, "preinstaller.properties", preinstallerProperties());
            add(jar, written, "duplicatesMD5s", readAll(MediaRegistry.getInstance().saveToStream(true)));
            add(jar, written, "InstallerData/InstalledMedias.properties", readAll(new FileInputStream(new File(mediaRecords, "InstalledMedias.properties"))));
            add(jar, written, "InstallerData/MediaFiles.properties", readAll(new FileInputStream(new File(mediaRecords, "MediaFiles.properties"))));
            if (!cd) {
                File disk = new File(work, ZGMediaSpanUtil.diskDirectory(1L));
                // The resource zip is stored without compression, since it is already compressed.
                // Only web installers carry it, because CD-ROM disks hold their own.
                jar.addFile(new FileBuildEntry("Disk1/InstData/Resource1.zip", ZipEntry.STORED, -1L, new File(disk, "Resource1.zip")));
                jar.addFile(new FileBuildEntry("Disk1/InstData/MediaId.properties", ZipEntry.DEFLATED, -1L, new File(disk, "MediaId.properties")));
            }
            if (this.installer.getUninstaller() != null) {
                ZipToUtility.uninstallerCustomCodeZipTo(this.installer, jar, written);
                ZipToUtility.uninstallerZipTo(this.installer, jar, written);
                addFiles(jar, this.uninstallerFiles, written);
            }
            addFiles(jar, this.commonFiles, written);
            String splash = ZGUtil.makeZipArchivePath(this.installer.getUserSplashPath(), this.installer.getUserSplashName(), true);
            File splashFile = new File(ZGPathManager.getInstance().getSubstitutedFilePath(this.installer.getUserSplashPath()), String.valueOf(this.installer.getUserSplashName()));
            if (splashFile.isFile() && written.put(splash, splashFile.getPath()) == null) {
                jar.addFile(new FileBuildEntry(splash, ZipEntry.DEFLATED, -1L, splashFile));
            }
            // the step label icons the author chose (the default ones come with the runtime's classes)
            InstallFrameConfigurator look = this.installer.getInstallFrameConfigurator();
            String[][] icons = {{look.getCurrentLabelIconPath(), look.getCurrentLabelIconName()},
                    {look.getPreviousLabelIconPath(), look.getPreviousLabelIconName()}, {look.getFutureLabelIconPath(), look.getFutureLabelIconName()}};
            for (int i = 0; i < icons.length; i++) {
                String icon = ZGUtil.makeZipArchivePath(icons[i][0], icons[i][1], true);
                File iconFile = new File(ZGPathManager.getInstance().getSubstitutedFilePath(icons[i][0]), String.valueOf(icons[i][1]));
                if (iconFile.isFile() && written.put(icon, iconFile.getPath()) == null) {
                    jar.addFile(new FileBuildEntry(icon, ZipEntry.DEFLATED, -1L, iconFile));
                }
            }
            // The runtime goes last, so a project entry with the same name wins over a runtime
            // class.
            addRuntime(jar, written);
        } finally {
            jar.close();
        }
    }

    // The install script as the build writes it, its settings' variables left for the install (as the
    // uninstaller's script is written); answers its digest.
    private IntegrityDigest writeScript(OutputStream script) throws Exception {
        ZGUtil.isTempBuildFileGettingCreated = true;
        // Substitution is off so the script keeps its $variables$ for install time. Both switches
        // are restored in finally, even when writing fails.
        VariableManager.getInstance().setSubstitutionEnabled(false);
        try {
            return XMLScriptWriter.writeScript(script, this.installer);
        } finally {
            VariableManager.getInstance().setSubstitutionEnabled(true);
            ZGUtil.isTempBuildFileGettingCreated = false;
        }
    }

    /**
     * Records the name without checking it. Callers that need the first-of-a-name rule check
     * written themselves.
     */
    private static void add(ZGBuildOutputStream jar, Hashtable written, String name, byte[] data) throws IOException {
        written.put(name, name);
        jar.addFile(new StreamBuildEntry(name, data));
    }

    // Where the runtime's classes are: the folder or jar holding Main.
    private static File runtimeLocation() throws Exception {
        // toURI lets File decode escapes such as %20 in the path, which URL.getPath would keep.
        return new File(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI());
    }

    /*
     * What the runtime loads: its own classes, then the libraries of the class path the build runs
     * with (the JDBC drivers, Tomcat's manager tasks, jt400, Ant's tar, HSQLDB, JSch...), which the
     * installer carries so that it runs from its archive alone.
     */
    private static Vector runtimeLocations() throws Exception {
        Vector locations = new Vector();
        File own = runtimeLocation();
        locations.addElement(own);
        // Only files (jars) on the class path are added. Entries are made absolute so they compare
        // equal to the runtime location; duplicates and the runtime itself are skipped.
        StringTokenizer path = new StringTokenizer(System.getProperty("java.class.path", ""), File.pathSeparator);
        while (path.hasMoreTokens()) {
            File library = new File(path.nextToken()).getAbsoluteFile();
            if (library.isFile() && !library.equals(own) && !locations.contains(library)) {
                locations.addElement(library);
            }
        }
        return locations;
    }

    // What the runtime takes on the first disk (uncompressed, at most what the installer takes).
    private static long runtimeSize() throws Exception {
        // The total of the uncompressed sizes, for example a 30 MB runtime jar plus a 2 MB library
        // reserves 32 MB.
        long size = 0;
        Vector locations = runtimeLocations();
        for (int i = 0; i < locations.size(); i++) {
            size += size((File) locations.elementAt(i));
        }
        return size;
    }

    private static long size(File file) {
        if (!file.isDirectory()) {
            // A missing file counts as 0 bytes, as File.length returns.
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            size += size(files[i]);
        }
        return size;
    }

    // The runtime's classes and libraries, unpacked into the archive; the first of a name wins, and a
    // library's manifest and signature files stay out (the archive has its own manifest).
    private void addRuntime(NoSpanOutputStream jar, Hashtable written) throws Exception {
        Vector locations = runtimeLocations();
        for (int i = 0; i < locations.size(); i++) {
            File location = (File) locations.elementAt(i);
            if (location.isDirectory()) {
                addDirectory(jar, written, location, "");
                continue;
            }
            ZipFile zip = new ZipFile(location);
            try {
                for (Enumeration e = zip.entries(); e.hasMoreElements();) {
                    ZipEntry entry = (ZipEntry) e.nextElement();
                    String name = entry.getName();
                    // "META-INF/" is 9 characters long, so this matches only files directly in it.
                    // For example, META-INF/MANIFEST.MF and META-INF/X.SF are left out, while
                    // META-INF/services/... is kept. A library's signature would not match the
                    // unpacked archive's manifest, and the archive would then fail jar
                    // verification.
                    boolean meta = name.startsWith("META-INF/") && name.indexOf('/', 9) < 0
                            && (name.endsWith(".MF") || name.endsWith(".SF") || name.endsWith(".RSA") || name.endsWith(".DSA") || name.endsWith(".EC"));
                    if (!entry.isDirectory() && !meta && written.put(name, name) == null) {
                        InputStream in = zip.getInputStream(entry);
                        try {
                            // A fresh ZipEntry is used, so the source entry's size and compression
                            // are not carried over.
                            jar.addInputStream(in, new ZipEntry(name));
                        } finally {
                            in.close();
                        }
                    }
                }
            } finally {
                zip.close();
            }
        }
    }

    private void addDirectory(NoSpanOutputStream jar, Hashtable written, File dir, String prefix) throws IOException {
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            // Names are relative to the folder and always use "/", for example
            // com/zerog/ia/installer/Main.class.
            String name = prefix + files[i].getName();
            if (files[i].isDirectory()) {
                addDirectory(jar, written, files[i], name + "/");
            } else if (written.put(name, files[i].getPath()) == null) {
                jar.addFile(new FileBuildEntry(name, ZipEntry.DEFLATED, -1L, files[i]));
            }
        }
    }

    /*
     * preinstaller.properties: what LifeCycleManager reads before the script: the product name
     * and title, the locales, the splash screen and the look of the installer frame.
     */
    private byte[] preinstallerProperties() throws IOException {
        Properties p = new Properties();
        InstallerInfoData info = this.installer.getInstallerInfoData();
        InstallFrameConfigurator look = this.installer.getInstallFrameConfigurator();
        Vector locales = this.configuration.getRelatedProjectSettings().getLocalesToBuild();
        // With no locales set, "en" is used. The first locale is the default language.
        if (locales == null || locales.isEmpty()) {
            locales = new Vector();
            locales.addElement("en");
        }
        String language = locales.elementAt(0).toString();
        StringBuffer list = new StringBuffer();
        String splash = ZGUtil.makeZipArchivePath(this.installer.getUserSplashPath(), this.installer.getUserSplashName(), true);
        // An empty splash path falls back to the default splash.
        if (splash.length() == 0) {
            splash = Installer.getDefaultUserSplashPath() + Installer.getDefaultUserSplashName();
        }
        for (int i = 0; i < locales.size(); i++) {
            String locale = locales.elementAt(i).toString();
            // Produces a space-separated list such as "en fr de".
            list.append(i == 0 ? "" : " ").append(locale);
            p.setProperty("splashScreenGUIImage_" + locale, splash);
            p.setProperty("splashScreenGUITitle_" + locale, this.installer.getSplashScreenGUITitle());
        }
        p.setProperty("Locales", list.toString());
        p.setProperty("DefaultLanguage", language);
        // For example, "en" gives "English - en".
        p.setProperty("Designer_Chosen_Default_Locale", new Locale(language).getDisplayLanguage(Locale.ENGLISH) + " - " + language);
        p.setProperty("ProductName", String.valueOf(info.getProductName()));
        p.setProperty("InstallerTitle", String.valueOf(info.getInstallerTitle()));
        p.setProperty("ia.custom.code.zip.size", "-1");
        p.setProperty("displayFramelessWindow", String.valueOf(look.isDisplayFramelessWindow()));
        p.setProperty("fontName", String.valueOf(look.getFontName()));
        p.setProperty("foregroundColor", String.valueOf(look.getFontColorRGB()));
        p.setProperty("fontSize", String.valueOf(look.getFontSize()));
        p.setProperty("fontStyle", String.valueOf(look.getFontStyle()));
        p.setProperty("installerIconImageName", String.valueOf(this.installer.getInstallerIconImageName()));
        p.setProperty("minimizeBttnImagePath", String.valueOf(look.getMinimizeBttnImagePath()));
        p.setProperty("minimzeBttnImageName", String.valueOf(look.getMinimzeBttnImageName()));
        p.setProperty("closeBttnImagePath", String.valueOf(look.getCloseBttnImagePath()));
        p.setProperty("closeBttnImageName", String.valueOf(look.getCloseBttnImageName()));
        p.setProperty("displayButtonBehavior", String.valueOf(look.getRuntimePanelDisplayButtonBehavior()));
        p.setProperty("displayButtonColor", String.valueOf(look.getRuntimePanelDisplayButtonColor()));
        p.setProperty("hoverButtonBehavior", String.valueOf(look.getRuntimePanelHoverButtonBehavior()));
        p.setProperty("hoverButtonColor", String.valueOf(look.getRuntimePanelHoverButtonColor()));
        p.setProperty("selectedButtonBehavior", String.valueOf(look.getRuntimePanelSelectedButtonBehavior()));
        p.setProperty("selectedButtonColor", String.valueOf(look.getRuntimePanelSelectedButtonColor()));
        p.setProperty("disabledButtonBehavior", String.valueOf(look.getRuntimePanelDisabledButtonBehavior()));
        p.setProperty("disabledButtonColor", String.valueOf(look.getRuntimePanelDisabledButtonColor()));
        p.setProperty("useProgressBarColor", String.valueOf(look.isUseProgressBarColor()));
        p.setProperty("progressBarColorRGB", String.valueOf(look.getProgressBarColorRGB()));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        p.store(bytes, null);
        return bytes.toByteArray();
    }

    // ------------------------------------------------------------------ launchers

    /*
     * The launcher a target needs from the resource folder: none for Pure Java (the installer is an
     * executable jar); the native stub of Windows and Mac OS X.
     */
    private File findLauncher(BuildTarget target) {
        File resources = ZGUtil.getResourceDirectory();
        switch (target.getType()) {
            case BuildTarget.WINDOWS:
            case BuildTarget.PURE64BITWINDOWS:
                boolean win64 = target.getType() == BuildTarget.PURE64BITWINDOWS;
                // The level is clamped to 0..2. For example, a 32-bit GUI launcher at level 2 is
                // windows/lax_gui_admin.exe, 5 also gives admin, and -1 gives invoker.
                int level = win64 ? this.settings.getWindows64VistaExecLevel() : this.settings.getWindowsVistaExecLevel();
                return new File(resources, "windows" + File.separator + "lax_"
                        + (target.getWin32InstallerLauncherType() == BuildTarget.CONSOLE_LAUNCHER ? "console" : "gui") + "_"
                        + new String[] {"invoker", "highest", "admin"}[Math.max(0, Math.min(2, level))] + ".exe");
            case BuildTarget.MAC_OS_X:
                return new File(resources, "macosx" + File.separator + "JavaApplicationStub");
            default:
                // Pure Java and the Unix-like types need no launcher file. writeLauncher tells
                // them apart by type.
                return null;
        }
    }

    private void writeLauncher(File launcher, File archive, File installerFile, File vmPack, BuildTarget target, File webDisk) throws Exception {
        if (target.getType() == BuildTarget.PURE_JAVA) {
            // A Pure Java installer is the archive itself; any launcher or VM pack is not used.
            copyFile(archive, installerFile);
        } else if (launcher == null) {
            writeUnixLauncher(archive, installerFile, vmPack, webDisk);
        } else {
            // a native stub with the installer archive appended
            OutputStream os = new FileOutputStream(installerFile);
            try {
                copy(new FileInputStream(launcher), os);
                copy(new FileInputStream(archive), os);
            } finally {
                os.close();
            }
            if (target.getType() == BuildTarget.WINDOWS || target.getType() == BuildTarget.PURE64BITWINDOWS) {
                // Signing happens after the archive is appended, so the signature covers the whole
                // file.
                signWindowsLauncher(installerFile);
            }
        }
    }

    /*
     * A Unix installer: the shell launcher (UnixLauncher.sh) followed by a tar archive of the
     * installer archive (InstallerData/installer.zip, with a web installer's Disk1/InstData beside it)
     * and, when a VM is bundled, the VM pack's JRE under jre/.
     */
    private static void writeUnixLauncher(File archive, File installerFile, File vmPack, File webDisk) throws IOException {
        String script = new String(readAll(BuildDriver.class.getResourceAsStream("UnixLauncher.sh")), "UTF-8");
        // With a trailing "\n", this count is the 1-based line where the tar starts: a script of
        // 10 lines ending in a newline gives 11. Putting digits in place of the placeholder keeps
        // the line count unchanged.
        int lines = script.split("\n", -1).length;
        script = script.replaceFirst("@ARCHIVE_LINE@", String.valueOf(lines));
        OutputStream os = new FileOutputStream(installerFile);
        try {
            os.write(script.getBytes("UTF-8"));
            TarOutputStream tar = new TarOutputStream(os);
            // GNU long names keep paths over 100 characters, such as deep JRE paths.
            tar.setLongFileMode(TarOutputStream.LONGFILE_GNU);
            String[] names = {"InstallerData/installer.zip", "InstallerData/Disk1/InstData/Resource1.zip", "InstallerData/Disk1/InstData/MediaId.properties"};
            File[] files = {archive, new File(webDisk, "Resource1.zip"), new File(webDisk, "MediaId.properties")};
            // With webDisk null (CD-ROM), only the archive is written into the tar.
            for (int i = 0; i < (webDisk == null ? 1 : files.length); i++) {
                TarEntry entry = new TarEntry(names[i]);
                // TarOutputStream needs the exact size before the data, and checks it when the
                // entry is closed.
                entry.setSize(files[i].length());
                tar.putNextEntry(entry);
                copy(new FileInputStream(files[i]), tar);
                tar.closeEntry();
            }
            if (vmPack != null) {
                TarInputStream pack = new TarInputStream(new GZIPInputStream(new FileInputStream(vmPack)));
                try {
                    for (TarEntry vm = pack.getNextEntry(); vm != null; vm = pack.getNextEntry()) {
                        // links stay links (a JRE's lib/jvm.cfg, bin/java...)
                        TarEntry copy = vm.isSymbolicLink() ? new TarEntry("jre/" + vm.getName(), TarConstants.LF_SYMLINK) : new TarEntry("jre/" + vm.getName());
                        copy.setLinkName(vm.getLinkName());
                        copy.setMode(vm.getMode());
                        copy.setSize(vm.isSymbolicLink() ? 0 : vm.getSize());
                        tar.putNextEntry(copy);
                        pack.copyEntryContents(tar);
                        tar.closeEntry();
                    }
                } finally {
                    pack.close();
                }
            }
            // finish writes the end-of-archive records; the file stream itself is closed in
            // finally.
            tar.finish();
        } finally {
            os.close();
        }
        // Executable for all users, not only the owner.
        installerFile.setExecutable(true, false);
    }

    // The Windows launchers of the launcher-making actions (the uninstaller's), signed on Windows when a certificate is set.
    private void writeWindowsLaunchers(InstallPiece piece, ZGBuildOutputStream out, boolean win64) {
        if (piece instanceof MakeExecutable) {
            ((MakeExecutable) piece).writeWindowsLauncher(out, ZGUtil.getResourceDirectory().getAbsolutePath() + File.separator + "windows" + File.separator,
                    win64 ? this.settings.getUseWindows64ConsoleLauncher() : this.settings.getUseWindowsConsoleLauncher(), win64);
        }
        for (Enumeration e = piece.getVisualChildren(); e != null && e.hasMoreElements();) {
            writeWindowsLaunchers((InstallPiece) e.nextElement(), out, win64);
        }
    }

    // Signs a Windows launcher with the project's certificate (only when the build runs on Windows).
    private void signWindowsLauncher(File exe) {
        WindowsCodeSign codeSign = this.installer.getWinCodeSign();
        // Signing is skipped unless the build runs on Windows and a certificate path is set.
        if (!ZGUtil.WIN32 || codeSign == null || codeSign.getCertificationFileLoc() == null
                || codeSign.getCertificationFileLoc().trim().length() == 0) {
            return;
        }
        String tool = ZGUtil.getResourceDirectory().getAbsolutePath() + File.separator + MakeExecutable.nativetoolsPathString
                + File.separator + "windows" + File.separator + "IAWinDigiSign.exe";
        int status = WindowsCodeSignUtil.signExecutableAndLaunchers(exe.getPath(), tool, codeSign, this.installer);
        // A failed signature counts as a fatal error. The unsigned installer file is left in
        // place.
        if (status != 0) {
            reportError(exe.getName() + ": " + IAResourceBundle.getValue("Designer.Build.BuildInstaller.swtag.codeSignFailure") + " : "
                    + IAResourceBundle.getValue(WindowsCodeSignUtil.getErrorDescKey(status)));
        }
    }

    // ------------------------------------------------------------------ files

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        copy(in, bytes);
        return bytes.toByteArray();
    }

    /**
     * Always closes the input, and never closes the output.
     */
    private static void copy(InputStream in, OutputStream os) throws IOException {
        try {
            byte[] buffer = new byte[65536];
            int count;
            while ((count = in.read(buffer)) != -1) {
                os.write(buffer, 0, count);
            }
        } finally {
            in.close();
        }
    }

    private static void copyFile(File from, File to) throws IOException {
        OutputStream os = new FileOutputStream(to);
        try {
            copy(new FileInputStream(from), os);
        } finally {
            os.close();
        }
    }

    private static void writeText(File file, String text) throws IOException {
        OutputStream os = new FileOutputStream(file);
        try {
            os.write(text.getBytes("UTF-8"));
        } finally {
            os.close();
        }
    }

    /**
     * Deletes children first. A file that cannot be deleted, or does not exist, is passed over
     * without notice.
     */
    private static void deleteTree(File file) {
        File[] files = file.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            deleteTree(files[i]);
        }
        file.delete();
    }

    /**
     * Every error reported here counts as fatal and makes build() return false.
     */
    private void reportError(String message) {
        this.fatalErrors++;
        BuildErrorReporter.getInstance().reportError(message, true);
    }

    // Warnings of the span streams (first disk too small...).
    private class MessageHandler implements BuildMessageHandler {
        private final Vector messages = new Vector();

        /**
         * Looks for message as a substring of any recorded "type: message". withType does not
         * change the match.
         */
        public boolean hasMessage(String message, boolean withType) {
            for (int i = 0; i < this.messages.size(); i++) {
                if (((String) this.messages.elementAt(i)).indexOf(message) >= 0) {
                    return true;
                }
            }
            return false;
        }

        public void addMessage(String type, String message) {
            this.messages.addElement(type + ": " + message);
            BuildDriver.this.out.println("    " + type + ": " + message);
        }
    }

    // ------------------------------------------------------------------ BuildServices

    public void addResourceFile(File file) {
        addResourceFile(file, null);
    }

    public void addResourceFile(File file, String destination) {
        this.resourceFiles.addElement(new Object[] {file, destination});
    }

    public void addUninstallerResourceFile(File file) {
        addUninstallerResourceFile(file, null);
    }

    public void addUninstallerResourceFile(File file, String destination) {
        this.uninstallerFiles.addElement(new Object[] {file, destination});
    }

    public void addCommonFile(File file) {
        this.commonFiles.addElement(new Object[] {file, null});
    }

    public void updateStatus(InstallPiece piece, String status) {
        updateStatus(piece, status, null);
    }

    public void updateStatus(InstallPiece piece, String status, String detail) {
        this.out.println("    " + piece.getVisualNameSelf() + ": " + status + (detail == null ? "" : " (" + detail + ")"));
    }

    public void notifyFatalError(InstallPiece piece, String message, String detail) {
        reportError(piece.getVisualNameSelf() + ": " + message + (detail == null ? "" : " (" + detail + ")"));
    }

    public void notifyFatalError(InstallPiece piece, String message) {
        notifyFatalError(piece, message, (String) null);
    }

    public void notifyFatalError(InstallPiece piece, String message, Exception exception) {
        notifyFatalError(piece, message, String.valueOf(exception));
    }

    public boolean isBuildCancelled() {
        return this.cancelled;
    }

    public BuildSettings getBuildSettings() {
        return this.settings;
    }

    public BuildConfiguration getDefaultBuildConfiguration() {
        // Before any build(), this falls back to the project's first configuration, and creates
        // one when the project has none.
        return this.configuration != null ? this.configuration : (BuildConfiguration) getBuildConfigurations(this.installer).elementAt(0);
    }

    public TemporaryDirectory getBuildTempDirectory() {
        // Created on first use and kept. On failure it reports a fatal error and returns null, and
        // the next call tries again.
        if (this.tempDirectory == null) {
            try {
                this.tempDirectory = TemporaryDirectory.createInstance();
            } catch (IOException e) {
                reportError(e.getMessage());
            }
        }
        return this.tempDirectory;
    }
}
