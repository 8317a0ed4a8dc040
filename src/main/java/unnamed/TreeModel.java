/*
 * Exposes a node tree from its root by child count and index, with leaf tests and
 * listener-notified changes.
 */
package unnamed;

public interface TreeModel {

	public TreeNode getRootNode();

	public int getChildNodeCount(TreeNode node);

	public TreeNode getChildNode(TreeNode node, int index);

	public void nodeChanged(TreeNode node);

	public void addTreeListener(TreeListener tl);

	public void removeTreeListener(TreeListener tl);

	public boolean isLeaf(TreeNode node);
}
