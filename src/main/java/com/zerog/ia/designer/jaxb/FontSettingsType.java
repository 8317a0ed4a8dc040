/*
 * Plain holder for one font setting of a theme; each field has a getter and a setter that store
 * the value without any check.
 */
package com.zerog.ia.designer.jaxb;

/** The font of a part of a theme: family, size, style, colour ("#rrggbb"), or the system's default. */
public class FontSettingsType {
    private String fontFamily;
    /**
     * 0 until set.
     */
    private int fontSize;
    private String fontStyle;
    /**
     * Stored as given; nothing checks the "#rrggbb" form.
     */
    private String fontColor;
    /**
     * false until set.
     */
    private boolean usedefault;

    public String getFontFamily() {
        return fontFamily;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public String getFontStyle() {
        return fontStyle;
    }

    public void setFontStyle(String fontStyle) {
        this.fontStyle = fontStyle;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public boolean isUsedefault() {
        return usedefault;
    }

    public void setUsedefault(boolean usedefault) {
        this.usedefault = usedefault;
    }
}
