package unnamed;

import javax.swing.JTextPane;

/**
 * The text pane of install panels that show HTML text. A transparent pane lets the panel's
 * background show through.
 */
public class HtmlTextPane extends JTextPane {

    public HtmlTextPane(boolean transparent) {
        super();
        // A transparent pane paints no background of its own.
        this.setOpaque(!transparent);
    }
}
