package com.zerog.ia.api.pub.controls;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * A control for custom code panels: a panel that holds the one component that does the work.
 */
public abstract class IAControl extends JPanel {

    private Component component;

    protected IAControl() {
        super(new BorderLayout());
        // Not opaque, so whatever is behind shows around the component.
        setOpaque(false);
    }

    /**
     * Replaces any earlier component; null just clears it. Layout is redone either way.
     */
    protected void setComponent(Component component) {
        if (this.component != null) {
            remove(this.component);
        }
        this.component = component;
        if (component != null) {
            add(component, BorderLayout.CENTER);
        }
        revalidate();
    }
}
