// A stand-in for ICEsoft's ICEbrowser (ice.storm), which no registry serves: a named area that shows a page, here a Swing HTML pane.
package ice.storm;

import javax.swing.JEditorPane;

public class Viewport {

    private final String id;
    private final String name;
    final JEditorPane pane;

    Viewport(String id, String name, JEditorPane pane) {
        this.id = id;
        this.name = name;
        this.pane = pane;
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }
}
