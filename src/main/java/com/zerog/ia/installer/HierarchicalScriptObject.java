/*
 * A script object that sits in two trees at once: the visual tree shown in the designer and the
 * install tree of what gets installed.
 */
package com.zerog.ia.installer;

import com.zerog.ia.script.ScriptObject;

import java.util.Enumeration;

public interface HierarchicalScriptObject extends ScriptObject {
    Enumeration getVisualChildren();

    void addVisualChild(HierarchicalScriptObject child);

    Enumeration getInstallChildren();

    void addInstallChild(HierarchicalScriptObject child);
}
