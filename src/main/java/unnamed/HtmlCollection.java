package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The pages of an inline help collection file. */
public class HtmlCollection {
    /**
     * Pages in file order. The list is live, so the parser adds to it directly.
     */
    private final List<HtmlDocument> documents = new ArrayList<HtmlDocument>();

    public List<HtmlDocument> getDocuments() {
        return documents;
    }
}
