/*
 * User magic folder 18, registered as id 1207, variable $USER_MAGIC_FOLDER_18$.
 */
package com.zerog.ia.installer.util.magicfolders;

public class UserMagicFolder18MF extends UserMagicFolder {
    public UserMagicFolder18MF() {
        super(1207, 18);
    }
}
