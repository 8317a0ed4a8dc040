/*
 * Prints build errors, warnings and messages to standard error through one shared instance, and
 * counts the ones that are errors. The many public methods are aliases that funnel into add, and
 * describe builds the text from a piece, a resource path and name, and a message.
 */
package unnamed;

public class BuildErrorReporter {
    private static BuildErrorReporter instance = new BuildErrorReporter();
    private int errorCount = 0;

    public static BuildErrorReporter getInstance() {
        return instance;
    }

    /**
     * Static shortcut for a non-fatal build error on the shared instance.
     */
    public static void reportError(String message) {
        getInstance().reportError(message, false);
    }

    private synchronized void add(String kind, String message, boolean isFatal) {
        // Only warnings and messages are left out of the count; build, resource and image errors
        // all raise it, whether fatal or not.
        if (!kind.equals("Build warning") && !kind.equals("Build message")) {
            this.errorCount++;
        }
        // isFatal only changes the printed prefix, as in "Build error (fatal): text".
        System.err.println(kind + (isFatal ? " (fatal): " : ": ") + message);
    }

    /**
     * describe("Action", "a.txt", "dir", "missing") gives "Action [dir/a.txt]: missing" where the
     * separator is "/"; with only a name it gives "Action [a.txt]: missing", and with neither a
     * name nor a path there are no brackets.
     */
    private static String describe(String piece, String resourceName, String resourcePath, String message) {
        StringBuffer sb = new StringBuffer();
        sb.append(piece);
        if (resourceName != null || resourcePath != null) {
            sb.append(" [");
            if (resourcePath != null) {
                sb.append(resourcePath);
                if (resourceName != null) {
                    sb.append(java.io.File.separator);
                }
            }
            if (resourceName != null) {
                sb.append(resourceName);
            }
            sb.append("]");
        }
        if (message != null) {
            sb.append(": ").append(message);
        }
        return sb.toString();
    }

    // The errors reported since the last reset (a build resets it when it starts).
    public synchronized int getErrorCount() {
        return this.errorCount;
    }

    /**
     * Lets a new build count only its own errors; anything already printed stays printed.
     */
    public synchronized void resetErrorCount() {
        this.errorCount = 0;
    }

    public void reportError(String piece, String resourceName, String resourcePath, String message) {
        add("Build error", describe(piece, resourceName, resourcePath, message), false);
    }

    public void addError(String piece, String resourceName, String resourcePath, String message) {
        reportError(piece, resourceName, resourcePath, message);
    }

    public void error(String piece, String resourceName, String resourcePath, String message) {
        reportError(piece, resourceName, resourcePath, message);
    }

    public void reportFailure(String piece, String resourceName, String resourcePath, String message) {
        reportError(piece, resourceName, resourcePath, message);
    }

    public void reportIssue(String piece, String resourceName, String resourcePath, String message) {
        reportError(piece, resourceName, resourcePath, message);
    }

    /**
     * Counted like a build error, but printed with the prefix "Resource error".
     */
    public void reportResourceError(String piece, String resourceName, String resourcePath, String message) {
        add("Resource error", describe(piece, resourceName, resourcePath, message), false);
    }

    public void addResourceError(String piece, String resourceName, String resourcePath, String message) {
        reportResourceError(piece, resourceName, resourcePath, message);
    }

    public void reportImageError(String piece, String imageName, String imagePath, String message) {
        add("Image error", describe(piece, imageName, imagePath, message), false);
    }

    public void reportError(String message, boolean isFatal) {
        add("Build error", message, isFatal);
    }

    public void addBuildError(String message, boolean isFatal) {
        reportError(message, isFatal);
    }

    public void addMessage(String message, boolean isFatal) {
        add("Build message", message, isFatal);
    }

    /**
     * Printed with the prefix "Build warning" and so not counted, even when isFatal is true.
     */
    public void addWarning(String message, boolean isFatal) {
        add("Build warning", message, isFatal);
    }

    public void warning(String message, boolean isFatal) {
        addWarning(message, isFatal);
    }
}
