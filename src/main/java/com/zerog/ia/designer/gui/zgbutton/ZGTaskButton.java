package com.zerog.ia.designer.gui.zgbutton;

import javax.swing.JToggleButton;

/**
 * A task button of the designer's main window: pressing it shows its task's customizer, which draws
 * itself joined to the button.
 */
public class ZGTaskButton extends JToggleButton {

    public ZGTaskButton(String label) {
        super(label);
        // No focus outline; only the pressed state shows the current task.
        setFocusPainted(false);
        setHorizontalAlignment(LEFT);
    }
}
