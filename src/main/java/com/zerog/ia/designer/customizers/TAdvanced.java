package com.zerog.ia.designer.customizers;

/*
 * The designer's advanced installer settings: whether the project supports maintenance mode and
 * which maintenance features (add, remove, repair) it offers. The maintenance intro actions read
 * them to decide whether the designer lists them.
 */
public class TAdvanced {
    /**
     * Static: one set of values for the whole designer, not one per project.
     */
    public static boolean maintModeSupport = false;
    public static boolean addFeatureSelected = false;
    public static boolean removeFeatureSelected = false;
    public static boolean repairFeatureSelected = false;
}
