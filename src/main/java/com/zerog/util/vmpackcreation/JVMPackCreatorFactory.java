package com.zerog.util.vmpackcreation;

/**
 * The creator of a VM pack. One format serves every platform: a gzipped tar of the JRE folder,
 * which keeps the Unix file modes the launchers need.
 */
public class JVMPackCreatorFactory {

    /**
     * Every platform gets the same creator; the platform only changes paths.
     */
    public static JVMPackCreator getJVMPackCreator(JVMPack pack) {
        return new JVMPackCreator(pack);
    }
}
