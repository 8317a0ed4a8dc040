package com.zerog.ia.api.pub;

/**
 * The progress display that custom code may update while it runs.
 */
public interface ProgressAccess {

    /**
     * InstallerProxy forwards to this only once a display has been set.
     */
    public void setProgressPercentage(float percent);

    public void setProgressStatusText(String text);

    public void setProgressTitle(String title);

    public void setProgressDescription(String description);
}
