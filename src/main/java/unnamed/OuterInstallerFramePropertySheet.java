/*
 * Builds the editor rows for the outer installer window's look: background image, title font and
 * color, logo text style, frame size, and the frameless window's minimize and close images.
 * buildPanel calls createControls, which makes the three listeners first, then each small panel,
 * then fills the controls from the installer's frame configurator. buildPanel then hangs those
 * panels on property nodes under one group. Each user edit goes into the configurator and fires a
 * property change. When the current theme has an entry in the static
 * InstallPanelsDialog.themeConfigurations map, the matching field of that entry is also written.
 * The edit then makes sure the theme name is in the custom settings panel's combo, refreshes the
 * installer table and notifies the custom settings panel. Three updating flags mark programmatic
 * combo selections so the listeners skip the theme write and the notification.
 */
package unnamed;

import com.zerog.ia.designer.gui.CompactFontPanel;
import com.zerog.ia.designer.gui.JZGFileChooser;
import com.zerog.ia.designer.jaxb.FontSettingsType;
import com.zerog.ia.designer.jaxb.IAThemeConfigurationType;
import com.zerog.ia.designer.jaxb.OuterInstallerConfigType;
import com.zerog.ia.designer.jaxb.schema.Marshal_IAThemeConfig;
import com.zerog.ia.designer.util.DesignerUtil;
import com.zerog.ia.designer.util.InstallPanelsDialog;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.util.InstallFrameConfigurator;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

/**
 * Uses the inherited installer, container and rootNode fields, set by the constructor and filled
 * by buildPanel.
 */
public class OuterInstallerFramePropertySheet extends AbstractTablePropertySheet {
	
	/**
	 * Shared by every button, every check box, the frameless combo and the title font panel; it
	 * picks its branch by comparing the event source with each control.
	 */
	private ActionListener actionListener;
	private DesignerCheckBox useBackgroundBox, fitHorizontalBox, fitVerticalBox;
	private InputField backgroundFileField, installerWidthField, installerHeightField, minimizeButtonField, closeButtonField;
	private DesignerButton backgroundChooseButton, backgroundDefaultButton, sizeDefaultButton;
	private DesignerButton minimizeChooseButton, minimizeDefaultButton, closeChooseButton, closeDefaultButton;
	
	/**
	 * bannerUICombo and mirrorCombo report through itemListener, framelessCombo through
	 * actionListener, so their handlers see different event kinds.
	 */
	private DesignerComboBox bannerUICombo, mirrorCombo, framelessCombo;
	/**
	 * The mirror and frameless combos both add yesOption first and noOption second; their handlers
	 * test index 0 and 1, never the text.
	 */
	private String yesOption = IAResourceBundle.getValue("Designer.PropertySheeet.yesOption");
	private String noOption = IAResourceBundle.getValue("Designer.PropertySheeet.noOption");
	private ItemListener itemListener;
    private GridBagPanel useBackgroundPanel, backgroundFilePanel, installerSizePanel, mirrorPanel, titleFontPanel;
	private GridBagPanel bannerPanel, framelessPanel, sizePanel, minimizeButtonPanel, closeButtonPanel;
    private CompactFontPanel titleFontSettingsPanel;
    private PanelPropertyNode titleColorsRow, logoTextRow, frameSizeRow, backgroundFileRow, scaleImageRow;
    private PanelPropertyNode closeButtonRow, minimizeButtonRow;
    private HeaderPropertyNode outerFrameRow, backgroundImageRow, framelessRow;

    private DesignerLabel frameHeightLabel, frameWidthLabel, frameSizePixelsLabel;
	/**
	 * Sends width and height edits to the configurator as property changes on each text action.
	 */
	private TextActionListener textListener;

	// This member is resolved in setter.
	private PropertyTable installerTable;
    /**
     * Source of the theme combo used by selectInstallerInCombo and every edit handler, and the
     * target of notifyChanged.
     */
    private InstallFrameCustomSettingsPanel customSettingsPanel;
	   
    // guards against reacting while the combos are set programmatically
    private boolean updatingFrameless = false;
    private boolean updatingBanner = false;
    private boolean updatingMirror = false;

	/**
	 * Only stores the references; no control exists until buildPanel runs, so the getters return
	 * null before that.
	 */
	public OuterInstallerFramePropertySheet(Installer installer, Container container, InstallFrameCustomSettingsPanel customSettingsPanel) {
		super.installer = installer;
		super.container = container;
        this.customSettingsPanel = customSettingsPanel;
	}

	public void setInstallerTable(PropertyTable installerTable) {
		this.installerTable = installerTable;
	}	
	
    /**
     * Must be called before any other use, because it creates every control. Node tree: the outer
     * frame group holds the background image group (file, scale, optional mirror rows), the title
     * colors row, the logo text row, the frame size row and the frameless group (minimize and
     * close rows). Returns the inherited rootNode after adding the outer group to it.
     */
    public HeaderPropertyNode buildPanel() {
    	createControls();    	
    	
    	outerFrameRow = PropertyNodeFactory.getInstance().createGroup("lookAndFeelProperties.outerInstallerFrame",
    			IAResourceBundle.getValue("Designer.Customizer.OuterInstallerFramePropertySheet.outerInstallFrame"), null);

    	// This group uses the use-background check box panel as its own editor, so the box shows
    	// on the group's header line.
    	backgroundImageRow = PropertyNodeFactory.getInstance().createGroup("lookAndFeelProperties.installerBackgroundImageSwing",
    			IAResourceBundle.getValue("Designer.Customizer.TPanelLF.installerBackgroundImageSwing"), useBackgroundPanel);
    	outerFrameRow.addChild(backgroundImageRow);

    	backgroundFileRow = PropertyNodeFactory.getInstance().createRow("lookAndFeelProperties.installerBackgroundFile",
    			IAResourceBundle.getValue("Designer.Customizer.TPanelLF.file"), backgroundFilePanel);
    	backgroundImageRow.addChild(backgroundFileRow);
    	
    	scaleImageRow = PropertyNodeFactory.getInstance().createRow("lookAndFeelProperties.scaleImageToFit",
    			IAResourceBundle.getValue("Designer.Customizer.TPanelLF.scaleImageToFit"), installerSizePanel);
    	backgroundImageRow.addChild(scaleImageRow);
    			
    	// The mirror row exists only under the same edition test that makes createMirrorPanel
    	// build mirrorPanel; otherwise mirrorPanel is null and no row refers to it.
    	if(!EditionFlags.isEdition(15)) {
	    	PropertyNode mirrorRow = PropertyNodeFactory.getInstance().createRow("lookAndFeelProperties.mirrorimageforrighttoleft",
	    			IAResourceBundle.getValue("Designer.Customizer.TPanelLF.mirrorImageLbl"), mirrorPanel);
	    	backgroundImageRow.addChild(mirrorRow);
    	}
    	
    	titleColorsRow = PropertyNodeFactory.getInstance().createRow("lookAndFeelProperties.installerTitleLabelColors",
    			IAResourceBundle.getValue("Designer.Customizer.TPanelLF.installerTitleLabelColors"), titleFontPanel);
    	outerFrameRow.addChild(titleColorsRow);
    	
    	logoTextRow = PropertyNodeFactory.getInstance().createRow("lookAndFeelProperties.displayLogoTextUsing",
    			IAResourceBundle.getValue("Designer.Customizer.TPanelLF.displayLogoTextUsing"), bannerPanel);
    	outerFrameRow.addChild(logoTextRow);
    	
    	frameSizeRow = PropertyNodeFactory.getInstance().createRow("lookAndFeelProperties.frameSizeLabel",
    			IAResourceBundle.getValue("Designer.Customizer.TPanelLF.frameSizeLabel"), sizePanel);
    	outerFrameRow.addChild(frameSizeRow);
    	
    	// Created as a group rather than a row so the minimize and close rows can sit under the
    	// yes/no combo.
    	framelessRow = PropertyNodeFactory.getInstance().createGroup("lookAndFeelProperties.framelessLabel",
    			IAResourceBundle.getValue("Designer.Customizer.TPanelLF.framelessLabel"), framelessPanel);
    	outerFrameRow.addChild(framelessRow);
    	
    	minimizeButtonRow = PropertyNodeFactory.getInstance().createRow("lookAndFeelProperties.framelessWindowMinBttn",
    			IAResourceBundle.getValue("Designer.Customizer.TPanelLF.minimizeButtonImageLabel"), minimizeButtonPanel);
    	framelessRow.addChild(minimizeButtonRow);
    	
    	closeButtonRow = PropertyNodeFactory.getInstance().createRow("lookAndFeelProperties.framelessWindowCloseBttn",
    			IAResourceBundle.getValue("Designer.Customizer.TPanelLF.closeButtonImageLabel"), closeButtonPanel);
    	framelessRow.addChild(closeButtonRow);
    	
    	addNode(outerFrameRow);

        return super.rootNode;
    }

    /**
     * Order matters: the listeners must exist before the panel builders register them, and
     * refreshFromConfiguration and the frameless selection need every control already built.
     */
    private void createControls(){
    	
    	createTextListener();

    	createActionListener();
    	
    	createItemListener();

    	createUseBackgroundPanel();
    	createMirrorPanel();
    	createInstallerSizePanel();
    	createUseBackgroundPanel();
    	createBackgroundFilePanel();
    	createTitleFontPanel();
    	createBannerPanel();
    	createFrameSizePanel();
    	createFramelessPanel();
    	createMinimizeButtonPanel();
    	createCloseButtonPanel();

		// Enables the font panel and the check box. The background-dependent controls follow the
		// box's current selection, and refreshFromConfiguration sets them again from the
		// configuration.
		setControlsEnabled(true);

		// Fills every control from the configurator; the updating flags set inside keep this from
		// writing back into the theme or calling notifyChanged.
		refreshFromConfiguration();
		
		// While this flag is true, the frameless branch of actionListener still sets the
		// configurator, enables or disables the six minimize and close controls, fires the change
		// and refreshes the table. It skips the theme write and notifyChanged. Example: a
		// frameless configuration selects index 0, so the image controls end up enabled.
		updatingFrameless = true;
		framelessCombo.setSelectedIndex(super.installer.getInstallFrameConfigurator().isDisplayFramelessWindow() ? 0 : 1);
		updatingFrameless = false;
    }
    
    

	/**
	 * A read-only path field with a "..." choose button and a default-image button. The field
	 * column takes weight 1.0 so it stretches, and the two buttons keep their natural size to its
	 * right.
	 */
	private void createCloseButtonPanel() {
		
    	closeButtonPanel = new GridBagPanel();
    	 
    	closeButtonField = new InputField();
    	// Only on Mac OS X is the field given the shared default font.
    	if (ZGUtil.MACOSX) {
    		closeButtonField.setFont(FontSettings.defaultFont);
    	}
    	// Not editable, so the close image can only change through the choose and default buttons
    	// handled in actionListener.
    	closeButtonField.setEditable(false);
    	
    	closeChooseButton = new DesignerButton("...");
    	closeChooseButton.setMargin(new Insets(2,2,2,2));
    	closeChooseButton.setToolTipText(IAResourceBundle.getValue("Designer.Customizer.choose"));
    	
    	closeDefaultButton = new DesignerButton(new ImageIcon(MirebexGraphicsUtil.loadImage("com/zerog/ia/designer/images/defaultButtonIcon.png")));
    	closeDefaultButton.setMargin(new Insets(2,2,2,2));
    	closeDefaultButton.setToolTipText(IAResourceBundle.getValue("Designer.Customizer.default"));
    	closeDefaultButton.setFocusPainted(false);
    	closeDefaultButton.setContentAreaFilled(false);
    	
    	closeChooseButton.addActionListener(actionListener);
    	closeDefaultButton.addActionListener(actionListener);
    	
    	closeButtonPanel.add(closeButtonField, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 1.0, 1.0);
    	closeButtonPanel.add(closeChooseButton, 1, 0, 1, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 0.0, 0.0);
    	closeButtonPanel.add(closeDefaultButton, 2, 0, 1, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 0.0, 0.0);
		
	}

	/**
	 * Same layout and wiring as the close button panel, for the minimize image; the frameless
	 * branch of actionListener enables or disables all three controls together.
	 */
	private void createMinimizeButtonPanel() {
    	
    	minimizeButtonPanel = new GridBagPanel();
    	 
    	minimizeButtonField = new InputField();
    	if (ZGUtil.MACOSX) {
    		minimizeButtonField.setFont(FontSettings.defaultFont);
    	}
    	minimizeButtonField.setEditable(false);
    	
    	minimizeChooseButton = new DesignerButton("...");
    	minimizeChooseButton.setMargin(new Insets(2,2,2,2));
    	minimizeChooseButton.setToolTipText(IAResourceBundle.getValue("Designer.Customizer.choose"));
    	
    	minimizeDefaultButton = new DesignerButton(new ImageIcon(MirebexGraphicsUtil.loadImage("com/zerog/ia/designer/images/defaultButtonIcon.png")));
    	minimizeDefaultButton.setMargin(new Insets(2,2,2,2));
    	minimizeDefaultButton.setToolTipText(IAResourceBundle.getValue("Designer.Customizer.default"));
    	minimizeDefaultButton.setFocusPainted(false);
    	minimizeDefaultButton.setContentAreaFilled(false);
    	
    	minimizeChooseButton.addActionListener(actionListener);
    	minimizeDefaultButton.addActionListener(actionListener);
    	
    	minimizeButtonPanel.add(minimizeButtonField, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 1.0, 1.0);
    	minimizeButtonPanel.add(minimizeChooseButton, 1, 0, 1, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 0.0, 0.0);
    	minimizeButtonPanel.add(minimizeDefaultButton, 2, 0, 1, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 0.0, 0.0);

	}

	/**
	 * Yes sits at index 0 and no at index 1; the frameless handler maps index 1 to a framed window
	 * and any other index to frameless.
	 */
	private void createFramelessPanel() {
		
		framelessPanel = new GridBagPanel();
		framelessCombo = new DesignerComboBox();
		framelessCombo.addItem(yesOption);
		framelessCombo.addItem(noOption);
		framelessCombo.addActionListener(actionListener);
		framelessPanel.add(framelessCombo, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), GridBagConstraints.WEST, 1.0, 1.0);

	}

	/**
	 * One row: width label and field, height label and field, a pixels label, a default-size
	 * button and a filler label.
	 */
	private void createFrameSizePanel() {
    	sizePanel = new GridBagPanel();
    	frameHeightLabel = new DesignerLabel(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.frameHeightLabel"));
    	frameWidthLabel = new DesignerLabel(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.frameWidthLabel"));
    	frameSizePixelsLabel = new DesignerLabel(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.frameSizePixelsLabel"));
		// Five-column numeric fields. Edits reach the configurator through textListener and reach
		// the theme entry through the focus listeners below.
		installerWidthField = new InputField(5);
		installerWidthField.setNumeric(true);
		installerHeightField = new InputField(5);
		installerHeightField.setNumeric(true);
		sizeDefaultButton = new DesignerButton(new ImageIcon(MirebexGraphicsUtil.loadImage("com/zerog/ia/designer/images/defaultButtonIcon.png")));
		sizeDefaultButton.setMargin(new Insets(2, 2, 2, 2));
		sizeDefaultButton.setToolTipText(IAResourceBundle.getValue("Designer.Customizer.default"));
		sizeDefaultButton.setFocusPainted(false);
		sizeDefaultButton.setContentAreaFilled(false);
		installerWidthField.addTextActionListener(textListener);
		installerHeightField.addTextActionListener(textListener);
		sizeDefaultButton.addActionListener(actionListener);

		installerHeightField.setFocusable(true);
		// Writes the height into the theme entry when focus leaves. It writes only if the text is
		// non-empty, parses to a positive number and differs from the value seen on focus gain.
		// Example: focus on "400", type "450", leave: 450 is not 400, so the theme height becomes
		// 450 and notifyChanged runs. Leaving with "0" or an unchanged "400" does nothing.
		installerHeightField.addFocusListener(new FocusListener(){
			// Stays null if the field had no text on its first focus gain; a null previous value
			// counts as changed.
			private Integer previousValue;

			public void focusGained(FocusEvent e) {
				if (getInstallerHeightField().getText().length() > 0) {
					previousValue = new Integer(getInstallerHeightField().getText());
				}
			}

			public void focusLost(FocusEvent e) {
				if (getInstallerHeightField().getText().length() > 0){
					int currentValue = new Integer(getInstallerHeightField().getText()).intValue();
					if (currentValue > 0 && (previousValue == null || previousValue.intValue() != currentValue)){
						selectInstallerInCombo();
						// With no theme entry for the current name, only the table-free
						// notifyChanged below runs.
						if (InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName) != null){
							IAThemeConfigurationType configType = ((IAThemeConfigurationType)InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName));
							InstallFrameConfigurator configurator = (InstallFrameConfigurator)OuterInstallerFramePropertySheet.super.installer.getInstallFrameConfigurator();
							configType.getOuterinstallerconfig().getInstallerSize().setHeight(
									new Integer( getInstallerHeightField().getText()));
							
							// Reselects the current theme so the combo shows it after the edit.
							getCustomSettingsPanel().getThemeComboBox().selectItem(
									InstallPanelsDialog.currentThemeName);
						}
						notifyChanged();
					}
				}
			}
		});

		installerWidthField.setFocusable(true);
		// Same rules as the height listener, writing the theme entry's width instead.
		installerWidthField.addFocusListener(new FocusListener(){
			private Integer previousValue;
			
			public void focusGained(FocusEvent e) {
				if (getInstallerWidthField().getText().length() > 0) {
					previousValue = new Integer(getInstallerWidthField().getText());
				}
			}

			public void focusLost(FocusEvent e) {
				if (getInstallerWidthField().getText().length() > 0){
					int currentValue = new Integer(getInstallerWidthField().getText()).intValue();
					if (currentValue > 0 && (previousValue == null || previousValue.intValue() != currentValue)){
						selectInstallerInCombo();
						if (InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName) != null){
							IAThemeConfigurationType configType = ((IAThemeConfigurationType)InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName));
							InstallFrameConfigurator configurator = (InstallFrameConfigurator)OuterInstallerFramePropertySheet.super.installer.getInstallFrameConfigurator();
							configType.getOuterinstallerconfig().getInstallerSize().setWidth(
									new Integer( getInstallerWidthField().getText()));
							
							getCustomSettingsPanel().getThemeComboBox().selectItem(
									InstallPanelsDialog.currentThemeName);
						}							
						notifyChanged();
					}
				}
			}
		});

		// Column 0 is left empty. The filler label in column 7 has weight 1.0 and takes the spare
		// width, so the controls stay packed to the left.
		sizePanel.add(frameWidthLabel, 1, 0, 1, 1, GridBagConstraints.NONE, new Insets(0, 3, 0, 5), GridBagConstraints.WEST, 0.0, 0.0);
		sizePanel.add(installerWidthField, 2, 0, 1, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), GridBagConstraints.WEST, 0.0, 0.0);
		sizePanel.add(frameHeightLabel, 3, 0, 1, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), GridBagConstraints.WEST, 0.0, 0.0);
		sizePanel.add(installerHeightField, 4, 0, 1, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), GridBagConstraints.WEST, 0.0, 0.0);
		sizePanel.add(frameSizePixelsLabel, 5, 0, 1, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), GridBagConstraints.WEST, 0.0, 0.0);
		sizePanel.add(sizeDefaultButton, 6, 0, 1, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 0.0, 0.0);
		sizePanel.add(new DesignerLabel(""), 7, 0, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 1.0, 1.0);

	}

	/**
	 * Nothing happens unless the install panels dialog is active and a custom settings panel was
	 * supplied.
	 */
	private void notifyChanged(){
		if (InstallPanelsDialog.active && customSettingsPanel != null){
			customSettingsPanel.settingsChanged();
		}
	}

	/**
	 * The enable flag applies only to the font panel and the check box. The choose, default, fit
	 * and mirror controls follow whether the background box is selected.
	 */
	private void setControlsEnabled(boolean enable) {

		titleFontSettingsPanel.setEnabled(enable);		
		useBackgroundBox.setEnabled(enable);
		
		boolean useBackground = useBackgroundBox.isSelected();
		// mirrorCombo is never created under this edition test, so it is skipped here too.
		if (!EditionFlags.isEdition(15)) {
			mirrorCombo.setEnabled(useBackground);
		}
		backgroundChooseButton.setEnabled(useBackground);
		backgroundDefaultButton.setEnabled(useBackground);
		fitHorizontalBox.setEnabled(useBackground);
		fitVerticalBox.setEnabled(useBackground);
	}

	/**
	 * Copies the configurator into the controls. The mirror and banner selections are wrapped in
	 * their updating flags so itemListener keeps them out of the theme entry and skips
	 * notifyChanged.
	 */
	public void refreshFromConfiguration() {
		
    	String mirroring = super.installer.getInstallFrameConfigurator().getMirrorBidiImage();
    	updatingMirror = true;
    	if (!EditionFlags.isEdition(15)) {
	    	// A stored "2" selects index 0 (yes); any other value selects index 1 (no), which is
	    	// the reverse of the mapping itemListener writes.
	    	if(mirroring .equals("2")) {
	    		mirrorCombo.setSelectedIndex(0);
	    	} else {
	    		mirrorCombo.setSelectedIndex(1);
	    	}
    	}
    	updatingMirror = false;
    	
    	updatingBanner = true;
		// Selection is by localized text, so these keys must match the items added in
		// createBannerPanel: true picks the gray beveled entry, false the black one.
		if (super.installer.getInstallFrameConfigurator().getZerogBannerUI() == true){
			bannerUICombo.selectItem(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.grayBeveledText"));
		}
		else {
			bannerUICombo.selectItem(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.blackNonbeveledText"));
		}
    	updatingBanner = false;
		
		// Shows directory and name joined, the same concatenation the handlers store in the theme
		// entry.
		backgroundFileField.setText(
				super.installer.getInstallFrameConfigurator().getBackgroundImagePath() + 
				super.installer.getInstallFrameConfigurator().getBackgroundImageName());
		// When the window is not frameless, the minimize and close fields keep whatever text they
		// already had.
		if (super.installer.getInstallFrameConfigurator().isDisplayFramelessWindow() == true){
			minimizeButtonField.setText(
					super.installer.getInstallFrameConfigurator().getMinimizeBttnImagePath() + 
					super.installer.getInstallFrameConfigurator().getMinimzeBttnImageName());				
			closeButtonField.setText(
					super.installer.getInstallFrameConfigurator().getCloseBttnImagePath() +
					super.installer.getInstallFrameConfigurator().getCloseBttnImageName());
		}

		useBackgroundBox.setSelected(
				super.installer.getInstallFrameConfigurator().getUseBackgroundImage());

		fitHorizontalBox.setSelected(
				super.installer.getInstallFrameConfigurator().getFitBackgroundImageHorizontally());
		
		fitVerticalBox.setSelected(
				super.installer.getInstallFrameConfigurator().getFitBackgroundImageVertically());

		// The box itself stays usable whatever its state, so the image can be switched back on.
		useBackgroundBox.setEnabled(true);

		boolean useBackground = useBackgroundBox.isSelected();
		if (!EditionFlags.isEdition(15)) {
			mirrorCombo.setEnabled(useBackground);
		}
		// The field is not disabled. With the background off, its text is drawn in the control
		// background color instead.
		backgroundFileField.setForeground(
				useBackground
				? DesignerColors.getTextColor()
				: DesignerColors.getControlBackground());
		
		backgroundChooseButton.setEnabled(useBackground);
		backgroundDefaultButton.setEnabled(useBackground);
		fitHorizontalBox.setEnabled(useBackground);
		fitVerticalBox.setEnabled(useBackground);
		
		// The default-font flag is cleared, then set only when the title color is black. Example:
		// a stored RGB of 0x000000 gives new Color(0), which equals Color.BLACK because the int
		// constructor forces full alpha. Any value whose low 24 bits are zero matches the same
		// way.
		InstallFrameConfigurator titleFontSettings = (InstallFrameConfigurator) super.installer.getInstallFrameConfigurator();
		titleFontSettingsPanel.setUseDefaultFont(false);
		if (new Color(titleFontSettings.getTitleTextColorRGB()).equals(Color.BLACK)) {
			titleFontSettingsPanel.setUseDefaultFont(true);
		}
		titleFontSettingsPanel.setUseDefaultSettings(titleFontSettings.getUseSystemTitleTextColorRGB());
		titleFontSettingsPanel.setChosenColor(new Color(titleFontSettings.getTitleTextColorRGB()));
		// Builds the shown font from the stored name, style and size.
		titleFontSettingsPanel.setChosenFont(new Font(titleFontSettings.getTitleTextFontName(), titleFontSettings.getTitleTextFontStyle(), titleFontSettings.getTitleTextFontSize()));
		
		// Width and height are shown as plain decimal text, for example 600 becomes "600".
		installerHeightField.setText(String.valueOf(super.installer.getInstallFrameConfigurator().getInstallFrameHeight()));
		installerWidthField.setText(String.valueOf(super.installer.getInstallFrameConfigurator().getInstallFrameWidth()));

	}
	
	  /**
	   * Index 0 (gray beveled) maps to a banner UI value of true and index 1 (black non-beveled)
	   * to false in itemListener.
	   */
	  private void createBannerPanel() {
		  
	    	bannerPanel = new GridBagPanel();
	    	
			bannerUICombo = new DesignerComboBox();
			bannerUICombo.addItem(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.grayBeveledText"));
			bannerUICombo.addItem(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.blackNonbeveledText"));
			bannerUICombo.addItemListener(itemListener);
			bannerPanel.add(bannerUICombo, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, new Insets (0,0,0,0), GridBagConstraints.WEST, 1.0, 1.0);

	}
	  
	/**
	 * Wraps a CompactFontPanel whose default font is the fallback family, bold, size 16. Its
	 * chosen font starts from the configurator's stored name, style and size. The panel's action
	 * events go to the title font branch of actionListener.
	 */
	private void createTitleFontPanel() {
	    
		titleFontPanel = new GridBagPanel();

		// title font and color
		titleFontSettingsPanel = new CompactFontPanel("", super.container);
		titleFontSettingsPanel.setDefaultFont(new Font(FontSettings.fallbackFont.getFamily(), Font.BOLD, 16));
		InstallFrameConfigurator titleFontSettings = (InstallFrameConfigurator) super.installer.getInstallFrameConfigurator();
		titleFontSettingsPanel.setChosenFont(new Font(titleFontSettings.getTitleTextFontName(), titleFontSettings.getTitleTextFontStyle(), titleFontSettings.getTitleTextFontSize()));
		// Gives the font panel its own reference to the custom settings panel.
		titleFontSettingsPanel.setInstallFrameCustomSettingsPanel(customSettingsPanel);
		titleFontSettingsPanel.addActionListener(actionListener);
		titleFontPanel.add(titleFontSettingsPanel, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 1.0, 1.0);
	}

	/**
	 * Under the edition test, both mirrorPanel and mirrorCombo stay null. getMirrorCombo then
	 * returns null, so no item event source matches the mirror branch.
	 */
	private void createMirrorPanel() {
		mirrorPanel = null;
    	if (!EditionFlags.isEdition(15)) {
			mirrorPanel = new GridBagPanel();
			mirrorCombo = new DesignerComboBox();
			mirrorCombo.addItem(yesOption);
			mirrorCombo.addItem(noOption);
			mirrorCombo.addItemListener(itemListener);
			mirrorPanel.add(mirrorCombo, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, new Insets (0,0,0,0), GridBagConstraints.WEST, 1.0, 1.0);
    	}
	}

	/**
	 * The horizontal box takes no extra space; the vertical box carries weight 1.0, so both stay
	 * at the left of the row.
	 */
	private void createInstallerSizePanel() {
    	
		installerSizePanel = new GridBagPanel();

		fitHorizontalBox = new DesignerCheckBox(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.installersWidth"));
		fitVerticalBox = new DesignerCheckBox(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.installersHeight"));
		fitHorizontalBox.addActionListener(actionListener);
		fitVerticalBox.addActionListener(actionListener);
		
		installerSizePanel.add(fitHorizontalBox, 0, 0, 1, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 0.0, 0.0);
		installerSizePanel.add(fitVerticalBox, 1, 0, 1, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 1.0, 1.0);

	}

	/**
	 * The tooltip repeats the label text, so a truncated label can still be read.
	 */
	private void createUseBackgroundPanel() {
		useBackgroundPanel = new GridBagPanel();
		
		useBackgroundBox = new DesignerCheckBox(
				IAResourceBundle.getValue("Designer.Customizer.TPanelLF.useBackgroundImagOnSwingInstallers"), true
			);
		useBackgroundBox.setToolTipText(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.useBackgroundImagOnSwingInstallers"));
		useBackgroundBox.addActionListener(actionListener);
		
		useBackgroundPanel.add(useBackgroundBox, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,2), GridBagConstraints.WEST, 1.0, 1.0);

}
	
	
	/**
	 * Same layout as the minimize and close panels, for the background image path.
	 */
	private void createBackgroundFilePanel() {

    	backgroundFilePanel = new GridBagPanel();
    	 
    	backgroundFileField = new InputField();
    	if (ZGUtil.MACOSX) {
    		backgroundFileField.setFont(FontSettings.defaultFont);
    	}
    	backgroundFileField.setEditable(false);
    	
    	backgroundChooseButton = new DesignerButton("...");
    	backgroundChooseButton.setMargin(new Insets(2,2,2,2));
    	backgroundChooseButton.setToolTipText(IAResourceBundle.getValue("Designer.Customizer.choose"));
    	
    	backgroundDefaultButton = new DesignerButton(new ImageIcon(MirebexGraphicsUtil.loadImage("com/zerog/ia/designer/images/defaultButtonIcon.png")));
    	backgroundDefaultButton.setMargin(new Insets(2,2,2,2));
    	backgroundDefaultButton.setToolTipText(IAResourceBundle.getValue("Designer.Customizer.default"));
    	backgroundDefaultButton.setFocusPainted(false);
    	backgroundDefaultButton.setContentAreaFilled(false);
    	
    	backgroundChooseButton.addActionListener(actionListener);
    	backgroundDefaultButton.addActionListener(actionListener);
    	
    	backgroundFilePanel.add(backgroundFileField, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 1.0, 1.0);
    	backgroundFilePanel.add(backgroundChooseButton, 1, 0, 1, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 0.0, 0.0);
    	backgroundFilePanel.add(backgroundDefaultButton, 2, 0, 1, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 0.0, 0.0);
    	
	}
	
	
	
	/**
	 * Every branch follows one sequence: write the configurator, fire a property change on the
	 * installer, make sure the theme name is in the combo, copy the value into the theme entry if
	 * one exists and reselect the theme, refresh the table, notify. The choose and default
	 * branches do nothing when the user cancels the dialog.
	 */
	private void createActionListener() {
		actionListener = new ActionListener(){
			public void actionPerformed(ActionEvent ae) {
				Component c = (Component) ae.getSource();
				// Copies the box's state into the configurator and then into the theme's
				// background settings.
				if (c == getUseBackgroundBox()) {
					OuterInstallerFramePropertySheet.super.installer.getInstallFrameConfigurator().setUseBackgroundImage(getUseBackgroundBox().isSelected());
					OuterInstallerFramePropertySheet.super.firePropertyChange(OuterInstallerFramePropertySheet.super.installer, null, null, null);
					
					// update installerconfig
					selectInstallerInCombo();
					if (InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName) != null){
						IAThemeConfigurationType configType = ((IAThemeConfigurationType)InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName));
						InstallFrameConfigurator configurator = (InstallFrameConfigurator)OuterInstallerFramePropertySheet.super.installer.getInstallFrameConfigurator();
						configType.getOuterinstallerconfig().getBackgroundimagesettings().setUseBackgroundImage(
								configurator.getUseBackgroundImage());
						
						getCustomSettingsPanel().getThemeComboBox().selectItem(
								InstallPanelsDialog.currentThemeName);
						
					}
					
					
					// The table is refreshed before notifying, so it already shows the new state.
					refreshTable();					
					notifyChanged();
				} else if (c == getBackgroundChooseButton()) {
					// chooseImageFile returns {directory, file name}, stored separately. The theme
					// entry gets them joined: "images/" and "bg.png" become "images/bg.png".
					String[] file = chooseImageFile();
					if (file != null) {
						OuterInstallerFramePropertySheet.super.installer.getInstallFrameConfigurator().setBackgroundImagePath(file[0]);						
						OuterInstallerFramePropertySheet.super.installer.getInstallFrameConfigurator().setBackgroundImageName(file[1]);
						OuterInstallerFramePropertySheet.super.firePropertyChange(OuterInstallerFramePropertySheet.super.installer, null, null, null);
						
						selectInstallerInCombo();
						if (InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName) != null){
							IAThemeConfigurationType configType = ((IAThemeConfigurationType)InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName));
							InstallFrameConfigurator configurator = (InstallFrameConfigurator)OuterInstallerFramePropertySheet.super.installer.getInstallFrameConfigurator();
							configType.getOuterinstallerconfig().getBackgroundimagesettings().setFilePath(
									configurator.getBackgroundImagePath() + configurator.getBackgroundImageName());
							
							getCustomSettingsPanel().getThemeComboBox().selectItem(
									InstallPanelsDialog.currentThemeName);
						}
						
						refreshTable();
						notifyChanged();
					}
				} else if (c == getBackgroundDefaultButton()) {
					// The reset runs only when the confirmation dialog returns true. The theme
					// path is then rebuilt from whatever default the configurator now holds.
					if (confirmDefaultImage()) {
						OuterInstallerFramePropertySheet.super.installer.getInstallFrameConfigurator().resetBackgroundImageToDefault();
						OuterInstallerFramePropertySheet.super.firePropertyChange(OuterInstallerFramePropertySheet.super.installer, null, null, null);
						
						selectInstallerInCombo();
						if (InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName) != null){
							IAThemeConfigurationType configType = ((IAThemeConfigurationType)InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName));
							InstallFrameConfigurator configurator = (InstallFrameConfigurator)OuterInstallerFramePropertySheet.super.installer.getInstallFrameConfigurator();
							configType.getOuterinstallerconfig().getBackgroundimagesettings().setFilePath(
									configurator.getBackgroundImagePath() + configurator.getBackgroundImageName());
							
							getCustomSettingsPanel().getThemeComboBox().selectItem(
									InstallPanelsDialog.currentThemeName);							
						}
						
						refreshTable();
						notifyChanged();						
					}
				} else if (c == getFitHorizontalBox()) {
					OuterInstallerFramePropertySheet.super.installer.getInstallFrameConfigurator().setFitBackgroundImageHorizontally(getFitHorizontalBox().isSelected());
					OuterInstallerFramePropertySheet.super.firePropertyChange(OuterInstallerFramePropertySheet.super.installer, null, null, null);
					
					selectInstallerInCombo();
					if (InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName) != null){
						IAThemeConfigurationType configType = ((IAThemeConfigurationType)InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName));
						InstallFrameConfigurator configurator = (InstallFrameConfigurator)OuterInstallerFramePropertySheet.super.installer.getInstallFrameConfigurator();
						configType.getOuterinstallerconfig().getBackgroundimagesettings().getScaleToFit().setWidth(
								configurator.getFitBackgroundImageHorizontally());
						getCustomSettingsPanel().getThemeComboBox().selectItem(
								InstallPanelsDialog.currentThemeName);
					}

					
					refreshTable();
					notifyChanged();
				} else if (c == getFitVerticalBox()) {
					OuterInstallerFramePropertySheet.super.installer.getInstallFrameConfigurator().setFitBackgroundImageVertically(getFitVerticalBox().isSelected());
					OuterInstallerFramePropertySheet.super.firePropertyChange(OuterInstallerFramePropertySheet.super.installer, null, null, null);
					
					selectInstallerInCombo();
					if (InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName) != null){
						IAThemeConfigurationType configType = ((IAThemeConfigurationType)InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName));
						InstallFrameConfigurator configurator = (InstallFrameConfigurator)OuterInstallerFramePropertySheet.super.installer.getInstallFrameConfigurator();
						configType.getOuterinstallerconfig().getBackgroundimagesettings().getScaleToFit().setHeight(
								configurator.getFitBackgroundImageVertically());
					
						getCustomSettingsPanel().getThemeComboBox().selectItem(
								InstallPanelsDialog.currentThemeName);
					}

					refreshTable();					
					notifyChanged();
				} else if (c == getTitleFontSettingsPanel()) {
					InstallFrameConfigurator installerFrame = (
							(InstallFrameConfigurator) OuterInstallerFramePropertySheet.super.installer.getInstallFrameConfigurator());
					if (installerFrame != null) {
						installerFrame.setTitleTextColorRGB(getTitleFontSettingsPanel().getChosenColor().getRGB());
						installerFrame.setTitleTextFontName(getTitleFontSettingsPanel().getChosenFont().getName());
						installerFrame.setTitleTextFontStyle(getTitleFontSettingsPanel().getChosenFont().getStyle());
						installerFrame.setTitleTextFontSize(getTitleFontSettingsPanel().getChosenFont().getSize());
						installerFrame.setUseSystemTitleTextColorRGB(getTitleFontSettingsPanel().isUseDefaultSettings());
					}
					
					selectInstallerInCombo();
					if (InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName) != null){
						IAThemeConfigurationType configType = ((IAThemeConfigurationType)InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName));
						InstallFrameConfigurator configurator = (InstallFrameConfigurator)OuterInstallerFramePropertySheet.super.installer.getInstallFrameConfigurator();
						FontSettingsType config = configType.getOuterinstallerconfig().getFontsettings();
						config.setFontColor(Marshal_IAThemeConfig.getColorStringFormat(configurator.getTitleTextColorRGB()));
						config.setFontFamily(configurator.getTitleTextFontName());
						config.setFontSize(configurator.getTitleTextFontSize());
						config.setFontStyle(Marshal_IAThemeConfig.getFontStyle(configurator.getTitleTextFontStyle()));
						config.setUsedefault(configurator.getUseSystemTitleTextColorRGB());
						
						getCustomSettingsPanel().getThemeComboBox().selectItem(
								InstallPanelsDialog.currentThemeName);		
					}
					
					OuterInstallerFramePropertySheet.super.firePropertyChange(OuterInstallerFramePropertySheet.super.installer, null, null, null);
					refreshTable();
					
					notifyChanged();
				} else if (c == getFramelessCombo()) {
					if (getFramelessCombo().getSelectedIndex() == 1) {
						OuterInstallerFramePropertySheet.super.installer.getInstallFrameConfigurator().setDisplayFramelessWindow(false);
						getMinimizeButtonField().setEnabled(false);
						getMinimizeChooseButton().setEnabled(false);
						getMinimizeDefaultButton().setEnabled(false);
						getCloseButtonField().setEnabled(false);
						getCloseChooseButton().setEnabled(false);
						getCloseDefaultButton().setEnabled(false);
					} else {
						OuterInstallerFramePropertySheet.super.installer.getInstallFrameConfigurator().setDisplayFramelessWindow(true);
						getMinimizeButtonField().setEnabled(true);
						getMinimizeChooseButton().setEnabled(true);
						getMinimizeDefaultButton().setEnabled(true);
						getCloseButtonField().setEnabled(true);
						getCloseChooseButton().setEnabled(true);
						getCloseDefaultButton().setEnabled(true);
					}
					OuterInstallerFramePropertySheet.super.firePropertyChange(OuterInstallerFramePropertySheet.super.installer, null, null, null);
					
					// Skipped during createControls' programmatic selection, so building the sheet
					// does not alter the theme entry.
					if (!isUpdatingFrameless()) {
						selectInstallerInCombo();
						if (InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName) != null){
							IAThemeConfigurationType configType = ((IAThemeConfigurationType)InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName));
							InstallFrameConfigurator configurator = (InstallFrameConfigurator)OuterInstallerFramePropertySheet.super.installer.getInstallFrameConfigurator();
							configType.getOuterinstallerconfig().getFrameLessWindow().setUseFrameLess(
									configurator.isDisplayFramelessWindow());
							
							getCustomSettingsPanel().getThemeComboBox().selectItem(
									InstallPanelsDialog.currentThemeName);							
						}
					}

					refreshTable();
					if (!isUpdatingFrameless())
						notifyChanged();
					
				} else if (c == getSizeDefaultButton()) {
					OuterInstallerFramePropertySheet.super.firePropertyChange(OuterInstallerFramePropertySheet.super.installer.getInstallFrameConfigurator(), "installFrameWidth", null, new Integer(600));
					OuterInstallerFramePropertySheet.super.firePropertyChange(OuterInstallerFramePropertySheet.super.installer.getInstallFrameConfigurator(), "installFrameHeight", null, new Integer(400));
					
					selectInstallerInCombo();
					if (InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName) != null){
						IAThemeConfigurationType configType = ((IAThemeConfigurationType)InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName));
						InstallFrameConfigurator configurator = (InstallFrameConfigurator)OuterInstallerFramePropertySheet.super.installer.getInstallFrameConfigurator();
						OuterInstallerConfigType.InstallerSize config = configType.getOuterinstallerconfig().getInstallerSize();
						config.setHeight(configurator.getInstallFrameHeight());
						config.setWidth(configurator.getInstallFrameWidth());
						
						getCustomSettingsPanel().getThemeComboBox().selectItem(
								InstallPanelsDialog.currentThemeName);							
					}
					
					refreshTable();					
					notifyChanged();
				} else if (c == getMinimizeChooseButton()) {
					String[] file = chooseImageFile();
					if (file != null) {
						OuterInstallerFramePropertySheet.super.installer.getInstallFrameConfigurator().setMinimizeBttnImagePath(file[0]);						
						OuterInstallerFramePropertySheet.super.installer.getInstallFrameConfigurator().setMinimzeBttnImageName(file[1]);
						OuterInstallerFramePropertySheet.super.firePropertyChange(OuterInstallerFramePropertySheet.super.installer, null, null, null);
						
						selectInstallerInCombo();
						if (InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName) != null){
							IAThemeConfigurationType configType = ((IAThemeConfigurationType)InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName));
							InstallFrameConfigurator configurator = (InstallFrameConfigurator)OuterInstallerFramePropertySheet.super.installer.getInstallFrameConfigurator();
							configType.getOuterinstallerconfig().getFrameLessWindow().setMinimizeButtonPath(
									configurator.getMinimizeBttnImagePath() + configurator.getMinimzeBttnImageName());
							
							getCustomSettingsPanel().getThemeComboBox().selectItem(
									InstallPanelsDialog.currentThemeName);							
						}
						
						refreshTable();
						notifyChanged();
					}
				} else if (c == getMinimizeDefaultButton()) {
					if (confirmDefaultImage()) {
						OuterInstallerFramePropertySheet.super.installer.getInstallFrameConfigurator().resetMinimizeBttnImageToDefault();
						OuterInstallerFramePropertySheet.super.firePropertyChange(OuterInstallerFramePropertySheet.super.installer, null, null, null);

						selectInstallerInCombo();
						if (InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName) != null){
							IAThemeConfigurationType configType = ((IAThemeConfigurationType)InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName));
							InstallFrameConfigurator configurator = (InstallFrameConfigurator)OuterInstallerFramePropertySheet.super.installer.getInstallFrameConfigurator();
							configType.getOuterinstallerconfig().getFrameLessWindow().setMinimizeButtonPath(
									configurator.getMinimizeBttnImagePath() + configurator.getMinimzeBttnImageName());
							
							getCustomSettingsPanel().getThemeComboBox().selectItem(
									InstallPanelsDialog.currentThemeName);
						}

						refreshTable();
						notifyChanged();
					}				
				} else if (c == getCloseChooseButton()) {
					String[] file = chooseImageFile();
					if (file != null) {
						OuterInstallerFramePropertySheet.super.installer.getInstallFrameConfigurator().setCloseBttnImagePath(file[0]);						
						OuterInstallerFramePropertySheet.super.installer.getInstallFrameConfigurator().setCloseBttnImageName(file[1]);
						OuterInstallerFramePropertySheet.super.firePropertyChange(OuterInstallerFramePropertySheet.super.installer, null, null, null);

						selectInstallerInCombo();
						if (InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName) != null){
							IAThemeConfigurationType configType = ((IAThemeConfigurationType)InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName));
							InstallFrameConfigurator configurator = (InstallFrameConfigurator)OuterInstallerFramePropertySheet.super.installer.getInstallFrameConfigurator();
							configType.getOuterinstallerconfig().getFrameLessWindow().setCloseButtonPath(
									configurator.getCloseBttnImagePath() + configurator.getCloseBttnImageName());
							
							getCustomSettingsPanel().getThemeComboBox().selectItem(
									InstallPanelsDialog.currentThemeName);
						}

						refreshTable();
						notifyChanged();
					}
				} else if (c == getCloseDefaultButton()) {
					if (confirmDefaultImage()) {
						OuterInstallerFramePropertySheet.super.installer.getInstallFrameConfigurator().resetCloseBttnImageToDefault();
						OuterInstallerFramePropertySheet.super.firePropertyChange(OuterInstallerFramePropertySheet.super.installer, null, null, null);
						
						selectInstallerInCombo();
						if (InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName) != null){
							IAThemeConfigurationType configType = ((IAThemeConfigurationType)InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName));
							InstallFrameConfigurator configurator = (InstallFrameConfigurator)OuterInstallerFramePropertySheet.super.installer.getInstallFrameConfigurator();
							configType.getOuterinstallerconfig().getFrameLessWindow().setCloseButtonPath(
									configurator.getCloseBttnImagePath() + configurator.getCloseBttnImageName());
							
							getCustomSettingsPanel().getThemeComboBox().selectItem(
									InstallPanelsDialog.currentThemeName);
						}
						
						refreshTable();
						notifyChanged();
					}
				}
				
			}
		};
	}
	
	/**
	 * Adds and selects the current theme name only when the combo's model does not contain it,
	 * where getIndexOf returns -1. Otherwise it does nothing, and callers reselect the name
	 * themselves. It needs a non-null customSettingsPanel whose combo uses a DefaultComboBoxModel.
	 */
	private void selectInstallerInCombo() {
		DefaultComboBoxModel model = (DefaultComboBoxModel) customSettingsPanel.getThemeComboBox().getModel();
		if (model.getIndexOf(InstallPanelsDialog.currentThemeName) == -1){
			customSettingsPanel.getThemeComboBox().addItem(InstallPanelsDialog.currentThemeName);
			customSettingsPanel.getThemeComboBox().selectItem(InstallPanelsDialog.currentThemeName);
		}
	}
	

	// Tells the installer table that its data has changed.
	public void refreshTable(){
		// Does nothing until setInstallerTable supplies a table; the table's model must be an
		// AbstractTableModel for the cast.
		if (installerTable != null) {
			((AbstractTableModel) installerTable.getModel()).fireTableDataChanged();
		}
	}

	/**
	 * Opens a load dialog filtered to image extensions, with the first filter preselected. Returns
	 * {directory, file name}, or null when no file was picked or DesignerUtil.isImage rejects it.
	 */
	private String[] chooseImageFile() {	
		JZGFileChooser fileChooser =
			new JZGFileChooser(
				IAResourceBundle.getValue("Designer.Customizer.TPanelLF.selectAnImageFile"),
				FileDialog.LOAD
			);
		
		fileChooser.addImageExtensionFilter(true);
		fileChooser.setFileSelectionMode(0);
		fileChooser.setFileFilter(fileChooser.getChoosableFileFilters()[0]);
		fileChooser.showDialog(MirebexGraphicsUtil.getFrameAncestor(super.container));
		String file = fileChooser.getFile();
		String path = fileChooser.getDirectory();
		// A null file name means the dialog closed without a choice; callers then leave the
		// configuration untouched.
		if (file != null && DesignerUtil.isImage(file)) {
			return new String[] { path, file };
		} else {
			return null;
		}
	}

	/**
	 * The title and question share one string. The dialog shows a cancel button, and the method
	 * returns true only when the last button pressed is button 1.
	 */
	private boolean confirmDefaultImage() {

		String  title = IAResourceBundle.getValue("Designer.Customizer.TPanelLF.qUseDefaultImage");
		String  question = title;
		String  qualifier = IAResourceBundle.getValue("Designer.Customizer.TPanelLF.qWantToUseDefaultImage");
		
		MessageDialog dialog =
			new MessageDialog(
					MirebexGraphicsUtil.getFrameAncestor(super.container),
					title,
					question,
					qualifier
					);
		dialog.setCancelButtonVisible(true);
		dialog.setVisible(true);

		return dialog.getLastButtonPressed() == 1;
		
	}
	
	  /**
	   * Handles the mirror and banner combos. getStateChange is not checked, so one selection
	   * change runs a branch for both its deselected and selected events. Both runs read
	   * getSelectedIndex, which already holds the new index.
	   */
	  private void createItemListener() {
		  
		  itemListener = new ItemListener() {
			public void itemStateChanged(ItemEvent e){
				  Component c = (Component) e.getSource();
				  if (c == getMirrorCombo()){
					   int index = getMirrorCombo().getSelectedIndex();
					   // Index 0 stores "2" and index 1 stores "1"; only the index 1 case also
					   // fires a property change on the installer.
					   if (index == 0) {
						   OuterInstallerFramePropertySheet.super.installer.getInstallFrameConfigurator().setMirrorBidiImage("2"); 
				       } else if (index == 1) {
				    	   OuterInstallerFramePropertySheet.super.installer.getInstallFrameConfigurator().setMirrorBidiImage("1");
				    	   OuterInstallerFramePropertySheet.super.firePropertyChange(OuterInstallerFramePropertySheet.super.installer, null, null, null);
				       }
					   
					   // False except inside refreshFromConfiguration's mirror block, so only user
					   // choices reach the theme entry.
					   if (!isUpdatingMirror())
					   {						   
						   selectInstallerInCombo();
						   if (InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName) != null){
								IAThemeConfigurationType configType = ((IAThemeConfigurationType)InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName));
								InstallFrameConfigurator configurator = (InstallFrameConfigurator)OuterInstallerFramePropertySheet.super.installer.getInstallFrameConfigurator();
								// The theme's mirror-for-right-to-left flag is true exactly when
								// the stored value equals "2".
								configType.getOuterinstallerconfig().getBackgroundimagesettings().setMirrorForRTL(
										configurator.getMirrorBidiImage().equals("2"));							
								
								getCustomSettingsPanel().getThemeComboBox().selectItem(
										InstallPanelsDialog.currentThemeName);
						   }
					   }
					   
					   if (!isUpdatingMirror())
						   notifyChanged();
				  }
				  else if (c == getBannerUICombo()){
					   // The banner flag reaches the configurator through a "zerogBannerUI"
					   // property change carrying a Boolean: index 0 sends true, index 1 sends
					   // false plus a change on the installer.
					   int index = getBannerUICombo().getSelectedIndex();
					   if (index == 0) {
						   OuterInstallerFramePropertySheet.super.firePropertyChange(OuterInstallerFramePropertySheet.super.installer.getInstallFrameConfigurator(), "zerogBannerUI", null, new Boolean (true));
				       } else if (index == 1) {
				    	   OuterInstallerFramePropertySheet.super.firePropertyChange(OuterInstallerFramePropertySheet.super.installer.getInstallFrameConfigurator(), "zerogBannerUI", null, new Boolean (false));
				    	   OuterInstallerFramePropertySheet.super.firePropertyChange(OuterInstallerFramePropertySheet.super.installer, null, null, null);
				       }
					   
					   if (!isUpdatingBanner())
					   {						   
						   selectInstallerInCombo();   					   
						   if (InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName) != null){
								IAThemeConfigurationType configType = ((IAThemeConfigurationType)InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName));
								InstallFrameConfigurator configurator = (InstallFrameConfigurator)OuterInstallerFramePropertySheet.super.installer.getInstallFrameConfigurator();
								// The theme's beveled-logo flag copies the configurator's banner
								// UI value after the property change above.
								configType.getOuterinstallerconfig().setBeveledLogo(
										configurator.getZerogBannerUI());							 
								
								getCustomSettingsPanel().getThemeComboBox().selectItem(
										InstallPanelsDialog.currentThemeName);
						   }
					    }
					   
					   if (!isUpdatingBanner())					   
						   notifyChanged();
				  }
			}
		};
	}
	
	/**
	 * On a text action with non-empty text, parses the height or width into an Integer and fires
	 * it as "installFrameHeight" or "installFrameWidth" on the configurator. Any exception, such
	 * as text "12a" failing to parse, beeps and leaves the stored value as it was. The theme entry
	 * is written only by the focus listeners.
	 */
	private void createTextListener() {
		 textListener = new TextActionListener(){
			public void textActionPerformed(TextActionEvent textEvent) {
				if (textEvent.getSource() == getInstallerHeightField() &&
				    getInstallerHeightField().getText() != null &&
					getInstallerHeightField().getText().length() > 0) {
					String height = getInstallerHeightField().getText();
					try {
						OuterInstallerFramePropertySheet.super.firePropertyChange(OuterInstallerFramePropertySheet.super.installer.getInstallFrameConfigurator(), "installFrameHeight", null, new Integer(height));
					} catch (Exception e) {
						Toolkit.getDefaultToolkit().beep();
					}
				} else if (textEvent.getSource() == getInstallerWidthField() &&
						getInstallerWidthField().getText() != null &&
						getInstallerWidthField().getText().length() > 0) {
					String width = getInstallerWidthField().getText();
					try {
						OuterInstallerFramePropertySheet.super.firePropertyChange(OuterInstallerFramePropertySheet.super.installer.getInstallFrameConfigurator(), "installFrameWidth", null, new Integer(width));
					} catch (Exception e) {
						Toolkit.getDefaultToolkit().beep();
					}
				}
			}
		 };
	}

	/**
     * @return Returns the installerHeightField.
     */
    public InputField getInstallerHeightField() {
        return installerHeightField;
    }
    /**
     * @return Returns the installerWidthField.
     */
    public InputField getInstallerWidthField() {
        return installerWidthField;
    }
    /**
     * @return Returns the customSettingsPanel.
     */
    public InstallFrameCustomSettingsPanel getCustomSettingsPanel() {
        return customSettingsPanel;
    }
    /**
     * @return Returns the useBackgroundBox.
     */
    public DesignerCheckBox getUseBackgroundBox() {
        return useBackgroundBox;
    }
    /**
     * @return Returns the backgroundChooseButton.
     */
    public DesignerButton getBackgroundChooseButton() {
        return backgroundChooseButton;
    }
    /**
     * @return Returns the backgroundDefaultButton.
     */
    public DesignerButton getBackgroundDefaultButton() {
        return backgroundDefaultButton;
    }
    /**
     * @return Returns the fitHorizontalBox.
     */
    public DesignerCheckBox getFitHorizontalBox() {
        return fitHorizontalBox;
    }
    /**
     * @return Returns the fitVerticalBox.
     */
    public DesignerCheckBox getFitVerticalBox() {
        return fitVerticalBox;
    }
    /**
     * @return Returns the titleFontSettingsPanel.
     */
    public CompactFontPanel getTitleFontSettingsPanel() {
        return titleFontSettingsPanel;
    }
    /**
     * @return Returns the framelessCombo.
     */
    public DesignerComboBox getFramelessCombo() {
        return framelessCombo;
    }
    /**
     * @return Returns the minimizeButtonField.
     */
    public InputField getMinimizeButtonField() {
        return minimizeButtonField;
    }
    /**
     * @return Returns the minimizeChooseButton.
     */
    public DesignerButton getMinimizeChooseButton() {
        return minimizeChooseButton;
    }
    /**
     * @return Returns the minimizeDefaultButton.
     */
    public DesignerButton getMinimizeDefaultButton() {
        return minimizeDefaultButton;
    }
    /**
     * @return Returns the closeButtonField.
     */
    public InputField getCloseButtonField() {
        return closeButtonField;
    }
    /**
     * @return Returns the closeChooseButton.
     */
    public DesignerButton getCloseChooseButton() {
        return closeChooseButton;
    }
    /**
     * @return Returns the closeDefaultButton.
     */
    public DesignerButton getCloseDefaultButton() {
        return closeDefaultButton;
    }
    /**
     * @return Returns the updatingFrameless.
     */
    public boolean isUpdatingFrameless() {
        // True only inside createControls' programmatic frameless selection, where the action
        // handler skips the theme write and notifyChanged.
        return updatingFrameless;
    }
    /**
     * @return Returns the sizeDefaultButton.
     */
    public DesignerButton getSizeDefaultButton() {
        return sizeDefaultButton;
    }
    /**
     * @return Returns the mirrorCombo.
     */
    public DesignerComboBox getMirrorCombo() {
        return mirrorCombo;
    }
    /**
     * @return Returns the updatingMirror.
     */
    public boolean isUpdatingMirror() {
        // True only while refreshFromConfiguration sets the mirror combo.
        return updatingMirror;
    }
    /**
     * @return Returns the bannerUICombo.
     */
    public DesignerComboBox getBannerUICombo() {
        return bannerUICombo;
    }
    /**
     * @return Returns the updatingBanner.
     */
    public boolean isUpdatingBanner() {
        // True only while refreshFromConfiguration selects the banner text.
        return updatingBanner;
    }
}
