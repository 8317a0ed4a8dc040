package com.zerog.ia.designer.jaxb;

/**
 * The background of the inner frame in a theme: its behaviour (the BackgroundColorConfigurator's:
 * the system's colour, a colour of its own, ...) and the colour ("#rrggbb").
 */
public class InnerFrameBGColorSettingsType {
    /**
     * Starts at 0, and the colour starts at null. Both are stored as given, with no range or
     * format check here.
     */
    private int backgroundColor;
    private String color;

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
