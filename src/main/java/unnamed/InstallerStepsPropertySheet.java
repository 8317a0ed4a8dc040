/*
 * Edits how installer steps appear beside the install panels and on the install progress panel. It
 * builds the editing controls, hangs them on a tree of property nodes, and writes each change into
 * the Installer and its InstallFrameConfigurator, mostly through firePropertyChange.
 * createOptionTree must run first, since it creates every control and loads its state. A single
 * shared ActionListener dispatches on the event source. For most controls it updates the
 * installer, mirrors the value into the current theme entry of
 * InstallPanelsDialog.themeConfigurations, reselects that theme in the host combo and notifies the
 * host. Two modal dialogs snapshot settings on open, push changes to the theme on OK and fire
 * snapshot values back when their window is closed.
 */
package unnamed;

import com.zerog.ia.designer.build.BuildSettings;
import com.zerog.ia.designer.customizers.PanelSettingsController;
import com.zerog.ia.designer.customizers.PanelSettingsCustomizerView;
import com.zerog.ia.designer.gui.BackgroundColorSettingsPanel;
import com.zerog.ia.designer.gui.BackgroundColorSettingsPersistence;
import com.zerog.ia.designer.gui.DialogAddToList;
import com.zerog.ia.designer.gui.DialogChooseLabelIcon;
import com.zerog.ia.designer.gui.JZGFileChooser;
import com.zerog.ia.designer.gui.ZGEtchedBorder;
import com.zerog.ia.designer.jaxb.FontSettingsType;
import com.zerog.ia.designer.jaxb.IAThemeConfigurationType;
import com.zerog.ia.designer.jaxb.InstallerStepsConfigType;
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
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.table.AbstractTableModel;

/**
 * The configurator's decoration type drives most of the enabling in this class. Type 0 is stored
 * for both No and Hide, which the show-step-labels flag tells apart. Type 1 means the images entry
 * of stepsTypeCombo and type 2 the list entry. Type 3 is written when Yes is picked in
 * decorationCombo and lasts only until refreshControls turns it into 1 or 2 from stepsTypeCombo.
 * hasDecoration, imageDecoration and listMode are cached views of this one value and must be
 * recomputed after any change to it.
 */
public class InstallerStepsPropertySheet extends AbstractTablePropertySheet {

    /**
     * Optional table given through setLabelTable; refreshLabelTable does nothing while it is still
     * null.
     */
    private PropertyTable labelTable;
    private ItemList installLabelList;
    /**
     * Label strings from installer.getOrderedInstallLabels, reloaded on every refreshControls.
     * editSelectedLabel casts its elements to String. The emptiness checks in this class treat a
     * null vector as a list that has items.
     */
    private Vector labelItems;
    private DesignerButton stepLabelsButton;
    private GridBagPanel decorationPanel;
    private DesignerComboBox decorationCombo;
    private DesignerCheckBox autoPopulateCheck;
    private String yesText;
    private String noText;
    private String hideText;
    /**
     * Created in the constructor and handed to settingsController, which calls back through it to
     * switch the label buttons and to read list and check box state.
     */
    private LabelListController labelListController;
    /**
     * Owns the label list operations (add, edit, remove, move, auto-populate). It is
     * re-initialised from the installer on each refreshControls and asked to resync the button
     * states through updateUIControls.
     */
    private PanelSettingsController settingsController;
    private final String imagesPath = "com/zerog/ia/installer/images/";
    private String currentImagesPath;
    public String[] launcherExecutables;
    private HeaderPropertyNode rootOption;
    private PropertyNode addStepsImagesOption;
    private PropertyNode typeOfAdditionsOption;
    private ActionListener actionListener;
    private GridBagPanel additionsPanel;
    private DesignerComboBox stepsTypeCombo;
    private HeaderPropertyNode labelsPanelOption;
    private PropertyNode bevelOption;
    private PropertyNode resizeOption;
    private PropertyNode systemBackgroundOption;
    private GridBagPanel bevelPanel;
    private DesignerComboBox bevelCombo;
    private GridBagPanel resizePanel;
    private DesignerComboBox resizeCombo;
    private GridBagPanel systemBackgroundPanel;
    private DesignerComboBox systemBackgroundCombo;
    private BackgroundColorSettingsPanel backgroundSettingsPanel;
    private HeaderPropertyNode defaultImageOption;
    private PropertyNode labelBackgroundImageOption;
    private PropertyNode listOfLabelsOption;
    private GridBagPanel defaultImagePanel;
    private DesignerCheckBox useThisImageCheck;
    private final String useThisImageText;
    private GridBagPanel imagePanel;
    private DesignerTextField imagePathField;
    private DesignerButton imageChooseButton;
    private DesignerButton defaultImageButton;
    /**
     * True when the decoration type is 2. Recomputed by refreshControls, updateProgressControls
     * and refreshProgressControls. The image handlers read it to choose between the label
     * background image and the panel image.
     */
    private boolean listMode;
    private GridBagPanel listOfLabelsPanel;
    private DesignerButton addLabelButton;
    private DesignerButton editLabelButton;
    private DesignerButton removeLabelButton;
    private DesignerButton autoPopulateButton;
    private DesignerButton moveUpButton;
    private DesignerButton moveDownButton;
    private DesignerButton chooseIconsButton;
    private DesignerLabel topOffsetField;
    private DesignerTextField topOffsetText;
    private DesignerCheckBox wrapTextCheck;
    private DesignerDialog installerStepsDialog;
    private TextActionListener topOffsetListener;
    /**
     * -1 until a label is picked. refreshControls reselects it after reloading the list when it is
     * still in range and falls back to the first label otherwise.
     */
    private int selectedLabelIndex;
    private HeaderPropertyNode progressPanelOption;
    private PropertyNode progressImageOption;
    private PropertyNode progressImagePathOption;
    private PropertyNode progressLabelRowOption;
    private GridBagPanel progressImagePanel;
    private DesignerComboBox progressImageCombo;
    private GridBagPanel progressImagePathPanel;
    private DesignerTextField progressImagePathField;
    private DesignerButton progressImageChooseButton;
    private GridBagPanel progressLabelPanel;
    private DesignerButton labelSettingsButton;
    private ButtonGroup labelSettingsGroup;
    private DesignerRadioButton highlightSameRadio;
    private DesignerRadioButton chooseFromListRadio;
    private ItemList progressLabelList;
    /**
     * Its handler is empty, so registering it on a list adds no behaviour of its own. Label
     * editing on double-click comes from labelListController instead.
     */
    private DoubleClickListener labelMouseListener;
    private DesignerDialog progressLabelDialog;
    /**
     * True for decoration type 1; in this mode the use-this-image box is shown checked and locked,
     * and the progress image combo is enabled.
     */
    private boolean imageDecoration;
    /**
     * True for any non-zero decoration type. It is set only by refreshControls and then read by
     * both progress refresh methods to gate the label settings button.
     */
    private boolean hasDecoration;
    private final String useImageWhenNoOtherText;
    private final String doubleClickText;
    /**
     * Host panel whose theme combo is reselected after each theme write and whose fireThemeChanged
     * is called by notifyInstallerChanged. That call is skipped when the host is null.
     */
    private InstallFrameCustomSettingsPanel panelHost;
    // set while a control is changed from code, so the action listener skips the theme update
    private boolean ignoreDecorationEvents;
    /**
     * These flags follow the same pattern for the steps type, resize, bevel, background image,
     * progress image and system background controls. While a flag is set, its branch of the
     * listener still writes the installer and still runs its refresh calls; only the theme write
     * and the host notification are skipped.
     */
    private boolean ignoreStepsTypeEvents;
    private boolean ignoreResizeEvents;
    private boolean ignoreBevelEvents;
    private boolean ignoreBackgroundImageEvents;
    private boolean ignoreProgressImageEvents;
    private boolean ignoreSystemBackgroundEvents;
    /**
     * Snapshot taken when the progress label dialog opens. OK compares against it, and closing the
     * window fires these two values back to the installer.
     */
    public int savedProgressLabelIndex;
    public int savedProgressLabelOption;
    /**
     * Snapshots taken by showInstallerStepsDialog. The constructor's values (an empty list string,
     * auto-populate on, offset 5, no wrap) hold only until that dialog first opens.
     */
    private String savedLabelList;
    private boolean savedAutoPopulate;
    private int savedTopOffset;
    private boolean savedWrapText;
    /**
     * Fifteen snapshot fields follow, five per step state (current, previous, future): icon path
     * plus name, font colour, name, size and style. They are captured just before
     * DialogChooseLabelIcon is shown and compared afterwards by iconSettingsUnchanged.
     */
    private String savedCurrentIconPath;
    private int savedCurrentFontColor;
    private String savedCurrentFontName;
    private int savedCurrentFontSize;
    private int savedCurrentFontStyle;
    private String savedPreviousIconPath;
    private int savedPreviousFontColor;
    private String savedPreviousFontName;
    private int savedPreviousFontSize;
    private int savedPreviousFontStyle;
    private String savedFutureIconPath;
    private int savedFutureFontColor;
    private String savedFutureFontName;
    private int savedFutureFontSize;
    private int savedFutureFontStyle;

    /**
     * Stores the installer and container in inherited fields and wires a new LabelListController
     * into a new PanelSettingsController. No controls exist yet, so refreshControls and the other
     * control methods need createOptionTree to have run before they are called.
     */
    public InstallerStepsPropertySheet(final Installer installer, final Container container, final InstallFrameCustomSettingsPanel panelHost) {
        this.yesText = IAResourceBundle.getValue("Designer.PropertySheeet.yesOption");
        this.noText = IAResourceBundle.getValue("Designer.PropertySheeet.noOption");
        this.hideText = IAResourceBundle.getValue("Designer.PropertySheeet.hideOption");
        this.currentImagesPath = "com/zerog/ia/installer/images/";
        this.useThisImageText = IAResourceBundle.getValue("Designer.Customizer.TPanelLF.useThisImageForBackground");
        this.selectedLabelIndex = -1;
        this.useImageWhenNoOtherText = IAResourceBundle.getValue("Designer.Customizer.TPanelLF.useThisImageWhenNoneOther");
        this.doubleClickText = IAResourceBundle.getValue("Designer.Customizer.TPanelLF.doubleClickToEdit");
        this.ignoreDecorationEvents = false;
        this.ignoreStepsTypeEvents = false;
        this.ignoreResizeEvents = false;
        this.ignoreBevelEvents = false;
        this.ignoreBackgroundImageEvents = false;
        this.ignoreProgressImageEvents = false;
        this.ignoreSystemBackgroundEvents = false;
        this.savedProgressLabelIndex = 0;
        this.savedProgressLabelOption = 0;
        this.savedLabelList = "";
        this.savedAutoPopulate = true;
        this.savedTopOffset = 5;
        this.savedWrapText = false;
        this.savedCurrentIconPath = "";
        this.savedCurrentFontColor = 0;
        super.installer = installer;
        super.container = container;
        this.panelHost = panelHost;
        this.labelListController = new LabelListController();
        this.settingsController = new PanelSettingsController(this.labelListController);
        this.currentImagesPath = "com/zerog/ia/installer/images/";
        this.launcherExecutables = new String[] { "iase_gui_invoker.exe", "iase_gui_highest.exe", "iase_gui_admin.exe",
                "iase_console_invoker.exe", "iase_console_highest.exe", "iase_console_admin.exe" };
    }

    /**
     * Tells the table model that all of its data changed so every row is re-read. The sheet calls
     * it after edits that can alter what the label table shows.
     */
    public void refreshLabelTable() {
        if (this.labelTable != null) {
            ((AbstractTableModel)this.labelTable.getModel()).fireTableDataChanged();
        }
    }

    /**
     * buildControls runs first because each row node is created around one of the panels it fills.
     * The result is a top group with the decoration and type rows, a labels-panel subgroup with
     * bevel, resize and background rows, and a default image group with path and label-list rows.
     * The progress panel group is added alongside that top group, and the root node from the
     * superclass is returned.
     */
    public HeaderPropertyNode createOptionTree() {
        this.buildControls();
        this.rootOption = PropertyNodeFactory.getInstance().createGroup("lookAndFeelProperties.installerSteps", IAResourceBundle.getValue("Designer.Customizer.TPanelLF.installerPanelAdditions"), null);
        this.addStepsImagesOption = PropertyNodeFactory.getInstance().createRow("lookAndFeelProperties.addStepsImagesToPanels", IAResourceBundle.getValue("Designer.Customizer.TPanelLF.addStepsImagesToPanels"), this.decorationPanel);
        this.rootOption.addChild(this.addStepsImagesOption);
        this.typeOfAdditionsOption = PropertyNodeFactory.getInstance().createRow("lookAndFeelProperties.typeOfAdditionsToPanels", IAResourceBundle.getValue("Designer.Customizer.TPanelLF.typeOfAdditionsToPanels"), this.additionsPanel);
        this.rootOption.addChild(this.typeOfAdditionsOption);
        this.labelsPanelOption = PropertyNodeFactory.getInstance().createGroup("lookAndFeelProperties.installLabelsPanelSettings", IAResourceBundle.getValue("Designer.Customizer.TPanelLF.installLabelsPanelSettings"), null);
        this.bevelOption = PropertyNodeFactory.getInstance().createRow("lookAndFeelProperties.createBeveledBorder", IAResourceBundle.getValue("Designer.Customizer.TPanelLF.createBeveledBorder"), this.bevelPanel);
        this.labelsPanelOption.addChild(this.bevelOption);
        this.resizeOption = PropertyNodeFactory.getInstance().createRow("lookAndFeelProperties.resizePanelDecorationsCb", IAResourceBundle.getValue("Designer.Customizer.TPanelLF.resizePanelDecorationsCb"), this.resizePanel);
        this.labelsPanelOption.addChild(this.resizeOption);
        this.systemBackgroundOption = PropertyNodeFactory.getInstance().createRow("lookAndFeelProperties.useSystemBackgroundColorForInstallLabels", IAResourceBundle.getValue("Designer.Customizer.TPanelLF.useSystemBackgroundColorForInstallLabels"), this.systemBackgroundPanel);
        this.labelsPanelOption.addChild(this.systemBackgroundOption);
        this.rootOption.addChild(this.labelsPanelOption);
        // Unlike the other groups, this group node carries its own component, the panel holding
        // useThisImageCheck, and its two child rows hold the image path and the label list button.
        this.defaultImageOption = PropertyNodeFactory.getInstance().createGroup("lookAndFeelProperties.defaultPanelImageCategory", IAResourceBundle.getValue("Designer.Customizer.TPanelLF.defaultPanelImage"), this.defaultImagePanel);
        this.labelBackgroundImageOption = PropertyNodeFactory.getInstance().createRow("lookAndFeelProperties.labelBackgroundImageFilePath", IAResourceBundle.getValue("Designer.Customizer.TPanelLF.file"), this.imagePanel);
        this.defaultImageOption.addChild(this.labelBackgroundImageOption);
        this.listOfLabelsOption = PropertyNodeFactory.getInstance().createRow("lookAndFeelProperties.listOfLabelsForInstallSteps", IAResourceBundle.getValue("Designer.Customizer.TPanelLF.listOfLabelsForInstallSteps"), this.listOfLabelsPanel);
        this.defaultImageOption.addChild(this.listOfLabelsOption);
        this.rootOption.addChild(this.defaultImageOption);
        this.progressPanelOption = PropertyNodeFactory.getInstance().createGroup("lookAndFeelProperties.installProgressPanel", IAResourceBundle.getValue("Designer.Customizer.TPanelLF.installProgressPanel"), null);
        this.progressImageOption = PropertyNodeFactory.getInstance().createRow("lookAndFeelProperties.installProgressPanelImage", IAResourceBundle.getValue("Designer.Customizer.TPanelLF.installProgressPanelImage"), this.progressImagePanel);
        this.progressPanelOption.addChild(this.progressImageOption);
        this.progressImagePathOption = PropertyNodeFactory.getInstance().createRow("lookAndFeelProperties.installProgressPanelImageFilePath", IAResourceBundle.getValue("Designer.Customizer.TPanelLF.file"), this.progressImagePathPanel);
        this.progressPanelOption.addChild(this.progressImagePathOption);
        this.progressLabelRowOption = PropertyNodeFactory.getInstance().createRow("lookAndFeelProperties.installProgressLabel", IAResourceBundle.getValue("Designer.Customizer.TPanelLF.installProgressLabel"), this.progressLabelPanel);
        this.progressPanelOption.addChild(this.progressLabelRowOption);
        // Both groups are added as top-level nodes, so the progress panel group is a sibling of
        // rootOption rather than its child.
        this.addNode(this.rootOption);
        this.addNode(this.progressPanelOption);
        return super.rootNode;
    }

    /**
     * Creates the listeners, then every control, then loads their state from the installer. The
     * order matters: build methods register the listener fields as they find them, and the state
     * loading needs all controls to exist.
     */
    private void buildControls() {
        // The three listeners must exist before any build method runs, since each build method
        // registers the field's current value on its controls.
        this.createActionListener();
        this.createTopOffsetListener();
        this.createLabelMouseListener();
        this.buildDecorationRow();
        this.buildStepsTypeRow();
        this.buildBevelRow();
        this.buildResizeRow();
        this.buildSystemBackgroundRow();
        this.buildDefaultImageRow();
        this.buildImagePathRow();
        this.buildLabelControls();
        this.buildProgressImageCombo();
        this.buildProgressImagePathRow();
        this.buildProgressLabelRow();
        // The offset text is filled from the configurator once here, after buildLabelControls has
        // created the field; refreshControls never reloads it.
        this.topOffsetText.setText(String.valueOf(super.installer.getInstallFrameConfigurator().getInstallerStepTopOffSetValue()));
        // Runs before refreshControls so that stepsTypeCombo already shows images or list for a
        // stored type 1 or 2. refreshControls reads that index when it resolves type 3.
        this.syncDecorationSelection();
        this.refreshControls(true);
        // When step labels are hidden, type 0 is forced and Hide (index 2) is selected. Any action
        // event from that selection still writes type 0 with show off and refreshes. The flag only
        // keeps the theme and host out of this start-up change. disableControls then greys out
        // everything except decorationCombo.
        if (!super.installer.getInstallFrameConfigurator().isShowInstallerStepLabels()) {
            super.installer.getInstallFrameConfigurator().setDecorationType(0);
            this.firePropertyChange(super.installer, null, null, null);
            this.ignoreDecorationEvents = true;
            this.decorationCombo.setSelectedIndex(2);
            this.ignoreDecorationEvents = false;
            this.disableControls();
        }
        // Progress and label controls are enabled last, after refreshControls has computed
        // listMode and hasDecoration.
        this.updateProgressControls(true);
        this.setLabelControlsEnabled(true, this.listMode);
    }

    /**
     * b is a master switch. The image path field and its two buttons also need useThisImageCheck
     * checked, and the step labels button also needs b2, which buildControls passes as listMode.
     * For example, b true, box unchecked and b2 true leaves the path controls off and the step
     * labels button on.
     */
    public void setLabelControlsEnabled(final boolean b, final boolean b2) {
        final boolean selected = this.useThisImageCheck.isSelected();
        this.imagePathField.setEnabled(b && selected);
        this.imageChooseButton.setEnabled(b && selected);
        this.defaultImageButton.setEnabled(b && selected);
        this.stepLabelsButton.setEnabled(b && b2);
        // The system background combo exists only when the BACKGROUND_COLOR_SETTINGS feature flag
        // is on, and every use in this class is guarded by the same check.
        if (FeatureFlags.isEnabled(FeatureFlags.BACKGROUND_COLOR_SETTINGS)) {
            this.systemBackgroundCombo.setEnabled(b);
        }
    }

    /**
     * Recomputes imageDecoration and listMode from the configurator and gates the progress
     * controls on them and on b. Unlike refreshProgressControls, it neither reloads the progress
     * label list nor sets the radio selection.
     */
    public void updateProgressControls(final boolean b) {
        final String installProgressImagePath = super.installer.getInstallProgressImagePath();
        final String installProgressImageName = super.installer.getInstallProgressImageName();
        this.imageDecoration = (super.installer.getInstallFrameConfigurator().getDecorationType() == 1);
        this.listMode = (super.installer.getInstallFrameConfigurator().getDecorationType() == 2);
        this.progressImageCombo.setEnabled(this.imageDecoration && b);
        // The label settings button needs all three: b, a non-zero type as refreshControls last
        // cached it in hasDecoration, and list mode.
        if (b && this.hasDecoration && this.listMode) {
            this.labelSettingsButton.setEnabled(true);
        }
        else {
            this.labelSettingsButton.setEnabled(false);
        }
        // The choose button is only switched off here. updateProgressImageOption, called next,
        // enables it again whenever imageDecoration is true.
        if (!this.imageDecoration || !b) {
            this.progressImageChooseButton.setEnabled(false);
        }
        this.updateProgressImageOption(installProgressImagePath, installProgressImageName);
        // The two radios follow list mode alone. The progress label list is only switched off
        // here; enabling it is left to the radio handling in refreshProgressControls.
        this.highlightSameRadio.setEnabled(this.listMode);
        this.chooseFromListRadio.setEnabled(this.listMode);
        if (!this.listMode) {
            this.progressLabelList.setEnabled(false);
        }
    }

    /**
     * Called from buildControls when step labels are hidden. decorationCombo is left out on
     * purpose so the user can turn the additions back on. The controller's updateUIControls then
     * settles the add, edit, move and remove buttons.
     */
    public void disableControls() {
        this.useThisImageCheck.setEnabled(false);
        this.imagePathField.setEnabled(false);
        this.imageChooseButton.setEnabled(false);
        this.defaultImageButton.setEnabled(false);
        this.stepsTypeCombo.setEnabled(false);
        this.bevelCombo.setEnabled(false);
        this.resizeCombo.setEnabled(false);
        if (FeatureFlags.isEnabled(FeatureFlags.BACKGROUND_COLOR_SETTINGS)) {
            this.systemBackgroundCombo.setEnabled(false);
        }
        this.stepLabelsButton.setEnabled(false);
        this.installLabelList.setEnabled(false);
        this.autoPopulateButton.setEnabled(false);
        this.chooseIconsButton.setEnabled(false);
        this.autoPopulateCheck.setEnabled(false);
        this.wrapTextCheck.setEnabled(false);
        if (FeatureFlags.isEnabled(FeatureFlags.BACKGROUND_COLOR_SETTINGS)) {
            this.backgroundSettingsPanel.setEnabled(false);
        }
        this.settingsController.updateUIControls();
    }

    /**
     * Re-reads every decoration setting into the controls. b gates decorationCombo's enabled state
     * and whether the image path text is reloaded; LabelListController.refreshPanelUI passes
     * false, so label edits leave the path field alone. Every combo and check box selection made
     * here is wrapped in its ignore flag, so any event it raises skips the theme write.
     */
    public void refreshControls(final boolean b) {
        this.settingsController.initialize(super.installer);
        this.hasDecoration = (super.installer.getInstallFrameConfigurator().getDecorationType() != 0);
        super.installer.getInstallFrameConfigurator().isShowInstallerStepLabels();
        this.decorationCombo.setEnabled(b);
        // hasDecoration already excludes 0, so this branch acts on type 3, the value stored when
        // Yes is picked. It resolves 3 to 1 when stepsTypeCombo shows images (index 0) and to 2
        // otherwise. For example, Yes with the list entry showing stores type 2, and Yes is then
        // reselected under the flag.
        if (this.hasDecoration && (super.installer.getInstallFrameConfigurator().getDecorationType() == 0 || super.installer.getInstallFrameConfigurator().getDecorationType() == 3)) {
            if (this.stepsTypeCombo.getSelectedIndex() == 0) {
                super.installer.getInstallFrameConfigurator().setDecorationType(1);
            }
            else {
                super.installer.getInstallFrameConfigurator().setDecorationType(2);
            }
            if (super.installer.getInstallFrameConfigurator().isShowInstallerStepLabels()) {
                this.ignoreDecorationEvents = true;
                this.decorationCombo.setSelectedIndex(0);
                this.ignoreDecorationEvents = false;
            }
        }
        // Type 0 covers both No and Hide, and the show flag picks between index 1 and index 2.
        if (super.installer.getInstallFrameConfigurator().getDecorationType() == 0) {
            this.ignoreDecorationEvents = true;
            if (super.installer.getInstallFrameConfigurator().isShowInstallerStepLabels()) {
                this.decorationCombo.setSelectedIndex(1);
            }
            else {
                this.decorationCombo.setSelectedIndex(2);
            }
            this.ignoreDecorationEvents = false;
        }
        // Recomputed after the type 3 resolution above, so a fresh Yes already counts as image or
        // list mode from here on.
        this.imageDecoration = (super.installer.getInstallFrameConfigurator().getDecorationType() == 1);
        this.listMode = (super.installer.getInstallFrameConfigurator().getDecorationType() == 2);
        // In list mode the field shows the label background image, otherwise the panel image, as
        // path joined to name. For example, path "img/" with name "steps.png" shows
        // "img/steps.png".
        if (b) {
            if (this.listMode) {
                this.imagePathField.setText(super.installer.getInstallFrameConfigurator().getLabelBackgroundImagePath() + super.installer.getInstallFrameConfigurator().getLabelBackgroundImageName());
            }
            else {
                this.imagePathField.setText(super.installer.getPanelImagePath() + super.installer.getPanelImageName());
            }
        }
        // Yes (index 0) for a beveled border, No (index 1) otherwise.
        final boolean bevelDecoration = super.installer.getInstallFrameConfigurator().getBevelDecoration();
        this.ignoreBevelEvents = true;
        if (bevelDecoration) {
            this.bevelCombo.setSelectedIndex(0);
        }
        else {
            this.bevelCombo.setSelectedIndex(1);
        }
        this.ignoreBevelEvents = false;
        // The list widget is refilled on every refresh, which drops its own selection;
        // selectedLabelIndex is what carries the selection across.
        this.labelItems = super.installer.getOrderedInstallLabels();
        this.installLabelList.setItems(this.labelItems);
        boolean b2 = true;
        // b2 turns false only for a non-null empty list; with b2 false the selection step below is
        // skipped.
        if (this.labelItems != null && this.labelItems.size() <= 0) {
            b2 = false;
        }
        if (b2 && this.listMode) {
            // A remembered index that is out of range falls back to the first label. For example,
            // selectedLabelIndex 4 with three labels selects index 0, and -1 also gives 0.
            this.installLabelList.setSelectedItemIndex((this.selectedLabelIndex >= 0 && this.selectedLabelIndex < this.labelItems.size()) ? this.selectedLabelIndex : 0);
        }
        // Image mode shows the wording from useThisImageWhenNoneOther, every other mode the plain
        // use-this-image wording.
        if (this.imageDecoration) {
            this.useThisImageCheck.setText(this.useImageWhenNoOtherText);
        }
        else {
            this.useThisImageCheck.setText(this.useThisImageText);
        }
        this.ignoreBackgroundImageEvents = true;
        // In image mode the box is forced on and then disabled; otherwise it mirrors
        // getUseLabelBackgroundImage. The flag keeps any event from this call out of the theme.
        this.useThisImageCheck.setSelected(this.imageDecoration || super.installer.getInstallFrameConfigurator().getUseLabelBackgroundImage());
        this.ignoreBackgroundImageEvents = false;
        if (this.imageDecoration) {
            this.useThisImageCheck.setEnabled(false);
        }
        else {
            this.useThisImageCheck.setEnabled(true);
        }
        // The path field is display-only here; its enabled state and text colour show whether the
        // image is in use.
        final boolean selected = this.useThisImageCheck.isSelected();
        this.imagePathField.setEditable(false);
        this.imagePathField.setEnabled(selected);
        this.imagePathField.setForeground(selected ? DesignerColors.getEnabledTextColor() : DesignerColors.getDisabledTextColor());
        // The choose and default buttons follow the same condition as the field. In image mode the
        // box is already forced on, so they stay enabled there.
        this.imageChooseButton.setEnabled(this.imageDecoration || selected);
        this.defaultImageButton.setEnabled(this.imageDecoration || selected);
        // Panel-level combos follow hasDecoration, while the list editing controls below follow
        // list mode alone.
        this.stepsTypeCombo.setEnabled(this.hasDecoration);
        this.bevelCombo.setEnabled(this.hasDecoration);
        this.resizeCombo.setEnabled(this.hasDecoration);
        if (FeatureFlags.isEnabled(FeatureFlags.BACKGROUND_COLOR_SETTINGS)) {
            this.systemBackgroundCombo.setEnabled(this.hasDecoration);
        }
        this.stepLabelsButton.setEnabled(this.hasDecoration && this.listMode);
        this.installLabelList.setEnabled(this.listMode);
        this.autoPopulateButton.setEnabled(this.listMode);
        this.chooseIconsButton.setEnabled(this.listMode);
        this.autoPopulateCheck.setEnabled(this.listMode);
        this.wrapTextCheck.setEnabled(this.listMode);
        // Yes (index 0) when the configurator uses the system background colour, which also
        // enables the colour panel; otherwise No (index 1) with the panel disabled. With the
        // feature flag off nothing in this block runs.
        if (super.installer.getInstallFrameConfigurator().getUseSystemBackgroundColorForInstallLabels()) {
            if (FeatureFlags.isEnabled(FeatureFlags.BACKGROUND_COLOR_SETTINGS)) {
                this.ignoreSystemBackgroundEvents = true;
                this.systemBackgroundCombo.setSelectedIndex(0);
                this.ignoreSystemBackgroundEvents = false;
                this.backgroundSettingsPanel.setEnabled(true);
            }
        }
        else if (FeatureFlags.isEnabled(FeatureFlags.BACKGROUND_COLOR_SETTINGS)) {
            this.ignoreSystemBackgroundEvents = true;
            this.systemBackgroundCombo.setSelectedIndex(1);
            this.ignoreSystemBackgroundEvents = false;
            this.backgroundSettingsPanel.setEnabled(false);
        }
        if (FeatureFlags.isEnabled(FeatureFlags.BACKGROUND_COLOR_SETTINGS)) {
            // Reloads the configurator's install steps background settings into the colour panel
            // on every refresh.
            this.backgroundSettingsPanel.setup(super.installer.getInstallFrameConfigurator().getInstallStepsBackgroundSettings());
        }
        // The auto-populate setting is kept in BuildSettings, not in the frame configurator, so it
        // is read through a cast of getBuildSettings.
        final boolean autoPopulateLabelsOnSave = ((BuildSettings)super.installer.getBuildSettings()).getAutoPopulateLabelsOnSave();
        this.autoPopulateCheck.setSelected(autoPopulateLabelsOnSave);
        this.wrapTextCheck.setSelected(super.installer.getInstallFrameConfigurator().getAllowLabelTextToWrap());
        // Runs after the check boxes are set. LabelListController answers
        // isAutoPopulateLabelsEnabled from autoPopulateCheck, so any read during this call sees
        // the value just loaded.
        this.settingsController.updateUIControls();
        // Yes (index 0) when panel decorations resize, No (index 1) otherwise, guarded like the
        // other combos.
        this.ignoreResizeEvents = true;
        if (super.installer.getInstallFrameConfigurator().getResizePanelDecorations()) {
            this.resizeCombo.setSelectedIndex(0);
        }
        else {
            this.resizeCombo.setSelectedIndex(1);
        }
        this.ignoreResizeEvents = false;
    }

    /**
     * Only the settings button goes into the property row. The radios and the progress label list
     * are created here but placed into the progress label dialog each time it opens.
     * chooseFromListRadio starts selected, and the ButtonGroup keeps the two radios exclusive.
     */
    private void buildProgressLabelRow() {
        this.progressLabelPanel = new GridBagPanel();
        this.labelSettingsButton = new DesignerButton(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.installStepLabelSettings"));
        this.labelSettingsButton.setFocusable(true);
        this.labelSettingsButton.setMargin(new Insets(2, 2, 2, 2));
        // The button gets the shared listener as well as its own listener below. In the shared one
        // it matches no branch, so there it only triggers the opening call to
        // fireAutoPopulateLabelsSettingsChanged.
        this.labelSettingsButton.addActionListener(this.actionListener);
        this.labelSettingsGroup = new ButtonGroup();
        this.highlightSameRadio = new DesignerRadioButton(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.highlightSameLabelAsPrevious"), false);
        this.chooseFromListRadio = new DesignerRadioButton(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.chooseLabelFRomList"), true);
        this.labelSettingsGroup.add(this.highlightSameRadio);
        this.labelSettingsGroup.add(this.chooseFromListRadio);
        this.progressLabelList = new ItemList();
        this.highlightSameRadio.addActionListener(this.actionListener);
        this.chooseFromListRadio.addActionListener(this.actionListener);
        this.progressLabelList.addItemActionListener(this.actionListener);
        this.progressLabelList.addDoubleClickListener(this.labelMouseListener);
        // The dialog is created with the modal flag, so openProgressLabelDialog returns only after
        // it closes. refreshProgressControls then shows whatever OK or the window close left in
        // the installer.
        this.labelSettingsButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent actionEvent) {
                InstallerStepsPropertySheet.openProgressLabelDialog(InstallerStepsPropertySheet.this);
                InstallerStepsPropertySheet.this.refreshProgressControls(true);
            }
        });
        this.progressLabelPanel.add(this.labelSettingsButton, 0, 0, 1, 1, 2, new Insets(0, 2, 0, 2), 17, 1.0, 1.0);
    }

    /**
     * Like updateProgressControls, but it also fills the path field, reloads the progress label
     * list and sets the radio selection from the installer. For each of the four known image
     * options, updateProgressImageOption replaces the field text set first.
     */
    public void refreshProgressControls(final boolean b) {
        final String installProgressImagePath = super.installer.getInstallProgressImagePath();
        final String installProgressImageName = super.installer.getInstallProgressImageName();
        this.imageDecoration = (super.installer.getInstallFrameConfigurator().getDecorationType() == 1);
        this.listMode = (super.installer.getInstallFrameConfigurator().getDecorationType() == 2);
        this.progressImagePathField.setText((installProgressImagePath != null) ? (installProgressImagePath + installProgressImageName) : IAResourceBundle.getValue("Designer.Customizer.TPanelLF.noImageFileSelected"));
        this.progressImageCombo.setEnabled(this.imageDecoration);
        // The button needs hasDecoration, as refreshControls last cached it, plus list mode.
        if (this.hasDecoration && this.listMode) {
            this.labelSettingsButton.setEnabled(true);
        }
        else {
            this.labelSettingsButton.setEnabled(false);
        }
        if (!this.imageDecoration) {
            this.progressImageChooseButton.setEnabled(false);
        }
        this.updateProgressImageOption(installProgressImagePath, installProgressImageName);
        // The list is refilled from getOrderedInstallLabels, but emptiness below is judged from
        // labelItems as refreshControls last loaded it.
        this.progressLabelList.setItems(super.installer.getOrderedInstallLabels());
        boolean b2 = true;
        if (this.labelItems != null && this.labelItems.size() <= 0) {
            b2 = false;
        }
        if (!b2) {
            this.progressLabelList.setEnabled(false);
            this.highlightSameRadio.setEnabled(false);
            this.chooseFromListRadio.setEnabled(false);
        }
        else {
            this.highlightSameRadio.setEnabled(true);
            this.chooseFromListRadio.setEnabled(true);
            // The stored index is selected and scrolled to. Option 2 (choose from list) enables
            // the list and option 3 (same as previous) disables it; any other value only logs an
            // error and leaves the radios as they are.
            final int installProgressLabelIndex = super.installer.getInstallProgressLabelIndex();
            this.progressLabelList.setSelectedItemIndex(installProgressLabelIndex);
            this.progressLabelList.scrollToItem(installProgressLabelIndex);
            if (this.labelSettingsGroup != null) {
                switch (super.installer.getInstallProgressLabelOption()) {
                    case 2: {
                        this.chooseFromListRadio.setSelected(true);
                        this.setProgressLabelEnabled(true);
                        break;
                    }
                    case 3: {
                        this.highlightSameRadio.setSelected(true);
                        this.setProgressLabelEnabled(false);
                        break;
                    }
                    default: {
                        System.err.println("InstallPanelActionDashboard (ERROR): unrecognized label options directive");
                        break;
                    }
                }
            }
        }
        // Whatever the branches above did, the radios end up enabled exactly when list mode is on,
        // and outside list mode the list is forced off.
        this.highlightSameRadio.setEnabled(this.listMode);
        this.chooseFromListRadio.setEnabled(this.listMode);
        if (!this.listMode) {
            this.progressLabelList.setEnabled(false);
        }
    }

    /**
     * Selects the combo entry whose text matches the stored option, under
     * ignoreProgressImageEvents, then updates the path field. Only option 2 (specify image) asks
     * for the path to be shown. The path s and name s2 are joined as given.
     */
    private void updateProgressImageOption(final String s, final String s2) {
        switch (super.installer.getInstallProgressImageOption()) {
            case 0: {
                this.ignoreProgressImageEvents = true;
                this.progressImageCombo.selectItem(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.doNotDisplayImage"));
                this.ignoreProgressImageEvents = false;
                this.updateProgressImagePath(false, this.imageDecoration, s + s2);
                break;
            }
            case 1: {
                this.ignoreProgressImageEvents = true;
                this.progressImageCombo.selectItem(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.useInstallersDefaultImage"));
                this.ignoreProgressImageEvents = false;
                this.updateProgressImagePath(false, this.imageDecoration, s + s2);
                break;
            }
            case 2: {
                this.ignoreProgressImageEvents = true;
                this.progressImageCombo.selectItem(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.specifyImage"));
                this.ignoreProgressImageEvents = false;
                this.updateProgressImagePath(true, this.imageDecoration, s + s2);
                break;
            }
            case 3: {
                this.ignoreProgressImageEvents = true;
                this.progressImageCombo.selectItem(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.useSaneImageAsPreviousPanel"));
                this.ignoreProgressImageEvents = false;
                this.updateProgressImagePath(false, this.imageDecoration, s + s2);
                break;
            }
            // An unknown option leaves both the combo and the path field as they were and only
            // logs.
            default: {
                System.err.println("InstallPanelActionDashboard (ERROR): unrecognized image options directive");
                break;
            }
        }
    }

    /**
     * Only the list's enabled state follows the radio choice; the stored index is untouched.
     */
    private void setProgressLabelEnabled(final boolean b) {
        this.progressLabelList.setEnabled(b);
    }

    /**
     * b asks for the path to be shown and b2 is image mode. The choose button is only ever enabled
     * here, never disabled, so callers switch it off first. Text appears only when both flags
     * hold; otherwise the field is cleared. For example, option 2 in image mode with "img/" and
     * "p.png" shows "img/p.png".
     */
    private void updateProgressImagePath(final boolean b, final boolean b2, final String text) {
        if (b2) {
            this.progressImageChooseButton.setEnabled(b2);
        }
        if (b && b2) {
            this.progressImagePathField.setText(text);
        }
        else {
            this.progressImagePathField.setText("");
        }
        // When the text is hidden, the foreground is set to the field's background colour. With
        // both flags on, a null text gets the error colour and any other text the enabled colour.
        this.progressImagePathField.setForeground(b && b2 ? ((text != null) ? DesignerColors.getEnabledTextColor() : DesignerColors.getErrorTextColor()) : this.progressImagePathField.getBackground());
    }

    /**
     * The handler is empty. Label edits on double-click reach the installer labels list through
     * LabelListController, which buildLabelControls registers.
     */
    private void createLabelMouseListener() {
        this.labelMouseListener = new DoubleClickListener() {
            public void mouseDoubleClicked(final DoubleClickEvent event) {
            }
        };
    }

    /**
     * Builds and shows a new dialog on each call, moving the shared radios and progress label list
     * into it. The index and option are snapshotted first, so OK can tell whether anything changed
     * and a window close can fire them back.
     */
    private void buildProgressLabelDialog() {
        this.savedProgressLabelIndex = super.installer.getInstallProgressLabelIndex();
        this.savedProgressLabelOption = super.installer.getInstallProgressLabelOption();
        final GridBagPanel labelPanel = new GridBagPanel();
        labelPanel.setBackground(super.container.getBackground());
        labelPanel.setBorder(BorderFactory.createTitledBorder(new ZGEtchedBorder(), " " + IAResourceBundle.getValue("Designer.Customizer.TPanelLF.installProgressLabel") + " ", 1, 2, FontSettings.titleFont));
        new FillerComponent();
        final FillerComponent filler = new FillerComponent();
        labelPanel.add(this.highlightSameRadio, 0, 0, 0, 1, 0, new Insets(0, 0, 0, 0), 17, 0.0, 0.0);
        labelPanel.add(this.chooseFromListRadio, 0, 1, 0, 1, 0, new Insets(0, 0, 0, 0), 17, 0.0, 0.0);
        labelPanel.add(this.progressLabelList, 0, 2, 2, 0, 1, new Insets(0, 0, 0, 0), 17, 1.0, 1.0);
        labelPanel.add(filler, 2, 4, 0, 1, 0, new Insets(0, 2, 0, 0), 14, 0.0, 0.0);
        // The parent frame is taken from labelSettingsButton, so the dialog belongs to the window
        // that holds the sheet. Its size is fixed.
        this.progressLabelDialog = new DesignerDialog(MirebexGraphicsUtil.getFrameAncestor(this.labelSettingsButton), IAResourceBundle.getValue("Designer.Customizer.TPanelLF.installStepLabelSettings"), true);
        this.progressLabelDialog.setSize(600, 350);
        this.progressLabelDialog.setResizable(false);
        final DesignerButton okButton = new DesignerButton(IAResourceBundle.getValue("Designer.Customizer.ok"));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent actionEvent) {
                // OK disposes first, then compares index and then option with the snapshot. Any
                // difference writes the theme's progress label entry, notifies the host and
                // refreshes. For example, index saved as 1 and now 3 updates the theme; both
                // values equal writes nothing.
                if (actionEvent.getSource() == okButton) {
                    InstallerStepsPropertySheet.this.refreshLabelTable();
                    InstallerStepsPropertySheet.getProgressLabelDialog(InstallerStepsPropertySheet.this).dispose();
                    boolean b = true;
                    if (InstallerStepsPropertySheet.this.savedProgressLabelIndex != InstallerStepsPropertySheet.super.installer.getInstallProgressLabelIndex()) {
                        b = false;
                    }
                    else if (InstallerStepsPropertySheet.this.savedProgressLabelOption != InstallerStepsPropertySheet.super.installer.getInstallProgressLabelOption()) {
                        b = false;
                    }
                    if (!b) {
                        InstallerStepsPropertySheet.ensureLabelRegistered(InstallerStepsPropertySheet.this);
                        if (InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName) != null) {
                            final IAThemeConfigurationType iaThemeConfigurationType = (IAThemeConfigurationType)InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName);
                            InstallerStepsPropertySheet.super.installer.getInstallFrameConfigurator();
                            final InstallerStepsConfigType.ProgressLabel progressLabel = iaThemeConfigurationType.getInstallerStepsConfig().getProgressLabel();
                            // Both values are derived by Marshal_IAThemeConfig from the installer.
                            // The label to select also needs the ordered label list to turn the
                            // index into a theme value.
                            progressLabel.setLabelOption(Marshal_IAThemeConfig.getProgressLabelType(InstallerStepsPropertySheet.super.installer));
                            progressLabel.setLabelToSelect(Marshal_IAThemeConfig.getProgressLabelSelectToIndex(InstallerStepsPropertySheet.super.installer, InstallerStepsPropertySheet.super.installer.getOrderedInstallLabels()));
                            // Reselecting the theme name in the host combo follows every theme
                            // write in this class, after ensureLabelRegistered has made sure the
                            // name is in the combo.
                            InstallerStepsPropertySheet.getPanelHost(InstallerStepsPropertySheet.this).getThemeComboBox().selectItem(InstallPanelsDialog.currentThemeName);
                        }
                        InstallerStepsPropertySheet.notifyChanged(InstallerStepsPropertySheet.this);
                        InstallerStepsPropertySheet.this.refreshProgressControls(false);
                    }
                }
            }
        });
        final GridBagConstraints gridBagConstraints = new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, 18, 1, new Insets(0, 0, 5, 0), 0, 0);
        final JPanel panel = new JPanel();
        panel.add(okButton);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.anchor = 14;
        gridBagConstraints.fill = 0;
        labelPanel.add(panel, 2, 6, 0, 1, 2, new Insets(0, 5, 0, 10), 18, 0.0, 1.0);
        okButton.setDefaultButton(true);
        // A window close throws away the session by firing the snapshot index and option back to
        // the installer. OK's dispose does not raise windowClosing, so accepted changes stay.
        this.progressLabelDialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(final WindowEvent windowEvent) {
                InstallerStepsPropertySheet.getProgressLabelDialog(InstallerStepsPropertySheet.this).dispose();
                InstallerStepsPropertySheet.this.firePropertyChange(InstallerStepsPropertySheet.super.installer, "installProgressLabelIndex", null, InstallerStepsPropertySheet.this.savedProgressLabelIndex);
                InstallerStepsPropertySheet.this.firePropertyChange(InstallerStepsPropertySheet.super.installer, "installProgressLabelOption", null, InstallerStepsPropertySheet.this.savedProgressLabelOption);
            }
        });
        this.progressLabelDialog.getContentPane().add(labelPanel);
        this.progressLabelDialog.show();
    }

    /**
     * A read-only path field plus a "..." button that starts disabled; updateProgressImagePath
     * enables it in image mode.
     */
    private void buildProgressImagePathRow() {
        this.progressImagePathPanel = new GridBagPanel();
        (this.progressImagePathField = new DesignerTextField()).setEditable(false);
        (this.progressImageChooseButton = new DesignerButton("...")).setMargin(new Insets(2, 2, 2, 2));
        this.progressImageChooseButton.setToolTipText(IAResourceBundle.getValue("Designer.Customizer.choose"));
        this.progressImageChooseButton.setEnabled(false);
        this.progressImageChooseButton.addActionListener(this.actionListener);
        this.progressImagePathPanel.add(this.progressImagePathField, 0, 0, 1, 1, 2, new Insets(0, 0, 0, 0), 17, 1.0, 1.0);
        this.progressImagePathPanel.add(this.progressImageChooseButton, 1, 0, 1, 1, 0, new Insets(0, 0, 0, 0), 13, 0.0, 0.0);
    }

    /**
     * Entries are added in the order installer default, same as previous, do not display, specify.
     * updateProgressImageOption finds them by text, and the listener maps indexes 0 to 3 to the
     * stored options 1, 3, 0 and 2.
     */
    private void buildProgressImageCombo() {
        this.progressImagePanel = new GridBagPanel();
        (this.progressImageCombo = new DesignerComboBox()).addItem(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.useInstallersDefaultImage"));
        this.progressImageCombo.addItem(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.useSaneImageAsPreviousPanel"));
        this.progressImageCombo.addItem(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.doNotDisplayImage"));
        this.progressImageCombo.addItem(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.specifyImage"));
        this.progressImageCombo.addActionListener(this.actionListener);
        this.progressImagePanel.add(this.progressImageCombo, 0, 0, 1, 0, 2, new Insets(0, 0, 0, 0), 17, 1.0, 1.0);
    }

    /**
     * Creates the installer labels list, its buttons, the offset field and the two check boxes.
     * Only stepLabelsButton goes into the property row; the rest are laid out in the installer
     * steps dialog when it opens.
     */
    private void buildLabelControls() {
        this.listOfLabelsPanel = new GridBagPanel();
        (this.stepLabelsButton = new DesignerButton(IAResourceBundle.getValue("Designer.Customizer.TLookAndFeelPropertySheet.installerStepLabelssettings"))).setFocusable(true);
        this.stepLabelsButton.setMargin(new Insets(2, 2, 2, 2));
        (this.installLabelList = new ItemList()).addDoubleClickListener(this.labelListController);
        // Double-clicks go to labelListController, which edits the label. Item actions go to the
        // shared listener, which records selectedLabelIndex and tells the controller the list
        // changed.
        this.installLabelList.addItemActionListener(this.actionListener);
        (this.addLabelButton = new DesignerButton(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.addLabel"))).addActionListener(this.actionListener);
        (this.editLabelButton = new DesignerButton(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.editLabel"))).addActionListener(this.actionListener);
        (this.removeLabelButton = new DesignerButton(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.removeLabel"))).addActionListener(this.actionListener);
        (this.autoPopulateButton = new DesignerButton(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.autoPopulate"))).addActionListener(this.actionListener);
        (this.moveUpButton = new DesignerButton(new ImageIcon(MirebexGraphicsUtil.loadImage("com/zerog/ia/designer/images/arrow_up.gif")))).addActionListener(this.actionListener);
        this.moveUpButton.setToolTipText(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.moveLabelUp"));
        (this.moveDownButton = new DesignerButton(new ImageIcon(MirebexGraphicsUtil.loadImage("com/zerog/ia/designer/images/arrow_down.gif")))).addActionListener(this.actionListener);
        this.moveDownButton.setToolTipText(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.moveLabelDown"));
        (this.chooseIconsButton = new DesignerButton(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.chooseIcons"))).addActionListener(this.actionListener);
        (this.autoPopulateCheck = new DesignerCheckBox(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.autoPopulateLabels"))).addActionListener(new ActionListener() {
            // This check box has its own listener, not the shared one. It only tells the
            // controller that the setting changed, and the controller persists it through
            // persistAutoPopulateSettings.
            public void actionPerformed(final ActionEvent actionEvent) {
                InstallerStepsPropertySheet.getSettingsController(InstallerStepsPropertySheet.this).fireAutoPopulateLabelsSettingsChanged();
            }
        });
        this.topOffsetField = new DesignerLabel(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.topOffset"));
        (this.topOffsetText = new DesignerTextField(2)).setTextActionsEnabled(true);
        // Text actions on the offset field go to topOffsetListener, which parses the text and
        // stores the offset.
        this.topOffsetText.addTextListener(this.topOffsetListener);
        this.autoPopulateCheck.setFont(FontSettings.smallFont);
        (this.wrapTextCheck = new DesignerCheckBox(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.allowLabelsTextWrap"))).setFont(FontSettings.smallFont);
        this.wrapTextCheck.addActionListener(this.actionListener);
        // The shared listener is added along with the one below that opens the installer steps
        // dialog; in the shared listener this button matches no branch.
        this.stepLabelsButton.addActionListener(this.actionListener);
        this.stepLabelsButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent actionEvent) {
                InstallerStepsPropertySheet.openInstallerStepsDialogAction(InstallerStepsPropertySheet.this);
            }
        });
        this.listOfLabelsPanel.add(this.stepLabelsButton, 0, 0, 1, 1, 2, new Insets(0, 2, 0, 2), 17, 1.0, 1.0);
    }

    /**
     * Private entry used by the static openInstallerStepsDialogAction, which the button's own
     * listener calls.
     */
    private void openInstallerStepsDialog() {
        this.showInstallerStepsDialog();
    }

    /**
     * Snapshots the label list, as the string from Marshal_IAThemeConfig.getLabelList, plus
     * auto-populate, top offset and wrap. It then lays out the shared label controls in a new
     * modal dialog. OK compares current values with the snapshot to decide on a theme write. A
     * window close restores auto-populate, offset and wrap.
     */
    public void showInstallerStepsDialog() {
        final InstallFrameConfigurator installFrameConfigurator = super.installer.getInstallFrameConfigurator();
        this.savedLabelList = Marshal_IAThemeConfig.getLabelList(super.installer.getOrderedInstallLabels());
        this.savedAutoPopulate = ((BuildSettings)super.installer.getBuildSettings()).getAutoPopulateLabelsOnSave();
        this.savedTopOffset = installFrameConfigurator.getInstallerStepTopOffSetValue();
        this.savedWrapText = installFrameConfigurator.getAllowLabelTextToWrap();
        new GridBagPanel().setBackground(super.container.getBackground());
        final GridBagPanel labelsPanel = new GridBagPanel();
        labelsPanel.setBackground(super.container.getBackground());
        labelsPanel.setBorder(BorderFactory.createTitledBorder(new ZGEtchedBorder(), " " + IAResourceBundle.getValue("Designer.Customizer.TPanelLF.listOfLabelsForInstallSteps") + " ", 1, 2, FontSettings.titleFont));
        // Each button row pairs a label action with a move or icon button in a one-by-two grid
        // with 5-pixel gaps; the last row holds only the auto-populate button.
        final GridPanel addRow = new GridPanel();
        addRow.setLayout(new GridLayout(1, 2, 5, 0));
        addRow.add(this.addLabelButton);
        addRow.add(this.moveUpButton);
        final GridPanel editRow = new GridPanel();
        editRow.setLayout(new GridLayout(1, 2, 5, 0));
        editRow.add(this.editLabelButton);
        editRow.add(this.moveDownButton);
        final GridPanel removeRow = new GridPanel();
        removeRow.setLayout(new GridLayout(1, 2, 5, 0));
        removeRow.add(this.removeLabelButton);
        removeRow.add(this.chooseIconsButton);
        final GridPanel autoPopulateRow = new GridPanel();
        autoPopulateRow.setLayout(new GridLayout(1, 2, 5, 0));
        autoPopulateRow.add(this.autoPopulateButton);
        labelsPanel.add(this.installLabelList, 0, 0, 1, 7, 1, new Insets(-2, 10, 20, 0), 17, 1.0, 1.0);
        labelsPanel.add(addRow, 2, 0, 0, 1, 2, new Insets(0, 10, 5, 10), 17, 0.0, 0.0);
        labelsPanel.add(editRow, 2, 1, 0, 1, 2, new Insets(0, 10, 5, 10), 17, 0.0, 0.0);
        labelsPanel.add(removeRow, 2, 2, 0, 1, 2, new Insets(0, 10, 5, 10), 17, 0.0, 0.0);
        labelsPanel.add(autoPopulateRow, 2, 3, 0, 1, 2, new Insets(0, 10, 0, 10), 17, 0.0, 0.0);
        final JPanel panel = new JPanel();
        panel.add(this.topOffsetField);
        panel.add(this.topOffsetText);
        labelsPanel.add(panel, 2, 4, 1, 1, 0, new Insets(0, 5, 0, 10), 17, 0.0, 1.0);
        labelsPanel.add(this.autoPopulateCheck, 2, 5, 0, 1, 2, new Insets(-5, 5, 0, 10), 18, 0.0, 1.0);
        labelsPanel.add(this.wrapTextCheck, 2, 6, 0, 1, 2, new Insets(-5, 5, 0, 10), 18, 0.0, 1.0);
        // The parent frame comes from stepLabelsButton, and the title is a fixed string rather
        // than a resource value.
        this.installerStepsDialog = new DesignerDialog(MirebexGraphicsUtil.getFrameAncestor(this.stepLabelsButton), "Installer Steps", true);
        this.installerStepsDialog.setSize(600, 350);
        this.installerStepsDialog.setResizable(false);
        final DesignerButton okButton = new DesignerButton(IAResourceBundle.getValue("Designer.Customizer.ok"));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent actionEvent) {
                // Disposing and refreshing the table happen on every OK. The theme write and host
                // notification happen only when labelsUnchanged finds a difference.
                if (actionEvent.getSource() == okButton) {
                    InstallerStepsPropertySheet.getInstallerStepsDialog(InstallerStepsPropertySheet.this).dispose();
                    InstallerStepsPropertySheet.this.refreshLabelTable();
                    if (!this.labelsUnchanged(installFrameConfigurator)) {
                        this.applyLabelSettings();
                        InstallerStepsPropertySheet.notifyChanged(InstallerStepsPropertySheet.this);
                    }
                }
            }

            // Writes the label list, auto-populate, offset and wrap into the current theme's
            // configure-labels entry. Each value is read back from the installer and its
            // BuildSettings, not from the dialog controls.
            private void applyLabelSettings() {
                InstallerStepsPropertySheet.ensureLabelRegistered(InstallerStepsPropertySheet.this);
                if (InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName) != null) {
                    final IAThemeConfigurationType iaThemeConfigurationType = (IAThemeConfigurationType)InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName);
                    final InstallFrameConfigurator installFrameConfigurator = InstallerStepsPropertySheet.super.installer.getInstallFrameConfigurator();
                    final InstallerStepsConfigType.PanelImage.ConfigureLabels configureLabels = iaThemeConfigurationType.getInstallerStepsConfig().getPanelImage().getConfigureLabels();
                    configureLabels.setLabelList(Marshal_IAThemeConfig.getLabelList(InstallerStepsPropertySheet.super.installer.getOrderedInstallLabels()));
                    configureLabels.setAutoPopulate(((BuildSettings)InstallerStepsPropertySheet.super.installer.getBuildSettings()).getAutoPopulateLabelsOnSave());
                    configureLabels.setTopOfOffset(installFrameConfigurator.getInstallerStepTopOffSetValue());
                    configureLabels.setLabelTextWrap(installFrameConfigurator.getAllowLabelTextToWrap());
                    InstallerStepsPropertySheet.getPanelHost(InstallerStepsPropertySheet.this).getThemeComboBox().selectItem(InstallPanelsDialog.currentThemeName);
                }
            }

            // Compares the list string, auto-populate, offset and wrap in that order and stops at
            // the first difference. For example, the same list and flags with offset saved as 5
            // and now 8 returns false.
            private boolean labelsUnchanged(final InstallFrameConfigurator installFrameConfigurator) {
                boolean b = true;
                if (!InstallerStepsPropertySheet.getSavedLabelList(InstallerStepsPropertySheet.this).equals(Marshal_IAThemeConfig.getLabelList(InstallerStepsPropertySheet.super.installer.getOrderedInstallLabels()))) {
                    b = false;
                }
                else if (InstallerStepsPropertySheet.getSavedAutoPopulate(InstallerStepsPropertySheet.this) != ((BuildSettings)InstallerStepsPropertySheet.super.installer.getBuildSettings()).getAutoPopulateLabelsOnSave()) {
                    b = false;
                }
                else if (InstallerStepsPropertySheet.getSavedTopOffset(InstallerStepsPropertySheet.this) != installFrameConfigurator.getInstallerStepTopOffSetValue()) {
                    b = false;
                }
                else if (InstallerStepsPropertySheet.getSavedWrapText(InstallerStepsPropertySheet.this) != installFrameConfigurator.getAllowLabelTextToWrap()) {
                    b = false;
                }
                return b;
            }
        });
        final GridBagConstraints gridBagConstraints = new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, 18, 1, new Insets(0, 0, 5, 0), 0, 0);
        final JPanel panel2 = new JPanel();
        panel2.add(okButton);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.anchor = 14;
        gridBagConstraints.fill = 0;
        labelsPanel.add(panel2, 2, 7, 0, 1, 2, new Insets(0, 5, 0, 10), 18, 0.0, 1.0);
        okButton.setDefaultButton(true);
        // Puts back auto-populate in BuildSettings and its check box, fires the saved offset and
        // restores wrap. If auto-populate was on when the dialog opened, autoPopulate is run
        // again. Finally the controller is re-initialised and its buttons resynced.
        this.installerStepsDialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(final WindowEvent windowEvent) {
                InstallerStepsPropertySheet.getInstallerStepsDialog(InstallerStepsPropertySheet.this).dispose();
                ((BuildSettings)InstallerStepsPropertySheet.super.installer.getBuildSettings()).setAutoPopulateLabelsOnSave(InstallerStepsPropertySheet.getSavedAutoPopulate(InstallerStepsPropertySheet.this));
                // The offset goes through firePropertyChange on the configurator, while wrap is
                // restored with its setter and followed by a general change event on the
                // installer.
                InstallerStepsPropertySheet.this.firePropertyChange(InstallerStepsPropertySheet.super.installer.getInstallFrameConfigurator(), "installerStepTopOffSetValue", null, new Integer(InstallerStepsPropertySheet.getSavedTopOffset(InstallerStepsPropertySheet.this)));
                InstallerStepsPropertySheet.super.installer.getInstallFrameConfigurator().setAllowLabelTextToWrap(InstallerStepsPropertySheet.getSavedWrapText(InstallerStepsPropertySheet.this));
                InstallerStepsPropertySheet.this.firePropertyChange(InstallerStepsPropertySheet.super.installer, null, null, null);
                InstallerStepsPropertySheet.getAutoPopulateCheck(InstallerStepsPropertySheet.this).setSelected(InstallerStepsPropertySheet.getSavedAutoPopulate(InstallerStepsPropertySheet.this));
                if (InstallerStepsPropertySheet.getSavedAutoPopulate(InstallerStepsPropertySheet.this)) {
                    InstallerStepsPropertySheet.getSettingsController(InstallerStepsPropertySheet.this).autoPopulate();
                }
                // The offset text has to be reset here because refreshControls never reloads it.
                InstallerStepsPropertySheet.getTopOffsetText(InstallerStepsPropertySheet.this).setText(String.valueOf(InstallerStepsPropertySheet.getSavedTopOffset(InstallerStepsPropertySheet.this)));
                InstallerStepsPropertySheet.getWrapTextCheck(InstallerStepsPropertySheet.this).setSelected(InstallerStepsPropertySheet.getSavedWrapText(InstallerStepsPropertySheet.this));
                InstallerStepsPropertySheet.getSettingsController(InstallerStepsPropertySheet.this).initialize(InstallerStepsPropertySheet.super.installer);
                InstallerStepsPropertySheet.getSettingsController(InstallerStepsPropertySheet.this).updateUIControls();
            }
        });
        this.installerStepsDialog.getContentPane().add(labelsPanel);
        this.installerStepsDialog.show();
    }

    /**
     * A path field, a "..." chooser and a default-image icon button; both buttons use the shared
     * listener. On macOS the field gets the small font.
     */
    private void buildImagePathRow() {
        this.imagePanel = new GridBagPanel();
        this.imagePathField = new DesignerTextField();
        if (ZGUtil.MACOSX) {
            this.imagePathField.setFont(FontSettings.smallFont);
        }
        (this.imageChooseButton = new DesignerButton("...")).setMargin(new Insets(2, 2, 2, 2));
        this.imageChooseButton.setToolTipText(IAResourceBundle.getValue("Designer.Customizer.choose"));
        (this.defaultImageButton = new DesignerButton(new ImageIcon(MirebexGraphicsUtil.loadImage("com/zerog/ia/designer/images/defaultButtonIcon.png")))).setMargin(new Insets(2, 2, 2, 2));
        this.defaultImageButton.setToolTipText(IAResourceBundle.getValue("Designer.Customizer.default"));
        this.defaultImageButton.setFocusPainted(false);
        this.defaultImageButton.setContentAreaFilled(false);
        this.imageChooseButton.addActionListener(this.actionListener);
        this.defaultImageButton.addActionListener(this.actionListener);
        this.imagePanel.add(this.imagePathField, 0, 0, 1, 1, 2, new Insets(0, 2, 0, 2), 17, 1.0, 1.0);
        this.imagePanel.add(this.imageChooseButton, 1, 0, 1, 1, 0, new Insets(0, 0, 0, 0), 17, 0.0, 0.0);
        this.imagePanel.add(this.defaultImageButton, 2, 0, 1, 1, 0, new Insets(0, 0, 0, 0), 17, 0.0, 0.0);
    }

    /**
     * The check box both sets the label background image flag and, through refreshControls,
     * enables the path row.
     */
    private void buildDefaultImageRow() {
        this.defaultImagePanel = new GridBagPanel();
        (this.useThisImageCheck = new DesignerCheckBox(this.useThisImageText)).addActionListener(this.actionListener);
        this.defaultImagePanel.add(this.useThisImageCheck, 0, 0, 1, 1, 2, new Insets(0, 0, 0, 2), 17, 1.0, 1.0);
    }

    /**
     * With BACKGROUND_COLOR_SETTINGS off, the combo and colour panel stay null and the row stays
     * empty. Every other use checks the same flag, and the listener's identity test against a null
     * combo never matches.
     */
    private void buildSystemBackgroundRow() {
        this.systemBackgroundPanel = new GridBagPanel();
        this.systemBackgroundCombo = null;
        this.backgroundSettingsPanel = null;
        if (FeatureFlags.isEnabled(FeatureFlags.BACKGROUND_COLOR_SETTINGS)) {
            (this.systemBackgroundCombo = new DesignerComboBox()).addItem(this.yesText);
            this.systemBackgroundCombo.addItem(this.noText);
            // Starts with Color.WHITE until refreshControls calls setup with the configurator's
            // install steps background settings.
            this.backgroundSettingsPanel = new BackgroundColorSettingsPanel("", 0, Color.WHITE, super.container);
            this.backgroundSettingsPanel.setInstallFrameCustomSettingsPanel(this.panelHost);
            this.backgroundSettingsPanel.setBackground(this.systemBackgroundPanel.getBackground());
            this.backgroundSettingsPanel.setFont(FontSettings.settingsFont);
            // Colour panel edits go into the configurator's install steps background settings as
            // "behavior" and "colorRGB" property changes, each with a boxed int.
            this.backgroundSettingsPanel.setDataPersistence(new BackgroundColorSettingsPersistence() {
                public void setBehavior(final int n) {
                    InstallerStepsPropertySheet.this.firePropertyChange(InstallerStepsPropertySheet.super.installer.getInstallFrameConfigurator().getInstallStepsBackgroundSettings(), "behavior", null, new Integer(n));
                }

                public void setColor(final int n) {
                    InstallerStepsPropertySheet.this.firePropertyChange(InstallerStepsPropertySheet.super.installer.getInstallFrameConfigurator().getInstallStepsBackgroundSettings(), "colorRGB", null, new Integer(n));
                }
            });
            this.systemBackgroundCombo.addActionListener(this.actionListener);
        }
        if (FeatureFlags.isEnabled(FeatureFlags.BACKGROUND_COLOR_SETTINGS)) {
            this.systemBackgroundPanel.add(this.systemBackgroundCombo, 0, 0, 1, 1, 2, new Insets(0, 0, 0, 0), 17, 1.0, 1.0);
            this.systemBackgroundPanel.add(this.backgroundSettingsPanel, 1, 0, 1, 1, 2, new Insets(0, 0, 0, 0), 17, 1.0, 1.0);
        }
    }

    /**
     * Index 0 is Yes and index 1 is No; the listener turns them into true and false for
     * setResizePanelDecorations.
     */
    private void buildResizeRow() {
        this.resizePanel = new GridBagPanel();
        (this.resizeCombo = new DesignerComboBox()).addItem(this.yesText);
        this.resizeCombo.addItem(this.noText);
        this.resizeCombo.addActionListener(this.actionListener);
        this.resizePanel.add(this.resizeCombo, 0, 0, 1, 1, 2, new Insets(0, 0, 0, 0), 17, 1.0, 1.0);
    }

    /**
     * Index 0 is Yes and index 1 is No; the listener turns them into true and false for
     * setBevelDecoration.
     */
    private void buildBevelRow() {
        this.bevelPanel = new GridBagPanel();
        (this.bevelCombo = new DesignerComboBox()).addItem(this.yesText);
        this.bevelCombo.addItem(this.noText);
        this.bevelCombo.addActionListener(this.actionListener);
        this.bevelPanel.add(this.bevelCombo, 0, 0, 1, 1, 2, new Insets(0, 0, 0, 0), 17, 1.0, 1.0);
    }

    /**
     * Copies auto-populate from BuildSettings into its check box. It points stepsTypeCombo at
     * images (0) for type 1 or list (1) for type 2. For types 0 and 3 the combo keeps its current
     * entry, which buildStepsTypeRow set to the list.
     */
    public void syncDecorationSelection() {
        final boolean b = super.installer.getInstallFrameConfigurator().getDecorationType() == 1;
        final boolean b2 = super.installer.getInstallFrameConfigurator().getDecorationType() == 2;
        if (super.installer == null) {
            this.autoPopulateCheck.setSelected(true);
        }
        else {
            this.autoPopulateCheck.setSelected(((BuildSettings)super.installer.getBuildSettings()).getAutoPopulateLabelsOnSave());
        }
        // The flag keeps this sync from writing the theme or notifying. Any event it raises still
        // stores the type from the index, which here equals the stored type.
        this.ignoreStepsTypeEvents = true;
        if (b) {
            this.stepsTypeCombo.setSelectedIndex(0);
        }
        else if (b2) {
            this.stepsTypeCombo.setSelectedIndex(1);
        }
        this.ignoreStepsTypeEvents = false;
    }

    /**
     * Defaults to the list entry. The selection is made before the listener is attached, so it
     * cannot reach the shared listener.
     */
    private void buildStepsTypeRow() {
        this.additionsPanel = new GridBagPanel();
        (this.stepsTypeCombo = new DesignerComboBox()).addItem(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.images"));
        this.stepsTypeCombo.addItem(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.listInstallerSteps"));
        this.ignoreStepsTypeEvents = true;
        this.stepsTypeCombo.setSelectedIndex(1);
        this.ignoreStepsTypeEvents = false;
        this.stepsTypeCombo.addActionListener(this.actionListener);
        this.additionsPanel.add(this.stepsTypeCombo, 0, 0, 1, 1, 2, new Insets(0, 0, 0, 0), 17, 1.0, 1.0);
    }

    /**
     * The entries Yes, No and Hide sit at indexes 0 to 2. The listener maps them to type 3 shown,
     * type 0 shown and type 0 hidden.
     */
    private void buildDecorationRow() {
        this.decorationPanel = new GridBagPanel();
        (this.decorationCombo = new DesignerComboBox()).addItem(this.yesText);
        this.decorationCombo.addItem(this.noText);
        this.decorationCombo.addItem(this.hideText);
        this.decorationCombo.addActionListener(this.actionListener);
        this.decorationPanel.add(this.decorationCombo, 0, 0, 1, 1, 2, new Insets(0, 0, 0, 0), 17, 1.0, 1.0);
    }

    /**
     * One listener serves almost every control. Each event first tells the controller that the
     * auto-populate setting may have changed, then the branch for its source runs. Sources are
     * matched by identity against the fields at event time, so controls built after this listener
     * exist are still found.
     */
    private void createActionListener() {
        this.actionListener = new ActionListener() {
            public void actionPerformed(final ActionEvent actionEvent) {
                InstallerStepsPropertySheet.getSettingsController(InstallerStepsPropertySheet.this).fireAutoPopulateLabelsSettingsChanged();
                final Component component = (Component)actionEvent.getSource();
                // Stores the type and show flag for the chosen entry, fires a general change,
                // then, unless flagged, writes the theme's showInstallerSteps. It then refreshes
                // all panels and notifies the host.
                if (component == InstallerStepsPropertySheet.getDecorationCombo(InstallerStepsPropertySheet.this)) {
                    final int selectedIndex = InstallerStepsPropertySheet.getDecorationCombo(InstallerStepsPropertySheet.this).getSelectedIndex();
                    if (selectedIndex == 1) {
                        InstallerStepsPropertySheet.super.installer.getInstallFrameConfigurator().setDecorationType(0);
                        InstallerStepsPropertySheet.super.installer.getInstallFrameConfigurator().setShowInstallerStepLabels(true);
                    }
                    else if (selectedIndex == 0) {
                        InstallerStepsPropertySheet.super.installer.getInstallFrameConfigurator().setDecorationType(3);
                        InstallerStepsPropertySheet.super.installer.getInstallFrameConfigurator().setShowInstallerStepLabels(true);
                    }
                    else {
                        InstallerStepsPropertySheet.super.installer.getInstallFrameConfigurator().setDecorationType(0);
                        InstallerStepsPropertySheet.super.installer.getInstallFrameConfigurator().setShowInstallerStepLabels(false);
                    }
                    // The general change goes out before the theme write, and the theme values
                    // below are read back from the configurator.
                    InstallerStepsPropertySheet.this.firePropertyChange(InstallerStepsPropertySheet.super.installer, null, null, null);
                    if (!InstallerStepsPropertySheet.getIgnoreDecorationEvents(InstallerStepsPropertySheet.this)) {
                        InstallerStepsPropertySheet.ensureLabelRegistered(InstallerStepsPropertySheet.this);
                        if (InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName) != null) {
                            final IAThemeConfigurationType iaThemeConfigurationType = (IAThemeConfigurationType)InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName);
                            final InstallFrameConfigurator installFrameConfigurator = InstallerStepsPropertySheet.super.installer.getInstallFrameConfigurator();
                            final InstallerStepsConfigType installerStepsConfig = iaThemeConfigurationType.getInstallerStepsConfig();
                            // This runs before refreshControls resolves type 3, so a fresh Yes
                            // still shows type 3 here and maps to "yes". No maps to "no" and Hide
                            // to "hide".
                            if (installFrameConfigurator.isShowInstallerStepLabels() && installFrameConfigurator.getDecorationType() == 3) {
                                installerStepsConfig.setShowInstallerSteps("yes");
                            }
                            else if (installFrameConfigurator.isShowInstallerStepLabels()) {
                                installerStepsConfig.setShowInstallerSteps("no");
                            }
                            else {
                                installerStepsConfig.setShowInstallerSteps("hide");
                            }
                            InstallerStepsPropertySheet.getPanelHost(InstallerStepsPropertySheet.this).getThemeComboBox().selectItem(InstallPanelsDialog.currentThemeName);
                        }
                    }
                    // refreshControls turns type 3 into 1 or 2 and reselects the decoration combo
                    // under the flag; the progress controls and label table then follow the new
                    // mode.
                    InstallerStepsPropertySheet.this.refreshControls(true);
                    InstallerStepsPropertySheet.this.refreshProgressControls(true);
                    InstallerStepsPropertySheet.this.refreshLabelTable();
                    if (!InstallerStepsPropertySheet.getIgnoreDecorationEvents(InstallerStepsPropertySheet.this)) {
                        InstallerStepsPropertySheet.notifyChanged(InstallerStepsPropertySheet.this);
                    }
                }
                else if (component == InstallerStepsPropertySheet.getStepsTypeCombo(InstallerStepsPropertySheet.this)) {
                    if (InstallerStepsPropertySheet.getStepsTypeCombo(InstallerStepsPropertySheet.this).getSelectedIndex() == 0) {
                        InstallerStepsPropertySheet.super.installer.getInstallFrameConfigurator().setDecorationType(1);
                        InstallerStepsPropertySheet.this.firePropertyChange(InstallerStepsPropertySheet.super.installer.getInstallFrameConfigurator(), "decorationType", null, 1);
                    }
                    else {
                        InstallerStepsPropertySheet.super.installer.getInstallFrameConfigurator().setDecorationType(2);
                        InstallerStepsPropertySheet.this.firePropertyChange(InstallerStepsPropertySheet.super.installer.getInstallFrameConfigurator(), "decorationType", null, 2);
                    }
                    if (!InstallerStepsPropertySheet.getIgnoreStepsTypeEvents(InstallerStepsPropertySheet.this)) {
                        InstallerStepsPropertySheet.ensureLabelRegistered(InstallerStepsPropertySheet.this);
                        if (InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName) != null) {
                            final IAThemeConfigurationType iaThemeConfigurationType2 = (IAThemeConfigurationType)InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName);
                            final InstallFrameConfigurator installFrameConfigurator2 = InstallerStepsPropertySheet.super.installer.getInstallFrameConfigurator();
                            final InstallerStepsConfigType installerStepsConfig2 = iaThemeConfigurationType2.getInstallerStepsConfig();
                            if (installFrameConfigurator2.getDecorationType() == 1) {
                                installerStepsConfig2.setInstallerStepsType("images");
                            }
                            else if (installFrameConfigurator2.getDecorationType() == 2) {
                                installerStepsConfig2.setInstallerStepsType("listofinstallersteps");
                            }
                            InstallerStepsPropertySheet.getPanelHost(InstallerStepsPropertySheet.this).getThemeComboBox().selectItem(InstallPanelsDialog.currentThemeName);
                        }
                    }
                    InstallerStepsPropertySheet.this.refreshControls(true);
                    InstallerStepsPropertySheet.this.refreshProgressControls(true);
                    InstallerStepsPropertySheet.this.refreshLabelTable();
                    if (!InstallerStepsPropertySheet.getIgnoreStepsTypeEvents(InstallerStepsPropertySheet.this)) {
                        InstallerStepsPropertySheet.notifyChanged(InstallerStepsPropertySheet.this);
                    }
                }
                else if (component == InstallerStepsPropertySheet.getBevelCombo(InstallerStepsPropertySheet.this)) {
                    if (InstallerStepsPropertySheet.getBevelCombo(InstallerStepsPropertySheet.this).getSelectedIndex() == 0) {
                        InstallerStepsPropertySheet.super.installer.getInstallFrameConfigurator().setBevelDecoration(true);
                    }
                    else {
                        InstallerStepsPropertySheet.super.installer.getInstallFrameConfigurator().setBevelDecoration(false);
                    }
                    InstallerStepsPropertySheet.this.firePropertyChange(InstallerStepsPropertySheet.super.installer, null, null, null);
                    if (!InstallerStepsPropertySheet.getIgnoreBevelEvents(InstallerStepsPropertySheet.this)) {
                        InstallerStepsPropertySheet.ensureLabelRegistered(InstallerStepsPropertySheet.this);
                        if (InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName) != null) {
                            final IAThemeConfigurationType iaThemeConfigurationType3 = (IAThemeConfigurationType)InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName);
                            final InstallFrameConfigurator installFrameConfigurator3 = InstallerStepsPropertySheet.super.installer.getInstallFrameConfigurator();
                            iaThemeConfigurationType3.getInstallerStepsConfig().getInstallerStepsPanel().setBeveledBorder(installFrameConfigurator3.getBevelDecoration());
                            InstallerStepsPropertySheet.getPanelHost(InstallerStepsPropertySheet.this).getThemeComboBox().selectItem(InstallPanelsDialog.currentThemeName);
                        }
                        InstallerStepsPropertySheet.notifyChanged(InstallerStepsPropertySheet.this);
                    }
                }
                else if (component == InstallerStepsPropertySheet.getResizeCombo(InstallerStepsPropertySheet.this)) {
                    if (InstallerStepsPropertySheet.getResizeCombo(InstallerStepsPropertySheet.this).getSelectedIndex() == 0) {
                        InstallerStepsPropertySheet.super.installer.getInstallFrameConfigurator().setResizePanelDecorations(true);
                    }
                    else {
                        InstallerStepsPropertySheet.super.installer.getInstallFrameConfigurator().setResizePanelDecorations(false);
                    }
                    InstallerStepsPropertySheet.this.firePropertyChange(InstallerStepsPropertySheet.super.installer, null, null, null);
                    if (!InstallerStepsPropertySheet.getIgnoreResizeEvents(InstallerStepsPropertySheet.this)) {
                        InstallerStepsPropertySheet.ensureLabelRegistered(InstallerStepsPropertySheet.this);
                        if (InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName) != null) {
                            final IAThemeConfigurationType iaThemeConfigurationType4 = (IAThemeConfigurationType)InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName);
                            final InstallFrameConfigurator installFrameConfigurator4 = InstallerStepsPropertySheet.super.installer.getInstallFrameConfigurator();
                            iaThemeConfigurationType4.getInstallerStepsConfig().getInstallerStepsPanel().setScaleWidth(installFrameConfigurator4.getResizePanelDecorations());
                            InstallerStepsPropertySheet.getPanelHost(InstallerStepsPropertySheet.this).getThemeComboBox().selectItem(InstallPanelsDialog.currentThemeName);
                        }
                        InstallerStepsPropertySheet.notifyChanged(InstallerStepsPropertySheet.this);
                    }
                }
                else if (component == InstallerStepsPropertySheet.getSystemBackgroundCombo(InstallerStepsPropertySheet.this)) {
                    if (InstallerStepsPropertySheet.getSystemBackgroundCombo(InstallerStepsPropertySheet.this).getSelectedIndex() == 0) {
                        InstallerStepsPropertySheet.this.firePropertyChange(InstallerStepsPropertySheet.super.installer.getInstallFrameConfigurator(), "useSystemBackgroundColorForInstallLabels", null, new Boolean(true));
                        InstallerStepsPropertySheet.getBackgroundSettingsPanel(InstallerStepsPropertySheet.this).setEnabled(true);
                    }
                    else {
                        InstallerStepsPropertySheet.this.firePropertyChange(InstallerStepsPropertySheet.super.installer.getInstallFrameConfigurator(), "useSystemBackgroundColorForInstallLabels", null, new Boolean(false));
                        InstallerStepsPropertySheet.getBackgroundSettingsPanel(InstallerStepsPropertySheet.this).setEnabled(false);
                    }
                    if (!InstallerStepsPropertySheet.getIgnoreSystemBackgroundEvents(InstallerStepsPropertySheet.this)) {
                        InstallerStepsPropertySheet.ensureLabelRegistered(InstallerStepsPropertySheet.this);
                        if (InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName) != null) {
                            final IAThemeConfigurationType iaThemeConfigurationType5 = (IAThemeConfigurationType)InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName);
                            final InstallFrameConfigurator installFrameConfigurator5 = InstallerStepsPropertySheet.super.installer.getInstallFrameConfigurator();
                            iaThemeConfigurationType5.getInstallerStepsConfig().getInstallerStepsPanel().getBackgroundcolorsettings().setUseBackgroundColor(installFrameConfigurator5.getUseSystemBackgroundColorForInstallLabels());
                            InstallerStepsPropertySheet.getPanelHost(InstallerStepsPropertySheet.this).getThemeComboBox().selectItem(InstallPanelsDialog.currentThemeName);
                        }
                        InstallerStepsPropertySheet.notifyChanged(InstallerStepsPropertySheet.this);
                    }
                    // refreshControls runs even for flagged events and reselects this combo under
                    // its flag, so the listener does not loop.
                    InstallerStepsPropertySheet.this.refreshControls(true);
                }
                else if (component == InstallerStepsPropertySheet.getUseThisImageCheck(InstallerStepsPropertySheet.this)) {
                    InstallerStepsPropertySheet.super.installer.getInstallFrameConfigurator().setUseLabelBackgroundImage(InstallerStepsPropertySheet.getUseThisImageCheck(InstallerStepsPropertySheet.this).isSelected());
                    InstallerStepsPropertySheet.this.firePropertyChange(InstallerStepsPropertySheet.super.installer, null, null, null);
                    if (!InstallerStepsPropertySheet.getIgnoreBackgroundImageEvents(InstallerStepsPropertySheet.this)) {
                        InstallerStepsPropertySheet.ensureLabelRegistered(InstallerStepsPropertySheet.this);
                        if (InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName) != null) {
                            final IAThemeConfigurationType iaThemeConfigurationType6 = (IAThemeConfigurationType)InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName);
                            final InstallFrameConfigurator installFrameConfigurator6 = InstallerStepsPropertySheet.super.installer.getInstallFrameConfigurator();
                            iaThemeConfigurationType6.getInstallerStepsConfig().getPanelImage().setUseSpecifiedImage(installFrameConfigurator6.getUseLabelBackgroundImage());
                            InstallerStepsPropertySheet.getPanelHost(InstallerStepsPropertySheet.this).getThemeComboBox().selectItem(InstallPanelsDialog.currentThemeName);
                        }
                    }
                    InstallerStepsPropertySheet.this.refreshControls(true);
                    InstallerStepsPropertySheet.this.refreshLabelTable();
                    if (!InstallerStepsPropertySheet.getIgnoreBackgroundImageEvents(InstallerStepsPropertySheet.this)) {
                        InstallerStepsPropertySheet.notifyChanged(InstallerStepsPropertySheet.this);
                    }
                }
                else if (component == InstallerStepsPropertySheet.getImageChooseButton(InstallerStepsPropertySheet.this)) {
                    String[] value = InstallerStepsPropertySheet.chooseImageFileAction(InstallerStepsPropertySheet.this);
                    if (value != null) {
                        if (InstallerStepsPropertySheet.getListMode(InstallerStepsPropertySheet.this)) {
                            InstallerStepsPropertySheet.super.installer.getInstallFrameConfigurator().setLabelBackgroundImagePath(value[0]);
                            InstallerStepsPropertySheet.super.installer.getInstallFrameConfigurator().setLabelBackgroundImageName(value[1]);
                            InstallerStepsPropertySheet.this.firePropertyChange(InstallerStepsPropertySheet.super.installer, null, null, null);
                        }
                        else {
                            InstallerStepsPropertySheet.this.firePropertyChange(InstallerStepsPropertySheet.super.installer, "panelImagePath", null, value[0]);
                            InstallerStepsPropertySheet.this.firePropertyChange(InstallerStepsPropertySheet.super.installer, "panelImageName", null, value[1]);
                        }
                        InstallerStepsPropertySheet.ensureLabelRegistered(InstallerStepsPropertySheet.this);
                        if (InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName) != null) {
                            final IAThemeConfigurationType iaThemeConfigurationType7 = (IAThemeConfigurationType)InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName);
                            final InstallFrameConfigurator installFrameConfigurator7 = InstallerStepsPropertySheet.super.installer.getInstallFrameConfigurator();
                            final InstallerStepsConfigType.PanelImage panelImage = iaThemeConfigurationType7.getInstallerStepsConfig().getPanelImage();
                            String filePath = null;
                            if (installFrameConfigurator7.getDecorationType() == 2) {
                                filePath = installFrameConfigurator7.getLabelBackgroundImagePath() + installFrameConfigurator7.getLabelBackgroundImageName();
                            }
                            else {
                                filePath = InstallerStepsPropertySheet.super.installer.getPanelImagePath() + InstallerStepsPropertySheet.super.installer.getPanelImageName();
                            }
                            panelImage.setFilePath(filePath);
                            InstallerStepsPropertySheet.getPanelHost(InstallerStepsPropertySheet.this).getThemeComboBox().selectItem(InstallPanelsDialog.currentThemeName);
                        }
                        InstallerStepsPropertySheet.this.refreshControls(true);
                        InstallerStepsPropertySheet.this.refreshLabelTable();
                        InstallerStepsPropertySheet.notifyChanged(InstallerStepsPropertySheet.this);
                    }
                }
                else if (component == InstallerStepsPropertySheet.getDefaultImageButton(InstallerStepsPropertySheet.this)) {
                    if (InstallerStepsPropertySheet.confirmDefaultImageAction(InstallerStepsPropertySheet.this)) {
                        if (InstallerStepsPropertySheet.getListMode(InstallerStepsPropertySheet.this)) {
                            InstallerStepsPropertySheet.super.installer.getInstallFrameConfigurator().resetLabelBackgroundImageToDefault();
                            InstallerStepsPropertySheet.this.firePropertyChange(InstallerStepsPropertySheet.super.installer, null, null, null);
                        }
                        else {
                            InstallerStepsPropertySheet.this.firePropertyChange(InstallerStepsPropertySheet.super.installer, "panelImagePath", null, Installer.defaultPanelImagePath);
                            InstallerStepsPropertySheet.this.firePropertyChange(InstallerStepsPropertySheet.super.installer, "panelImageName", null, Installer.defaultPanelImageName);
                        }
                        InstallerStepsPropertySheet.ensureLabelRegistered(InstallerStepsPropertySheet.this);
                        if (InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName) != null) {
                            final IAThemeConfigurationType iaThemeConfigurationType8 = (IAThemeConfigurationType)InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName);
                            final InstallFrameConfigurator installFrameConfigurator8 = InstallerStepsPropertySheet.super.installer.getInstallFrameConfigurator();
                            final InstallerStepsConfigType.PanelImage panelImage2 = iaThemeConfigurationType8.getInstallerStepsConfig().getPanelImage();
                            String filePath2 = null;
                            if (installFrameConfigurator8.getDecorationType() == 2) {
                                filePath2 = installFrameConfigurator8.getLabelBackgroundImagePath() + installFrameConfigurator8.getLabelBackgroundImageName();
                            }
                            else {
                                filePath2 = InstallerStepsPropertySheet.super.installer.getPanelImagePath() + InstallerStepsPropertySheet.super.installer.getPanelImageName();
                            }
                            panelImage2.setFilePath(filePath2);
                            InstallerStepsPropertySheet.getPanelHost(InstallerStepsPropertySheet.this).getThemeComboBox().selectItem(InstallPanelsDialog.currentThemeName);
                        }
                        InstallerStepsPropertySheet.this.refreshControls(true);
                        InstallerStepsPropertySheet.this.refreshLabelTable();
                        InstallerStepsPropertySheet.notifyChanged(InstallerStepsPropertySheet.this);
                    }
                }
                else if (component == InstallerStepsPropertySheet.getInstallLabelList(InstallerStepsPropertySheet.this)) {
                    InstallerStepsPropertySheet.setSelectedLabelIndex(InstallerStepsPropertySheet.this, InstallerStepsPropertySheet.getInstallLabelList(InstallerStepsPropertySheet.this).getSelectedItemIndex());
                    InstallerStepsPropertySheet.getSettingsController(InstallerStepsPropertySheet.this).fireLabelListChanged();
                }
                else if (component == InstallerStepsPropertySheet.getAddLabelButton(InstallerStepsPropertySheet.this)) {
                    final DialogAddToList dialogAddToList = new DialogAddToList(MirebexGraphicsUtil.getFrameAncestor(InstallerStepsPropertySheet.getAddLabelButton(InstallerStepsPropertySheet.this)), IAResourceBundle.getValue("Designer.Customizer.TPanelLF.specifyNewInstallLabel"), IAResourceBundle.getValue("Designer.Customizer.TPanelLF.specifiyInstallLabel"));
                    dialogAddToList.setVisible(true);
                    final String text = dialogAddToList.getText();
                    if (text != null) {
                        final int selectedItemIndex = InstallerStepsPropertySheet.getInstallLabelList(InstallerStepsPropertySheet.this).getSelectedItemIndex();
                        InstallerStepsPropertySheet.getSettingsController(InstallerStepsPropertySheet.this).addLabel(selectedItemIndex, text);
                    }
                }
                else if (component == InstallerStepsPropertySheet.getEditLabelButton(InstallerStepsPropertySheet.this)) {
                    LabelListController.invokeEditSelectedLabel(InstallerStepsPropertySheet.getLabelListController(InstallerStepsPropertySheet.this));
                }
                else if (component == InstallerStepsPropertySheet.getRemoveLabelButton(InstallerStepsPropertySheet.this)) {
                    if (InstallerStepsPropertySheet.getInstallLabelList(InstallerStepsPropertySheet.this).getItemCount() > 0) {
                        final int selectedItemIndex2 = InstallerStepsPropertySheet.getInstallLabelList(InstallerStepsPropertySheet.this).getSelectedItemIndex();
                        InstallerStepsPropertySheet.getSettingsController(InstallerStepsPropertySheet.this).removeLabel(selectedItemIndex2);
                    }
                }
                else if (component == InstallerStepsPropertySheet.getAutoPopulateButton(InstallerStepsPropertySheet.this)) {
                    final MessageDialog confirmDialog = new MessageDialog(MirebexGraphicsUtil.getFrameAncestor(InstallerStepsPropertySheet.getAutoPopulateButton(InstallerStepsPropertySheet.this)), IAResourceBundle.getValue("Designer.Customizer.iaDesigner"), IAResourceBundle.getValue("Designer.Customizer.TPanelLF.confirmAutoPopulation"), IAResourceBundle.getValue("Designer.Customizer.TPanelLF.autoPopulateLabelsMessage"));
                    confirmDialog.setCancelButtonVisible(true);
                    confirmDialog.setVisible(true);
                    if (confirmDialog.getLastButtonPressed() == 1) {
                        InstallerStepsPropertySheet.getSettingsController(InstallerStepsPropertySheet.this).autoPopulate();
                    }
                }
                else if (component == InstallerStepsPropertySheet.getMoveUpButton(InstallerStepsPropertySheet.this)) {
                    InstallerStepsPropertySheet.getSettingsController(InstallerStepsPropertySheet.this).moveLabelUp(InstallerStepsPropertySheet.getInstallLabelList(InstallerStepsPropertySheet.this).getSelectedItemIndex());
                }
                else if (component == InstallerStepsPropertySheet.getMoveDownButton(InstallerStepsPropertySheet.this)) {
                    InstallerStepsPropertySheet.getSettingsController(InstallerStepsPropertySheet.this).moveLabelDown(InstallerStepsPropertySheet.getInstallLabelList(InstallerStepsPropertySheet.this).getSelectedItemIndex());
                }
                else if (component == InstallerStepsPropertySheet.getChooseIconsButton(InstallerStepsPropertySheet.this)) {
                    final DialogChooseLabelIcon dialogChooseLabelIcon = new DialogChooseLabelIcon(MirebexGraphicsUtil.getFrameAncestor(InstallerStepsPropertySheet.getChooseIconsButton(InstallerStepsPropertySheet.this)), InstallerStepsPropertySheet.super.installer.getInstallFrameConfigurator());
                    dialogChooseLabelIcon.setDefaultCloseOperation(2);
                    final InstallFrameConfigurator installFrameConfigurator9 = InstallerStepsPropertySheet.super.installer.getInstallFrameConfigurator();
                    // Icon path and name are stored joined, matching how iconSettingsUnchanged
                    // later compares them.
                    InstallerStepsPropertySheet.setSavedCurrentIconPath(InstallerStepsPropertySheet.this, installFrameConfigurator9.getCurrentLabelIconPath() + installFrameConfigurator9.getCurrentLabelIconName());
                    InstallerStepsPropertySheet.setSavedCurrentFontColor(InstallerStepsPropertySheet.this, installFrameConfigurator9.getChooseCurrentFontColorIntValue());
                    InstallerStepsPropertySheet.setSavedCurrentFontName(InstallerStepsPropertySheet.this, installFrameConfigurator9.getChooseCurrentFontName());
                    InstallerStepsPropertySheet.setSavedCurrentFontSize(InstallerStepsPropertySheet.this, installFrameConfigurator9.getChooseCurrentFontSize());
                    InstallerStepsPropertySheet.setSavedCurrentFontStyle(InstallerStepsPropertySheet.this, installFrameConfigurator9.getChooseCurrentFontStyle());
                    InstallerStepsPropertySheet.setSavedPreviousIconPath(InstallerStepsPropertySheet.this, installFrameConfigurator9.getPreviousLabelIconPath() + installFrameConfigurator9.getPreviousLabelIconName());
                    InstallerStepsPropertySheet.setSavedPreviousFontColor(InstallerStepsPropertySheet.this, installFrameConfigurator9.getChoosePreviousFontColorIntValue());
                    InstallerStepsPropertySheet.setSavedPreviousFontName(InstallerStepsPropertySheet.this, installFrameConfigurator9.getChoosePreviousFontName());
                    InstallerStepsPropertySheet.setSavedPreviousFontSize(InstallerStepsPropertySheet.this, installFrameConfigurator9.getChoosePreviousFontSize());
                    InstallerStepsPropertySheet.setSavedPreviousFontStyle(InstallerStepsPropertySheet.this, installFrameConfigurator9.getChoosePreviousFontStyle());
                    InstallerStepsPropertySheet.setSavedFutureIconPath(InstallerStepsPropertySheet.this, installFrameConfigurator9.getFutureLabelIconPath() + installFrameConfigurator9.getFutureLabelIconName());
                    InstallerStepsPropertySheet.setSavedFutureFontColor(InstallerStepsPropertySheet.this, installFrameConfigurator9.getChooseFutureFontColorIntValue());
                    InstallerStepsPropertySheet.setSavedFutureFontName(InstallerStepsPropertySheet.this, installFrameConfigurator9.getChooseFutureFontName());
                    InstallerStepsPropertySheet.setSavedFutureFontSize(InstallerStepsPropertySheet.this, installFrameConfigurator9.getChooseFutureFontSize());
                    InstallerStepsPropertySheet.setSavedFutureFontStyle(InstallerStepsPropertySheet.this, installFrameConfigurator9.getChooseFutureFontStyle());
                    dialogChooseLabelIcon.setVisible(true);
                    if (dialogChooseLabelIcon.isAccepted()) {
                        InstallerStepsPropertySheet.this.firePropertyChange(InstallerStepsPropertySheet.super.installer, null, null, null);
                        if (!this.iconSettingsUnchanged(installFrameConfigurator9)) {
                            this.applyIconSettings(installFrameConfigurator9);
                            InstallerStepsPropertySheet.notifyChanged(InstallerStepsPropertySheet.this);
                        }
                    }
                    // The dialog is hidden and disposed whether or not it was accepted.
                    dialogChooseLabelIcon.setVisible(false);
                    dialogChooseLabelIcon.dispose();
                }
                else if (component == InstallerStepsPropertySheet.getWrapTextCheck(InstallerStepsPropertySheet.this)) {
                    InstallerStepsPropertySheet.super.installer.getInstallFrameConfigurator().setAllowLabelTextToWrap(InstallerStepsPropertySheet.getWrapTextCheck(InstallerStepsPropertySheet.this).isSelected());
                    InstallerStepsPropertySheet.this.firePropertyChange(InstallerStepsPropertySheet.super.installer, null, null, null);
                }
                else if (component == InstallerStepsPropertySheet.getProgressImageCombo(InstallerStepsPropertySheet.this)) {
                    // combo entries are ordered differently from the stored image option values
                    final int selectedIndex2 = InstallerStepsPropertySheet.getProgressImageCombo(InstallerStepsPropertySheet.this).getSelectedIndex();
                    // For example, picking "do not display" at index 2 stores option 0, and
                    // updateProgressImageOption later finds the same entry by text from option 0.
                    if (selectedIndex2 == 0) {
                        InstallerStepsPropertySheet.this.firePropertyChange(InstallerStepsPropertySheet.super.installer, "installProgressImageOption", null, new Integer(1));
                    }
                    else if (selectedIndex2 == 2) {
                        InstallerStepsPropertySheet.this.firePropertyChange(InstallerStepsPropertySheet.super.installer, "installProgressImageOption", null, new Integer(0));
                    }
                    else if (selectedIndex2 == 3) {
                        InstallerStepsPropertySheet.this.firePropertyChange(InstallerStepsPropertySheet.super.installer, "installProgressImageOption", null, new Integer(2));
                    }
                    else if (selectedIndex2 == 1) {
                        InstallerStepsPropertySheet.this.firePropertyChange(InstallerStepsPropertySheet.super.installer, "installProgressImageOption", null, new Integer(3));
                    }
                    // Unlike most branches, notifyChanged here runs only when a theme entry exists
                    // for the current theme name.
                    if (!InstallerStepsPropertySheet.getIgnoreProgressImageEvents(InstallerStepsPropertySheet.this)) {
                        InstallerStepsPropertySheet.ensureLabelRegistered(InstallerStepsPropertySheet.this);
                        if (InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName) != null) {
                            final IAThemeConfigurationType iaThemeConfigurationType9 = (IAThemeConfigurationType)InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName);
                            InstallerStepsPropertySheet.super.installer.getInstallFrameConfigurator();
                            iaThemeConfigurationType9.getInstallerStepsConfig().getInstallProgressPanel().setImageOption(Marshal_IAThemeConfig.getImageOptionChoice(InstallerStepsPropertySheet.super.installer));
                            InstallerStepsPropertySheet.getPanelHost(InstallerStepsPropertySheet.this).getThemeComboBox().selectItem(InstallPanelsDialog.currentThemeName);
                            InstallerStepsPropertySheet.notifyChanged(InstallerStepsPropertySheet.this);
                        }
                    }
                    // refreshProgressControls reselects this combo under
                    // ignoreProgressImageEvents, so that reselection does not write the theme
                    // again.
                    InstallerStepsPropertySheet.this.refreshProgressControls(false);
                }
                else if (component == InstallerStepsPropertySheet.getProgressImageChooseButton(InstallerStepsPropertySheet.this)) {
                    final JZGFileChooser jzgFileChooser = new JZGFileChooser(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.selectAnImageFile"), 0);
                    jzgFileChooser.addImageExtensionFilter(true);
                    jzgFileChooser.setFileFilter(jzgFileChooser.getChoosableFileFilters()[0]);
                    jzgFileChooser.showDialog(MirebexGraphicsUtil.getFrameAncestor(InstallerStepsPropertySheet.getProgressImageChooseButton(InstallerStepsPropertySheet.this)));
                    final String file = jzgFileChooser.getFile();
                    final String directory = jzgFileChooser.getDirectory();
                    if (file != null && DesignerUtil.isImage(file)) {
                        InstallerStepsPropertySheet.this.firePropertyChange(InstallerStepsPropertySheet.super.installer, "installProgressImagePath", null, directory);
                        InstallerStepsPropertySheet.this.firePropertyChange(InstallerStepsPropertySheet.super.installer, "installProgressImageName", null, file);
                        InstallerStepsPropertySheet.ensureLabelRegistered(InstallerStepsPropertySheet.this);
                        if (InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName) != null) {
                            final IAThemeConfigurationType iaThemeConfigurationType10 = (IAThemeConfigurationType)InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName);
                            InstallerStepsPropertySheet.super.installer.getInstallFrameConfigurator();
                            iaThemeConfigurationType10.getInstallerStepsConfig().getInstallProgressPanel().setFilePath(InstallerStepsPropertySheet.super.installer.getInstallProgressImagePath() + InstallerStepsPropertySheet.super.installer.getInstallProgressImageName());
                            InstallerStepsPropertySheet.getPanelHost(InstallerStepsPropertySheet.this).getThemeComboBox().selectItem(InstallPanelsDialog.currentThemeName);
                        }
                        InstallerStepsPropertySheet.this.refreshProgressControls(true);
                        InstallerStepsPropertySheet.notifyChanged(InstallerStepsPropertySheet.this);
                    }
                }
                else if (component == InstallerStepsPropertySheet.getHighlightSameRadio(InstallerStepsPropertySheet.this)) {
                    InstallerStepsPropertySheet.this.firePropertyChange(InstallerStepsPropertySheet.super.installer, "installProgressLabelOption", null, new Integer(3));
                }
                else if (component == InstallerStepsPropertySheet.getChooseFromListRadio(InstallerStepsPropertySheet.this)) {
                    int selectedItemIndex4 = InstallerStepsPropertySheet.getProgressLabelList(InstallerStepsPropertySheet.this).getSelectedItemIndex();
                    if (selectedItemIndex4 < 0) {
                        selectedItemIndex4 = 0;
                    }
                    InstallerStepsPropertySheet.this.firePropertyChange(InstallerStepsPropertySheet.super.installer, "installProgressLabelIndex", null, new Integer(selectedItemIndex4));
                    InstallerStepsPropertySheet.this.firePropertyChange(InstallerStepsPropertySheet.super.installer, "installProgressLabelOption", null, new Integer(2));
                }
                else if (component == InstallerStepsPropertySheet.getProgressLabelList(InstallerStepsPropertySheet.this)) {
                    int selectedItemIndex5 = InstallerStepsPropertySheet.getProgressLabelList(InstallerStepsPropertySheet.this).getSelectedItemIndex();
                    if (selectedItemIndex5 < 0) {
                        selectedItemIndex5 = 0;
                    }
                    InstallerStepsPropertySheet.this.firePropertyChange(InstallerStepsPropertySheet.super.installer, "installProgressLabelIndex", null, new Integer(selectedItemIndex5));
                }
            }

            // Maps the current step to activeStep, previous to completedStep and future to
            // upcomingStep. Colour ints and style ints go through the Marshal_IAThemeConfig
            // converters, while family and size are copied as they are.
            private void applyIconSettings(final InstallFrameConfigurator installFrameConfigurator) {
                InstallerStepsPropertySheet.ensureLabelRegistered(InstallerStepsPropertySheet.this);
                if (InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName) != null) {
                    final InstallerStepsConfigType.PanelImage.ConfigureLabels configureLabels = ((IAThemeConfigurationType)InstallPanelsDialog.themeConfigurations.get(InstallPanelsDialog.currentThemeName)).getInstallerStepsConfig().getPanelImage().getConfigureLabels();
                    final InstallerStepsConfigType.PanelImage.ConfigureLabels.ActiveStep activeStep = configureLabels.getActiveStep();
                    activeStep.setIconImagePath(installFrameConfigurator.getCurrentLabelIconPath() + installFrameConfigurator.getCurrentLabelIconName());
                    final FontSettingsType fontsettings = activeStep.getFontsettings();
                    fontsettings.setFontColor(Marshal_IAThemeConfig.getColorStringFormat(installFrameConfigurator.getChooseCurrentFontColorIntValue()));
                    fontsettings.setFontFamily(installFrameConfigurator.getChooseCurrentFontName());
                    fontsettings.setFontSize(installFrameConfigurator.getChooseCurrentFontSize());
                    fontsettings.setFontStyle(Marshal_IAThemeConfig.getFontStyle(installFrameConfigurator.getChooseCurrentFontStyle()));
                    final InstallerStepsConfigType.PanelImage.ConfigureLabels.CompletedStep completedStep = configureLabels.getCompletedStep();
                    completedStep.setIconImagePath(installFrameConfigurator.getPreviousLabelIconPath() + installFrameConfigurator.getPreviousLabelIconName());
                    final FontSettingsType fontsettings2 = completedStep.getFontsettings();
                    fontsettings2.setFontColor(Marshal_IAThemeConfig.getColorStringFormat(installFrameConfigurator.getChoosePreviousFontColorIntValue()));
                    fontsettings2.setFontFamily(installFrameConfigurator.getChoosePreviousFontName());
                    fontsettings2.setFontSize(installFrameConfigurator.getChoosePreviousFontSize());
                    fontsettings2.setFontStyle(Marshal_IAThemeConfig.getFontStyle(installFrameConfigurator.getChoosePreviousFontStyle()));
                    final InstallerStepsConfigType.PanelImage.ConfigureLabels.UpcomingStep upcomingStep = configureLabels.getUpcomingStep();
                    upcomingStep.setIconImagePath(installFrameConfigurator.getFutureLabelIconPath() + installFrameConfigurator.getFutureLabelIconName());
                    final FontSettingsType fontsettings3 = upcomingStep.getFontsettings();
                    fontsettings3.setFontColor(Marshal_IAThemeConfig.getColorStringFormat(installFrameConfigurator.getChooseFutureFontColorIntValue()));
                    fontsettings3.setFontFamily(installFrameConfigurator.getChooseFutureFontName());
                    fontsettings3.setFontSize(installFrameConfigurator.getChooseFutureFontSize());
                    fontsettings3.setFontStyle(Marshal_IAThemeConfig.getFontStyle(installFrameConfigurator.getChooseFutureFontStyle()));
                    InstallerStepsPropertySheet.getPanelHost(InstallerStepsPropertySheet.this).getThemeComboBox().selectItem(InstallPanelsDialog.currentThemeName);
                }
            }

            // Compares the fifteen snapshots in current, previous, future order, five each, and
            // stops at the first difference. For example, only the future font size changing from
            // 12 to 14 returns false at the second-to-last test.
            private boolean iconSettingsUnchanged(final InstallFrameConfigurator installFrameConfigurator) {
                boolean b = true;
                if (!InstallerStepsPropertySheet.getSavedCurrentIconPath(InstallerStepsPropertySheet.this).equals(installFrameConfigurator.getCurrentLabelIconPath() + installFrameConfigurator.getCurrentLabelIconName())) {
                    b = false;
                }
                else if (InstallerStepsPropertySheet.getSavedCurrentFontColor(InstallerStepsPropertySheet.this) != installFrameConfigurator.getChooseCurrentFontColorIntValue()) {
                    b = false;
                }
                else if (!InstallerStepsPropertySheet.getSavedCurrentFontName(InstallerStepsPropertySheet.this).equals(installFrameConfigurator.getChooseCurrentFontName())) {
                    b = false;
                }
                else if (InstallerStepsPropertySheet.getSavedCurrentFontSize(InstallerStepsPropertySheet.this) != installFrameConfigurator.getChooseCurrentFontSize()) {
                    b = false;
                }
                else if (InstallerStepsPropertySheet.getSavedCurrentFontStyle(InstallerStepsPropertySheet.this) != installFrameConfigurator.getChooseCurrentFontStyle()) {
                    b = false;
                }
                else if (!InstallerStepsPropertySheet.getSavedPreviousIconPath(InstallerStepsPropertySheet.this).equals(installFrameConfigurator.getPreviousLabelIconPath() + installFrameConfigurator.getPreviousLabelIconName())) {
                    b = false;
                }
                else if (InstallerStepsPropertySheet.getSavedPreviousFontColor(InstallerStepsPropertySheet.this) != installFrameConfigurator.getChoosePreviousFontColorIntValue()) {
                    b = false;
                }
                else if (!InstallerStepsPropertySheet.getSavedPreviousFontName(InstallerStepsPropertySheet.this).equals(installFrameConfigurator.getChoosePreviousFontName())) {
                    b = false;
                }
                else if (InstallerStepsPropertySheet.getSavedPreviousFontSize(InstallerStepsPropertySheet.this) != installFrameConfigurator.getChoosePreviousFontSize()) {
                    b = false;
                }
                else if (InstallerStepsPropertySheet.getSavedPreviousFontStyle(InstallerStepsPropertySheet.this) != installFrameConfigurator.getChoosePreviousFontStyle()) {
                    b = false;
                }
                else if (!InstallerStepsPropertySheet.getSavedFutureIconPath(InstallerStepsPropertySheet.this).equals(installFrameConfigurator.getFutureLabelIconPath() + installFrameConfigurator.getFutureLabelIconName())) {
                    b = false;
                }
                else if (InstallerStepsPropertySheet.getSavedFutureFontColor(InstallerStepsPropertySheet.this) != installFrameConfigurator.getChooseFutureFontColorIntValue()) {
                    b = false;
                }
                else if (!InstallerStepsPropertySheet.getSavedFutureFontName(InstallerStepsPropertySheet.this).equals(installFrameConfigurator.getChooseFutureFontName())) {
                    b = false;
                }
                else if (InstallerStepsPropertySheet.getSavedFutureFontSize(InstallerStepsPropertySheet.this) != installFrameConfigurator.getChooseFutureFontSize()) {
                    b = false;
                }
                else if (InstallerStepsPropertySheet.getSavedFutureFontStyle(InstallerStepsPropertySheet.this) != installFrameConfigurator.getChooseFutureFontStyle()) {
                    b = false;
                }
                return b;
            }
        };
    }

    /**
     * Adds InstallPanelsDialog.currentThemeName to the host theme combo when its model lacks it,
     * and selects it. It is called before each theme write, so the selectItem after the write
     * finds the entry. The model is cast to DefaultComboBoxModel for getIndexOf.
     */
    private void addLabelIfMissing() {
        if (((DefaultComboBoxModel)this.panelHost.getThemeComboBox().getModel()).getIndexOf(InstallPanelsDialog.currentThemeName) == -1) {
            this.panelHost.getThemeComboBox().addItem(InstallPanelsDialog.currentThemeName);
            this.panelHost.getThemeComboBox().selectItem(InstallPanelsDialog.currentThemeName);
        }
    }

    /**
     * Does nothing when themes are disabled or no host panel was given.
     */
    private void notifyInstallerChanged() {
        if (InstallPanelsDialog.themesEnabled && this.panelHost != null) {
            this.panelHost.fireThemeChanged();
        }
    }

    /**
     * Returns {directory, file} for a file that DesignerUtil.isImage accepts, or null on cancel or
     * rejection. Callers store element 0 as the path and element 1 as the name.
     */
    private String[] chooseImageFile() {
        final JZGFileChooser jzgFileChooser = new JZGFileChooser(IAResourceBundle.getValue("Designer.Customizer.TPanelLF.selectAnImageFile"), 0);
        jzgFileChooser.addImageExtensionFilter(true);
        jzgFileChooser.setFileSelectionMode(0);
        jzgFileChooser.setFileFilter(jzgFileChooser.getChoosableFileFilters()[0]);
        jzgFileChooser.showDialog(MirebexGraphicsUtil.getFrameAncestor(super.container));
        final String file = jzgFileChooser.getFile();
        final String directory = jzgFileChooser.getDirectory();
        if (file != null && DesignerUtil.isImage(file)) {
            return new String[] { directory, file };
        }
        return null;
    }

    /**
     * The same resource text serves as both title and heading; returns true only when the dialog
     * reports button 1.
     */
    private boolean confirmUseDefaultImage() {
        final String value = IAResourceBundle.getValue("Designer.Customizer.TPanelLF.qUseDefaultImage");
        final String value2 = value;
        final String value3 = IAResourceBundle.getValue("Designer.Customizer.TPanelLF.qWantToUseDefaultImage");
        final MessageDialog confirmDialog = new MessageDialog(MirebexGraphicsUtil.getFrameAncestor(super.container), value, value2, value3);
        confirmDialog.setCancelButtonVisible(true);
        confirmDialog.setVisible(true);
        return confirmDialog.getLastButtonPressed() == 1;
    }

    /**
     * Null or empty text is ignored. Otherwise the text must parse as an int: "12" stores 12 as
     * installerStepTopOffSetValue, while "1x" throws inside the try and only beeps, leaving the
     * stored offset unchanged.
     */
    private void createTopOffsetListener() {
        this.topOffsetListener = new TextActionListener() {
            public void textActionPerformed(final TextActionEvent event) {
                if (event.getSource() == InstallerStepsPropertySheet.getTopOffsetText(InstallerStepsPropertySheet.this) && InstallerStepsPropertySheet.getTopOffsetText(InstallerStepsPropertySheet.this).getText() != null && InstallerStepsPropertySheet.getTopOffsetText(InstallerStepsPropertySheet.this).getText().length() > 0) {
                    final String text = InstallerStepsPropertySheet.getTopOffsetText(InstallerStepsPropertySheet.this).getText();
                    try {
                        InstallerStepsPropertySheet.this.firePropertyChange(InstallerStepsPropertySheet.super.installer.getInstallFrameConfigurator(), "installerStepTopOffSetValue", null, new Integer(text));
                    }
                    catch (Exception ex) {
                        Toolkit.getDefaultToolkit().beep();
                    }
                }
            }
        };
    }

    /**
     * The table given here is refreshed by refreshLabelTable.
     */
    public void setLabelTable(final PropertyTable labelTable) {
        this.labelTable = labelTable;
    }

    /**
     * The static methods from here on let the inner and anonymous classes reach private members;
     * each one forwards to a single field or method.
     */
    public static void openProgressLabelDialog(final InstallerStepsPropertySheet sheet) {
        sheet.buildProgressLabelDialog();
    }

    public static DesignerDialog getProgressLabelDialog(final InstallerStepsPropertySheet sheet) {
        return sheet.progressLabelDialog;
    }

    /**
     * Called before every theme write in this class.
     */
    public static void ensureLabelRegistered(final InstallerStepsPropertySheet sheet) {
        sheet.addLabelIfMissing();
    }

    public static InstallFrameCustomSettingsPanel getPanelHost(final InstallerStepsPropertySheet sheet) {
        return sheet.panelHost;
    }

    /**
     * Forwards to notifyInstallerChanged, which does nothing without themes or a host.
     */
    public static void notifyChanged(final InstallerStepsPropertySheet sheet) {
        sheet.notifyInstallerChanged();
    }

    public static PanelSettingsController getSettingsController(final InstallerStepsPropertySheet sheet) {
        return sheet.settingsController;
    }

    public static void openInstallerStepsDialogAction(final InstallerStepsPropertySheet sheet) {
        sheet.openInstallerStepsDialog();
    }

    public static DesignerDialog getInstallerStepsDialog(final InstallerStepsPropertySheet sheet) {
        return sheet.installerStepsDialog;
    }

    /**
     * Read by labelsUnchanged when the installer steps dialog's OK is pressed.
     */
    public static String getSavedLabelList(final InstallerStepsPropertySheet sheet) {
        return sheet.savedLabelList;
    }

    public static boolean getSavedAutoPopulate(final InstallerStepsPropertySheet sheet) {
        return sheet.savedAutoPopulate;
    }

    public static int getSavedTopOffset(final InstallerStepsPropertySheet sheet) {
        return sheet.savedTopOffset;
    }

    public static boolean getSavedWrapText(final InstallerStepsPropertySheet sheet) {
        return sheet.savedWrapText;
    }

    public static DesignerCheckBox getAutoPopulateCheck(final InstallerStepsPropertySheet sheet) {
        return sheet.autoPopulateCheck;
    }

    public static DesignerTextField getTopOffsetText(final InstallerStepsPropertySheet sheet) {
        return sheet.topOffsetText;
    }

    public static DesignerCheckBox getWrapTextCheck(final InstallerStepsPropertySheet sheet) {
        return sheet.wrapTextCheck;
    }

    public static ItemList getInstallLabelList(final InstallerStepsPropertySheet sheet) {
        return sheet.installLabelList;
    }

    public static Vector getLabelItems(final InstallerStepsPropertySheet sheet) {
        return sheet.labelItems;
    }

    public static DesignerButton getStepLabelsButton(final InstallerStepsPropertySheet sheet) {
        return sheet.stepLabelsButton;
    }

    public static DesignerButton getAddLabelButton(final InstallerStepsPropertySheet sheet) {
        return sheet.addLabelButton;
    }

    public static DesignerButton getEditLabelButton(final InstallerStepsPropertySheet sheet) {
        return sheet.editLabelButton;
    }

    public static DesignerButton getMoveUpButton(final InstallerStepsPropertySheet sheet) {
        return sheet.moveUpButton;
    }

    public static DesignerButton getMoveDownButton(final InstallerStepsPropertySheet sheet) {
        return sheet.moveDownButton;
    }

    public static DesignerButton getRemoveLabelButton(final InstallerStepsPropertySheet sheet) {
        return sheet.removeLabelButton;
    }

    public static boolean getListMode(final InstallerStepsPropertySheet sheet) {
        return sheet.listMode;
    }

    public static DoubleClickListener getLabelMouseListener(final InstallerStepsPropertySheet sheet) {
        return sheet.labelMouseListener;
    }

    public static String getDoubleClickText(final InstallerStepsPropertySheet sheet) {
        return sheet.doubleClickText;
    }

    /**
     * Returns the value it assigned, as the assignment expression does.
     */
    public static int setSelectedLabelIndex(final InstallerStepsPropertySheet sheet, final int selectedLabelIndex) {
        return sheet.selectedLabelIndex = selectedLabelIndex;
    }

    public static DesignerComboBox getDecorationCombo(final InstallerStepsPropertySheet sheet) {
        return sheet.decorationCombo;
    }

    public static boolean getIgnoreDecorationEvents(final InstallerStepsPropertySheet sheet) {
        return sheet.ignoreDecorationEvents;
    }

    public static DesignerComboBox getStepsTypeCombo(final InstallerStepsPropertySheet sheet) {
        return sheet.stepsTypeCombo;
    }

    public static boolean getIgnoreStepsTypeEvents(final InstallerStepsPropertySheet sheet) {
        return sheet.ignoreStepsTypeEvents;
    }

    public static DesignerComboBox getBevelCombo(final InstallerStepsPropertySheet sheet) {
        return sheet.bevelCombo;
    }

    public static boolean getIgnoreBevelEvents(final InstallerStepsPropertySheet sheet) {
        return sheet.ignoreBevelEvents;
    }

    public static DesignerComboBox getResizeCombo(final InstallerStepsPropertySheet sheet) {
        return sheet.resizeCombo;
    }

    public static boolean getIgnoreResizeEvents(final InstallerStepsPropertySheet sheet) {
        return sheet.ignoreResizeEvents;
    }

    public static DesignerComboBox getSystemBackgroundCombo(final InstallerStepsPropertySheet sheet) {
        return sheet.systemBackgroundCombo;
    }

    public static BackgroundColorSettingsPanel getBackgroundSettingsPanel(final InstallerStepsPropertySheet sheet) {
        return sheet.backgroundSettingsPanel;
    }

    public static boolean getIgnoreSystemBackgroundEvents(final InstallerStepsPropertySheet sheet) {
        return sheet.ignoreSystemBackgroundEvents;
    }

    public static DesignerCheckBox getUseThisImageCheck(final InstallerStepsPropertySheet sheet) {
        return sheet.useThisImageCheck;
    }

    public static boolean getIgnoreBackgroundImageEvents(final InstallerStepsPropertySheet sheet) {
        return sheet.ignoreBackgroundImageEvents;
    }

    public static DesignerButton getImageChooseButton(final InstallerStepsPropertySheet sheet) {
        return sheet.imageChooseButton;
    }

    public static String[] chooseImageFileAction(final InstallerStepsPropertySheet sheet) {
        return sheet.chooseImageFile();
    }

    public static DesignerButton getDefaultImageButton(final InstallerStepsPropertySheet sheet) {
        return sheet.defaultImageButton;
    }

    public static boolean confirmDefaultImageAction(final InstallerStepsPropertySheet sheet) {
        return sheet.confirmUseDefaultImage();
    }

    public static LabelListController getLabelListController(final InstallerStepsPropertySheet sheet) {
        return sheet.labelListController;
    }

    public static DesignerButton getAutoPopulateButton(final InstallerStepsPropertySheet sheet) {
        return sheet.autoPopulateButton;
    }

    public static DesignerButton getChooseIconsButton(final InstallerStepsPropertySheet sheet) {
        return sheet.chooseIconsButton;
    }

    /**
     * These setters are filled by the choose-icons branch just before DialogChooseLabelIcon is
     * shown.
     */
    public static String setSavedCurrentIconPath(final InstallerStepsPropertySheet sheet, final String savedCurrentIconPath) {
        return sheet.savedCurrentIconPath = savedCurrentIconPath;
    }

    public static int setSavedCurrentFontColor(final InstallerStepsPropertySheet sheet, final int savedCurrentFontColor) {
        return sheet.savedCurrentFontColor = savedCurrentFontColor;
    }

    public static String setSavedCurrentFontName(final InstallerStepsPropertySheet sheet, final String savedCurrentFontName) {
        return sheet.savedCurrentFontName = savedCurrentFontName;
    }

    public static int setSavedCurrentFontSize(final InstallerStepsPropertySheet sheet, final int savedCurrentFontSize) {
        return sheet.savedCurrentFontSize = savedCurrentFontSize;
    }

    public static int setSavedCurrentFontStyle(final InstallerStepsPropertySheet sheet, final int savedCurrentFontStyle) {
        return sheet.savedCurrentFontStyle = savedCurrentFontStyle;
    }

    public static String setSavedPreviousIconPath(final InstallerStepsPropertySheet sheet, final String savedPreviousIconPath) {
        return sheet.savedPreviousIconPath = savedPreviousIconPath;
    }

    public static int setSavedPreviousFontColor(final InstallerStepsPropertySheet sheet, final int savedPreviousFontColor) {
        return sheet.savedPreviousFontColor = savedPreviousFontColor;
    }

    public static String setSavedPreviousFontName(final InstallerStepsPropertySheet sheet, final String savedPreviousFontName) {
        return sheet.savedPreviousFontName = savedPreviousFontName;
    }

    public static int setSavedPreviousFontSize(final InstallerStepsPropertySheet sheet, final int savedPreviousFontSize) {
        return sheet.savedPreviousFontSize = savedPreviousFontSize;
    }

    public static int setSavedPreviousFontStyle(final InstallerStepsPropertySheet sheet, final int savedPreviousFontStyle) {
        return sheet.savedPreviousFontStyle = savedPreviousFontStyle;
    }

    public static String setSavedFutureIconPath(final InstallerStepsPropertySheet sheet, final String savedFutureIconPath) {
        return sheet.savedFutureIconPath = savedFutureIconPath;
    }

    public static int setSavedFutureFontColor(final InstallerStepsPropertySheet sheet, final int savedFutureFontColor) {
        return sheet.savedFutureFontColor = savedFutureFontColor;
    }

    public static String setSavedFutureFontName(final InstallerStepsPropertySheet sheet, final String savedFutureFontName) {
        return sheet.savedFutureFontName = savedFutureFontName;
    }

    public static int setSavedFutureFontSize(final InstallerStepsPropertySheet sheet, final int savedFutureFontSize) {
        return sheet.savedFutureFontSize = savedFutureFontSize;
    }

    public static int setSavedFutureFontStyle(final InstallerStepsPropertySheet sheet, final int savedFutureFontStyle) {
        return sheet.savedFutureFontStyle = savedFutureFontStyle;
    }

    public static DesignerComboBox getProgressImageCombo(final InstallerStepsPropertySheet sheet) {
        return sheet.progressImageCombo;
    }

    public static boolean getIgnoreProgressImageEvents(final InstallerStepsPropertySheet sheet) {
        return sheet.ignoreProgressImageEvents;
    }

    public static DesignerButton getProgressImageChooseButton(final InstallerStepsPropertySheet sheet) {
        return sheet.progressImageChooseButton;
    }

    public static DesignerRadioButton getHighlightSameRadio(final InstallerStepsPropertySheet sheet) {
        return sheet.highlightSameRadio;
    }

    public static DesignerRadioButton getChooseFromListRadio(final InstallerStepsPropertySheet sheet) {
        return sheet.chooseFromListRadio;
    }

    public static ItemList getProgressLabelList(final InstallerStepsPropertySheet sheet) {
        return sheet.progressLabelList;
    }

    /**
     * These getters are read by iconSettingsUnchanged after the icon dialog is accepted.
     */
    public static String getSavedCurrentIconPath(final InstallerStepsPropertySheet sheet) {
        return sheet.savedCurrentIconPath;
    }

    public static int getSavedCurrentFontColor(final InstallerStepsPropertySheet sheet) {
        return sheet.savedCurrentFontColor;
    }

    public static String getSavedCurrentFontName(final InstallerStepsPropertySheet sheet) {
        return sheet.savedCurrentFontName;
    }

    public static int getSavedCurrentFontSize(final InstallerStepsPropertySheet sheet) {
        return sheet.savedCurrentFontSize;
    }

    public static int getSavedCurrentFontStyle(final InstallerStepsPropertySheet sheet) {
        return sheet.savedCurrentFontStyle;
    }

    public static String getSavedPreviousIconPath(final InstallerStepsPropertySheet sheet) {
        return sheet.savedPreviousIconPath;
    }

    public static int getSavedPreviousFontColor(final InstallerStepsPropertySheet sheet) {
        return sheet.savedPreviousFontColor;
    }

    public static String getSavedPreviousFontName(final InstallerStepsPropertySheet sheet) {
        return sheet.savedPreviousFontName;
    }

    public static int getSavedPreviousFontSize(final InstallerStepsPropertySheet sheet) {
        return sheet.savedPreviousFontSize;
    }

    public static int getSavedPreviousFontStyle(final InstallerStepsPropertySheet sheet) {
        return sheet.savedPreviousFontStyle;
    }

    public static String getSavedFutureIconPath(final InstallerStepsPropertySheet sheet) {
        return sheet.savedFutureIconPath;
    }

    public static int getSavedFutureFontColor(final InstallerStepsPropertySheet sheet) {
        return sheet.savedFutureFontColor;
    }

    public static String getSavedFutureFontName(final InstallerStepsPropertySheet sheet) {
        return sheet.savedFutureFontName;
    }

    public static int getSavedFutureFontSize(final InstallerStepsPropertySheet sheet) {
        return sheet.savedFutureFontSize;
    }

    public static int getSavedFutureFontStyle(final InstallerStepsPropertySheet sheet) {
        return sheet.savedFutureFontStyle;
    }

    /**
     * Bridges the installer labels list and PanelSettingsController. As a DoubleClickListener it
     * opens the edit dialog. As a PanelSettingsCustomizerView it answers the controller's state
     * queries and switches the sheet's label buttons.
     */
    class LabelListController implements DoubleClickListener, PanelSettingsCustomizerView
    {
        public LabelListController() {
        }

        /**
         * Acts only when the selection is a valid index into labelItems. The dialog is prefilled
         * with the current text, and a null result leaves the label unchanged. For example, index
         * 2 of three labels edits the third, while -1 or 3 does nothing.
         */
        private void editSelectedLabel() {
            final int selectedItemIndex = InstallerStepsPropertySheet.getInstallLabelList(InstallerStepsPropertySheet.this).getSelectedItemIndex();
            if (InstallerStepsPropertySheet.getLabelItems(InstallerStepsPropertySheet.this) != null && selectedItemIndex < InstallerStepsPropertySheet.getLabelItems(InstallerStepsPropertySheet.this).size() && selectedItemIndex > -1) {
                final DialogAddToList dialogAddToList = new DialogAddToList(MirebexGraphicsUtil.getFrameAncestor(InstallerStepsPropertySheet.getStepLabelsButton(InstallerStepsPropertySheet.this)), IAResourceBundle.getValue("Designer.Customizer.TPanelLF.editExistingInstallLabel"), IAResourceBundle.getValue("Designer.Customizer.TPanelLF.modigyInstallLabel"));
                dialogAddToList.setTextField((String)InstallerStepsPropertySheet.getLabelItems(InstallerStepsPropertySheet.this).elementAt(selectedItemIndex));
                dialogAddToList.setVisible(true);
                final String text = dialogAddToList.getText();
                if (text != null) {
                    InstallerStepsPropertySheet.getSettingsController(InstallerStepsPropertySheet.this).editLabel(selectedItemIndex, text);
                }
            }
        }

        public void mouseDoubleClicked(final DoubleClickEvent event) {
            this.editSelectedLabel();
        }

        public void setAddButtonEnabled(final boolean enabled) {
            InstallerStepsPropertySheet.getAddLabelButton(InstallerStepsPropertySheet.this).setEnabled(enabled);
        }

        public void setEditButtonEnabled(final boolean enabled) {
            InstallerStepsPropertySheet.getEditLabelButton(InstallerStepsPropertySheet.this).setEnabled(enabled);
        }

        public void setMoveDownButtonEnabled(final boolean enabled) {
            InstallerStepsPropertySheet.getMoveDownButton(InstallerStepsPropertySheet.this).setEnabled(enabled);
        }

        public void setMoveUpButtonEnabled(final boolean enabled) {
            InstallerStepsPropertySheet.getMoveUpButton(InstallerStepsPropertySheet.this).setEnabled(enabled);
        }

        public void setRemoveButtonEnabled(final boolean enabled) {
            InstallerStepsPropertySheet.getRemoveLabelButton(InstallerStepsPropertySheet.this).setEnabled(enabled);
        }

        /**
         * Writes the setting into BuildSettings and fires a general change, so the build settings
         * and the installer view stay in step.
         */
        public void persistAutoPopulateSettings(final boolean autoPopulateLabelsOnSave) {
            ((BuildSettings)InstallerStepsPropertySheet.this.installer.getBuildSettings()).setAutoPopulateLabelsOnSave(autoPopulateLabelsOnSave);
            InstallerStepsPropertySheet.this.firePropertyChange(InstallerStepsPropertySheet.this.installer, null, null, null);
        }

        /**
         * Labels are editable only in list mode.
         */
        public boolean canUseLabels() {
            return InstallerStepsPropertySheet.getListMode(InstallerStepsPropertySheet.this);
        }

        public boolean isItemSelectedInLabelList() {
            return InstallerStepsPropertySheet.getInstallLabelList(InstallerStepsPropertySheet.this).getSelectedItemIndex() != -1;
        }

        /**
         * A null labelItems reports false, so a list that was never loaded counts as non-empty.
         */
        public boolean isLabelListEmpty() {
            if (InstallerStepsPropertySheet.getLabelItems(InstallerStepsPropertySheet.this) != null) {
                return InstallerStepsPropertySheet.getLabelItems(InstallerStepsPropertySheet.this).size() <= 0;
            }
            return false;
        }

        public boolean isAutoPopulateLabelsEnabled() {
            return InstallerStepsPropertySheet.getAutoPopulateCheck(InstallerStepsPropertySheet.this).isSelected();
        }

        /**
         * Adds or removes labelMouseListener, whose handler is empty. The editing listener
         * registered in buildLabelControls stays attached either way.
         */
        public void setLabelListShouldListenToDoubleClicks(final boolean b) {
            if (b) {
                InstallerStepsPropertySheet.getInstallLabelList(InstallerStepsPropertySheet.this).addDoubleClickListener(InstallerStepsPropertySheet.getLabelMouseListener(InstallerStepsPropertySheet.this));
            }
            else {
                InstallerStepsPropertySheet.getInstallLabelList(InstallerStepsPropertySheet.this).removeDoubleClickListener(InstallerStepsPropertySheet.getLabelMouseListener(InstallerStepsPropertySheet.this));
            }
        }

        /**
         * The tooltip shows the double-click hint only while enabled; null clears it.
         */
        public void setLabelListTooltipEnabled(final boolean b) {
            if (b) {
                InstallerStepsPropertySheet.getInstallLabelList(InstallerStepsPropertySheet.this).setToolTipText(InstallerStepsPropertySheet.getDoubleClickText(InstallerStepsPropertySheet.this));
            }
            else {
                InstallerStepsPropertySheet.getInstallLabelList(InstallerStepsPropertySheet.this).setToolTipText(null);
            }
        }

        /**
         * Updates both the remembered index and the widget, so the next refreshControls keeps the
         * same label selected.
         */
        public void setSelectedLabelListIndex(final int n) {
            InstallerStepsPropertySheet.setSelectedLabelIndex(InstallerStepsPropertySheet.this, n);
            InstallerStepsPropertySheet.getInstallLabelList(InstallerStepsPropertySheet.this).setSelectedItemIndex(n);
        }

        /**
         * Passes false, so decorationCombo is disabled and the image path text is left as it is.
         */
        public void refreshPanelUI() {
            InstallerStepsPropertySheet.this.refreshControls(false);
        }

        /**
         * A general change on the installer with no property name or values.
         */
        public void updateInstaller() {
            InstallerStepsPropertySheet.this.firePropertyChange(InstallerStepsPropertySheet.this.installer, null, null, null);
        }

        /**
         * Static entry used by the shared listener's edit branch to reach the private
         * editSelectedLabel.
         */
        public static void invokeEditSelectedLabel(final LabelListController labelListController) {
            labelListController.editSelectedLabel();
        }
    }
}
