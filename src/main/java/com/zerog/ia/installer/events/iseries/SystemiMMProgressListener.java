package com.zerog.ia.installer.events.iseries;

/**
 * Hears the progress that a subinstaller running on the i5/OS system writes to its perDone.txt
 * (see SystemiMMProgressServer).
 */
public interface SystemiMMProgressListener {

    /** The subinstaller is this many percent done. */
    public void setPercentDone(int percentDone);

    /** The progress server stopped polling. */
    public void disconnected();
}
