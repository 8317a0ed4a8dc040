package unnamed;

/**
 * Progress of a custom code action reported through ProgressAccess: a fraction done since the
 * last event, or a new status text, title or description for the progress display.
 */
public class ActionStatusEvent extends ActionProgressEvent {
    /**
     * Null until set. While null, the element name comes from the parent event.
     */
    private String statusText;
    private String title;
    private String description;

    public ActionStatusEvent(Object source) {
        this(source, 0.0F);
    }

    public ActionStatusEvent(Object source, float progress) {
        super(source, progress);
    }

    public String getStatusText() {
        return this.statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    // the progress display shows the element name under the bar: the status text goes there
    public String getElementName() {
        // Setting the status text back to null brings back the parent's element name.
        return this.statusText != null ? this.statusText : super.getElementName();
    }
}
