package com.zerog.util.relaunchers;

import com.zerog.util.VMArgSplitter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

/**
 * Starts the running Java program again from a temporary copy: an installer run from removable
 * media copies what it runs from into a temporary folder and starts a new VM there, so that the
 * media can be ejected while it runs. The subclass says which files to copy, the class path of the
 * new VM and how to start it.
 */
public abstract class JavaRelauncher {

    /** The properties given on the command line (-Dname=value), for the relaunched program. */
    protected Properties userProperties = new Properties();

    private File jarFile;
    private File currentJarFile;
    private File tmpJarLocation;

    /**
     * Throws IllegalStateException when the jar this class runs from cannot be found.
     */
    public JavaRelauncher(String[] args) {
        try {
            this.currentJarFile = this.getCurrentJarFile();
        } catch (FileNotFoundException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    public abstract void copyInstallFiles();

    public abstract String getNewClassPath();

    public abstract void relaunch();

    /**
     * Reads the arguments: each may hold several options (as a VM option line does); the options
     * -Dname=value are kept as user properties, the others (such as the -psn_ argument the Finder
     * gives) are not the relaunched program's.
     */
    public void processArgs(String[] args) {
        for (int i = 0; args != null && i < args.length; i++) {
            String[] options = VMArgSplitter.parseAndSplitVMOptionsIntoStrings(args[i], true);
            for (int j = 0; j < options.length; j++) {
                int equals = options[j].indexOf('=');
                // equals > 2 needs a nonempty name. "-Dname=x" sets name to x and "-Dname=" sets
                // it to "". "-D=x" and "-Dflag" are ignored. A later option with the same name
                // wins.
                if (options[j].startsWith("-D") && equals > 2) {
                    this.userProperties.setProperty(options[j].substring(2, equals), options[j].substring(equals + 1));
                } else {
                    System.out.println("JavaRelauncher: ignoring argument " + options[j]);
                }
            }
        }
    }

    /** Copies the files into the temporary folder and starts the program from there. */
    public void executeRelauncher() {
        // This first call makes the temporary folder, so copyInstallFiles finds it ready.
        System.out.println("JavaRelauncher: relaunching from " + this.getTmpJarLocation().getParent());
        this.copyInstallFiles();
        this.relaunch();
    }

    /** The jar (or zip) that this program runs from. */
    public File getCurrentJarFile() throws FileNotFoundException {
        if (this.jarFile == null) {
            try {
                // toURI turns escapes such as %20 back into characters, so they do not end up in
                // the file name.
                this.jarFile = new File(JavaRelauncher.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            } catch (URISyntaxException e) {
                throw new FileNotFoundException(e.getMessage());
            }
        }
        // Existence is checked on every call, so a jar removed after the first call makes later
        // calls throw.
        if (!this.jarFile.exists()) {
            throw new FileNotFoundException(this.jarFile.getPath());
        }
        return this.jarFile;
    }

    public String getCurrentJarFilePath() {
        return this.currentJarFile.getPath();
    }

    /** Where the current jar file goes in the temporary folder (made at the first call). */
    public File getTmpJarLocation() {
        if (this.tmpJarLocation == null) {
            try {
                // Made once per relauncher, with the prefix ia_relaunch and a unique suffix.
                File dir = Files.createTempDirectory("ia_relaunch").toFile();
                this.tmpJarLocation = new File(dir, this.currentJarFile.getName());
            } catch (IOException e) {
                throw new IllegalStateException("JavaRelauncher: no temporary folder: " + e.getMessage());
            }
        }
        return this.tmpJarLocation;
    }

    /** Copies the LaunchAnywhere files (*.lax) beside the jar into the temporary folder. */
    public void copyResourceFiles() throws IOException {
        // jarFile was set by the constructor through getCurrentJarFile. Only regular files ending
        // in .lax (case-sensitive) are copied, replacing same-named files.
        File[] files = this.jarFile.getParentFile().listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isFile() && files[i].getName().endsWith(".lax")) {
                this.copyFile(files[i], new File(this.getTmpJarLocation().getParent(), files[i].getName()));
            }
        }
    }

    public void copyFile(File from, File to) throws IOException {
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
