/*
 * User magic folder 1, registered as id 992, variable $USER_MAGIC_FOLDER_1$.
 */
package com.zerog.ia.installer.util.magicfolders;

public class UserMagicFolder1MF extends UserMagicFolder {
    public UserMagicFolder1MF() {
        super(992, 1);
    }
}
