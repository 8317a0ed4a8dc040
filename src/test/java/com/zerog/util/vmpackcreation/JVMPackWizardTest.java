package com.zerog.util.vmpackcreation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.zip.GZIPInputStream;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarInputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.zerog.ia.installer.InstallerJar;

/**
 * The JVM pack wizard started by its main under an X server of its own (Xvfb), filled in and
 * run through as a user does; the VM pack it makes holds the JRE folder.
 */
public class JVMPackWizardTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theWizardMakesAVmPackFromAJreFolder() throws Exception {
        File jre = folder.newFolder("jre");
        File java = new File(jre, "bin" + File.separator + "java");
        java.getParentFile().mkdirs();
        Files.write(java.toPath(), "#!/bin/sh\n".getBytes("UTF-8"));
        java.setExecutable(true);
        Files.write(new File(folder.newFolder("jre", "lib"), "rt.txt").toPath(), "classes\n".getBytes("UTF-8"));
        File packs = folder.newFolder("installer_vms");

        int display = 100 + (int) (ProcessHandle.current().pid() % 500);
        Process xvfb;
        try {
            xvfb = new ProcessBuilder("Xvfb", ":" + display, "-screen", "0", "1024x768x24").redirectErrorStream(true)
                    .redirectOutput(new File(folder.getRoot(), "xvfb.log")).start();
        } catch (java.io.IOException e) {
            assumeTrue("Xvfb is not installed", false);
            return;
        }
        try {
            for (int i = 0; i < 100 && !new File("/tmp/.X11-unix/X" + display).exists(); i++) {
                Thread.sleep(100);
            }
            ProcessBuilder vm = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                    "--add-exports", "java.desktop/sun.awt.shell=ALL-UNNAMED", "-Duser.home=" + folder.getRoot(), "-cp", InstallerJar.classPath(),
                    User.class.getName(), jre.getPath(), packs.getPath(), "MyJRE").redirectErrorStream(true);
            vm.environment().put("DISPLAY", ":" + display);
            Process p = vm.start();
            String out = new String(p.getInputStream().readAllBytes(), "UTF-8");
            assertEquals(out, 0, p.waitFor());
        } finally {
            xvfb.destroy();
        }
        File pack = new File(packs, "MyJRE_linux.vm");
        assertTrue(pack.isFile());
        boolean javaFound = false;
        try (TarInputStream tar = new TarInputStream(new GZIPInputStream(new FileInputStream(pack)))) {
            for (TarEntry e = tar.getNextEntry(); e != null; e = tar.getNextEntry()) {
                javaFound |= e.getName().equals("bin/java") && (e.getMode() & 0100) != 0;
            }
        }
        assertTrue(javaFound);
    }

    /** Runs the wizard's main and goes through it: the JRE folder, destination and name, Next, Create, Finish. */
    public static class User {
        public static void main(String[] args) throws Exception {
            new Thread(() -> JVMPackWizard.main(new String[0])).start();
            JVMPackWizard wizard = null;
            while (wizard == null) {
                Thread.sleep(100);
                for (Frame f : Frame.getFrames()) {
                    if (f instanceof JVMPackWizard && f.isShowing()) {
                        wizard = (JVMPackWizard) f;
                    }
                }
            }
            JVMPackWizard w = wizard;
            SwingUtilities.invokeAndWait(() -> {
                w.getJvmInfoPage().getChooseDirTextField().setText(args[0]);
                w.getJvmInfoPage().getLocationField().setText(args[1]);
                w.getJvmInfoPage().getNameTextField().setText(args[2]);
                w.getJvmInfoPage().getPlatformBox().setSelectedItem("Linux");
                w.getNavigationPanel().getNextButton().doClick();
            });
            SwingUtilities.invokeAndWait(() -> w.getNavigationPanel().getNextButton().doClick());
            // the success message, then Finish
            while (true) {
                Thread.sleep(100);
                for (Window d : Window.getWindows()) {
                    if (d instanceof JDialog && d.isShowing()) {
                        SwingUtilities.invokeAndWait(d::dispose);
                        SwingUtilities.invokeAndWait(() -> w.getNavigationPanel().getNextButton().doClick());
                        Thread.sleep(10000);
                        System.exit(3);
                    }
                }
            }
        }
    }
}
