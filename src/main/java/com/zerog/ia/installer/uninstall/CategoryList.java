/*
 * Builds the twelve fixed uninstall categories and fills them from the action types of one
 * product's descriptors. The constructor creates the UninstallActionTypeList and then calls
 * populateCategories. For each slot, that method resolves localized labels through the parallel
 * key arrays and offers every action type to the new Category. getActiveCategories then leaves out
 * the empty ones.
 */
package com.zerog.ia.installer.uninstall;

import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.util.Enumeration;
import java.util.Vector;

import unnamed.UninstallActionType;
import unnamed.UninstallActionTypeList;

public class CategoryList {

    public static final String UNINSTALLER_COMPONENT_ID_PROPERTY = "uninstallerComponentId";

    /**
     * Index i here and in unableKeys names category i; slots 2, 4 and 6 hold null keys, which
     * StringBuilder appends as the text "null" during label lookup.
     */
    private static final String[] actionKeys = {
        "Preparing",
        "Files",
        null,
        "Links",
        null,
        "LAX",
        null,
        "Folders",
        "NativePackages",
        "SwDb",
        "CustomActionPost",
        "CleaningUp"
    };

    private static final String[] unableKeys = {
        "UnablePrepare",
        "UnableFile",
        null,
        "UnableLink",
        null,
        "UnableJavaVM",
        null,
        "UnableFolder",
        "UnableNativePackages",
        "UnableSwDb",
        "UnableCustomActionPost",
        "UnableCleanUp"
    };

    private Vector categories;

    public UninstallActionTypeList uninstallActionTypeList;

    public CategoryList(DescriptorList descriptorList) {
        categories = new Vector();
        uninstallActionTypeList = null;
        uninstallActionTypeList = new UninstallActionTypeList(descriptorList);
        populateCategories();
    }

    private void populateCategories() {
        // Slot i covers 1000 + 1000i through 1999 + 1000i, e.g. i = 0 gives 1000–1999 and i = 11
        // gives 12000–12999; types numbered outside 1000–12999 join no category.
        for (int i = 0; i < 12; i++) {
            int lowerBound = 1000 + i * 1000;
            int upperBound = 1000 + i * 1000 + 1000 - 1;
            String name = resolveLabel(actionKeys[i]);
            String unableMessagePrefix = resolveLabel(unableKeys[i]);
            Category category = new Category(lowerBound, upperBound, name, unableMessagePrefix);
            categories.addElement(category);
            // A fresh enumeration is taken per category because the inner loop uses each one up.
            Enumeration leaves = uninstallActionTypeList.getActionTypes();
            while (leaves.hasMoreElements()) {
                category.add((UninstallActionType) leaves.nextElement());
            }
        }
    }

    public Vector getPossibleCategories() {
        return categories;
    }

    /**
     * Returns a new Vector in the original slot order, skipping categories with no constituents.
     */
    public Vector getActiveCategories() {
        Vector vector = new Vector();
        Enumeration e = categories.elements();
        Category category = null;
        while (e.hasMoreElements()) {
            category = (Category) e.nextElement();
            if (!category.isEmpty()) {
                vector.addElement(category);
            }
        }
        return vector;
    }

    // platform-specific label first, generic label as fallback
    private String resolveLabel(String key) {
        // On Windows with key "Files", "UninstallMgr.Files.win" is tried first, then
        // "UninstallMgr.Files".
        String platformStr = platformSuffix();
        String name = null;
        name = IAResourceBundle.getValue(new StringBuilder("UninstallMgr.").append(key).append(platformStr).toString());
        if (name == null) {
            return IAResourceBundle.getValue(new StringBuilder("UninstallMgr.").append(key).toString());
        } else {
            return name;
        }
    }

    private String platformSuffix() {
        String result = "";
        if ((ZGUtil.MACOS) || (ZGUtil.MACOSX)) {
            result = ".mac";
        } else if (ZGUtil.WIN32) {
            result = ".win";
        } else {
            // Other platforms get an empty suffix, so both lookups in resolveLabel use the same
            // key.
            result = "";
        }
        return result;
    }
}
