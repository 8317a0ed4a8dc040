package unnamed;

import com.zerog.ia.api.pub.CustomCodePanelProxy;

import java.awt.Font;

import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

/**
 * The read-only prompt over an input panel, wrapped at words; the installer variables in the
 * text are resolved through the panel's context.
 */
public class MirebexPromptTextArea extends JTextArea {

    private CustomCodePanelProxy context;

    public MirebexPromptTextArea(CustomCodePanelProxy context, Font font) {
        super();
        this.context = context;
        setLineWrap(true);
        setWrapStyleWord(true);
        setEditable(false);
        setBorder(null);
        // A null font keeps the text area's default font.
        if (font != null) {
            setFont(font);
        }
    }

    public void setText(String text) {
        // Installer variables are resolved on every setText. Null text, or a null context, is set
        // exactly as given.
        if (text != null && this.context != null) {
            text = this.context.substitute(text);
        }
        super.setText(text);
    }

    // the text component itself (where focus goes)
    public JTextComponent getTextField() {
        // The area is its own text field; this is where focus goes.
        return this;
    }
}
