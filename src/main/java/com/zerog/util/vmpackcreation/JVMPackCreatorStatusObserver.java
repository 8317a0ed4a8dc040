package com.zerog.util.vmpackcreation;

/**
 * Told how far a VM pack creation is: an Integer from 0 to 100.
 */
public interface JVMPackCreatorStatusObserver {
    /**
     * Always an Integer: 0..99 per file written, then 100 once done.
     */
    void update(Object status);
}
