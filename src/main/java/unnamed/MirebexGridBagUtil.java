/*
 * Adds a component to a container with grid-bag constraints in one call. Each call overwrites the
 * fields of the single shared public constraints object, so fields not set here, such as ipadx,
 * keep whatever value was last assigned elsewhere.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;

public class MirebexGridBagUtil
{
  public static final GridBagConstraints constraints = new GridBagConstraints();
  
  public static void addToGrid(Container container, Component component, int gridx, int gridy, int gridwidth, int gridheight, int fill, Insets insets, int anchor, int weightx, int weighty)
  {
    constraints.gridx = gridx;
    constraints.gridy = gridy;
    constraints.gridwidth = gridwidth;
    constraints.gridheight = gridheight;
    constraints.fill = fill;
    // A null insets value means zero margins on all sides.
    if (insets == null) {
      insets = new Insets(0, 0, 0, 0);
    }
    constraints.insets = insets;
    constraints.anchor = anchor;
    constraints.weightx = weightx;
    constraints.weighty = weighty;
    container.add(component, constraints);
  }
}
