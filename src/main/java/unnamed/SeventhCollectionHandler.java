package unnamed;

/** The inline help collection's &lt;image&gt; elements, as HTML &lt;img&gt;. */
public class SeventhCollectionHandler extends HtmlCollectionHandler {

    public SeventhCollectionHandler() {
        // The first argument is the help collection element, the second the HTML tag it becomes.
        super("image", "img");
    }
}
