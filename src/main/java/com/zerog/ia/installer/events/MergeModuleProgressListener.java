package com.zerog.ia.installer.events;

/** Told the percent done of a merge module that installs in another process. */
public interface MergeModuleProgressListener {

    /**
     * The merge module's percent done, as reported from its process.
     */
    void setPercentDone(int percentDone);

    void disconnected();
}
