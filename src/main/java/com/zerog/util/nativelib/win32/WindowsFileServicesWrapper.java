package com.zerog.util.nativelib.win32;

import com.zerog.util.ZGUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The lock checks open the file from plain Java. The WOW64 calls always throw.
 */
public class WindowsFileServicesWrapper {

    /**
     * True when the file exists and is writable, but Windows refuses to open
     * it for writing: another process holds it. Off Windows a file is never
     * locked this way.
     */
    public static boolean isFileInUse(String path) {
        if (!ZGUtil.WIN32 || path == null) {
            return false;
        }
        File file = new File(path);
        // A read-only file would fail a write open anyway, so it is not reported as in use.
        if (!file.isFile() || !file.canWrite()) {
            return false;
        }
        return !canOpen(file, true);
    }

    /**
     * True when the file exists and cannot be opened at all (for reading, or
     * for writing when it is writable). Off Windows this is always false.
     */
    public static boolean isLockedForOpen(String path) {
        if (!ZGUtil.WIN32 || path == null) {
            return false;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return false;
        }
        // A file that cannot even be read counts as locked, whatever its permissions.
        if (!canOpen(file, false)) {
            return true;
        }
        return file.canWrite() && !canOpen(file, true);
    }

    /**
     * Turns off the WOW64 file-system redirection of this thread and returns
     * the state to give back to revertWow64FsRedirection. That needs the
     * native Windows file services, which plain Java has not.
     */
    public static int disableWow64FsRedirection() throws Win32Exception {
        // Always throws, on Windows too. The message tells which case applies.
        throw new Win32Exception(ZGUtil.WIN32
            ? "WOW64 file system redirection needs the native file services, which are not available"
            : "WOW64 file system redirection exists only on Windows");
    }

    public static void revertWow64FsRedirection(int previousState) throws Win32Exception {
        // -1 means there is nothing to give back, and only -1 returns quietly. Any other state
        // throws.
        if (previousState == -1) {
            return;
        }
        throw new Win32Exception(ZGUtil.WIN32
            ? "WOW64 file system redirection needs the native file services, which are not available"
            : "WOW64 file system redirection exists only on Windows");
    }

    private static boolean canOpen(File file, boolean forWriting) {
        try {
            if (forWriting) {
                // "rw" would create a missing file, so callers check isFile first.
                RandomAccessFile raf = new RandomAccessFile(file, "rw");
                raf.close();
            } else {
                FileInputStream in = new FileInputStream(file);
                in.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
