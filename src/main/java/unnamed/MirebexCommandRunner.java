package unnamed;

/** What the runners of native commands (rpm, dpkg, yum...) report besides the commands' own errors. */
public class MirebexCommandRunner {

    /** The command cannot run on this platform (not Linux, or not the distribution it belongs to). */
    public static class UnsupportedPlatformException extends RuntimeException {

        /**
         * Unchecked, so it passes through callers that neither declare nor catch it.
         */
        public UnsupportedPlatformException(String message) {
            super(message);
        }
    }
}
