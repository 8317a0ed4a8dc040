/*
 * Declares the reference-id lifecycle (get, set, reset, release), script monitor registration, and
 * the property externalization queries that script objects provide.
 */
package com.zerog.ia.script;

import unnamed.ScriptMonitor;

public interface ScriptObject {
   String getReferenceID();

   String setReferenceID(String id);

   void resetReferenceID();

   void releaseReferenceID();

   String[] getExternalizedProperties();

   void addScriptMonitor(ScriptMonitor monitor);

   boolean canExternalizePropertyItem(String property, int index);
}
