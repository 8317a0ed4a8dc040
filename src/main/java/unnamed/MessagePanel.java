/*
 * Describes a panel with a message area, a label and primary and secondary buttons. The label's
 * font, colors and text are exposed separately from the panel's own, along with action listener
 * registration.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionListener;

import javax.accessibility.AccessibleContext;

public interface MessagePanel extends BaseControl {
	public MessageArea getMessageArea();

	public DialogButton getPrimaryButton();

	public DialogButton getSecondaryButton();

	public void setLabelFont(Font font);

	public Font getLabelFont();

	public void setLabelBackground(Color color);

	public Color getLabelBackground();

	public void setLabelForeground(Color color);

	public Color getLabelForeground();

	public void setLabelText(String text);

	public String getLabelText();

	public void addActionListener(ActionListener listener);

	public AccessibleContext getAccessibleContext();
}
