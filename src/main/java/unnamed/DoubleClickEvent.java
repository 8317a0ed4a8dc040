package unnamed;

import java.util.EventObject;

/** An item of a list was double-clicked; the source is the list. */
public class DoubleClickEvent extends EventObject {

    /**
     * The source is the list that was double-clicked, and it must not be null.
     */
    public DoubleClickEvent(Object source) {
        super(source);
    }
}
