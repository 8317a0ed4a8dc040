// A stand-in for Apple's MRJ toolbox of Mac OS Classic, which does not exist on this system.
// Only the members that com.zerog.util.nativelib.macos calls; off Mac OS Classic nothing here reaches a toolbox.
package com.apple.mrj.macos.toolbox;

import com.apple.mrj.macos.generated.FSSpecStruct;

/** A file system specification: the volume reference number, the parent directory ID and the name. */
public class FSSpec {
    private FSSpecStruct struct;

    public FSSpec(FSSpecStruct struct) {
        this.struct = struct;
    }

    public byte[] getBytes() {
        return (byte[]) this.struct.getByteArray().clone();
    }

    /** The volume reference number: the first two bytes of the record, big-endian. */
    public short getVRefNum() {
        byte[] b = this.struct.getByteArray();
        return (short) (((b[0] & 0xff) << 8) | (b[1] & 0xff));
    }
}
