/*
 * Sets id 6 and variable $WIN_FAVORITES$, then registers; AbstractWin32MF resolves the path from
 * that id.
 */
package com.zerog.ia.installer.util.magicfolders;

import unnamed.FolderConstants;

public class FavoritesMF extends AbstractWin32MF {
    public FavoritesMF() {
        super();
        this.id = 6;
        this.variableName = "$WIN_FAVORITES$";
        this.shortVisualName = FolderConstants.win32FavoritesName;
        register();
    }
}
