/*
 * Swing panel for choosing the background of the install panel. The choices are a transparent
 * installer frame, the Windows color, the dialog color, or an explicit color picked with
 * JColorChooser. The constructor or setup() pushes a behavior code and a color into the widgets.
 * User actions return through actionPerformed, which stores the choice in a
 * BackgroundColorSettingsPersistence. It then copies the installer's install-panel background
 * settings into the selected theme entry of InstallPanelsDialog.themeConfigurations. The updating
 * flag blocks those theme writes while applyBehavior is changing the selection.
 */
package com.zerog.ia.designer.gui;

import com.zerog.ia.designer.jaxb.IAThemeConfigurationType;
import com.zerog.ia.designer.jaxb.InnerFrameBGColorSettingsType;
import com.zerog.ia.designer.jaxb.schema.Marshal_IAThemeConfig;
import com.zerog.ia.designer.util.InstallPanelsDialog;
import com.zerog.ia.installer.util.BackgroundColorConfigurator;
import com.zerog.ia.installer.util.InstallFrameConfigurator;
import com.zerog.util.IAResourceBundle;

import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JColorChooser;

import unnamed.DesignerButton;
import unnamed.DesignerComboBox;
import unnamed.DesignerLabel;
import unnamed.DesignerTextField;
import unnamed.GridBagPanel;
import unnamed.InstallFrameCustomSettingsPanel;

public class BackgroundColorSettingsInnerPanel extends GridBagPanel implements ActionListener {

    private DesignerLabel label;

    private DesignerComboBox behaviorCombo;

    /**
     * True only inside applyBehavior; while set, updateThemeConfiguration does nothing, so
     * programmatic selection does not write theme data.
     */
    private boolean updating = false;

    private DesignerTextField preview;

    private DesignerButton chooseButton;

    /**
     * Stays null until setDataPersistence is called; setColor tolerates that, but storeBehavior
     * does not, so it must be set before the user touches the combo.
     */
    private BackgroundColorSettingsPersistence persistence;

    private final static String windowsColorOption = IAResourceBundle.getValue("Designer.Gui.BackgroundColorSettingsPanel.useWindowsBackgroundColor");

    private final static String dialogColorOption = IAResourceBundle.getValue("Designer.Gui.BackgroundColorSettingsPanel.useDialogBackgroundColor");

    private final static String specifyColorOption = IAResourceBundle.getValue("Designer.Gui.BackgroundColorSettingsPanel.specifyBackgroundColor");

    private final static String transparentOption = IAResourceBundle.getValue("Designer.Customizer.TPanelLF.allowTransparentInstallerFrame");

    /**
     * Static, so one value is shared by every instance; it is true only after the transparent
     * option is picked through actionPerformed.
     */
    public static boolean NoColorSettings = false;

    // Default to black
    private Color color = Color.black;

    /**
     * Owner passed to JColorChooser.showDialog so the chooser is positioned relative to it.
     */
    private Container parent;

    // panel that is refreshed when the theme settings change
    private InstallFrameCustomSettingsPanel installFrameSettings;

    public BackgroundColorSettingsInnerPanel(String label, Container parent) {
        // Behavior 0 selects the Windows color option, and the null color is ignored by setColor,
        // so the panel starts on Windows color with black stored.
        this(label, 0, null, parent);
    }

    public BackgroundColorSettingsInnerPanel(String label, int behavior, Color color, Container parent) {
        this.parent = parent;
        initComponents(label);
        layoutComponents();
        applyBehavior(behavior);
        setColor(color);
        // Listeners are attached last, so the selection and color set during construction do not
        // reach actionPerformed while persistence is still null.
        addListeners();
    }

    /**
    Selects the combo entry for the given behavior and enables the color controls accordingly.
    Behaviors: 0 windows color, 1 dialog color, 2 specified color, 3 transparent installer frame.
    */
    private void applyBehavior(int behavior) {
        updating = true;
        if (behavior == 0) {
            behaviorCombo.selectString(windowsColorOption);
            chooseButton.setEnabled(false);
            preview.setEnabled(false);
        } else if (behavior == 1) {
            behaviorCombo.selectString(dialogColorOption);
            chooseButton.setEnabled(false);
            preview.setEnabled(false);
        } else if (behavior == 2) {
            behaviorCombo.selectString(specifyColorOption);
            chooseButton.setEnabled(true);
            preview.setEnabled(true);
        } else if (behavior == 3) {
            behaviorCombo.selectString(transparentOption);
            chooseButton.setEnabled(false);
            preview.setEnabled(false);
        }
        updating = false;
        // An unknown code such as 4 leaves the selection and enabled states unchanged; only the
        // specify option repaints the preview here.
        if (behaviorCombo.getSelectedItem().equals(specifyColorOption)) {
            updatePreviewColors();
        }
    }

    private void initComponents(String labelText) {
        // A null label falls back to the generic color label from the resource bundle.
        label = new DesignerLabel(labelText == null ? IAResourceBundle.getValue("Designer.ColorPanel.color") : labelText);

        behaviorCombo = new DesignerComboBox();
        // Display order differs from the numeric codes: transparent is listed first but has code
        // 3.
        behaviorCombo.addItem(transparentOption);
        behaviorCombo.addItem(windowsColorOption);
        behaviorCombo.addItem(dialogColorOption);
        behaviorCombo.addItem(specifyColorOption);

        // Read-only sample text whose background and foreground show the chosen color.
        preview = new DesignerTextField(6);
        preview.setText(IAResourceBundle.getValue("Designer.ColorPanel.example"));
        preview.setEditable(false);

        chooseButton = new DesignerButton("...");
        chooseButton.setMargin(new Insets(2, 2, 2, 2));
    }

    private void layoutComponents() {
        int x = 0;
        int y = 0;
        add(label, x, y, 1, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), GridBagConstraints.WEST, 0.0, 0.0);
        add(behaviorCombo, x, ++y, 1, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), GridBagConstraints.WEST, 0.0, 0.0);
        x++;
        add(preview, x, y, 1, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 0.0, 0.0);
        x++;
        // Only the button takes extra space (weights 1.0), which keeps the label, combo and
        // preview packed against the west edge.
        add(chooseButton, x, y, 1, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), GridBagConstraints.WEST, 1.0, 1.0);
    }

    private void addListeners() {
        behaviorCombo.addActionListener(this);
        chooseButton.addActionListener(this);
    }

    public void setColor(Color newColor) {
        // Null is ignored entirely: neither the field nor persistence changes.
        if (newColor != null) {
            this.color = newColor;
            // Color.getRGB includes alpha, so an opaque 0x336699 is stored as 0xFF336699.
            if (persistence != null)
                persistence.setColor(newColor.getRGB());
            updatePreviewColors();
        }
    }

    private void updatePreviewColors() {
        if (isSpecifyColorSelected()) {
            preview.setBackground(color);
            // Text is a darker shade of the fill, e.g. (200,100,50) gives (140,70,35) through
            // Color.darker's 0.7 factor.
            preview.setForeground(preview.getBackground().darker());
        } else {
            // Any option other than specify shows a fixed black-on-gray sample regardless of the
            // stored color.
            preview.setBackground(Color.black);
            preview.setForeground(Color.gray);
        }
    }

    public Color getColor() {
        return color;
    }

    private boolean isSpecifyColorSelected() {
        // Compared case-insensitively against the localized option text, the same way
        // actionPerformed matches options.
        return behaviorCombo.getSelectedString().equalsIgnoreCase(specifyColorOption);
    }

    // ActionListiner method *********************************************
    public void actionPerformed(ActionEvent e) {
        // The button check comes first because the same listener serves both the button and the
        // combo; any other source falls through to reading the combo selection.
        if (e.getSource() == chooseButton) {
            Color newColor = JColorChooser.showDialog(parent, IAResourceBundle.getValue("Designer.ColorPanel.chooseColor"), getColor());
            // JColorChooser.showDialog returns null on cancel, so cancelling changes nothing.
            if (newColor != null) {
                setColor(newColor);
                updateThemeConfiguration();
            }

        } else if (windowsColorOption.equalsIgnoreCase(behaviorCombo.getSelectedString())) {
            chooseButton.setEnabled(false);
            preview.setEnabled(false);
            NoColorSettings = false;
            storeBehavior(0);
            updateThemeConfiguration();
        } else if (dialogColorOption.equalsIgnoreCase(behaviorCombo.getSelectedString())) {
            chooseButton.setEnabled(false);
            preview.setEnabled(false);
            NoColorSettings = false;
            storeBehavior(1);
            updateThemeConfiguration();
        } else if (specifyColorOption.equalsIgnoreCase(behaviorCombo.getSelectedString())) {
            chooseButton.setEnabled(true);
            preview.setEnabled(true);
            NoColorSettings = false;
            storeBehavior(2);
            updateThemeConfiguration();
        } else if (transparentOption.equalsIgnoreCase(behaviorCombo.getSelectedString())) {
            chooseButton.setEnabled(false);
            preview.setEnabled(false);
            // Only the transparent option sets the shared flag; each other option clears it.
            NoColorSettings = true;
            storeBehavior(3);
            updateThemeConfiguration();
        }
    }

    private void updateThemeConfiguration() {
        // Theme data is written only outside applyBehavior and only once an install-frame settings
        // panel with an installer is attached.
        if (!updating && this.installFrameSettings != null && this.installFrameSettings.getInstaller() != null) {
            // make sure, the current selected item is in the combo
            if (((DefaultComboBoxModel) installFrameSettings.getThemeComboBox().getModel()).getIndexOf(InstallPanelsDialog.selectedTheme) == -1) {
                // A theme name missing from the theme combo is added and selected first, so the
                // later reselect can find it.
                installFrameSettings.getThemeComboBox().addItem(InstallPanelsDialog.selectedTheme);
                installFrameSettings.getThemeComboBox().selectString(InstallPanelsDialog.selectedTheme);
            }

            if (InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.selectedTheme) != null) {
                IAThemeConfigurationType iaThemeType = (IAThemeConfigurationType) InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.selectedTheme);
                InstallFrameConfigurator c = installFrameSettings.getInstaller().getInstallFrameConfigurator();
                // The values written come from the installer's InstallFrameConfigurator, not from
                // this panel's fields.
                InnerFrameBGColorSettingsType backgroundcolorsettingsType = iaThemeType.getInnerinstallerconfig().getBackgroundcolorsettings();

                // update all colors of the selected install panel theme settings
                backgroundcolorsettingsType.setBackgroundColor(c.getInstallPanelBackgroundSettings().getBehavior());
                // The RGB int is turned into the theme's color string format before being stored.
                backgroundcolorsettingsType.setColor(Marshal_IAThemeConfig.getColorStringFormat(c.getInstallPanelBackgroundSettings().getColorRGB()));

                // reselect the theme in the combo to fire the change
                installFrameSettings.getThemeComboBox().selectString(InstallPanelsDialog.selectedTheme);
            }

            // refresh the install frame settings panel
            if (InstallPanelsDialog.themeEnabled && this.installFrameSettings != null) {
                // This refresh runs even when no theme configuration exists for the selected
                // theme.
                this.installFrameSettings.refresh();
            }
        }
    }

    private void storeBehavior(int behavior) {
        // Dereferences persistence without a check, so setDataPersistence must have been called.
        persistence.setBehavior(behavior);

        updatePreviewColors();

        // redraw the install frame settings panel
        if (NoColorSettings && InstallPanelsDialog.themeEnabled && this.installFrameSettings != null) {
            // For the transparent option the frame settings panel is refreshed here;
            // updateThemeConfiguration may refresh it again right after.
            this.installFrameSettings.refresh();
        }

    }

    /**
    Override to make sure that all of the internals get updated properly.
    @param enabled Whether to enable or disable the panel.
    */
    @Override
    public void setEnabled(boolean enabled) {
        label.setEnabled(enabled);
        behaviorCombo.setEnabled(enabled);
        preview.setEnabled(enabled);
        // Preview colors are recomputed while the preview is temporarily enabled; the next lines
        // then narrow it to the specify option.
        if (preview.isEnabled()) {
            updatePreviewColors();
        }
        // Even when the panel is enabled, the preview and button stay disabled unless the specify
        // option is selected.
        preview.setEnabled(enabled && isSpecifyColorSelected());
        chooseButton.setEnabled(enabled && isSpecifyColorSelected());
    }

    public void setDataPersistence(BackgroundColorSettingsPersistence localPersistence) {
        this.persistence = localPersistence;
    }

    public void setup(BackgroundColorConfigurator configurator) {
        // Behavior is applied before the color so that, when specify is selected, setColor
        // repaints the preview with the new color.
        applyBehavior(configurator.getBehavior());
        // new Color(int) ignores the high byte and makes the color opaque.
        setColor(new Color(configurator.getColorRGB()));
    }

    public void setInstallFrameCustomSettingsPanel(InstallFrameCustomSettingsPanel reference) {
        // Without this reference, updateThemeConfiguration skips all theme updates.
        this.installFrameSettings = reference;
    }

}
