package unnamed;

import java.util.EventObject;

/*
 * A change of a target piece; the source is the piece. Event type 1: the piece was removed.
 */
public class TargetEvent extends EventObject {
    private int eventType;

    public TargetEvent(Object source, int eventType) {
        super(source);
        this.eventType = eventType;
    }

    public int getEventType() {
        return this.eventType;
    }

    /**
     * Gives the same value as getEventType.
     */
    public int getType() {
        return this.eventType;
    }
}
