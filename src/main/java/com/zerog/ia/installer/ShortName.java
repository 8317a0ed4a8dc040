package com.zerog.ia.installer;

/*
 * A piece known by a short name (install sets, features, components) in variables and response files.
 */
public interface ShortName {
    String getShortName();

    /**
     * Changing it changes the name that variables and response files must use for the piece.
     */
    void setShortName(String shortName);
}
