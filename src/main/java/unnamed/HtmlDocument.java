package unnamed;

/** A page of an inline help collection: its name (the key of the property it helps with) and its HTML. */
public class HtmlDocument {
    private final String name;
    private final String html;

    /**
     * The HTML is already converted and escaped by the handlers.
     */
    public HtmlDocument(String name, String html) {
        this.name = name;
        this.html = html;
    }

    public String getName() {
        return name;
    }

    public String getHtml() {
        return html;
    }
}
