package unnamed;

/*
 * The exit code of the last signing of the Windows launchers (0 = signed, -1 = no certificate,
 * 801-814 = the signing tool's errors).
 */
public class CodeSignResult {
    /**
     * This is one static value, so each signing overwrites the result of the one before.
     */
    public static int lastResult = 0;
}
