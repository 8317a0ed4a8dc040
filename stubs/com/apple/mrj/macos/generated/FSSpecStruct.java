// A stand-in for Apple's MRJ toolbox of Mac OS Classic, which does not exist on this system.
// Only the members that com.zerog.util.nativelib.macos calls; off Mac OS Classic nothing here reaches a toolbox.
package com.apple.mrj.macos.generated;

/** The bytes of an FSSpec record: vRefNum (2), parID (4), name as Str63 (64). */
public class FSSpecStruct {
    private static final int sizeOfFSSpec = 70;

    private byte[] bytes = new byte[sizeOfFSSpec];

    public FSSpecStruct() {
    }

    public byte[] getByteArray() {
        return this.bytes;
    }
}
