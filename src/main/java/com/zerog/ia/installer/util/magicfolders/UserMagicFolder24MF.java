/*
 * User magic folder 24, registered as id 1213, variable $USER_MAGIC_FOLDER_24$.
 */
package com.zerog.ia.installer.util.magicfolders;

public class UserMagicFolder24MF extends UserMagicFolder {
    public UserMagicFolder24MF() {
        super(1213, 24);
    }
}
