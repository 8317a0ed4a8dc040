package unnamed;

import java.awt.Color;
import java.awt.Font;

/**
 * How a TreeView shows one node: its check icon and name. A node that is not selectable cannot be
 * checked or unchecked by the user.
 */
public interface NodeView {

    void setFont(Font font);

    void setForeground(Color color);

    void setTextColor(Color color);

    void setAccessibleText(String text);

    void setEnabled(boolean enabled);

    /**
     * When false, the user cannot change the node's check state.
     */
    boolean isSelectable();

    void setSelectable(boolean selectable);

    /**
     * The check icon drawn before the node's name.
     */
    void setIcon(CheckboxState icon);

    // shows the node's current name and check state again
    void refreshState();
}
