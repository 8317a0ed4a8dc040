package com.zerog.util.jvm;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;
import java.util.Vector;

/**
 * Checks a java executable found by a VM search: it must be an executable file and, when version
 * filters are given, its VM's version (JAVA_VERSION of the "release" file in the VM's home) must
 * pass one of them: "17" takes every 17.x, "11+" every version from 11 on.
 */
public class Validator {

    /**
     * An executable file passes when no filters are given. With filters, a VM whose version cannot
     * be read never passes.
     */
    public boolean validateVM(String javaExe, Vector versionFilters) {
        File exe = new File(javaExe);
        if (!exe.isFile() || !exe.canExecute()) {
            return false;
        }
        if (versionFilters == null || versionFilters.isEmpty()) {
            return true;
        }
        String version = getVersion(exe);
        if (version == null) {
            return false;
        }
        for (int i = 0; i < versionFilters.size(); i++) {
            String filter = String.valueOf(versionFilters.elementAt(i)).trim();
            // "1.8" takes "1.8.0_292" but "17" does not take "170". "11+" compares numerically, so
            // "17.0.2" passes.
            if (filter.endsWith("+") ? compare(version, filter.substring(0, filter.length() - 1)) >= 0
                    : version.equals(filter) || version.startsWith(filter + ".")) {
                return true;
            }
        }
        return false;
    }

    // the version in the release file of the VM's home (bin/java -> home), or null
    public String getVersion(File javaExe) {
        File home = javaExe.getAbsoluteFile().getParentFile().getParentFile();
        File release = new File(home, "release");
        if (!release.isFile()) {
            return null;
        }
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(release)) {
            p.load(in);
        } catch (java.io.IOException e) {
            return null;
        }
        String v = p.getProperty("JAVA_VERSION");
        // The release file quotes the value, so "17.0.2" with its quotes becomes 17.0.2.
        return v == null ? null : v.replace("\"", "").trim();
    }

    /**
     * Missing parts count as 0, so "11" and "11.0.0" compare equal.
     */
    private static int compare(String version, String minimum) {
        String[] a = version.split("[._-]");
        String[] b = minimum.split("[._-]");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? number(a[i]) : 0;
            int y = i < b.length ? number(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static int number(String s) {
        try {
            // Keeps only the leading digits: "2b13" gives 2, and "ea" gives 0.
            return Integer.parseInt(s.replaceAll("\\D.*", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
