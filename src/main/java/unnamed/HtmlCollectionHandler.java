package unnamed;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * Turns one kind of element of an inline help collection into HTML: the element becomes the handler's
 * HTML tag, with the element's attributes (href, src...) kept.
 */
public abstract class HtmlCollectionHandler {
    private final String element;
    private final String tag;

    protected HtmlCollectionHandler(String element, String tag) {
        this.element = element;
        this.tag = tag;
    }

    /**
     * Matches the exact tag name, case included.
     */
    public boolean handles(Element e) {
        return e.getTagName().equals(element);
    }

    public String open(Element e) {
        StringBuffer html = new StringBuffer("<").append(tag);
        NamedNodeMap attributes = e.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            // name is the page's key, read by the parser; it is not an HTML attribute.
            if (!attributes.item(i).getNodeName().equals("name")) {
                html.append(' ').append(attributes.item(i).getNodeName()).append("=\"").append(attributes.item(i).getNodeValue()).append('"');
            }
        }
        return html.append('>').toString();
    }

    public String close(Element e) {
        // img and br are empty HTML elements and get no closing tag.
        return tag.equals("img") || tag.equals("br") ? "" : "</" + tag + ">";
    }
}
