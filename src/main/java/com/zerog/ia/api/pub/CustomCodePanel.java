package com.zerog.ia.api.pub;

import javax.swing.JPanel;

/**
 * The panel that custom code shows in the installer's wizard; its title is the wizard step's name.
 */
public abstract class CustomCodePanel extends JPanel {

    /**
     * No default title, so every subclass must give its own.
     */
    public abstract String getTitle();
}
