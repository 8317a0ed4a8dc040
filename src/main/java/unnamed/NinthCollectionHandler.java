package unnamed;

/** The inline help collection's &lt;note&gt; elements, as HTML &lt;blockquote&gt;. */
public class NinthCollectionHandler extends HtmlCollectionHandler {

    public NinthCollectionHandler() {
        // Each note element is written out as a blockquote element.
        super("note", "blockquote");
    }
}
