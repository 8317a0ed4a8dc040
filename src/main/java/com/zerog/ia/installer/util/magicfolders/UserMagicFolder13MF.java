/*
 * User magic folder 13, registered as id 1202, variable $USER_MAGIC_FOLDER_13$.
 */
package com.zerog.ia.installer.util.magicfolders;

public class UserMagicFolder13MF extends UserMagicFolder {
    public UserMagicFolder13MF() {
        super(1202, 13);
    }
}
