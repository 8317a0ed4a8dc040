package unnamed;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;

public interface GridBagContainer extends ContainerControl {

	/**
	 * One constraints object is shared by every implementation. Each add must set all fields,
	 * because values from the previous add remain.
	 */
	public static final GridBagConstraints constraints = new GridBagConstraints();

	// Adds the component at the given grid cell using the shared constraints.
	public void add(Component component, int gridx, int gridy, int width,
			int height, int fill, Insets insets, int anchor, double weightx, double weighty);
}
