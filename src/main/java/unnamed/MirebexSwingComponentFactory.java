/*
 * Static factory for the installer's Swing widgets. Most methods are thin overloads that end in a
 * few core builders. For example, createButton, createButtonWithText and createSizedButton all
 * reach createButtonWithItems, and the text-field overloads reach createSafeTextField. Several
 * builders catch any Throwable and return null, so callers of the HTML label, progress dialog,
 * sized text area, toggle, safe text field and image button builders must handle null. Labels,
 * text fields and radio buttons consult BidiUtilFactory to choose an orientation or a bidi-aware
 * widget.
 */
package unnamed;

import com.zerog.ia.api.priv.ZGInstallPanelProxy;
import com.zerog.ia.installer.util.BidiUtil;
import com.zerog.ia.installer.util.BidiUtilFactory;
import com.zerog.ia.installer.util.InstallFrameConfigurator;
import com.zerog.ui.gui.swing.OSXSecureTextInputServices;
import com.zerog.util.ZGUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.FocusEvent;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

public class MirebexSwingComponentFactory implements MirebexComponentFactory {

	/**
	 * Public static colour slots shared by every user of the class; all start as null.
	 */
	public static Color defaultColor = null;
	public static Color backgroundColor = null;
	public static Color panelBackground = null;

	public static MirebexButton createButtonWithText(String label) {
		// Same result as createButton(String): both pass null as the label set.
		return createButtonWithItems(label, null);
	}
	
	public static MirebexButton createButtonWithItems(String text, String[] buttonNames) {
		return new MirebexButton(text, buttonNames);
	}
	
	public static MirebexBasicControl createButton() {
		return new MirebexBasicControl();
	}
	
	public static MirebexBasicControl createCheckBox() {
		return new MirebexBasicControl();
	}
	
	public static MirebexTextInput createTextField() {
		return createTextFieldWithText("");
	}
	
	public static MirebexTextInput createTextFieldWithText(String text) {
		return new MirebexSwingTextInput(text);
	}
	
	public static GridPanel createPanel() {
		return new GridPanel();
	}
	
	public static InstallFrame createHtmlLabel(String text, InstallFrameConfigurator informationPanel) {
		BidiUtil util = BidiUtilFactory.getInstance();
		// The text is reoriented to the preferred direction before the frame is built; any
		// Throwable is printed and null returned. The title is the empty string, unlike in
		// createHtmlLabelWithTitle.
		try {
			text = util.applyTextOrientation(text, util.getPreferredOrientation());
			return new InstallFrame(text, informationPanel, "");
		} catch (Throwable t) {
			t.printStackTrace();
			return null;
		}
	}

	// the installer's help window over the install frame; html tells whether the help text is HTML
	public static HelpDialog createHelpDialog(InstallFrame frame, boolean modal, boolean html) {
		return new HelpDialog(frame, modal, html);
	}

	public static InstallFrame createHtmlLabelWithTitle(String text, InstallFrameConfigurator informationPanel, String title) {
		BidiUtil util = BidiUtilFactory.getInstance();
		try {
			text = util.applyTextOrientation(text, util.getPreferredOrientation());
			return new InstallFrame(text, informationPanel, title);
		} catch (Throwable t) {
			t.printStackTrace();
			return null;
		}
	}

	public static MirebexDialog createDialog(Frame parent, String title) {
		return new MirebexDialog(parent, title, true);
	}
	
	public static MirebexProgressDialog createProgressDialog() {
		// The default codes 5 and 2 translate to offsets 20 and 30 in the overload below.
		return createProgressDialog(5, 2);
	}
	
	
	/**
	 * Only codes 3 to 5 horizontally and 0 to 2 vertically are mapped: (4, 1) becomes (21, 31),
	 * while (7, 2) becomes (7, 30). Returns null if the constructor throws.
	 */
	public static MirebexProgressDialog createProgressDialog(int hOffset, int vOffset) {
		MirebexProgressDialog progressDialog = null;
		
		try {		
			// translate the position codes; other values are passed through unchanged
			switch (hOffset) {
				case 5:
					hOffset = 20; 
					break;
				case 4:
					hOffset = 21; 
					break;
				case 3:
					hOffset = 22; 
					break;					
			}
			switch (vOffset) {
				case 2:
					vOffset = 30; 
					break;
				case 1:
					vOffset = 31; 
					break;
				case 0:
					vOffset = 32; 
					break;
			}			
			progressDialog = new MirebexProgressDialog(hOffset, vOffset);
		} catch (Throwable t) {}

		return progressDialog;
	}


	public static GridPanel createGridBagPanel() {
		return new GridPanel();
	}
	
	public static MirebexPasswordField createPasswordField(String initialValue) {
		return new MirebexPasswordField(initialValue);
	}
	
	public static MirebexTextArea createTextArea() {
		return new MirebexSwingTextArea();
	}
	
	public static MirebexTextArea createTextArea(int size) {
		// Returns null if construction or applySize throws; the no-argument createTextArea has no
		// such guard.
		MirebexTextArea textArea = null;
		
		try {		
			MirebexSwingTextArea area = new MirebexSwingTextArea();
			area.applySize(size);
			textArea = area;
		} catch (Throwable t) {}

		return textArea;
	}
	
	public static MirebexLabel createLabel(String text) {
		try {
			// Left-to-right orientation selects code 1 (LEFT), anything else code 2 (RIGHT). An
			// IllegalStateException from BidiUtil falls back to code 1; other exceptions
			// propagate.
			int value = BidiUtilFactory.getInstance().getPreferredOrientation().isLeftToRight() ? 1 : 2;
			return createLabel(text, getLabelAlignment(value));
		} catch (IllegalStateException illegalStateException) {
			return createLabel(text, getLabelAlignment(1));
		}
	}
	
	public static MirebexLabel createLabel(String text, int horizontalAlignmentCode) {
		return new PlainLabel(text, horizontalAlignmentCode);
	}
	
	// alignment codes: 0 centre, 1 left, 2 right
	public static int getLabelAlignment(int horizontalAlignmentCode) {
		int horizontalAlignment = SwingConstants.LEFT;
		// For example, code 2 gives SwingConstants.RIGHT, while a code outside 0 to 2, say 7,
		// gives LEFT.
		switch (horizontalAlignmentCode) {
			case 0: horizontalAlignment = SwingConstants.CENTER; break;
			case 1: horizontalAlignment = SwingConstants.LEFT; break;
			case 2: horizontalAlignment = SwingConstants.RIGHT; break;
			default: horizontalAlignment = SwingConstants.LEFT;
		}
		
		return horizontalAlignment;
	}
	
	/**
	 * createToggle(true) ends in setToggleState(false); if anything throws, t stays null and null
	 * is returned.
	 */
	public static MirebexToggle createToggle(boolean value) {
		MirebexSwingToggle t = null;
		try {
			// the toggle receives the inverted value
			MirebexSwingToggle toggle = new MirebexSwingToggle();
			toggle.setToggleState(!value);
			t = toggle;
		} catch (Throwable u) {}
		return t;
	}

	public static MirebexToggle createToggleWithListener(boolean value, boolean useIAWTK) {
		MirebexSwingToggle t = null;
		try {
			// The empty handlers replace MirebexSwingToggle's own focusGained and focusLost, so
			// focus changes trigger nothing.
			MirebexSwingToggle toggle = new MirebexSwingToggle() {
				public void focusGained(FocusEvent e) {}
				public void focusLost(FocusEvent e) {}
			};
			toggle.setToggleState(!value);
			t = toggle;
		} catch (Throwable u) {}
		return t;
	}

	public static MirebexToggle createPaintedToggle(boolean value, boolean useIAWTK) {
		MirebexSwingToggle t = null;
		try {
			MirebexSwingToggle toggle = new MirebexSwingToggle() {
				public void focusGained(FocusEvent e) {}
				public void focusLost(FocusEvent e) {}
				// Both paint overrides call straight through to super, so drawing matches the
				// plain toggle; only focus handling differs.
				public void paint(Graphics g) {
					super.paint(g);
				}
				public void paintComponent(Graphics g) {
					super.paintComponent(g);
				}
			};
			toggle.setToggleState(!value);
			t = toggle;
		} catch (Throwable u) {}
		return t;
	}

	public static MirebexToggle createRadioButton() {
		return new MirebexSwingRadioButton();
	}

	public static MirebexToggle createRadioButtonWithListener(boolean useToolkit) {
		// Same empty focus handlers as createToggleWithListener, applied to a radio button.
		return new MirebexSwingRadioButton() {
			public void focusGained(FocusEvent e) {}
			public void focusLost(FocusEvent e) {}
		};
	}

	public static MirebexToggle createPaintedRadioButton(boolean useToolkit) {
		return new MirebexSwingRadioButton() {
			public void focusGained(FocusEvent e) {}
			public void focusLost(FocusEvent e) {}
			public void paint(Graphics g) { super.paint(g); }
			public void paintComponent(Graphics g) { super.paintComponent(g); }
		};
	}
	
	
	public static MirebexTextInput createEmptyTextField() {
		return createSafeTextField("", false);
	}

	public static MirebexTextInput createTextField(String theText) {
		// Like createEmptyTextField, passes false for isMultiLine; createTextField(String,
		// boolean) lets the caller choose.
		return createSafeTextField(theText, false);
	}

	public static MirebexTextInput createAdaptiveTextField(String theText, boolean useToolkit) {
		BidiUtil bidiUtil = BidiUtilFactory.getInstance();
		// In a bidi locale a MirebexBidiTextInput is used. In the alternate UI mode it also gets
		// accentAltFont, and when BidiUtil reports the VM version "5" it gets the legacy
		// adjustment. Otherwise useToolkit is handed to createSafeTextField as its isMultiLine
		// argument.
		if (bidiUtil.isBidiLocale()) {
			MirebexBidiTextInput t = new MirebexBidiTextInput(theText);
			if(MirebexUIMode.ALTERNATE_MODE.equals(MirebexUIMode.getCurrent())) {
				t.setFont(FontSettings.accentAltFont);
				if ("5".equals(bidiUtil.getJavaVMVersion())) {
					MirebexBidiSupport.adjustForLegacyVM(t);
				}
			}
			return t;
		}
		return createSafeTextField(theText, useToolkit);
	}

	public static MirebexToggle createAdaptiveRadioButton(boolean useToolkit) {
		// In a bidi locale the radio button is built with the true constructor flag plus empty
		// focus handlers; otherwise the call goes to createRadioButtonWithListener.
		if (BidiUtilFactory.getInstance().isBidiLocale()) {
			return new MirebexSwingRadioButton(true) {
				public void focusGained(FocusEvent e) {}
				public void focusLost(FocusEvent e) {}
			};
		}
		return createRadioButtonWithListener(useToolkit);
	}

	public static MirebexCheckBox createCheckBoxWithText(String text) {
		return new MirebexSwingCheckBox(text);
	}

	public static MirebexCheckBox createCheckBoxWithTextAlt(String text) {
		return new MirebexCheckBox(text);
	}

	public static MirebexTextInput createSafeTextField(String theText, boolean isMultiLine) {
		MirebexTextInput tf = null;
		try {
			MirebexSwingTextInput field = new MirebexSwingTextInput(theText, isMultiLine);
			// On non-Unix systems, and on macOS, the field returns here with its default font.
			// Only other Unix systems get accentAltFont and, in a bidi locale on VM version "5",
			// the legacy adjustment. Any Throwable yields null.
			if (!ZGUtil.UNIX || ZGUtil.MACOSX) return field;
			field.setFont(FontSettings.accentAltFont);
			BidiUtil bidiUtil = BidiUtilFactory.getInstance();
			if (bidiUtil.isBidiLocale() && "5".equals(bidiUtil.getJavaVMVersion())) {
				MirebexBidiSupport.adjustForLegacyVM(field);
			}
			tf = field;
		} catch (Throwable t) {}

		return tf;
	}

	public static MirebexTextInput createPasswordField() {
		return createPasswordField(false);
	}

	public static MirebexTextInput createPasswordField(boolean underlineIt) {
		return new MirebexPasswordField(underlineIt);
	}

	public static MirebexTextInput createMaskedField(char echo) {
		MirebexPasswordField f = new MirebexPasswordField();
		f.setEchoChar(echo);
		return f;
	}

	public static MirebexImageLabel createImageLabel() {
		return new MirebexImageLabel();
	}
	
	public static MirebexImageButton createImageButton(Image i) {
		MirebexImageButton ib = null;
		try {
			// Preferred size is the icon image plus a margin on every side, cached in s and
			// recomputed only when the icon's image changes. For example, a 16x16 image with zero
			// margins raises the margin to 2 and gives 20x20. With no ImageIcon and nothing
			// cached, the size is 32x32.
			ib = new MirebexImageButton(i) {
				private Dimension s = null;
				private Image childImage = null;
				public Dimension getPreferredSize() {
					Dimension ps;
					Image ci = null;
					if (getIcon() instanceof ImageIcon) {
						ci = ((ImageIcon) getIcon()).getImage();
					}
					if (ci != null && childImage != ci) {
						childImage = ci;
						Insets insets = getMargin();
						// The smaller of the top and left margins is used for all four sides, with
						// a floor of 2.
						int margin = Math.min(insets.top, insets.left);
						if (margin < 2) { margin = 2; }
						setMargin(new Insets(margin, margin, margin, margin));
						ps = new Dimension(childImage.getWidth(this) + (2 * margin), childImage.getHeight(this)+ (2 * margin));
						s = ps;
					} else {
						if (s == null) {
							return new Dimension(32, 32);
						}
						ps = s;
					}
					return ps;
				}
				// Minimum size and getSize both report the preferred size, so layouts always see
				// the same fixed dimensions.
				public Dimension getMinimumSize() {
					return getPreferredSize();
				}
				public Dimension getSize() {
					return getPreferredSize();
				}
			};
			// On macOS the button takes the UI delegate of a plain JButton instead of its default
			// one.
			if (ZGUtil.MACOSX) {
				ib.setUI(new JButton().getUI());
			}
			ib.setLayout(new BorderLayout());
			ib.setFocusPainted(false);
			ib.setHorizontalAlignment(SwingConstants.CENTER);
			ib.setVerticalAlignment(SwingConstants.CENTER);
		} catch (Throwable t) {
			t.printStackTrace();
			ib = null;
		}
		return ib;
	}

	public static CustomCodePanelAdapter createInstallPanel(ZGInstallPanelProxy installPanelProxy) {
		return new CustomCodePanelAdapter(installPanelProxy);
	}

	public static MirebexFileChooser createFileChooser() {
		try {
			return new MirebexFileChooser();
		} catch (Throwable t) {
			return new MirebexFileChooser();
		}
	}

	public static MirebexModalDialog createModalDialog(InstallFrame parent, boolean modal, boolean painted) {
		return new MirebexModalDialog((Frame) parent, modal, painted);
	}

	public static Component createEmptyLabel() {		
		return new MirebexLabel("");
	}

	public static MirebexLabel createIconLabel(Icon iconIcon) {
		return new MirebexLabel(iconIcon);		
	}

	public static MirebexListItem createListItem() {
		return createListItem("");
	}

	public static MirebexListItem createListItem(String name) {
		return new MirebexListItem(name);
	}
		
	public static OSXSecureTextInputServices createSecureTextInput() {
		return new OSXSecureTextInputServices();
	}

	public static OSXSecureTextInputServices createOSXSecureTextInputServices() {
		return createSecureTextInput();
	}

	public static MirebexButton createButton(String text) {
		return createButtonWithItems(text, null);
	}

	// the button is as wide as the widest of the labels
	public static MirebexButton createButton(String text, String[] labels) {
		return createButtonWithItems(text, labels);
	}

	// the button is as wide as the widest of the labels, and at least as wide as a dialog button
	public static MirebexButton createSizedButton(String text, String[] labels) {
		MirebexButton button = createButtonWithItems(text, labels);
		button.setDialogStyle(true);
		return button;
	}

	public static MirebexSwingCheckBox createCheckBox(String text) {
		return new MirebexSwingCheckBox(text);
	}

	public static MirebexSwingCheckBox createTextField2(String text) {
		return createCheckBox(text);
	}

	public static MirebexToggle createRadioButton(String text) {
		// The text is applied after construction through the toggle's setText.
		MirebexToggle radio = createRadioButton();
		radio.setText(text);
		return radio;
	}

	public static ButtonGroup createButtonGroup() {
		return new ButtonGroup();
	}

	public static ButtonGroup createRadioGroup() {
		return createButtonGroup();
	}

	public static MirebexProgressDialog createScrollPane(int hOffset, int vOffset) {
		// Goes through the same offset-code translation as createProgressDialog and returns its
		// result, null included.
		return createProgressDialog(hOffset, vOffset);
	}

	public static GridPanel createGridPanel() {
		return new GridPanel();
	}

	public static MirebexTextInput createTextField(String theText, boolean isMultiLine) {
		return createSafeTextField(theText, isMultiLine);
	}

	public static MirebexTextInput createPasswordField(char echo) {
		return createMaskedField(echo);
	}

	public static SwingCheckTree createFeatureTree() {
		return new SwingCheckTree();
	}

	public static ChoiceComboBox createComboBox() {
		return new ChoiceComboBox();
	}

	public static ImagePanel createImagePanel() {
		return new ImagePanel();
	}

	public static MirebexList createList() {
		return new MirebexList();
	}

	public static HtmlTextPane createTextPane(boolean transparent) {
		return new HtmlTextPane(transparent);
	}

	public static MirebexFileChooser createFileChooser(String path) {
		// Passes false to the chooser constructor; createDirectoryChooser below passes true to the
		// same constructor.
		return new MirebexFileChooser(path, false);
	}

	public static MirebexFileChooser createDirectoryChooser(String path) {
		return new MirebexFileChooser(path, true);
	}
}
