/*
 * Keeps one shared loader that loads the native library at most once, and only on Windows. A
 * failed load throws a LoadError and leaves loaded false, so a later call tries again.
 */
package unnamed;

import com.zerog.util.ZGUtil;

/*
 * Loads the Windows support library of the uninstaller (iawin32 / iawin64).
 */
public class NativeLibraryLoader {

    private static NativeLibraryLoader instance;

    private boolean loaded;

    public static synchronized NativeLibraryLoader getInstance() {
        if (instance == null) {
            instance = new NativeLibraryLoader();
        }
        return instance;
    }

    public synchronized void load() {
        if (this.loaded || !ZGUtil.WIN32) {
            return;
        }
        // Any os.arch containing "64", such as amd64, picks iawin64, and a failure then reports
        // PLATFORM_NOT_SUPPORTED; otherwise iawin32 is loaded and a failure reports NOT_FOUND.
        boolean is64 = System.getProperty("os.arch", "").indexOf("64") != -1;
        String name = is64 ? "iawin64" : "iawin32";
        try {
            System.loadLibrary(name);
            this.loaded = true;
        } catch (UnsatisfiedLinkError e) {
            throw new NativeLibraryErrors.LoadError(is64 ? NativeLibraryErrors.PLATFORM_NOT_SUPPORTED
                    : NativeLibraryErrors.NOT_FOUND, name + ": " + e.getMessage());
        }
    }
}
