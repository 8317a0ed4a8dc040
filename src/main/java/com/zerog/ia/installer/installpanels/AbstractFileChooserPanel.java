/*
 * Builds an installer panel for choosing a file or folder path, with a prompt, optional extra
 * text, a path display, and browse and reset buttons. setupUIProxy runs the one-time build chain
 * (loadTexts, initCustomComponents, createComponents, layoutComponents, addListeners) once,
 * guarded by the initialized flag, and refreshes texts and display on every call. The chosen path
 * is held in the shared path field. It is written by typing, browsing, resetting or the action's
 * default path, and is mirrored into the text field, or on macOS into a wrapping label beside an
 * icon. Typing, browsing and resetting also enable or disable the navigator's Next button,
 * depending on whether a path is present. Subclasses supply the icon path, custom components and
 * the continue check.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.api.priv.ZGInstallPanelProxy;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.actions.AbstractFileChooser;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.util.BidiUtil;
import com.zerog.ia.installer.util.BidiUtilFactory;
import com.zerog.ia.installer.util.MnemonicString;
import com.zerog.util.ZGUtil;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.Beans;
import java.io.File;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JFileChooser;

import unnamed.BidiButtonProvider;
import unnamed.MirebexSwingComponentFactory;
import unnamed.DirectoryChooser;
import unnamed.GridBagPanel;
import unnamed.MirebexGraphicsUtil;
import unnamed.ImagePanel;
import unnamed.MirebexTextInput;
import unnamed.MirebexButton;
import unnamed.InstallerColors;
import unnamed.FontSettings;
import unnamed.MirebexLabel;
import unnamed.TextActionEvent;
import unnamed.TextActionListener;
import unnamed.TextDisplayArea;
import unnamed.WrappingLabel;

/**
 * The panel is its own listener for the path field and both buttons, and hands its buttons and
 * label to bidi handling through provideBidiButtons.
 */
public abstract class AbstractFileChooserPanel extends ZGInstallPanelProxy implements ActionListener, TextActionListener, BidiButtonProvider {

    public MirebexLabel label;
    public ZGMacTextWrap macTextWrap;
    public MirebexTextInput pathField;
    public MirebexButton browseButton;
    public MirebexButton resetButton;
    public TextDisplayArea additionalTextLabel;
    public CustomCodePanelProxy customCodePanel;
    public ImagePanel iconPanel;
    public String additionalText;
    /**
     * Stays null until first display or setup fills it from the action's default path, so null
     * means no path has been chosen or defaulted yet.
     */
    public String path = null;
    public String prompt;
    public String browseButtonText;
    public String resetButtonText;
    /**
     * Makes panelIsDisplayedProxy push the path into the view only on the first display, so
     * revisiting the panel keeps what the user typed or picked.
     */
    private boolean displayed = false;
    /**
     * Guards the one-time component build in setupUIProxy; only the design-time branch there
     * resets it.
     */
    private boolean initialized = false;
    private BidiUtil bidiUtil;

    public AbstractFileChooserPanel(InstallPanelAction action) {
        super(action);
        bidiUtil = BidiUtilFactory.getInstance();
    }

    public String getAccessibleDescriptionProxy() {
        return additionalText;
    }

    public void panelIsDisplayedProxy() {
        if (additionalTextLabel != null) {
        }
        // The first display fills a null path from the action's default and shows it; later
        // displays leave the widgets as they are.
        if (!displayed) {
            if (path == null) {
                path = ((AbstractFileChooser) getAction()).getDefaultPath();
            }
            // On macOS the text field is never laid out, so the path is shown through the wrapping
            // label instead.
            if (ZGUtil.MACOS || ZGUtil.MACOSX) {
                macTextWrap.setInsideLbl(path);
            } else {
                pathField.setText(path);
            }
            displayed = true;
        }
    }

    public abstract boolean okToContinueProxy();

    /**
     * On macOS the icon panel must exist before layoutComponents, which adds iconPanel to the
     * macOS layout; setting panelPrepared lets setupUIProxy skip the preflight call.
     */
    public void preparePanelProxy() {
        if ((ZGUtil.MACOS) || (ZGUtil.MACOSX)) {
            iconPanel = MirebexSwingComponentFactory.createImagePanel();
            iconPanel.setBackground(InstallerColors.getPanelBackground());
            iconPanel.setImage(MirebexGraphicsUtil.loadImageFor(getIconPath(), (Component) iconPanel));
        }
        panelPrepared = true;
    }

    public abstract String getIconPath();

    public boolean setupUIProxy(CustomCodePanelProxy cc) {
        // In design-time mode the flags are cleared and the content emptied, so every setup
        // rebuilds the panel from scratch.
        if (Beans.isDesignTime()) {
            panelPrepared = false;
            initialized = false;
            contentPanel.removeAll();
        }
        if (!panelPrepared) {
            preflightPanelProxy();
        }
        // Order matters here: createComponents reads prompt and additionalText set by loadTexts,
        // and layout and listeners need the created components.
        if (!initialized) {
            initialized = true;
            loadTexts();
            initCustomComponents();
            createComponents();
            layoutComponents();
            addListeners();
        }
        if (path == null) {
            path = ((AbstractFileChooser) getAction()).getDefaultPath();
        }
        // Texts are reloaded and the display refreshed on every setup, so changed prompt or extra
        // text from the action appears even though components are built only once.
        this.customCodePanel = cc;
        loadTexts();
        updateDisplay();
        return true;
    }

    /**
     * Identity hook that ZGMacTextWrap.setInsideLbl uses to get the full path it stores; a
     * subclass may override it.
     */
    public String getMacPathAbsolute(String path) {
        return path;
    }

    /**
     * The displayed string depends on whether the action searches for a file or a folder, which is
     * passed along with the path.
     */
    public String getMacVisualPath(String path) {
        return ZGUtil.getMacPathAsVisualString(path, (((AbstractFileChooser) panelAction).getSearchForFile()));
    }

    /**
     * Both texts go through bidi orientation; additionalText also serves as the accessible
     * description and decides whether the extra-text area is laid out.
     */
    public void loadTexts() {
        additionalText = bidiUtil.applyTextOrientation(((AbstractFileChooser) panelAction).getAdditionalText());
        prompt = bidiUtil.applyTextOrientation(((AbstractFileChooser) panelAction).getPrompt());
    }

    /**
     * The extra-text area is updated only for non-blank text, so blank text leaves its earlier
     * content; the path goes to whichever of the field and the wrap label exist.
     */
    public void updateDisplay() {
        MnemonicString promptMS = new MnemonicString(prompt);
        label.setForeground(FontSettings.getTextColor());
        label.setText(bidiUtil.applyTextOrientation(promptMS.toString()));
        if ((additionalText != null) && !(additionalText.trim().equals(""))) {
            additionalTextLabel.setForeground(FontSettings.getTextColor());
            additionalTextLabel.setContent(bidiUtil.applyTextOrientation(additionalText));
        }
        if (path != null) {
            if (pathField != null) {
                pathField.setText(path);
            }
            if (macTextWrap != null) {
                macTextWrap.setInsideLbl(path);
            }
        }
    }

    public abstract void initCustomComponents();

    /**
     * The path field starts with the action's default path, not the path field of this class, and
     * its editability follows getCanManuallyEnterPath.
     */
    public void createComponents() {
        MnemonicString prompt_MS = new MnemonicString(prompt);
        label = MirebexSwingComponentFactory.createLabel(bidiUtil.applyTextOrientation(prompt_MS.toString()));
        pathField = MirebexSwingComponentFactory.createTextField(((AbstractFileChooser) getAction()).getDefaultPath(), false);
        if ((ZGUtil.MACOS || ZGUtil.MACOSX)) {
            macTextWrap = new ZGMacTextWrap();
            macTextWrap.setFont(FontSettings.pathFont);
            macTextWrap.setForeground(FontSettings.getTextColor());
            macTextWrap.setWrapStyle(7);
            macTextWrap.setInsideLbl(((AbstractFileChooser) getAction()).getDefaultPath());
        } else {
            // A blank default path disables Next right away, so the user must type or browse
            // before continuing.
            if (pathField.getText().trim().equals("")) {
                AAMgr.getInstance().getAAFrame().getNavigator().getNextButton().setEnabled(false);
            }
            pathField.setEnabled(((AbstractFileChooser) getAction()).getCanManuallyEnterPath());
        }
        additionalTextLabel = new TextDisplayArea(getPanelWidth(), FontSettings.getControlFont());
        additionalTextLabel.setFont(FontSettings.getControlFont());
        additionalTextLabel.setForeground(FontSettings.getTextColor());
        ZGUtil.makePanelTransparent(additionalTextLabel);
        // The read-only text area hides its caret and cursor whenever it gains focus, so it reads
        // like a label.
        additionalTextLabel.getTextField().addFocusListener(new FocusListener() {
            public void focusLost(FocusEvent fe) {
            }

            public void focusGained(FocusEvent fe) {
                additionalTextLabel.getCaret().setVisible(false);
                additionalTextLabel.setCursor(null);
            }
        });
        additionalTextLabel.setEditable(false);
        additionalTextLabel.getCaret().setVisible(false);
        additionalTextLabel.setContent(bidiUtil.applyTextOrientation(additionalText));
        MnemonicString mnemonic = new MnemonicString(browseButtonText);
        browseButton = (MirebexButton) MirebexSwingComponentFactory.createButton
                (bidiUtil.applyTextOrientation(mnemonic.toString()));
        MnemonicString restoreMS = new MnemonicString(resetButtonText);
        // The reset label is created together with three more localized strings fetched by key,
        // all passed to createSizedButton.
        resetButton = (MirebexButton) MirebexSwingComponentFactory.createSizedButton
                (bidiUtil.applyTextOrientation(restoreMS.toString(),
                                               bidiUtil.getPreferredOrientation()),
                 new String[]{
                         bidiUtil.applyTextOrientation(getValue("ChooseFile.restoreStr")),
                         bidiUtil.applyTextOrientation(getValue("ChooseFolder.restoreStr")),
                         bidiUtil.applyTextOrientation(getValue("InstallDirActionPanel.defaultBttn"))
                 });
        if (ZGUtil.MACOS || MirebexGraphicsUtil.macLookAndFeel) {
            browseButton.applyMacStyle();
            resetButton.applyMacStyle();
        }
        // Each button's mnemonic comes from its MnemonicString, which also strips the marker from
        // the visible text.
        browseButton.setMnemonic(mnemonic.getMnemonicChar());
        resetButton.setMnemonic(restoreMS.getMnemonicChar());
        browseButton.setForeground(FontSettings.getTextColor());
        browseButton.setFont(FontSettings.getControlFont());
        resetButton.setForeground(FontSettings.getTextColor());
        resetButton.setFont(FontSettings.getControlFont());
        // The label targets the path field, so the prompt's mnemonic, set only when one is
        // specified, moves focus to the field.
        label.setLabelTarget(pathField);
        if (prompt_MS.isMnemonicSpecified()) {
            label.setDisplayedMnemonic(prompt_MS.getMnemonicChar());
        }
        label.setForeground(FontSettings.getTextColor());
        label.setFont(FontSettings.labelFont);
    }

    public void layoutComponents() {
        // i is the grid row counter: each block takes row i and then increments it. With extra
        // text, for example, the extra text is row 0, the prompt row 1, the path field row 2 and
        // the buttons row 3; without it, every row moves up by one.
        int i = 0;
        boolean showAdditionalText = (additionalText != null) && !(additionalText.trim().equals(""));
        int gap = 5;
        ZGUtil.makePanelTransparent((JComponent) contentPanel);
        /*
        * Layout additional text
        */
        if (showAdditionalText) {
            contentPanel.add(additionalTextLabel, 0, i, 0, 1, 1, new Insets(0, 0, gap, 0), GridBagConstraints.NORTHWEST, 1.0, 0.0);
            bidiUtil.applyComponentOrientation(additionalTextLabel);
            i++;
        }
        /*
        * Layout Panel Prompt
        */
        if (bidiUtil.getPreferredOrientation().isLeftToRight()) {
            contentPanel.add(label, 0, i, 0, 1, 2, new Insets(0, 0, 3, 0), GridBagConstraints.WEST, 1.0, 0.0);
        } else {
            contentPanel.add(label, 2, i, 1, 1, 0, new Insets(7, gap, 0, 0), GridBagConstraints.EAST, 0.0, 0.0);
        }
        i++;
        if (!(ZGUtil.MACOS || ZGUtil.MACOSX)) {
            if (bidiUtil.getPreferredOrientation().isLeftToRight()) {
                contentPanel.add(pathField, 1, i, 0, 1, 2, new Insets(0, 0, 0, 0), GridBagConstraints.NORTH, 1.0, 0.0);
            } else {
                contentPanel.add(pathField, 0, i, 0, 1, 2, new Insets(0, 0, 0, 0), GridBagConstraints.NORTH, 1.0, 0.0);
                // In right-to-left mode the field starts at column 0 and gets the preferred
                // orientation, so typed text flows right to left.
                bidiUtil.applyComponentOrientation(pathField);
            }
            i++;
        } else {
            /*
             * On macOS the path is shown in the wrapping label 'macTextWrap'
             * beside the panel icon instead of the text field.
             */
            contentPanel.add(iconPanel, 0, i, 1, 2, 0, new Insets(15, 20, 0, 20), GridBagConstraints.NORTH, 0.0, 0.0);
            i++;
            contentPanel.add(macTextWrap, 1, i, 0, 1, 2, new Insets(0, 0, 3, 0), GridBagConstraints.NORTH, 1.0, 0.0);
            i++;
        }
        /*
         * Layout the Browse & Restore buttons
         */
        if (bidiUtil.getPreferredOrientation() == ComponentOrientation.LEFT_TO_RIGHT) {
            contentPanel.add(resetButton, 1, i, 1, 1, 0, new Insets(gap, 0, 0, 0), GridBagConstraints.NORTHEAST, 1.0, 1.0);
            contentPanel.add(browseButton, 2, i, 1, 1, 0, new Insets(gap, gap, 0, 0), GridBagConstraints.NORTH, 0.0, 1.0);
        } else {
            contentPanel.add(browseButton, 0, i, 1, 1, 0, new Insets(gap, 0, 0, gap), GridBagConstraints.NORTHWEST, 0.0, 1.0);
            contentPanel.add(resetButton, 1, i, 2, 1, 0, new Insets(gap, 0, 0, 0), GridBagConstraints.NORTHWEST, 1.0, 1.0);
        }
    }

    private void addListeners() {
        // The path field is shown and typed into only off macOS, so only there does it get the
        // text-action listener.
        if (!(ZGUtil.MACOS || ZGUtil.MACOSX)) {
            pathField.addTextActionListener(this);
        }
        browseButton.addActionListener(this);
        resetButton.addActionListener(this);
    }

    /**
     * Disables the browse button, reset button and path field, and stops the buttons from calling
     * actionPerformed.
     */
    public void detachListeners() {
        browseButton.setEnabled(false);
        resetButton.setEnabled(false);
        pathField.setEnabled(false);
        browseButton.removeActionListener(this);
        resetButton.removeActionListener(this);
    }

    /**
     * Locks or unlocks the navigator and the panel while the directory dialog is open; the path
     * field is re-enabled only if manual entry is allowed.
     */
    public void enableComponentsDuringChooseDir(boolean b) {
        AAMgr.getInstance().enableAllNavigatorButtons(b);
        pathField.setEnabled(b && ((AbstractFileChooser) panelAction).getCanManuallyEnterPath());
        browseButton.setEnabled(b);
        resetButton.setEnabled(b);
    }

    /**
     * Every text action copies the field into path: a non-blank path enables Next and a blank one
     * disables it, with a null check on the frame and navigator.
     */
    public void textActionPerformed(TextActionEvent event) {
        path = pathField.getText();
        if ((path != null) && !(path.trim().equals(""))) {
            if (AAMgr.getInstance().getAAFrame() != null && AAMgr.getInstance().getAAFrame().getNavigator() != null) {
                AAMgr.getInstance().getAAFrame().getNavigator().getNextButton().setEnabled(true);
            }
            // On Windows, forward slashes are turned into backslashes and written back, e.g.
            // "C:/Apps/Tool" becomes "C:\Apps\Tool".
            if (ZGUtil.WIN32 && ((path.indexOf("/")) != -1)) {
                path = path.replace('/', '\\');
                pathField.setText(path);
            }
        } else {
            if (AAMgr.getInstance().getAAFrame() != null && AAMgr.getInstance().getAAFrame().getNavigator() != null) {
                AAMgr.getInstance().getAAFrame().getNavigator().getNextButton().setEnabled(false);
            }
        }
    }

    /**
     * The browse button opens a chooser matching the action's file or folder mode; the reset
     * button restores the default path.
     */
    public void actionPerformed(ActionEvent evt) {
        final Component c = (Component) evt.getSource();
        if (Beans.isDesignTime()) {
            return;
        }
        if (c == browseButton) {
            // File mode shows a modal JFileChooser on the calling thread. It starts in
            // findExistingDirectory(getSelectedFileName()) with the current file name preselected;
            // only approval stores the absolute path and enables Next.
            if (((AbstractFileChooser) panelAction).getSearchForFile()) {
                MnemonicString promptMS = new MnemonicString(((AbstractFileChooser) getAction()).getPrompt());
                JFileChooser fc = new JFileChooser(findExistingDirectory(getSelectedFileName()));
                fc.setDialogTitle(promptMS.toStringOnSpecialLanguages());
                fc.setSelectedFile(new File(getSelectedFileName()));
                int userSelection = fc.showOpenDialog(MirebexGraphicsUtil.getFrameAncestor((Component) contentPanel));
                if (userSelection == JFileChooser.APPROVE_OPTION) {
                    path = fc.getSelectedFile().getAbsolutePath();
                    if (ZGUtil.MACOS || ZGUtil.MACOSX) {
                        macTextWrap.setInsideLbl(path);
                    } else {
                        pathField.setText(path);
                    }
                    AAMgr.getInstance().getAAFrame().getNavigator().getNextButton().setEnabled(true);
                }
            } else {
                // Folder mode runs the DirectoryChooser on a new thread. Next's state is saved
                // first, because re-enabling the components turns on all navigator buttons; a null
                // or blank result then puts the saved state back.
                final boolean wasEnabled = AAMgr.getInstance().getAAFrame().getNavigator().getNextButton().isEnabled();
                Thread t = new Thread() {
                    public void run() {
                        AbstractFileChooserPanel.this.enableComponentsDuringChooseDir(false);
                        DirectoryChooser dirChooser = new DirectoryChooser(MirebexGraphicsUtil.getFrameAncestor((Component) getPanel()));
                        dirChooser.setInitialDirectory(findExistingDirectoryOf(AbstractFileChooserPanel.this, null));
                        String directory = dirChooser.showDialog();
                        AbstractFileChooserPanel.this.enableComponentsDuringChooseDir(true);
                        if ((directory != null) && !(directory.trim().equals(""))) {
                            path = directory;
                            if (ZGUtil.MACOS || ZGUtil.MACOSX) {
                                macTextWrap.setInsideLbl(directory);
                            } else {
                                pathField.setText(directory);
                            }
                        } else {
                            AAMgr.getInstance().getAAFrame().getNavigator().getNextButton().setEnabled(wasEnabled);
                        }
                    }
                };
                // setPriority can throw SecurityException; it is ignored so that the thread still
                // starts.
                try {
                    t.setPriority(Thread.MAX_PRIORITY);
                } catch (Exception e) {
                }
                t.start();
            }
        } else if (c == resetButton) {
            // On both platforms Next's state is taken from the path field's text, which
            // createComponents also filled with the default path.
            path = ((AbstractFileChooser) getAction()).getDefaultPath();
            if (ZGUtil.MACOS || ZGUtil.MACOSX) {
                macTextWrap.setInsideLbl(path);
            } else {
                pathField.setText(path);
            }
            AAMgr.getInstance().getAAFrame().getNavigator().getNextButton().setEnabled
                    (!pathField.getText().trim().equals(""));
        }
    }


    /**
     * Returns the last segment of the current path, to preselect in the file dialog. Example:
     * "/opt/app/conf.xml" split on "/" gives opt, app, conf.xml, so the result is "conf.xml". An
     * existing directory gives "", and an empty path falls back to the action's default file.
     */
    private String getSelectedFileName() {
        String selection = "";
        String dir = "";
        String path = "";
        if ((ZGUtil.MACOS || ZGUtil.MACOSX)) {
            path = this.path;
        } else {
            path = pathField.getText();
        }
        if (path == null) {
            path = "";
        }
        if ((new File(path)).isDirectory()) {
            return selection;
        }
        if (path.length() != 0) {
            StringTokenizer strings = new StringTokenizer(path, ZGUtil.FILE_SEPARATOR_AS_STRING);
            while (strings.hasMoreTokens()) {
                selection = strings.nextToken();
            }
        } else {
            selection = ((AbstractFileChooser) getAction()).getDefaultFile();
        }
        return selection;
    }


    /**
     * Picks a starting directory for a dialog, using the default path when the current one is
     * blank. File mode cuts the path at the last match of selection, e.g. "/opt/app/conf.xml" with
     * "conf.xml" gives index 9 and "/opt/app/". A match at index 0 or none keeps the whole path.
     * Folder mode uses the trimmed field text.
     */
    private String findExistingDirectory(String selection) {
        String returnPath = "";
        String dir = "";
        String path;
        if ((ZGUtil.MACOS || ZGUtil.MACOSX)) {
            path = this.path;
        } else {
            path = pathField.getText();
        }
        if (path == null) {
            path = "";
        } else {
            path = path.trim();
        }
        if (path.length() == 0) {
            path = ((AbstractFileChooser) getAction()).getDefaultPath();
        }
        if (((AbstractFileChooser) panelAction).getSearchForFile()) {
            int index = path.lastIndexOf(selection);
            if (index > 0) {
                dir = path.substring(0, index);
            } else {
                dir = path;
            }
            returnPath = dir;
        } else {
            returnPath = pathField.getText().trim();
        }
        File f = new File(returnPath);
        if (f.exists()) {
            return returnPath;
        }
        // Sized to dir's length, so every separator position fits; in folder mode dir stays empty,
        // so no walk happens and the field text is returned even if it does not exist.
        int[] slashIndexes = new int[dir.length()];
        int j = 0;
        for (int i = 0; i < dir.length(); i++) {
            if (dir.charAt(i) == ZGUtil.FILE_SEPARATOR) {
                slashIndexes[j] = i;
                j++;
            }
        }
        // Walk up the parent directories until one exists
        for (int i = j - 1; i >= 0; i--) {
            // Example: dir "/opt/app/sub/" has separators at 0, 4, 8 and 12, so "/opt/app/sub/",
            // "/opt/app/", "/opt/" and "/" are tried in turn; if none exists, "/" is returned.
            returnPath = dir.substring(0, slashIndexes[i] + 1);
            f = new File(returnPath);
            if (f.exists()) {
                return returnPath;
            }
        }
        return returnPath;
    }

    /**
     * Returns true for any path that is not an existing directory, including paths that do not
     * exist at all.
     */
    public boolean checkForOnlyFileWithoutPath(String path) {
        if (!new File(path).isDirectory()) {
            return true;
        }
        return false;
    }

    public String getTitleProxy() {
        return ((AbstractFileChooser) getAction()).getStepTitle();
    }

    public void provideBidiButtons(List list) {
        list.add(browseButton);
        list.add(resetButton);
        list.add(label);
    }

    /**
     * Wrapping label used for the path on macOS; each size getter keeps the width and raises the
     * height to at least 60.
     */
    protected class ZGMacTextWrap extends WrappingLabel {
        public String displayedPath = "";

        public ZGMacTextWrap() {
        }

        public Dimension getPreferredSize() {
            Dimension size = super.getPreferredSize();
            if ((size != null) && (size.height < 60))
                size.height = 60;
            return size;
        }

        public Dimension getSize() {
            Dimension size = super.getSize();
            if ((size != null) && (size.height < 60))
                size.height = 60;
            return size;
        }

        public Dimension getMinimumSize() {
            Dimension size = super.getMinimumSize();
            if ((size != null) && (size.height < 60))
                size.height = 60;
            return size;
        }

        /**
         * Stores the display form from getMacVisualPath and the full form from getMacPathAbsolute,
         * then redraws the label text.
         */
        public void setInsideLbl(String visualPath) {
            displayedPath = getMacVisualPath(visualPath);
            setFullPath(getMacPathAbsolute(visualPath));
            refreshDisplayedText();
        }

        private void refreshDisplayedText() {
            if (displayedPath == null) {
                displayedPath = "";
            }
            setLabelText(displayedPath);
        }
    }

    /**
     * Static entry point used by the directory-chooser thread; selection is read only in
     * file-search mode.
     */
    public static String findExistingDirectoryOf(AbstractFileChooserPanel fcp, String selectedFileName) {
        return fcp.findExistingDirectory(selectedFileName);
    }
}
