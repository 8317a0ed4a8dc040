/*
 * User magic folder 10, registered as id 975, variable $USER_MAGIC_FOLDER_10$.
 */
package com.zerog.ia.installer.util.magicfolders;

public class UserMagicFolder10MF extends UserMagicFolder {
    public UserMagicFolder10MF() {
        super(975, 10);
    }
}
