/*
 * Declares a UserMagicFolder subclass whose constructor passes 988 and 5 to the superclass.
 */
package com.zerog.ia.installer.util.magicfolders;

public class UserMagicFolder5MF extends UserMagicFolder {
    public UserMagicFolder5MF() {
        super(988, 5);
    }
}
