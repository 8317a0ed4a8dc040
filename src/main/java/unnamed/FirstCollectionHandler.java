package unnamed;

/** The inline help collection's &lt;document&gt; elements, as HTML &lt;html&gt;. */
public class FirstCollectionHandler extends HtmlCollectionHandler {

    public FirstCollectionHandler() {
        // Attributes other than name are copied onto the html tag.
        super("document", "html");
    }
}
