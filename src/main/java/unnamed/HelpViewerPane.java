package unnamed;

import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Shows an HTML help page; a clicked link opens in the same pane.
 */
public class HelpViewerPane extends JEditorPane implements HyperlinkListener {

    public HelpViewerPane() {
        setContentType("text/html");
        setEditable(false);
        addHyperlinkListener(this);
    }

    // shows the page, or a short notice when it cannot be read
    public void loadPage(URL url) {
        try {
            setPage(url);
        } catch (IOException e) {
            // Set again so that the notice below is rendered as HTML.
            setContentType("text/html");
            setText("<html><body>" + url + ": " + e.getMessage() + "</body></html>");
        }
    }

    public void hyperlinkUpdate(HyperlinkEvent event) {
        // Only clicks count. Entered and exited events, and links that resolve to no URL, are
        // ignored.
        if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED && event.getURL() != null) {
            loadPage(event.getURL());
        }
    }
}
