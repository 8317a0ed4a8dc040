/*
 * An AWT button that fires its action when Enter is released on it. It can size itself to fit the
 * largest of several labels. With label variants, the preferred size is measured once by cycling
 * through every variant and then cached. Once computed, that cached size is also returned as the
 * minimum and maximum size. On Unix other than macOS, every size it reports is 10 pixels wider.
 */
package unnamed;

import com.zerog.util.ZGUtil;

import java.awt.Button;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class LabelButton extends Button implements DialogButton, KeyListener {
	/**
	 * Computed on the first preferred-size query and never cleared, so later label or font changes
	 * do not resize the button.
	 */
	private Dimension cachedPreferredSize;

	private Dimension scratchSize;

	private String[] labelVariants;

	private String label;

	public LabelButton(String label) {
		this(label, (String[]) null);
	}

	public LabelButton(String label, String[] labelVariants) {
		super(label);
		this.label = label;
		this.labelVariants = labelVariants;

		/* fire the action when Enter is released on the button */
		addKeyListener(this);
	}

	public Dimension getPreferredSize() {
		if (labelVariants == null) {
			if (ZGUtil.UNIX && !ZGUtil.MACOSX) {
				scratchSize = super.getPreferredSize();
				scratchSize.width += 10;
				return scratchSize;
			}

			else
				return super.getPreferredSize();
		}

		if (cachedPreferredSize != null)
			return cachedPreferredSize;

		// Start from the current label, then keep the largest width and height over all variants.
		// Sizes 60x20 and 90x22 give 90x22.
		cachedPreferredSize = super.getPreferredSize();

		for (int i = 0; i < labelVariants.length; i++) {
			super.setLabel(labelVariants[i]);
			cachedPreferredSize.width = Math.max(cachedPreferredSize.width,
					super.getPreferredSize().width);
			cachedPreferredSize.height = Math.max(cachedPreferredSize.height,
					super.getPreferredSize().height);
		}

		if (label == null)
			/* don't let the button be smaller than one char high */
			label = " ";

		// The loop left the last variant showing, so the real label is put back here.
		setLabel(label);

		if (ZGUtil.UNIX && !ZGUtil.MACOSX) {
			cachedPreferredSize.width += 10;
		}

		return cachedPreferredSize;
	}

	public Dimension getMaximumSize() {
		if (labelVariants != null && cachedPreferredSize != null)
			return cachedPreferredSize;

		if (ZGUtil.UNIX && !ZGUtil.MACOSX) {
			scratchSize = super.getMaximumSize();
			scratchSize.width += 10;
			return scratchSize;
		}

		else
			return super.getMaximumSize();
	}

	public Dimension getMinimumSize() {
		if (labelVariants != null && cachedPreferredSize != null)
			return cachedPreferredSize;

		if (ZGUtil.UNIX && !ZGUtil.MACOSX) {
			scratchSize = super.getMinimumSize();
			scratchSize.width += 10;
			return scratchSize;
		}

		else
			return super.getMinimumSize();
	}

	/**
	 * Widened on Unix too, so getSize reports 10 more than the width AWT actually set.
	 */
	public Dimension getSize() {
		if (ZGUtil.UNIX && !ZGUtil.MACOSX) {
			scratchSize = super.getSize();
			scratchSize.width += 10;
			return scratchSize;
		}

		else
			return super.getSize();
	}

	public void setLabel(String label) {
		this.label = label;
		super.setLabel(label);
	}

	public void keyPressed(KeyEvent event) {
	}

	public void keyTyped(KeyEvent event) {
	}

	/**
	 * Only Enter on a button that is enabled and showing fires. The event goes straight to
	 * processActionEvent with the button's action command.
	 */
	public void keyReleased(KeyEvent evnt) {
		if (evnt.getKeyCode() == KeyEvent.VK_ENTER && isEnabled() && isShowing()) {
			processActionEvent(new ActionEvent(this,
					ActionEvent.ACTION_PERFORMED, getActionCommand()));
		}
	}

	/**
	 * Mnemonics have no effect on this button.
	 */
	public void setMnemonic(char c) {
	}
}
