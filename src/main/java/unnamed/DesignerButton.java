package unnamed;

import javax.swing.Icon;
import javax.swing.JButton;

/** A Button of the designer's dialogs and property sheets. */
public class DesignerButton extends JButton {
    private boolean defaultButton;

    public DesignerButton() {
        super();
    }

    public DesignerButton(String text) {
        super(text);
    }

    public DesignerButton(Icon icon) {
        super(icon);
    }

    // The default button of its window is pressed by Enter.
    public void setDefaultButton(boolean defaultButton) {
        this.defaultButton = defaultButton;
        // Before the button is in a window it has no root pane. addNotify applies the flag later.
        if (defaultButton && getRootPane() != null) {
            getRootPane().setDefaultButton(this);
        }
    }

    public void addNotify() {
        super.addNotify();
        // This runs when the button joins a window, so a flag set earlier still takes effect.
        if (defaultButton && getRootPane() != null) {
            getRootPane().setDefaultButton(this);
        }
    }
}
