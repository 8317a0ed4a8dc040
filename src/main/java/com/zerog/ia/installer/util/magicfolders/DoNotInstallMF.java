package com.zerog.ia.installer.util.magicfolders;

import unnamed.FolderConstants;

public class DoNotInstallMF extends MagicFolder {
    public DoNotInstallMF() {
        super();
        this.id = 993;
        this.variableName = "$DO_NOT_INSTALL$";
        this.shortVisualName = FolderConstants.doNotInstall;
        this.platforms = 512;
        // The path is fixed; update() and resolvePath() are no-ops, so it never changes.
        this.path = "Do Not Install";
        register();
    }

    // Don't allow the path to be changed.
    @Override
    public void update(Object arg) {
    }

    // Don't resolve the path.
    @Override
    public void resolvePath() {
    }
}
