package unnamed;

/*
 * Sent when a piece (or another task) starts its work.
 */
public class StartEvent extends InstallEvent {
    private Object detail;

    public StartEvent(Object source) {
        this(source, null);
    }

    public StartEvent(Object source, Object detail) {
        super(source);
        this.detail = detail;
    }

    /**
     * The started object is the event's source. The detail is null unless it is given.
     */
    public Object getStartedObject() {
        return this.getSource();
    }

    public Object getDetail() {
        return this.detail;
    }
}
