/*
 * Sends each write and each listener registration on to a list of editors, in list order, so that
 * one call edits every wrapped editor.
 */
package com.zerog.ia.installer.util.editors;

import java.io.IOException;
import java.util.Vector;

/** Makes the same edit with several editors (the start-up files of every Unix shell). */
public class MultipleEnvironmentEditor extends EnvironmentEditor {
    /**
     * Every element must be an EnvironmentEditor, or the cast in write and addListener fails.
     */
    private Vector editors;

    public MultipleEnvironmentEditor(Vector editors) {
        this.editors = editors;
    }

    /**
     * An IOException from one editor ends the loop, and the editors after it are not written.
     */
    public void write(String appName, String variable, String value, int mode, boolean userMode) throws IOException {
        for (int i = 0; i < this.editors.size(); i++) {
            ((EnvironmentEditor) this.editors.elementAt(i)).write(appName, variable, value, mode, userMode);
        }
    }

    public void addListener(EnvironmentEditorListener listener) {
        for (int i = 0; i < this.editors.size(); i++) {
            ((EnvironmentEditor) this.editors.elementAt(i)).addListener(listener);
        }
    }
}
