package unnamed;

import java.awt.Font;

/** The title of a section of a designer panel: a label in bold. */
public class TitleLabel extends DesignerLabel {

    public TitleLabel(String text) {
        super(text);
        // Derived from the current font, so family and size are kept.
        setFont(getFont().deriveFont(Font.BOLD));
    }
}
