/*
 * An AWT Choice whose entries may include separators, items starting and ending with six dashes,
 * which cannot stay selected. An internal item listener restores the previous selection when a
 * separator is picked. Otherwise it records the new index and forwards the event to listeners
 * added through addItemListener. Those listeners therefore never see separator picks. Removing an
 * item also removes a separator that would be left doubled or at an end.
 */
package unnamed;

import java.awt.AWTEventMulticaster;
import java.awt.Choice;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class SelectableChoice extends Choice implements KeyListener,
		ChoiceControl {
	/**
	 * Outside listeners combined by AWTEventMulticaster; null when none has been added.
	 */
	public transient ItemListener userItemListener;

	/**
	 * Updated only by the internal listener, so programmatic select calls, which fire no item
	 * events, do not change it.
	 */
	public int lastIndex = 0;

	private boolean consumeKeys;

	public SelectableChoice() {
		this(false);
	}

	public SelectableChoice(boolean consumeKeys) {
		super();

		this.consumeKeys = consumeKeys;

		if (consumeKeys)
			addKeyListener(this);

		// Registered through super so that it reaches Choice directly. The overridden
		// addItemListener only feeds userItemListener.
		super.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evnt) {
				// Separators cannot be selected; go back to the last selection.
				if (isSeparatorItem(SelectableChoice.this,
						getSelectedItem())) {
					// A programmatic select fires no item event, so restoring the last index
					// cannot loop back into this listener.
					SelectableChoice.this.select(getLastIndex());
				} else {
					SelectableChoice.this.setLastIndex(getSelectedIndex());

					if (userItemListener != null)
						userItemListener.itemStateChanged(evnt);
				}
			}
		});

		setBackground(InstallerColors.getTextFieldBackground());
		setForeground(InstallerColors.getTextColor());
	}

	public static boolean isSeparatorItem(SelectableChoice choice, String string) {
		return choice.isSeparator(string);
	}

	public void setSelectedIndex(int i) {
		select(i);
	}

	public void selectItem(String item) {
		select(item);
	}

	public void setLastIndex(int index) {
		this.lastIndex = index;
	}

	public int getLastIndex() {
		return this.lastIndex;
	}

	public String getSelectedText() {
		return this.getSelectedItem();
	}

	/**
	 * Outside listeners go into userItemListener and are called only by the internal listener.
	 */
	public synchronized void addItemListener(ItemListener l) {
		userItemListener = AWTEventMulticaster.add(userItemListener, l);
	}

	public synchronized void removeItemListener(ItemListener l) {
		userItemListener = AWTEventMulticaster.remove(userItemListener, l);
	}

	/**
	 * Key consumption depends only on the constructor flag. The listener itself is registered only
	 * when that flag is true.
	 */
	public void keyPressed(KeyEvent evnt) {
		if (consumeKeys) {
			evnt.consume();
		}
	}

	public void keyReleased(KeyEvent evnt) {
		if (consumeKeys) {
			evnt.consume();
		}
	}

	public void keyTyped(KeyEvent evnt) {
		if (consumeKeys) {
			evnt.consume();
		}
	}

	/**
	 * Finds the index by briefly selecting the item and then restoring the old selection, without
	 * firing item events. With duplicates the first match wins. An absent item yields the current
	 * selection's index.
	 */
	public int indexOfItem(String item) {
		String currentItem = getSelectedItem();

		this.select(item);

		int index = getSelectedIndex();

		select(currentItem);
		return index;
	}

	/**
	 * With [A, ----, B, ----, C], removing B at index 2 first drops the separator at index 1, then
	 * B, leaving [A, ----, C].
	 */
	public synchronized void remove(String item) {
		int indexOfItemBeingRemoved = indexOfItem(item);
		int lastIndex = getItemCount() - 1;

		// Also remove a separator that would be left dangling.
		if ((indexOfItemBeingRemoved != lastIndex)
				&& (indexOfItemBeingRemoved != 0)) {
			if (isSeparator(getItem(indexOfItemBeingRemoved - 1))
					&& isSeparator(getItem(indexOfItemBeingRemoved + 1))) {
				super.remove(indexOfItemBeingRemoved - 1);
			}
		} else if ((indexOfItemBeingRemoved == lastIndex)
				&& (indexOfItemBeingRemoved > 0)
				&& isSeparator(getItem(indexOfItemBeingRemoved - 1))) {
			super.remove(indexOfItemBeingRemoved - 1);
		}

		else if ((indexOfItemBeingRemoved == 0) && (lastIndex > 0)
				&& isSeparator(getItem(indexOfItemBeingRemoved + 1))) {
			super.remove(indexOfItemBeingRemoved + 1);
		}

		super.remove(item);
	}

	/**
	 * null is never a separator, and a string of exactly six dashes is one.
	 */
	private boolean isSeparator(String item) {
		if (item != null && item.startsWith("------")
				&& item.endsWith("------"))
			return true;

		return false;
	}

	/**
	 * Enabled choices use the text-field colors, and disabled ones use the control background with
	 * the black label color.
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);

		if (enabled) {
			setBackground(InstallerColors.getTextFieldBackground());
			setForeground(InstallerColors.getTextColor());
		} else {
			setBackground(InstallerColors.getControlBackground());
			setForeground(InstallerColors.getBlackLabel());
		}
	}

	public void removeAllItems() {
		removeAll();
	}

	public void removeItem(String item) {
		remove(item);
	}
}
