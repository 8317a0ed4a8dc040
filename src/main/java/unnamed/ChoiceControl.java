/*
 * Describes a drop-down list of string items, selectable by index or text, that also keeps a
 * settable last index.
 */
package unnamed;

public interface ChoiceControl extends ItemControl {
	public void setLastIndex(int value);

	public void addItem(String item);

	public int getItemCount();

	public void setSelectedIndex(int index);

	public void selectItem(String item);

	public String getItem(int index);

	public String getSelectedText();

	public int getSelectedIndex();
	
	public void removeAllItems();

	public void removeItem(String item);
}
