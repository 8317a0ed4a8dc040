package com.zerog.ia.designer.jaxb;

/** A colour of a theme ("#rrggbb"), or the system's default colour. */
public class ColorSettingsType {
    private String color;
    /**
     * false until set; color is null until set.
     */
    private boolean usedefault;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public boolean isUsedefault() {
        return usedefault;
    }

    public void setUsedefault(boolean usedefault) {
        this.usedefault = usedefault;
    }
}
