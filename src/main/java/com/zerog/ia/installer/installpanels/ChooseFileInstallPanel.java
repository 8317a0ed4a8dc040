package com.zerog.ia.installer.installpanels;

import com.zerog.ia.installer.actions.AbstractFileChooser;
import com.zerog.ia.installer.actions.ChooseFile;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.util.ZGUtil;

import java.awt.event.ActionListener;
import java.io.File;
import java.util.StringTokenizer;

/**
 * Because this has the same structure as ChooseFolderInstallPanel, this extends
 * AbstractFileChooserPanel.
 *
 * While this is similar to ChooseFolderInstallPanel, it has differences:
 * - A default path can be set.
 * - The selection is stored as a file name and a parent folder.
 */
public class ChooseFileInstallPanel extends AbstractFileChooserPanel implements
        ActionListener {

    public ChooseFileInstallPanel(InstallPanelAction action) {
        super(action);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getIconPath() {
        return (ZGUtil.MACOSX) ? "com/zerog/ia/installer/images/xFile48.png"
                : "com/zerog/ia/installer/images/bigFile.gif";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateDisplay() {
        String selString = ((ChooseFile) getAction()).getSelection();
        String parentFolder = ((ChooseFile) getAction()).getParentFolder();

        // With no customCodePanel, selection stays empty and the default path is shown.
        String selection = "";
        String parent = "";
        if (customCodePanel != null) {
            selection = customCodePanel.substitute(selString);
            parent = customCodePanel.substitute(parentFolder);
        }
        // An empty substituted selection falls back to the action's default path rather than a
        // bare parent folder.
        if (!selection.equals("")) {
            // The stored parent and file name are joined here, e.g. "/opt/app/" and "readme.txt"
            // give "/opt/app/readme.txt".
            File theFile = new File(parent, selection);
            path = theFile.getPath();
        } else {
            path = ((AbstractFileChooser) getAction()).getDefaultPath();
        }
        // Do this after we set path.
        super.updateDisplay();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void initCustomComponents() {
        browseButtonText = getValue("ChooseFile.chooseStr");
        resetButtonText = getValue("ChooseFile.restoreStr");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean okToContinueProxy() {
        return okRoutines(false);
    }

    /**
     * The common okToContinue() and okToGoPrevious() method.
     * 
     * @param okToGoPrevious If called by okToGoPrevious(), this is true. If
     *        called by okToContinue(), this is false.
     * @return True if the panel may be left. If nothing is selected, the value
     *         of okToGoPrevious is returned.
     */
    public boolean okRoutines(boolean okToGoPrevious) {
        // Fetch the variable name to use for the selectionStr part
        String sel = ((ChooseFile) getAction()).getSelection();

        // Set the selection string in the customCodePanel.
        String selection = "";
        String path = "";
        String parentS = "";

        if (ZGUtil.MACOS || ZGUtil.MACOSX) {
            path = this.path; // This panel could be on a label instead
        } else {
            path = this.pathField.getText(); // ... or on a text field
        }

        // Give us something to work with
        if (path == null) {
            path = "";
        } else {
            path = path.trim();
        }

        // Take the last path component as the selection...
        if (path.length() == 0) {
            // If the user hasn't selected anything... We're done!
            return okToGoPrevious;
        } else {
            File file = new File(path);
            // A path naming an existing directory leaves selection empty, so the selection
            // variable is cleared.
            if (!file.isDirectory()) {
                // Empty tokens are skipped, so "/opt/app/readme.txt" yields "readme.txt" as the
                // last token.
                StringTokenizer st = new StringTokenizer(path,
                        ZGUtil.FILE_SEPARATOR_AS_STRING);
                while (st.hasMoreTokens()) {
                    // Get the last bit
                    selection = st.nextToken();
                }
            }
        }

        // set the selection var...
        customCodePanel.setVariable(sel, selection);
        // Now set up the parent var.
        String variable = ((ChooseFile) getAction()).getParentFolder();

        // The raw value is read again here because the earlier trimmed copy was overwritten by the
        // path field or label value.
        if (ZGUtil.MACOS || ZGUtil.MACOSX) {
            path = this.path; // This panel could be on a label instead
        } else {
            path = this.pathField.getText(); // ... or on a text field
        }

        if (path == null) {
            path = "";
        } else {
            path = path.trim();
        }

        if (path.length() == 0) {
            path = ((ChooseFile) getAction()).getDefaultPath();
        }

        // Everything before the selected file name is the parent folder
        int index = path.lastIndexOf(selection);
        // With "/opt/app/readme.txt", index is 9 and the parent becomes "/opt/app/", keeping the
        // trailing separator. An empty selection makes lastIndexOf return the length, so the
        // parent is the whole path.
        if (index > 0) {
            parentS = path.substring(0, index);
        } else {
            parentS = path;
        }

        // A bare file name such as "readme.txt" gives index 0, so parentS equals the selection and
        // the parent is stored as empty.
        if (parentS.equals(selection)) {
            customCodePanel.setVariable(variable, new String());
        } else {
            customCodePanel.setVariable(variable, parentS);
        }

        // Once any non-blank path is entered, the panel can always be left in either direction.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean okToGoPreviousProxy() {
        return okRoutines(true);
    }

}
