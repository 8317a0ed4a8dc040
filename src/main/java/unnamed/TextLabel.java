/*
 * Draws one line of text. Its size is the text width plus three pixels on each side, by the font's
 * maximum ascent plus descent, and the text is shifted left, center or right within wider bounds.
 * Enabled text is drawn in a color contrasting the background; disabled text is drawn embossed.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class TextLabel extends Component {
    private String text = "";
    private boolean enabled = true;
    private int alignment = 0;

    public TextLabel() {
        this("");
    }

    public TextLabel(String text) {
        this.text = text;
    }

    // alignment: 0 left, 1 center, 2 right
    public TextLabel(String text, int alignment) {
        this(text);
        this.alignment = alignment;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        // invalidate lets the enclosing layout pick up the new text-based size.
        invalidate();
        repaint();
    }

    public void setLabelText(String text) {
        setText(text);
    }

    // how far right of the left edge the text starts, for the alignment
    private int alignmentOffset(FontMetrics fm) {
        // getWidth reads the real bounds, unlike the overridden getSize, which reports the text's
        // own size. Example: bounds 100 wide and text 40 wide give room 54, so center shifts by 27
        // and right by 54; text that does not fit stays left.
        int room = getWidth() - (fm.stringWidth(this.text) + 6);
        if (room <= 0 || this.alignment == 0) {
            return 0;
        }
        return this.alignment == 1 ? room / 2 : room;
    }

    public Dimension getSize() {
        Font font = getFont();
        FontMetrics fm = getFontMetrics(font);
        return new Dimension((fm.stringWidth(this.text) + 3) + 3, fm.getMaxAscent() + fm.getMaxDescent());
    }

    public Dimension getPreferredSize() {
        return getSize();
    }

    public Dimension getMaximumSize() {
        return getSize();
    }

    public Dimension getMinimumSize() {
        return getSize();
    }

    /**
     * Keeps its own flag, so an unchanged value skips the Component call and the repaint.
     */
    public void setEnabled(boolean b) {
        if (this.enabled != b) {
            this.enabled = b;
            super.setEnabled(b);
            repaint();
        }
    }

    public void paint(Graphics g) {
        FontMetrics fm = getFontMetrics(getFont());
        g.translate(alignmentOffset(fm), 0);
        if (isEnabled()) {
            drawPlain(g, 3, fm.getMaxAscent());
        } else {
            drawEmbossed(g, 3, fm.getMaxAscent());
        }
    }

    /**
     * Draws the text twice: a brighter copy one pixel down and right, then a darker copy on top,
     * for an engraved look.
     */
    public void drawEmbossed(Graphics g, int x, int y) {
        Color background = getBackground();
        g.setColor(background.brighter());
        g.drawString(this.text, x + 1, y + 1);
        g.setColor(background.darker());
        g.drawString(this.text, x, y);
    }

    public void drawPlain(Graphics g, int x, int y) {
        g.setColor(InstallerColors.getContrastingColor(getBackground()));
        g.drawString(this.text, x, y);
    }
}
