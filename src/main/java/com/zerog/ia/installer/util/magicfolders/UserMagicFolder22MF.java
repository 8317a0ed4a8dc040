/*
 * User magic folder 22, registered as id 1211, variable $USER_MAGIC_FOLDER_22$.
 */
package com.zerog.ia.installer.util.magicfolders;

public class UserMagicFolder22MF extends UserMagicFolder {
    public UserMagicFolder22MF() {
        super(1211, 22);
    }
}
