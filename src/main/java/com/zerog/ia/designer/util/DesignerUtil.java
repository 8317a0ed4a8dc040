package com.zerog.ia.designer.util;

import com.zerog.ia.installer.InstallBundle;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Small helpers of the designer. getBuildingNow is looked up reflectively by FileAction.
 */
public class DesignerUtil {

    private static final String[] IMAGE_EXTENSIONS = {".gif", ".jpg", ".jpeg", ".png"};

    /**
     * Keyed by installer through its equals and hashCode. An entry stays until setBuildingNow is
     * called with false.
     */
    private static final Hashtable buildingNow = new Hashtable();

    public static boolean isImage(String fileName) {
        if (fileName == null) {
            return false;
        }
        // Trimmed and lowercased, so " Logo.PNG " counts. Only these four extensions do.
        String name = fileName.trim().toLowerCase();
        for (int i = 0; i < IMAGE_EXTENSIONS.length; i++) {
            if (name.endsWith(IMAGE_EXTENSIONS[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * The name of the folder that encloses a new project: the project file's name without its extension.
     */
    public static String formatProjectFilename(String fileName) {
        String name = fileName.trim();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a leading dot, so ".project" stays ".project", while "app.v2.iap" gives
        // "app.v2". A null name throws NullPointerException.
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        return name;
    }

    /**
     * True when every install child of the piece, at any depth, is assigned to the feature.
     */
    public static boolean checkAllChildrenHaveFeature(InstallPiece piece, InstallBundle feature) {
        Vector children = piece.getAllInstallChildren();
        for (int i = 0; i < children.size(); i++) {
            InstallPiece child = (InstallPiece) children.elementAt(i);
            // Recurses, so grandchildren must be assigned too. A piece with no children passes.
            if (!feature.isInstallChildPresent(child) || !checkAllChildrenHaveFeature(child, feature)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether the designer is building this installer now (set by the build for its duration).
     */
    public static boolean getBuildingNow(Installer installer) {
        return installer != null && buildingNow.containsKey(installer);
    }

    public static void setBuildingNow(Installer installer, boolean building) {
        if (building) {
            // Hashtable rejects null keys, so a null installer throws NullPointerException here.
            buildingNow.put(installer, Boolean.TRUE);
        } else {
            buildingNow.remove(installer);
        }
    }
}
