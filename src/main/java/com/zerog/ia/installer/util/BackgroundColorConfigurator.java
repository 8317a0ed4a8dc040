package com.zerog.ia.installer.util;

import com.zerog.ia.script.AbstractScriptObject;

import java.awt.Color;
import java.awt.SystemColor;

/*
 * The background of the installer's panels or steps list, as the author set it. Behaviors: 0 the
 * system's window color, 1 the system's dialog color, 2 the color given by colorRGB, 3 transparent.
 */
public class BackgroundColorConfigurator extends AbstractScriptObject {
    public static final int WINDOW_COLOR = 0;
    public static final int DIALOG_COLOR = 1;
    public static final int SPECIFIED_COLOR = 2;
    public static final int TRANSPARENT = 3;

    /**
     * New configurators start with the system's dialog color. White is used only once behavior is
     * set to 2.
     */
    private int behavior = DIALOG_COLOR;
    private int colorRGB = Color.white.getRGB();

    public static String[] getSerializableProperties() {
        return new String[]{"behavior", "colorRGB"};
    }

    public int getBehavior() {
        return this.behavior;
    }

    public void setBehavior(int behavior) {
        this.behavior = behavior;
    }

    public int getColorRGB() {
        return this.colorRGB;
    }

    public void setColorRGB(int colorRGB) {
        this.colorRGB = colorRGB;
    }

    // the color the installer paints with
    public Color getRuntimeColor() {
        switch (this.behavior) {
            case WINDOW_COLOR:
                return SystemColor.window;
            case SPECIFIED_COLOR:
                // Built without alpha, so the specified color is always opaque.
                return new Color(this.colorRGB);
            case TRANSPARENT:
                // Alpha 0, so whatever lies behind the panel shows through.
                return new Color(0, 0, 0, 0);
            default:
                // Any behavior outside 0 to 3 also gets the dialog color.
                return SystemColor.control;
        }
    }
}
