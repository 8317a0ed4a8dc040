package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;

public class TreeImageRenderer {
    public TreeNodeSource nodeSource;
    public Image image;
    public int rowHeight = -1;
    public int ascent;
    public int rowIndex;
    public Font font;
    private Component component;
    public Dimension size = new Dimension(200, 50);

    public TreeImageRenderer(Component c) {
        super();
        component = c;
    }

    public void setNodeSource(TreeNodeSource ns) {
        nodeSource = ns;
    }

    public Image getImage(Component c) {
        if (image == null) {
            renderImage(c);
        }

        return image;
    }

    public synchronized void renderImage(Component c) {
        if (nodeSource == null) {
            return;
        }
        image = null;
        Image candidate = c.createImage(size.width, size.height);
        if (candidate == null)
            return;
        rowIndex = 0;
        FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(getFont());
        if (rowHeight == -1)
            rowHeight = fm.getHeight();
        ascent = fm.getAscent() / 2;

        Graphics g = candidate.getGraphics();
        g.setFont(getFont());
        g.setColor(Color.white);
        g.fillRect(0, 0, size.width, size.height);
        g.setColor(Color.black);
        drawTree(g, 0, nodeSource.getRoot());
        g.dispose();
        image = ImageConverter.convert(candidate, component);
    }

    public void drawTree(Graphics g, int indent, Object subtree) {
        while (subtree != null) {
            Object next = nodeSource.getNextSibling(subtree);
            String nodeString = nodeSource.getNodeString(subtree);

            g.setColor(Color.black);
            if (nodeString != null)
                g.drawString(nodeString, indent * 5, (rowIndex + 1) * rowHeight);

            int myRow = rowIndex;
            rowIndex++;

            Object node = nodeSource.getFirstChild(subtree);
            if (node != null) {
                if (indent < 4) {
                    drawTree(g, indent + 1, node);
                } else {
                    drawTree(g, indent, node);
                }
            }
            if (indent > 0) {
                g.setColor(Color.gray);
                if (next != null) {
                    g.drawLine(indent * 5 - 3, myRow * rowHeight + 2, indent * 5 - 3, rowIndex * rowHeight + 2);
                    g.drawLine(indent * 5 - 3, myRow * rowHeight + rowHeight - ascent, indent * 5 - 1, myRow * rowHeight + rowHeight - ascent);
                } else {
                    g.drawLine(indent * 5 - 3, myRow * rowHeight + 2, indent * 5 - 3, myRow * rowHeight + rowHeight - ascent);
                    g.drawLine(indent * 5 - 3, myRow * rowHeight + rowHeight - ascent, indent * 5 - 1, myRow * rowHeight + rowHeight - ascent);
                }
            }
            subtree = next;
        }
    }

    public void setSize(Dimension d) {
        size = d;
    }

    public void setWidth(int w) {
        if (w == 0) {
            size.width = 1;
        } else {
            size.width = w;
        }
    }

    public void setFont(Font f) {
        font = f;
    }

    public Font getFont() {
        return font;
    }

    public void setRowHeight(int i) {
        rowHeight = i;
    }
}
