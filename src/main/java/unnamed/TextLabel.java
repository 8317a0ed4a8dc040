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

    public TextLabel() {
        this("");
    }

    public TextLabel(String text) {
        this.text = text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
        repaint();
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

    public void setEnabled(boolean b) {
        if (this.enabled != b) {
            this.enabled = b;
            super.setEnabled(b);
            repaint();
        }
    }

    public void paint(Graphics g) {
        FontMetrics fm = getFontMetrics(getFont());
        if (isEnabled()) {
            drawPlain(g, 3, fm.getMaxAscent());
        } else {
            drawEmbossed(g, 3, fm.getMaxAscent());
        }
    }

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
