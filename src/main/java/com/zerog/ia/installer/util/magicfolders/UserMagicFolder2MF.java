/*
 * Declares a UserMagicFolder subclass whose constructor passes 991 and 2 to the superclass.
 */
package com.zerog.ia.installer.util.magicfolders;

public class UserMagicFolder2MF extends UserMagicFolder {
    public UserMagicFolder2MF() {
        super(991, 2);
    }
}
