package com.zerog.ia.installer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import unnamed.IntegrityDigest;

/**
 * Test fixture: an installer jar as the build lays it out (InstallScript.iap_xml with its IA-Digest in
 * the manifest, preinstaller.properties, payload entries, optionally the runtime classes that the
 * uninstaller jar is made from), and the runtime started from it in its own VM, as a user starts it.
 */
public class InstallerJar {

    public static final String PREINSTALLER = "DefaultLanguage=en\nDesigner_Chosen_Default_Locale=English - en\n";

    /** The X display (":N") that runs show their windows on; null runs headless. */
    public static String display;

    private final String script;
    private final Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
    private boolean withRuntime;

    public InstallerJar(String script) {
        this.script = script;
        entry("preinstaller.properties", PREINSTALLER);
    }

    /** Adds (or replaces) an entry of the jar. */
    public InstallerJar entry(String name, String text) {
        try {
            entries.put(name, text.getBytes("UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    /** Puts the runtime's classes into the jar too, as an installer that writes an uninstaller needs. */
    public InstallerJar withRuntime() {
        withRuntime = true;
        return this;
    }

    public File write(File jar) throws Exception {
        byte[] bytes = script.getBytes("UTF-8");
        IntegrityDigest digest = IntegrityDigest.writeDigest(new ByteArrayOutputStream(), out -> {
            try {
                out.write(bytes);
                return true;
            } catch (java.io.IOException e) {
                return false;
            }
        });
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(jar))) {
            put(zip, "META-INF/MANIFEST.MF", ("Manifest-Version: 1.0\r\nIA-Digest: " + digest.toHex() + "\r\n\r\n").getBytes("UTF-8"));
            put(zip, "InstallScript.iap_xml", bytes);
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                put(zip, e.getKey(), e.getValue());
            }
            if (withRuntime) {
                Path classes = Paths.get(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI());
                try (Stream<Path> all = Files.walk(classes)) {
                    for (Path f : (Iterable<Path>) all.filter(Files::isRegularFile)::iterator) {
                        put(zip, classes.relativize(f).toString().replace(File.separatorChar, '/'), Files.readAllBytes(f));
                    }
                }
            }
        }
        return jar;
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    /** The class path of the test run, after the given jars. */
    public static String classPath(File... first) {
        StringBuilder cp = new StringBuilder();
        for (File f : first) {
            cp.append(f.getPath()).append(File.pathSeparator);
        }
        return cp.append(System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"))).toString();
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
        List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "--add-exports", "java.desktop/sun.awt.shell=ALL-UNNAMED", "-Djava.awt.headless=" + (display == null), "-Duser.name=tester"));
        if (home != null) {
            cmd.add("-Duser.home=" + home.getPath());
        }
        cmd.addAll(Arrays.asList("-cp", cp, mainClass));
        cmd.addAll(Arrays.asList(args));
        ProcessBuilder builder = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true);
        if (display != null) {
            builder.environment().put("DISPLAY", display);
        }
        for (Map.Entry<String, String> e : env.entrySet()) {
            if (e.getValue() == null) {
                builder.environment().remove(e.getKey());
            } else {
                builder.environment().put(e.getKey(), e.getValue());
            }
        }
        Process p = builder.start();
        try (OutputStream in = p.getOutputStream()) {
            if (input != null) {
                in.write(input.getBytes("UTF-8"));
            }
        }
        String out = new String(p.getInputStream().readAllBytes(), "UTF-8");
        return new String[] {String.valueOf(p.waitFor()), out};
    }

    /** Runs the installer runtime (Main), as {@link #run(File, File, String, String, String, String...)}. */
    public static String[] main(File dir, File home, String cp, String input, String... args) throws Exception {
        return run(dir, home, cp, input, Main.class.getName(), args);
    }
}
