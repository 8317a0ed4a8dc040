package com.zerog.ia.installer.util;

import com.zerog.ia.installer.Installer;
import com.zerog.util.ZGUtil;

import java.io.File;

import unnamed.WinRegistryAccessImpl;

/*
 * Looks at the Windows "Add/Remove Programs" keys of a product: the first free instance number
 * ("Product", "Product(1)", ...) and whether this install goes over an existing one. Off Windows
 * there are no such keys.
 */
public class DetermineInstanceNumForWindowsRegistry {

    private static DetermineInstanceNumForWindowsRegistry instance;

    public static synchronized DetermineInstanceNumForWindowsRegistry getInstance() {
        if (instance == null) {
            instance = new DetermineInstanceNumForWindowsRegistry();
        }
        return instance;
    }

    public int determineFreeInstanceNum(Installer installer, String productName, String registryArea) {
        if (!ZGUtil.WIN32) {
            return 0;
        }
        int num = 0;
        // Instance 0 is the bare product name. With "Product" and "Product(1)" taken, 2 is
        // returned.
        while (keyExists(registryArea, instanceName(productName, num))) {
            num++;
        }
        return num;
    }

    // true when a key of this product already points at the install folder: its entry is kept
    public boolean isThisAnOverTopInstallationAndDoesNotRequireWinRegEntry(Installer installer, String productName,
            String registryArea) {
        if (!ZGUtil.WIN32) {
            return false;
        }
        String installDir = VariableManager.getInstance().substitute("$USER_INSTALL_DIR$");
        // This walks the same numbered keys and stops at the first gap, so a key after a gap is
        // never checked.
        for (int num = 0; keyExists(registryArea, instanceName(productName, num)); num++) {
            Object location = WinRegistryAccessImpl.getInstance().getRegistryKeyValue(
                    registryArea + "\\" + instanceName(productName, num), "InstallLocation");
            // Paths are compared as absolute File objects, which on Windows ignores case. A key
            // without InstallLocation never matches.
            if (location != null && installDir != null
                    && new File(location.toString()).getAbsoluteFile().equals(new File(installDir).getAbsoluteFile())) {
                return true;
            }
        }
        return false;
    }

    private static String instanceName(String productName, int num) {
        return num <= 0 ? productName : productName + "(" + num + ")";
    }

    private static boolean keyExists(String registryArea, String name) {
        // A key counts as present only when it has a DisplayName value.
        return WinRegistryAccessImpl.getInstance().getRegistryKeyValue(registryArea + "\\" + name, "DisplayName") != null;
    }
}
