package com.zerog.ia.installer.util;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Locale;

/*
 * Text and component orientation for the locale the installer runs in.
 * Bidi options of the panels' data: 0 follows the locale, 1 is left to
 * right, 2 is right to left.
 */
public class BidiUtil {
    private static final int BIDI_LEFT_TO_RIGHT = 1;
    private static final int BIDI_RIGHT_TO_LEFT = 2;
    private static final char LRE = '\u202a';
    private static final char RLE = '\u202b';
    private static final char PDF = '\u202c';
    /**
     * "iw" and "ji" are included because Java's Locale may report Hebrew and Yiddish with these
     * older codes.
     */
    private static final String[] BIDI_LANGUAGES = {"ar", "he", "iw", "fa", "ur", "yi", "ji"};

    private boolean bidiLocale;

    public BidiUtil(Locale locale) {
        String language = (locale != null ? locale : Locale.getDefault()).getLanguage();
        for (int i = 0; i < BIDI_LANGUAGES.length; i++) {
            if (BIDI_LANGUAGES[i].equals(language)) {
                this.bidiLocale = true;
            }
        }
    }

    public boolean isBidiLocale() {
        return this.bidiLocale;
    }

    public ComponentOrientation getPreferredOrientation() {
        return this.bidiLocale ? ComponentOrientation.RIGHT_TO_LEFT : ComponentOrientation.LEFT_TO_RIGHT;
    }

    public ComponentOrientation getPreferredOrientation(int bidiOption) {
        if (bidiOption == BIDI_LEFT_TO_RIGHT) {
            return ComponentOrientation.LEFT_TO_RIGHT;
        }
        if (bidiOption == BIDI_RIGHT_TO_LEFT) {
            return ComponentOrientation.RIGHT_TO_LEFT;
        }
        // Option 0 and any unknown value follow the locale.
        return this.getPreferredOrientation();
    }

    public boolean RTL_Oriented(int bidiOption) {
        return !this.getPreferredOrientation(bidiOption).isLeftToRight();
    }

    public String applyTextOrientation(String text) {
        return this.applyTextOrientation(text, this.getPreferredOrientation());
    }

    /*
     * Embeds the text in the given direction: right to left text, and left to
     * right text in a bidi locale. HTML text and text already embedded are
     * left as they are.
     */
    public String applyTextOrientation(String text, ComponentOrientation orientation) {
        if (text == null || text.length() == 0) {
            return text;
        }
        // Left to right text is wrapped only in a bidi locale, where it would otherwise take the
        // surrounding direction.
        if (orientation.isLeftToRight() && !this.bidiLocale) {
            return text;
        }
        char first = text.charAt(0);
        // Swing renders text as HTML only when it starts with "<html", so a leading mark would
        // break it. A leading LRE or RLE means the text is already wrapped, which prevents double
        // wrapping.
        if (first == LRE || first == RLE || text.regionMatches(true, 0, "<html", 0, 5)) {
            return text;
        }
        // For example, in right to left "abc" becomes RLE "abc" PDF.
        return (orientation.isLeftToRight() ? LRE : RLE) + text + PDF;
    }

    public void applyComponentOrientation(Component component) {
        this.applyComponentOrientation(component, this.getPreferredOrientation());
    }

    public void applyComponentOrientation(Component component, ComponentOrientation orientation) {
        if (component != null) {
            component.applyComponentOrientation(orientation);
        }
    }

    public boolean isBiDiString(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            // Checks one char at a time. A single strong right to left char is enough.
            byte d = Character.getDirectionality(text.charAt(i));
            if (d == Character.DIRECTIONALITY_RIGHT_TO_LEFT || d == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC
                    || d == Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING || d == Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE) {
                return true;
            }
        }
        return false;
    }

    /*
     * A path as the program uses it: without the direction marks that
     * displaying it in right-to-left text may have added.
     */
    public String normalizeExpression(String path) {
        return new BidiComplexExpression("FILE_PATH").removeMarkers(path);
    }

    /*
     * Label justification (0 left, 1 center, 2 right) mirrored for right to
     * left.
     */
    public int resolveJustification(int justification) {
        // Outside a bidi locale the justification is never mirrored. Center (1) and unknown values
        // are never changed.
        if (!this.bidiLocale) {
            return justification;
        }
        if (justification == 0) {
            return 2;
        }
        if (justification == 2) {
            return 0;
        }
        return justification;
    }

    public Image flipImage(Image image, Component observer, int width, int height) {
        BufferedImage flipped = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = flipped.createGraphics();
        // The destination x runs from width to 0, which mirrors the image left to right. The image
        // is scaled to width by height, and ARGB keeps its transparency.
        g.drawImage(image, width, 0, 0, height, 0, 0, width, height, observer);
        g.dispose();
        return flipped;
    }

    /*
     * The Java major version as text: "5" for 1.5, "17" for 17.
     */
    public String getJavaVMVersion() {
        String version = System.getProperty("java.specification.version", "");
        // "1.8" becomes "8". Newer versions such as "17" have no "1." prefix.
        if (version.startsWith("1.")) {
            version = version.substring(2);
        }
        int dot = version.indexOf('.');
        // A missing property gives "".
        return dot > 0 ? version.substring(0, dot) : version;
    }
}
