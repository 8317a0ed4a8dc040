/*
 * Turns an XML installer script into a live Installer object graph. parseInstaller parses the
 * stream into an XmlElement tree. It reads the essentialScriptInfo section for identifiers,
 * authorization bytes and version, then builds the Installer from installationObjects through the
 * recursive createObject, and finally restores the FileAction contents listed under
 * restorationObjects. createObject either instantiates a class by name or resolves a refID
 * back-reference through the NameManager. It then replays property and method children as
 * reflective calls and descends into rules, tags and visual or install children. The current
 * installer, the ID remap table, the version numbers and the parsing and designerMode flags are
 * static and reset per parse, so only one parse can run at a time.
 */
package unnamed;

import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.HierarchicalScriptObject;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.Rule;
import com.zerog.ia.installer.Tag;
import com.zerog.ia.installer.util.ProgressMonitor;
import com.zerog.ia.installer.util.magicfolders.InstallDirMF;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;
import com.zerog.ia.installer.util.magicfolders.ShortcutsMF;
import com.zerog.ia.script.NameManager;
import com.zerog.ia.script.ScriptObject;
import com.zerog.registry.UUID;
import com.zerog.util.ZGUtil;

import java.awt.Color;
import java.awt.Font;
import java.beans.Beans;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * All fields and methods are static, so the class is used without instances.
 */
public final class XMLScriptReader {

   /**
    * Registry that turns reference IDs back into objects, both for refID back-references in
    * createObject and for restorationObjects entries.
    */
   private static final NameManager nameManager = NameManager.getInstance();
   /**
    * Set when createObject builds the root Installer and handed to each later InstallPiece through
    * setInstaller. This works because the Installer's own member elements are read only after this
    * assignment.
    */
   private static Installer installer = null;
   /**
    * Maps an objectID written in the script to the ID actually assigned when setReferenceID
    * returned a different one, so later refID lookups still reach the right object. It is nulled
    * at the start of each parse and recreated only after the XML itself parsed.
    */
   private static Hashtable objectIdRemap = null;
  
   /**
    * True only from a successful XML parse until parseInstaller finishes; the finally block clears
    * it on every exit path.
    */
   public static boolean parsing = false;
   /**
    * Set only by readDesignInstaller and cleared in parseInstaller's finally block, so it affects
    * exactly one parse; it enables the magic-folder ID remapping in createObject.
    */
   public static boolean designerMode = false;
  
   /**
    * Filled from the versionID element. If a script has no such element, the values from the
    * previous parse remain.
    */
   private static int versionMajor;
   private static int versionMinor;
   private static int versionRevision;
   /**
    * Monitors persist across parses until clearScriptMonitors; createObject checks them before
    * every object and attaches them to each ScriptObject.
    */
   private static Vector scriptMonitors = new Vector();


   /**
    * Evaluated once when the class loads. When false, Font and Color values are neither built nor
    * passed as arguments.
    */
   private static boolean fontAndColorSupported = DisplaySupport.isFontAndColorSupported();
   /**
    * 0 means the DIM question has not been asked yet, 1 means the user chose OK and -1 means
    * Cancel. Closing the dialog leaves 0, so the next DIM element asks again.
    */
   public static short dimReferenceChoice = 0;

   /**
    * Holds the result of the most recent readMergedInstaller load; the digest callback writes it
    * through setLoadedInstaller.
    */
   private static Installer loadedInstaller;

   /**
     Parses the given project file into a Script object hierarchy.
     @param f the project file from which the script will be read
     @return a parsed Script object, or null if the file could not be loaded
     */
   public static final Installer loadProjectFile(File f) {
      // Any Throwable, including a missing file, is logged and turns into null. parseInstaller
      // itself also returns null on a bad script. Passing the File lets parseInstaller run the
      // design-time ID redirection step.
      try
      {
	InputStream is = new BufferedInputStream(new FileInputStream(f));
	Installer i = parseInstaller(is, f);
	is.close();
	return i;
      }
      catch (Throwable t)
      {
	System.err.println("XMLScriptReader: error attempting to load project file:");
	System.err.println("    - " + f);
	t.printStackTrace();
	return null;
      }
   }

   /**
     Parses the given input stream into a Script object hierarchy.
     @param is the input stream from which the script will be read
     @return a parsed Script object
     */
   public static final Installer readInstaller(InputStream is) {
       // No File is passed, so the design-time redirection of reassigned IDs is skipped.
       return parseInstaller(is, null);
   }
   
   /**
    * IntegrityDigest.readDigest consumes the stream and calls the reader callback, which parses
    * the installer and reports success. The digest it read is then checked against the caller's
    * digest, except for merge modules or a failed load, which return without any check. A null
    * digest for a normal installer throws DigestException.
    */
   public static Installer readMergedInstaller(InputStream is, IntegrityDigest digest) throws DigestException {
      IntegrityDigest readDigest = IntegrityDigest.readDigest(is, new IntegrityDigest.InputReader() {
         @Override
         public boolean read(InputStream is) {
            setLoadedInstaller(loadInstaller(is, null));
            return getLoadedInstaller() != null;
         }
      });

      // A null loadedInstaller means the parse failed; in that case nothing is verified and null
      // is returned.
      if (loadedInstaller != null && !loadedInstaller.getIsMergeModule()) {
         if (digest == null)
            throw DigestException.undefinedDigest();
         digest.verify(readDigest);
      }
      return loadedInstaller;
   }

   /**
    * The flag must be set before parsing because createObject consults it; parseInstaller's
    * finally block clears it again.
    */
   public static final Installer readDesignInstaller(InputStream is) {
       designerMode = true;
       return parseInstaller(is, null);
   }
   
   private static final Installer parseInstaller(InputStream is, File f) {
       // Clearing the shared state first keeps a failed parse from leaving IDs or an installer
       // from an earlier script behind.
       objectIdRemap = null;
       installer = null;
       
       Installer i = null;

       try {
           try {
               XmlElement parent = new XmlParser(is, true).parse();
      
               // Set only after the XML parsed, so the flag covers object construction and not raw
               // XML reading.
               parsing = true;
      
               if (parent != null) {
	             installer = null;
	             objectIdRemap = new Hashtable();    
      
                 // The increments attribute sizes the progress bar. If it is missing or not a
                 // number, parseInt throws and the generic catch below returns null.
                 ProgressMonitor.setNumberOfScriptIncrements(
	                    Integer.parseInt(parent.getAttribute("increments")));
      
	             // Reading essentials first sets the version fields, which are copied onto the
	             // installer just below, and collects the authorization bytes (an empty array when
	             // there is no authorizationID entry).
	             byte[] authorization = readEssentialScriptInfo(
	                    XmlNodeFinder.findFirstByName(parent, "essentialScriptInfo"));

                  // If no child has the Installer class, i stays null and the next call throws,
                  // which ends in the generic failure path and returns null.
                  i = readInstallerObject(
	                    XmlNodeFinder.findFirstByName(parent, "installationObjects"));
                  i.setSourceScriptVersion(versionMajor, versionMinor, versionRevision);
               
	              i.setAuthorization(authorization);
      
	              // Restoration runs after the whole graph exists, so every refID it names can
	              // resolve through the remap and the NameManager.
	              restoreObjects(XmlNodeFinder.findFirstByName(parent, "restorationObjects"));
      
                  // Runs only for a project file loaded at design time in which some IDs were
                  // reassigned. The remap is handed by reflection to the external property saver's
                  // updatePropertiesForRedirection.
                  if (f != null && Beans.isDesignTime() && !objectIdRemap.isEmpty()) {
                      try {
                          i.setProjectFile(f);
                          Object externalSaver = i.getExternalPropertySaver();
                          if (externalSaver != null) // none outside the designer: no externalized text to redirect
                              externalSaver.getClass().getMethod("updatePropertiesForRedirection", 
                                    (Class[]) new Class[] { Hashtable.class }).invoke(externalSaver, new Object[] { objectIdRemap });
                      } catch (Throwable t) {
                          // Redirection failures are reported only at design time and never fail
                          // the load; i is still returned.
                          if(Beans.isDesignTime()) {
                              t.printStackTrace();
                          }
                      }
                  }
               } else {
                   System.err.println("XMLScriptReader: unable to parse the provided script file.  File may have been invalid...");
               }
            } catch (ReadCancelledException rce) {
                System.err.println("XMLScriptReader: Reading cancelled: " + rce.getMessage());
                return null;
            } catch (ExceptionInInitializerError e) {
                System.err.println("XMLScriptReader: unable to parse the provided script file.  File may have been invalid...");
                e.getException().printStackTrace();
                return null;
            } catch (Throwable t) {
                System.err.println("XMLScriptReader: unable to parse the provided script file.  File may have been invalid...");
               t.printStackTrace();
               return null;
            }
        } finally {
            // Runs on every return, including the null returns above, so neither flag leaks into
            // the next parse.
            parsing = false;
            designerMode = false;
        }
      
      return i;
   }
   
   /**
    * Returns the live table, not a copy. It is null before any parse, or when the last parse
    * failed before its XML tree was built.
    */
   public static Hashtable getObjectIdRemap() {
       return objectIdRemap;
   }

   /**
    * Each child's refID is first mapped through objectIdRemap and then looked up. A found
    * FileAction has its contents restored. Every entry advances progress by 20 increments, 10
    * before and 10 after the lookup, whether or not the object was found.
    */
   private static final void restoreObjects(XmlElement restorationParent) {
      String objectID, mappedObjectID;
  
      if (restorationParent == null) {
         return;
      }
  
      Enumeration all = restorationParent.enumerateChildren();
  
      if (all != null) {
         while (all.hasMoreElements()) {
	        objectID = ((XmlElement) all.nextElement()).getAttribute("refID");
  
	        mappedObjectID = (String)objectIdRemap.get(objectID); 
                if (mappedObjectID != null) {
                    objectID = mappedObjectID;
                }                
  
	        advanceProgress(10);
	        FileAction action = (FileAction) nameManager.getObjectByID(objectID);
  
	        if (action != null) {
	           action.restoreContents();
	        }
	        advanceProgress(10);
          }
      }
   }

   /**
    * Calls the single-step update numThings times; for example, 10 gives ten increments and 0
    * gives none.
    */
   private static void advanceProgress(int numThings) {
      for (int n=0; n<numThings; n++) {
         ProgressMonitor.updateScriptIncrement();
      }
   }

   /**
    * Each child costs one progress increment, and names other than the five handled are ignored.
    * If an entry is repeated, the last one wins. essentialParent must be non-null. The returned
    * authorization bytes default to an empty array.
    */
   private static final byte[] readEssentialScriptInfo(XmlElement essentialParent) {
      XmlElement essential;
  
      Enumeration all = essentialParent.enumerateChildren();
      byte[] authorizationData = new byte[0];
  
      if (all != null) {
         while (all.hasMoreElements()) {
	    ProgressMonitor.updateScriptIncrement();
	    essential = (XmlElement) all.nextElement();
	    String type = essential.getName();
  
	    if ("scriptID".equals(type)) {
		  ProgressMonitor.setScriptIdentifier(parseByteList(essential.getData()));
            } else if ("buildID".equals(type)) {
		  ProgressMonitor.setBuildIdentifier(parseByteList(essential.getData()));         
            } else if ("authorizationID".equals(type)) {
		  authorizationData = parseByteList(essential.getData());
            } else if ("editionID".equals(type)) {
		  try {
		     // The byte list is decoded as UTF-8 text. A failure here is logged and does not stop
		     // the parse.
		     Installer.setScriptBuildInfo(new String(parseByteList(essential.getData()), "UTF8"));
		  }
		  catch (Throwable t) {
		     System.err.println("Please report the following to IA Engineering:");
		     System.err.println("XMLScriptReader: unable to set script build info:");
		     t.printStackTrace();
		  }
            } else if ("versionID".equals(type)) {
                // A missing or non-numeric attribute throws out of this method and makes
                // parseInstaller return null.
                versionMajor = Integer.parseInt(essential.getAttribute("major"));
                versionMinor = Integer.parseInt(essential.getAttribute("minor"));
                versionRevision = Integer.parseInt(essential.getAttribute("revision"));
            }
         }
      }
      else {
         System.err.println("Unable to set the essential script info.  Installer will fail");
      }
      return authorizationData;
   }

    /**
     * Parses a comma-separated list of signed decimal bytes. For example, "12,-3,127" gives {12,
     * -3, 127}, and null or "" gives an empty array. A token outside -128..127, or one with
     * spaces, throws NumberFormatException.
     */
    private static final byte[] parseByteList(String listAsString) {
      StringTokenizer listParts = 
	   new StringTokenizer(listAsString != null ? listAsString : "", ",");
      byte[] listAsBytes = new byte[listParts.countTokens()];
  
      for (int n=0; n<listAsBytes.length;n++) {
         listAsBytes[n] = Byte.parseByte(listParts.nextToken());
      }
      return listAsBytes;
   }

   /**
    * Scans the children in order, counting one increment per child visited, and builds only the
    * first one whose class attribute names the Installer. Returns null when there is none.
    */
   private static final Installer readInstallerObject(XmlElement installerParent) {
      XmlElement installerObject;
      Installer i = null;
  
      Enumeration all = installerParent.enumerateChildren();
  
      if (all != null) {
         while (all.hasMoreElements()) {
	    ProgressMonitor.updateScriptIncrement();
	    installerObject = (XmlElement) all.nextElement();
  
	    if ("com.zerog.ia.installer.Installer".equals(installerObject.getAttribute("class"))) {
	       Object r = createObject(installerObject, true);
	       i = (Installer)r;
               break;
	    }
         }
      }
  
      return i; 
   }

   /**
    * Builds or looks up the object for one "object" element and applies its member elements to it.
    * Returns null for non-object elements, dropped DIM elements, unknown refIDs and instantiation
    * failures. isInstaller marks the root, which later InstallPieces are attached to.
    */
   private static final Object createObject(XmlElement rootObject,
						   boolean isInstaller) {
      Object result = null;
      Object parameter;
      String methodName;
      String className = null;
      String objectID, objectType;
      Class objectClass = null;
      XmlElement objectMember;
      Enumeration enum_;
  
      // A fresh snapshot is checked before every object, so a monitor set mid-read stops at the
      // next element. The exception propagates up to parseInstaller, which returns null.
      ScriptReadMonitor[] monitors = getScriptMonitors();
         
      for (int i = 0; i < monitors.length; i++) {
          if (monitors[i].isSet()) {
              throw new ReadCancelledException(monitors[i].getValue());
          }
      }

      objectType = rootObject.getName();

      // Any other element name leaves result null, so its children are not processed.
      if ("object".equals(objectType)) {
	    objectID = rootObject.getAttribute("refID");
	  
	    // Without a refID a new object is created; with a refID an already registered object is
	    // reused.
	    if (objectID == null) {
              
	       // no refID: then the object must be
	       // created from scratch!
	       try {
		     className = rootObject.getAttribute("class");		     

                     // Starting with InstallAnywhere 2015, we no longer support DIM references.
                     // Remove the DIM references from the object tree here, if we find any
                     if (className.equalsIgnoreCase("com.zerog.ia.installer.dim.DIMReference") 
                        || className.equalsIgnoreCase("com.zerog.ia.installer.actions.CreateDIMFileShortcut")) {
                         // Ask the user whether to continue loading this project or not                        
                         if (dimReferenceChoice == 0) {    
                             // The answer is only recorded in dimReferenceChoice; the element is
                             // removed from the tree and null returned whatever the user picks.
                             int action = JOptionPane.showOptionDialog(null, 
                                 "<html>This project contains DIM references. Starting InstallAnywhere 2015,<br>"
                                 + "DIM references are no longer supported. Upgrading the project to<br>"
                                 + "InstallAnywhere 2015 will remove all DIM references from the project."
                                 + "<br>"
                                 + "Click on OK to continue or Cancel to stop loading the project.</html>",
                                 "DIM References",
                                 JOptionPane.OK_CANCEL_OPTION, 
                                 JOptionPane.WARNING_MESSAGE, null, null, null);
                             if (action == JOptionPane.OK_OPTION) {
                                 dimReferenceChoice = 1;
                             } else if (action == JOptionPane.CANCEL_OPTION) {
                                 dimReferenceChoice = -1;
                             }
                         }         
                         // Drop this element from the tree; no object is created for it
                         rootObject.removeFromParent();
                         return null;
                     }                               
		     if (className != null) {
		        // Class.forName throws for an unknown class; the catch below logs it and the
		        // object is lost with a null result.
		        objectClass = Class.forName(className);
                        
		        // Magic folders are shared instances fetched by the factoryID attribute rather
		        // than constructed.
		        if (MagicFolder.class.isAssignableFrom(objectClass)) {
		           // magic folders are shared instances looked up by their factory ID
		           int factoryID = Integer.parseInt(rootObject.getAttribute("factoryID"));
                           result = MagicFolder.get(factoryID);
                           // In designer mode at design time, the install-dir and shortcuts
                           // folders record a remap from the script's objectID to the shared
                           // instance's ID. They then return at once, so no monitors or members
                           // are applied. Other magic folders fall through to setReferenceID
                           // below.
                           if (designerMode && Beans.isDesignTime() && (result instanceof InstallDirMF || result instanceof ShortcutsMF)) {
                               objectID = rootObject.getAttribute("objectID");
                               if (objectID != null) {
                                   String magicFolderID = ((ScriptObject)result).getReferenceID();
                                   if (!objectID.equals(magicFolderID)) {
                                       objectIdRemap.put(objectID, magicFolderID);
                                   }				
                               }
		               return result;
                           }                           
		        } else {
		           if (Integer.class == objectClass) {
                              // The element's text data holds the decimal value, e.g. "42" becomes
                              // Integer 42.
                              result = new Integer(Integer.parseInt(rootObject.getData()));
		           } else if (fontAndColorSupported && Font.class == objectClass && isDisplayAvailable()) {
                               // The font is only built when family, style and size are all present
                               String family = null;
                               String style = null;
                               String size = null;
                               Enumeration enumChildren = rootObject.getChildVector().elements();
                               while (enumChildren.hasMoreElements()) {
                                   XmlElement child = (XmlElement) enumChildren.nextElement();
                                   // family is read as CDATA, while style and size are read as
                                   // plain data and parsed as ints. For example, family Dialog,
                                   // style "1" and size "12" give a bold 12-point font. The font
                                   // is returned directly, skipping the objectID and member steps.
                                   if (child.getAttribute("name").equals("family")) {
                                       family = ((XmlElement) child.getChildVector().get(0)).getCdata();
                                   } else if (child.getAttribute("name").equals("style")) {
                                       style = ((XmlElement) child.getChildVector().get(0)).getData();
                                   } else if (child.getAttribute("name").equals("size")) {
                                       size = ((XmlElement) child.getChildVector().get(0)).getData();
                                   }
                               }
                               if (family != null && style != null && size != null) {
                                   return new Font(family, Integer.parseInt(style), Integer.parseInt(size));
                               }
                           } else if (fontAndColorSupported && Color.class == objectClass && isDisplayAvailable()) {
                               String colorString = null;
                               // The first child must be named rgb; its own first child holds a
                               // packed int. For example, "16711680" is 0xFF0000 and gives pure
                               // red.
                               XmlElement child = (XmlElement) rootObject.getChildVector().get(0);
                               if (child != null && child.getAttribute("name").equals("rgb")) {
                                   colorString = ((XmlElement) child.getChildVector().get(0)).getData();
                                   if(colorString != null) {
                                       return new Color(Integer.parseInt(colorString));
                                   }
                               }
                           } else if (Enum.class.isAssignableFrom(objectClass)) {                               
                               //Get enum type and values
                               try {
                                  // The first child's first and second children carry the enum
                                  // class name and the constant name as CDATA. Any failure yields
                                  // an empty string instead of null.
                                  XmlElement classNode = ((XmlElement) (((XmlElement)rootObject.getChildVector().get(0))).getChildVector().get(0));
                                  XmlElement enumValueNode = ((XmlElement) (((XmlElement)rootObject.getChildVector().get(0))).getChildVector().get(1));
                                  String enumClassName = classNode.getCdata();
                                  String enumValue = enumValueNode.getCdata();
                                  Class enumClass = Class.forName(enumClassName);
                                  return enumClass != null ? Enum.valueOf(enumClass, enumValue) : "";
                               } catch (Exception e) {
                                   return "";
                               }
                           } else {
		              // Needs an accessible no-argument constructor; otherwise the catch below
		              // logs the lost object.
		              result = objectClass.newInstance();
		           }
		        }
              
		        // setReferenceID reports the ID actually used. When it differs, for example script
		        // ID A1 coming back as A2, the remap A1 to A2 lets later refID="A1" elements find
		        // this object.
		        objectID = rootObject.getAttribute("objectID");
              
		        if (objectID != null) {
                            
                            String actualID = ((ScriptObject)result).setReferenceID(objectID);
                            if (!objectID.equals(actualID)) {
                                objectIdRemap.put(objectID, actualID);
                            }
		        }
		     }
	       }
	       catch (Throwable t) {
		     DebugLog.log("Please report the following to IA Engineering:");
		     DebugLog.error("XMLScriptReader: ERROR during instantiation of object.  This object was lost! refID: "+objectID+" - class: "+className, t);
	       }
	    } else {
                
                // Reassigned IDs are translated first. A refID with no registered object yields
                // null, and its members are skipped.
                String mappedObjectID = (String)objectIdRemap.get(objectID);
                if (mappedObjectID != null) {
                    objectID = mappedObjectID;
                }
                
	        // We've seen this object before!
	        // get a reference to it!
	        result = nameManager.getObjectByID(objectID);
	        if (result != null) {
	           objectClass = result.getClass();
	        }
	    }
        
      }
      
      // Reused refID objects go through this block too, so their monitors are added and their
      // member elements replayed again.
      if (result != null) {
            if (result instanceof ScriptObject) {
                ScriptObject scriptObj = (ScriptObject)result;
	    
                for (int i = 0; i < monitors.length; i++) {
                    scriptObj.addScriptMonitor(monitors[i]);  
                }
            }
	  
	    // Only the root call sets the shared installer; every other InstallPiece is linked to it.
	    if (isInstaller) {
                installer = (Installer) result;	     
            } else if (result instanceof InstallPiece) {
                InstallPiece ip = (InstallPiece)result;
                ip.setInstaller(installer);
	    }
	  
	    // Members are applied in document order, one progress increment each, so a later property
	    // element overrides an earlier one.
	    enum_ = rootObject.enumerateChildren();
	  
	    if (enum_ != null) {
	       while (enum_.hasMoreElements()) {
		  ProgressMonitor.updateScriptIncrement();
		  objectMember = (XmlElement) enum_.nextElement();
		  objectType   = objectMember.getName();
		
		  if ("property".equals(objectType) ||
		      "method".equals(objectType)) {
		     methodName = objectMember.getAttribute("name");
  
		     if ("property".equals(objectType) &&
			 methodName != null) { 
			// A property name becomes its setter name, e.g. "title" becomes "setTitle"; method
			// elements use their name unchanged.
			methodName = "set"+Character.toUpperCase(methodName.charAt(0))+methodName.substring(1);
		     }
		     if (methodName != null) {
		        Class parameterClass;
		        Object[] parameters;
		        Class[] parameterClasses;
  
		        Enumeration paramEnum = objectMember.enumerateChildren(); 
		          
		        if (paramEnum != null) {
		           // Both arrays are sized to the child count and filled in order through n. An
		           // abort below nulls parameters so that no call is made.
		           int numChildren = objectMember.getChildVector().size();
		      
		           parameters = new Object[numChildren];
                           parameterClasses = new Class[numChildren];
	               parameter = null;
		           parameterClass = null;
		           int n = 0;
               		      
                           while (paramEnum.hasMoreElements()) {
                              // Reset for each argument. Only the primitive branch sets it, so
                              // every other argument is matched by its runtime class.
                              parameterClass = null;
		              ProgressMonitor.updateScriptIncrement();
		              XmlElement paramElement = (XmlElement) paramEnum.nextElement();
                              String elementType = paramElement.getName();
			      
			      if ("object".equals(elementType)) {
                                  // UUIDs, Java enums and list beans are tested in that order
                                  // before falling back to a recursive createObject.
                                  if (isUuidElement(paramElement)) {
                                      parameter = readUuid(paramElement);
                                  } else if (isJavaEnumElement(paramElement)) {
                                      parameter = readEnumValue(paramElement, parameter);
                                  } else if (isListElement(paramElement)) {
                                      parameter = readBeanObject(paramElement, parameter, 
                                              paramElement.getAttribute("class"));
                                  } else {
                                      if (!fontAndColorSupported) {
                                          // Without font and color support, a Color or Font
                                          // argument cancels this whole call silently, leaving the
                                          // property at its default.
                                          if (isColorOrFontElement(paramElement)) {
                                              // fonts and colors are not supported here, so this property is skipped
                                              parameters = null;
                                              break;
                                          }
                                      }
			              parameter = createObject(paramElement, false);
		                  }
                              } else if ("string".equals(elementType)) {
         	                 try {		          
			            // A missing CDATA section becomes an empty string, so string arguments are
			            // never null.
			            parameter = paramElement.getCdata();
				    if(parameter == null) {
					parameter = "";
				    }
              	                 }
		                 catch (Throwable t) {
			            parameter = "";
		                 }
                              } else if ("color".equals(elementType)) {
         	                 try {		          
				    // A bad or missing rgb value turns the argument into an empty string, so the
				    // method lookup then uses String for this position.
				    String rgbString = paramElement.getAttribute("rgb");
				    int rgb = new Integer(rgbString).intValue();
				    parameter = new Color(rgb);
		                 }
		                 catch (Throwable t) {
			            parameter = "";
		                 }
                              } else if ("font".equals(elementType)) {
         	                 try {		          
			            String family = paramElement.getAttribute("family");
				    String styleString = paramElement.getAttribute("style");
				    int style = new Integer(styleString).intValue();
				    String sizeString = paramElement.getAttribute("size");
				    int size = new Integer(sizeString).intValue();
				    parameter = new Font(family, style, size);
		                 }
		                 catch (Throwable t) {
			            parameter = "";
		                 }
                              } else {
                                  try {                                 
                                      // The wrapper's TYPE field names the primitive class. For
                                      // <int>5</int> that is "int", which becomes "intValue".
                                      // Invoking it yields the value again, and its return type
                                      // int.class becomes parameterClass, so setX(int) matches. An
                                      // unknown type gives null, which throws here and aborts the
                                      // call.
                                      parameter = parsePrimitive(elementType, paramElement);                 
                                      String tempParameterClass = ((Class) parameter.getClass().getField("TYPE").get(null)).getName();
                                      String substring = tempParameterClass.substring(tempParameterClass.lastIndexOf('.')+1);
                                      StringBuffer buffer = new StringBuffer(substring);
                                      buffer.setCharAt(0, Character.toLowerCase(substring.charAt(0)));
                                      String valueString = buffer.toString() + "Value";

                                      Method m = parameter.getClass().getMethod(valueString);
                                      parameter = m.invoke(parameter);
                                      parameterClass = m.getReturnType();
                                  } catch (Throwable t) {
                                      System.err.println("XMLScriptReader: error generating primitive type: ");
                                      parameter = null;
                                      
                                  }
                              }
                              
                              // A single missing argument stops the whole call: it is logged and
                              // parameters is nulled.
                              if (parameter != null) {
                                  if (parameterClass == null) {
                                      parameterClass = parameter.getClass();
                                  }
                                  parameters[n] = parameter;
                                  parameterClasses[n] = parameterClass;
                                  n++;
                              } else {                                  
                                  DebugLog.log("**** A parameter to a method was not available: method not invoked");
                                  DebugLog.log("    - "+ZGUtil.getUnqualifiedClassName(result)+"."+methodName+"(");
                                  for (int k = 0; parameterClasses != null && k < parameterClasses.length; k++) {
                                      DebugLog.log(ZGUtil.getUnqualifiedClassName(parameterClasses[k]));
                                      if (k + 1 < parameterClasses.length) {
                                          DebugLog.log(", ");
                                      }
                                  }
                                  DebugLog.log(")");
                                  parameters = null;
                                  break;
                              }
                           }

		        } else {
		           // A member with no child enumeration is invoked with no arguments.
		           parameters = new Object[0];
		           parameterClasses = new Class[0];
		        }
                        
                        if (parameters != null) {
                            try {
                                try {
                                    // The exact public signature is tried first. If it is missing,
                                    // findCompatibleMethod accepts wider parameter types, e.g. a
                                    // String argument matching a method declared with Object. An
                                    // invocation failure is logged and the remaining members are
                                    // still applied.
                                    objectClass.getMethod(methodName, parameterClasses)
                                    .invoke(result, parameters);
                                } catch (NoSuchMethodException nsme) {
                                    // Find the correct method we need, invoke that
                                    Method method = findCompatibleMethod(objectClass, methodName, parameterClasses);
                                    method.invoke(result, parameters);
                                }
                            } catch (Throwable t) {
                                System.err.println("Unable to invoke the method:");
                                System.err.print("    "+ZGUtil.getUnqualifiedClassName(result)+"."+methodName+"(");
                                for (int k = 0; parameterClasses != null && k < parameterClasses.length; k++) {
                                    System.err.print(ZGUtil.getUnqualifiedClassName(parameterClasses[k]));
                                    if (k + 1 < parameterClasses.length) {
                                        System.err.print(", ");
                                    }
                                }
                                System.err.println(")");
                                System.err.println("    Some installer configuration information may be lost");
                                t.printStackTrace();
                            }
                        }
		     }
		  }
		  else if ("rules".equals(objectType)) {
		     try {
			// A result that is not an InstallPiece throws ClassCastException, which is logged
			// here, and reading moves on to the next member.
			readRules((InstallPiece)result,objectMember);
	             }
                     catch (Throwable t) {
		        System.err.println("XMLScriptReader: error processing install rules for object");
		        System.err.println("    object info: "+rootObject);
		        System.err.println("    Some installer configuration information may be lost");
		        t.printStackTrace();
	             }
		  } else if ("tagsInInstallPiece".equals(objectType)) {
		     try {
			readTags((InstallPiece)result,objectMember);
                     }
		     catch (Throwable t) {
		        System.err.println("XMLScriptReader: error processing tags for object");
		        System.err.println("    object info: "+rootObject);
		        System.err.println("    Some installer configuration information may be lost");
		        t.printStackTrace();
	             }
		  } else if ("visualChildren".equals(objectType)) {
		     try {
			readVisualChildren((HierarchicalScriptObject)result,objectMember);
		     }
		     catch (ReadCancelledException rce) {
		        // Cancellation raised while building the children is rethrown so it still reaches
		        // parseInstaller instead of being logged as a child error.
		        throw rce;
		     }
		     catch (Throwable t) {
		        System.err.println("XMLScriptReader: error processing visual children for object");
		        System.err.println("    object info: "+rootObject);
		        System.err.println("    Some installer configuration information may be lost");
		        t.printStackTrace();
	             }
		  } else if ("installChildren".equals(objectType)) {
		     try {
			readInstallChildren((HierarchicalScriptObject)result,objectMember);
		     }
		     catch(ReadCancelledException rce) {
		         throw rce;
		     }
		     catch(Throwable t) {
		         System.err.println("XMLScriptReader: error processing install children for object");
		         System.err.println("    object info: "+rootObject);
		         System.err.println("    Some installer configuration information may be lost");
		         t.printStackTrace();
		     }
		  }
	       }
	    }
      }
     
      return result;
   }

   /**
    * Every child that has children gives its first two grandchildren as the enum class name and
    * the constant name, and the last successful one wins. When none is found, the result is an
    * empty string, never null.
    */
   private static Object readEnumValue(XmlElement objectMember, Object parameter) {
       Object obj = null;
       if (objectMember.getChildVector() != null) {
           Enumeration elements = objectMember.getChildVector().elements();
           while (elements.hasMoreElements()) {
               XmlElement child = (XmlElement)elements.nextElement();
               
               if (child.getChildVector() != null) {
                   Enumeration enum2 = child.getChildVector().elements();
                   XmlElement enumClass = (XmlElement)enum2.nextElement();
                   XmlElement enumValue = (XmlElement)enum2.nextElement();
                   
                   try {
                        obj = Enum.valueOf((Class) Class.forName(enumClass.getCdata()), enumValue.getCdata());
                    } catch (ClassNotFoundException ex) {
                        ex.printStackTrace();
                    }
               }
           }
       }
       if (obj == null) {
           obj = "";
       }
       
       return obj;
   }

   /**
    * Instantiates className and treats each child as a call to a one-argument Object method named
    * by its name attribute. Each string or object item under that child is passed in turn: a child
    * named add with items "a" and "b" calls add("a") and then add("b"). Other item names are
    * ignored, and any exception yields an empty string.
    */
   private static Object readBeanObject(XmlElement objectMember, Object parameter, String className) {
       Object bean = null;
       
       try {
           Class listClass = Class.forName(className);
           if (listClass != null) {
               bean = listClass.newInstance();
               
               if (objectMember.getChildVector() != null) {
                   Enumeration elements = objectMember.getChildVector().elements();
                   while (elements.hasMoreElements()) {
                       XmlElement objChild = (XmlElement)elements.nextElement();
                       Method beanAddMethod = listClass.getMethod(objChild.getAttribute("name"), new Class[] {Object.class});
                       if (objChild.getChildVector() != null) {
                           Enumeration beanElements = objChild.getChildVector().elements();
                           while (beanElements.hasMoreElements()) {
                               XmlElement beanItem = (XmlElement)beanElements.nextElement();
                               if (beanItem.getName().equals("string")) {
                                   String obj = (String) beanItem.getCdata();
                                   beanAddMethod.invoke(bean, new Object[] {obj});        
                               } else if (beanItem.getName().equals("object")) {
                                   Object obj2 = createObject(beanItem, false);                                   
                                   beanAddMethod.invoke(bean, new Object[] {obj2});
                               }
                           }
                       }
                   }
               }
           }
           
           if (bean == null) {
               bean = "";
           }
       } catch (Exception e) {
           e.printStackTrace();
           bean = "";
       }
       
       return bean;
   }

   private static final void readRules(InstallPiece ip, XmlElement ruleParent) {
      XmlElement rule;
      Enumeration enum_ = ruleParent.enumerateChildren();
  
      if (enum_ != null) {
         // Only the value OR changes the combination mode; otherwise the InstallPiece keeps its
         // own setting.
         if ("OR".equals(ruleParent.getAttribute("logicalOperation"))) {
	    ip.setLogically_AND_Rules(false);
         }
         while (enum_.hasMoreElements()) {
	    ProgressMonitor.updateScriptIncrement();
	    rule = (XmlElement) enum_.nextElement();
	  
	    // Each rule is built by createObject and passed on even when it came back null.
	    ip.addRule((Rule) createObject(rule, false));
         }
      }
   }

   private static final void readTags(InstallPiece ip, XmlElement tagParent) {
      XmlElement tag;
      Enumeration enum_ = tagParent.enumerateChildren();
  
      if (enum_ != null) {
         while (enum_.hasMoreElements()) {
	    ProgressMonitor.updateScriptIncrement();
	    tag = (XmlElement) enum_.nextElement();
	    // Tags are built and added in document order with one progress increment each.
	    ip.addTagToInstallPiece((Tag)createObject(tag, false));
         }
      }
   }

   private static final void readVisualChildren(HierarchicalScriptObject parent, XmlElement childrenParent) {
      XmlElement child;
      HierarchicalScriptObject childObject;
      Enumeration enum_ = childrenParent.enumerateChildren();
  
      if (enum_ != null) {
         while (enum_.hasMoreElements()) {
	    child = (XmlElement) enum_.nextElement();
            ProgressMonitor.updateScriptIncrement();

	    // A child that is not a HierarchicalScriptObject throws ClassCastException out of this
	    // loop, so the later siblings are not read.
	    childObject = (HierarchicalScriptObject) createObject(child, false);

            // It only makes sense to try to have a parent/child relationship if
	    // we were able to create an actual child object.

	    if (childObject != null) {
	       parent.addVisualChild(childObject);
	    }
         }
      }
   }

    private static final void readInstallChildren(HierarchicalScriptObject parent, XmlElement childrenParent) {
      XmlElement child;
      HierarchicalScriptObject childObject;
      Enumeration enum_ = childrenParent.enumerateChildren();
  
      if (enum_ != null) {
         while (enum_.hasMoreElements()) {
	    child = (XmlElement) enum_.nextElement();
            ProgressMonitor.updateScriptIncrement();

	    childObject = (HierarchicalScriptObject) createObject(child, false);

            // It only makes sense to try to have a parent/child relationship if
	    // we were able to create an actual child object.
            
	    if (childObject != null) {
	       // Same handling as readVisualChildren, but the children join the install hierarchy.
	       parent.addInstallChild(childObject);
	    }
         }
      }
   }

    /**
     * Scans the public methods and returns the first whose name and argument count match and whose
     * every parameter type is assignable from the given class. Primitive and wrapper classes do
     * not match each other here, since int.class is not assignable from Integer.class. With no
     * match, a NoSuchMethodException without a message is thrown.
     */
    private static final Method findCompatibleMethod(Class clazz, String methodName, Class[] parameterList) throws NoSuchMethodException {       
        Method method = null;
        Method[] methods = clazz.getMethods();
        Class[] methodParams = null;
        int clazzParamLength = parameterList.length;      
        boolean check = false;

        // Iterate through all the methods, try to find one with the same number of parameters and that matches.  
        for (int m = 0; m < methods.length && method == null; m++) {
            if (methodName.equals(methods[m].getName())) {
                // Start checking the parameter types of this method
                methodParams = methods[m].getParameterTypes();
                if (methodParams.length == clazzParamLength) {
                    for (int z = 0; z < clazzParamLength; z++) {
                        if (methodParams[z].isAssignableFrom(parameterList[z])) {
                            check = true;
                        } else {
                            check = false;
                            break;
                        }
                    }
                }
                
                if (check) {
                    method = methods[m];
                }
            }
        }

        if (method == null) {
            throw new NoSuchMethodException();
        }                
        
        return method;
    }

   private static final Object parsePrimitive(String type, XmlElement xmlNode) {
      Object result = null;
      String data = xmlNode.getData();
  
      // Each branch wraps the element's text in the named wrapper type. Bad numbers throw
      // NumberFormatException to the caller, which nulls the argument.
      if ("byte".equals(type)) {
         result = new Byte(data);
  
      } else if ("char".equals(type)) {
         // Only the first character is kept, so "xy" gives 'x'; empty data throws.
         result = new Character(data.charAt(0));
  
      } else if ("boolean".equals(type)) {
         // Boolean gives true only for "true" in any letter case; any other text gives false.
         result = new Boolean(data);
  
      } else if ("short".equals(type)) {
         result = new Short(data);
  
      } else if ("int".equals(type)) {
         result = new Integer(data);
  
      } else if ("long".equals(type)) {
         result = new Long(data);
  
      } else if ("float".equals(type)) {
         result = new Float(data);
  
      } else if ("double".equals(type)) {
         result = new Double(data);
  
      } else {
         // Unknown type names return null, which aborts the method call that needed the value.
         System.err.println("XMLScriptReader: Unhandled primitive type: "+xmlNode);
      }
      return result;
   }

 
   /**
    * Matches an object element whose class attribute is the UUID class name.
    */
   private static final boolean isUuidElement(XmlElement obj) {
      String clazz = obj.getAttribute("class");
  
      return (obj != null && obj.getName().equals("object") &&
              clazz != null && clazz.equals(UUID.class.getName()));
   }

   /**
    * Matches an object element with a class attribute and list="true".
    */
   private static final boolean isListElement(XmlElement obj) {
      String clazz = obj.getAttribute("class");
      String list = obj.getAttribute("list");
      
      return (obj != null && obj.getName().equals("object") &&
              clazz != null && list != null && list.equals("true"));
   }
   
   /**
    * Matches an object element with a class attribute and javaEnum="true".
    */
   private static final boolean isJavaEnumElement(XmlElement obj) {
       String clazz = obj.getAttribute("class");
       String javaEnum = obj.getAttribute("javaEnum");

       return (obj != null && obj.getName().equals("object") &&
               clazz != null && javaEnum != null && javaEnum.equals("true"));
   }
   
   /**
    * Expects the object, then a method child named update, then a string child, and builds the
    * UUID from that string's CDATA. Any other shape is logged and gives null, which aborts the
    * enclosing method call.
    */
   private static final Object readUuid(XmlElement uuidObject) {
      XmlElement updateMethod = getFirstChild(uuidObject);
  
      if (isUuidUpdateMethod(updateMethod)) {
         XmlElement string = getFirstChild(updateMethod);
  
         if (isStringElement(string)) {
	    return UUID.getInstance(string.getCdata());     
         }
     }
     System.err.println("XMLScriptReader: UUID object malformed in script: "+uuidObject);
     return null;
   }
  
   /**
    * Returns null when the element has no children; the child vector itself must be non-null.
    */
   private static final XmlElement getFirstChild(XmlElement parent) {
      Enumeration children;
      XmlElement result = null;
  
      children = parent.getChildVector().elements();
      if (children.hasMoreElements()) {
         result = (XmlElement) children.nextElement();
      }
      return result;
   }

   private static final boolean isUuidUpdateMethod(XmlElement method) {
      // Matches a method element named update, the only shape readUuid accepts.
      String methodName = (method == null ? null : method.getAttribute("name"));
  
      return (method != null && method.getName().equals("method") &&
              methodName != null && methodName.equals("update"));
   }

   private static final boolean isStringElement(XmlElement method) {
      return (method != null && method.getName().equals("string"));
   }

   /**
    * Reflects the last versionID element read, which may be from an earlier parse.
    */
   public static int getMajorVersion() {
      return versionMajor;
   }

   /**
    * Added monitors stay registered across parses until clearScriptMonitors is called.
    */
   public static void addScriptMonitor2(ScriptReadMonitor monitor) {
       scriptMonitors.addElement(monitor);
   }
    
   public static ScriptReadMonitor[] getScriptMonitors() {
       // Returns a snapshot array, so monitors added during a read only take effect at the next
       // createObject call.
       return (ScriptReadMonitor[])scriptMonitors.toArray(new ScriptReadMonitor[0]);
   }
   
   public static void clearScriptMonitors() {
       scriptMonitors.clear();
   }
   
   /**
    * Unchecked so it can pass through the recursive createObject calls and the reader methods
    * without declarations; the message is the triggering monitor's value.
    */
   private static class ReadCancelledException extends RuntimeException {
       public ReadCancelledException(String message) {
           super(message);
       }
   }
   
   private static boolean isColorOrFontElement(XmlElement obj) {
       String clazz = obj.getAttribute("class");
       // Compares exact class names only; subclasses of Color or Font are not matched.
       if(clazz != null && (clazz.equals("java.awt.Color") || clazz.equals("java.awt.Font"))) {
           return true;
       }
       return false;
   }
   
   /**
    * Asks a designer class by reflection whether a display variable is set. If the class or method
    * is missing, the exception is printed and true is assumed, as it is when the call returns
    * null.
    */
   private static boolean isDisplayAvailable() {
       Boolean displaySet = new Boolean(true);
	try {
		Class systemEnvironmentVariables = Class.forName("com.zerog.ia.designer.SystemEnvironmentVariables");
		if(systemEnvironmentVariables != null) {
		    Method m = systemEnvironmentVariables.getMethod("isDisplayVariableSet", new Class[] {});
		    if(m != null) {
		        Object result = m.invoke(null, new Object[] {});
		        if(result != null) {
		        	displaySet = (Boolean)result;
		        }
		    }
		}
	} catch (ClassNotFoundException e) {
		e.printStackTrace();
	} catch (SecurityException e) {
		e.printStackTrace();
	} catch (NoSuchMethodException e) {
		e.printStackTrace();
	} catch (IllegalArgumentException e) {
		e.printStackTrace();
	} catch (IllegalAccessException e) {
		e.printStackTrace();
	} catch (InvocationTargetException e) {
		e.printStackTrace();
	}

	return displaySet;
    }

  public static Installer setLoadedInstaller(Installer install) {
     // Returns the stored value so the digest callback can store and test it in one step.
     return (loadedInstaller = install);
  }
  
   public static Installer loadInstaller(InputStream is, File f) {
      // Public entry to parseInstaller; a non-null File enables the design-time ID redirection
      // step.
      return parseInstaller(is, f);
   }
   
   public static Installer getLoadedInstaller() {
      return loadedInstaller;
   }

}
