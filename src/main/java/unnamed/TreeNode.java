/*
 * A tree entry with a name, a description and a checkbox-state icon.
 */
package unnamed;

public interface TreeNode {
	public String getName();

	public String getDescription();

	public CheckboxState getIcon();
}
