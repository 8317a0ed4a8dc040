/*
 * Keeps a static registry that maps classes to a description and an optional image path, and
 * answers description and icon lookups for classes. Classes that are not registered are added on
 * their first lookup, using their simple name. Images are inherited from the nearest registered
 * superclass and otherwise fall back to a default icon. A one-entry cache of the last class looked
 * up sits in front of the registry.
 */
package com.zerog.ia.installer.util;

import java.awt.Image;
import java.util.Hashtable;

import unnamed.MirebexGraphicsUtil;

public class ClassInfoManager {
    public static Hashtable registry = new Hashtable();
    public static Class lastClass = null;
    public static InfoPiece lastInfoPiece = null;
    public static String defaultImagePath = "com/zerog/ia/designer/images/actionIcon.png";
    public static Image defaultImage = null;

    /**
     * The first registration of a class wins; later calls for it print a message and change
     * nothing.
     */
    public static void register(Class clazz, String string, String string2) {
        if (registry.get(clazz) != null) {
            System.err.println("Class " + clazz + " has already been registered. Ignoring.");
            return;
        }
        InfoPiece infoPiece = new InfoPiece(string, string2);
        registry.put(clazz, infoPiece);
    }

    public static String getClassDescription(Class clazz) {
        InfoPiece infoPiece = ClassInfoManager.getInfoPiece(clazz, true);
        if (infoPiece != null) {
            return infoPiece.description;
        }
        String string = clazz.getName();
        System.err.println("No classDescription for " + string);
        return string.substring(string.lastIndexOf('.') + 1);
    }

    public static Hashtable getRegistry() {
        return registry;
    }

    /**
     * If the class's own entry has no image, the superclass chain is searched with creation off,
     * walking up to the first registered ancestor. That ancestor's image is copied into this
     * class's entry, so later calls skip the walk. Without any image, the shared default is
     * returned.
     */
    public static Image getClassImage(Class clazz) {
        InfoPiece infoPiece = ClassInfoManager.getInfoPiece(clazz, true);
        if (infoPiece.getImage() == null) {
            Class clazz2 = clazz.getSuperclass();
            if (clazz2 != null) {
                infoPiece.setImage(ClassInfoManager.getInfoPiece(clazz2, false).getImage());
            }
        }
        if (infoPiece.getImage() != null) {
            return infoPiece.getImage();
        }
        return ClassInfoManager.getDefaultImage();
    }

    public static Image getDefaultImage() {
        // Loaded on first use; if loading returns null, it is tried again on the next call.
        if (defaultImage == null) {
            defaultImage = MirebexGraphicsUtil.loadImage(defaultImagePath);
        }
        return defaultImage;
    }

    /**
     * Caches only the last class, and the flag is ignored on a cache hit, so a repeated lookup
     * returns whatever the earlier call found or created.
     */
    public static InfoPiece getInfoPiece(Class clazz, boolean bl) {
        if (clazz != lastClass) {
            lastClass = clazz;
            lastInfoPiece = ClassInfoManager.findInfoPiece(clazz, clazz, bl);
        }
        return lastInfoPiece;
    }

    /**
     * With the flag off, the search climbs superclasses to the first registered one, ending past
     * the root in an unregistered "No info" entry. With the flag on, there is no climb: the
     * requested class is registered under its simple name with no image path, so a.b.Foo becomes
     * "Foo".
     */
    public static InfoPiece findInfoPiece(Class clazz, Class clazz2, boolean bl) {
        InfoPiece infoPiece = (InfoPiece)registry.get(clazz);
        if (infoPiece == null) {
            if (!bl) {
                Class clazz3 = clazz.getSuperclass();
                if (clazz3 != null) {
                    infoPiece = ClassInfoManager.findInfoPiece(clazz3, clazz2, bl);
                } else {
                    infoPiece = new InfoPiece("No info", null);
                }
            }
            if (bl && clazz == clazz2) {
                String string = clazz.getName();
                String string2 = string.substring(string.lastIndexOf('.') + 1);
                infoPiece = new InfoPiece(string2, infoPiece == null ? null : infoPiece.imagePath);
                registry.put(clazz, infoPiece);
            }
        }
        return infoPiece;
    }

    static class InfoPiece {
        public String description;
        public String imagePath;
        private Image image;

        public InfoPiece(String string, String string2) {
            this.description = string;
            this.imagePath = string2;
        }

        public void setImage(Image image) {
            this.image = image;
        }

        /**
         * Loads the image from imagePath on first call; an image given through setImage takes
         * precedence.
         */
        public Image getImage() {
            if (this.image == null && this.imagePath != null) {
                this.image = MirebexGraphicsUtil.loadImage(this.imagePath);
            }
            return this.image;
        }
    }
}
