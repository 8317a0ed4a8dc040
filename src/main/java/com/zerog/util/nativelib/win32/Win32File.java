package com.zerog.util.nativelib.win32;

import com.zerog.util.ZGUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

/**
 * Windows drive facts. Drive types are the Win32 ones: 0 unknown, 1 no root directory,
 * 2 removable, 3 fixed, 4 remote, 5 CD-ROM, 6 RAM disk.
 */
public class Win32File {

    /**
     * Gives paths such as "C:\", or null when the roots cannot be listed.
     */
    public static String[] getAllVolumes() {
        File[] roots = File.listRoots();
        if (roots == null) {
            return null;
        }
        String[] volumes = new String[roots.length];
        for (int i = 0; i < roots.length; i++) {
            volumes[i] = roots[i].getPath();
        }
        return volumes;
    }

    /**
     * A UNC path ("\\server\share") counts as remote without being touched. A missing root gives
     * 1. Off Windows, or without a drive letter, the answer is 0.
     */
    public static int getDriveType(String root) {
        if (root == null) {
            return 0;
        }
        if (root.startsWith("\\\\")) {
            return 4;
        }
        if (!new File(root).exists()) {
            return 1;
        }
        if (!ZGUtil.WIN32 || root.length() < 2 || root.charAt(1) != ':') {
            return 0;
        }
        // "wmic logicaldisk get DeviceID,DriveType": lines of "C:  3"
        String drive = root.substring(0, 2).toUpperCase();
        String output = run(new String[]{"wmic", "logicaldisk", "get", "DeviceID,DriveType"});
        if (output != null) {
            StringTokenizer lines = new StringTokenizer(output, "\r\n");
            while (lines.hasMoreTokens()) {
                StringTokenizer fields = new StringTokenizer(lines.nextToken());
                if (fields.countTokens() == 2 && fields.nextToken().equalsIgnoreCase(drive)) {
                    try {
                        return Integer.parseInt(fields.nextToken());
                    } catch (NumberFormatException e) {
                        return 0;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Bytes this VM may write on the drive. A missing root throws instead of giving 0.
     */
    public static long freeSpace(String root) throws IOException {
        File file = new File(root);
        if (!file.exists()) {
            throw new IOException("No such drive: " + root);
        }
        return file.getUsableSpace();
    }

    /** The 8.3 form of the path, as the Windows command shell gives it. */
    public static String getShortPath(String path) throws IOException {
        if (!ZGUtil.WIN32) {
            throw new IOException("Short (8.3) paths exist only on Windows");
        }
        // %~sI expands the loop item to its 8.3 form. The quotes keep a path with spaces as one
        // item.
        String output = run(new String[]{"cmd", "/c", "for %I in (\"" + path + "\") do @echo %~sI"});
        if (output == null || output.trim().length() == 0) {
            throw new IOException("Cannot find the short path of " + path);
        }
        return output.trim();
    }

    private static String run(String[] command) {
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            process.getOutputStream().close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            StringBuffer output = new StringBuffer();
            String line;
            while ((line = reader.readLine()) != null) {
                output.append(line).append('\n');
            }
            reader.close();
            // Output is read to the end before waitFor, so a full pipe cannot stall the child.
            return process.waitFor() == 0 ? output.toString() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
