/*
 * A dialog that, each time it is shown, centres itself over a chosen component or else over its
 * owner.
 */
package unnamed;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.JDialog;

public class EditorDialog extends JDialog
{
    private Component relativeComponent;

    public EditorDialog(Frame owner, boolean modal)
    {
        super(owner, modal);
    }

    public void setRelativeComponent(Component component)
    {
        this.relativeComponent = component;
    }

    public void setVisible(boolean visible)
    {
        // Positioned before super.setVisible so the dialog appears already in place.
        if (visible)
            this.setLocationRelativeTo(this.relativeComponent != null ? this.relativeComponent : this.getOwner());
        super.setVisible(visible);
    }
}
