/*
 * Declares a UserMagicFolder subclass whose constructor passes 976 and 9 to the superclass.
 */
package com.zerog.ia.installer.util.magicfolders;

public class UserMagicFolder9MF extends UserMagicFolder {
    public UserMagicFolder9MF() {
        super(976, 9);
    }
}
