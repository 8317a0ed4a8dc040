package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads an inline help collection (*.htmlCollection): an XML file whose root holds &lt;document
 * name="key"&gt; elements, each made of titles, paragraphs, lists, links, images, code and notes. The
 * handlers turn each element into HTML; text is kept (escaped); an element no handler knows keeps its
 * contents only.
 */
public class HtmlCollectionParser {

    public static HtmlCollection parse(String path, List<HtmlCollectionHandler> handlers) throws IOException {
        Element root;
        try {
            // Any parser or I/O failure becomes an IOException naming the file.
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path)).getDocumentElement();
        } catch (Exception e) {
            throw new IOException("Cannot read the help collection " + path + ": " + e.getMessage());
        }
        HtmlCollection collection = new HtmlCollection();
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            // Only direct children of the root named document become pages; all other nodes are
            // skipped.
            if (n instanceof Element && ((Element) n).getTagName().equals("document")) {
                StringBuffer html = new StringBuffer();
                write((Element) n, handlers, html);
                collection.getDocuments().add(new HtmlDocument(((Element) n).getAttribute("name"), html.toString()));
            }
        }
        return collection;
    }

    private static void write(Element e, List<HtmlCollectionHandler> handlers, StringBuffer html) {
        HtmlCollectionHandler handler = null;
        // The first matching handler wins, so the order of the list matters.
        for (HtmlCollectionHandler h : handlers) {
            if (h.handles(e)) {
                handler = h;
                break;
            }
        }
        if (handler != null) {
            html.append(handler.open(e));
        }
        // Comments and processing instructions are dropped. An element with no handler still
        // writes its children.
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                write((Element) n, handlers, html);
            } else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
                // & is replaced first, so the &lt; and &gt; added afterwards are not escaped
                // twice.
                html.append(n.getNodeValue().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
            }
        }
        if (handler != null) {
            html.append(handler.close(e));
        }
    }
}
