/*
 * Drives the command-line build from start to finish. Each test writes a small project and its
 * payload into a fresh temporary folder and runs CommandLineBuild in a separate VM through
 * InstallerJar.run, with the project path as the first argument. It then opens the built jars and
 * zips, or runs the built installers and checks the files they install. The @Before step sets the
 * shared fields project, home and data, which build, output and assertInstalled all read, so it
 * must run before any of them. Each run gives back the exit code as text in element 0 and the
 * process output in element 1, and the assertions use element 1 as their failure message. The last
 * test calls BuildDriver in-process and starts no VM.
 */
package com.zerog.ia.designer.build;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Collections;
import java.util.Random;
import java.util.jar.JarFile;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.zerog.ia.installer.InstallerJar;
import com.zerog.ia.installer.actions.ActionScript;

/**
 * The command-line build run as its user runs it (its own VM), on a small project: two files, an
 * install-folder screen and an uninstaller; then the built installers are run.
 */
public class CommandLineBuildTest {

    /**
     * Project holding one install set, Typical, which leads to feature Application and then
     * component Core. Core refers to hello.txt and data.txt (read from $IA_PROJECT_DIR$/payload)
     * and to an Uninstall_Demo folder that holds the uninstaller. The project has two build
     * configurations: "Java", marked addToProjectBuild with one target whose outputDir is Java,
     * and "Disks", a CD-ROM distribution with two suggested media. The tests reach these by the
     * output folder names Java and Disks.
     */
    private static final String PROJECT = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<InstallAnywhere_Deployment_Project increments=\"100\">\n"
        + "<essentialScriptInfo><versionID major=\"17\" minor=\"0\" revision=\"0\"/></essentialScriptInfo>\n"
        + "<installationObjects uniqueObjects=\"20\">\n"
        + "<object class=\"com.zerog.ia.installer.Installer\" objectID=\"inst1\">\n"
        + " <property name=\"installerInfoData\"><object class=\"com.zerog.ia.installer.util.InstallerInfoData\" objectID=\"info1\">\n"
        + "  <property name=\"productName\"><string><![CDATA[Demo]]></string></property><property name=\"productVersionMajor\"><int>2</int></property>\n"
        + "  <property name=\"productID\"><object class=\"com.zerog.registry.UUID\"><method name=\"update\"><string><![CDATA[7a1c2a10-1b2c-4d5e-8f90-0a1b2c3d4e5f]]></string></method></object></property></object></property>\n"
        + " <property name=\"uninstallCategories\"><object class=\"java.util.Vector\"><method name=\"addElement\"><object class=\"com.zerog.ia.installer.actions.UninstallCategory\" objectID=\"cat1\"><visualChildren>\n"
        + "  <object class=\"com.zerog.ia.installer.actions.ExecuteUninstallAction\" objectID=\"ex1\"><property name=\"resourceType\"><string><![CDATA[file]]></string></property></object>\n"
        + "  <object class=\"com.zerog.ia.installer.actions.ExecuteUninstallAction\" objectID=\"ex2\"><property name=\"resourceType\"><string><![CDATA[directory]]></string></property></object>\n"
        + " </visualChildren></object></method></object></property>\n"
        + " <property name=\"installFrameConfigurator\"><object class=\"com.zerog.ia.installer.util.InstallFrameConfigurator\" objectID=\"look1\"><property name=\"runtimePanelDisplayButtonColor\"><int>-65536</int></property></object></property>\n"
        + " <property name=\"supportsSilentUI\"><boolean>true</boolean></property>\n"
        + " <property name=\"supportsConsoleUI\"><boolean>true</boolean></property>\n"
        + " <property name=\"preInstallActions\"><object class=\"java.util.Vector\"><method name=\"addElement\">\n"
        + "  <object class=\"com.zerog.ia.installer.actions.InstallDirActionConsole\" objectID=\"dirPanel1\">\n"
        + "   <property name=\"prompt\"><string><![CDATA[Where would you like to install?]]></string></property></object></method></object></property>\n"
        + " <property name=\"postInstallActions\"><object class=\"java.util.Vector\"/></property>\n"
        + " <property name=\"buildConfigurations\"><object class=\"java.util.Vector\">\n"
        + "  <method name=\"addElement\"><object class=\"com.zerog.ia.designer.build.BuildConfiguration\" objectID=\"bc1\">\n"
        + "   <property name=\"name\"><string><![CDATA[Java]]></string></property>\n"
        + "   <property name=\"addToProjectBuild\"><boolean>true</boolean></property>\n"
        + "   <property name=\"buildTargets\"><object class=\"java.util.Vector\"><method name=\"addElement\"><object class=\"com.zerog.ia.designer.build.BuildTarget\" objectID=\"bt1\">\n"
        + "    <property name=\"type\"><int>7</int></property><property name=\"outputDir\"><string><![CDATA[Java]]></string></property>\n"
        + "    <property name=\"buildNoVM\"><boolean>true</boolean></property></object></method></object></property>\n"
        + "  </object></method>\n"
        + "  <method name=\"addElement\"><object class=\"com.zerog.ia.designer.build.BuildConfiguration\" objectID=\"bc2\">\n"
        + "   <property name=\"name\"><string><![CDATA[Disks]]></string></property>\n"
        + "   <property name=\"buildDistribution\"><object class=\"com.zerog.ia.designer.build.BuildDistribution\" objectID=\"bd2\">\n"
        + "    <property name=\"wantWebInstaller\"><boolean>false</boolean></property>\n"
        + "    <property name=\"wantCdRomInstaller\"><boolean>true</boolean></property>\n"
        + "    <property name=\"suggestedMedias\"><object class=\"com.zerog.resources.Medias\" objectID=\"md2\"><property name=\"medias\"><object class=\"java.util.Vector\">\n"
        + "     <method name=\"addElement\"><object class=\"com.zerog.resources.Media\" objectID=\"m1\"><property name=\"name\"><string><![CDATA[CD1]]></string></property><property name=\"size\"><long>1049576</long></property></object></method>\n"
        + "     <method name=\"addElement\"><object class=\"com.zerog.resources.Media\" objectID=\"m2\"><property name=\"name\"><string><![CDATA[CD2]]></string></property><property name=\"size\"><long>1068576</long></property></object></method>\n"
        + "    </object></property></object></property></object></property>\n"
        + "  </object></method>\n"
        + " </object></property>\n"
        + " <visualChildren>\n"
        + "  <object class=\"com.zerog.ia.installer.GhostDirectory\" objectID=\"ghost1\">\n"
        + "   <property name=\"destinationFolder\"><object class=\"com.zerog.ia.installer.util.magicfolders.InstallDirMF\" factoryID=\"155\" objectID=\"mf155\"/></property>\n"
        + "   <visualChildren>\n"
        + "    <object class=\"com.zerog.ia.installer.actions.InstallFile\" objectID=\"file1\">\n"
        + "     <property name=\"sourcePath\"><string><![CDATA[$IA_PROJECT_DIR$/payload]]></string></property>\n"
        + "     <property name=\"sourceName\"><string><![CDATA[hello.txt]]></string></property>\n"
        + "     <property name=\"destinationName\"><string><![CDATA[hello.txt]]></string></property></object>\n"
        + "    <object class=\"com.zerog.ia.installer.actions.InstallFile\" objectID=\"file2\">\n"
        + "     <property name=\"sourcePath\"><string><![CDATA[$IA_PROJECT_DIR$/payload]]></string></property>\n"
        + "     <property name=\"sourceName\"><string><![CDATA[data.txt]]></string></property>\n"
        + "     <property name=\"destinationName\"><string><![CDATA[data.txt]]></string></property></object>\n"
        + "    <object class=\"com.zerog.ia.installer.actions.InstallDirectory\" objectID=\"dir2\">\n"
        + "     <property name=\"destinationName\"><string><![CDATA[Uninstall_Demo]]></string></property>\n"
        + "     <visualChildren><object class=\"com.zerog.ia.installer.actions.InstallUninstaller\" objectID=\"uninst1\"/></visualChildren></object>\n"
        + "   </visualChildren>\n"
        + "  </object>\n"
        + "  <object class=\"com.zerog.ia.installer.InstallSet\" objectID=\"set1\">\n"
        + "   <property name=\"installSetName\"><string><![CDATA[Typical]]></string></property>\n"
        + "   <installChildren><object class=\"com.zerog.ia.installer.InstallBundle\" objectID=\"feat1\">\n"
        + "    <property name=\"bundleName\"><string><![CDATA[Application]]></string></property>\n"
        + "    <installChildren><object class=\"com.zerog.ia.installer.InstallComponent\" objectID=\"comp1\">\n"
        + "     <property name=\"componentName\"><string><![CDATA[Core]]></string></property>\n"
        + "     <property name=\"uniqueId\"><string><![CDATA[6a6b7c8d-1234-4abc-9def-001122334455]]></string></property>\n"
        + "     <installChildren><object refID=\"file1\"/><object refID=\"file2\"/><object refID=\"dir2\"/><object refID=\"uninst1\"/></installChildren>\n"
        + "    </object></installChildren>\n"
        + "   </object></installChildren>\n"
        + "  </object>\n"
        + "  <object refID=\"feat1\"/>\n"
        + "  <object refID=\"comp1\"/>\n"
        + " </visualChildren>\n"
        + " <installChildren><object refID=\"set1\"/></installChildren>\n"
        + "</object>\n"
        + "</installationObjects>\n"
        + "</InstallAnywhere_Deployment_Project>\n";

    /**
     * JUnit gives each test a new root folder and deletes it afterwards, so projects, homes, temp
     * folders and install folders never carry over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Project file inside the temporary root, whose parent folder also holds payload and
     * Demo_Build_Output.
     */
    private File project;
    /**
     * Folder used as the user home for both builds and installs; the installer registry file is
     * written here.
     */
    private File home;
    /**
     * Exact text written to data.txt, compared byte for byte after each install.
     */
    private String data;

    @Before
    public void writeProject() throws Exception {
        // Creates project/payload; the project file is written to its parent, the folder that the
        // sourcePath entries point into as $IA_PROJECT_DIR$/payload.
        File payload = folder.newFolder("project", "payload");
        // Six bytes, the size the merge-module test expects for payload/hello.txt.
        Files.write(new File(payload, "hello.txt").toPath(), "hello\n".getBytes("UTF-8"));
        // random text: it does not compress, so the CD-ROM build has to split it over two disks
        byte[] random = new byte[30000];
        // The fixed seed makes the same bytes, and so the same split over disks, on every run.
        new Random(8).nextBytes(random);
        // 30000 bytes divide evenly by 3, so the result is 40000 characters with no padding. In
        // lines of 76 with CRLF between them, that is 527 lines and 526 separators, 41052 bytes in
        // all.
        data = java.util.Base64.getMimeEncoder().encodeToString(random);
        Files.write(new File(payload, "data.txt").toPath(), data.getBytes("UTF-8"));
        project = new File(payload.getParentFile(), "Demo.iap_xml");
        Files.write(project.toPath(), PROJECT.getBytes("UTF-8"));
        // Created only after the payload, so the project folder holds nothing but the payload and
        // the project file.
        home = folder.newFolder("home");
    }

    /**
     * Prepends the project path to the options. For example, build("Disks", "+j") passes [project
     * path, "Disks", "+j"] to CommandLineBuild, run with the test classpath and with the temporary
     * root as working folder.
     */
    private String[] build(String... args) throws Exception {
        String[] all = new String[args.length + 1];
        all[0] = project.getPath();
        System.arraycopy(args, 0, all, 1, args.length);
        return InstallerJar.run(folder.getRoot(), home, InstallerJar.classPath(), null, CommandLineBuild.class.getName(), all);
    }

    /**
     * Maps a slash-separated path under Demo_Build_Output beside the project to a File on any OS;
     * for example, "Java/Merge_Modules/Demo.iam.zip" becomes <project
     * folder>/Demo_Build_Output/Java/Merge_Modules/Demo.iam.zip.
     */
    private File output(String path) {
        return new File(project.getParentFile(), "Demo_Build_Output" + File.separator + path.replace('/', File.separatorChar));
    }

    /**
     * Requires exit code 0 and both payload files in app with their exact contents; run[1] is
     * passed as the message so a failure shows the installer output.
     */
    private void assertInstalled(File app, String[] run) throws Exception {
        assertEquals(run[1], "0", run[0]);
        assertEquals(run[1], "hello\n", new String(Files.readAllBytes(new File(app, "hello.txt").toPath()), "UTF-8"));
        assertEquals(run[1], data, new String(Files.readAllBytes(new File(app, "data.txt").toPath()), "UTF-8"));
    }

    @Test
    public void aPureJavaBuildInstallsSilentlyAndInTheConsole() throws Exception {
        // With no options, the build's output is expected under the Java configuration's folder.
        String[] run = build();
        assertEquals(run[1], "0", run[0]);
        // Exit code 0 alone is not enough: the output must also be free of exception traces and
        // "unsupported type" messages.
        assertFalse(run[1], run[1].contains("Exception") || run[1].contains("unsupported type"));
        File jar = output("Java/Web_Installers/InstData/Java/install.jar");
        try (JarFile zip = new JarFile(jar)) {
            // Forty upper-case hex digits, a 20-byte digest written into the manifest.
            assertTrue(zip.getManifest().getMainAttributes().getValue("IA-Digest").matches("[0-9A-F]{40}"));
            // The built script carries an empty authorization element.
            assertTrue(new String(zip.getInputStream(zip.getEntry("InstallScript.iap_xml")).readAllBytes(), "UTF-8").contains("<authorizationID></authorizationID>"));
            // the look the author chose in the designer goes to the runtime's preinstaller.properties
            assertTrue(new String(zip.getInputStream(zip.getEntry("preinstaller.properties")).readAllBytes(), "UTF-8").contains("displayButtonColor=-65536"));
            // the build takes the libraries it runs with, no test jar
            assertNull(zip.getEntry("org/junit/Test.class"));
        }
        File app = new File(folder.getRoot(), "silent");
        File tmp = folder.newFolder("tmp");
        // JAVA_TOOL_OPTIONS sends the installer VM's temporary files into tmp, so the count below
        // covers only this run; the classpath is empty because the jar is started with -jar.
        run = InstallerJar.run(Collections.singletonMap("JAVA_TOOL_OPTIONS", "-Djava.io.tmpdir=" + tmp), folder.getRoot(), home, "", null,
            "-jar", jar.getPath(), "-i", "silent", "-DUSER_INSTALL_DIR=" + app.getPath());
        assertInstalled(app, run);
        // the temporary folders of the run are gone
        assertEquals(run[1], 0, tmp.list().length);
        // No license was given, so the run must report that it is unlicensed.
        assertTrue(run[1], run[1].contains("unlicensed"));
        assertTrue(new File(app, "Uninstall_Demo" + File.separator + "uninstaller.jar").isFile());
        // a folder it makes can be entered by whoever may read it
        assertTrue(Files.getPosixFilePermissions(new File(app, "Uninstall_Demo").toPath()).contains(PosixFilePermission.OTHERS_EXECUTE));
        // the product's version goes with the built script into the registry
        assertTrue(new String(Files.readAllBytes(new File(home, ".com.zerog.registry.xml").toPath()), "UTF-8").contains("version=\"2.0.0.0\""));
        // Second install, from the same jar in console mode, into its own folder.
        app = new File(folder.getRoot(), "console");
        // A fresh home keeps the registry that the silent run wrote from being shared. Standard
        // input answers the console prompts: the install folder first, then "Y", then an empty
        // line.
        run = InstallerJar.run(folder.getRoot(), folder.newFolder("home2"), "", app.getPath() + "\nY\n\n", "-jar", jar.getPath(), "-i", "console");
        assertInstalled(app, run);
    }

    /**
     * Three minutes, since this test builds a spanned CD-ROM set and runs two installs.
     */
    @Test(timeout = 180000)
    public void aCdRomBuildSpansOverTwoDisksAndInstallsFromThem() throws Exception {
        // "Disks" picks the second build configuration of PROJECT.
        String[] run = build("Disks", "+j");
        assertEquals(run[1], "0", run[0]);
        File disks = output("Disks/CDROM_Installers/Java");
        // The random data.txt does not fit beside the rest, so resources are expected on a second
        // and third disk folder.
        assertTrue(run[1], new File(disks, "Disk2/InstData/Resource2.zip").isFile());
        assertTrue(run[1], new File(disks, "Disk3/InstData/Resource3.zip").isFile());
        File app = new File(folder.getRoot(), "app");
        // The install starts from Disk1 and has to read the other disk folders to bring data.txt
        // in.
        run = InstallerJar.run(folder.getRoot(), home, "", null, "-jar", new File(disks, "Disk1/InstData/install.jar").getPath(), "-i", "silent",
                "-DUSER_INSTALL_DIR=" + app.getPath());
        assertInstalled(app, run);
        // with the last disk missing, a silent install asks for nothing: the file on it fails (exit 2, non-fatal errors), the install ends
        assertTrue(new File(disks, "Disk3").renameTo(new File(folder.getRoot(), "Disk3")));
        app = new File(folder.getRoot(), "app2");
        run = InstallerJar.run(folder.getRoot(), home, "", null, "-jar", new File(disks, "Disk1/InstData/install.jar").getPath(), "-i", "silent",
                "-DUSER_INSTALL_DIR=" + app.getPath());
        // Exit code 2 stands for an install that ended with non-fatal errors.
        assertEquals(run[1], "2", run[0]);
        // The files on disks still present, such as hello.txt, are installed anyway.
        assertTrue(run[1], !run[1].contains("Please insert") && new File(app, "hello.txt").isFile());
    }

    @Test
    public void aUnixWebBuildIsAScriptThatInstalls() throws Exception {
        // Builds only the Java configuration, with the Unix launcher target in place of the Pure
        // Java one.
        String[] run = build("Java", "-j", "+u");
        assertEquals(run[1], "0", run[0]);
        File app = new File(folder.getRoot(), "app");
        // InstallerJar.installBin runs the built install.bin into app and returns the same
        // exit-code and output pair.
        assertInstalled(app, InstallerJar.installBin(output("Java/Web_Installers/InstData/GenericUnix/install.bin"), folder.getRoot(), home, app));
    }

    // run from its launcher, the installer is no Pure Java one: it makes the links of the project
    @Test
    public void aUnixInstallerMakesTheLinksOfItsProject() throws Exception {
        File dir = folder.newFolder("links");
        // Script with one installed file f1 (a.txt) and a CreateShortcut action that points at #f1
        // and makes a-link; f1 and sc1 are its object ids.
        Files.write(new File(dir, "Project.iap_xml").toPath(), ActionScript.script(new String[0], new String[0], ActionScript.installFile("f1", "a.txt")
            + ActionScript.action("CreateShortcut", "sc1", "targetAction", "#f1", "useInstalledFile", true, "destinationName", "a-link"), "f1", "sc1").getBytes("UTF-8"));
        new File(dir, "payload").mkdir();
        Files.write(new File(dir, "payload/a.txt").toPath(), "a".getBytes("UTF-8"));
        // Runs in dir with a relative project name, so the build output lands in
        // dir/Project_Build_Output.
        String[] run = InstallerJar.run(dir, home, InstallerJar.classPath(), null, CommandLineBuild.class.getName(), "Project.iap_xml", "+u", "-j", "-l", "-lv");
        assertEquals(run[1], "0", run[0]);
        File app = new File(folder.getRoot(), "app");
        run = InstallerJar.installBin(new File(dir, "Project_Build_Output/Default_Configuration/Web_Installers/InstData/GenericUnix/install.bin"), folder.getRoot(), home, app);
        assertEquals(run[1], "0", run[0]);
        // The link must exist in the install folder and point at the absolute path of the
        // installed a.txt.
        assertEquals(new File(app, "a.txt").toPath(), Files.readSymbolicLink(new File(app, "a-link").toPath()));
    }

    @Test
    public void aMergeModuleHoldsTheScriptAndThePayloadAndTheWorkingFolderIsMadeForIt() throws Exception {
        // Neither work nor work/new exists yet; the build has to create both levels.
        File work = new File(folder.getRoot(), "work" + File.separator + "new");
        // "-d" names the working folder, and "+merge" asks for a merge module from the Java
        // configuration.
        String[] run = build("-d", work.getPath(), "Java", "-j", "+merge");
        assertEquals(run[1], "0", run[0]);
        assertTrue(work.isDirectory());
        try (java.util.zip.ZipFile module = new java.util.zip.ZipFile(output("Java/Merge_Modules/Demo.iam.zip"))) {
            assertTrue(new String(module.getInputStream(module.getEntry("InstallScript.iap_xml")).readAllBytes(), "UTF-8").contains("hello.txt"));
            // The payload entry must hold the six bytes of hello.txt, not just a name.
            assertTrue(module.stream().anyMatch(e -> e.getName().endsWith("payload/hello.txt") && e.getSize() == 6));
        }
    }

    @Test
    public void errorsOfTheCommandLineAndOfTheBuild() throws Exception {
        // Run directly, without build, so that the only argument is a project name that does not
        // exist.
        String[] run = InstallerJar.run(folder.getRoot(), home, InstallerJar.classPath(), null, CommandLineBuild.class.getName(), "missing.iap_xml");
        assertEquals(run[1], "1", run[0]);
        assertTrue(run[1], run[1].contains("the project file does not exist: missing.iap_xml") && run[1].contains("Usage: build"));
        // An unknown option fails before any build and prints the usage.
        run = build("+q");
        assertEquals(run[1], "1", run[0]);
        assertTrue(run[1], run[1].contains("unknown option: +q") && run[1].contains("Usage: build"));
        // "+w" asks for a target whose launcher (a lax_gui_ file) the build cannot find, so the
        // build stops with exit code 1.
        run = build("+w");
        assertEquals(run[1], "1", run[0]);
        assertTrue(run[1], run[1].contains("the launcher this platform needs is missing:") && run[1].contains("lax_gui_"));
        // Only a license-server option and no project; the refusal must give exit code 1.
        run = InstallerJar.run(folder.getRoot(), home, InstallerJar.classPath(), null, CommandLineBuild.class.getName(), "-ls", "27000@localhost");
        assertEquals(run[1], "1", run[0]);
        assertTrue(run[1], run[1].contains("The license server refused the license"));
    }

    // a project of an earlier release keeps its build settings: each Windows target bundles its own VM pack
    @Test
    public void aProjectWithLegacyBuildSettingsKeepsEachTargetsVMPack() throws Exception {
        // Runs in-process: an Installer that has only legacy Properties build settings and no
        // build configurations.
        com.zerog.ia.installer.Installer installer = new com.zerog.ia.installer.Installer();
        java.util.Properties settings = new java.util.Properties();
        settings.setProperty(BuildSettings.WINDOWS_VM_PATH, "/packs/win32.vm");
        settings.setProperty(BuildSettings.WINDOWS64_VM_PATH, "/packs/win64.vm");
        installer.setBuildSettings(settings);
        // The first configuration BuildDriver derives from those settings must carry each VM path
        // on the matching Windows target.
        BuildConfiguration configuration = (BuildConfiguration) BuildDriver.getBuildConfigurations(installer).elementAt(0);
        assertEquals("/packs/win32.vm", configuration.getBuildTargets(BuildTarget.WINDOWS_BUILD_PLATFORM)[0].getBundledVM());
        assertEquals("/packs/win64.vm", configuration.getBuildTargets(BuildTarget.WINDOWS_PURE_64BIT_BUILD_PLATFORM)[0].getBundledVM());
    }
}
