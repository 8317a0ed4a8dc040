package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Lays out the choices of an input group (check boxes...) side by side (SwingConstants.HORIZONTAL)
 * or one under the other (VERTICAL), each with the container of its sub groups under it. With
 * hideSubContainers 1, a sub container shows only while its choice is selected.
 */
public class ChoiceContainer extends JPanel {

    private int orientation;
    private int hideSubContainers;
    private int row = 0;
    private int column = 0;

    public ChoiceContainer(int orientation, int hideSubContainers) {
        super(new GridBagLayout());
        this.orientation = orientation;
        this.hideSubContainers = hideSubContainers;
    }

    /**
     * Puts the control in the current cell and its sub container in the row below it, indented 20
     * pixels on the side the text starts from.
     */
    public void addControl(final ItemControl control, boolean leftToRight, final Container subContainer) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = this.column;
        c.gridy = this.row;
        c.anchor = leftToRight ? GridBagConstraints.NORTHWEST : GridBagConstraints.NORTHEAST;
        c.weightx = 1.0;
        // Only side-by-side choices get a 10 pixel gap on their right, which keeps them apart.
        c.insets = new Insets(0, 0, 0, this.orientation == SwingConstants.HORIZONTAL ? 10 : 0);
        add((Component) control, c);
        if (subContainer != null) {
            GridBagConstraints s = new GridBagConstraints();
            s.gridx = this.column;
            // The sub container always takes row + 1, which is why endRow moves down two rows.
            s.gridy = this.row + 1;
            s.anchor = c.anchor;
            s.fill = GridBagConstraints.HORIZONTAL;
            s.weightx = 1.0;
            s.insets = leftToRight ? new Insets(0, 20, 0, 0) : new Insets(0, 0, 0, 20);
            add(subContainer, s);
            // Only check boxes hide their sub container. It starts in step with the box and then
            // follows every change of it.
            if (this.hideSubContainers == 1 && control instanceof CheckBoxControl) {
                final CheckBoxControl box = (CheckBoxControl) control;
                subContainer.setVisible(box.isSelected());
                control.addItemListener(new ItemListener() {
                    public void itemStateChanged(ItemEvent e) {
                        subContainer.setVisible(box.isSelected());
                        // Revalidating lets the layout open or close the space the sub container
                        // takes.
                        revalidate();
                        repaint();
                    }
                });
            }
        }
        // Vertical choices stay in the same cell, so endRow must be called after each one.
        // Otherwise the next choice lands on top of it.
        if (this.orientation == SwingConstants.HORIZONTAL) {
            this.column++;
        }
    }

    // the next choice starts a new row (side-by-side choices stay on theirs)
    public void endRow() {
        if (this.orientation != SwingConstants.HORIZONTAL) {
            this.row += 2;
            this.column = 0;
        }
    }
}
