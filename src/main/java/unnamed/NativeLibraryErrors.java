/*
 * Holds the error codes, and the unchecked exception that carries one of them, for a native
 * library that cannot be loaded.
 */
package unnamed;

/*
 * Failures of loading the uninstaller's native library.
 */
public class NativeLibraryErrors {

    public static final int NOT_FOUND = 1;

    public static final int PLATFORM_NOT_SUPPORTED = 2;

    public static class LoadError extends RuntimeException {

        public final int code;

        public LoadError(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
