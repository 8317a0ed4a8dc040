package unnamed;

/*
 * An uninstall whose deletions are done after the uninstaller has run (post-processed
 * directories): the uninstall type it was run for.
 */
public class DeferredAction {

    /**
     * The uninstall type is set once and never changes.
     */
    private UninstallActionType target;

    public DeferredAction(UninstallActionType target) {
        this.target = target;
    }

    public UninstallActionType getTarget() {
        return this.target;
    }
}
