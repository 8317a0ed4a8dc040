package unnamed;

import java.awt.Component;
import java.awt.Container;

/**
 * Gives the components of a container the container's font and colours, all the way down.
 */
public class MirebexComponentUtil {

    /**
     * Each child takes its parent's font and foreground before its own children do, so the top
     * container's values reach every level.
     */
    public static void applyDefaults(Container container) {
        Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++) {
            children[i].setFont(container.getFont());
            children[i].setForeground(container.getForeground());
            if (children[i] instanceof Container) {
                applyDefaults((Container) children[i]);
            }
        }
    }
}
