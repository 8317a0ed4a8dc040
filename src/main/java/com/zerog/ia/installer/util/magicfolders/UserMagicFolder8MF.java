/*
 * Declares a UserMagicFolder subclass whose constructor passes 977 and 8 to the superclass.
 */
package com.zerog.ia.installer.util.magicfolders;

public class UserMagicFolder8MF extends UserMagicFolder {
    public UserMagicFolder8MF() {
        super(977, 8);
    }
}
