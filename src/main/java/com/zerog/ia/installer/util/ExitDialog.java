package com.zerog.ia.installer.util;

import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.IAStatusLog;
import com.zerog.ia.installer.Installer;
import com.zerog.util.IAResourceBundle;

import java.awt.Frame;

import javax.swing.JOptionPane;

import unnamed.InstallerModeController;

/**
 * Asks the user whether to quit the installer; on yes the installation is marked cancelled
 * (unless it is complete) and the installer exits with the cancel code 1000.
 */
public class ExitDialog {

    public static final int CANCEL_EXIT_CODE = 1000;

    public void setVisible(boolean visible) {
        // Hiding does nothing; the question is asked only when the dialog is shown.
        if (!visible) {
            return;
        }
        AAMgr manager = AAMgr.getInstance();
        Frame owner = manager.getAAFrame();
        int answer = JOptionPane.showConfirmDialog(owner, IAResourceBundle.getValue("ExitDialog.message"), IAResourceBundle.getValue("ExitDialog.cancel"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (answer != JOptionPane.YES_OPTION) {
            return;
        }
        // A completed install is not marked cancelled, but the exit code is still 1000.
        if (!InstallerModeController.isInstallComplete()) {
            IAStatusLog.getInstance().setInstallWasCancelled(true);
        }
        Installer installer = manager.getInstaller();
        // With no installer, the JVM exits directly with the same code.
        if (installer != null) {
            installer.exit(CANCEL_EXIT_CODE);
        } else {
            System.exit(CANCEL_EXIT_CODE);
        }
    }
}
