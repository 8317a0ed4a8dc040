/*
 * Shows a text as lines that fit a width. Each setter stores its value and calls rewrap. rewrap
 * takes the fixed wrap width, or else the current width, splits the text at newlines into
 * paragraphs and breaks each paragraph greedily using the font's metrics and the style bits. It
 * then sets the joined lines as escaped HTML. setBounds rewraps only when no fixed width is set
 * and the width has changed.
 */
package unnamed;

import java.awt.FontMetrics;
import java.util.Vector;

/**
 * A label whose text is broken into lines no wider than the wrap width (or, without one, than the
 * label itself). The wrap style says where a line may break: a bit set of WRAP_AT_SPACES,
 * WRAP_AT_SEPARATORS (after / \ :) and WRAP_ANYWHERE.
 */
public class WrappingLabel extends MirebexLabel {

    public static final int WRAP_AT_SPACES = 1;
    public static final int WRAP_AT_SEPARATORS = 2;
    public static final int WRAP_ANYWHERE = 4;

    private String labelText = "";
    private int wrapWidth = 0;
    private int wrapStyle = WRAP_AT_SPACES;
    /**
     * The component's width at the last rewrap, which setBounds compares against; it is -1 until
     * the first rewrap.
     */
    private int wrappedAtWidth = -1;

    public WrappingLabel() {
        this("");
    }

    public WrappingLabel(String text) {
        super();
        setVerticalAlignment(TOP);
        setLabelText(text);
    }

    public void setWrapWidth(int width) {
        this.wrapWidth = width;
        rewrap();
    }

    public void setWrapStyle(int style) {
        this.wrapStyle = style;
        rewrap();
    }

    public void setLabelText(String text) {
        this.labelText = text == null ? "" : text;
        rewrap();
    }

    public void setWrappedText(String text) {
        setLabelText(text);
    }

    public String getWrappedText() {
        return this.labelText;
    }

    // the whole path the shortened text stands for, shown as the tool tip
    public void setFullPath(String path) {
        setToolTipText(path == null || path.length() == 0 ? null : path);
    }

    public void setFont(java.awt.Font font) {
        super.setFont(font);
        rewrap();
    }

    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        // A fixed wrap width does not depend on the bounds, and an unchanged width would give the
        // same lines, so both cases skip the work.
        if (this.wrapWidth <= 0 && width != this.wrappedAtWidth) {
            rewrap();
        }
    }

    private void rewrap() {
        // Fields are not yet initialised while the superclass constructor runs, so if that
        // constructor calls an overridden setter such as setFont, labelText is still null here.
        if (this.labelText == null) {
            return;
        }
        int width = this.wrapWidth > 0 ? this.wrapWidth : getWidth();
        this.wrappedAtWidth = getWidth();
        if (width <= 0 || getFont() == null) {
            // Without a usable width or font, null metrics give one line per paragraph, so "a\nb"
            // becomes <html>a<br>b</html>, while text without a newline is set as it is.
            setText(this.labelText.indexOf('\n') < 0 ? this.labelText : toHtml(split(this.labelText, null, 0)));
            return;
        }
        setText(toHtml(split(this.labelText, getFontMetrics(getFont()), width)));
    }

    private Vector split(String text, FontMetrics metrics, int width) {
        Vector lines = new Vector();
        int start = 0;
        // Using <= keeps a final empty paragraph: "a\n" yields "a" and "", and "" yields one empty
        // line.
        while (start <= text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            wrapParagraph(text.substring(start, end), metrics, width, lines);
            start = end + 1;
        }
        return lines;
    }

    private void wrapParagraph(String text, FontMetrics metrics, int width, Vector lines) {
        if (metrics == null) {
            lines.addElement(text);
            return;
        }
        int lineStart = 0;
        int lastBreak = -1;
        for (int i = lineStart; i < text.length(); i++) {
            char c = text.charAt(i);
            // The i > lineStart test keeps at least one character on each line, so a character
            // wider than the width cannot stall the loop.
            if (i > lineStart && metrics.stringWidth(text.substring(lineStart, i + 1)) > width) {
                // lastBreak is the index just after the last space or separator. Without one past
                // lineStart, WRAP_ANYWHERE cuts before the overflowing character; otherwise cut is
                // -1 and the line grows past the width until a break point appears.
                int cut = lastBreak > lineStart ? lastBreak : ((this.wrapStyle & WRAP_ANYWHERE) != 0 ? i : -1);
                if (cut > lineStart) {
                    lines.addElement(text.substring(lineStart, cut).trim());
                    lineStart = cut;
                    while (lineStart < text.length() && text.charAt(lineStart) == ' ') {
                        lineStart++;
                    }
                    lastBreak = -1;
                    // Rewinds so the loop's i++ restarts at lineStart. For example, with room for
                    // three characters, "ab cd" overflows at 'c' (i=3) with lastBreak 3, so "ab "
                    // is trimmed to "ab" and "cd" starts the next line.
                    i = lineStart - 1;
                    continue;
                }
            }
            if (((this.wrapStyle & WRAP_AT_SPACES) != 0 && c == ' ')
                    || ((this.wrapStyle & WRAP_AT_SEPARATORS) != 0 && (c == '/' || c == '\\' || c == ':'))) {
                // This is set after the width check, so a break just after this character is only
                // used from the next overflow on.
                lastBreak = i + 1;
            }
        }
        lines.addElement(text.substring(lineStart));
    }

    private static String toHtml(Vector lines) {
        // Escaping <, > and & keeps the label's own text from being read as markup.
        StringBuffer html = new StringBuffer("<html>");
        for (int i = 0; i < lines.size(); i++) {
            if (i > 0) {
                html.append("<br>");
            }
            String line = (String) lines.elementAt(i);
            for (int j = 0; j < line.length(); j++) {
                char c = line.charAt(j);
                if (c == '<') {
                    html.append("&lt;");
                } else if (c == '>') {
                    html.append("&gt;");
                } else if (c == '&') {
                    html.append("&amp;");
                } else {
                    html.append(c);
                }
            }
        }
        return html.append("</html>").toString();
    }
}
