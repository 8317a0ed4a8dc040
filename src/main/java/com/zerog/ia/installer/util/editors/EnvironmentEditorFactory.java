/*
 * Chooses an environment editor by building a class name from
 * com.zerog.ia.installer.util.editors.Edit plus an environment name and instantiating it
 * reflectively. On Unix with the flag false, three shell editors are combined into a
 * MultipleEnvironmentEditor. Otherwise the name comes from the detected shell, from Windows or
 * from the platform name. Construction fails with an exception rather than leaving the editor
 * null.
 */
package com.zerog.ia.installer.util.editors;

import com.zerog.util.ZGUtil;

import java.io.IOException;
import java.util.Vector;

import unnamed.EnvironmentEditing;
import unnamed.UnixShell;

public class EnvironmentEditorFactory implements EnvironmentEditing
{
    private final java.lang.String editorPackage = "com.zerog.ia.installer.util.editors";
    private final java.lang.String packageSeparator = ".";
    private final java.lang.String editorPrefix = "Edit";
    private EnvironmentEditor editor;

    public EnvironmentEditorFactory() throws EnvironmentEditorNotFoundException, EnvironmentNotFoundException {
        // The no-argument form passes true, selecting the single editor for the detected
        // environment.
        this(true);
    }

    public EnvironmentEditorFactory(final boolean b) throws EnvironmentEditorNotFoundException, EnvironmentNotFoundException {
        this.editor = null;
        if (ZGUtil.UNIX && !b) {
            // All three editors must load; if one fails, the constructor throws and no editor is
            // created.
            final Vector<EnvironmentEditor> vector = new Vector<EnvironmentEditor>(3);
            vector.addElement(this.createEditor("UnixSh"));
            vector.addElement(this.createEditor("UnixCsh"));
            vector.addElement(this.createEditor("UnixZsh"));
            this.editor = new MultipleEnvironmentEditor(vector);
        }
        else {
            this.editor = this.createEditor(this.getEnvironmentName());
        }
    }

    public EnvironmentEditor getEditor() {
        return this.editor;
    }

    private EnvironmentEditor createEditor(final java.lang.String str) throws EnvironmentEditorNotFoundException {
        // For example, UnixCsh resolves to com.zerog.ia.installer.util.editors.EditUnixCsh, which
        // needs an accessible no-argument constructor for newInstance.
        final java.lang.String s = "com.zerog.ia.installer.util.editors" + "." + "Edit" + str;
        java.lang.String string = "";
        EnvironmentEditor environmentEditor = null;
        boolean b = true;
        try {
            environmentEditor = (EnvironmentEditor)Class.forName(s).newInstance();
        }
        catch (InstantiationException ex) {
            b = false;
            string = "Cannot instantiate a editor for your environment.\n\t(" + s + ")\n";
        }
        catch (IllegalAccessException ex2) {
            b = false;
            string = "Cannot access the editor for your environment.\n\t(" + s + ")\n";
        }
        catch (ClassNotFoundException ex3) {
            b = false;
            string = "Cannot access find editor for your environment.\n\t(" + s + ")\n";
        }
        catch (Throwable t) {
            b = false;
            string = "Generic error in loading the editor your environment.\n\t(" + s + ")\n" + "\t\t" + "(" + t.getMessage() + ")" + "\n";
        }
        if (b && environmentEditor != null) {
            return environmentEditor;
        }
        throw new EnvironmentEditorNotFoundException(string);
    }

    private java.lang.String getEnvironmentName() throws EnvironmentNotFoundException {
        final java.lang.StringBuffer sb = new java.lang.StringBuffer();
        if (ZGUtil.UNIX) {
            java.lang.StringBuffer append = null;
            sb.append("Unix");
            try {
                // The shell name is lowercased and its first letter capitalized, so zsh gives
                // UnixZsh and csh gives UnixCsh.
                append = new java.lang.StringBuffer(new UnixShell().getName().toLowerCase());
                append.setCharAt(0, Character.toUpperCase(append.charAt(0)));
            }
            catch (IOException ex) {
                append = null;
            }
            if (append == null) {
                throw new EnvironmentNotFoundException("Could not get UNIX shell name for environtment editing!");
            }
            sb.append(append.toString());
        }
        else if (ZGUtil.WIN32) {
            // Every Windows system uses the registry-based EditWinnt.
            sb.append("Winnt");
        }
        else {
            // Other platforms use the ZGUtil platform name directly as the class suffix.
            sb.append(ZGUtil.getZGPlatformName(ZGUtil.PLATFORM, true));
        }
        return sb.toString();
    }
}
