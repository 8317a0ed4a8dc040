/*
 * Prints a numbered console list of the paths given to the constructor, with an opt-out entry
 * last, and reads the user's choice. A real path goes to upgrade, which the GUI dialog also calls.
 * upgrade looks up the eligible product with that installation path in the RunTimeUpgradeManager
 * singleton and adds it to the user-selected products. It then writes the upgrade variables and
 * calls triggerUpgradeInitialization last. Creating the object runs the whole prompt, because the
 * constructor calls run.
 */
package com.zerog.ia.installer;

import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.util.ZGSys;

import java.util.List;

import unnamed.MirebexConsoleUtils;
import unnamed.UpgradeBaseLocationVariable;
import unnamed.UpgradeBaseVersionVariable;

/**
 * Console choice of the existing installation to upgrade (or none): the chosen one is recorded
 * with the upgrade manager, the upgrade variables are set from it and its uninstall is scheduled.
 */
public class UpgradeCustomizerConsole {
    private final Installer installer;
    private final List<String> paths;

    public UpgradeCustomizerConsole(Installer installer, List<String> paths) {
        this.installer = installer;
        this.paths = paths;
        // The prompt runs here, so nothing else needs to be called on the new object.
        this.run();
    }

    private void run() {
        MirebexConsoleUtils consoleUtils = MirebexConsoleUtils.getInstance();
        String title = AbortUpgradeConsole.text("UpgradeCustomizerConsole.title", "Upgrade");
        String message = AbortUpgradeConsole.text("UpgradeCustomizerConsole.message",
            "An earlier version of $PRODUCT_NAME$ is installed on this system. Choose the installation to upgrade; it will be uninstalled before the new version is installed.");
        String prompt = AbortUpgradeConsole.text("UpgradeCustomizerConsole.prompt", "ENTER THE NUMBER OF THE INSTALLATION TO UPGRADE");
        String noUpgrade = AbortUpgradeConsole.text("UpgradeCustomizerConsole.noUpgrade", "Do not upgrade (install without removing an earlier version)");

        // There is one slot for each path, plus the opt-out at the end: with 2 paths, choices has
        // length 3 and index 2 means no upgrade.
        String[] choices = new String[this.paths.size() + 1];
        for (int i = 0; i < this.paths.size(); i++) {
            choices[i] = this.paths.get(i);
        }
        choices[this.paths.size()] = noUpgrade;

        ZGSys.out.println();
        ZGSys.out.println("===============================================================================");
        ZGSys.printWrapped(title);
        ZGSys.out.println();
        consoleUtils.wprintln(VariableFacade.getInstance().substitute(message));
        ZGSys.out.println();
        int index;
        try {
            index = consoleUtils.createChoiceListAndGetValue(prompt, choices, 0);
        } catch (PreviousRequestException e) {
            // Going back is treated as picking the last entry, the opt-out, so nothing is
            // upgraded.
            index = choices.length - 1;
        }
        // This catches the opt-out index, which equals paths.size(), and any negative value, so
        // the installer goes on without an upgrade.
        if (index < 0 || index >= this.paths.size()) {
            return;
        }
        upgrade(this.installer, this.paths.get(index));
    }

    // records the installation at the path as the one to upgrade, and schedules its uninstall
    static void upgrade(Installer installer, String path) {
        UpgradableProduct product = findProduct(path);
        // A path that is not among the eligible products leaves the manager and the variables
        // unchanged.
        if (product == null) {
            return;
        }
        RunTimeUpgradeManager manager = RunTimeUpgradeManager.getInstance();
        manager.getUserSelectedProducts().add(product);
        setUpgradeVariables(installer, manager, product);
        manager.triggerUpgradeInitialization();
    }

    private static UpgradableProduct findProduct(String path) {
        List<UpgradableProduct> products = RunTimeUpgradeManager.getInstance().getProductsEligibleForUpgrade();
        for (UpgradableProduct product : products) {
            // The match is an exact equals: a path that differs only in case or in a trailing
            // separator finds nothing.
            if (path.equals(product.getProductDescriptor().getInstallationPath())) {
                return product;
            }
        }
        return null;
    }

    // IA_UPGRADE_BASE_LOCATION / _VERSION, the kept feature choices, and the install folder unless the user may change it
    private static void setUpgradeVariables(Installer installer, RunTimeUpgradeManager manager, UpgradableProduct product) {
        VariableManager variables = VariableManager.getInstance();
        String path = product.getProductDescriptor().getInstallationPath();
        Object location = variables.getVariable("IA_UPGRADE_BASE_LOCATION");
        // The variable is written only when it holds this special type, and setUpdating stays on
        // just for that one setVariable call.
        if (location instanceof UpgradeBaseLocationVariable) {
            ((UpgradeBaseLocationVariable) location).setUpdating(true);
            variables.setVariable("IA_UPGRADE_BASE_LOCATION", path);
            ((UpgradeBaseLocationVariable) location).setUpdating(false);
        }
        Object version = variables.getVariable("IA_UPGRADE_BASE_VERSION");
        if (version instanceof UpgradeBaseVersionVariable) {
            ((UpgradeBaseVersionVariable) version).setUpdating(true);
            variables.setVariable("IA_UPGRADE_BASE_VERSION", product.getVersion());
            ((UpgradeBaseVersionVariable) version).setUpdating(false);
        }
        // Passes the old product's uninstaller location, taken from its uninstall component, to
        // the manager.
        manager.initVarSerializedFromInstaller(product.getUninstallerLocationFromUninstallComponent());
        // When the user may choose the folder, USER_INSTALL_DIR is left alone; otherwise it is set
        // to the chosen installation's path.
        if (!installer.getUpgradeSettings().getAllowCustomizationOfUserInstallDirectory()) {
            variables.setVariable("USER_INSTALL_DIR", path);
        }
    }
}
