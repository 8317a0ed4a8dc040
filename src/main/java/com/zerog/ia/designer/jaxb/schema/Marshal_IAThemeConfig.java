package com.zerog.ia.designer.jaxb.schema;

import com.zerog.ia.installer.Installer;

import java.awt.Font;
import java.util.Vector;

/**
 * How the settings of a project are written into a theme: colours as "#rrggbb", font styles by name,
 * the step labels as one comma-separated list, and the progress label and image options by name.
 */
public class Marshal_IAThemeConfig {

    /**
     * The mask drops the top byte, and %06x pads to six lowercase digits. So 0xFF00FF00 gives
     * "#00ff00", and 0xFF gives "#0000ff".
     */
    public static String getColorStringFormat(int rgb) {
        return String.format("#%06x", rgb & 0xffffff);
    }

    /**
     * Any other value, plain 0 included, is written "plain".
     */
    public static String getFontStyle(int style) {
        switch (style) {
            case Font.BOLD:
                return "bold";
            case Font.ITALIC:
                return "italic";
            case Font.BOLD | Font.ITALIC:
                return "bolditalic";
            default:
                return "plain";
        }
    }

    /**
     * A null or empty vector gives "". Elements are appended by their string form, so a null
     * element becomes "null".
     */
    public static String getLabelList(Vector labels) {
        StringBuffer list = new StringBuffer();
        for (int i = 0; labels != null && i < labels.size(); i++) {
            list.append(i > 0 ? "," : "").append(labels.elementAt(i));
        }
        return list.toString();
    }

    // Option 3 highlights the same label as the panel before; else a label is chosen from the list.
    public static String getProgressLabelType(Installer installer) {
        return installer.getInstallProgressLabelOption() == 3 ? "highlightsame" : "choosefromlist";
    }

    public static String getProgressLabelSelectToIndex(Installer installer, Vector labels) {
        // A null list, or an index below 0 or past the last label, gives "".
        int index = installer.getInstallProgressLabelIndex();
        return labels != null && index >= 0 && index < labels.size() ? String.valueOf(labels.elementAt(index)) : "";
    }

    // The install progress image: 0 none, 1 the installer's default, 2 an image of its own, 3 the previous panel's.
    public static String getImageOptionChoice(Installer installer) {
        // Any value but 0, 2 and 3, including 1, is written "default".
        switch (installer.getInstallProgressImageOption()) {
            case 0:
                return "none";
            case 2:
                return "specified";
            case 3:
                return "sameasprevious";
            default:
                return "default";
        }
    }
}
