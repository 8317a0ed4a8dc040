package unnamed;

/**
 * Progress of an action while it works (an archive being expanded, a subinstaller running);
 * the action updates one event and hands it to processEvent each time.
 */
public class ActionProgressEvent extends DuringEvent {
    /**
     * getProgress reads this field, which the setters change; what DuringEvent received is the
     * value at construction.
     */
    private float progress;

    public ActionProgressEvent(Object source) {
        // A new event starts at 0.
        this(source, 0.0F);
    }

    public ActionProgressEvent(Object source, float progress) {
        super(source, progress, null);
        this.progress = progress;
    }

    public float getProgress() {
        return this.progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    // the fraction done since the last event
    public void setProgressIncrement(float increment) {
        this.progress = increment;
    }
}
