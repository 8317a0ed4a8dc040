package unnamed;

/** The inline help collection's &lt;code&gt; elements, as HTML &lt;pre&gt;. */
public class EighthCollectionHandler extends HtmlCollectionHandler {

    public EighthCollectionHandler() {
        // The help element's name comes first and the HTML element's name second.
        super("code", "pre");
    }
}
