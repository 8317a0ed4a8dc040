/*
 * Converts the image to a BufferedImage and encodes it as PNG in memory, then writes a six-byte
 * icon header and one sixteen-byte directory entry pointing at the PNG data that follows, all
 * little-endian.
 */
package unnamed;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/** Writes an image as a Windows .ico file holding one PNG-encoded icon. */
public class IconWriter {

    public static void writeImage(OutputStream out, Image image) throws IOException {
        BufferedImage buffered = toBufferedImage(image);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(buffered, "png", png);
        byte[] data = png.toByteArray();
        int width = buffered.getWidth();
        int height = buffered.getHeight();
        // ICONDIR
        writeShort(out, 0);
        // Type 1 marks an icon rather than a cursor; the next value is the image count, one.
        writeShort(out, 1);
        writeShort(out, 1);
        // ICONDIRENTRY; 0 stands for 256
        out.write(width >= 256 ? 0 : width);
        out.write(height >= 256 ? 0 : height);
        // A palette colour count of 0 and a reserved 0, then one colour plane and 32 bits per
        // pixel.
        out.write(0);
        out.write(0);
        writeShort(out, 1);
        writeShort(out, 32);
        writeInt(out, data.length);
        // The PNG starts right after the header and the single entry: 6 + 16 = 22 bytes into the
        // file.
        writeInt(out, 6 + 16);
        out.write(data);
    }

    private static BufferedImage toBufferedImage(Image image) throws IOException {
        if (image instanceof BufferedImage) {
            return (BufferedImage)image;
        }
        // a scaled instance is produced lazily: wait until its size is known
        java.awt.MediaTracker tracker = new java.awt.MediaTracker(new java.awt.Canvas());
        tracker.addImage(image, 0);
        try {
            // Blocks until the tracker has finished loading, so getWidth and getHeight below
            // return real sizes instead of -1.
            tracker.waitForID(0);
        } catch (InterruptedException e) {
            throw new IOException("interrupted while loading the icon image");
        }
        int width = image.getWidth(null);
        int height = image.getHeight(null);
        if (width <= 0 || height <= 0) {
            throw new IOException("the icon image could not be loaded");
        }
        // ARGB keeps the image's transparency in the PNG.
        BufferedImage buffered = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = buffered.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return buffered;
    }

    private static void writeShort(OutputStream out, int value) throws IOException {
        out.write(value & 0xFF);
        // Low byte first: 22 becomes the bytes 0x16 then 0x00.
        out.write((value >> 8) & 0xFF);
    }

    private static void writeInt(OutputStream out, int value) throws IOException {
        writeShort(out, value & 0xFFFF);
        writeShort(out, (value >> 16) & 0xFFFF);
    }
}
