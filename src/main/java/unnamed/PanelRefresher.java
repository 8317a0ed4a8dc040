package unnamed;

import java.awt.Container;

/**
 * Lays a panel out again and repaints it after its contents changed.
 */
public class PanelRefresher {

    public static void refresh(Container panel) {
        // invalidate comes first so that validate lays the panel out again even when it was valid
        // before.
        panel.invalidate();
        panel.validate();
        panel.repaint();
    }
}
