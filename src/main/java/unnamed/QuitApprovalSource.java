package unnamed;

/**
 * A window that asks its QuitApprovalListeners before quitting.
 */
public interface QuitApprovalSource {

    /**
     * Listeners added here are asked before this window quits.
     */
    void addZGQuitApprovalListener(QuitApprovalListener listener);

    void removeZGQuitApprovalListener(QuitApprovalListener listener);
}
