/*
 * User magic folder 17, registered as id 1206, variable $USER_MAGIC_FOLDER_17$.
 */
package com.zerog.ia.installer.util.magicfolders;

public class UserMagicFolder17MF extends UserMagicFolder {
    public UserMagicFolder17MF() {
        super(1206, 17);
    }
}
