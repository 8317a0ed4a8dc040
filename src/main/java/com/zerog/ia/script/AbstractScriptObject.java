/*
 * Gives script objects a reference id registered in the shared NameManager, plus a list of script
 * monitors. Construction and declone register the current id, taking a new one when none is held,
 * and set lifecycle state 0. removeFromScript and finalization release the id and set state 1.
 * setLifecycleState is empty here so that subclasses can override it.
 */
package com.zerog.ia.script;

import java.io.Serializable;
import java.util.Vector;

import unnamed.ScriptMonitor;

public abstract class AbstractScriptObject implements ScriptObject, Serializable {
   private static final NameManager nameManager = NameManager.getInstance();
   private String referenceId = null;
   /**
    * Transient, so it is null after deserialization; both monitor methods rebuild it empty on
    * first use.
    */
   private transient Vector scriptMonitors = new Vector();

   public AbstractScriptObject() {
      this.resetReferenceID();
   }

   public final void setReferenceName(String name) {
   }

   public final String getReferenceID() {
      // Revalidated on every read, so if the stored id now maps to another live object, a new id
      // replaces it here.
      this.referenceId = nameManager.validateReferenceID(this.referenceId, this);
      return this.referenceId;
   }

   public final String setReferenceID(String id) {
      // Frees the old id before claiming the new one; the returned id may differ from the one
      // requested when another object holds it.
      nameManager.releaseReferenceID(this.referenceId, this);
      this.referenceId = nameManager.validateReferenceID(id, this);
      return this.referenceId;
   }

   public String[] getExternalizedProperties() {
      return null;
   }

   public void declone() {
      this.resetReferenceID();
   }

   public final void removeFromScript() {
      this.releaseReferenceID();
   }

   @Override
   public void finalize() {
      this.releaseReferenceID();
   }

   public void setLifecycleState(int state) {
   }

   public final void releaseReferenceID() {
      nameManager.releaseReferenceID(this.referenceId, this);
      this.setLifecycleState(1);
   }

   public final void resetReferenceID() {
      this.referenceId = nameManager.validateReferenceID(this.referenceId, this);
      this.setLifecycleState(0);
   }

   public void addScriptMonitor(ScriptMonitor monitor) {
      if (this.scriptMonitors == null) {
         this.scriptMonitors = new Vector();
      }
      this.scriptMonitors.addElement(monitor);
   }

   public ScriptMonitor[] getScriptMonitors() {
      if (this.scriptMonitors == null) {
         this.scriptMonitors = new Vector();
      }
      return (ScriptMonitor[])this.scriptMonitors.toArray(new ScriptMonitor[0]);
   }

   public boolean canExternalizePropertyItem(String property, int index) {
      return true;
   }
}
