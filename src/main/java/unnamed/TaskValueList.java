package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * The values a task header shows (the project's install sets, features or components): their names
 * side by side, one column each, drawn as an image the header paints.
 */
public class TaskValueList extends JComponent {
    private final TaskCustomizerHeader header;
    private VectorNodeSource source = new VectorNodeSource(null);
    private int rowHeight = 20;

    public TaskValueList(TaskCustomizerHeader header) {
        this.header = header;
    }

    public void setRowHeight(int rowHeight) {
        this.rowHeight = rowHeight;
    }

    public void setNodeSource(VectorNodeSource source) {
        this.source = source;
        repaint();
    }

    // The names, in the header's background, as wide as the list was made.
    public Image getImage(Component observer) {
        Dimension size = getSize();
        // At least 1 pixel wide and one row high, because BufferedImage rejects a zero size.
        BufferedImage image = new BufferedImage(Math.max(size.width, 1), Math.max(size.height, rowHeight), BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        // A null header background falls back to white.
        g.setColor(header.getBackground() != null ? header.getBackground() : Color.white);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.black);
        g.setFont(getFont());
        int x = 15;
        for (int i = 0; i < source.getNodeCount(); i++) {
            String name = source.getNodeName(i);
            // Baseline that centres the ascent in the bottom row, then raised 4 pixels. For
            // example, height 20, row 20, ascent 12 gives y = 20 - 4 - 4 = 12.
            g.drawString(name, x, image.getHeight() - (rowHeight - g.getFontMetrics().getAscent()) / 2 - 4);
            // Each name starts 20 pixels past the end of the one before. The first starts at x 15.
            x += g.getFontMetrics().stringWidth(name) + 20;
        }
        g.dispose();
        return image;
    }
}
