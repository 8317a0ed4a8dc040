package unnamed;

/** The inline help collection's &lt;para&gt; elements, as HTML &lt;p&gt;. */
public class ThirdCollectionHandler extends HtmlCollectionHandler {

    public ThirdCollectionHandler() {
        // The collection's element name comes first, then the HTML tag it becomes.
        super("para", "p");
    }
}
