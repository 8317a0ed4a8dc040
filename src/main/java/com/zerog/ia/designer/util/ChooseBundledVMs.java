/*
 * Sorts the entries of the installer VMs folder, as set in the preferences, into lists by
 * platform. Each entry name is split into runs of letters, and those words are matched against
 * per-platform word lists. Every getter rescans the folder, so a result follows the folder's
 * current contents. Windows packs are split again by whether the name contains "64". Entries that
 * match no platform make up the generic Unix list, and a pack that matches several platforms
 * appears in each of their lists.
 */
package com.zerog.ia.designer.util;

import com.zerog.ia.installer.util.Preferences;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import unnamed.VMPack;

/**
 * Lists the VM packs of the designer's installer_vms folder for each build platform,
 * telling a pack's platform from its name.
 */
public class ChooseBundledVMs {
    /**
     * These are compared with whole lower-case letter runs of a name, so "win64" splits to "win"
     * and matches.
     */
    private static final String[] WINDOWS = {"win", "windows"};
    private static final String[] LINUX = {"linux"};
    private static final String[] MACOSX = {"mac", "macosx", "osx", "darwin"};
    private static final String[] AIX = {"aix"};
    private static final String[] SOLARIS = {"solaris", "sunos", "sun", "sparc"};
    private static final String[] HPUX = {"hpux", "hp"};

    private static ChooseBundledVMs instance;

    private ChooseBundledVMs() {
    }

    public static synchronized ChooseBundledVMs getInstance() {
        if (instance == null) {
            instance = new ChooseBundledVMs();
        }
        return instance;
    }

    public Vector getWin32VMs() {
        Vector result = new Vector();
        File[] packs = this.listPacks();
        for (int i = 0; i < packs.length; i++) {
            // is64Bit looks for "64" anywhere in the name, including version digits, so both
            // Windows lists use the same test with opposite results.
            if (this.matches(packs[i], WINDOWS) && !this.is64Bit(packs[i])) {
                result.add(new VMPack(packs[i]));
            }
        }
        return result;
    }

    public Vector getWin64VMs() {
        Vector result = new Vector();
        File[] packs = this.listPacks();
        for (int i = 0; i < packs.length; i++) {
            if (this.matches(packs[i], WINDOWS) && this.is64Bit(packs[i])) {
                result.add(new VMPack(packs[i]));
            }
        }
        return result;
    }

    public Vector getLinuxVMs() {
        return this.getVMs(LINUX);
    }

    public Vector getMacosxVMs() {
        return this.getVMs(MACOSX);
    }

    public Vector getAIXVMs() {
        return this.getVMs(AIX);
    }

    public Vector getSolarisVMs() {
        return this.getVMs(SOLARIS);
    }

    public Vector getHpUxVMs() {
        return this.getVMs(HPUX);
    }

    /** Packs of no known platform: the ones a named Unix can bundle. */
    public Vector getGenericUnixVMs() {
        Vector result = new Vector();
        File[] packs = this.listPacks();
        for (int i = 0; i < packs.length; i++) {
            File pack = packs[i];
            // Only packs whose name holds no word from any platform list are kept.
            if (!this.matches(pack, WINDOWS) && !this.matches(pack, LINUX) && !this.matches(pack, MACOSX)
                    && !this.matches(pack, AIX) && !this.matches(pack, SOLARIS) && !this.matches(pack, HPUX)) {
                result.add(new VMPack(pack));
            }
        }
        return result;
    }

    private Vector getVMs(String[] words) {
        Vector result = new Vector();
        File[] packs = this.listPacks();
        for (int i = 0; i < packs.length; i++) {
            if (this.matches(packs[i], words)) {
                result.add(new VMPack(packs[i]));
            }
        }
        return result;
    }

    private File[] listPacks() {
        File dir = Preferences.getPreferences().getInstallerVMsDirectory();
        // If the folder is unset, missing or unreadable, listFiles gives null, so every getter
        // returns an empty Vector instead of failing.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return new File[0];
        }
        Vector packs = new Vector();
        for (int i = 0; i < files.length; i++) {
            // Names starting with a dot are hidden entries and are left out.
            if (!files[i].getName().startsWith(".")) {
                packs.add(files[i]);
            }
        }
        File[] result = (File[]) packs.toArray(new File[0]);
        // Sorting by File's natural path order gives a stable order in every list.
        Arrays.sort(result);
        return result;
    }

    /** Whether one of the words is a whole word of the pack's name (words split at non-letters). */
    private boolean matches(File pack, String[] words) {
        // Example: "Linux_x86-jre" gives "linux", "x" and "jre". A name that starts with a
        // non-letter yields an empty first part, which matches no word.
        String[] parts = pack.getName().toLowerCase().split("[^a-z]+");
        for (int i = 0; i < parts.length; i++) {
            for (int j = 0; j < words.length; j++) {
                if (parts[i].equals(words[j])) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean is64Bit(File pack) {
        String name = pack.getName().toLowerCase();
        return name.indexOf("64") != -1;
    }
}
