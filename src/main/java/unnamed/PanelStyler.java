package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;

/** Gives a panel of a task header and what it holds the header's look: black text in the panel's font, transparent. */
public class PanelStyler {

    public static void applyStyle(Container panel) {
        // Only the direct children are styled; components nested deeper keep their look.
        for (int i = 0; i < panel.getComponentCount(); i++) {
            Component child = panel.getComponent(i);
            child.setForeground(Color.black);
            child.setFont(panel.getFont());
        }
        // Only Swing components are made transparent; other containers keep their opacity.
        if (panel instanceof javax.swing.JComponent) {
            ((javax.swing.JComponent) panel).setOpaque(false);
        }
    }
}
