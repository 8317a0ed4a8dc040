/*
 * User magic folder 11, registered as id 1200, variable $USER_MAGIC_FOLDER_11$.
 */
package com.zerog.ia.installer.util.magicfolders;

public class UserMagicFolder11MF extends UserMagicFolder {
    public UserMagicFolder11MF() {
        super(1200, 11);
    }
}
