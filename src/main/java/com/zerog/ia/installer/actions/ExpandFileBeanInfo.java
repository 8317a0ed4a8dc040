/*
 * Supplies JavaBeans metadata for ExpandFile: a bean descriptor, the script property names, and
 * the expander classes used alongside the action. The descriptor names the AExpandFile customizer
 * except in designer console mode, where it has none. Script properties are taken from
 * ExpandFile's serializable list the first time they are requested.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.designer.customizers.AExpandFile;
import com.zerog.ia.installer.util.SimpleScriptBeanInfo;
import com.zerog.util.expanders.ExpandListener;
import com.zerog.util.expanders.ExpandToDisk;

import java.beans.BeanDescriptor;
import java.util.Vector;

import unnamed.ExpanderEvent;
import unnamed.Expander;
import unnamed.ExpanderFactory;

public class ExpandFileBeanInfo extends SimpleScriptBeanInfo {
    /**
     * Lazily filled from ExpandFile and shared by every instance of this class.
     */
    private static String[] scriptProperties;

    public BeanDescriptor getBeanDescriptor() {
        if (com.zerog.util.ZGUtil.isDesignerConsoleMode()) {
            return new BeanDescriptor(ExpandFile.class, null);
        }
        return new BeanDescriptor(ExpandFile.class, AExpandFile.class);
    }

    public String[] getScriptProperties() {
        if (scriptProperties == null) {
            scriptProperties = ExpandFile.getSerializableProperties();
        }
        return scriptProperties;
    }

    /**
     * Returns a new Vector each call, holding the expander factory, event and listener types and
     * the jar, txt, zip, war and ear expanders.
     */
    public static Vector getActionAndPanelClassResources() {
        Vector v = new Vector();
        v.addElement(ExpanderFactory.class);
        v.addElement(ExpanderEvent.class);
        v.addElement(ExpandListener.class);
        v.addElement(ExpandToDisk.class);
        v.addElement(Expander.class);
        v.addElement(com.zerog.util.expanders.ExpandToDiskJar.class);
        v.addElement(com.zerog.util.expanders.ExpandToDiskTxt.class);
        v.addElement(com.zerog.util.expanders.ExpandToDiskZip.class);
        v.addElement(com.zerog.util.expanders.ExpandToDiskWar.class);
        v.addElement(com.zerog.util.expanders.ExpandToDiskEar.class);
        return v;
    }
}
