/*
 * Adds selection state, label text and a mnemonic to an item-firing control.
 */
package unnamed;

public interface CheckBoxControl extends ItemControl {
	public void setSelected(boolean flag);

	public boolean isSelected();

	public String getLabel();

	public void setLabel(String text);

	public void setMnemonic(char mnemonic);
}
