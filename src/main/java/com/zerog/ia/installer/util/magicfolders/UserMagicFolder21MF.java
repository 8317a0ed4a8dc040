/*
 * User magic folder 21, registered as id 1210, variable $USER_MAGIC_FOLDER_21$.
 */
package com.zerog.ia.installer.util.magicfolders;

public class UserMagicFolder21MF extends UserMagicFolder {
    public UserMagicFolder21MF() {
        super(1210, 21);
    }
}
