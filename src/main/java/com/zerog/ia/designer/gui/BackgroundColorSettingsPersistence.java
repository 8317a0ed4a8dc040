package com.zerog.ia.designer.gui;

/**
 * Where a colour settings panel stores what the user chose: the behaviour (the system's colour or
 * one of the user's) and the colour (RGB).
 */
public interface BackgroundColorSettingsPersistence {

    void setBehavior(int behavior);

    void setColor(int rgb);
}
