/*
 * Lets a designer pick the three small icons and label fonts used for active, completed and
 * upcoming steps, and writes every choice straight into the shared InstallFrameConfigurator while
 * the modal dialog is open. The constructor first snapshots the configurator's current icon paths,
 * names and font settings, then builds, lays out and wires the widgets and loads the previews.
 * Each button edits the configurator and then calls refreshFields, which copies the stored values
 * into read-only text fields and calls refreshIcons to reload 16x16 previews. Cancel writes the
 * snapshot back; OK keeps the edits, and callers read the result through isAccepted.
 */
package com.zerog.ia.designer.gui;

import com.zerog.ia.designer.util.DesignerUtil;
import com.zerog.ia.installer.util.InstallFrameConfigurator;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import unnamed.FontSettings;
import unnamed.MirebexGraphicsUtil;
import unnamed.MirebexButton;
import unnamed.BaseDialog;
import unnamed.GridBagPanel;
import unnamed.MirebexLabel;
import unnamed.InputField;
import unnamed.PlatformFile;

/**
 * Handles the actions of every button in the dialog, so actionPerformed tells them apart by
 * comparing the event source against each button field.
 */
public class DialogChooseLabelIcon extends BaseDialog implements ActionListener {

    private static final GridBagConstraints defaultConstraints = null;

    /**
     * Created once in initComponents and handed to a sample label; refreshIcons later swaps only
     * the image inside it, so the label keeps the same icon object.
     */
    private ImageIcon activeStepIcon;

    private ImageIcon completedStepIcon;

    private ImageIcon upcomingStepIcon;

    private MirebexButton chooseCurrentButton;

    private MirebexButton defaultCurrentButton;

    private MirebexButton choosePreviousButton;

    private MirebexButton defaultPreviousButton;

    private MirebexButton chooseFutureButton;

    private MirebexButton defaultFutureButton;

    private MirebexButton okButton;

    private MirebexButton cancelButton;

    private GridBagPanel mainPanel;

    private GridBagPanel currentPanel;

    private GridBagPanel previousPanel;

    private GridBagPanel futurePanel;

    private MirebexLabel currentSampleLabel;

    private MirebexLabel previousSampleLabel;

    private MirebexLabel futureSampleLabel;

    private JPanel buttonPanel;

    private InputField currentPathField;

    private InputField currentNameField;

    private InputField previousPathField;

    private InputField previousNameField;

    private InputField futurePathField;

    private InputField futureNameField;

    private Container contentPane;

    private Frame ownerFrame;

    /**
     * Static, so all instances of this dialog share it; it starts at the JVM working directory and
     * is overwritten with the chooser's directory each time a file that passes the image check is
     * picked.
     */
    private static String lastDirectory = System.getProperty("user.dir");

    /**
     * Set to true only by OK and to false by Cancel, after which the dialog hides itself; a caller
     * checks it through isAccepted once the modal dialog returns.
     */
    private boolean accepted = false;

    /**
     * The original* fields hold the configurator values as they were when the dialog opened;
     * Cancel writes them back because every edit in the dialog goes into the configurator at once.
     */
    private String originalCurrentPath;

    private String originalCurrentName;

    private String originalPreviousPath;

    private String originalPreviousName;

    private String originalFuturePath;

    private String originalFutureName;

    private MirebexButton currentFontButton;

    /**
     * Despite the name, these three color ints are captured only in the constructor and never
     * updated, so they act as the snapshot Cancel restores, just like the original* font fields.
     */
    private int currentFontColorValue;

    private MirebexButton previousFontButton;

    private int previousFontColorValue;

    private MirebexButton futureFontButton;

    private int futureFontColorValue;

    private String originalCurrentFontName;

    private int originalCurrentFontStyle;

    private int originalCurrentFontSize;

    private String originalPreviousFontName;

    private int originalPreviousFontStyle;

    private int originalPreviousFontSize;

    private String originalFutureFontName;

    private int originalFutureFontStyle;

    private int originalFutureFontSize;

    /**
     * Shared with the caller and edited in place; this dialog holds no separate working copy of
     * the icon or font settings.
     */
    private InstallFrameConfigurator configurator;

    /**
     * Builds the modal dialog around the given configurator; the configurator must be non-null,
     * since its getters are called immediately.
     */
    public DialogChooseLabelIcon(Frame ownerFrame, InstallFrameConfigurator configurator) {
        super(ownerFrame, IAResourceBundle.getValue("Designer.Gui.DialogChooseLabelIcon.chooseLabelIcons"), true);
        this.setDefaultCloseOperation(0);
        this.ownerFrame = ownerFrame;
        this.configurator = configurator;
        // The snapshot is taken before refreshFields runs, because refreshIcons can already change
        // the configurator during construction (missing file prompt), and Cancel must return to
        // the state from before that.
        this.originalCurrentPath = configurator.getCurrentLabelIconPath();
        this.originalCurrentName = configurator.getCurrentLabelIconName();
        this.originalPreviousPath = configurator.getPreviousLabelIconPath();
        this.originalPreviousName = configurator.getPreviousLabelIconName();
        this.originalFuturePath = configurator.getFutureLabelIconPath();
        this.originalFutureName = configurator.getFutureLabelIconName();
        this.currentFontColorValue = configurator.getChooseCurrentFontColorIntValue();
        this.previousFontColorValue = configurator.getChoosePreviousFontColorIntValue();
        this.futureFontColorValue = configurator.getChooseFutureFontColorIntValue();
        this.originalCurrentFontName = configurator.getChooseCurrentFontName();
        this.originalCurrentFontStyle = configurator.getChooseCurrentFontStyle();
        this.originalCurrentFontSize = configurator.getChooseCurrentFontSize();
        this.originalPreviousFontName = configurator.getChoosePreviousFontName();
        this.originalPreviousFontStyle = configurator.getChoosePreviousFontStyle();
        this.originalPreviousFontSize = configurator.getChoosePreviousFontSize();
        this.originalFutureFontName = configurator.getChooseFutureFontName();
        this.originalFutureFontStyle = configurator.getChooseFutureFontStyle();
        this.originalFutureFontSize = configurator.getChooseFutureFontSize();
        this.contentPane = this.getContentPane();
        // Order matters: widgets must exist before layoutComponents places them and before
        // addActionListeners registers them, and refreshFields needs the text fields and sample
        // labels to be in place.
        this.initComponents();
        this.layoutComponents();
        this.addActionListeners();
        this.refreshFields();
        // Packing after the previews are loaded sizes the dialog to fit the sample labels with
        // their icons; the size is then fixed.
        this.pack();
        this.setResizable(false);
    }

    /**
     * Creates the three titled section panels, the sample labels with empty placeholder icons, the
     * choose, default and font buttons for each step, the path and name fields, and the OK and
     * Cancel buttons.
     */
    private void initComponents() {
        this.mainPanel = new GridBagPanel();
        this.currentPanel = new GridBagPanel();
        this.previousPanel = new GridBagPanel();
        this.futurePanel = new GridBagPanel();
        this.buttonPanel = new JPanel();
        this.currentPanel.setBorder(BorderFactory.createTitledBorder(new ZGEtchedBorder(), " " + IAResourceBundle.getValue("Designer.Gui.DialogChooseLabelIcon.activeStepLabelIcon") + " ", 1, 2, FontSettings.buttonFont));
        this.previousPanel.setBorder(BorderFactory.createTitledBorder(new ZGEtchedBorder(), " " + IAResourceBundle.getValue("Designer.Gui.DialogChooseLabelIcon.completedStepLabelIcon") + " ", 1, 2, FontSettings.buttonFont));
        this.futurePanel.setBorder(BorderFactory.createTitledBorder(new ZGEtchedBorder(), " " + IAResourceBundle.getValue("Designer.Gui.DialogChooseLabelIcon.upcomingStepLabelIcon") + " ", 1, 2, FontSettings.buttonFont));
        // The assignment inside the constructor call stores the placeholder icon in activeStepIcon
        // and also gives it to the label, which is what lets refreshIcons update the preview by
        // calling setImage.
        this.currentSampleLabel = new MirebexLabel(this.activeStepIcon = new ImageIcon());
        this.currentSampleLabel.setText(IAResourceBundle.getValue("Designer.Gui.DialogChooseLabelIcon.sampleActiveStep"));
        this.previousSampleLabel = new MirebexLabel(this.completedStepIcon = new ImageIcon());
        this.previousSampleLabel.setText(IAResourceBundle.getValue("Designer.Gui.DialogChooseLabelIcon.sampleCompetedStep"));
        this.futureSampleLabel = new MirebexLabel(this.upcomingStepIcon = new ImageIcon());
        this.futureSampleLabel.setText(IAResourceBundle.getValue("Designer.Gui.DialogChooseLabelIcon.sampleUpcomingStep"));
        // The upcoming sample is shown disabled, so its preview must be set as the disabled icon;
        // refreshIcons does exactly that for this label and uses setIcon for the other two.
        this.futureSampleLabel.setEnabled(false);
        this.chooseCurrentButton = new MirebexButton(IAResourceBundle.getValue("Designer.Gui.DialogChooseLabelIcon.chooseIcon"));
        this.choosePreviousButton = new MirebexButton(IAResourceBundle.getValue("Designer.Gui.DialogChooseLabelIcon.chooseIcon"));
        this.chooseFutureButton = new MirebexButton(IAResourceBundle.getValue("Designer.Gui.DialogChooseLabelIcon.chooseIcon"));
        this.defaultCurrentButton = new MirebexButton(IAResourceBundle.getValue("Designer.Gui.DialogChooseLabelIcon.defaultIcon"));
        this.defaultPreviousButton = new MirebexButton(IAResourceBundle.getValue("Designer.Gui.DialogChooseLabelIcon.defaultIcon"));
        this.defaultFutureButton = new MirebexButton(IAResourceBundle.getValue("Designer.Gui.DialogChooseLabelIcon.defaultIcon"));
        this.currentFontButton = new MirebexButton(IAResourceBundle.getValue("Designer.Gui.DialogChooseLabelIcon.fontColor"));
        this.previousFontButton = new MirebexButton(IAResourceBundle.getValue("Designer.Gui.DialogChooseLabelIcon.fontColor"));
        this.futureFontButton = new MirebexButton(IAResourceBundle.getValue("Designer.Gui.DialogChooseLabelIcon.fontColor"));
        this.currentPathField = new InputField(20);
        this.currentNameField = new InputField(20);
        this.previousPathField = new InputField(20);
        this.previousNameField = new InputField(20);
        this.futurePathField = new InputField(20);
        this.futureNameField = new InputField(20);
        // Path and name can only change through the choose and default buttons; the fields merely
        // mirror the configurator as refreshFields writes it.
        this.currentPathField.setEditable(false);
        this.currentNameField.setEditable(false);
        this.previousPathField.setEditable(false);
        this.previousNameField.setEditable(false);
        this.futurePathField.setEditable(false);
        this.futureNameField.setEditable(false);
        this.okButton = new MirebexButton(IAResourceBundle.getValue("Designer.Customizer.ok"));
        this.cancelButton = new MirebexButton(IAResourceBundle.getValue("Designer.Customizer.cancel"));
    }

    /**
     * Places each step's widgets in the same grid: the sample label across the top row, Path and
     * Name labels with their fields in rows 1 and 2, and the button strip in row 3; the three
     * sections then stack vertically in mainPanel above the OK and Cancel strip.
     */
    private void layoutComponents() {
        Insets mainInsets = new Insets(5, 10, 0, 10);
        Insets buttonInsets = new Insets(10, 10, 5, 10);
        Insets dialogButtonInsets = new Insets(10, 10, 10, 10);
        int leftInset = 10;
        int rightInset = 10;
        int topInset = 0;
        int bottomInset = 0;
        int labelLeftInset = 10;
        int labelRightInset = 0;
        int labelTopInsetTop = 10;
        int labelBottomInsetTop = 5;
        int labelBottomInsetBottom = 0;
        int helpLeftInset = 5;
        int helpBottomInset = 0;
        int buttonSize = 5;
        JPanel currentButtonPanel = new JPanel();
        // Because the row count is fixed at 1, GridLayout ignores the column count of 2 and makes
        // one equal-width column per added button, so the three buttons here line up side by side
        // 5 pixels apart.
        currentButtonPanel.setLayout(new GridLayout(1, 2, buttonSize, 0));
        currentButtonPanel.add(this.defaultCurrentButton);
        currentButtonPanel.add(this.chooseCurrentButton);
        currentButtonPanel.add(this.currentFontButton);
        this.currentPanel.add(this.currentSampleLabel, 0, 0, 2, 1, 0, new Insets(topInset, leftInset, bottomInset, rightInset), 17, 0.0, 0.0);
        this.currentPanel.add(new MirebexLabel(IAResourceBundle.getValue("Designer.Customizer.path")), 0, 1, 1, 1, 0, new Insets(labelTopInsetTop, labelLeftInset, labelBottomInsetBottom, labelRightInset), 17, 0.0, 0.0);
        this.currentPanel.add(this.currentPathField, 1, 1, 0, 1, 2, new Insets(helpLeftInset, helpLeftInset, helpBottomInset, rightInset), 17, 1.0, 0.0);
        this.currentPanel.add(new MirebexLabel(IAResourceBundle.getValue("Designer.Customizer.name")), 0, 2, 1, 1, 0, new Insets(labelBottomInsetTop, labelLeftInset, labelBottomInsetBottom, labelRightInset), 17, 0.0, 0.0);
        this.currentPanel.add(this.currentNameField, 1, 2, 0, 1, 2, new Insets(helpLeftInset, helpLeftInset, helpBottomInset, rightInset), 17, 1.0, 0.0);
        this.currentPanel.add(currentButtonPanel, 1, 3, 1, 1, 0, buttonInsets, 13, 0.0, 0.0);
        JPanel previousButtonPanel = new JPanel();
        previousButtonPanel.setLayout(new GridLayout(1, 2, buttonSize, 0));
        previousButtonPanel.add(this.defaultPreviousButton);
        previousButtonPanel.add(this.choosePreviousButton);
        previousButtonPanel.add(this.previousFontButton);
        this.previousPanel.add(this.previousSampleLabel, 0, 0, 2, 1, 0, new Insets(topInset, leftInset, bottomInset, rightInset), 17, 0.0, 0.0);
        this.previousPanel.add(new MirebexLabel(IAResourceBundle.getValue("Designer.Customizer.path")), 0, 1, 1, 1, 0, new Insets(labelTopInsetTop, labelLeftInset, labelBottomInsetBottom, labelRightInset), 17, 0.0, 0.0);
        this.previousPanel.add(this.previousPathField, 1, 1, 0, 1, 2, new Insets(helpLeftInset, helpLeftInset, helpBottomInset, rightInset), 17, 1.0, 0.0);
        this.previousPanel.add(new MirebexLabel(IAResourceBundle.getValue("Designer.Customizer.name")), 0, 2, 1, 1, 0, new Insets(labelBottomInsetTop, labelLeftInset, labelBottomInsetBottom, labelRightInset), 17, 0.0, 0.0);
        this.previousPanel.add(this.previousNameField, 1, 2, 0, 1, 2, new Insets(helpLeftInset, helpLeftInset, helpBottomInset, rightInset), 17, 1.0, 0.0);
        this.previousPanel.add(previousButtonPanel, 1, 3, 1, 1, 0, buttonInsets, 13, 0.0, 0.0);
        JPanel futureButtonPanel = new JPanel();
        futureButtonPanel.setLayout(new GridLayout(1, 2, buttonSize, 0));
        futureButtonPanel.add(this.defaultFutureButton);
        futureButtonPanel.add(this.chooseFutureButton);
        futureButtonPanel.add(this.futureFontButton);
        this.futurePanel.add(this.futureSampleLabel, 0, 0, 2, 1, 0, new Insets(topInset, leftInset, bottomInset, rightInset), 17, 0.0, 0.0);
        this.futurePanel.add(new MirebexLabel(IAResourceBundle.getValue("Designer.Customizer.path")), 0, 1, 1, 1, 0, new Insets(labelTopInsetTop, labelLeftInset, labelBottomInsetBottom, labelRightInset), 17, 0.0, 0.0);
        this.futurePanel.add(this.futurePathField, 1, 1, 0, 1, 2, new Insets(helpLeftInset, helpLeftInset, helpBottomInset, rightInset), 17, 1.0, 0.0);
        this.futurePanel.add(new MirebexLabel(IAResourceBundle.getValue("Designer.Customizer.name")), 0, 2, 1, 1, 0, new Insets(labelBottomInsetTop, labelLeftInset, labelBottomInsetBottom, labelRightInset), 17, 0.0, 0.0);
        this.futurePanel.add(this.futureNameField, 1, 2, 0, 1, 2, new Insets(helpLeftInset, helpLeftInset, helpBottomInset, rightInset), 17, 1.0, 0.0);
        this.futurePanel.add(futureButtonPanel, 1, 3, 1, 1, 0, buttonInsets, 13, 0.0, 0.0);
        this.buttonPanel.setLayout(new GridLayout(1, 2, buttonSize, 0));
        this.buttonPanel.add(this.cancelButton);
        this.buttonPanel.add(this.okButton);
        this.mainPanel.add(this.currentPanel, 0, 0, 1, 1, 0, mainInsets, 10, 1.0, 0.0);
        this.mainPanel.add(this.previousPanel, 0, 1, 1, 1, 0, mainInsets, 10, 1.0, 0.0);
        this.mainPanel.add(this.futurePanel, 0, 2, 1, 1, 0, mainInsets, 10, 1.0, 0.0);
        // An empty label sits in row 3 between the last section and the dialog buttons as a filler
        // cell.
        this.mainPanel.add(new JLabel(), 0, 3, 0, 0, 1, new Insets(0, 0, 0, 0), 10, 1.0, 1.0);
        this.mainPanel.add(this.buttonPanel, 0, 4, 1, 1, 0, dialogButtonInsets, 13, 0.0, 0.0);
        this.contentPane.add(this.mainPanel);
    }

    /**
     * Copies each step's path and name from the configurator into the read-only fields, or blanks
     * both when the name is null, and then reloads the previews; every change in the dialog ends
     * by calling this.
     */
    private void refreshFields() {
        // The test is on the name only; for example a null name with a non-null path still shows
        // two empty fields.
        if (this.configurator.getCurrentLabelIconName() != null) {
            this.currentPathField.setText(this.configurator.getCurrentLabelIconPath());
            this.currentNameField.setText(this.configurator.getCurrentLabelIconName());
        } else {
            this.currentPathField.setText("");
            this.currentNameField.setText("");
        }
        if (this.configurator.getPreviousLabelIconName() != null) {
            this.previousPathField.setText(this.configurator.getPreviousLabelIconPath());
            this.previousNameField.setText(this.configurator.getPreviousLabelIconName());
        } else {
            this.previousPathField.setText("");
            this.previousNameField.setText("");
        }
        if (this.configurator.getFutureLabelIconName() != null) {
            this.futurePathField.setText(this.configurator.getFutureLabelIconPath());
            this.futureNameField.setText(this.configurator.getFutureLabelIconName());
        } else {
            this.futurePathField.setText("");
            this.futureNameField.setText("");
        }
        // Called last so that the previews match the text just shown; refreshIcons may itself
        // change the configurator and fields again if a file is missing.
        this.refreshIcons();
    }

    /**
     * For each of the three steps in turn, works out which file to check for existence, asks the
     * user what to do if it is missing, and then loads a 16x16 scaled image from the stored path
     * and name into that step's sample label.
     */
    private void refreshIcons() {
        File file;
        Image currentLabelIcon;
        int optionSelected;
        // Button labels for the missing-file prompt; showOptionDialog returns the index of the
        // pressed button, so 0 means locate the file and 1 means restore the default.
        Object[] OPTIONS = {IAResourceBundle.getValue("Designer.Gui.DialogChooseLabelIcon.locateMissingFile"), IAResourceBundle.getValue("Designer.Gui.DialogChooseLabelIcon.restoreDefaults")};
        // The built-in default icon is checked inside the resource directory rather than at its
        // stored relative path; for example the default current icon is looked for at <resource
        // directory>/image_defaults/com/zerog/ia/installer/images/ plus its name, while any other
        // path and name pair is resolved through makeFileSourcePath.
        if (this.configurator.getCurrentLabelIconPath().equals("com/zerog/ia/installer/images/") && this.configurator.getCurrentLabelIconName().equals(InstallFrameConfigurator.defaultCurrentLabelIconName)) {
            file = new File(ZGUtil.getResourceDirectory() + File.separator + "image_defaults" + File.separator + this.configurator.getCurrentLabelIconPath() + this.configurator.getCurrentLabelIconName());
        } else {
            file = new File(ZGUtil.makeFileSourcePath(this.configurator.getCurrentLabelIconPath(), this.configurator.getCurrentLabelIconName()));
        }
        // Only the existence test uses the image_defaults location; the image itself is always
        // loaded through makeFileSourcePath of the stored path and name.
        if (file.exists()) {
            currentLabelIcon = MirebexGraphicsUtil.loadImageScaled(ZGUtil.makeFileSourcePath(this.configurator.getCurrentLabelIconPath(), this.configurator.getCurrentLabelIconName()), 16, 16);
        } else {
            // The prompt shows the absolute path that was checked, so for the default icon it
            // names the image_defaults location.
            optionSelected = JOptionPane.showOptionDialog(null, IAResourceBundle.getValue("Designer.Gui.DialogChooseLabelIcon.currentStepLabelIconFileNotFound") + "\n\n" + file.getAbsolutePath(), "Error", 1, 0, null, OPTIONS, OPTIONS[0]);
            // Choosing to locate the file opens the file chooser; if a file is accepted, the
            // chooser code calls refreshFields, which runs this whole method again before control
            // comes back here.
            if (optionSelected == 0) {
                this.chooseCurrentBttnClicked();
            } else if (optionSelected == 1) {
                this.configurator.setCurrentLabelIconPath("com/zerog/ia/installer/images/");
                this.configurator.setCurrentLabelIconName(InstallFrameConfigurator.defaultCurrentLabelIconName);
                this.currentNameField.setText(InstallFrameConfigurator.defaultCurrentLabelIconName);
                this.currentPathField.setText("com/zerog/ia/installer/images/");
            }
            // Loaded whatever the user chose: after a successful locate or restore it uses the new
            // values, and if the prompt was closed or the chooser cancelled it tries the same
            // missing path again.
            currentLabelIcon = MirebexGraphicsUtil.loadImageScaled(ZGUtil.makeFileSourcePath(this.configurator.getCurrentLabelIconPath(), this.configurator.getCurrentLabelIconName()), 16, 16);
        }
        Image previousLabelIcon;
        // Same check, prompt and reload as for the active step, using the completed step's values,
        // default name and chooser.
        if (this.configurator.getPreviousLabelIconPath().equals("com/zerog/ia/installer/images/") && this.configurator.getPreviousLabelIconName().equals(InstallFrameConfigurator.defaultPreviousLabelIconName)) {
            file = new File(ZGUtil.getResourceDirectory() + File.separator + "image_defaults" + File.separator + this.configurator.getPreviousLabelIconPath() + this.configurator.getPreviousLabelIconName());
        } else {
            file = new File(ZGUtil.makeFileSourcePath(this.configurator.getPreviousLabelIconPath(), this.configurator.getPreviousLabelIconName()));
        }
        if (file.exists()) {
            previousLabelIcon = MirebexGraphicsUtil.loadImageScaled(ZGUtil.makeFileSourcePath(this.configurator.getPreviousLabelIconPath(), this.configurator.getPreviousLabelIconName()), 16, 16);
        } else {
            optionSelected = JOptionPane.showOptionDialog(null, IAResourceBundle.getValue("Designer.Gui.DialogChooseLabelIcon.previousStepLabelIconFileNotFound") + "\n\n" + file.getAbsolutePath(), "Error", 1, 0, null, OPTIONS, OPTIONS[0]);
            if (optionSelected == 0) {
                this.choosePreviousBttnClicked();
            } else if (optionSelected == 1) {
                this.configurator.setPreviousLabelIconPath("com/zerog/ia/installer/images/");
                this.configurator.setPreviousLabelIconName(InstallFrameConfigurator.defaultPreviousLabelIconName);
                this.previousNameField.setText(InstallFrameConfigurator.defaultPreviousLabelIconName);
                this.previousPathField.setText("com/zerog/ia/installer/images/");
            }
            previousLabelIcon = MirebexGraphicsUtil.loadImageScaled(ZGUtil.makeFileSourcePath(this.configurator.getPreviousLabelIconPath(), this.configurator.getPreviousLabelIconName()), 16, 16);
        }
        Image futureLabelIcon;
        // Same sequence for the upcoming step, with its own default name and chooser.
        if (this.configurator.getFutureLabelIconPath().equals("com/zerog/ia/installer/images/") && this.configurator.getFutureLabelIconName().equals(InstallFrameConfigurator.defaultFutureLabelIconName)) {
            file = new File(ZGUtil.getResourceDirectory() + File.separator + "image_defaults" + File.separator + this.configurator.getFutureLabelIconPath() + this.configurator.getFutureLabelIconName());
        } else {
            file = new File(ZGUtil.makeFileSourcePath(this.configurator.getFutureLabelIconPath(), this.configurator.getFutureLabelIconName()));
        }
        if (file.exists()) {
            futureLabelIcon = MirebexGraphicsUtil.loadImageScaled(ZGUtil.makeFileSourcePath(this.configurator.getFutureLabelIconPath(), this.configurator.getFutureLabelIconName()), 16, 16);
        } else {
            optionSelected = JOptionPane.showOptionDialog(null, IAResourceBundle.getValue("Designer.Gui.DialogChooseLabelIcon.futureStepLabelIconFileNotFound") + "\n\n" + file.getAbsolutePath(), "Error", 1, 0, null, OPTIONS, OPTIONS[0]);
            if (optionSelected == 0) {
                this.chooseFutureBttnClicked();
            } else if (optionSelected == 1) {
                this.configurator.setFutureLabelIconPath("com/zerog/ia/installer/images/");
                this.configurator.setFutureLabelIconName(InstallFrameConfigurator.defaultFutureLabelIconName);
                this.futureNameField.setText(InstallFrameConfigurator.defaultFutureLabelIconName);
                this.futurePathField.setText("com/zerog/ia/installer/images/");
            }
            futureLabelIcon = MirebexGraphicsUtil.loadImageScaled(ZGUtil.makeFileSourcePath(this.configurator.getFutureLabelIconPath(), this.configurator.getFutureLabelIconName()), 16, 16);
        }
        // A null image leaves the earlier preview in place rather than clearing it.
        if (currentLabelIcon != null) {
            this.activeStepIcon.setImage(currentLabelIcon);
            this.currentSampleLabel.setIcon(this.activeStepIcon);
        }
        if (previousLabelIcon != null) {
            this.completedStepIcon.setImage(previousLabelIcon);
            this.previousSampleLabel.setIcon(this.completedStepIcon);
        }
        if (futureLabelIcon != null) {
            this.upcomingStepIcon.setImage(futureLabelIcon);
            // The upcoming sample label is disabled, so the image goes in as its disabled icon;
            // setIcon alone would not change what it displays.
            this.futureSampleLabel.setDisabledIcon(this.upcomingStepIcon);
        }
        // Repainting all three labels makes a new image inside the same ImageIcon show even when
        // the icon object itself did not change.
        this.currentSampleLabel.repaint();
        this.previousSampleLabel.repaint();
        this.futureSampleLabel.repaint();
    }

    /**
     * Meaningful only after the dialog has been hidden by OK or Cancel; before that it is false.
     */
    public boolean isAccepted() {
        return this.accepted;
    }

    /**
     * Every button reports to this dialog's actionPerformed, which dispatches on the event source.
     */
    private void addActionListeners() {
        this.chooseCurrentButton.addActionListener(this);
        this.choosePreviousButton.addActionListener(this);
        this.chooseFutureButton.addActionListener(this);
        this.defaultCurrentButton.addActionListener(this);
        this.defaultPreviousButton.addActionListener(this);
        this.defaultFutureButton.addActionListener(this);
        this.cancelButton.addActionListener(this);
        this.okButton.addActionListener(this);
        this.currentFontButton.addActionListener(this);
        this.previousFontButton.addActionListener(this);
        this.futureFontButton.addActionListener(this);
    }

    /**
     * Opens an image file chooser over the owner frame and, if an image file is picked, stores its
     * directory and name as the active-step icon and refreshes the fields and preview; also called
     * from refreshIcons when the stored file is missing.
     */
    public void chooseCurrentBttnClicked() {
        JZGFileChooser fc = new JZGFileChooser(IAResourceBundle.getValue("Designer.Gui.DialogChooseLabelIcon.chooseAnImageFile"), 0);
        fc.addImageExtensionFilter(true);
        // Selects the first filter in the chooser's list, which follows the image extension filter
        // added on the line before.
        fc.setFileFilter(fc.getChoosableFileFilters()[0]);
        fc.showDialog(this.ownerFrame);
        String file = fc.getFile();
        // A null name from the chooser leaves the configurator as it was, and so does a name that
        // DesignerUtil.isImage rejects.
        if (file != null) {
            if (DesignerUtil.isImage(file)) {
                // Records the directory in the shared lastDirectory as well as in the local used
                // below.
                String directory = DialogChooseLabelIcon.lastDirectory = fc.getDirectory();
                file = fc.getFile();
                if (file != null) {
                    // If the picked file does not exist on disk, both path and name are stored as
                    // null, which makes refreshFields show empty path and name fields.
                    if (!new PlatformFile(directory, file).exists()) {
                        file = null;
                        directory = null;
                    }
                    this.configurator.setCurrentLabelIconPath(directory);
                    this.configurator.setCurrentLabelIconName(file);
                    // Goes through refreshFields, and so through refreshIcons, so a file that
                    // cannot be found can raise the missing-file prompt again.
                    this.refreshFields();
                }
            }
        }
    }

    /**
     * Same flow as chooseCurrentBttnClicked but stores the completed-step icon; the chooser's file
     * name goes to DesignerUtil.isImage without a prior null check.
     */
    public void choosePreviousBttnClicked() {
        JZGFileChooser fc = new JZGFileChooser(IAResourceBundle.getValue("Designer.Gui.DialogChooseLabelIcon.chooseAnImageFile"), 0);
        fc.addImageExtensionFilter(true);
        fc.setFileFilter(fc.getChoosableFileFilters()[0]);
        fc.showDialog(this.ownerFrame);
        String file = fc.getFile();
        if (DesignerUtil.isImage(file)) {
            String directory = DialogChooseLabelIcon.lastDirectory = fc.getDirectory();
            file = fc.getFile();
            if (file != null) {
                if (!new PlatformFile(directory, file).exists()) {
                    file = null;
                    directory = null;
                }
                this.configurator.setPreviousLabelIconPath(directory);
                this.configurator.setPreviousLabelIconName(file);
                this.refreshFields();
            }
        }
    }

    /**
     * Same flow as choosePreviousBttnClicked for the upcoming-step icon, again passing the
     * chooser's result to DesignerUtil.isImage without a null check.
     */
    public void chooseFutureBttnClicked() {
        JZGFileChooser fc = new JZGFileChooser(IAResourceBundle.getValue("Designer.Gui.DialogChooseLabelIcon.chooseAnImageFile"), 0);
        fc.addImageExtensionFilter(true);
        fc.setFileFilter(fc.getChoosableFileFilters()[0]);
        fc.showDialog(this.ownerFrame);
        String file = fc.getFile();
        if (DesignerUtil.isImage(file)) {
            String directory = DialogChooseLabelIcon.lastDirectory = fc.getDirectory();
            file = fc.getFile();
            if (file != null) {
                if (!new PlatformFile(directory, file).exists()) {
                    file = null;
                    directory = null;
                }
                this.configurator.setFutureLabelIconPath(directory);
                this.configurator.setFutureLabelIconName(file);
                this.refreshFields();
            }
        }
    }

    /**
     * Dispatches on which button fired: choose buttons open the file chooser, default buttons
     * reset one icon, font buttons open the font chooser, and OK or Cancel close the dialog.
     */
    public void actionPerformed(ActionEvent event) {
        // Every registered source is a MirebexButton, so the cast to Component holds, and the
        // comparisons below are identity checks against the button fields.
        Component button = (Component) event.getSource();
        if (button == this.chooseCurrentButton) {
            this.chooseCurrentBttnClicked();
        } else if (button == this.defaultCurrentButton) {
            this.configurator.setCurrentLabelIconPath("com/zerog/ia/installer/images/");
            this.configurator.setCurrentLabelIconName(InstallFrameConfigurator.defaultCurrentLabelIconName);
            this.refreshFields();
        } else if (button == this.choosePreviousButton) {
            this.choosePreviousBttnClicked();
        } else if (button == this.defaultPreviousButton) {
            this.configurator.setPreviousLabelIconPath("com/zerog/ia/installer/images/");
            this.configurator.setPreviousLabelIconName(InstallFrameConfigurator.defaultPreviousLabelIconName);
            this.refreshFields();
        } else if (button == this.chooseFutureButton) {
            this.chooseFutureBttnClicked();
        } else if (button == this.defaultFutureButton) {
            this.configurator.setFutureLabelIconPath("com/zerog/ia/installer/images/");
            this.configurator.setFutureLabelIconName(InstallFrameConfigurator.defaultFutureLabelIconName);
            this.refreshFields();
        } else if (button == this.cancelButton) {
            this.configurator.setCurrentLabelIconPath(this.originalCurrentPath);
            this.configurator.setCurrentLabelIconName(this.originalCurrentName);
            this.configurator.setPreviousLabelIconPath(this.originalPreviousPath);
            this.configurator.setPreviousLabelIconName(this.originalPreviousName);
            this.configurator.setFutureLabelIconPath(this.originalFuturePath);
            this.configurator.setFutureLabelIconName(this.originalFutureName);
            this.configurator.setChooseCurrentFontColorIntValue(this.currentFontColorValue);
            this.configurator.setChooseCurrentFontName(this.originalCurrentFontName);
            this.configurator.setChooseCurrentFontStyle(this.originalCurrentFontStyle);
            this.configurator.setChooseCurrentFontSize(this.originalCurrentFontSize);
            this.configurator.setChoosePreviousFontColorIntValue(this.previousFontColorValue);
            this.configurator.setChoosePreviousFontName(this.originalPreviousFontName);
            this.configurator.setChoosePreviousFontStyle(this.originalPreviousFontStyle);
            this.configurator.setChoosePreviousFontSize(this.originalPreviousFontSize);
            this.configurator.setChooseFutureFontColorIntValue(this.futureFontColorValue);
            this.configurator.setChooseFutureFontName(this.originalFutureFontName);
            this.configurator.setChooseFutureFontStyle(this.originalFutureFontStyle);
            this.configurator.setChooseFutureFontSize(this.originalFutureFontSize);
            this.accepted = false;
            this.setVisible(false);
        } else if (button == this.okButton) {
            this.accepted = true;
            this.setVisible(false);
        } else if (button == this.currentFontButton) {
            // The flag passed to the font chooser is true only when the stored color is black.
            boolean blackFont = false;
            // new Color(int) builds an opaque color from the low 24 bits, so for example both
            // 0x000000 and 0xFF000000 compare equal to Color.BLACK and set the flag.
            if (new Color(this.configurator.getChooseCurrentFontColorIntValue()).equals(Color.BLACK)) {
                blackFont = true;
            }
            // The chooser starts from the font built from the stored name, style and size and from
            // the stored color.
            FontChooserImporter chooseFont = new FontChooserImporter(this, blackFont, new Font(this.configurator.getChooseCurrentFontName(), this.configurator.getChooseCurrentFontStyle(), this.configurator.getChooseCurrentFontSize()), new Color(this.configurator.getChooseCurrentFontColorIntValue()));
            if (chooseFont.executeDialog()) {
                // Stores the chosen color as its ARGB int and the font's name, style and size
                // separately; nothing changes if executeDialog returns false.
                this.configurator.setChooseCurrentFontColorIntValue(chooseFont.getChosenColor().getRGB());
                this.configurator.setChooseCurrentFontName(chooseFont.getChosenFont().getName());
                this.configurator.setChooseCurrentFontStyle(chooseFont.getChosenFont().getStyle());
                this.configurator.setChooseCurrentFontSize(chooseFont.getChosenFont().getSize());
                Font newCurrentFont = new Font(this.configurator.getChooseCurrentFontName(), this.configurator.getChooseCurrentFontStyle(), this.configurator.getChooseCurrentFontSize());
            }
        } else if (button == this.previousFontButton) {
            boolean blackFont = false;
            if (new Color(this.configurator.getChoosePreviousFontColorIntValue()).equals(Color.BLACK)) {
                blackFont = true;
            }
            FontChooserImporter chooseFont = new FontChooserImporter(this, blackFont, new Font(this.configurator.getChoosePreviousFontName(), this.configurator.getChoosePreviousFontStyle(), this.configurator.getChoosePreviousFontSize()), new Color(this.configurator.getChoosePreviousFontColorIntValue()));
            if (chooseFont.executeDialog()) {
                this.configurator.setChoosePreviousFontColorIntValue(chooseFont.getChosenColor().getRGB());
                this.configurator.setChoosePreviousFontName(chooseFont.getChosenFont().getName());
                this.configurator.setChoosePreviousFontStyle(chooseFont.getChosenFont().getStyle());
                this.configurator.setChoosePreviousFontSize(chooseFont.getChosenFont().getSize());
                Font newCurrentFont = new Font(this.configurator.getChoosePreviousFontName(), this.configurator.getChoosePreviousFontStyle(), this.configurator.getChoosePreviousFontSize());
            }
        } else if (button == this.futureFontButton) {
            boolean blackFont = false;
            if (new Color(this.configurator.getChooseFutureFontColorIntValue()).equals(Color.BLACK)) {
                blackFont = true;
            }
            // Unlike the other two font choosers, this one is created with the dialog's parent
            // window as its owner instead of this dialog.
            FontChooserImporter chooseFont = new FontChooserImporter(this.getParent(), blackFont, new Font(this.configurator.getChooseFutureFontName(), this.configurator.getChooseFutureFontStyle(), this.configurator.getChooseFutureFontSize()), new Color(this.configurator.getChooseFutureFontColorIntValue()));
            if (chooseFont.executeDialog()) {
                this.configurator.setChooseFutureFontColorIntValue(chooseFont.getChosenColor().getRGB());
                this.configurator.setChooseFutureFontName(chooseFont.getChosenFont().getName());
                this.configurator.setChooseFutureFontStyle(chooseFont.getChosenFont().getStyle());
                this.configurator.setChooseFutureFontSize(chooseFont.getChosenFont().getSize());
                Font newCurrentFont = new Font(this.configurator.getChooseFutureFontName(), this.configurator.getChooseFutureFontStyle(), this.configurator.getChooseFutureFontSize());
            }
        }
    }
}
