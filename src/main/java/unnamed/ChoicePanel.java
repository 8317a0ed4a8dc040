/*
 * Lays the choice out on a grid bag: the icon in the first column spanning two rows, the button in
 * the second column's first row, and the description, when it is not blank, under the button. The
 * panel's accessible name is the given name.
 */
package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * One choice of a list of choices: its icon, its button (which carries the name) and, under the
 * button, its description.
 */
public class ChoicePanel extends JPanel {

    public ChoicePanel(MirebexToggle button, Icon icon, String name, String description) {
        super(new GridBagLayout());
        setOpaque(false);
        getAccessibleContext().setAccessibleName(name);
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.gridheight = 2;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets = new Insets(2, 2, 2, 8);
        if (icon != null) {
            JLabel iconLabel = new JLabel(icon);
            // Ties the icon label to the button, so the label describes the button for
            // accessibility.
            iconLabel.setLabelFor(button);
            add(iconLabel, c);
        }
        c.gridx = 1;
        c.gridheight = 1;
        c.weightx = 1.0;
        // These settings carry over to the description, which reuses the same constraints.
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(2, 0, 0, 0);
        button.setOpaque(false);
        add(button, c);
        if (description != null && description.trim().length() > 0) {
            MultiLineLabel text = new MultiLineLabel(description);
            text.setFont(FontSettings.labelFont);
            text.setForeground(FontSettings.getFontColor());
            c.gridy = 1;
            c.weighty = 1.0;
            // The left inset of 22 indents the description from the button's left edge, and
            // weighty 1.0 gives the description any extra height.
            c.insets = new Insets(0, 22, 4, 0);
            add(text, c);
        }
    }
}
