/*
 * A dialog that shows help text in a read-only editor pane inside a scroll pane, with a
 * right-aligned Close button below it; callers set the title and text and reach the button through
 * its getter.
 */
package unnamed;

import com.zerog.util.IAResourceBundle;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The installer's help window: the help text of the installer or of the current panel, in plain
 * text or HTML, and a Close button.
 */
public class HelpDialog extends JDialog {

    private JEditorPane textPane;
    private MirebexButton closeButton;

    public HelpDialog(Frame owner, boolean modal, boolean html) {
        super(owner, modal);
        // The content type is fixed here, so text later given to setHelpText is read as HTML or as
        // plain text according to the html flag.
        this.textPane = new JEditorPane(html ? "text/html" : "text/plain", "");
        this.textPane.setEditable(false);
        this.textPane.setFont(FontSettings.getDefaultFont());
        this.closeButton = new MirebexButton(IAResourceBundle.getValue("HelpDialog.close"));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(this.closeButton);
        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(new JScrollPane(this.textPane), BorderLayout.CENTER);
        this.getContentPane().add(buttons, BorderLayout.SOUTH);
        this.setSize(new Dimension(400, 350));
        // Centering runs after setSize so it uses the 400 by 350 size; a null owner centers the
        // dialog on the screen.
        this.setLocationRelativeTo(owner);
    }

    public MirebexButton getCloseButton() {
        return this.closeButton;
    }

    public void setHelpText(String text) {
        this.textPane.setText(text == null ? "" : text);
        // Moving the caret to the start scrolls the pane to the top of the new text.
        this.textPane.setCaretPosition(0);
    }

    public void setHelpTitle(String title) {
        this.setTitle(title == null ? "" : title);
    }
}
