package unnamed;

import java.util.EventListener;

/*
 * Told when a piece it refers to (its target) changes or is removed from the project.
 */
public interface TargetListener extends EventListener {
    /**
     * The event's source is the target piece. Type 1 means it was removed from the project.
     */
    void targetChanged(TargetEvent event);
}
