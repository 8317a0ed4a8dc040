/*
 * A user-defined folder whose id and variable name are set after construction; it registers itself
 * only once both are known.
 */
package com.zerog.ia.installer.util.magicfolders;

import unnamed.FolderConstants;

public class VariableMF extends UserMagicFolder {
    public static String[] getSerializableProperties() {
        return new String[]{"id", "variableName"};
    }

    public VariableMF() {
        this.platforms = 139023;
    }

    @Override
    public String getLongVisualName() {
        return FolderConstants.variableMagicFolder;
    }

    @Override
    public void setId(int newID) {
        super.setId(newID);
        // Registers under the new id only if a variable name is already set. setVariableName
        // covers the other order, so whichever setter runs second does the registering.
        if (!this.getVariableName().equals("")) {
            registerFolder(this, newID);
        }

    }

    @Override
    public void setVariableName(String newName) {
        super.setVariableName(newName);
        // An id of -1 is treated as not yet set.
        if (this.getId() != -1) {
            registerFolder(this, this.getId());
        }

    }
}
