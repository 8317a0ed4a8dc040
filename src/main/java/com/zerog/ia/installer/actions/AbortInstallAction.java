package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.RunTimeUpgradeManager;
import com.zerog.ia.installer.UpgradableProduct;

import java.util.List;

import unnamed.DebugLog;

/*
 * Runs (its rules pass) when the installation cannot go on; the upgrade manager adds one after
 * the uninstallers of the products an upgrade replaces, with rules matching a failed uninstall's
 * exit code. Running it marks those products as not uninstalled: the upgrade has failed and the
 * install is skipped.
 */
public class AbortInstallAction extends Action {
    private String abortType = "";

    public String getAbortType() {
        return this.abortType;
    }

    public void setAbortType(String abortType) {
        this.abortType = abortType;
    }

    public String getVisualNameSelf() {
        return "Abort Install: " + this.abortType;
    }

    public IAStatus installSelf() {
        // Logs the exit code that the uninstall left in the upgrade exit-code variable.
        DebugLog.error(this.abortType + ": exit code " + InstallPiece.variableFacade.substitute(RunTimeUpgradeManager.UPGRADE_PROCESS_EXIT_CODE_VARIABLE));
        RunTimeUpgradeManager manager = RunTimeUpgradeManager.getInstance();
        if (manager.isRunningInUpgradeMode()) {
            // When the user selected no products, every product eligible for upgrade counts as
            // failed.
            List<UpgradableProduct> products = manager.getUserSelectedProducts().isEmpty() ? manager.getProductsEligibleForUpgrade() : manager.getUserSelectedProducts();
            List<UpgradableProduct> failed = manager.getProductsWhoseUninstallationFailed();
            for (UpgradableProduct product : products) {
                // The check keeps a product from being listed twice if this action runs more than
                // once.
                if (!failed.contains(product)) {
                    failed.add(product);
                }
            }
        }
        // The ERROR status is returned whether or not an upgrade is running.
        return new IAStatus(this, IAStatus.ERROR, this.abortType);
    }
}
