/*
 * User magic folder 25, registered as id 1214, variable $USER_MAGIC_FOLDER_25$.
 */
package com.zerog.ia.installer.util.magicfolders;

public class UserMagicFolder25MF extends UserMagicFolder {
    public UserMagicFolder25MF() {
        super(1214, 25);
    }
}
