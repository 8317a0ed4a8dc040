package com.zerog.ia.designer.jaxb;

/** The progress bar of a theme: its colour. */
public class ProgressBarConfigType {
    /**
     * Final and built here, so the getter never returns null.
     */
    private final ColorSettingsType progressBarColorSettings = new ColorSettingsType();

    public ColorSettingsType getProgressBarColorSettings() {
        return progressBarColorSettings;
    }
}
