package com.zerog.ia.installer.util;

import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.LifeCycleManager;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

/*
 * Paths of the project's resources are kept relative to "access paths": named directories such
 * as $IA_HOME$ (where the designer lives) or the build variables of a DIM file. A path under an
 * access path is stored as the access path's name followed by the rest of the path.
 */
public class ZGPathManager {
    /**
     * Created when the class loads, so $IA_HOME$ is set before any caller asks. The synchronized
     * methods guard the table.
     */
    private static ZGPathManager instance = new ZGPathManager();
    private Hashtable accessPaths = new Hashtable();

    private ZGPathManager() {
        this.initialize();
    }

    /*
     * $IA_HOME$ is the directory the designer was launched from: the one that holds its resource
     * directory ($IA_HOME$/resource, where the build finds launchers and VM packs).
     */
    public synchronized void initialize() {
        // The launcher's install directory wins when set. Otherwise the parent of the resource
        // directory is used.
        String home = System.getProperty("lax.root.install.dir");
        if (home == null) {
            home = ZGUtil.getResourceDirectory().getAbsoluteFile().getParent();
        }
        this.accessPaths.put("$IA_HOME$", home);
    }

    public static ZGPathManager getInstance() {
        return instance;
    }

    public synchronized void addAccessPath(String name, String path) {
        // A null name or path is ignored, and a known name gets its path replaced.
        if (name == null || path == null) {
            return;
        }
        // A bare name is wrapped in $ delimiters so it can be found in stored paths.
        if (!name.startsWith("$")) {
            name = "$" + VariableManager.stripDELIM(name) + "$";
        }
        this.accessPaths.put(name, path);
    }

    /*
     * Turns an absolute path into one based on the access path that contains it (the longest one).
     */
    public synchronized String createPathBasedOnAccessPath(String path) {
        if (path == null) {
            return null;
        }
        String bestName = null;
        String bestValue = null;
        Enumeration names = this.accessPaths.keys();
        while (names.hasMoreElements()) {
            String name = (String) names.nextElement();
            // Trailing separators are dropped, so "/opt/ia/" and "/opt/ia" match the same paths.
            String value = trimSeparator((String) this.accessPaths.get(name));
            // An empty value would match every path.
            if (value.length() == 0 || !isUnder(path, value)) {
                continue;
            }
            // The longest wins. With $IA_HOME$=/opt/ia and $B$=/opt/ia/proj, "/opt/ia/proj/x"
            // becomes "$B$/x".
            if (bestValue == null || value.length() > bestValue.length()) {
                bestName = name;
                bestValue = value;
            }
        }
        if (bestName == null) {
            // No access path contains it: the path comes back unchanged.
            return path;
        }
        // The separator after the access path stays: "/opt/ia/resource" becomes
        // "$IA_HOME$/resource".
        return bestName + path.substring(bestValue.length());
    }

    private static boolean isUnder(String path, String dir) {
        // Windows paths (backslash separator) compare without case.
        boolean ignoreCase = File.separatorChar == '\\';
        if (!path.regionMatches(ignoreCase, 0, dir, 0, dir.length())) {
            return false;
        }
        if (path.length() == dir.length()) {
            return true;
        }
        // A separator must follow, so "/opt/iab" is not under "/opt/ia". Either separator counts.
        char c = path.charAt(dir.length());
        return c == '/' || c == '\\';
    }

    private static String trimSeparator(String path) {
        if (path == null) {
            return "";
        }
        // A lone "/" is kept.
        while (path.length() > 1 && (path.endsWith("/") || path.endsWith("\\"))) {
            path = path.substring(0, path.length() - 1);
        }
        return path;
    }

    /*
     * The stored form of a path as this platform shows it: the variable file separators
     * ($/$ and $\$) become the platform's separator.
     */
    public String restorePath(String path) {
        if (path == null) {
            return null;
        }
        // "$IA_HOME$$/$resource" becomes "$IA_HOME$\resource" on Windows.
        path = replaceAll(path, "$/$", File.separator);
        return replaceAll(path, "$\\$", File.separator);
    }

    /*
     * The real path: access paths and then variables are substituted.
     */
    public synchronized String getSubstitutedFilePath(String path) {
        if (path == null) {
            return null;
        }
        // Separators are restored before access path names are replaced.
        String result = this.restorePath(path);
        Enumeration names = this.accessPaths.keys();
        while (names.hasMoreElements()) {
            String name = (String) names.nextElement();
            if (result.indexOf(name) >= 0) {
                // The trimmed value goes in, and the separator already after the name follows it.
                result = replaceAll(result, name, trimSeparator((String) this.accessPaths.get(name)));
            }
        }
        // Access paths are replaced before VariableManager sees what is left.
        if (result.indexOf('$') >= 0) {
            result = VariableManager.getInstance().substitute(result, false);
        }
        return result;
    }

    /*
     * Merge mode: the project being processed is a merge module; its resources are used from
     * their raw (stored) paths.
     */
    public boolean isMergeModeActive() {
        Installer installer = LifeCycleManager.getInstaller().getInstaller();
        // With no installer, merge mode is off.
        return installer != null && installer.getIsMergeModule();
    }

    /**
     * A literal replace, so "$" and "\" need no regex escaping. String.replaceAll would read them
     * as a pattern.
     */
    private static String replaceAll(String s, String from, String to) {
        StringBuffer sb = new StringBuffer();
        int pos = 0;
        int index;
        while ((index = s.indexOf(from, pos)) >= 0) {
            sb.append(s.substring(pos, index)).append(to);
            // Matches do not overlap: the search resumes after each replacement.
            pos = index + from.length();
        }
        sb.append(s.substring(pos));
        return sb.toString();
    }
}
