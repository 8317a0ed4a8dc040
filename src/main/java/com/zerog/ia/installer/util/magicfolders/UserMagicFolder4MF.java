/*
 * Declares a UserMagicFolder subclass whose constructor passes 989 and 4 to the superclass.
 */
package com.zerog.ia.installer.util.magicfolders;

public class UserMagicFolder4MF extends UserMagicFolder {
    public UserMagicFolder4MF() {
        super(989, 4);
    }
}
