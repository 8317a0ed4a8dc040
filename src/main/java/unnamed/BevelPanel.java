/*
 * Draws the panel image with a two-pixel margin and, when the constructor's flag is set, a
 * one-pixel frame in a darker and a brighter shade of the panel background; the preferred size
 * follows the image, so the layout gives the image its room.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * The install frame's left decoration: the panel image, in a sunken bevel when asked for.
 */
public class BevelPanel extends JPanel {

    private final boolean bevel;
    private Image bevelImage;

    public BevelPanel(boolean bevel) {
        this.bevel = bevel;
        this.setOpaque(false);
    }

    public void setBevelImage(Image image) {
        this.bevelImage = image;
        this.revalidate();
        this.repaint();
    }

    public Dimension getPreferredSize() {
        if (this.bevelImage == null) {
            return new Dimension(UIMetrics.PANEL_IMAGE_WIDTH, UIMetrics.PANEL_IMAGE_HEIGHT);
        }
        // The margin is two pixels on each side, so a 100x300 image asks for 104x304.
        return new Dimension(this.bevelImage.getWidth(this) + 4, this.bevelImage.getHeight(this) + 4);
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (this.bevelImage != null) {
            g.drawImage(this.bevelImage, 2, 2, this);
        }
        // Darker top and left edges over brighter right and bottom edges give the sunken look; w
        // and h are one less than the size so that the lines stay inside the panel.
        if (this.bevel) {
            int w = this.getWidth() - 1;
            int h = this.getHeight() - 1;
            g.setColor(InstallerColors.getPanelBackground().darker());
            g.drawLine(0, 0, w, 0);
            g.drawLine(0, 0, 0, h);
            g.setColor(InstallerColors.getPanelBackground().brighter());
            g.drawLine(w, 0, w, h);
            g.drawLine(0, h, w, h);
        }
    }
}
