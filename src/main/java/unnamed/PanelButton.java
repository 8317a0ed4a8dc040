package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.Vector;

import javax.swing.JButton;

/**
 * A button of the designer's about and welcome panels. A button that switches between labels is
 * made with all of them, so that it keeps the width of the widest.
 */
public class PanelButton extends JButton {
    private Vector labels;

    public PanelButton(String label) {
        this(label, null);
    }

    public PanelButton(String label, Vector labels) {
        super(label);
        this.labels = labels;
    }

    // A flat button draws no border or background until it is pressed.
    public void setFlat(boolean flat) {
        setBorderPainted(!flat);
        setContentAreaFilled(!flat);
    }

    public void setButtonFont(Font font) {
        setFont(font);
    }

    public void setFocusIndicated(boolean indicated) {
        setFocusPainted(indicated);
    }

    /**
     * Sizes the button for the widest of its labels, so switching labels never resizes it.
     */
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        if (labels != null) {
            FontMetrics metrics = getFontMetrics(getFont());
            int current = metrics.stringWidth(getText());
            for (int i = 0; i < labels.size(); i++) {
                // Swaps the width of the current text for the label's. A 100 px button with 40 px
                // of text and a 60 px label gives 100 - 40 + 60 = 120. The width never drops below
                // the usual size.
                size.width = Math.max(size.width, size.width - current + metrics.stringWidth(String.valueOf(labels.elementAt(i))));
            }
        }
        return size;
    }
}
