package com.zerog.ia.installer.installpanels;

import com.zerog.ia.api.priv.ZGInstallPanelProxy;
import com.zerog.ia.installer.actions.ChooseFolder;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.util.InstallerUtil;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.awt.Component;
import java.awt.event.ActionListener;

import unnamed.DialogFactory;
import unnamed.MirebexGraphicsUtil;

/**
 * This class is only responsible for how the panel deals with user interaction.
 * It requires things from AbstractFileChooserPanel to get setup.
 */
public class ChooseFolderInstallPanel extends AbstractFileChooserPanel
        implements
        ActionListener {

    public ChooseFolderInstallPanel(InstallPanelAction action) {
        super(action);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getIconPath() {
        return (ZGUtil.MACOSX) ? "com/zerog/ia/installer/images/xFolder48.png"
                : "com/zerog/ia/installer/images/bigFolder.gif";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateDisplay() {
        String selString = ((ChooseFolder) getAction()).getSelection();
        String selection = "";
        // Without a customCodePanel, or when substitution yields "", the current path is kept.
        if (customCodePanel != null)
            selection = customCodePanel.substitute(selString);
        if (!selection.equals(""))
            path = selection;
        super.updateDisplay();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void initCustomComponents() {
        browseButtonText = getValue("ChooseFolder.chooseStr");
        resetButtonText = getValue("ChooseFolder.restoreStr");
    }

    /**
     * Checks if the user has selected a folder. If permission checking is on
     * and the folder is not writable, the user is not allowed to proceed past
     * this panel.
     */
    @Override
    public boolean okToContinueProxy() {
        String cleanSelection = ((ChooseFolder) getAction()).getSelection();
        String returnVal;
        // On Mac the label value is stored without the empty-field check used below.
        if (ZGUtil.MACOS || ZGUtil.MACOSX) {
            returnVal = path; // This panel could be on a label instead
        } else {
            returnVal = pathField.getText(); // ... or on a text field
            // Only the trimmed text is tested, but the untrimmed text is what gets stored.
            if (returnVal.trim().length() == 0) {
                // User input is employed on Unix and Windows,
                // if the text field is empty, stay on the panel till the user
                // gives some input
                return false;
            }
        }
        // The variable is set before the permission check, so it keeps this value even when the
        // panel refuses to continue.
        customCodePanel.setVariable(cleanSelection, returnVal);
        String selection = returnVal;
        // Writability is tested only when the action asks for permission checks.
        if (((ChooseFolder) getAction()).getCheckPermissions()) {
            boolean isWritable = InstallerUtil.isFolderWritable(selection);
            if (!isWritable) {
                DialogFactory.showDialogInFrame(MirebexGraphicsUtil
                        .getFrameAncestor((Component) ((ZGInstallPanelProxy) this).contentPanel),
                        IAResourceBundle
                                .getValue("ChooseFolderInstallPanel.alertDialog.title"),
                        IAResourceBundle
                                .getValue("ChooseFolderInstallPanel.alertDialog.label"),
                        IAResourceBundle
                                .getValue("ChooseFolderInstallPanel.alertDialog.narrative"))
                        .setVisible(true);
                // The panel stays put after the alert until a writable folder is chosen.
                return false;
            }
        }
        return true;
    }
}
