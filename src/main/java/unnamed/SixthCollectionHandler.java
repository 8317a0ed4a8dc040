package unnamed;

/** The inline help collection's &lt;link&gt; elements, as HTML &lt;a&gt;. */
public class SixthCollectionHandler extends HtmlCollectionHandler {

    public SixthCollectionHandler() {
        // The first argument is the help collection element, the second the HTML tag it becomes.
        super("link", "a");
    }
}
