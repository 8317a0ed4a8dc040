package unnamed;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.event.KeyListener;
import java.net.URL;

/**
 * A pane that shows a message, as plain text or HTML, from a string or a page.
 */
public interface TextDisplay {

    public void setText(String text);

    public String getText();

    /**
     * Decides whether the text is shown as plain text or as HTML.
     */
    public void setContentType(String contentType);

    /**
     * Shows the page at the URL in place of the text.
     */
    public void loadPage(URL page);

    public void setBackground(Color color);

    public void setComponentOrientation(ComponentOrientation orientation);

    public void transferFocus();

    public void addKeyListener(KeyListener listener);
}
