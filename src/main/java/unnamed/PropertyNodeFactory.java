package unnamed;

import javax.swing.JPanel;

/**
 * Makes the rows of the designer's property sheets: a group (a heading over the rows under it, with
 * an editor of its own or none) and a row (a label and the panel that edits the property).
 */
public class PropertyNodeFactory {
    /**
     * The factory holds no state; each call makes a new node.
     */
    private static final PropertyNodeFactory instance = new PropertyNodeFactory();

    public static PropertyNodeFactory getInstance() {
        return instance;
    }

    public HeaderPropertyNode createGroup(String key, String label, JPanel panel) {
        return new HeaderPropertyNode(key, label, panel);
    }

    public PanelPropertyNode createRow(String key, String label, JPanel panel) {
        return new PanelPropertyNode(key, label, panel);
    }
}
