package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;

import javax.swing.JComponent;

/**
 * The install frame's glass pane: shown while the frame is disabled, it takes the mouse and the
 * keys so that nothing under it can be used.
 */
public class InstallGlassPane extends JComponent {

    public InstallGlassPane() {
        // Empty listeners suffice: a component with mouse listeners takes the mouse events, so
        // they never reach components below.
        this.addMouseListener(new MouseAdapter() {
        });
        this.addMouseMotionListener(new MouseAdapter() {
        });
        this.addKeyListener(new KeyAdapter() {
        });
        // Tab keys reach this pane instead of moving focus out from under it.
        this.setFocusTraversalKeysEnabled(false);
    }

    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
            this.requestFocusInWindow();
        }
    }
}
