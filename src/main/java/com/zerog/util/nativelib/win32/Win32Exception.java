package com.zerog.util.nativelib.win32;

/**
 * Failure of a Windows helper, or its use off Windows.
 */
public class Win32Exception extends Exception {

    public Win32Exception(String message) {
        super(message);
    }
}
