/*
 * Declares a single callback that is passed a StatusEvent describing a status change.
 */
package unnamed;

public interface StatusListener {
    public void statusChanged(StatusEvent event);
}
