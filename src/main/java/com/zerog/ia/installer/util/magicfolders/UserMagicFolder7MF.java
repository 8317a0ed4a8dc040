/*
 * Declares a UserMagicFolder subclass whose constructor passes 978 and 7 to the superclass.
 */
package com.zerog.ia.installer.util.magicfolders;

public class UserMagicFolder7MF extends UserMagicFolder {
    public UserMagicFolder7MF() {
        super(978, 7);
    }
}
