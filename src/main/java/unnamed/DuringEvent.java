package unnamed;

/*
 * Progress of a piece while it works: the fraction done since the last event and the name of
 * the element (file, entry) being processed, if any.
 */
public class DuringEvent extends InstallEvent {
    private float progress;
    private String elementName;

    public DuringEvent(Object source, float progress, String elementName) {
        super(source);
        // A fraction since the previous event, not a running total.
        this.progress = progress;
        // May be null when no single element is being processed.
        this.elementName = elementName;
    }

    public float getProgress() {
        return this.progress;
    }

    public String getElementName() {
        return this.elementName;
    }
}
