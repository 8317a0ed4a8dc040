package com.zerog.util;

// Stand-in for the installer key stamped into a licensed build: none is present here,
// so b() answers '0' (no installer key).
public class xsc
{
    private static final char key = '0';

    /**
     * Always returns the same constant; nothing in this class changes it.
     */
    public static char b()
    {
        return key;
    }
}
