/*
 * Declares the common component operations: size, placement, colors, font, cursor, focus,
 * visibility, layout and repaint. Code can then handle any control through one type, whatever
 * component backs it. Extending SwingConstants gives implementers the alignment and orientation
 * constants unqualified.
 */
package unnamed;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.SwingConstants;

/**
 * Every method has the same signature as a java.awt.Component method, so a Component subclass such
 * as SelectableChoice meets the contract through methods it inherits.
 */
public interface BaseControl extends SwingConstants {

	public void doLayout();

	public Color getBackground();

	public Font getFont();

	public Color getForeground();

	public String getName();

	public Container getParent();

	public Dimension getSize();

	public boolean isEnabled();

	public boolean isShowing();

	public boolean isVisible();

	public void repaint();

	public void requestFocus();

	public void setBackground(Color color);

	public void setCursor(Cursor cursor);

	public void setEnabled(boolean enabled);

	public void setFont(Font font);

	public void setForeground(Color color);

	public void setLocation(int x, int y);

	public void setName(String name);

	public void setSize(int width, int height);

	public void setVisible(boolean b);

	public void show();

	public void transferFocus();

	public void validate();
}
