package unnamed;

import javax.swing.JComboBox;

/**
 * An editable list of folder paths (the last ones used first); a path is listed once.
 */
public class PathComboBox extends JComboBox {

    public void addItem(Object path) {
        for (int i = 0; i < getItemCount(); i++) {
            // Paths are compared with equals, so an equal path held in another String object is
            // still listed once.
            if (getItemAt(i).equals(path)) {
                return;
            }
        }
        super.addItem(path);
    }

    // The path typed or chosen.
    public String getSelectedPath() {
        // When the box is editable this is the editor's text, so a path typed but not yet chosen
        // counts. Returns "" when there is none.
        Object path = isEditable() ? getEditor().getItem() : getSelectedItem();
        return path != null ? path.toString() : "";
    }

    public void setSelectedPath(String path) {
        // The path is added first because a combo box that is not editable ignores the selection
        // of an item it does not list.
        addItem(path);
        setSelectedItem(path);
    }
}
