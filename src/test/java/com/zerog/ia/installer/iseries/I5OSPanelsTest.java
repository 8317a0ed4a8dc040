package com.zerog.ia.installer.iseries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zerog.ia.api.priv.ZGInstallPanelProxy;
import com.zerog.ia.installer.util.VariableFacade;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.JTextComponent;

import org.junit.Test;

/**
 * The i5/OS panels as the installer makes them: the action creates its panel, the panel sets up
 * its fields, the user types and goes on.
 */
public class I5OSPanelsTest {

    private static List<JTextComponent> fields(Container c, List<JTextComponent> found) {
        for (Component child : c.getComponents()) {
            if (child instanceof JTextComponent && ((JTextComponent) child).isEditable()) {
                found.add((JTextComponent) child);
            } else if (child instanceof Container) {
                fields((Container) child, found);
            }
        }
        return found;
    }

    @Test
    public void theLibraryOverridePanelKeepsTheLibraryTyped() {
        Installi5OSLibraryOverrideAction action = new Installi5OSLibraryOverrideAction();
        action.setLibraries("MYAPP MYDATA");
        action.getInstallPanel();
        ZGInstallPanelProxy panel = action.getInstallPanelProxy();
        assertTrue(panel.setupUIProxy(null));
        List<JTextComponent> fields = fields(panel.contentPanel, new ArrayList<JTextComponent>());
        assertEquals(2, fields.size());
        assertEquals("MYAPP", fields.get(0).getText());
        fields.get(0).setText("newapp");
        assertTrue(panel.okToContinueProxy());
        assertEquals("NEWAPP", i5OSLibraryBaseOverride.resolveLib("MYAPP"));
        assertEquals("MYDATA", i5OSLibraryBaseOverride.resolveLib("mydata"));
        assertEquals("QGPL", i5OSLibraryBaseOverride.resolveLib("QGPL"));
        assertEquals("NEWAPP MYDATA", VariableFacade.getInstance().substitute("$IA_OS400_OVERRIDE_LIBS$"));
    }
}
