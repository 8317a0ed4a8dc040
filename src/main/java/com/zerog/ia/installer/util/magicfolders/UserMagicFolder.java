package com.zerog.ia.installer.util.magicfolders;

/**
 * A folder the developer defines: its path is whatever its variable is set to.
 */
public abstract class UserMagicFolder extends MagicFolder {
    /**
     * Sets no id or variable and does not register.
     */
    public UserMagicFolder() {
        super();
    }

    public UserMagicFolder(int id, int number) {
        super();
        this.id = id;
        // The number gives both names: 3 gives $USER_MAGIC_FOLDER_3$ and "User Magic Folder 3".
        this.variableName = "$USER_MAGIC_FOLDER_" + number + "$";
        this.shortVisualName = "User Magic Folder " + number;
        this.platforms = 1024;
        this.register();
    }

    // Nothing to find: the path only comes from the folder's variable (update).
    @Override
    public void resolvePath() {
    }
}
