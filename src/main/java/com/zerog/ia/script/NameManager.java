/*
 * Keeps one registry mapping string reference ids to script objects through weak references, so a
 * registered object can still be collected and its id then counts as free. validateReferenceID
 * confirms or issues ids, making a fresh SUID id when the requested one belongs to another live
 * object and recording old-to-new pairs in a change table; releaseReferenceID frees them. A
 * separate mark table holds objects strongly by id until purged. munge is a static helper that
 * turns arbitrary text into an identifier-like name.
 */
package com.zerog.ia.script;

import com.zerog.ia.installer.HierarchicalScriptObject;
import com.zerog.ia.installer.Installer;
import com.zerog.util.ObjectKeeper;

import java.beans.Beans;
import java.io.PrintStream;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import unnamed.DebugLog;

public class NameManager {
   /**
    * Maps id strings to WeakReference objects; an entry whose referent was collected stays until
    * it is overwritten or removed, and reads as null through dereference.
    */
   private Hashtable referenceTable;
   /**
    * Holds the marked object itself, a strong reference, so marked objects stay reachable until
    * purgeMarks.
    */
   private Hashtable markedObjects;
   /**
    * Maps a requested id that another object already held to the id issued in its place; it keeps
    * growing until flushChangeHash.
    */
   private Hashtable changeHash;
   private static final Date createdAt;
   private static NameManager instance;
   public static final String legal = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_";
   public static final String number = "0123456789";
   public static final Hashtable reservedWords;

   private NameManager() {
      this.referenceTable = new Hashtable();
      this.markedObjects = new Hashtable();
      this.changeHash = new Hashtable();
   }

   public String getNewReferenceId() {
      return SUID.createIdentifier();
   }

   public static NameManager getInstance() {
      if (instance == null) {
         instance = new NameManager();
         // Created on the first call and passed to ObjectKeeper.addObject; every later call
         // returns this same instance.
         ObjectKeeper.addObject(instance);
      }

      return instance;
   }

   /**
    * Returns the id the object should use: the given id when it is free or already maps to this
    * object, otherwise a new unique one; a null object yields null.
    */
   public String validateReferenceID(String id, ScriptObject object) {
      String replacedId = null;
      if (object == null) {
         return null;
      } else {
         // at design time, decimal ids are replaced and ids that are not hexadecimal are dropped
         if (Beans.isDesignTime() && id != null) {
            try {
               Long.parseLong(id);
               // A purely decimal id such as "12345" is swapped for a new one here and is not
               // recorded in the change table, because replacedId is only set further down.
               id = this.getNewReferenceId();
            } catch (NumberFormatException e) {
               try {
                  Long.parseLong(id, 16);
               } catch (NumberFormatException e1) {
                  id = null;
               }
            }
         }

         if (id != null) {
            ScriptObject existing = (ScriptObject)this.dereference(id, this.referenceTable);
            if (existing == object) {
               return id;
            }

            // Null covers both an unknown id and one whose former object was collected, so a stale
            // id is reused by overwriting its entry.
            if (existing == null) {
               this.referenceTable.put(id, new WeakReference(object));
               return id;
            }

            replacedId = id;
         }

         String newId;
         // Draws SUID identifiers until one is not a key in the table; a key whose referent was
         // collected still counts as taken here.
         for(newId = this.getNewReferenceId(); this.referenceTable.containsKey(newId); newId = this.getNewReferenceId()) {
         }

         this.referenceTable.put(newId, new WeakReference(object));
         if (replacedId != null) {
            this.changeHash.put(replacedId, newId);
         }

         return newId;
      }
   }

   public final void releaseReferenceID(String id, ScriptObject object) {
      if (object != null && id != null) {
         Object current = this.dereference(id, this.referenceTable);
         // Removes the entry only when it points at this object or its referent is gone, so an
         // object cannot free an id that another object now holds.
         if (current == object || current == null) {
            this.referenceTable.remove(id);
         }

      }
   }

   public void clearReferenceIDs() {
      this.referenceTable.clear();
      this.referenceTable = null;
      System.gc();
      this.referenceTable = new Hashtable();
   }

   public void resetAllReferenceIDs(Installer installer) {
      if (installer != null) {
         this.resetChildReferenceIDs(installer);
      }

   }

   /**
    * Works depth-first: each non-null child gets resetReferenceID before its own children are
    * visited. The parent passed in is not reset, so resetAllReferenceIDs leaves the Installer's
    * own id alone.
    */
   private void resetChildReferenceIDs(HierarchicalScriptObject parent) {
      Enumeration children;
      if (parent instanceof Installer) {
         children = ((Installer)parent).getVisualChildren(true);
      } else {
         children = parent.getVisualChildren();
      }

      if (children != null) {
         while(children.hasMoreElements()) {
            HierarchicalScriptObject child = (HierarchicalScriptObject)children.nextElement();
            if (child == null) {
               DebugLog.logWarning("recursivelyResetReferenceIDs: Visual piece: " + parent + "had a null visual child.");
            } else {
               child.resetReferenceID();
               this.resetChildReferenceIDs(child);
            }
         }
      }

   }

   public Object getObjectByID(String id) {
      return this.dereference(id, this.referenceTable);
   }

   public Enumeration ids() {
      return this.referenceTable.keys();
   }

   public void mark(ScriptObject object) {
      String id = object.getReferenceID();
      if (id == null) {
         return;
      }

      this.markedObjects.put(id, object);
   }

   public boolean isMarked(ScriptObject object) {
      String id = object.getReferenceID();
      // An object without an id is reported as marked.
      return id == null ? true : this.markedObjects.get(id) != null;
   }

   public void purgeMarks() {
      this.markedObjects.clear();
      this.markedObjects = null;
      System.gc();
      this.markedObjects = new Hashtable();
   }

   public void dump(PrintStream out) {
      Enumeration idList = this.ids();

      while(idList.hasMoreElements()) {
         String id = (String)idList.nextElement();
         Object object = this.dereference(id, this.referenceTable);
         out.println("NameManager: " + id + " = " + object);
      }

   }

   public static String munge(String target, boolean lowerFirst) {
      return munge(target, lowerFirst, true, true);
   }

   /**
    * Builds an identifier from text. For example, munge("My App 2.0", true) turns spaces and dots
    * into underscores to give "My_App_2_0", then lowers the first letter to give "my_App_2_0".
    */
   public static String munge(String target, boolean lowerFirst, boolean replaceDots, boolean replaceSpaces) {
      if (target != null && !target.equals("")) {
         try {
            if (replaceSpaces) {
               target = target.replace(' ', '_');
            }

            if (replaceDots) {
               target = target.replace('.', '_');
            }

            // Walks from the end so that deleting a character does not shift the positions still
            // to be visited.
            for(int i = target.length() - 1; i >= 0; --i) {
               char c = target.charAt(i);
               // Deletes any character outside the legal set. A '.' or '-' is kept when
               // replaceDots is false, and ' ' is kept when replaceSpaces is false; with the
               // defaults, "a-b" becomes "ab".
               if ((replaceDots || c != '.' && c != '-') && (replaceSpaces || c != ' ') && "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_".indexOf(c) == -1) {
                  if (i == 0) {
                     target = target.substring(i + 1);
                  } else if (i == target.length() - 1) {
                     target = target.substring(0, i);
                  } else {
                     target = target.substring(0, i) + target.substring(i + 1);
                  }
               }
            }

            if (lowerFirst) {
               target = Character.toLowerCase(target.charAt(0)) + target.substring(1);
            }

            // Prefixes an underscore on an exact, case-sensitive reserved-word match or a leading
            // digit, so "class" gives "_class" and "3d" gives "_3d".
            if (reservedWords.get(target) != null || "0123456789".indexOf(target.charAt(0)) != -1) {
               target = "_" + target;
            }
         } catch (Exception e) {
            System.err.println("NameManager: Error while trying to munge: " + target);
            e.printStackTrace();
         }
      } else {
         // Null or empty input is reported here and returned unchanged.
         System.err.println("NameManager: target was the empty string");
      }

      return target;
   }

   public Hashtable getChangeHash() {
      DebugLog.logDebug("NameManager.getChangeHash: " + this.changeHash);
      return this.changeHash;
   }

   public void flushChangeHash() {
      this.changeHash.clear();
   }

   public static String munge(String target) {
      return munge(target, false);
   }

   /**
    * Returns null both for a missing key and for a weak reference whose object was collected.
    */
   private Object dereference(Object key, Hashtable table) {
      Reference reference = (Reference)table.get(key);
      return reference != null ? reference.get() : null;
   }

   static {
      createdAt = new Date();
      instance = null;
      // Only the keys matter: every entry shares one marker value, and munge tests membership with
      // get.
      reservedWords = new Hashtable(59);
      Object marker = new Object();
      reservedWords.put("abstract", marker);
      reservedWords.put("boolean", marker);
      reservedWords.put("break", marker);
      reservedWords.put("byte", marker);
      reservedWords.put("byvalue", marker);
      reservedWords.put("case", marker);
      reservedWords.put("cast", marker);
      reservedWords.put("default", marker);
      reservedWords.put("do", marker);
      reservedWords.put("double", marker);
      reservedWords.put("else", marker);
      reservedWords.put("extends", marker);
      reservedWords.put("false", marker);
      reservedWords.put("final", marker);
      reservedWords.put("goto", marker);
      reservedWords.put("if", marker);
      reservedWords.put("implements", marker);
      reservedWords.put("import", marker);
      reservedWords.put("inner", marker);
      reservedWords.put("instanceof", marker);
      reservedWords.put("int", marker);
      reservedWords.put("operator", marker);
      reservedWords.put("outer", marker);
      reservedWords.put("package", marker);
      reservedWords.put("private", marker);
      reservedWords.put("protected", marker);
      reservedWords.put("public", marker);
      reservedWords.put("rest", marker);
      reservedWords.put("synchronized", marker);
      reservedWords.put("this", marker);
      reservedWords.put("throw", marker);
      reservedWords.put("throws", marker);
      reservedWords.put("transient", marker);
      reservedWords.put("true", marker);
      reservedWords.put("try", marker);
      reservedWords.put("catch", marker);
      reservedWords.put("char", marker);
      reservedWords.put("class", marker);
      reservedWords.put("const", marker);
      reservedWords.put("continue", marker);
      reservedWords.put("finally", marker);
      reservedWords.put("float", marker);
      reservedWords.put("for", marker);
      reservedWords.put("future", marker);
      reservedWords.put("generic", marker);
      reservedWords.put("interface", marker);
      reservedWords.put("long", marker);
      reservedWords.put("native", marker);
      reservedWords.put("new", marker);
      reservedWords.put("null", marker);
      reservedWords.put("return", marker);
      reservedWords.put("short", marker);
      reservedWords.put("static", marker);
      reservedWords.put("super", marker);
      reservedWords.put("switch", marker);
      reservedWords.put("var", marker);
      reservedWords.put("void", marker);
      reservedWords.put("volatile", marker);
      reservedWords.put("while", marker);
   }
}
