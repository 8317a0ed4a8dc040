/*
 * A Swing panel that lets the user pick either the default color or a chosen color for one runtime
 * button state: display, hover, select or disable, set through setColorType. Clicking a radio
 * button or picking a color writes to the BackgroundColorSettingsPersistence given by
 * setDataPersistence. notifyInstallFrame then copies the preview frame configurator's current
 * values for that state into the custom theme and refreshes the preview. Radio clicks call
 * applyBehavior, which dereferences the persistence, so setDataPersistence must be called before
 * the user can click them.
 */
package com.zerog.ia.designer.gui;

import com.zerog.ia.designer.jaxb.ColorSettingsType;
import com.zerog.ia.designer.jaxb.IAThemeConfigurationType;
import com.zerog.ia.designer.jaxb.schema.Marshal_IAThemeConfig;
import com.zerog.ia.designer.util.InstallPanelsDialog;
import com.zerog.ia.installer.util.InstallFrameConfigurator;
import com.zerog.util.IAResourceBundle;

import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JColorChooser;

import unnamed.InstallFrameCustomSettingsPanel;
import unnamed.MirebexRadioButton;
import unnamed.DesignerButton;
import unnamed.GridBagPanel;
import unnamed.DesignerLabel;
import unnamed.DesignerTextField;

public class RuntimeButtonColorSettingsPanel extends GridBagPanel implements ActionListener{

	private DesignerLabel colorLabel;
	private MirebexRadioButton defaultRadio;
	private MirebexRadioButton specifiedRadio;
	private DesignerTextField exampleField;
	private DesignerButton chooseButton;
	private BackgroundColorSettingsPersistence persistence;
	private static final String specifyColorText = IAResourceBundle.getValue("Designer.Gui.BackgroundColorSettingsPanel.specifyBackgroundColor");
	/**
	 * Behavior codes used by setBehavior, applyBehavior and applyColorSettings: 0 falls back to
	 * the default button color and 1 uses the chosen color.
	 */
	public static final int USE_WINDOW_BUTTON = 0;
	public static final int SPECIFED_BUTTON = 1;
	/**
	 * Color type codes pick which of the four runtime button states applyColorsToTheme writes;
	 * colorType starts at 0, so DISPLAY_COLOR_TYPE applies until setColorType is called.
	 */
	public static final int DISPLAY_COLOR_TYPE =0;
	public static final int HOVER_COLOR_TYPE =1;
    public static final int SELECT_COLOR_TYPE = 2;
    public static final int DISABLE_COLOR_TYPE = 3 ;
	private int colorType;
	
	/**
	 * Create a new <code>RuntimeButtonColorSettingsPanel</code> with the
	 * default color of black.
	 * @param parent parent used to anchor dialogs
	 */
	public RuntimeButtonColorSettingsPanel(String label, Container parent) {
		// A null color makes setColor return early, so the panel keeps its black starting color.
		this(label, USE_WINDOW_BUTTON, null, parent);
	}

	/**
	 * Starting color; it stays in place whenever a null color is passed to setColor.
	 */
	private Color color = Color.black;
	private Container dialogParent;
	/**
	 * Stays null until setInstallFrameCustomSettingsPanel is called, and notifyInstallFrame skips
	 * all theme and preview work while it is null.
	 */
	private InstallFrameCustomSettingsPanel installFrameSettingsPanel;
	/**
	 * Create a new <code>RuntimeButtonColorSettingsPanel</code> with the
	 * specified color.  The behavior may be one of USE_WINDOW_BUTTON
	 * or SPECIFED_BUTTON.
	 * @param parent parent used to anchor dialogs
	 */
	public RuntimeButtonColorSettingsPanel(String label, int initialBehavior, Color initialColor, Container parent) {
		dialogParent = parent;
		createComponents(label);
		layoutComponents();
		// The persistence is still null during construction, so setColor here only updates the
		// field and the swatch and writes nothing out.
		setBehavior(initialBehavior);
		setColor(initialColor);
		addListeners();
	}

    /**
     * Sets the button behavior.  Use one of USE_WINDOW_BUTTON or SPECIFED_BUTTON.  Any other value will be ignored.
     * @param newBehavior the new behavior for the panel
     */
    public void setBehavior(int newBehavior) {
        // Any code other than 0 or 1 leaves the radio selection and the enabled states as they
        // were.
        if (newBehavior == USE_WINDOW_BUTTON)
            {
                defaultRadio.setSelected(true);
                chooseButton.setEnabled(false);
                exampleField.setEnabled(false);
            } else if (newBehavior == SPECIFED_BUTTON) {
                specifiedRadio.setSelected(true);
                chooseButton.setEnabled(true);
                exampleField.setEnabled(true);
            }
        // Only the specified mode repaints the swatch here; the constructor's following setColor
        // call repaints it in either mode.
        if (specifiedRadio.isSelected())
            updateExampleColors();
    }

	private void createComponents(String label) {
		if (label == null) {
			label = IAResourceBundle.getValue("Designer.ColorPanel.color");
		}
		colorLabel=new DesignerLabel(label);

		defaultRadio=new MirebexRadioButton("Use Default");
		specifiedRadio=new MirebexRadioButton(specifyColorText);
		ButtonGroup group=new ButtonGroup();
		group.add(defaultRadio);
		group.add(specifiedRadio);

		exampleField=new DesignerTextField(6);
		exampleField.setText(IAResourceBundle.getValue("Designer.ColorPanel.example"));
		exampleField.setEditable(false);

		chooseButton=new DesignerButton("...");
		chooseButton.setMargin(new Insets(2,2,2,2));
	}

	private void layoutComponents() {

		int x=0;
		int y=0;
		// Row 0 holds the label, and row 1 holds the two radios, the swatch and the button in
		// columns 0 to 3. Only the button has nonzero weights, so it takes the extra space and the
		// other controls stay packed to the west.
		add(colorLabel,x,y,1,1,GridBagConstraints.NONE, new Insets(0,0,0,5),GridBagConstraints.WEST,0.0,0.0);
		add(defaultRadio,x,y+1,1,1,GridBagConstraints.NONE, new Insets(0,0,0,5),GridBagConstraints.WEST,0.0,0.0);
		add(specifiedRadio,++x,y+1,1,1,GridBagConstraints.NONE, new Insets(0,0,0,5),GridBagConstraints.WEST,0.0,0.0);
		add(exampleField,++x,y+1,1,1,GridBagConstraints.NONE, new Insets(0,0,0,0),GridBagConstraints.WEST,0.0,0.0);
		add(chooseButton,++x,y+1,1,1,GridBagConstraints.NONE, new Insets(0,0,0,5),GridBagConstraints.WEST,1.0,1.0);
	}

	private void addListeners() {
		defaultRadio.addActionListener(this);
		specifiedRadio.addActionListener(this);
		chooseButton.addActionListener(this);
	}

	/**
	 * Specify a color
	 */
	public void setColor(Color color) {
		// Null is ignored, so both the field and the persistence keep their previous color.
		if (color == null) return;
		this.color = color;

		if (persistence!=null) {
			// Stored as the packed ARGB int from getRGB.
			persistence.setColor(color.getRGB());
		}

		// Update the example field
		updateExampleColors();
	}

	private void updateExampleColors() {
		if (isSpecifiedSelected()) {
			// Show the chosen color in the example field
			exampleField.setBackground(color);
			// The text is drawn in a darker shade of the fill, using the 0.7 factor of
			// Color.darker; for example (200,100,50) gives (140,70,35).
			Color darkerColor = exampleField.getBackground().darker();
			exampleField.setForeground(darkerColor);
		} else {
			// In default mode the swatch shows gray on black, whatever color is stored.
			exampleField.setBackground(Color.black);
			exampleField.setForeground(Color.gray);
		}
	}

	/**
	 * Retrieve the currently active color.
	 */
	public Color getColor() {
		return color;
	}

	private boolean isSpecifiedSelected() {
		return specifiedRadio.isSelected();
	}

	/**
	 * Handle actions posted by the panel
	 */
	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource()==chooseButton) {
			// showDialog returns null when the dialog is cancelled, and in that case nothing
			// changes and no notification is sent.
			Color newColor = JColorChooser.showDialog(dialogParent, IAResourceBundle.getValue("Designer.ColorPanel.chooseColor"), getColor());
			if (newColor != null) {
				setColor(newColor);
				notifyInstallFrame();
			}
		} else if (defaultRadio==evt.getSource()) {
			chooseButton.setEnabled(false);
			exampleField.setEnabled(false);

			// Use the default button color
			applyBehavior(USE_WINDOW_BUTTON);
			notifyInstallFrame();
		} else if (specifiedRadio==evt.getSource()) {
			chooseButton.setEnabled(true);
			exampleField.setEnabled(true);
			applyBehavior(SPECIFED_BUTTON);
			notifyInstallFrame();
		}
	}


	private void notifyInstallFrame() {	
		// Theme updates need a preview frame, because the colors are read from its configurator.
		if( installFrameSettingsPanel!=null && installFrameSettingsPanel.getPreviewFrame()!=null ){
	    		ComboBoxModel model = installFrameSettingsPanel.getThemeComboBox().getModel();
    			// getIndexOf returns -1 when no custom theme entry exists yet, and then the entry
    			// is added and selected.
    			int index=((DefaultComboBoxModel)model).getIndexOf(InstallPanelsDialog.customThemeName);
    			if( index==-1 ){
    				installFrameSettingsPanel.getThemeComboBox().addItem(InstallPanelsDialog.customThemeName);
    				installFrameSettingsPanel.getThemeComboBox().selectTheme(InstallPanelsDialog.customThemeName);
    			}
    		if( InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.customThemeName)!=null ){   		
	    		// The values written come from the preview configurator, not from this panel's
	    		// color field.
	    		applyColorsToTheme((IAThemeConfigurationType)InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.customThemeName),installFrameSettingsPanel.getPreviewFrame().getInstallFrameConfigurator());
	    		installFrameSettingsPanel.getThemeComboBox().selectTheme(InstallPanelsDialog.customThemeName);
    		}
	    		
	    }
		
	    // The refresh only needs the preview to be visible; it does not depend on a preview frame
	    // being present.
	    if( InstallPanelsDialog.previewVisible==true && installFrameSettingsPanel!=null){
			installFrameSettingsPanel.refreshPreview();
		}
	}
	
	private void applyColorsToTheme( IAThemeConfigurationType themeConfig, InstallFrameConfigurator configurator ){
		// At most one branch matches colorType, so a value outside 0 to 3 writes nothing to the
		// theme.
		if(getColorType() == RuntimeButtonColorSettingsPanel.DISPLAY_COLOR_TYPE){
			applyColorSettings(themeConfig.getInnerinstallerconfig().getRuntimeButtonConfig().getDisplayColorSettings(),
						configurator.getRuntimePanelDisplayButtonColor(),configurator.getRuntimePanelDisplayButtonBehavior()) ;
		}
		
		if(getColorType() == RuntimeButtonColorSettingsPanel.DISABLE_COLOR_TYPE){
			applyColorSettings(themeConfig.getInnerinstallerconfig().getRuntimeButtonConfig().getDisableColorSettings(),
						configurator.getRuntimePanelDisabledButtonColor(),configurator.getRuntimePanelDisabledButtonBehavior() );
		}
		
		if(getColorType() == RuntimeButtonColorSettingsPanel.HOVER_COLOR_TYPE){
			applyColorSettings(themeConfig.getInnerinstallerconfig().getRuntimeButtonConfig().getHoverColorSettings(),
						configurator.getRuntimePanelHoverButtonColor(),configurator.getRuntimePanelHoverButtonBehavior());
		}
		
		if(getColorType() == RuntimeButtonColorSettingsPanel.SELECT_COLOR_TYPE){
			applyColorSettings(themeConfig.getInnerinstallerconfig().getRuntimeButtonConfig().getSelectColorSettings(),
						configurator.getRuntimePanelSelectedButtonColor(),configurator.getRuntimePanelSelectedButtonBehavior());
		}

	}
	
	private void applyColorSettings(ColorSettingsType colorType, int color, int behavior ) {
	
		// The int color is turned into the theme's string form by
		// Marshal_IAThemeConfig.getColorStringFormat.
		colorType.setColor(Marshal_IAThemeConfig.getColorStringFormat(color));
		// Only behavior 1 stores false; 0 or any other value stores true.
		boolean usedefault = true;
		if(behavior == SPECIFED_BUTTON){
			usedefault = false;
		}
		colorType.setUsedefault(usedefault);
	}


	private void applyBehavior(int windowButton) {
		persistence.setBehavior(windowButton);
		
		// Update colors
		updateExampleColors();
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		colorLabel.setEnabled(enabled);
		defaultRadio.setEnabled(enabled);
		specifiedRadio.setEnabled(enabled);
		exampleField.setEnabled(enabled);
		// Overrides the previous line, so the swatch ends up enabled only when the panel is
		// enabled and the specified radio is selected.
		exampleField.setEnabled(enabled && specifiedRadio.isSelected());
		chooseButton.setEnabled(enabled && specifiedRadio.isSelected());
	}

	/**
	 * Set the persistence for data specified in this panel
	 */
	public void setDataPersistence(BackgroundColorSettingsPersistence persistence) {
		this.persistence = persistence;
	}

	public void setInstallFrameCustomSettingsPanel(InstallFrameCustomSettingsPanel installFrameSettingsPanel) {
		this.installFrameSettingsPanel = installFrameSettingsPanel;
	}

	
	public int getColorType() {
		return colorType;
	}

	/**
	 * The value is not checked; an unknown type makes applyColorsToTheme a no-op.
	 */
	public void setColorType(int type) {
		this.colorType = type;
	}


}
