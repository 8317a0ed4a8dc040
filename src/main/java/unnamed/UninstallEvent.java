package unnamed;

/*
 * An event of the uninstaller: a category started, its percentage done, a new display text,
 * the product uninstalled, an exception, or the uninstaller's exit (with its exit code).
 */
public class UninstallEvent extends InstallEvent {
    /**
     * Stay 0 and null unless the matching constructor sets them.
     */
    private int percentDone = 0;
    private String text = null;

    public UninstallEvent(Object source) {
        super(source);
    }

    public UninstallEvent(Object source, int percentDone) {
        super(source);
        this.percentDone = percentDone;
    }

    public UninstallEvent(Object source, String text) {
        super(source);
        this.text = text;
    }

    public int getPercentDone() {
        return this.percentDone;
    }

    /**
     * Returns the same value as getPercentDone.
     */
    public int getPercent() {
        return this.percentDone;
    }

    public String getText() {
        return this.text;
    }

    /**
     * A restart request is recorded as the inherited reboot request; there is no separate restart
     * flag.
     */
    public void setRestartRequired(boolean restartRequired) {
        this.setRebootRequested(restartRequired);
    }
}
