/*
 * Adds adding and removing child components to the base control contract.
 */
package unnamed;

import java.awt.Component;

public interface ContainerControl extends BaseControl {
	public Component add(Component component);

	public void remove(Component component);
}
