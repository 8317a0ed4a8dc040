/*
 * User magic folder 15, registered as id 1204, variable $USER_MAGIC_FOLDER_15$.
 */
package com.zerog.ia.installer.util.magicfolders;

public class UserMagicFolder15MF extends UserMagicFolder {
    public UserMagicFolder15MF() {
        super(1204, 15);
    }
}
