package unnamed;

import com.installshield.dim.ASCIIAddTextOperationType;
import com.installshield.dim.ASCIIDeleteTextOperationType;
import com.installshield.dim.ASCIIReplaceTextOperationType;
import com.installshield.dim.ASCIISearchFailureReturnType;
import com.installshield.dim.ASCIISearchOccurrenceFrequencyType;
import com.installshield.dim.ASCIISearchReturnPositionType;
import com.installshield.dim.ASCIIUpdatePositionType;
import com.installshield.dim.ConditionOperatorType;
import com.installshield.dim.DimException;
import com.installshield.dim.EnvironmentVariableOperationType;
import com.installshield.dim.EnvironmentVariableType;
import com.installshield.dim.IDimASCIIAddTextAction;
import com.installshield.dim.IDimASCIIDeleteTextAction;
import com.installshield.dim.IDimASCIIFileUpdateAction;
import com.installshield.dim.IDimASCIIFileUpdateSequence;
import com.installshield.dim.IDimASCIIFileUpdateSet;
import com.installshield.dim.IDimASCIIReplaceTextAction;
import com.installshield.dim.IDimASCIISearchTextAction;
import com.installshield.dim.IDimCondition;
import com.installshield.dim.IDimConfigurationSet;
import com.installshield.dim.IDimDatabaseServers;
import com.installshield.dim.IDimDeviceDriver;
import com.installshield.dim.IDimDotNetAssembly;
import com.installshield.dim.IDimDynamicFileSource;
import com.installshield.dim.IDimEmptyDirectory;
import com.installshield.dim.IDimEnvironment;
import com.installshield.dim.IDimEnvironmentVariable;
import com.installshield.dim.IDimEnvironmentVariableSet;
import com.installshield.dim.IDimFile;
import com.installshield.dim.IDimFileAttributes;
import com.installshield.dim.IDimFileSet;
import com.installshield.dim.IDimFileSetBase;
import com.installshield.dim.IDimFileSystem;
import com.installshield.dim.IDimFileTypeAssociationSet;
import com.installshield.dim.IDimLanguage;
import com.installshield.dim.IDimPlatform;
import com.installshield.dim.IDimRuntimeVariable;
import com.installshield.dim.IDimSecurity;
import com.installshield.dim.IDimStringComparisonCondition;
import com.installshield.dim.IDimTargetLanguageCondition;
import com.installshield.dim.IDimTargetPathExistsCondition;
import com.installshield.dim.IDimTargetPlatformComparisonCondition;
import com.installshield.dim.IDimUnixSymbolicLink;
import com.installshield.dim.IDimWebServers;
import com.installshield.dim.IDimWindowsRegistry;
import com.installshield.dim.IDimWindowsRegistryDataSet;
import com.installshield.dim.IDimWindowsService;
import com.installshield.dim.IDimXmlFileUpdateSet;
import com.installshield.dim.StringComparisonOperatorType;
import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.GhostDirectory;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.Rule;
import com.zerog.ia.installer.SimplePatternMatcher;
import com.zerog.ia.installer.actions.ASCIIFileManipulator;
import com.zerog.ia.installer.actions.CreateShortcut;
import com.zerog.ia.installer.actions.EditEnvironment;
import com.zerog.ia.installer.actions.InstallDirCont;
import com.zerog.ia.installer.actions.InstallDirectory;
import com.zerog.ia.installer.actions.InstallFile;
import com.zerog.ia.installer.actions.SpeedRegistry;
import com.zerog.ia.installer.dim.DIMVariable;
import com.zerog.ia.installer.rules.CompareVariable;
import com.zerog.ia.installer.rules.FileFolderPathChk;
import com.zerog.ia.installer.rules.LocaleChk;
import com.zerog.ia.installer.rules.PlatformChk;
import com.zerog.ia.installer.util.IAStatement;
import com.zerog.ia.installer.util.VariablePropertyData;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;
import com.zerog.ia.installer.util.magicfolders.VariableMF;
import com.zerog.registry.UUID;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;




/**
 * Converts a DIM model into installer actions, collected as install pieces, uninstall actions,
 * variable properties and warnings. Unsupported elements abort with DimProcessingException, while
 * recoverable issues only add to the warnings vector.
 */
public class DimProcessor {

    /* Member variables */

    private Vector variableProperties = new Vector();  // Vector of GhostDirectory objects already created for destination variables
    private Vector warningsList = new Vector();		 // Vector of VariablePropertyData returned by getVariableProperties
    private String[] variablePaths;
    private String[] variableNames;

    private Installer installer;  // Reference to the Installer object set on every created action
    /**
     * Static, so ids keep rising across all DimProcessor instances: the first VariableMF gets
     * 2000, the next 2001, and so on.
     */
    private static int nextFolderId = 2000;	// Unique integer to keep track of the MagicFolders created to replace DIM paths
   
    private Vector installPieces = new Vector(); // Vector of InstallPiece objects
    private Vector uninstallActions = new Vector();
    
    private Hashtable installFilesByUuid = new Hashtable();  // This hashtable will contain all IDimFiles that where dragged into an InstallPiece.
    //Hashtable is in the form of <IDimFile.UUID, IS InstallFile>.  Used for linking ASCIIFileManipulator's to InstallFile actions

    private Hashtable variableValues = new Hashtable();   // <property name>,<value>

    private Vector warnings = new Vector();   // The purpose of this vector is to collect all the warnings generated during processing of the DIM file.

    private DimStringResolver pathResolver;	// Resolves DIM paths and variables.

    

    /*

	 * Constructor
	 */
    public DimProcessor ()
    {
        // The resolver writes to the same vector that getWarnings returns.
        pathResolver = new DimStringResolver(warnings);  //Pass warnings vector so the path resolver can report to it
    }

    /**
     * Holds VariablePropertyData from addRuntimeVariables and from targets in createInstallPiece
     * that do not start with "$".
     */
    public Vector getVariableProperties()
    {
        return warningsList;
    }
    /*
	 * Sets the installation root used by the path resolver.
	 */
    public void setSourceRoot(String sroot) {
        pathResolver.setInstallDir(sroot);
    }


    /*
	 * In order to perform the File path resolutions, the IS buildVar information is needed
	 * Sets up variable name and path string arrays in order to call File.resolveRelativePath
	 */
    public void loadVariablePaths(Vector paths) {
        variablePaths = new String[paths.size()];
        variableNames = new String[paths.size()];

        for (int i=0; i< paths.size(); i++) {
            DIMVariable v= (DIMVariable) paths.get(i);

            // variableNames and variablePaths stay paired by index and are replaced as a whole on
            // each call.
            variableNames[i] = v.ac();

            //The variable should store the expanded path (stored previously as the  value of the variable)
            ZGPathManager pm= ZGPathManager.getInstance();
            variablePaths[i] = pm.getSubstitutedFilePath ( v.ae() );
        }
    }

    public void loadVariableValues(Vector paths) {
        //If user has specified a variable value that differs from its IS default, then
        //that overridden value needs to be an IS property value as well.
        for (Enumeration e=paths.elements();e.hasMoreElements();) {
            DIMVariable v= (DIMVariable)e.nextElement();
            // A later entry with the same name replaces an earlier one. This must run before
            // addRuntimeVariables for overrides to take effect.
            variableValues.put(v.ac(),v.ae());
        }
    }

    public void addRuntimeVariables(IDimRuntimeVariable[] runtimeVariables)
    {
        for (int i=0;i<runtimeVariables.length;i++) {
            String value = null;
            // A value loaded by loadVariableValues overrides the runtime variable's default.
            if (variableValues.containsKey(runtimeVariables[i].getName())) value = (String) variableValues.get(runtimeVariables[i].getName()); // Get overridden value if it was set by user
            else value = runtimeVariables[i].getValue(); 

            VariablePropertyData vpd = new VariablePropertyData(runtimeVariables[i].getName(),value,runtimeVariables[i].getDescription());
            warningsList.add(vpd);
        }

    }

    /*
	 *  check the web server configurations
	 */
    public void checkWebServers(IDimWebServers webServers) throws DimProcessingException
    {
        // Any IIS virtual directory set aborts processing. The database and security checks below
        // follow the same rule.
        if (webServers.getIISVirtualDirectorySets().length > 0) {
            throwUnsupportedElement("IISVirtualDirectorySet");
        }

    }
    
    /*
	 *  check the database configurations
	 */
    public void checkDatabaseServers(IDimDatabaseServers dbServers) throws DimProcessingException
    {
        if (dbServers.getSQLScriptSets().length > 0) {
            throwUnsupportedElement("SQLScriptSet");
        }

    }

    public void checkSecurity (IDimSecurity security) throws DimException, DimProcessingException {

        //Security update sets are not supported
        if (security.getSecurityUpdateSets().length > 0) {
            throwUnsupportedElement("securityUpdateSet");
        }
    }

    
    public void processFileSystem(IDimFileSystem Filesystem,boolean throwOnMissing) throws DimException, DimProcessingException {
		
		IDimFileSet[] filesets = Filesystem.getFileSets();
		for (int i=0; i<filesets.length;i++) {
			processFileSet(filesets[i],throwOnMissing);
		}
		
		IDimDotNetAssembly[] dotnetassemblies = Filesystem.getDotNetAssemblies();
		for (int i =0;i<dotnetassemblies.length;i++) {
		    // Each reject method always throws. The first unsupported element therefore aborts
		    // processing after the file sets above have already added their pieces.
		    rejectDotNetAssembly(dotnetassemblies[i]);
		}
		
		IDimDeviceDriver[] devicedrivers = Filesystem.getDeviceDrivers();
		for (int i=0;i<devicedrivers.length;i++) {
			rejectDeviceDriver(devicedrivers[i]);		    
		}
		
		IDimWindowsService[] windowsservices = Filesystem.getWindowsServices();
		for (int i=0;i<windowsservices.length;i++) {
			rejectWindowsService(windowsservices[i]);		    
		}
		// Must stay after the file sets. Update sets look up their associated file in
		// installFilesByUuid, which only processFile fills.
		IDimASCIIFileUpdateSet[] asciiupdates = Filesystem.getASCIIFileUpdateSets();
		for (int i=0;i<asciiupdates.length;i++) {
			processAsciiFileUpdateSet(asciiupdates[i]);		    
		}
		IDimXmlFileUpdateSet[] xmlupdates = Filesystem.getXmlFileUpdateSets();
		for (int i=0;i<xmlupdates.length;i++) {

			rejectXmlFileUpdateSet(xmlupdates[i]);		    
		}
		IDimFileTypeAssociationSet[] filetypeset = Filesystem.getFileTypeAssociationSets();
		for (int i=0;i<filetypeset.length;i++) {
			rejectFileTypeAssociationSet(filetypeset[i]);		    
		}
   }





    private void rejectFileTypeAssociationSet(IDimFileTypeAssociationSet set) throws DimProcessingException {
        throwUnsupportedElement("fileTypeAssociationSet");	
    }

    
    private void throwUnsupportedElement(String name) throws DimProcessingException
    {
        IAStatement data = new IAStatement(IAResourceBundle.getValue("Designer.DIMProcessor.unsupportedElement"));
        data.setVariable("#ELEMENT_NAME#",name);
        throw new DimProcessingException(data.toString());
    }
    private void throwUnsupportedAttribute(String attributeName, String elementName, String[] validValues) throws DimProcessingException
    {
        IAStatement data = new IAStatement(IAResourceBundle.getValue("Designer.DIMProcessor.unsupportedAttr"));
        data.setVariable("#ATTR_NAME#",attributeName);
        data.setVariable("#ELEMENT_NAME#",elementName);
        StringBuffer good = new StringBuffer();
        // Valid values are joined with ", ", so {"startOfFirstToken", "endOfLastToken"} becomes
        // "startOfFirstToken, endOfLastToken".
        for (int i=0;i< validValues.length;i++) {
            good.append(validValues[i]);
            if (i != validValues.length-1) good.append(", ");

        }
        data.setVariable("#GOOD_VALS#",good.toString());
        throw new DimProcessingException(data.toString());

    }

    private InstallPiece createInstallPiece(IDimFileSetBase fsb,boolean throwOnMissing) throws DimException, DimProcessingException {
		
		try {
			
		    boolean doInstall = true;
		    boolean isOr = true;
		    
			
			 // Permanent sets are installed with shouldUninstall false, because the piece builders
			 // invert doInstall for that flag.
			 doInstall = fsb.isPermanent(); //DIM has a boolean to decide if this is an install/uninstall
			
			Vector conds = createConditions(fsb);
			// isOr ends up true when the condition set uses AND, or when there is no condition
			// set. applyRules passes it straight to setLogically_AND_Rules.
			if (fsb.getConditionSet() != null)
				isOr = (fsb.getConditionSet().getConditionOperatorType() == ConditionOperatorType.AND);
			
			String genTarg = pathResolver.resolve(fsb.getTargetLocation());
			
			//Tokenize the String by '/' in order to construct subdirectories
			Vector pieces= (pathResolver).splitPath(genTarg);
			
			InstallPiece rp = null;
			InstallPiece fp =null;
			// A leading piece starting with "$" names a variable folder, and each later piece
			// becomes a nested InstallDirectory. Three pieces therefore give a ghost directory
			// with two directory levels, and files go into the deepest one.
			if (pieces.size()>0 && ((String)pieces.get(0)).startsWith("$")) {
				//If the variable is an InstallShield Magic Folder (paths beginning with $ as opposed to a UUID)
				rp = getGhostDirectory((String) pieces.get(0));
				fp = rp;
				for (int i = 1; i < pieces.size();i++) {
					InstallDirectory id = new InstallDirectory();
					id.setDestinationName( (String) pieces.get(i));
					id.setInstaller(installer);
					fp.addVisualChild(id);
					fp = id;
				}
			} else {
				//In MUS files, the variables that are dragged in may be non-IS ones.
				//We must create a GhostDirectory and set the folder to be the value
				String uuid = UUID.generate().toString();
				// The whole resolved target becomes the value of a variable named by a fresh UUID,
				// reported through getVariableProperties. The UUID is new on every call, so two
				// sets with the same such target never share a ghost directory.
				VariablePropertyData vpd = new VariablePropertyData(uuid,genTarg,"");
				warningsList.add(vpd);
				rp = getGhostDirectory(uuid);
				fp = rp;
			}
			
			// getGhostDirectory reuses directories for the same variable. Without this check a
			// shared root would be added to installPieces more than once.
			if (!installPieces.contains(rp)) installPieces.add(rp); //Need to add any new GhostDirectories to list so the Installer is set properly
			
			//Process subobjects...
			IDimFile[] files = fsb.getFiles();
			for (int i=0;i<files.length;i++) {
				processFile(files[i],fp,doInstall,conds,isOr,throwOnMissing);
			}
			
			IDimDynamicFileSource[] dynamicSources = fsb.getDynamicFileSources();
			for (int i=0;i<dynamicSources.length;i++) {
				processDynamicFileSource(dynamicSources[i],fp,doInstall,conds,isOr);
			}
			
			IDimEmptyDirectory[] emptyDirs = fsb.getEmptyDirectories();
			for (int i =0;i<emptyDirs.length;i++) {
				processEmptyDirectory(emptyDirs[i],fp,doInstall,conds,isOr);
			}
			
			// The deepest directory is returned, not the root, so callers attach children there.
			return fp;
		} catch (DimResolveException pe) {
			throw new DimException(pe.getMessage());
		}
	}

    private void applyRules(InstallPiece fa, Vector conditions, boolean isOr) {
        fa.setLogically_AND_Rules(isOr);
        for (Enumeration e=conditions.elements();e.hasMoreElements();) {
            // Each piece gets its own copy of every rule. A copy with a null or blank id gets a
            // generated one before it is added.
            Rule nc = (Rule) ((Rule) e.nextElement()).getCopy();
            if ( nc.getRuleId() == null || "".equalsIgnoreCase( nc.getRuleId() ) ) {
                nc.generateAndSetRuleId();
            }
            fa.addRule(nc);
            ZGUtil.setRuleExpressionForInstallPiece(fa, nc);
        }
    }


    private void processFile(IDimFile file, InstallPiece rp, boolean doInstall, Vector conds, boolean isOr,boolean throwOnMissing) throws DimException,DimProcessingException {
        InstallFile ifa = new InstallFile();
        applyRules(ifa,conds,isOr);

        ifa.setShouldUninstall(!doInstall);
        String relSource = file.resolveRelativePath(file.getSourcePath(),variableNames,variablePaths);

        //Determine if source file exists
        File source = new File(relSource);

        // A missing source either aborts or only adds a warning. In the warning case no
        // InstallFile is attached or registered by UUID, so ASCII update sets pointing at this
        // file find no entry.
        if ( !source.exists() ) {
            IAStatement data = new IAStatement(IAResourceBundle.getValue("Designer.DIMProcessor.fileSourceNotFound"));
            data.setVariable("#BAD_PATH#",source.getPath());
            if (throwOnMissing) throw new DimProcessingException(data.toString()); 
            else 
                this.warnings.add(data.toString());
        } else {


            // The file keeps its source name at the destination.
            ifa.setSourcePath(source.getParent());
            ifa.setSourceName(source.getName());
            ifa.setDestinationName(source.getName());
            ifa.setInstaller(installer);
            applyFileAttributes(file.getFileAttributes(),ifa);

            //Now we attach the InstallFile to the SpeedMenu Object
            rp.addVisualChild(ifa);

            //Now create a link between the UUID of the IDimFile and the newly created InstallFile
            installFilesByUuid.put(file.getUuid(),ifa);
        }



    }

    private void processDynamicFileSource(IDimDynamicFileSource ds,InstallPiece ip,boolean doInstall,Vector conds, boolean isOR) throws DimException {
        InstallDirCont idc = new InstallDirCont();
        applyRules(idc,conds,isOR);

        idc.setShouldUninstall(!doInstall);

        String relSource = ds.resolveRelativePath(ds.getSourcePath(),variableNames,variablePaths);

        idc.setSourcePath(relSource);
        // An empty source name makes the whole source directory the content, filtered by the
        // patterns below.
        idc.setSourceName("");

        SimplePatternMatcher patternMatcher = new SimplePatternMatcher();

        String[] includes = ds.getInclusionFilterExpressions();
        Vector includesV = new Vector();
        for (int i=0;i<includes.length;i++) {
            includesV.add(includes[i]);
        }

        String[] excludes = ds.getExclusionFilterExpressions();
        Vector excludesV = new Vector();
        for (int i=0;i<excludes.length;i++) {
            excludesV.add(excludes[i]);
        }

        patternMatcher.setIncludePatterns(includesV);
        patternMatcher.setExcludePatterns(excludesV);

        idc.setPatternMatcher(patternMatcher);

        idc.setRecurseDirEntries(ds.isIncludeSubDirs());
        idc.setCreateDirectory(false); //Directory portion does not get created for the root for a dynamicFileSource path

        //Finally, apply the file attributes (Windows) and use the existing ones if required.
        applyFileAttributes(ds.getFileAttributes(),idc); 

        idc.setInstaller(installer);

        ip.addVisualChild(idc); //Now we attach the InstallDirCont to the SpeedMenu Object

    }

    private void processEmptyDirectory(IDimEmptyDirectory id,InstallPiece ip, boolean doInstall,Vector conds, boolean isOR) throws DimException {
        InstallDirectory idr = new InstallDirectory();
        applyRules(idr,conds,isOR);

        idr.setShouldUninstall(!doInstall);
        idr.setDestinationName(id.getName());
        idr.setInstaller(installer);

        ip.addVisualChild(idr);
    }

    private void processAsciiSequence(IDimASCIIFileUpdateSequence seq, ASCIIFileManipulator afm, String comment) throws DimException, DimProcessingException
    {
        IDimASCIIFileUpdateAction[] actions = seq.getActions();
        IDimASCIISearchTextAction searchText = null;



        for (int i=0;i<actions.length;i++) {
            if (actions[i] instanceof IDimASCIIAddTextAction) {
                IDimASCIIAddTextAction a = (IDimASCIIAddTextAction) actions[i];
                String additionalText ="";
                String[] newLines = a.getTextItems();

                // Items are joined according to the operation type. With items {"a","b"} and
                // comment "#", ADD_LINE gives "a\nb\n", ADD_TOKEN gives "a b ", ADD_COMMENT gives
                // "#a#b" and ADD_COMMENT_LINE gives "#a\n#b\n". Any other type leaves the text
                // empty.
                if (a.getOperationType().equals(ASCIIAddTextOperationType.ADD_LINE)) {
                    for (int j=0; j < newLines.length;j++) {
                        additionalText = additionalText + newLines[j] + "\n";
                    }
                } else if (a.getOperationType().equals(ASCIIAddTextOperationType.ADD_TOKEN)) {
                    for (int j=0; j < newLines.length;j++) {
                        additionalText = additionalText + newLines[j] + " ";
                    }                
                } else if (a.getOperationType().equals(ASCIIAddTextOperationType.ADD_COMMENT)) {
                    for (int j=0; j < newLines.length;j++) {
                        additionalText = additionalText + comment + newLines[j];
                    }                
                } else if (a.getOperationType().equals(ASCIIAddTextOperationType.ADD_COMMENT_LINE)) {
                    for (int j=0; j < newLines.length;j++) {
                        additionalText = additionalText + comment + newLines[j] + "\n";
                    }                
                }

                // Start and end of file share one text field on the manipulator. A later add at
                // either position in this sequence therefore replaces both the text and the
                // position type set here.
                if (a.getPositionType().equals(ASCIIUpdatePositionType.START_OF_FILE)) {

                    afm.setAdditionalText(additionalText);
                    afm.setTextOptionsType(1);

                } else if ( a.getPositionType().equals(ASCIIUpdatePositionType.END_OF_FILE) ) {

                    afm.setAdditionalText(additionalText);
                    afm.setTextOptionsType(0);

                } else if (a.getPositionType().equals(ASCIIUpdatePositionType.AT_LAST_SEARCH_POSITION)) {
                    //In this case, we actually do a search and replace to make this work properly in the ASCIIManipulator

                    if (searchText == null) throw new DimProcessingException(IAResourceBundle.getValue("Designer.DIMProcessor.asciiFileUpdate.searchBeforeAdd"));

                    // Requires an earlier searchText action in the same sequence. Each searched
                    // token becomes a search-and-replace pair that keeps the token and adds the
                    // text before or after it. With token "foo" and text "bar\n",
                    // START_OF_FIRST_TOKEN yields "bar\nfoo" and any other position yields
                    // "foobar\n".
                    for (int j = 0;j<searchText.getTokens().length;j++) {
                        String totalText = "";
                        if (searchText.getReturnPositionType().equals(ASCIISearchReturnPositionType.START_OF_FIRST_TOKEN)) {
                            totalText = totalText + additionalText + searchText.getTokens()[j]; //We are putting before
                        } else {
                            totalText = searchText.getTokens()[j] + additionalText; //We are putting after
                        }

                        VariablePropertyData vpd = new VariablePropertyData(searchText.getTokens()[j],totalText,"");
                        afm.getSearchAndReplaceVector().add(vpd);
                    }
                }

            } else if (actions[i] instanceof IDimASCIISearchTextAction) {
                IDimASCIISearchTextAction a = (IDimASCIISearchTextAction) actions[i];
                // Only every-occurrence searches that return the start of the first or the end of
                // the last token, with noAction on failure, are accepted. Anything else aborts
                // with the list of valid values.
                if (a.getOccurrenceFrequencyType().equals( ASCIISearchOccurrenceFrequencyType.FIRST) || a.getOccurrenceFrequencyType().equals( ASCIISearchOccurrenceFrequencyType.LAST) ) {
                    throwUnsupportedAttribute("occurrenceFrequency", "searchText", new String[] {"every"});
                }
                if ( !(a.getReturnPositionType().equals( ASCIISearchReturnPositionType.START_OF_FIRST_TOKEN ) || a.getReturnPositionType().equals( ASCIISearchReturnPositionType.END_OF_LAST_TOKEN)) ) {
                    throwUnsupportedAttribute("returnPosition", "searchText", new String[] {"startOfFirstToken", "endOfLastToken"});
                }
                if ( !(a.getFailureReturnType().equals(ASCIISearchFailureReturnType.NO_ACTION))) {
                    throwUnsupportedAttribute("returnIfNotFound", "searchText", new String[] {"noAction"});
                }
                // The search stays current for every later action until another search replaces
                // it. It is never cleared after an add uses it.
                searchText = a; //Store it until it is used


            } else if (actions[i] instanceof IDimASCIIDeleteTextAction) {
                IDimASCIIDeleteTextAction a = (IDimASCIIDeleteTextAction) actions[i];

                // Only token deletion is accepted. The token is replaced by an empty string, and a
                // preceding search does not narrow that, hence the warning.
                if (a.getOperationType().equals(ASCIIDeleteTextOperationType.DELETE_LINE)) {
                    throwUnsupportedAttribute("operation", "deleteText", new String[] {"deleteToken"});
                }
                if (searchText != null) {
                    warnings.add(IAResourceBundle.getValue("Designer.DIMProcessor.asciiFileUpdate.searchIgnored"));
                }
                VariablePropertyData vpd = new VariablePropertyData(a.getTextItem(),"","");
                afm.getSearchAndReplaceVector().add(vpd);


            } else if (actions[i] instanceof IDimASCIIReplaceTextAction) {
                IDimASCIIReplaceTextAction a = (IDimASCIIReplaceTextAction) actions[i];

                if (a.getOperationType().equals(ASCIIReplaceTextOperationType.REPLACE_LINE)) {
                    throwUnsupportedAttribute("operation", "replaceText", new String[] {"replaceToken"});
                }
                if (searchText != null) {
                    warnings.add(IAResourceBundle.getValue("Designer.DIMProcessor.asciiFileUpdate.searchIgnored"));
                }

                // Only the first new text item is used; extra items only add a warning.
                if (a.getNewTextItems().length>1) {
                    warnings.add(IAResourceBundle.getValue("Designer.DIMProcessor.asciiFileUpdate.replaceFirst"));
                }
                VariablePropertyData vpd = new VariablePropertyData(a.getOldTextItem(),a.getNewTextItems()[0],"");
                afm.getSearchAndReplaceVector().add(vpd);
            }



        }   
    }

    private void processAsciiFileUpdateSet(IDimASCIIFileUpdateSet asu) throws DimProcessingException, DimException {
        IDimFile associatedFile = asu.getAssociatedFile();

        boolean or = true;
        if (asu.getConditionSet() != null)
            or = (asu.getConditionSet().getConditionOperatorType() == ConditionOperatorType.AND);


        // A manipulator is only created when the sequence has at least one action.
        if ((asu.getInstallSequence() != null) && asu.getInstallSequence().getActions().length > 0) { //Only add an ASCII file manipulator of there are things to do
            ASCIIFileManipulator afm = new ASCIIFileManipulator();

            applyRules(afm,createConditions(asu),or);





            if (associatedFile != null) {
                //In this case, the associatedFile refers to an existing install
                //Obtain the InstallFile to associate the file with 
                afm.setTargetAction((InstallFile) installFilesByUuid.get(associatedFile.getUuid()));
                // Target type 0 binds the manipulator to the installed file action. The lookup
                // yields null when processFile did not register the file.
                afm.setFileTargetType(0);

            } else {
                //In this case, the path represents an existing path, otherwise it's an error
                //Since we cannot ever know the path, setting it to the string presented in the file should suffice
                afm.setSystemFilePath(asu.getFilePath());
                // Target type 1 uses a literal path, and the file path from the set is passed
                // unresolved.
                afm.setFileTargetType(1);
            }
            afm.setBackup(asu.isBackupFile());

            processAsciiSequence(asu.getInstallSequence(),afm,asu.getCommentChar());
            afm.setInstaller(installer);
            installPieces.add(afm);

        }

        //Add uninstall sequence if needed

        if ((asu.getUninstallSequence() != null) && asu.getUninstallSequence().getActions().length > 0) { //Only add an ASCII file manipulator of there are things to do
            ASCIIFileManipulator afm = new ASCIIFileManipulator();

            applyRules(afm,createConditions(asu),or);





            String destPath = null;
            if (associatedFile != null) {
                //In this case, the associatedFile refers to an existing install
                //Obtain the InstallFile to associate the file with 
                InstallFile ifa = (InstallFile) installFilesByUuid.get(associatedFile.getUuid());
                // Returning here skips only the uninstall manipulator; the install one, if any,
                // was already added above.
                if (ifa == null) return; //The associated file was not installed, so there is nothing to update on uninstall
                // The installed location is rebuilt from the action's destination path and name.
                destPath = ifa.getDestinationPath() + ifa.getDestinationName();

            } else {
                //In this case, the path represents an existing path, otherwise it's an error
                //Since we cannot ever know the path, setting it to the string presented in the file should suffice
                destPath = asu.getFilePath();
            }
            //Uninstall manipulators always target a path, even for associated files
            afm.setSystemFilePath(destPath);
            afm.setFileTargetType(1);

            afm.setBackup(asu.isBackupFile());

            processAsciiSequence(asu.getUninstallSequence(),afm,asu.getCommentChar());
            afm.setInstaller(installer);
            // Uninstall manipulators go to uninstallActions, never to installPieces.
            uninstallActions.add(afm);


        }



    }

    private void processSymbolicLink (IDimUnixSymbolicLink r, InstallPiece ip)
    throws DimException
    {
        //All UnixSymbolicLinks will be represented as CreateShortcut actions


        try {
            CreateShortcut cf = new CreateShortcut();
            // Name and target are both resolved, and a resolve failure is wrapped in DimException.
            cf.setDestinationName(pathResolver.resolve(r.getName()));


            String targ = pathResolver.resolve(r.getTarget());

            cf.setExistingFilePath(targ);
            cf.setUseInstalledFile(false);

            ip.addVisualChild(cf);

        } catch (DimResolveException e) {
            throw new DimException(e);
        }
    }


    public void processFileSet(IDimFileSet fs,boolean throwOnMissing) throws DimException, DimProcessingException {
        // Symbolic links go into the deepest directory of the set's target path.
        InstallPiece fp = createInstallPiece(fs,throwOnMissing);
        //Symbolic links are added under the created piece
        IDimUnixSymbolicLink[] unixLinks = fs.getUnixSymbolicLinks();
        for (int i=0; i< unixLinks.length; i++) {
            processSymbolicLink(unixLinks[i],fp);
        }


    }


    private void rejectDotNetAssembly(IDimDotNetAssembly dnet) throws DimProcessingException, DimException {
        throwUnsupportedElement("dotNetAssembly");	
    }

    private void rejectDeviceDriver(IDimDeviceDriver dd) throws DimProcessingException {
        throwUnsupportedElement("deviceDriver");	
    }
    private void rejectWindowsService(IDimWindowsService ws) throws DimProcessingException {
        throwUnsupportedElement("windowsService");	
    }
    private void rejectXmlFileUpdateSet(IDimXmlFileUpdateSet xm) throws DimProcessingException {
        throwUnsupportedElement("XMLFileUpdateSet");	
    }

    private void applyFileAttributes(IDimFileAttributes fa, FileAction fil) {


        // When existing attributes are to be used, nothing is overridden. Otherwise Unix and
        // Windows settings are applied only if present.
        if (!fa.useExistingFileAttributes()) {
            if (fa.getUnixPermissions() != null) {
                fil.setOverrideUnixPermissions(true);
                fil.setUnixPermissions(DimConverter.toUnixPermissions(fa.getUnixPermissions()));
            }

            if (fa.getWindowsPermissions() != null) {
                fil.setW32Archive(fa.getWindowsPermissions().isArchive());
                fil.setW32Hidden(fa.getWindowsPermissions().isHidden());
                fil.setW32ReadOnly(fa.getWindowsPermissions().isReadOnly());
                fil.setW32System(fa.getWindowsPermissions().isSystem());                
            }
        }
    }

    public void processEnvironment(IDimEnvironment env) throws DimException {

        IDimEnvironmentVariableSet[] sets = env.getEnvironmentVariableSets();
        try {
            for (int i=0; i< sets.length; i++) {

                //Check permanency of rule, and uninstall state
                IDimEnvironmentVariableSet envset = sets[i];
                IDimEnvironmentVariable[] vars = envset.getEnvironmentVariables();

                // A permanent set only produces a warning; its variables are still converted
                // below.
                if (envset.isPermanent()) {
                    //This variable is invalid in IS, so we will need to ignore the will to delete upon uninstall
                    warnings.add(IAResourceBundle.getValue("Designer.DIMProcessor.envVarSetPermanent"));
                }

                for (int j=0;j<vars.length;j++) {
                    EditEnvironment eev = new EditEnvironment();

                    boolean orCond = true;
                    if (envset.getConditionSet() != null)
                        orCond = (envset.getConditionSet().getConditionOperatorType() == ConditionOperatorType.AND);

                    // Conditions are built afresh for each variable, so each EditEnvironment gets
                    // its own rules.
                    applyRules(eev,createConditions(envset),orCond);
                    eev.setInstaller(installer);

                    //The name of the variable may need to be changed based on path resolution
                    eev.setVariable(pathResolver.resolve(vars[j].getName()));
                    eev.setValue(pathResolver.resolve(vars[j].getValue()));
                    // Codes passed to setAppendMode are APPEND 1, PREPEND 2 and REPLACE 3. DELETE
                    // also uses 3 with an empty value, and any other operation leaves -1.
                    int operation = -1;
                    if (vars[j].getOperation().equals(com.installshield.dim.EnvironmentVariableOperationType.PREPEND))
                        operation = 2;
                    else if (vars[j].getOperation().equals(com.installshield.dim.EnvironmentVariableOperationType.APPEND))
                        operation = 1;
                    else if (vars[j].getOperation().equals(com.installshield.dim.EnvironmentVariableOperationType.REPLACE))
                        operation = 3;
                    else if (vars[j].getOperation().equals(com.installshield.dim.EnvironmentVariableOperationType.DELETE)) {
                        operation = 3;//Just overwrite with an empty value
                        eev.setValue("");
                    }
                    eev.setAppendMode(operation);

                    eev.setIsUserMode(vars[j].getType().equals(EnvironmentVariableType.USER));

                    installPieces.add(eev);

                }


            }

        } catch (DimResolveException e) {
            throw new DimException(e.getMessage());
        }

    }

    public void processWindowsRegistry(IDimWindowsRegistry reg)
    throws DimException
    {
        //In DIM, the data on the registry installed will be file based.
        IDimWindowsRegistryDataSet[] sets = reg.getWindowsRegistryDataSets();
        for (int i=0;i<sets.length;i++) {
            IDimWindowsRegistryDataSet wrds = sets[i];
            // The .reg path is resolved like file sources, and its existence is not checked here.
            String regFile = wrds.resolveRelativePath(wrds.getSourceRegFile(),variableNames,variablePaths );
            SpeedRegistry sr = new SpeedRegistry();
            boolean orCond = true;
            if (wrds.getConditionSet() != null)
                orCond = (wrds.getConditionSet().getConditionOperatorType() == ConditionOperatorType.AND);

            applyRules(sr,createConditions(wrds),orCond);

            sr.setInstaller(installer);
            File source = new File(regFile);
            sr.setSourcePath(source.getParent());
            sr.setSourceName(source.getName());
            sr.setUseFile(true);

            installPieces.add(sr);

        }
    }

    /*
	 *  Build the Vector of conditions to be applied from the DIM InstallSet.
	 *  Must set the variable paths first in order to resolve correctly
	 */
    private Vector createConditions(IDimConfigurationSet cs) throws DimException {
        // The resolver receives the current build variables on every call. loadVariablePaths must
        // therefore run first for paths in conditions to resolve.
        pathResolver.setBuildVariables(variableNames,variablePaths );
        Vector returnVector = new Vector();

        try {
            //Most conditions are attribute based, save for target condition set
            IDimLanguage[] langSupports = cs.getSupportedLanguages();
            if (langSupports.length > 0) {
                LocaleChk lc = new LocaleChk();
                Vector locales = new Vector();
                for (int i=0; i<langSupports.length;i++) {
                    locales.add(DimConverter.toLocale(langSupports[i]).toString());
                }
                lc.setLocales(locales);
                returnVector.addElement(lc);
            }

            IDimPlatform[] platSupports = cs.getSupportedPlatforms();
            if (platSupports.length > 0) {
                //We have to get all the strings as well as remove the Windows machines
                PlatformChk pc = new PlatformChk();
                // Both lists drop the "^Windows.*" pattern first, so only the names added below
                // decide the platform. Platform conditions from the condition set further down
                // skip this removal.
                pc.removeFromDoNotInstallOnPlatformList("^Windows.*");
                pc.removeFromInstallOnPlatformList("^Windows.*");
                for (int i=0;i<platSupports.length;i++) {
                    String[] strs = DimPlatformNames.getOsNames (platSupports[i],warnings);
                    for (int j =0;j<strs.length;j++) {
                        pc.addToInstallOnPlatformList(strs[j]);
                    }
                }

                returnVector.addElement(pc);
            }


            //Add support for condition set as well
            if (cs.getConditionSet() != null) {
                IDimCondition[] conds = cs.getConditionSet().getConditions();

                for (int i=0; i < conds.length; i++) {
                    if (conds[i] instanceof IDimTargetLanguageCondition) {
                        LocaleChk lc = new LocaleChk();
                        Vector locales = new Vector();
                        locales.add(DimConverter.toLocale(((IDimTargetLanguageCondition) conds[i]).getLanguage()).toString());
                        lc.setLocales(locales);
                        returnVector.addElement(lc);

                    } else if (conds[i] instanceof IDimTargetPlatformComparisonCondition) {
                        PlatformChk pc = new PlatformChk();				
                        String[] strs = DimPlatformNames.getOsNames(((IDimTargetPlatformComparisonCondition) conds[i]).getPlatform(),warnings);
                        for (int j=0;j<strs.length;j++) {
                            pc.addToInstallOnPlatformList(strs[j]);
                        }
                        returnVector.addElement(pc);

                    } else if (conds[i] instanceof IDimStringComparisonCondition) {

                        CompareVariable cv = new CompareVariable();

                        IDimStringComparisonCondition sc = (IDimStringComparisonCondition) conds[i];
                        cv.setOperands(pathResolver.resolve (sc.getSourceText()),pathResolver.resolve (sc.getCompareText()));
                        if (sc.getOperatorType().equals(StringComparisonOperatorType.EQUAL)) {
                            cv.setOperation("equals");
                        } else {
                            // Any operator other than EQUAL becomes "does not equal".
                            cv.setOperation("does not equal");
                        }

                        returnVector.addElement(cv);
                    } else if (conds[i] instanceof IDimTargetPathExistsCondition) {
                        FileFolderPathChk ff = new FileFolderPathChk();

                        IDimTargetPathExistsCondition ts = (IDimTargetPathExistsCondition) conds[i];

                        ff.setPath(pathResolver.resolve(ts.getTargetPath()));
                        // The condition passes only when the path exists; whether it is a file or
                        // a folder is not checked.
                        ff.setCheckExists(true);
                        ff.setExists(true); 
                        ff.setCheckIsFileFolder(false);
                        returnVector.addElement(ff);                    
                    }
                }
            }

        } catch (DimResolveException pe) {
            throw new DimException(pe.getMessage());
        }
        return returnVector;
    }




    /*
	 * This method will return a GhostDirectory that maps to the destination variable.
	 * It will consult a local vector that keeps a list of GhostDirectories added to IS InstallPieces.
	 * If the variable was previously used, that GhostDirectory will be returned instead of a new one.
	 * Otherwise the new GhostDirectory is created and returned.
	 * Also the new one is added to the local Vector before returning.
	 * 
	 */
    private GhostDirectory getGhostDirectory (String destination) {
        //First check our local vector
        for (int i=0; i<variableProperties.size();i++)
        {
            GhostDirectory gd = (GhostDirectory) variableProperties.get(i);
            // Directories are matched by the variable name of their destination folder, so a
            // variable maps to at most one GhostDirectory per processor.
            if (gd.getDestinationFolder().getVariableName().equals(destination)) {
                return gd;
            }
        }

        //If not a match yet, we must create a new GhostDirectory
        GhostDirectory rd = new GhostDirectory();
        rd.setInstaller(installer);//Set installer now so setter method will be called
        //If our destination is a recognizable IS variable, then we get an IS Magic Folder
        Enumeration enumer = MagicFolder.folders();
        while (enumer.hasMoreElements()) {
            MagicFolder mf = (MagicFolder) enumer.nextElement();
            // A known magic folder is reused by its own id. Only unknown names reach the
            // VariableMF below and consume a new id.
            if (mf.getVariableName().equals(destination))
            {
                //In this case we can use the magic folder
                rd.setDestinationFolder(mf.getId());

                //Simply add the GhostDirectory to the local list so it is not duplicated later
                variableProperties.add(rd);

                //Return the GhostDirectory
                return rd;
            }
        }
        //If not a valid IS variable, then we must use the intermediate magic folder
        VariableMF vmf = new VariableMF();
        vmf.setVariableName(destination);
        vmf.setId(nextFolderId);

        nextFolderId++; //reserve the id for the next folder
        rd.setDestinationFolder(vmf.getId());

        variableProperties.add(rd);
        return rd;        
    }

    /**
     * Actions take this reference when they are created, so set it before processing; a later call
     * does not update them.
     */
    public void setInstaller(Installer i)
    {
        installer = i;
    }
    /** This method returns a vector where InstallPiece objects can be found.
     * @return  A Vector where InstallPiece objects can be found 
     */
    public Vector getInstallPieces() { 
        // The live vector is returned, so callers see later additions.
        return installPieces; 
    }

    public Vector getWarnings() { 
        return warnings; 
    }

    public Vector getUninstallActions() { 
        return uninstallActions; 
    }
}
