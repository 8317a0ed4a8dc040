package com.zerog.ia.installer;

import com.zerog.ia.installer.util.VariableFacade;

import java.util.List;

import javax.swing.JOptionPane;

/**
 * Dialog telling that an installation of the same or a higher version of the product is already
 * on the system: the upgrade cannot go on and the installer exits (8000, as in silent mode).
 */
public class AbortUpgradeGUI {

    public void createHigherVersionDialog() {
        // The same keys and English fallbacks as the console notice.
        String title = AbortUpgradeConsole.text("AbortUpgradeConsole.title", "Upgrade Not Possible");
        String message = AbortUpgradeConsole.text("AbortUpgradeConsole.higherVersion.message",
            "$PRODUCT_NAME$ is already installed in the same or a higher version than this installer's. The installer cannot continue and will now exit.");
        StringBuffer text = new StringBuffer(VariableFacade.getInstance().substitute(message));
        List<String> paths = RunTimeUpgradeManager.getInstance().getHigherVersionInstalledProductsPath();
        // A blank line, then each installed product's path on its own indented line.
        text.append("\n");
        for (int i = 0; i < paths.size(); i++) {
            text.append("\n    ").append(paths.get(i));
        }
        // The dialog blocks until closed; with no parent it is centred on the screen.
        JOptionPane.showMessageDialog(null, text.toString(), title, JOptionPane.ERROR_MESSAGE);
        // Never returns: the process exits once the dialog is closed.
        System.exit(AbortUpgradeConsole.EXIT_CODE);
    }
}
