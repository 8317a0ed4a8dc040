/*
 * Paints a source image centered in a panel of its natural size, through an offscreen buffer. The
 * draw bounds and the buffer are cached between paints and recomputed only when the image or the
 * panel size changes.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.util.ZGUtil;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import unnamed.BufferedImagePanel;

public class BillboardImagePanel extends BufferedImagePanel {
    public Image image = null;
    private int offsetX;
    private int offsetY;
    private int drawWidth;
    private int drawHeight;
    private int panelWidth;
    private int panelHeight;
    private Image offscreenImage;

    /**
     * Reports the natural size instead of the actual bounds, so paint and layout work from the
     * same dimensions.
     */
    public Dimension getSize() {
        return getNaturalSize();
    }

    public void paint(Graphics g) {
        Image previousImage = image;
        int previousWidth = panelWidth;
        int previousHeight = panelHeight;

        // Previous values are compared with fresh ones to detect an image swap or a resize.
        image = super.sourceImage;
        panelWidth = getNaturalSize().width;
        panelHeight = getNaturalSize().height;

        boolean sizeChanged = previousWidth != panelWidth || previousHeight != panelHeight;

        if (super.sourceImage == null) {
            super.paint(g);
        } else {
            // Recompute the centered, DPI-scaled bounds only when the image or size changed
            if (image != previousImage || sizeChanged || drawWidth <= 0 || drawHeight <= 0) {
                drawWidth = image.getWidth(this);
                drawHeight = image.getHeight(this);
                offsetX = 0;
                offsetY = 0;

                // Larger images are squeezed to the panel edge at offset 0. Smaller ones are
                // DPI-scaled and centered: in a 400-wide panel, a scaled width of 250 gives
                // offsetX (400 - 250) / 2 = 75.
                if (drawWidth > panelWidth) {
                    drawWidth = panelWidth;
                } else {
                    drawWidth = ZGUtil.getDPIScaleSize(drawWidth);
                    offsetX = (panelWidth - drawWidth) / 2;
                }
                if (drawHeight > panelHeight) {
                    drawHeight = panelHeight;
                } else {
                    drawHeight = ZGUtil.getDPIScaleSize(drawHeight);
                    offsetY = (panelHeight - drawHeight) / 2;
                }
            }

            // The buffer is kept at panel size and replaced only on a resize.
            if (offscreenImage == null || sizeChanged) {
                offscreenImage = createImage(panelWidth, panelHeight);
            }

            Graphics g2 = offscreenImage.getGraphics();
            // The background fill clears the area around a centered image before the image is
            // drawn.
            g2.setColor(getBackground());
            g2.fillRect(0, 0, panelWidth, panelHeight);
            g2.drawImage(image, offsetX, offsetY, drawWidth, drawHeight, this);
            g.drawImage(offscreenImage, 0, 0, this);
            g2.dispose();
            g2 = null;
        }
    }
}
