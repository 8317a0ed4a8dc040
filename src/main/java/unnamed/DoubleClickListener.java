package unnamed;

import java.util.EventListener;

/** Told when an item of a list is double-clicked. */
public interface DoubleClickListener extends EventListener {

    /**
     * Called after an item is double-clicked; event.getSource() is the list.
     */
    void mouseDoubleClicked(DoubleClickEvent event);
}
