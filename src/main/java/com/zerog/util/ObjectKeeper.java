package com.zerog.util;

import java.util.Vector;

/*
 * Holds strong references to singletons and classes so that they are neither
 * garbage collected nor unloaded while the installer runs.
 */
public class ObjectKeeper
{
    private static final Vector objects = new Vector();

    public static synchronized void addObject(Object o) {
        if (o != null && !ObjectKeeper.objects.contains(o)) {
            ObjectKeeper.objects.addElement(o);
        }
    }
}
