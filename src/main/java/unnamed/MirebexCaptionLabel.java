/*
 * Shows a caption label whose null text is kept as the empty string, both when built and when
 * updated.
 */
package unnamed;

import javax.swing.SwingConstants;

/**
 * The caption over a group of input controls; justification 0 left, 1 center, 2 right.
 */
public class MirebexCaptionLabel extends MirebexLabel {

    public MirebexCaptionLabel(String text) {
        this(text, 0);
    }

    public MirebexCaptionLabel(String text, int justification) {
        super(text == null ? "" : text);
        // Any justification other than 1 or 2, including the default 0, aligns left.
        if (justification == 1) {
            setHorizontalAlignment(SwingConstants.CENTER);
        } else if (justification == 2) {
            setHorizontalAlignment(SwingConstants.RIGHT);
        } else {
            setHorizontalAlignment(SwingConstants.LEFT);
        }
    }

    public void updateText(String text) {
        setText(text == null ? "" : text);
    }
}
