/*
 * Static path and file helpers that share no state. They check whether a path is absolute or
 * valid, with extra rules when ZGUtil.WIN32 is set; rewrite separators; and normalize a path by
 * resolving '.' and '..'. They also read a text file as lines or as one string, compute the MD5
 * digest of a file and delete a directory tree.
 */
package com.zerog.common.java.io;

import com.zerog.util.ZGUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.StringTokenizer;
import java.util.Vector;

public class FileUtil {

    /**
     * These characters are rejected anywhere in a Windows path; the colon is checked separately
     * because a drive letter needs one.
     */
    private static final String WINDOWS_INVALID_CHARS = "<>\"|?*";

    public static boolean isAbsolute(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        if (ZGUtil.WIN32) {
            // On Windows, "\\server\x", "//x", "C:\x" and "C:/x" count as absolute, while "C:x",
            // "C:", "\x" and "/x" do not.
            return path.startsWith("\\\\") || path.startsWith("//")
                || (path.length() > 2 && path.charAt(1) == ':' && Character.isLetter(path.charAt(0))
                    && (path.charAt(2) == '\\' || path.charAt(2) == '/'));
        }
        // Elsewhere java.io.File decides, which on Unix means a leading '/'.
        return new File(path).isAbsolute();
    }

    public static boolean isValidPath(String path) {
        return !isInvalidPath(path);
    }

    /** True for an empty path or one with characters the file system does not take. */
    public static boolean isInvalidPath(String path) {
        // A blank path is invalid: null, "" and "   " all return true.
        if (path == null || path.trim().length() == 0) {
            return true;
        }
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            // A NUL character is rejected on every platform.
            if (c == 0) {
                return true;
            }
            if (ZGUtil.WIN32) {
                if (c < 32 || WINDOWS_INVALID_CHARS.indexOf(c) != -1) {
                    return true;
                }
                // A colon is allowed only as the second character, after a drive letter: "C:\a"
                // passes and "C:\a:b" does not.
                if (c == ':' && i != 1) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String convertToOsAppropriateSeparators(String path) {
        if (path == null) {
            return null;
        }
        // On a '/' platform, backslashes become '/'; otherwise each '/' becomes the platform
        // separator, and separators that are already correct are left alone.
        if (File.separatorChar == '/') {
            return path.replace('\\', '/');
        }
        return path.replace('/', File.separatorChar);
    }

    public static String normalizeFileName(String path) {
        return normalizeFileName(path, File.separatorChar);
    }

    /**
     * Returns the path with '.' and '..' resolved, no doubled or trailing
     * separators and separator as the only separator; null when the path
     * cannot be normalized on this platform (a UNC path off Windows, or a '..'
     * above the root).
     */
    public static String normalizeFileName(String path, char separator) {
        if (path == null) {
            return null;
        }
        String prefix = "";
        String rest = path;
        // A UNC-style start keeps two separators as its prefix and is normalized only on Windows.
        if (path.startsWith("\\\\") || path.startsWith("//")) {
            if (!ZGUtil.WIN32) {
                return null;
            }
            prefix = "" + separator + separator;
            rest = path.substring(2);
        } else if (path.length() > 1 && path.charAt(1) == ':' && Character.isLetter(path.charAt(0))) {
            prefix = path.substring(0, 2);
            rest = path.substring(2);
            // A drive followed by a separator gets a rooted prefix such as "C:\"; "C:foo" keeps a
            // bare "C:" prefix.
            if (rest.startsWith("/") || rest.startsWith("\\")) {
                prefix += separator;
            }
        } else if (path.startsWith("/") || path.startsWith("\\")) {
            prefix = "" + separator;
        }
        Vector parts = new Vector();
        // StringTokenizer skips empty tokens, so doubled separators collapse: "a//b" yields the
        // parts a and b.
        StringTokenizer tokens = new StringTokenizer(rest, "/\\");
        while (tokens.hasMoreTokens()) {
            String part = tokens.nextToken();
            if (part.equals(".")) {
                continue;
            }
            if (part.equals("..")) {
                // '..' removes the previous part unless that part is itself '..'; with no prefix,
                // a leading '..' is kept ("../x" stays "../x"), but with any prefix it would climb
                // above the root, so "/a/../../b" gives null.
                if (parts.size() > 0 && !"..".equals(parts.lastElement())) {
                    parts.removeElementAt(parts.size() - 1);
                } else if (prefix.length() == 0) {
                    parts.addElement(part);
                } else {
                    return null;
                }
                continue;
            }
            parts.addElement(part);
        }
        StringBuffer result = new StringBuffer(prefix);
        for (int i = 0; i < parts.size(); i++) {
            if (i > 0) {
                result.append(separator);
            }
            result.append((String) parts.elementAt(i));
        }
        // When every part cancels out, as in "a/..", the result is "."; a bare root such as "/"
        // keeps its prefix and is returned as it is.
        if (result.length() == 0) {
            return ".";
        }
        return result.toString();
    }

    public static String readFileToString(String path) throws IOException {
        String[] lines = readFileContentsToStringArray(new File(path));
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            // Every line, the last one included, ends with the platform line separator, whatever
            // line endings the file had.
            buffer.append(lines[i]).append(System.getProperty("line.separator"));
        }
        return buffer.toString();
    }

    public static String[] readFileContentsToStringArray(File file) throws IOException {
        Vector lines = new Vector();
        // FileReader decodes with the platform default charset, and readLine strips \n, \r and
        // \r\n endings.
        BufferedReader reader = new BufferedReader(new FileReader(file));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.addElement(line);
            }
        } finally {
            reader.close();
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /** The MD5 digest of the file's contents, as 32 lower-case hex digits. */
    // No digest (null) for what is not a plain file: a directory, or an entry served from the class path.
    public static String getMD5OfFile(File file) throws IOException {
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IOException("MD5 is not available: " + e.getMessage());
        }
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[65536];
            int count;
            while ((count = in.read(buffer)) != -1) {
                digest.update(buffer, 0, count);
            }
        } finally {
            in.close();
        }
        byte[] bytes = digest.digest();
        StringBuffer hex = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xff turns a negative byte positive (-1 gives "ff"), and a single digit
            // gets a leading zero (10 gives "0a"), so each byte yields exactly two digits.
            String s = Integer.toHexString(bytes[i] & 0xff);
            if (s.length() == 1) {
                hex.append('0');
            }
            hex.append(s);
        }
        return hex.toString();
    }

    /** Deletes the file, or the directory and all it holds; true when it is gone. */
    public static boolean deleteRecursively(File file) {
        if (file == null) {
            return false;
        }
        // A symbolic link to a directory is deleted as a link, and the contents of its target are
        // not walked.
        if (file.isDirectory() && !java.nio.file.Files.isSymbolicLink(file.toPath())) {
            File[] children = file.listFiles();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    // The results for children are ignored; a child left behind makes the
                    // directory's own delete fail below.
                    deleteRecursively(children[i]);
                }
            }
        }
        // A path that does not exist, or is already gone by now, also counts as success.
        return file.delete() || !file.exists();
    }
}
