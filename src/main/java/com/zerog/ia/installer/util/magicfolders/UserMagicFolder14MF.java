/*
 * User magic folder 14, registered as id 1203, variable $USER_MAGIC_FOLDER_14$.
 */
package com.zerog.ia.installer.util.magicfolders;

public class UserMagicFolder14MF extends UserMagicFolder {
    public UserMagicFolder14MF() {
        super(1203, 14);
    }
}
