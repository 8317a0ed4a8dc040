/*
 * Base for Windows folders. resolvePath fills path from Win32SpecialFolders using the subclass id,
 * but only when ZGUtil.WIN32 holds and the installer is not running pure. Failures are logged and
 * path is left as it was.
 */
package com.zerog.ia.installer.util.magicfolders;

import com.zerog.util.ZGUtil;

import unnamed.Win32SpecialFolders;

public abstract class AbstractWin32MF extends MagicFolder {
    public AbstractWin32MF() {
        platforms = 1;
    }

    @Override
    public void resolvePath() {
        try {
            if (ZGUtil.WIN32 && !ZGUtil.getRunningPure()) {
                path = Win32SpecialFolders.getSpecialFolder(getId());
            }
        } catch (Exception e) {
            System.err.println("MagicFolder: Could not set " + getShortVisualName() + ".");
            e.printStackTrace();
        }
    }
} // AbstractWin32MF
