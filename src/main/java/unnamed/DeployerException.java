package unnamed;

/** A deployment of an archive to an application server failed; the message says why. */
public class DeployerException extends Exception {
    /**
     * The message is all this exception carries; no cause is kept.
     */
    public DeployerException(String message) {
        super(message);
    }
}
