/*
 * Shows one label per step text, starting at a given index, and styles each label by its position
 * relative to the current step. Labels before the current step use the "previous" colour, font and
 * icon (array index 0), the current one index 1, and later ones index 2. updateLabels rebuilds the
 * labels and clears the current step. setLabel moves the current step only when given the same
 * labels object. Disabling paints every label in the disabled colour, and every change repaints
 * through paintLabels.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The install frame's list of install steps: the steps done are drawn in the "previous" colour,
 * font and icon, the current one in the "current" ones, those to come in the "future" ones.
 */
public class StepLabelsPanel extends JPanel {

    private final Color[] colors;
    private final Font[] fonts;
    private final Image[] icons;
    private final Color disabledColor;
    private final boolean wrap;
    private Image backgroundImage;
    private Object labelsKey;
    private int startIndex = 0;
    private int current = -1;
    private boolean labelsEnabled = true;

    public StepLabelsPanel(Color currentColor, Color previousColor, Color futureColor, Color disabledColor, boolean bevel,
            Image currentIcon, Image previousIcon, Image futureIcon, boolean wrap, Font currentFont, Font previousFont, Font futureFont) {
        // The arrays are ordered previous, current, future rather than in argument order, so
        // paintLabels can index them directly by kind 0, 1 or 2.
        this.colors = new Color[] { previousColor, currentColor, futureColor };
        this.icons = new Image[] { previousIcon, currentIcon, futureIcon };
        this.fonts = new Font[] { previousFont, currentFont, futureFont };
        this.disabledColor = disabledColor;
        this.wrap = wrap;
        this.setOpaque(false);
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        this.setBorder(bevel ? BorderFactory.createLoweredBevelBorder() : BorderFactory.createEmptyBorder(2, 2, 2, 2));
    }

    public void setBackgroundImage(Image image) {
        this.backgroundImage = image;
        this.repaint();
    }

    // the step texts of labels (an installer or a merge module), the first shown being startIndex
    public void updateLabels(Object labels, Vector texts, int startIndex) {
        this.labelsKey = labels;
        this.startIndex = startIndex;
        this.removeAll();
        // Steps before startIndex get no label, so label i shows step startIndex + i; a null texts
        // vector leaves the panel empty.
        for (int i = startIndex; texts != null && i < texts.size(); i++) {
            String text = String.valueOf(texts.elementAt(i));
            JLabel label = new JLabel(this.wrap ? "<html>" + text + "</html>" : text);
            label.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
            this.add(label);
        }
        // A new set of labels starts with no current step, so every label is drawn as a future
        // one.
        this.current = -1;
        this.paintLabels();
    }

    // makes the step at position of labels the current one
    public void setLabel(Object labels, int position) {
        // Compared by identity, so positions for any other labels object are ignored. For example,
        // with startIndex 2, position 5 makes the label at index 3 current.
        if (labels == this.labelsKey) {
            this.current = position - this.startIndex;
            this.paintLabels();
        }
    }

    public void resetLabels() {
        this.current = -1;
        this.paintLabels();
    }

    public void setLabelsEnabled(boolean enabled) {
        this.labelsEnabled = enabled;
        this.paintLabels();
    }

    private void paintLabels() {
        for (int i = 0; i < this.getComponentCount(); i++) {
            JLabel label = (JLabel) this.getComponent(i);
            // With current at -1 every label is future; a current past the last label makes every
            // label previous.
            int kind = i < this.current ? 0 : (i == this.current ? 1 : 2);
            label.setForeground(this.labelsEnabled ? this.colors[kind] : this.disabledColor);
            // With no font for this kind, the label keeps whatever font it last had.
            if (this.fonts[kind] != null) {
                label.setFont(this.fonts[kind]);
            }
            label.setIcon(this.icons[kind] == null ? null : new ImageIcon(this.icons[kind]));
        }
        this.revalidate();
        this.repaint();
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (this.backgroundImage != null) {
            // Drawn after the panel's own background but before its child labels, stretched to the
            // panel's full size.
            g.drawImage(this.backgroundImage, 0, 0, this.getWidth(), this.getHeight(), this);
        }
    }
}
