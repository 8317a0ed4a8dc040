package com.zerog.ia.installer;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Test fixture: an installer built by the command-line build from a project (an install script and
 * the files of its folder), and the runtime started from it in its own VM, as a user starts it.
 */
public class InstallerJar {

    /** The X display (":N") that runs show their windows on; null runs headless. */
    public static String display;

    private final String script;
    /**
     * Insertion order is kept, so the files are written in the order they were added; adding the
     * same name again replaces its text.
     */
    private final Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();

    public InstallerJar(String script) {
        this.script = script;
    }

    /** Adds (or replaces) a file of the project, by its path in the project's folder. */
    public InstallerJar entry(String name, String text) {
        try {
            entries.put(name, text.getBytes("UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    /**
     * Writes the script as a project (Project.iap_xml, with its files, in the folder &lt;jar&gt;.project),
     * builds its Pure Java web installer with the command-line build, and copies that to jar.
     */
    public File write(File jar) throws Exception {
        // The project folder sits beside the jar: for built.jar it is built.jar.project.
        File project = new File(jar.getParentFile(), jar.getName() + ".project");
        for (Map.Entry<String, byte[]> e : entries.entrySet()) {
            File file = new File(project, e.getKey());
            // This also creates the project folder, since every file lies under it.
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), e.getValue());
        }
        // This is still needed when no entries were added and the loop made nothing.
        project.mkdirs();
        Files.write(new File(project, "Project.iap_xml").toPath(), script.getBytes("UTF-8"));
        // The build always runs headless, whatever display a test set. The finally block restores
        // the display even if the run throws.
        String saved = display;
        display = null;
        String[] run;
        try {
            // The project folder is both the working folder and user.home, so whatever the build
            // writes under home stays inside the project.
            run = run(project, project, classPath(), null, "com.zerog.ia.designer.build.CommandLineBuild", "Project.iap_xml", "+j", "-l", "-lv");
        } finally {
            display = saved;
        }
        File built = new File(project, "Project_Build_Output/Default_Configuration/Web_Installers/InstData/Java/install.jar");
        // Both checks are needed: a zero exit without the jar fails too. The build output goes in
        // the message.
        if (!"0".equals(run[0]) || !built.isFile()) {
            throw new AssertionError("the build failed:\n" + run[1]);
        }
        Files.copy(built.toPath(), jar.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return jar;
    }

    /** The class path of a run of the installer alone: the given jars. */
    public static String jarPath(File... jars) {
        StringBuilder cp = new StringBuilder();
        for (File f : jars) {
            // A separator goes only between entries; with no jars the path is empty.
            cp.append(cp.length() == 0 ? "" : File.pathSeparator).append(f.getPath());
        }
        return cp.toString();
    }

    /** The built installer alone, with the test classes (the drivers that start it) after it. */
    public static String driverPath(File jar) {
        return jarPath(jar, new File(target(), "test-classes"));
    }

    /**
     * The class path of the programs a test runs (the build, the designer): the test classes (the
     * drivers), then what the programs run with, target/classes and the libraries of
     * target/classpath.txt, which the build writes without the test jars.
     */
    public static String classPath() {
        try {
            // The test classes come first. classpath.txt is read again on every call and trimmed
            // of its closing newline; if it is missing, an IllegalStateException is thrown.
            return jarPath(new File(target(), "test-classes"), new File(target(), "classes")) + File.pathSeparator
                + new String(Files.readAllBytes(new File(target(), "classpath.txt").toPath()), "UTF-8").trim();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static File target() {
        // This is relative to the working folder, so tests must start from the module folder.
        return new File(System.getProperty("user.dir"), "target");
    }

    /**
     * Runs a main class in its own VM, in dir, with user.home set to home (when not null), the given
     * standard input, and the arguments; answers {exit code, output}.
     */
    public static String[] run(File dir, File home, String cp, String input, String mainClass, String... args) throws Exception {
        return run(new LinkedHashMap<String, String>(), dir, home, cp, input, mainClass, args);
    }

    /** As above, with these environment variables set (a null value removes one). */
    public static String[] run(Map<String, String> env, File dir, File home, String cp, String input, String mainClass, String... args) throws Exception {
        // The child uses the java of the VM running the test. The export opens sun.awt.shell to
        // class-path code, and the VM is headless exactly when no display is set.
        List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "--add-exports", "java.desktop/sun.awt.shell=ALL-UNNAMED", "-Djava.awt.headless=" + (display == null), "-Duser.name=tester"));
        if (home != null) {
            cmd.add("-Duser.home=" + home.getPath());
        }
        cmd.addAll(Arrays.asList("-cp", cp, mainClass));
        cmd.addAll(Arrays.asList(args));
        // Standard error is merged into the output, so one stream holds both and only one pipe
        // must be drained.
        ProcessBuilder builder = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true);
        if (display != null) {
            builder.environment().put("DISPLAY", display);
        }
        // These are applied after DISPLAY, so an entry here can override or remove it.
        for (Map.Entry<String, String> e : env.entrySet()) {
            if (e.getValue() == null) {
                builder.environment().remove(e.getKey());
            } else {
                builder.environment().put(e.getKey(), e.getValue());
            }
        }
        Process p = builder.start();
        // Standard input is always closed, even with no input, so a program reading it sees end of
        // input instead of waiting.
        try (OutputStream in = p.getOutputStream()) {
            if (input != null) {
                in.write(input.getBytes("UTF-8"));
            }
        }
        // All output is read before waiting; waiting first could block the child once the pipe
        // fills.
        String out = new String(p.getInputStream().readAllBytes(), "UTF-8");
        return new String[] {String.valueOf(p.waitFor()), out};
    }

    /** Runs a Unix installer (install.bin) silently into app, in dir, with this VM as JAVA_HOME and home as user.home; answers {exit code, output}. */
    public static String[] installBin(File bin, File dir, File home, File app) throws Exception {
        // A silent install whose target folder comes from USER_INSTALL_DIR.
        return sh(bin, dir, home, "-i", "silent", "-DUSER_INSTALL_DIR=" + app.getPath());
    }

    /** Runs a shell launcher (install.bin, a launcher the install wrote) with the arguments, as installBin; answers {exit code, output}. */
    public static String[] sh(File launcher, File dir, File home, String... args) throws Exception {
        List<String> cmd = new ArrayList<String>(Arrays.asList("sh", launcher.getPath()));
        cmd.addAll(Arrays.asList(args));
        ProcessBuilder sh = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true);
        // JAVA_HOME points the launcher at this VM. JAVA_TOOL_OPTIONS hands user.name and
        // user.home to every java the script starts, because its command line can't be set from
        // here. home must not be null.
        sh.environment().put("JAVA_HOME", System.getProperty("java.home"));
        sh.environment().put("JAVA_TOOL_OPTIONS", "-Duser.name=tester -Duser.home=" + home.getPath());
        Process p = sh.start();
        String out = new String(p.getInputStream().readAllBytes(), "UTF-8");
        return new String[] {String.valueOf(p.waitFor()), out};
    }

    /** Runs the installer runtime (Main), as {@link #run(File, File, String, String, String, String...)}. */
    public static String[] main(File dir, File home, String cp, String input, String... args) throws Exception {
        return run(dir, home, cp, input, Main.class.getName(), args);
    }
}
