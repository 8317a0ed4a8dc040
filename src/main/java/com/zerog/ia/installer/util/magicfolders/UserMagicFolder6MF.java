/*
 * Declares a UserMagicFolder subclass whose constructor passes 979 and 6 to the superclass.
 */
package com.zerog.ia.installer.util.magicfolders;

public class UserMagicFolder6MF extends UserMagicFolder {
    public UserMagicFolder6MF() {
        super(979, 6);
    }
}
