/*
 * User magic folder 19, registered as id 1208, variable $USER_MAGIC_FOLDER_19$.
 */
package com.zerog.ia.installer.util.magicfolders;

public class UserMagicFolder19MF extends UserMagicFolder {
    public UserMagicFolder19MF() {
        super(1208, 19);
    }
}
