/*
 * Lets the installer show one control as the whole of a Swing dialog; the constructors only pass
 * owner, title and modality on to JDialog, and setContent swaps the shown control.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.JDialog;

/**
 * The installer's Swing dialog window: a JDialog whose content is one control.
 */
public class MirebexDialog extends JDialog implements WindowControl {

    public MirebexDialog(Frame owner, boolean modal) {
        super(owner, modal);
    }

    public MirebexDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
    }

    public void setContent(BaseControl content) {
        Container pane = this.getContentPane();
        // Earlier content is removed first, so each call replaces the control instead of adding
        // another beside it.
        pane.removeAll();
        pane.setLayout(new BorderLayout());
        pane.add((Component) content, BorderLayout.CENTER);
        pane.validate();
    }
}
