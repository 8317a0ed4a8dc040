/*
 * Writes log lines to standard error, each gated by one of four levels. The level is read again
 * from system properties on every call, so property changes apply at once. The many aliases differ
 * only in name and prefix. Without lax.debug.all or lax.debug.level, only errors pass.
 */
package unnamed;

import java.io.PrintStream;

public class DebugLog {
    public static final int ERROR = 1;
    public static final int INFO = 2;
    public static final int DEBUG = 3;
    public static final int TRACE = 4;

    /**
     * All settings live in system properties, so this shared instance has no state of its own.
     */
    private static final DebugLog instance = new DebugLog();

    public static DebugLog getInstance() {
        return instance;
    }

    /**
     * Flushes both standard streams, though the log lines themselves go only to System.err.
     */
    public void commit() {
        System.out.flush();
        System.err.flush();
    }

    /**
     * lax.debug.all must equal true, per Boolean.getBoolean; any value of lax.debug.level, even an
     * empty one, enables logging.
     */
    public static boolean isEnabled() {
        return Boolean.getBoolean("lax.debug.all") || System.getProperty("lax.debug.level") != null;
    }

    /*
     * Errors are always written; the rest only with lax.debug.all (or a lax.debug.level):
     * 2 info and warnings, 3 debug (the default), 4 trace and details.
     */
    public static int getLevel() {
        if (!isEnabled()) {
            return ERROR;
        }
        // A missing or non-numeric lax.debug.level gives 3, so lax.debug.all=true alone prints
        // debug but not trace. A set level of 0 or less silences even errors.
        return Integer.getInteger("lax.debug.level", DEBUG).intValue();
    }

    public static boolean isError() {
        return getLevel() >= ERROR;
    }

    public static boolean isInfo() {
        return getLevel() >= INFO;
    }

    public static boolean isDebug() {
        return getLevel() >= DEBUG;
    }

    public static boolean isTrace() {
        return getLevel() >= TRACE;
    }

    public static boolean isDebugEnabled() {
        return isDebug();
    }

    public static boolean isDebugOn() {
        return isDebug();
    }

    public static boolean isTraceEnabled() {
        return isTrace();
    }

    public static boolean isLoggingEnabled() {
        return isInfo();
    }

    public static boolean isVerbose() {
        return isTrace();
    }

    public static boolean isVerboseEnabled() {
        return isTrace();
    }

    public static boolean isStackTraceEnabled() {
        return isDebug();
    }

    public static boolean isWaitEnabled() {
        // lax.debug.wait counts only while logging is enabled.
        return isEnabled() && Boolean.getBoolean("lax.debug.wait");
    }

    private static void write(int level, String prefix, Object msg) {
        if (getLevel() >= level) {
            PrintStream out = System.err;
            out.println(prefix + msg);
        }
    }

    public static void log(Object msg) {
        write(INFO, "", msg);
    }

    public static void info(Object msg) {
        write(INFO, "", msg);
    }

    public static void logInfo(Object msg) {
        write(INFO, "", msg);
    }

    public static void warning(Object msg) {
        // Warnings share level 2 with info and differ from it only by the prefix.
        write(INFO, "Warning: ", msg);
    }

    public static void warn(Object msg) {
        warning(msg);
    }

    public static void logWarning(Object msg) {
        warning(msg);
    }

    public static void error(Object msg) {
        write(ERROR, "Error: ", msg);
    }

    public static void error(Object msg, Throwable t) {
        error(msg);
        // The message prints at level 1, but the stack trace only from level 3, which is the
        // default once logging is enabled.
        if (t != null && isStackTraceEnabled()) {
            t.printStackTrace();
        }
    }

    public static void logError(Object msg) {
        error(msg);
    }

    public static void logException(Object msg, Throwable t) {
        // The message and the exception's toString are joined by a colon; a null t prints as null
        // and skips the trace.
        error(msg + ": " + t, t);
    }

    public static void debug(Object msg) {
        write(DEBUG, "", msg);
    }

    public static void logDebug(Object msg) {
        debug(msg);
    }

    public static void debugNote(Object msg) {
        debug(msg);
    }

    public static void detail(Object msg) {
        // detail, trace and logVerbose produce the same level 4 output with no prefix.
        write(TRACE, "", msg);
    }

    public static void trace(Object msg) {
        write(TRACE, "", msg);
    }

    public static void logVerbose(Object msg) {
        write(TRACE, "", msg);
    }
}
