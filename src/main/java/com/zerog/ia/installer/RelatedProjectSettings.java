/*
 * Holds the list of locales to build and can copy itself, so that edits to the copy's list leave
 * the original's list unchanged.
 */
package com.zerog.ia.installer;

import com.zerog.ia.script.AbstractScriptObject;

import java.util.Vector;

/**
 * Project settings a build configuration carries: the locales (language codes) it builds.
 */
public class RelatedProjectSettings extends AbstractScriptObject {
    private Vector localesToBuild = new Vector();

    public static String[] getSerializableProperties() {
        return new String[]{"localesToBuild"};
    }

    public Vector getLocalesToBuild() {
        return this.localesToBuild;
    }

    public void setLocalesToBuild(Vector localesToBuild) {
        this.localesToBuild = localesToBuild;
    }

    /**
     * The copy gets a new Vector with the same elements, so adding or removing locales on one side
     * does not affect the other; the element objects are shared.
     */
    public RelatedProjectSettings getACopy() {
        RelatedProjectSettings copy = new RelatedProjectSettings();
        copy.setLocalesToBuild(new Vector(this.localesToBuild));
        return copy;
    }
}
