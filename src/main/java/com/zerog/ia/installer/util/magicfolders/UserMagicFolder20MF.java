/*
 * User magic folder 20, registered as id 1209, variable $USER_MAGIC_FOLDER_20$.
 */
package com.zerog.ia.installer.util.magicfolders;

public class UserMagicFolder20MF extends UserMagicFolder {
    public UserMagicFolder20MF() {
        super(1209, 20);
    }
}
