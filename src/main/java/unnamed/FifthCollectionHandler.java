package unnamed;

/** The inline help collection's &lt;item&gt; elements, as HTML &lt;li&gt;. */
public class FifthCollectionHandler extends HtmlCollectionHandler {

    /**
     * The <item> element name comes first, then the HTML tag it becomes.
     */
    public FifthCollectionHandler() {
        super("item", "li");
    }
}
