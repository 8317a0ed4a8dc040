package com.zerog.ia.installer.util.mrj;

/** A Mac OS four-character code (file type or creator) held as an int. */
public class MRJOSType {
    /**
     * Four 8-bit characters with the first in the high byte: "TEXT" is 0x54455854.
     */
    private int code;

    public MRJOSType(int code) {
        this.code = code;
    }

    public int toInt() {
        return this.code;
    }

}
