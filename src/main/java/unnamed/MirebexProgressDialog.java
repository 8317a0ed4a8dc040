package unnamed;

import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.UIManager;

/**
 * The scroll pane of install panels; it is made with Swing scroll bar policies
 * (vertical 20-22, horizontal 30-32). The component added to it is the one it scrolls.
 */
public class MirebexProgressDialog extends JScrollPane {

    private int verticalPolicy;
    private int horizontalPolicy;

    public MirebexProgressDialog(int verticalPolicy, int horizontalPolicy) {
        super(verticalPolicy, horizontalPolicy);
        // The policies are kept so setScrollEnabled can bring back the ones the pane was made
        // with.
        this.verticalPolicy = verticalPolicy;
        this.horizontalPolicy = horizontalPolicy;
        // The viewport is transparent from the start, so the panel background shows behind the
        // scrolled component.
        this.getViewport().setOpaque(false);
    }

    public Component add(Component component) {
        // Adding replaces the viewport view instead of adding a child to the pane, so a second add
        // drops the first component.
        this.setViewportView(component);
        return component;
    }

    // no scroll bars when scrolling is off; the policies the pane was made with otherwise
    public void setScrollEnabled(boolean enabled) {
        this.setVerticalScrollBarPolicy(enabled ? this.verticalPolicy : VERTICAL_SCROLLBAR_NEVER);
        this.setHorizontalScrollBarPolicy(enabled ? this.horizontalPolicy : HORIZONTAL_SCROLLBAR_NEVER);
    }

    // an unfilled pane lets the background of its container show through
    public void setFilled(boolean filled) {
        this.setOpaque(filled);
        this.getViewport().setOpaque(filled);
    }

    public void setBorderVisible(boolean visible) {
        this.setBorder(visible ? UIManager.getBorder("ScrollPane.border") : null);
    }
}
