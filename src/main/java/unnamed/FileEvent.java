package unnamed;

/*
 * An event about a file an action installs, for its FileProgressListeners.
 */
public class FileEvent extends InstallEvent {
    /**
     * The source is handed unchanged to InstallEvent.
     */
    public FileEvent(Object source) {
        super(source);
    }
}
