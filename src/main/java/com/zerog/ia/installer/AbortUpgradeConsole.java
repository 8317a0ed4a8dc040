package com.zerog.ia.installer;

import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGSys;

import java.util.List;

import unnamed.MirebexConsoleUtils;

/**
 * Console notice that an installation of the same or a higher version of the product is already
 * on the system: the upgrade cannot go on and the installer exits (8000, as in silent mode).
 */
public class AbortUpgradeConsole {
    /**
     * The same exit code as the dialog version.
     */
    public static final int EXIT_CODE = 8000;

    public void createHigherVersionDialog() {
        MirebexConsoleUtils consoleUtils = MirebexConsoleUtils.getInstance();
        String title = text("AbortUpgradeConsole.title", "Upgrade Not Possible");
        String message = text("AbortUpgradeConsole.higherVersion.message",
            "$PRODUCT_NAME$ is already installed in the same or a higher version than this installer's. The installer cannot continue and will now exit.");
        List<String> paths = RunTimeUpgradeManager.getInstance().getHigherVersionInstalledProductsPath();

        ZGSys.out.println();
        ZGSys.out.println("===============================================================================");
        ZGSys.printWrapped(title);
        ZGSys.out.println();
        // Variables such as $PRODUCT_NAME$ are substituted before printing.
        consoleUtils.wprintln(VariableFacade.getInstance().substitute(message));
        ZGSys.out.println();
        for (int i = 0; i < paths.size(); i++) {
            consoleUtils.wprintln("    " + paths.get(i));
        }
        ZGSys.out.println();
        try {
            // Waits for Enter before exiting; a request to go back has nowhere to go and also
            // leads to the exit.
            consoleUtils.enterToContinue(IAResourceBundle.getValue("Installer.Console.pressEnterToExit"));
        } catch (PreviousRequestException e) {
            // nothing to go back to
        }
        // The process ends here; this method never returns.
        System.exit(EXIT_CODE);
    }

    static String text(String key, String english) {
        String value = IAResourceBundle.getValue(key);
        // The English text is used when the key has no value.
        return value != null ? value : english;
    }
}
