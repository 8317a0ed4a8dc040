/*
 * Collects an i5/OS system name, user profile and password, then checks and tries them before the
 * installer may go on. preparePanelProxy builds the prompt, optional note and three labelled
 * fields once, and registers the variable exclusions ahead of any value being stored.
 * okToContinueProxy trims system and user, checks for blanks and for valid characters, stores the
 * joined sign on, then asks a new i5/OS service instance to find it. Every refusal shows a dialog
 * and returns false.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.api.priv.ZGInstallPanelProxy;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.iseries.i5OSLoginCredential;
import com.zerog.ia.installer.iseries.service.i5OSServiceFactory;
import com.zerog.ia.installer.util.ReplayVariableManager;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.VariableSnapshotManager;

import java.awt.Component;
import java.awt.Insets;

import unnamed.DialogFactory;
import unnamed.FontSettings;
import unnamed.MirebexGraphicsUtil;
import unnamed.MirebexLabel;
import unnamed.MirebexSwingComponentFactory;
import unnamed.MirebexTextInput;
import unnamed.TextDisplayArea;

/**
 * The panel of i5OSLoginCredential: the i5/OS system, user profile and password to sign on with.
 * Going on, it keeps the sign on in $ia_signon_i5OS$ (SYSTEM/USER/PASSWORD, left out of the
 * response file and variable snapshots) and hands it to the i5/OS service, which connects with it;
 * when the system cannot be reached the user is told why and stays on the panel.
 */
public class I5LoginCredentialInstallPanel extends ZGInstallPanelProxy {

    /**
     * Name of the install variable holding the joined sign on; setupUIProxy prepares the panel if
     * needed, so the exclusions are in place before okToContinueProxy sets it.
     */
    public static final String SIGNON_VARIABLE = "ia_signon_i5OS";

    private MirebexTextInput systemField;
    private MirebexTextInput userField;
    private MirebexTextInput passwordField;

    public I5LoginCredentialInstallPanel(InstallPanelAction action) {
        super(action);
    }

    private i5OSLoginCredential getCredential() {
        return (i5OSLoginCredential) getAction();
    }

    public void preparePanelProxy() {
        i5OSLoginCredential credential = getCredential();
        // Registered while preparing, before okToContinueProxy ever sets the variable.
        VariableSnapshotManager.getInstance().excludeAdditionalVariable(SIGNON_VARIABLE);
        ReplayVariableManager.getInstance().addVariabletoExclusionVector(SIGNON_VARIABLE);

        int row = 0;
        MirebexLabel prompt = MirebexSwingComponentFactory.createLabel(credential.getPrompt());
        prompt.setFont(FontSettings.titleBoldFont);
        contentPanel.add((Component) prompt, 0, row++, 0, 1, 2, new Insets(0, 0, 5, 0), ZGInstallPanelProxy.constraints.WEST, 1, 0);
        String additional = credential.getAdditionalText();
        // Additional text that is null or only whitespace is skipped and takes no row, so the
        // fields move up one row.
        if (additional != null && additional.trim().length() > 0) {
            TextDisplayArea text = new TextDisplayArea(getPanelWidth(), FontSettings.getDefaultFont());
            text.setEditable(false);
            text.setFont(FontSettings.noteFont);
            text.setText(additional);
            contentPanel.add(text, 0, row++, 0, 1, 1, new Insets(0, 0, 5, 0), ZGInstallPanelProxy.constraints.NORTHWEST, 1, 0);
        }
        systemField = MirebexSwingComponentFactory.createEmptyTextField();
        userField = MirebexSwingComponentFactory.createEmptyTextField();
        // With echo on, the password is masked with the action's echo character; otherwise it is a
        // plain field that shows what is typed.
        passwordField = credential.getUseEchoCharacter()
            ? MirebexSwingComponentFactory.createMaskedField(credential.getEchoCharacter())
            : MirebexSwingComponentFactory.createEmptyTextField();
        row = addRow(row, credential.getSystem(), systemField);
        row = addRow(row, credential.getUser(), userField);
        row = addRow(row, getValue("I5LoginCredentialInstallPanel.password"), passwordField);
        // An empty panel with weight 1,1 takes the spare space below the fields, holding them at
        // the top.
        contentPanel.add(new javax.swing.JPanel(), 0, row, 0, 1, 1, new Insets(0, 0, 0, 0), ZGInstallPanelProxy.constraints.CENTER, 1, 1);
        prepared = true;
    }

    /**
     * Puts the label in column 0 and the field in column 1 of the given row and returns the next
     * row, so successive calls stack the rows.
     */
    private int addRow(int row, String label, MirebexTextInput field) {
        contentPanel.add((Component) MirebexSwingComponentFactory.createLabel(label), 0, row, 1, 1, 0, new Insets(5, 0, 0, 10), ZGInstallPanelProxy.constraints.WEST, 0, 0);
        contentPanel.add((Component) field, 1, row, 0, 1, 2, new Insets(5, 0, 0, 0), ZGInstallPanelProxy.constraints.WEST, 1, 0);
        return row + 1;
    }

    public boolean setupUIProxy(CustomCodePanelProxy customCodePanelProxy) {
        if (!prepared) {
            preflightPanelProxy();
        }
        return true;
    }

    public void panelIsDisplayedProxy() {
        // Focus goes to the system field each time the panel is shown.
        systemField.requestFocus();
    }

    public boolean okToContinueProxy() {
        String system = systemField.getText().trim();
        String user = userField.getText().trim();
        // The password is not trimmed, unlike system and user, so its spaces are kept and a
        // password of only spaces does not count as blank.
        String password = passwordField.getText();
        boolean blank = system.length() == 0 || user.length() == 0 || password.length() == 0;
        // Blank means any one of the three is empty; it is let through only when the action allows
        // blank input, and the character check below still runs on the empty values.
        if (blank && !getCredential().getAllowBlankInput()) {
            return refuse(getValue("I5LoginCredentialInstallPanel.missing"), "");
        }
        String[] values = { system, user, password };
        for (int i = 0; i < values.length; i++) {
            // The first value that fails stops the loop with one message that does not say which
            // field failed.
            if (!i5OSLoginCredential.checkForValidCharacters(values[i])) {
                return refuse(getValue("I5LoginCredentialInstallPanel.invalid"), "");
            }
        }
        // Example: system AS1, user USR1 and password pw give AS1/USR1/pw.
        String signon = system + "/" + user + "/" + password;
        // Stored before the connection is tried, so the variable keeps the new value even when the
        // connection fails and the panel is refused.
        VariableFacade.getInstance().setVariable(SIGNON_VARIABLE, signon);
        try {
            i5OSServiceFactory.newInstance().findiasignon(signon);
        } catch (Exception e) {
            // Any exception from the service refuses the panel; the message names the system and
            // user in upper case, and the exception text goes in as the detail.
            return refuse(getValue("I5LoginCredentialInstallPanel.cannotConnect") + " " + system.toUpperCase() + " (" + user.toUpperCase() + ")", e.toString());
        }
        return true;
    }

    /**
     * Shows the message and detail in a dialog over the panel's frame and returns false, so
     * callers return its result to keep the user on the panel.
     */
    private boolean refuse(String message, String detail) {
        DialogFactory.showDialogInFrame(MirebexGraphicsUtil.getFrameAncestor(contentPanel), getTitleProxy(), message, detail).setVisible(true);
        return false;
    }

    public String getTitleProxy() {
        return getCredential().getStepTitle();
    }

    public String getAccessibleDescriptionProxy() {
        return getCredential().getPrompt();
    }
}
