/*
 * Exercises the maintenance modes of an installed product: the uninstaller run with -repair, -add
 * or -remove in console and silent mode, and the Change Demo Installation launcher that a built
 * install.bin leaves behind. Every test first installs the one project in SCRIPT, either from an
 * installer jar through maintain or from a package made by the command-line build, and then runs
 * the uninstaller or launcher with the same home folder. app is set before each test and shared by
 * hello and extra, which name the two payload files in lib.
 */
package com.zerog.ia.installer.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.zerog.ia.installer.InstallerJar;

public class MaintenanceModeTest {

    /**
     * Project Demo: silent and console UIs, maintenance mode enabled, and an uninstall category
     * whose actions cover the file and directory resources. The pre-install screens are the repair
     * intro, the add intro and a feature chooser; the pre-uninstall screens are the remove intro
     * and a chooser. Under the install folder, lib gets hello.txt and extra.txt, and
     * Uninstall_Demo gets the uninstaller. Install set Typical holds feature Application (short
     * name App) with component Core, which owns lib, hello.txt, Uninstall_Demo and the
     * uninstaller; feature Extras holds component Extra, which owns only extra.txt. fileSize 6 is
     * the length of the payload text "hello\n".
     */
    public static final String SCRIPT = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<InstallAnywhere_Deployment_Project increments=\"100\">\n"
        + "<essentialScriptInfo><versionID major=\"17\" minor=\"0\" revision=\"0\"/></essentialScriptInfo>\n"
        + "<installationObjects uniqueObjects=\"10\">\n"
        + "<object class=\"com.zerog.ia.installer.Installer\" objectID=\"inst1\">\n"
        + " <property name=\"installerInfoData\"><object class=\"com.zerog.ia.installer.util.InstallerInfoData\" objectID=\"info1\">\n"
        + "  <property name=\"productName\"><string><![CDATA[Demo]]></string></property>\n"
        + "  <property name=\"productID\"><object class=\"com.zerog.registry.UUID\"><method name=\"update\"><string><![CDATA[3f1c2a10-1b2c-4d5e-8f90-0a1b2c3d4e5f]]></string></method></object></property></object></property>\n"
        + " <property name=\"uninstallCategories\"><object class=\"java.util.Vector\"><method name=\"addElement\"><object class=\"com.zerog.ia.installer.actions.UninstallCategory\" objectID=\"cat1\"><visualChildren>\n"
        + "  <object class=\"com.zerog.ia.installer.actions.ExecuteUninstallAction\" objectID=\"ex1\"><property name=\"resourceType\"><string><![CDATA[file]]></string></property></object>\n"
        + "  <object class=\"com.zerog.ia.installer.actions.ExecuteUninstallAction\" objectID=\"ex2\"><property name=\"resourceType\"><string><![CDATA[directory]]></string></property></object>\n"
        + " </visualChildren></object></method></object></property>\n"
        + " <property name=\"supportsSilentUI\"><boolean>true</boolean></property>\n"
        + " <property name=\"supportsConsoleUI\"><boolean>true</boolean></property>\n"
        + " <property name=\"maintModeConfigs\"><object class=\"com.zerog.ia.installer.MaintModeConfiguration\" objectID=\"mm1\"><property name=\"maintModeSupportEnabled\"><boolean>true</boolean></property></object></property>\n"
        + " <property name=\"preInstallActions\"><object class=\"java.util.Vector\"><method name=\"addElement\"><object class=\"com.zerog.ia.installer.actions.IntroActionRepairFeatureConsole\" objectID=\"intro1\"/></method>"
        + "<method name=\"addElement\"><object class=\"com.zerog.ia.installer.actions.IntroActionAddFeatureConsole\" objectID=\"intro2\"/></method>"
        + "<method name=\"addElement\"><object class=\"com.zerog.ia.installer.actions.CustomizeBundlesConsole\" objectID=\"choose1\"/></method></object></property>\n"
        + " <property name=\"preUninstallActions\"><object class=\"java.util.Vector\"><method name=\"addElement\"><object class=\"com.zerog.ia.installer.actions.IntroActionRemoveFeatureConsole\" objectID=\"intro3\"/></method>"
        + "<method name=\"addElement\"><object class=\"com.zerog.ia.installer.actions.CustomizeBundlesConsole\" objectID=\"choose2\"/></method></object></property>\n"
        + " <property name=\"postInstallActions\"><object class=\"java.util.Vector\"/></property>\n"
        + " <visualChildren>\n"
        + "  <object class=\"com.zerog.ia.installer.GhostDirectory\" objectID=\"ghost1\">\n"
        + "   <property name=\"destinationFolder\"><object class=\"com.zerog.ia.installer.util.magicfolders.InstallDirMF\" factoryID=\"155\" objectID=\"mf155\"/></property>\n"
        + "   <visualChildren><object class=\"com.zerog.ia.installer.actions.InstallDirectory\" objectID=\"dir1\">\n"
        + "    <property name=\"destinationName\"><string><![CDATA[lib]]></string></property>\n"
        + "    <visualChildren><object class=\"com.zerog.ia.installer.actions.InstallFile\" objectID=\"file1\">\n"
        + "     <property name=\"sourcePath\"><string><![CDATA[payload]]></string></property>\n"
        + "     <property name=\"sourceName\"><string><![CDATA[hello.txt]]></string></property>\n"
        + "     <property name=\"destinationName\"><string><![CDATA[hello.txt]]></string></property>\n"
        + "     <property name=\"fileSize\"><long>6</long></property>\n"
        + "    </object><object class=\"com.zerog.ia.installer.actions.InstallFile\" objectID=\"file2\">\n"
        + "     <property name=\"sourcePath\"><string><![CDATA[payload]]></string></property>\n"
        + "     <property name=\"sourceName\"><string><![CDATA[extra.txt]]></string></property>\n"
        + "     <property name=\"destinationName\"><string><![CDATA[extra.txt]]></string></property>\n"
        + "    </object></visualChildren>\n"
        + "   </object>\n"
        + "   <object class=\"com.zerog.ia.installer.actions.InstallDirectory\" objectID=\"dir2\">\n"
        + "    <property name=\"destinationName\"><string><![CDATA[Uninstall_Demo]]></string></property>\n"
        + "    <visualChildren><object class=\"com.zerog.ia.installer.actions.InstallUninstaller\" objectID=\"uninst1\"/></visualChildren>\n"
        + "   </object></visualChildren>\n"
        + "  </object>\n"
        + "  <object class=\"com.zerog.ia.installer.InstallSet\" objectID=\"set1\">\n"
        + "   <property name=\"installSetName\"><string><![CDATA[Typical]]></string></property>\n"
        + "   <property name=\"shortName\"><string><![CDATA[Typical]]></string></property>\n"
        + "   <installChildren><object class=\"com.zerog.ia.installer.InstallBundle\" objectID=\"feat1\">\n"
        + "    <property name=\"bundleName\"><string><![CDATA[Application]]></string></property>\n"
        + "    <property name=\"shortName\"><string><![CDATA[App]]></string></property>\n"
        + "    <installChildren><object class=\"com.zerog.ia.installer.InstallComponent\" objectID=\"comp1\">\n"
        + "     <property name=\"componentName\"><string><![CDATA[Core]]></string></property>\n"
        + "     <property name=\"uniqueId\"><string><![CDATA[5a6b7c8d-1234-4abc-9def-001122334455]]></string></property>\n"
        + "     <installChildren><object refID=\"dir1\"/><object refID=\"file1\"/><object refID=\"dir2\"/><object refID=\"uninst1\"/></installChildren>\n"
        + "    </object></installChildren>\n"
        + "   </object></installChildren>\n"
        + "  </object>\n"
        + "  <object class=\"com.zerog.ia.installer.InstallBundle\" objectID=\"feat2\">\n"
        + "   <property name=\"bundleName\"><string><![CDATA[Extras]]></string></property>\n"
        + "   <property name=\"shortName\"><string><![CDATA[Extras]]></string></property>\n"
        + "   <installChildren><object class=\"com.zerog.ia.installer.InstallComponent\" objectID=\"comp2\">\n"
        + "    <property name=\"componentName\"><string><![CDATA[Extra]]></string></property>\n"
        + "    <property name=\"uniqueId\"><string><![CDATA[5a6b7c8d-1234-4abc-9def-0011223344b7]]></string></property>\n"
        + "    <installChildren><object refID=\"file2\"/></installChildren>\n"
        + "   </object></installChildren>\n"
        + "  </object>\n"
        + "  <object refID=\"comp2\"/>\n"
        + "  <object refID=\"feat1\"/>\n"
        + "  <object refID=\"comp1\"/>\n"
        + " </visualChildren>\n"
        + " <installChildren><object refID=\"set1\"/></installChildren>\n"
        + "</object>\n"
        + "</installationObjects>\n"
        + "</InstallAnywhere_Deployment_Project>\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // Installs the product with its uninstaller in console mode (the answers: Enter at both intros, then the
    // features to toggle in the chooser, where only Application is chosen), then runs the uninstaller with the
    // given options (-u, the mode, the maintenance option) and answers; lib/hello.txt is deleted in between
    // when asked. Answers {exit code, output}.
    private String[] maintain(String features, boolean deleteHello, String answers, String... options) throws Exception {
        // Both payload entries are packed, since the install may choose either feature.
        File jar = new InstallerJar(SCRIPT).entry("payload/hello.txt", "hello\n").entry("payload/extra.txt", "extra\n")
            .write(folder.newFile("installer.jar"));
        File home = folder.newFolder("home");
        // app is already set here, by setApp, which JUnit runs before each test.
        String[] run = InstallerJar.main(folder.getRoot(), home, InstallerJar.jarPath(jar), "\n\n" + features + "\n",
            "-i", "console", "-DUSER_INSTALL_DIR=" + app.getPath());
        assertEquals(run[1], "0", run[0]);
        // delete must succeed, so a repair starts from a file that is really gone.
        if (deleteHello) {
            assertTrue(hello().delete());
        }
        // The uninstaller jar sits where InstallUninstaller put it, in the Uninstall_Demo folder
        // of the install.
        File uninstaller = new File(app, "Uninstall_Demo" + File.separator + "uninstaller.jar");
        // The same home is passed again, so the uninstaller runs with the user folder the install
        // used.
        return InstallerJar.main(folder.getRoot(), home, InstallerJar.jarPath(uninstaller), answers, options);
    }

    /**
     * Set per test by setApp; JUnit makes a new instance for each test, so the value never carries
     * over.
     */
    private File app;

    private File hello() {
        return new File(app, "lib" + File.separator + "hello.txt");
    }

    private File extra() {
        return new File(app, "lib" + File.separator + "extra.txt");
    }

    @org.junit.Before
    public void setApp() {
        app = new File(folder.getRoot(), "app");
    }

    @Test
    public void theUninstallerRepairsTheInstalledFeatures() throws Exception {
        // Only Application was installed and hello.txt was deleted; four Enters take the defaults
        // through the repair screens.
        String[] run = maintain("", true, "\n\n\n\n", "-u", "-i", "console", "-repair");
        assertEquals(run[1], "0", run[0]);
        assertTrue(run[1], run[1].contains("This installer will repair the installation of Demo."));
        // Repair restores the payload text of the feature that was installed.
        assertEquals(run[1], "hello\n", hello().exists() ? new String(Files.readAllBytes(hello().toPath()), "UTF-8") : null);
        // extra.txt stays absent, since Extras was never installed and a repair adds nothing.
        assertTrue(run[1], !extra().exists());
    }

    @Test
    public void theUninstallerAddsAFeatureChosenFromThoseNotInstalled() throws Exception {
        String[] run = maintain("", false, "\n\n\n\n", "-u", "-i", "console", "-add");
        assertEquals(run[1], "0", run[0]);
        assertTrue(run[1], run[1].contains("This installer will guide you through adding features to Demo."));
        // The add chooser shows Extras as its first item, already checked, and the test then
        // expects its file installed.
        assertTrue(run[1], run[1].contains("1- [X] Extras\n"));
        assertEquals(run[1], "extra\n", extra().exists() ? new String(Files.readAllBytes(extra().toPath()), "UTF-8") : null);
    }

    @Test
    public void theUninstallerRemovesTheFeaturesDeselected() throws Exception {
        // The install chooser gets "1"; the uninstall answers Enter, then 2 in the remove chooser,
        // then Enters.
        String[] run = maintain("1", false, "\n2\n\n\n", "-u", "-i", "console", "-remove");
        // the uninstall flow ends with exit code 7000, which the process reports modulo 256
        assertEquals(run[1], String.valueOf(7000 & 0xFF), run[0]);
        assertTrue(run[1], run[1].contains("This installer will guide you through removing features of Demo."));
        assertTrue(run[1], !extra().exists());
        // Application's file is kept while Extras' file is gone.
        assertTrue(run[1], hello().isFile());
    }

    // silent: the features FEATURE_UNINSTALL_LIST names go, the others stay, in the registry too, and the uninstaller ends
    @Test(timeout = 300000)
    public void aSilentRemoveUninstallsTheFeaturesListed() throws Exception {
        // No answers: silent mode takes the features to remove from FEATURE_UNINSTALL_LIST, by the
        // feature name Extras.
        String[] run = maintain("1", false, null, "-u", "-i", "silent", "-remove", "-DFEATURE_UNINSTALL_LIST=Extras");
        // 7000 & 0xFF is 88, since 7000 = 27 × 256 + 88.
        assertEquals(run[1], String.valueOf(7000 & 0xFF), run[0]);
        assertTrue(run[1], !extra().exists() && hello().isFile());
        // The registry in Uninstall_Demo must still list Application but no longer Extras.
        String registry = new String(Files.readAllBytes(new File(app, "Uninstall_Demo/.com.zerog.registry.xml").toPath()), "UTF-8");
        assertTrue(registry, registry.contains("name=\"Application\"") && !registry.contains("name=\"Extras\""));
    }

    // after an install from a Unix install.bin, the launcher the install wrote adds a feature from the install data kept
    @Test(timeout = 300000)
    public void theLauncherOfAnInstallBinInstallAddsAFeature() throws Exception {
        File project = folder.newFolder("project");
        Files.write(new File(project, "Project.iap_xml").toPath(), SCRIPT.getBytes("UTF-8"));
        // The build reads the payload folder next to the project file, matching the sourcePath
        // payload in SCRIPT.
        new File(project, "payload").mkdirs();
        Files.write(new File(project, "payload/hello.txt").toPath(), "hello\n".getBytes("UTF-8"));
        Files.write(new File(project, "payload/extra.txt").toPath(), "extra\n".getBytes("UTF-8"));
        // Runs the command-line build in a new process from the project folder with the test class
        // path; it must end with exit code 0.
        String[] run = InstallerJar.run(project, project, InstallerJar.classPath(), null, "com.zerog.ia.designer.build.CommandLineBuild", "Project.iap_xml", "+u", "-j", "-l", "-lv");
        assertEquals(run[1], "0", run[0]);
        File home = folder.newFolder("home");
        // CHOSEN_INSTALL_FEATURE_LIST uses the short name App, so only hello.txt is installed.
        run = InstallerJar.sh(new File(project, "Project_Build_Output/Default_Configuration/Web_Installers/InstData/GenericUnix/install.bin"),
            folder.getRoot(), home, "-i", "silent", "-DUSER_INSTALL_DIR=" + app.getPath(), "-DCHOSEN_INSTALL_FEATURE_LIST=App");
        assertEquals(run[1], "0", run[0]);
        assertTrue(run[1], hello().isFile() && !extra().exists());
        // The launcher in Uninstall_Demo runs through sh with -add and both short names; App is
        // already installed, so only Extras is new.
        run = InstallerJar.sh(new File(app, "Uninstall_Demo/Change Demo Installation"), folder.getRoot(), home, "-add", "-i", "silent",
            "-DCHOSEN_INSTALL_FEATURE_LIST=App,Extras");
        assertEquals(run[1], "0", run[0]);
        assertEquals(run[1], "extra\n", extra().exists() ? new String(Files.readAllBytes(extra().toPath()), "UTF-8") : null);
        String registry = new String(Files.readAllBytes(new File(app, "Uninstall_Demo/.com.zerog.registry.xml").toPath()), "UTF-8");
        // The registry then records Extras as well.
        assertTrue(registry, registry.contains("name=\"Extras\""));
    }

    // A Linux (VM) install.bin of the project (bundledJREInstall as given, a Folders category for the VM's folder),
    // its VM pack made by jlink from this VM: installs App silently, then uninstalls through the uninstaller's
    // launcher; answers {exit code, output} of the uninstall. installedVM is set when the install put a VM in jre/.
    private String[] uninstallAVMInstall(String bundledJREInstall) throws Exception {
        // newFolder makes resource/installer_vms; its parent, resource, is the folder the build
        // gets as lax.resource.dir.
        File resource = folder.newFolder("resource", "installer_vms").getParentFile();
        File jre = new File(folder.getRoot(), "jre");
        // jlink builds a runtime of this VM holding only the two modules into jre; it must end
        // with exit code 0.
        assertEquals(0, new ProcessBuilder(System.getProperty("java.home") + "/bin/jlink", "--add-modules", "java.desktop,java.management",
            "--strip-debug", "--no-header-files", "--no-man-pages", "--output", jre.getPath()).inheritIO().start().waitFor());
        // tar packs the contents of jre, not the folder itself (-C jre .), as
        // installer_vms/VM_linux.vm.
        assertEquals(0, new ProcessBuilder("tar", "czf", resource.getPath() + "/installer_vms/VM_linux.vm", "-C", jre.getPath(), ".").start().waitFor());
        File project = folder.newFolder("project");
        // Only ex2's text ends this way, since ex1's resourceType is file, so the first replace
        // adds ex3 once, right after ex2; the second puts bundledJREInstall before the single
        // supportsSilentUI property.
        String folders = "<property name=\"resourceType\"><string><![CDATA[directory]]></string></property></object>\n";
        Files.write(new File(project, "Project.iap_xml").toPath(), SCRIPT.replace(folders, folders
            + "  <object class=\"com.zerog.ia.installer.actions.ExecuteUninstallAction\" objectID=\"ex3\"><property name=\"resourceType\"><string><![CDATA[post_processed_dir]]></string></property></object>\n")
            .replace(" <property name=\"supportsSilentUI\">", " <property name=\"bundledJREInstall\"><int>" + bundledJREInstall + "</int></property>\n <property name=\"supportsSilentUI\">")
            .getBytes("UTF-8"));
        new File(project, "payload").mkdirs();
        Files.write(new File(project, "payload/hello.txt").toPath(), "hello\n".getBytes("UTF-8"));
        Files.write(new File(project, "payload/extra.txt").toPath(), "extra\n".getBytes("UTF-8"));
        // JAVA_TOOL_OPTIONS passes lax.resource.dir to the build's VM, so the build finds the VM
        // pack made above.
        String[] run = InstallerJar.run(java.util.Collections.singletonMap("JAVA_TOOL_OPTIONS", "-Dlax.resource.dir=" + resource.getPath()), project, project,
            InstallerJar.classPath(), null, "com.zerog.ia.designer.build.CommandLineBuild", "Project.iap_xml", "-j", "+lv", "-l");
        assertEquals(run[1], "0", run[0]);
        File home = folder.newFolder("home");
        // The Linux installer with a VM is used, from the Linux/VM folder where the build places
        // it.
        run = InstallerJar.sh(new File(project, "Project_Build_Output/Default_Configuration/Web_Installers/InstData/Linux/VM/install.bin"),
            folder.getRoot(), home, "-i", "silent", "-DUSER_INSTALL_DIR=" + app.getPath(), "-DCHOSEN_INSTALL_FEATURE_LIST=App");
        assertEquals(run[1], "0", run[0]);
        assertTrue(run[1], hello().isFile());
        // Checked before the uninstall runs, since the uninstall may remove jre.
        installedVM = new File(app, "jre/bin/java").canExecute();
        // No -remove or other maintenance option: the launcher runs a full silent uninstall.
        return InstallerJar.sh(new File(app, "Uninstall_Demo/Change Demo Installation"), folder.getRoot(), home, "-i", "silent");
    }

    /**
     * False by default in each test; only uninstallAVMInstall sets it.
     */
    private boolean installedVM;

    // the launchers of the install run the system's VM, not the bundled one the installer ran in (gone with its temporary folder)
    @Test(timeout = 300000)
    public void theUninstallerLauncherOfAVMInstallUninstallsIt() throws Exception {
        // With bundledJREInstall 0 the test expects no VM in jre/ and hello.txt removed.
        String[] run = uninstallAVMInstall("0");
        assertEquals(run[1], String.valueOf(7000 & 0xFF), run[0]);
        assertTrue(run[1], !installedVM && !hello().exists());
    }

    // bundledJREInstall 1: the bundled VM is installed in jre/, the launchers run it, and the uninstall removes it
    @Test(timeout = 300000)
    public void aBundledVMIsInstalledWithTheProductAndUninstalledWithIt() throws Exception {
        String[] run = uninstallAVMInstall("1");
        assertEquals(run[1], String.valueOf(7000 & 0xFF), run[0]);
        // The whole jre folder must go with the uninstall.
        assertTrue(run[1], installedVM && !hello().exists() && !new File(app, "jre").exists());
    }
}
