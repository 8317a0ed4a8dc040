package com.zerog.ia.installer;

import com.zerog.ia.installer.actions.ActionScript;

/**
 * Test helper: an install script whose pre-install shows the given screens and whose one component
 * installs the given pieces of a host (a JEEHost, a DBHost) that sits under the installer, as the
 * designer lays a project with a server or a database out.
 */
public class HostScript {

    public static final String OBJ = "<object class=\"com.zerog.ia.installer.";

    /** A string or boolean property. */
    public static String prop(String name, Object value) {
        // A Boolean is written bare in a boolean element; anything else goes into a string element
        // inside CDATA. For example, prop("x", true) gives <property
        // name="x"><boolean>true</boolean></property>.
        String type = value instanceof Boolean ? "boolean" : "string";
        return "<property name=\"" + name + "\"><" + type + ">" + (value instanceof Boolean ? value : "<![CDATA[" + value + "]]>") + "</" + type + "></property>";
    }

    /** pre: the pre-install screens; host: the host object (its class below com.zerog.ia.installer, its properties and visual children); ids: the pieces installed. */
    public static String script(String[] pre, String hostClass, String host, String... ids) {
        // The host object always gets objectID host1.
        return ActionScript.project(pre, new String[0], OBJ + hostClass + "\" objectID=\"host1\">" + host + "</object>", ids);
    }
}
