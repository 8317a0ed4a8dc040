/*
 * Supplies the JavaBeans metadata for InstallDirectory. This is the bean descriptor, which
 * attaches the AInstallDirectory customizer except in designer console mode, the script property
 * names taken from InstallDirectory, and the expander classes listed as resources of the action.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.designer.customizers.AInstallDirectory;
import com.zerog.ia.installer.util.SimpleScriptBeanInfo;
import com.zerog.util.ZGUtil;
import com.zerog.util.expanders.ExpandListener;
import com.zerog.util.expanders.ExpandToDisk;
import com.zerog.util.expanders.ExpandToDiskPMZ;
import com.zerog.util.expanders.ExpandToDiskZip;

import java.beans.BeanDescriptor;
import java.util.Vector;

import unnamed.ExpanderEvent;

public class InstallDirectoryBeanInfo extends SimpleScriptBeanInfo {
   private static String[] scriptProperties;

   public BeanDescriptor getBeanDescriptor() {
      return ZGUtil.isDesignerConsoleMode() ? new BeanDescriptor(InstallDirectory.class, null) : new BeanDescriptor(InstallDirectory.class, AInstallDirectory.class);
   }

   public String[] getScriptProperties() {
      // Filled on the first call and held in a static field, so every instance returns the same
      // array afterwards.
      if (scriptProperties == null) {
         scriptProperties = InstallDirectory.getSerializableProperties();
      }

      return scriptProperties;
   }

   public static Vector getActionAndPanelClassResources() {
      Vector resources = new Vector();
      resources.addElement(ExpandToDiskZip.class);
      resources.addElement(ExpandToDisk.class);
      resources.addElement(ExpanderEvent.class);
      resources.addElement(ExpandListener.class);
      resources.addElement(ExpandToDiskPMZ.class);
      return resources;
   }
}
