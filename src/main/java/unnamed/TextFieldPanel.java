/*
 * Holds a single PanelTextArea inside a grid-bag container, styled with the FontSettings font and
 * color and oriented for right-to-left locales through the bidi helper. Every size query keeps the
 * width the layout reports but pins the height to FontSettings.contentTopOffset plus 10. Each
 * paint stretches the panel to its parent's width before painting the children.
 */
package unnamed;

import com.zerog.ia.installer.util.BidiUtil;
import com.zerog.ia.installer.util.BidiUtilFactory;
import com.zerog.ia.installer.util.InstallFrameConfigurator;
import com.zerog.ui.gui.liteweight.ZGGridBagContainer;
import com.zerog.util.ZGUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.beans.Beans;

import javax.swing.text.Caret;

public class TextFieldPanel extends ZGGridBagContainer
{

	///////////////
	// VARIABLES //
	///////////////

	private final PanelTextArea textField = new PanelTextArea();
	private final Font font;
	private final int lineHeight;
	private BidiUtil bidi;


	//////////////////
	// CONSTRUCTORS //
	//////////////////

	public TextFieldPanel(InstallFrameConfigurator configurator, Font font) {
		super();

		if (!Beans.isDesignTime())
		{
		this.textField.setForeground(FontSettings.getFontColor());
		this.textField.setFont(FontSettings.getDefaultFont());
		}

		this.configurator = configurator;
		this.font = font;
		// The font's line height plus 4 pixels becomes the text area's top inset, which leaves one
		// blank line above the text; with a 16-pixel line height the text starts 20 pixels down.
		this.lineHeight = this.getFontMetrics(font).getHeight();
		this.textField.setFont(FontSettings.getDefaultFont());
		this.textField.setForeground(FontSettings.getFontColor());

		bidi = BidiUtilFactory.getInstance();

		// With a right-to-left preferred orientation the text area is aligned to the right edge;
		// left-to-right keeps the default alignment.
		if (bidi.getPreferredOrientation().isLeftToRight() == false) {
			textField.setAlignmentX(Component.RIGHT_ALIGNMENT);
		}

		//Add Text Field
		this.add(this.textField, 0, 0, 0, 0, 1, new Insets(lineHeight + 4, 0, 4, 0),
			GridBagConstraints.NORTHWEST, 1,1);

	}


	//////////////////////
	// ACCESS FUNCTIONS //
	//////////////////////

	public void setText(final String text) {
		// Text passes through bidi.applyTextOrientation before it reaches the area, and the area
		// is made transparent again on every call.
		textField.setText(bidi.applyTextOrientation(text));
		ZGUtil.makePanelTransparent(textField);
	}

	public void setEditable(final boolean isEditable) {
		textField.setEditable(isEditable);
	}

	public Caret getCaret() {
		return textField.getTextCaret();
	}

	public PanelTextArea getTextField() {
		return this.textField;
	}

	//////////////////////////
	// DIMENSION FUNCTIONS  //
	//////////////////////////

	public java.awt.Dimension getSize()
	{
		Dimension d = super.getSize();
		// Only the height is overridden; with contentTopOffset 40, for example, every size reports
		// height 50 whatever the children need.
		return new Dimension(d.width, FontSettings.contentTopOffset + 10);
	}

	public Dimension getMaximumSize()
	{
		Dimension d = super.getMaximumSize();
		return new Dimension(d.width, FontSettings.contentTopOffset + 10);
	}

	public Dimension getMinimumSize()
	{
		Dimension d = super.getMinimumSize();
		return new Dimension(d.width, FontSettings.contentTopOffset + 10);
	}

	public Dimension getPreferredSize()
	{
		Dimension d = super.getPreferredSize();
		return new Dimension(d.width, FontSettings.contentTopOffset + 10);
	}

	/////////////////
	// DRAWING ROUTINES //
	/////////////////

	public void paint(Graphics g)
	{
		// Outside a GUI builder the configured default font is used; at design time
		// FontSettings.fallbackFont is used instead.
		if (!Beans.isDesignTime())
		{
		g.setFont(FontSettings.getDefaultFont());
		}
		else
		{
		g.setFont(FontSettings.fallbackFont);
		}

		// The resize to the parent's width happens before super.paint so the children are laid out
		// across the full width; getParent must not be null when painting.
		setSize(getParent().getSize().width, getSize().height);
		super.paint(g);
		Color endColor;
		if (ZGUtil.MACOSX || InstallerModeController.getGuiUiMode() == 2)
		{
			if (configurator != null)
			{
				endColor = configurator.getInstallPanelBackgroundColor();
			}
			else
				endColor = InstallerColors.getDefaultBackground();

			g.setColor(InstallerColors.getPanelBackground().darker().darker());
			g.setColor(endColor);

		}
		else
		{
			Color startColor = InstallerColors.getPanelBackground().darker();
			endColor = InstallerColors.getPanelBackground().brighter();
			if (configurator != null)
			{
				endColor = configurator.getInstallPanelBackgroundColor();
			}
			else
				endColor = InstallerColors.getDefaultBackground();
			g.setColor(startColor);
		}

		g.setColor(Color.black);
		int titleOffset = 0;
		if (ZGUtil.MACOSX || ZGUtil.WIN32)
			titleOffset = 2;

	}

	/**
	 * Stays null when the constructor receives null, and paint then falls back to
	 * InstallerColors.getDefaultBackground.
	 */
	private InstallFrameConfigurator configurator = null;


}
