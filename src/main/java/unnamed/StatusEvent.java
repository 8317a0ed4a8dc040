package unnamed;

import java.util.EventObject;

/**
 * A change of status, handed to each StatusListener of its source.
 */
public class StatusEvent extends EventObject {

    /**
     * A null source throws IllegalArgumentException, as EventObject requires.
     */
    public StatusEvent(Object source) {
        super(source);
    }
}
