/*
 * User magic folder 23, registered as id 1212, variable $USER_MAGIC_FOLDER_23$.
 */
package com.zerog.ia.installer.util.magicfolders;

public class UserMagicFolder23MF extends UserMagicFolder {
    public UserMagicFolder23MF() {
        super(1212, 23);
    }
}
