/*
 * Draws a square of the given size at a fixed position on an AWT Graphics, as a thick outline, a
 * solid fill, a two-stroke tick shape or a horizontal bar. All the geometry is fixed in the
 * constructor, and the caller sets the color and picks the drawing order.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.Rectangle;

public final class ArrowBox {
    private final int x;
    private final int y;
    private final int size;
    private final int thickness;
    private final int arrowInset;
    private final int arrowOffset;
    private final int arrowEnd;
    private final Rectangle bounds;

    public ArrowBox(final int x, final int y, final int size, final int thickness) {
        super();
        this.x = x;
        this.y = y;
        this.size = size;
        this.thickness = thickness;
        // For size 20 and thickness 2, arrowInset is 9, arrowOffset is 3 and arrowEnd is 4.
        arrowInset = (int)(size*0.45);
        arrowOffset = thickness+1;
        arrowEnd = thickness+2;
        this.bounds = new Rectangle(x, y, size, size);
    }

    public int getX() {
        return x;
    }
    public int getY() {
        return y;
    }
    public int getSize() {
        return size;
    }
    public Rectangle getBounds() {
        return bounds;
    }

    public void drawOutline(final Graphics g) {
        // Each pass shrinks the rectangle by one pixel per side, so the border grows inward by
        // thickness pixels.
        for (int i=0; i<thickness; i++) {
            g.drawRect(x+i, y+i, size-2*i, size-2*i);
        }
    }

    public void fillBox(final Graphics g) {
        g.fillRect(x, y, size, size);
    }

    public void drawArrow(final Graphics g) {
        for (int i=0; i<thickness+1; i++) {
            g.drawLine(x + arrowOffset, y+size-arrowInset - i, x + arrowInset, y+size -arrowOffset- i);
            g.drawLine(x + arrowInset, y+size-arrowOffset - i, x + size -arrowOffset, y+arrowInset- i);
        }
    }

    public void drawHorizontalLines(final Graphics g) {
        for (int i=0; i<thickness+1; i++) {
            g.drawLine(x + arrowEnd,  y+arrowInset+i, x + size - arrowEnd, y+arrowInset+i);
        }
    }
}
