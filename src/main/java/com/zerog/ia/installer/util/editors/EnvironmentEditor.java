/*
 * Base for platform environment editors. It defines the APPEND, PREFIX and REPLACE modes passed to
 * write, shared marker texts and a static edit counter used by all subclasses. buildEditBlock lays
 * out the lines that subclasses insert into configuration files.
 */
package com.zerog.ia.installer.util.editors;

import com.zerog.ia.installer.util.VariableFacade;

import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import unnamed.EnvironmentEditing;

public abstract class EnvironmentEditor implements EnvironmentEditing
{
    public static VariableFacade variableFacade;
    public static final int APPEND = 1;
    public static final int PREFIX = 2;
    public static final int REPLACE = 3;
    public static final java.lang.String RUN_TIME;
    public static final java.lang.String APP_COMMENT = "New environment setting added by ";
    public static final java.lang.String DATE_COMMENT = " on ";
    public static final java.lang.String ORIG_COMMENT = "The unmodified version of this file is saved in ";
    public static final java.lang.String WARN_COMMENT = "Do NOT modify these lines; they are used to uninstall.";
    public static final java.lang.String END_COMMENT = "End comments by InstallAnywhere on ";
    public static final java.lang.String PERIOD = ".";
    public static final java.lang.String LINE_ENDING;
    public static final java.lang.String NULL_STR = "";
    public static int editCount;

    public abstract void write(final java.lang.String p0, final java.lang.String p1, final java.lang.String p2, final int p3, final boolean p4) throws IOException;

    /**
     * Returns five entries, each ending in the platform line separator: a blank line then header
     * str3, the backup note with prefix str and path str2, the warning, the setting s, and end
     * marker str4. Headers get no prefix here, so callers include it themselves.
     */
    public Vector buildEditBlock(final java.lang.String s, final java.lang.String str, final java.lang.String str2, final java.lang.String str3, final java.lang.String str4) {
        final Vector<java.lang.String> vector = new Vector<java.lang.String>();
        vector.addElement(EnvironmentEditor.LINE_ENDING + str3 + EnvironmentEditor.LINE_ENDING);
        vector.addElement(str + "The unmodified version of this file is saved in " + str2 + "." + EnvironmentEditor.LINE_ENDING);
        vector.addElement(str + "Do NOT modify these lines; they are used to uninstall." + EnvironmentEditor.LINE_ENDING);
        vector.addElement(s + EnvironmentEditor.LINE_ENDING);
        vector.addElement(str4 + EnvironmentEditor.LINE_ENDING);
        return vector;
    }

    /**
     * Does nothing by default; editors that log their edits override it to keep the listener.
     */
    public void addListener(final EnvironmentEditorListener environmentEditorListener) {
    }

    static {
        // Obtained once at class load, so variableFacade and RUN_TIME stay fixed for the whole
        // run.
        EnvironmentEditor.variableFacade = VariableFacade.getInstance();
        RUN_TIME = new Date().toString();
        LINE_ENDING = System.getProperty("line.separator");
        EnvironmentEditor.editCount = 0;
    }
}
