package com.zerog.ia.designer.gui;

import javax.swing.border.EtchedBorder;

/** The lowered etched line around the titled groups of the designer's dialogs. */
public class ZGEtchedBorder extends EtchedBorder {

    public ZGEtchedBorder() {
        // The line is drawn sunk into the surface.
        super(EtchedBorder.LOWERED);
    }
}
