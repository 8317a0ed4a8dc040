package com.zerog.util.vmpackcreation;

import java.io.File;

/**
 * What the JVM pack wizard collects: the JRE folder, the folder the pack goes to, its name and the
 * platform of the JRE (1 Windows, 2 AIX, 3 Linux, 4 HP-UX, 5 Solaris, 6 Mac OS X, 7 Windows 64-bit).
 */
public class JVMPack {
    // The word of each platform in the pack's file name, by which the build lists the packs (ChooseBundledVMs).
    private static final String[] PLATFORM_WORDS = {"unknown", "windows", "aix", "linux", "hpux", "solaris", "macosx", "windows64"};

    /**
     * Starts at 3 (Linux), so a pack whose platform is never set is named and laid out as a Linux
     * one.
     */
    private int operatingSystem = 3;
    /**
     * Empty rather than null, so getJreRoot and getPackFile work before the wizard fills anything
     * in.
     */
    private String jreDirectory = "";
    private String destinationDirectory = "";
    private String name = "";

    public int getOperatingSystem() {
        return this.operatingSystem;
    }

    public void setOperatingSystem(int operatingSystem) {
        this.operatingSystem = operatingSystem;
    }

    public String getJreDirectory() {
        return this.jreDirectory;
    }

    public void setJreDirectory(String jreDirectory) {
        this.jreDirectory = jreDirectory;
    }

    public String getDestinationDirectory() {
        return this.destinationDirectory;
    }

    public void setDestinationDirectory(String destinationDirectory) {
        this.destinationDirectory = destinationDirectory;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The folder the pack takes: the JRE folder, the JRE inside a Mac OS X bundle. */
    public File getJreRoot() {
        File root = new File(this.jreDirectory);
        // For Mac OS X the bundle folder is chosen, and the pack takes its Contents/Home/jre; e.g.
        // /x/jdk.jdk gives /x/jdk.jdk/Contents/Home/jre.
        return this.operatingSystem == 6 ? new File(root, "Contents" + File.separator + "Home" + File.separator + "jre") : root;
    }

    /** The pack file: destination/name_platform.vm */
    public File getPackFile() {
        // A platform outside 0..7 gets the word "unknown" instead of an index error; e.g.
        // destination /out, name jre8, platform 3 gives /out/jre8_linux.vm.
        int os = this.operatingSystem >= 0 && this.operatingSystem < PLATFORM_WORDS.length ? this.operatingSystem : 0;
        return new File(this.destinationDirectory, this.name + "_" + PLATFORM_WORDS[os] + ".vm");
    }
}
