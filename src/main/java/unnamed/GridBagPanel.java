/*
 * A Swing panel with a GridBagLayout. Its positional add writes every argument into the
 * constraints object shared through GridBagContainer, then adds the component with it.
 */
package unnamed;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.Insets;
import javax.swing.JPanel;

public class GridBagPanel extends JPanel implements GridBagContainer {
	public GridBagPanel() {
		super();
		setLayout(new GridBagLayout());
	}

	// Fills the shared constraints and adds the component with them.
	public void add(Component comp, int gridx, int gridy, int width, int height,
			int fill, Insets insets, int anchor, double weightx, double weighty) {
		constraints.gridx = gridx;
		constraints.gridy = gridy;

		constraints.gridwidth = width;
		constraints.gridheight = height;

		constraints.fill = fill;
		constraints.insets = insets;
		constraints.anchor = anchor;

		constraints.weightx = weightx;
		constraints.weighty = weighty;

		// GridBagLayout clones the constraints on add, so refilling the shared object later does
		// not move earlier components.
		add(comp, constraints);
	}
}
