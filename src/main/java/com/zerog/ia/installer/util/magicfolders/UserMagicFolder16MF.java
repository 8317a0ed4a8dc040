/*
 * User magic folder 16, registered as id 1205, variable $USER_MAGIC_FOLDER_16$.
 */
package com.zerog.ia.installer.util.magicfolders;

public class UserMagicFolder16MF extends UserMagicFolder {
    public UserMagicFolder16MF() {
        super(1205, 16);
    }
}
