package unnamed;

import java.awt.CardLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * The install panels stacked under their names; one shows at a time.
 */
public class PanelDeck extends JPanel {

    private CardLayout cards = new CardLayout();

    public PanelDeck() {
        this.setLayout(this.cards);
        this.setOpaque(false);
    }

    // a name added again replaces its panel
    public Component add(String name, Component panel) {
        // A null panel is ignored, and null is returned.
        if (panel == null) {
            return null;
        }
        // A panel already in the deck is taken out first, so it is held under the new name only.
        if (panel.getParent() == this) {
            this.remove(panel);
        }
        return super.add(name, panel);
    }

    public void showPanel(String name) {
        // An unknown name leaves the current panel showing.
        this.cards.show(this, name);
        this.validate();
        this.repaint();
    }
}
