/*
 * A control showing a TreeModel, with per-node views and item selection listeners.
 */
package unnamed;

import java.awt.ItemSelectable;

public interface TreeView extends BaseControl, ItemSelectable {
	public TreeModel getModel();

	public void setModel(TreeModel tm);

	public NodeView getNodeView(TreeNode tn);
}
