package unnamed;

/**
 * Asked before the application quits; returning false vetoes the quit.
 */
public interface QuitApprovalListener {

    /**
     * Returning true lets the quit go on.
     */
    boolean quitApprovalRequested();
}
