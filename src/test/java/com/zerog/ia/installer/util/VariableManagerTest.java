/*
 * Checks how the variable manager replaces $NAME$ references in text. It covers values that hold
 * references of their own, the $/$ separator, $prop.…$ system properties, and unknown names.
 */
package com.zerog.ia.installer.util;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

public class VariableManagerTest {

    @Test
    public void installVariablesAreSubstitutedInText() {
        VariableManager variables = new VariableManager();
        variables.setVariable("PRODUCT_NAME", "Acme");
        // The name is given with dollars and its value refers to PRODUCT_NAME; the expected
        // "/opt/Acme" shows both are resolved.
        variables.setVariable("$USER_INSTALL_DIR$", "/opt/$PRODUCT_NAME$");
        assertEquals("Installing Acme into /opt/Acme", variables.substitute("Installing $PRODUCT_NAME$ into $USER_INSTALL_DIR$"));
        // $/$ becomes File.separator.
        assertEquals("/opt/Acme" + File.separator + "bin", variables.substitute("$USER_INSTALL_DIR$$/$bin"));
        assertEquals(System.getProperty("user.home"), variables.substitute("$prop.user.home$"));
    }

    @Test
    public void unknownVariablesAreDroppedOrKeptAsAsked() {
        VariableManager variables = new VariableManager();
        // With true the unknown reference is dropped, leaving both spaces; with false it stays.
        assertEquals("a  b", variables.substitute("a $NO_SUCH_VARIABLE$ b", true));
        assertEquals("a $NO_SUCH_VARIABLE$ b", variables.substitute("a $NO_SUCH_VARIABLE$ b", false));
    }
}
