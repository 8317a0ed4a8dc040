/*
 * createDefaultUninstallCategories builds one UninstallCategory for each entry of NAME_KEYS, in
 * that order. Each category holds one ExecuteUninstallAction for each resource type in the TYPES
 * row with the same index. The result replaces the installer's category list.
 */
package com.zerog.ia.installer.uninstall;

import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.actions.ExecuteUninstallAction;
import com.zerog.ia.installer.actions.UninstallCategory;
import com.zerog.util.IAResourceBundle;

import java.util.Vector;

/*
 * Scripts older than version 11 have no uninstall categories: gives them the default ones, each
 * uninstalling the resource types of one stage (files, links, folders, native packages).
 */
public class UninstallCategoryFactory {

    private static final String[] NAME_KEYS = {"Files", "Links", "Folders", "NativePackages"};

    /**
     * Row i belongs to NAME_KEYS[i], so the two arrays must keep the same length and order.
     */
    private static final String[][] TYPES = {
        {"file"},
        {"shortcut"},
        {"post_processed_dir", "directory"},
        {"rpm_or_deb_package"}
    };

    public void createDefaultUninstallCategories(Installer installer) {
        Vector categories = new Vector();
        for (int i = 0; i < NAME_KEYS.length; i++) {
            UninstallCategory category = new UninstallCategory();
            category.setInstaller(installer);
            String name = IAResourceBundle.getValue("UninstallMgr." + NAME_KEYS[i]);
            // Example: if the bundle returns null for "UninstallMgr.Links", the category is named
            // "Links".
            category.setCategoryName(name != null ? name : NAME_KEYS[i]);
            for (int j = 0; j < TYPES[i].length; j++) {
                ExecuteUninstallAction action = new ExecuteUninstallAction();
                action.setResourceType(TYPES[i][j]);
                category.addInstallChildAndItsVisualChildren(action);
            }
            categories.addElement(category);
        }
        installer.setUninstallCategories(categories);
    }
}
