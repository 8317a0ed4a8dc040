/*
 * Adds item listener registration and an accessibility context to the base control contract.
 */
package unnamed;

import java.awt.event.ItemListener;

import javax.accessibility.AccessibleContext;

public interface ItemControl extends BaseControl {
	public void addItemListener(ItemListener l);

	public AccessibleContext getAccessibleContext();
}
