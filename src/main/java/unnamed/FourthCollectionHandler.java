package unnamed;

/** The inline help collection's &lt;list&gt; elements, as HTML &lt;ul&gt;. */
public class FourthCollectionHandler extends HtmlCollectionHandler {

    public FourthCollectionHandler() {
        super("list", "ul");
    }
}
