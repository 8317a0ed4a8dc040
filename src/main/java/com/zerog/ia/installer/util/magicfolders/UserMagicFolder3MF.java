/*
 * Declares a UserMagicFolder subclass whose constructor passes 990 and 3 to the superclass.
 */
package com.zerog.ia.installer.util.magicfolders;

public class UserMagicFolder3MF extends UserMagicFolder {
    public UserMagicFolder3MF() {
        super(990, 3);
    }
}
