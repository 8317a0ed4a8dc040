/*
 * User magic folder 12, registered as id 1201, variable $USER_MAGIC_FOLDER_12$.
 */
package com.zerog.ia.installer.util.magicfolders;

public class UserMagicFolder12MF extends UserMagicFolder {
    public UserMagicFolder12MF() {
        super(1201, 12);
    }
}
