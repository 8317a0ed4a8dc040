package unnamed;

import com.zerog.util.ZGUtil;

import java.io.File;
import java.io.IOException;

/**
 * The installer's file: a ZGFile with the helpers that resolve paths, find
 * unused names and give a file the attributes its platform expects.
 */
public class PlatformFile extends ZGFile {

    public PlatformFile(String path) {
        super(path);
    }

    public PlatformFile(File file) {
        super(file);
    }

    public PlatformFile(String parent, String name) {
        super(parent, name);
    }

    public PlatformFile(File parent, String name) {
        super(parent, name);
    }

    /** Gives a file just written or copied the attributes of its platform (on Mac OS, its type and creator). */
    public static void applyPlatformAttributes(File file) {
        // A null file, or any platform other than Mac OS, is left as it is.
        if (file != null && (ZGUtil.MACOS || ZGUtil.MACOSX)) {
            setMacFileType(file);
        }
    }

    /** The absolute path of the file with '.', '..' and links resolved; the file need not exist. */
    public static String resolvePath(File file) {
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            return file.getAbsolutePath();
        }
    }

    public static PlatformFile resolve(File file) {
        return new PlatformFile(resolvePath(file));
    }

    /** Resolves path against the directory base (the working directory when base is empty). */
    public static PlatformFile resolvePath(String path, String base) {
        File file = new File(path);
        if (!file.isAbsolute()) {
            // A null or empty base means the working directory; an absolute path ignores base.
            if (base == null || base.length() == 0) {
                base = System.getProperty("user.dir");
            }
            file = new File(base, path);
        }
        return resolve(file);
    }

    /** A file of dir named name + suffix, or name.N + suffix for the first N not taken. Nothing is created. */
    public static PlatformFile createUniqueFile(File dir, String name, String suffix) {
        // A null suffix means none.
        if (suffix == null) {
            suffix = "";
        }
        PlatformFile file = new PlatformFile(dir, name + suffix);
        int count = 0;
        // Counts up from 1: "setup" with ".log" gives setup.log, then setup.1.log, then
        // setup.2.log.
        while (file.exists()) {
            file = new PlatformFile(dir, name + "." + (++count) + suffix);
        }
        return file;
    }

    /** Copies the contents of source into target; throws when the copy is not whole. */
    public static void copy(ZGFile source, ZGFile target) throws IOException {
        // copyFile reports failure by returning false, which is turned into an IOException naming
        // both paths.
        if (!copyFile(source, target)) {
            throw new IOException("Could not copy " + source.getAbsolutePath() + " to " + target.getAbsolutePath());
        }
    }

    /** The byte offset of the first line from offset on that matches line, or -1. */
    public long findOffset(String line, long offset) throws IOException {
        return indexOfLine(line, offset);
    }
}
