// A stand-in for ICEsoft's ICEbrowser (ice.storm), which no registry serves: it shows each page in a Swing HTML pane in the container named for it.
package ice.storm;

import java.awt.BorderLayout;
import java.awt.Container;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class StormBase {

    private final Map<String, Viewport> viewports = new HashMap<String, Viewport>();
    private final Map<String, PropertyChangeSupport> listeners = new HashMap<String, PropertyChangeSupport>();
    private ScripterCallback callback;
    private String toolkit = "swing";

    public void setComponentToolkitName(String name) {
        this.toolkit = name;
    }

    // the pages rendered for viewportName show in container
    public void setContainer(Container container, String viewportName) {
        JEditorPane pane = new JEditorPane();
        pane.setEditable(false);
        container.setLayout(new BorderLayout());
        container.add(new JScrollPane(pane), BorderLayout.CENTER);
        this.viewports.put(viewportName, new Viewport(viewportName + "@" + this.viewports.size(), viewportName, pane));
    }

    public void setScripterCallback(ScripterCallback callback) {
        this.callback = callback;
    }

    ScripterCallback getScripterCallback() {
        return this.callback;
    }

    public Viewport findViewportByName(String name) {
        return this.viewports.get(name);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener, String viewportId) {
        PropertyChangeSupport support = this.listeners.get(viewportId);
        if (support == null) {
            support = new PropertyChangeSupport(this);
            this.listeners.put(viewportId, support);
        }
        support.addPropertyChangeListener(listener);
    }

    // loads the page at url into the named viewport; "contentRendering" goes to "finished" after
    public void renderContent(String url, String mimeType, String viewportName) {
        final Viewport vp = findViewportByName(viewportName);
        if (vp == null) {
            return;
        }
        try {
            vp.pane.setPage(new URL(url));
        } catch (java.io.IOException e) {
            vp.pane.setContentType("text/plain");
            vp.pane.setText(url + ": " + e);
        }
        final PropertyChangeSupport support = this.listeners.get(vp.getId());
        if (support != null) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    support.firePropertyChange("contentRendering", "started", "finished");
                }
            });
        }
    }

    public Scripter getScripter(String language) {
        return new Scripter(this, language);
    }
}
