/*
 * Checks the VM pack the JVM pack wizard makes, end to end. It builds a JRE folder whose java
 * links to this VM and points the designer's resource folder into the temporary folder through
 * JAVA_TOOL_OPTIONS. It starts Xvfb and runs the User class in a child VM to drive the wizard. It
 * then looks for the java link inside the gzipped tar pack. Finally it builds a project with
 * CommandLineBuild and runs the Linux installer with PATH and JAVA_HOME stripped.
 */
package com.zerog.util.vmpackcreation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarInputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.zerog.ia.designer.build.CommandLineBuild;
import com.zerog.ia.installer.InstallerJar;
import com.zerog.ia.installer.actions.ActionScript;

/**
 * The JVM pack wizard started by its main under an X server of its own (Xvfb), filled in and
 * run through as a user does, its destination left as it is; the build finds the VM pack it makes
 * in the same folder, and the Linux installer with that VM starts it.
 */
public class JVMPackWizardTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theBuildBundlesTheVmPackTheWizardMakesAndItsInstallerRunsOnIt() throws Exception {
        // a JRE whose java is a symbolic link to this VM's
        File jre = folder.newFolder("jre");
        File java = new File(jre, "bin" + File.separator + "java");
        java.getParentFile().mkdirs();
        // The link makes the pack hold a symbolic-link entry while still pointing at a real,
        // runnable java.
        Files.createSymbolicLink(java.toPath(), new File(System.getProperty("java.home"), "bin" + File.separator + "java").toPath());
        // Gives the JRE a lib folder with one file besides bin.
        Files.write(new File(folder.newFolder("jre", "lib"), "rt.txt").toPath(), "classes\n".getBytes("UTF-8"));
        // the designer's resource folder, as its launcher names it, with its installer_vms
        folder.newFolder("resource", "installer_vms");
        // Every JVM started with this environment reads JAVA_TOOL_OPTIONS, so both the wizard and
        // the build see the temporary resource folder.
        Map<String, String> env = Collections.singletonMap("JAVA_TOOL_OPTIONS", "-Dlax.resource.dir=" + new File(folder.getRoot(), "resource"));

        // Spreads displays over 100 to 599 by process id; for example, pid 12345 gives 100 + 345 =
        // 445, so runs on one host rarely clash.
        int display = 100 + (int) (ProcessHandle.current().pid() % 500);
        Process xvfb;
        try {
            xvfb = new ProcessBuilder("Xvfb", ":" + display, "-screen", "0", "1024x768x24").redirectErrorStream(true)
                    .redirectOutput(new File(folder.getRoot(), "xvfb.log")).start();
        } catch (java.io.IOException e) {
            // Without Xvfb the test is skipped, not failed; the return only keeps xvfb definitely
            // assigned for the compiler.
            assumeTrue("Xvfb is not installed", false);
            return;
        }
        try {
            // Waits up to 100 × 100 ms for the display's X socket to appear.
            for (int i = 0; i < 100 && !new File("/tmp/.X11-unix/X" + display).exists(); i++) {
                Thread.sleep(100);
            }
            // Reset to null in the finally block, so the display does not outlast this run.
            InstallerJar.display = ":" + display;
            // User's main receives the JRE folder as args[0] and the pack name "MyJRE" as args[1].
            String[] run = InstallerJar.run(env, jre, folder.getRoot(), InstallerJar.classPath(), null, User.class.getName(), jre.getPath(), "MyJRE");
            // run[1] holds the child's output and serves as the failure message; run[0] is its
            // exit code as text.
            assertEquals(run[1], "0", run[0]);
        } finally {
            InstallerJar.display = null;
            xvfb.destroy();
        }
        // The file name joins the typed name with the chosen Linux platform.
        File pack = new File(folder.getRoot(), "resource/installer_vms/MyJRE_linux.vm");
        boolean linkFound = false;
        try (TarInputStream tar = new TarInputStream(new GZIPInputStream(new FileInputStream(pack)))) {
            for (TarEntry e = tar.getNextEntry(); e != null; e = tar.getNextEntry()) {
                // Once any entry named bin/java is a symbolic link, the |= keeps linkFound true.
                linkFound |= e.getName().equals("bin/java") && e.isSymbolicLink();
            }
        }
        assertTrue(linkFound);

        File project = folder.newFolder("project");
        new File(project, "payload").mkdir();
        Files.write(new File(project, "payload/hello.txt").toPath(), "hello\n".getBytes("UTF-8"));
        // The project script holds one install-file action for payload/hello.txt.
        Files.write(new File(project, "Project.iap_xml").toPath(), ActionScript.script(new String[0], new String[0],
                ActionScript.installFile("file1", "hello.txt"), "file1").getBytes("UTF-8"));
        String[] run = InstallerJar.run(env, project, folder.getRoot(), InstallerJar.classPath(), null, CommandLineBuild.class.getName(), "Project.iap_xml", "-l", "+lv");
        assertEquals(run[1], "0", run[0]);
        File app = new File(folder.getRoot(), "app");
        // The Linux web installer that carries the VM.
        ProcessBuilder sh = new ProcessBuilder("sh", new File(project, "Project_Build_Output/Default_Configuration/Web_Installers/InstData/Linux/VM/install.bin").getPath(),
                "-i", "silent", "-DUSER_INSTALL_DIR=" + app).redirectErrorStream(true);
        // With no JAVA_HOME and a PATH of only /bin, the installer cannot find another java
        // through them.
        sh.environment().remove("JAVA_HOME");
        sh.environment().put("PATH", "/bin");
        // Points user.home into the temporary folder for the installer's VM.
        sh.environment().put("JAVA_TOOL_OPTIONS", "-Duser.home=" + folder.getRoot());
        Process p = sh.start();
        // Reading all output before waitFor keeps the child from blocking on a full pipe.
        String out = new String(p.getInputStream().readAllBytes(), "UTF-8");
        assertEquals(out, 0, p.waitFor());
        assertTrue(out, new File(app, "hello.txt").isFile());
    }

    /** Runs the wizard's main and goes through it: the JRE folder and name, Next, Create, Finish. */
    public static class User {
        /**
         * Fills in the wizard as a user would and clicks through it. Exit code 3 is reached only
         * if Finish has not ended the VM within ten seconds, and the test expects 0.
         */
        public static void main(String[] args) throws Exception {
            // The wizard's main runs on its own thread so this one can poll for its window.
            new Thread(() -> JVMPackWizard.main(new String[0])).start();
            JVMPackWizard wizard = null;
            // Polls every 100 ms with no time limit until a JVMPackWizard frame is showing.
            while (wizard == null) {
                Thread.sleep(100);
                for (Frame f : Frame.getFrames()) {
                    if (f instanceof JVMPackWizard && f.isShowing()) {
                        wizard = (JVMPackWizard) f;
                    }
                }
            }
            // An effectively final copy, for use in the lambdas.
            JVMPackWizard w = wizard;
            // The fields are set and Next is clicked on the event dispatch thread, and each step
            // waits until it is done.
            SwingUtilities.invokeAndWait(() -> {
                w.getJvmInfoPage().getChooseDirTextField().setText(args[0]);
                w.getJvmInfoPage().getNameTextField().setText(args[1]);
                w.getJvmInfoPage().getPlatformBox().setSelectedItem("Linux");
                w.getNavigationPanel().getNextButton().doClick();
            });
            // The second click on the same button starts the pack's creation.
            SwingUtilities.invokeAndWait(() -> w.getNavigationPanel().getNextButton().doClick());
            // the success message, then Finish
            while (true) {
                Thread.sleep(100);
                for (Window d : Window.getWindows()) {
                    if (d instanceof JDialog && d.isShowing()) {
                        SwingUtilities.invokeAndWait(d::dispose);
                        // After the success dialog is disposed, the same button acts as Finish.
                        SwingUtilities.invokeAndWait(() -> w.getNavigationPanel().getNextButton().doClick());
                        Thread.sleep(10000);
                        System.exit(3);
                    }
                }
            }
        }
    }
}
