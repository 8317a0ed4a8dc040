package unnamed;

/** The inline help collection's &lt;title&gt; elements, as HTML &lt;h2&gt;. */
public class SecondCollectionHandler extends HtmlCollectionHandler {

    public SecondCollectionHandler() {
        // The first argument is the help collection element, the second the HTML tag it becomes.
        super("title", "h2");
    }
}
