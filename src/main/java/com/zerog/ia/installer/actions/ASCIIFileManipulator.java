/*
 * Rewrites a text file during install or uninstall. The target is one of three: the file placed by
 * a linked file action, an existing file at a configured path, or a new file created at a
 * configured path. installSelf resolves the target path, copies an existing target to a free
 * backup name, then calls manipulateFile, which reads the backup and writes the target: prepend
 * text, then source lines with literal search-and-replace and variable substitution, then append
 * text, each line ended by an optional fixed line ending. Setters configure the fields before
 * install, and setTargetAction keeps this action registered as a listener on whichever file action
 * is linked. After writing, new files get queued permission changes on Unix and are recorded for
 * uninstall or deletion, and the configured read and write encodings are checked against what the
 * encoding helper applied, adding log messages.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.util.IAStatement;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.Vector;

import unnamed.EncodingHelper;
import unnamed.MirebexTargetFile;
import unnamed.InstalledFileResource;

public class ASCIIFileManipulator extends com.zerog.ia.installer.GeneralAction implements unnamed.TargetListener {
    /**
     * Feature flag checked by both canBeDisplayed and hasInstallPermissions.
     */
    private static long requiredFeature = unnamed.FeatureFlags.ASCII_FILE_MANIPULATOR;
    /**
     * Label prefix used by getLogDescription and by getVisualNameSelf at design time; INSTALL_TAG
     * replaces it at install time.
     */
    public static final String TAG = com.zerog.util.IAResourceBundle.getValue("Designer.Action.ASCIIFileManipulator.visualName") + ": ";
    public static final String INSTALL_TAG = com.zerog.util.IAResourceBundle.getValue("Designer.Customizer.modifying") + " ";
    public static final String DESCRIPTION = com.zerog.util.IAResourceBundle.getValue("Designer.Action.ASCIIFileManipulator.visualName");
    public static final String NONE_YET = com.zerog.util.IAResourceBundle.getValue("Designer.Customizer.noFileSpecified");
    public static final String NULL_STR = "";
    public String additionalText;
    /**
     * File action whose destination is the target when fileTargetType is INSTALLED. Assign it only
     * through setTargetAction so the listener registration stays in step with it.
     */
    private com.zerog.ia.installer.FileAction targetAction;
    /**
     * Stored raw and possibly holding variables; getSystemFilePath resolves them on each call, as
     * getNewFilePath does for newFilePath.
     */
    public java.lang.String systemFilePath;
    public String newFilePath;
    /**
     * Values of textOptionsType; installSelf uses the additional text only for APPEND and PREPEND,
     * so NONE writes no extra text.
     */
    public static final int APPEND = 0;
    public static final int PREPEND = 1;
    public static final int NONE = 2;
    /**
     * PLATFORM is the line-ending type with no entry in lineEndingStrings, so installSelf passes a
     * null ending and lines are separated by println instead.
     */
    public static final int PLATFORM = 3;
    /**
     * Values of lineEndingsType, used as indexes into lineEndingStrings.
     */
    public static final int MAC = 0;
    public static final int UNIX = 1;
    public static final int DOS = 2;
    public int lineEndingsType;
    public int textOptionsType;
    /**
     * Values of fileTargetType; CREATE is the only kind where the file need not exist and no
     * backup is made.
     */
    public static final int INSTALLED = 0;
    public static final int EXISTING = 1;
    public static final int CREATE = 2;
    public int fileTargetType;
    private static final String lineEndingStrings[];
    public boolean substituteIAVariables;
    public boolean ignoreUnknownIAVariables;
    public boolean backup;
    /**
     * Holds PropertyData entries whose key is literal text to find and whose value at index 0 is
     * its replacement; setLifecycleState also casts each entry to ScriptObject.
     */
    private java.util.Vector searchAndReplaceVector;
    private String sourceFileEncoding;
    private String desiredFileEncoding;
    /**
     * Set by manipulateFile to the encoding the helper applied to the writer, and read afterwards
     * by installSelf; null until manipulateFile has run.
     */
    private String platformEncoding;

    static {
        lineEndingStrings = (new String[] {
            "\r", "\n", "\r\n"
        });
        com.zerog.ia.installer.util.ClassInfoManager.register(com.zerog.ia.installer.actions.ASCIIFileManipulator.class, DESCRIPTION, "com/zerog/ia/designer/images/actions/ASCIIFileManipulator.png");
    }

    /**
     * Defaults: platform line endings, no extra text, installed-file target, variable substitution
     * on, unknown variables not ignored, backups kept.
     */
    public ASCIIFileManipulator() {
        additionalText = "";
        systemFilePath = "";
        newFilePath = "";
        lineEndingsType = 3;
        textOptionsType = 2;
        fileTargetType = 0;
        substituteIAVariables = true;
        ignoreUnknownIAVariables = false;
        backup = true;
        searchAndReplaceVector = new Vector();
        targetAction = null;
    }

    @Override
    public void declone(com.zerog.ia.installer.InstallPiece installpiece) {
        super.declone(installpiece);
        // Goes through setTargetAction so this copy also registers itself as a listener on the
        // same file action.
        setTargetAction(((com.zerog.ia.installer.actions.ASCIIFileManipulator)installpiece).getTargetAction());
    }

    public void setAdditionalText(java.lang.String text) {
        additionalText = text;
    }

    public java.lang.String getAdditionalText() {
        // Variables are resolved on each call, so the text reflects variable values at the moment
        // installSelf reads it.
        return com.zerog.ia.installer.InstallPiece.variableFacade.substitute(additionalText);
    }

    public void setLineEndingsType(int i) {
        lineEndingsType = i;
    }

    public int getLineEndingsType() {
        return lineEndingsType;
    }

    /**
     * Same effect as setLineEndingsType; the Integer overload unboxes its argument, so a null
     * Integer throws NullPointerException.
     */
    public void setLineEndings(int i) {
        lineEndingsType = i;
    }

    public void setLineEndings(java.lang.Integer integer) {
        setLineEndings(integer.intValue());
    }

    public void setTextOptionsType(int i) {
        textOptionsType = i;
    }

    public int getTextOptionsType() {
        return textOptionsType;
    }

    public void setTextOptions(int i) {
        textOptionsType = i;
    }

    public void setTextOptions(java.lang.Integer integer) {
        setTextOptions(integer.intValue());
    }

    @Override
    public java.lang.String getLogDescription() {
        // For INSTALLED and EXISTING targets the linked action's destination name is preferred
        // over the system path; CREATE always shows the new file path.
        java.lang.StringBuffer stringbuffer = new StringBuffer(TAG + "  ");
        if(fileTargetType != 2) {
            if(getTargetAction() != null)
                stringbuffer.append(getTargetAction().getDestinationName());
            else
            if(getSystemFilePath() != null)
                stringbuffer.append(getSystemFilePath());
            else
                stringbuffer.append(com.zerog.util.IAResourceBundle.getValue("Installer.installLog.asciiFileManipulator.noTargetChosen"));
        } else {
            stringbuffer.append(com.zerog.util.IAResourceBundle.getValue("Installer.installLog.asciiFileManipulator.newFile"));
            stringbuffer.append(getNewFilePath());
        }
        return stringbuffer.toString();
    }

    /**
     * Unregisters from the previous action before switching so only the current one notifies this
     * action; passing null just detaches.
     */
    public void setTargetAction(com.zerog.ia.installer.FileAction fileaction) {
        if(targetAction != null)
            targetAction.removeTargetListener(this);
        targetAction = fileaction;
        if(targetAction != null)
            targetAction.addTargetListener(this);
    }

    public com.zerog.ia.installer.FileAction getTargetAction() {
        return targetAction;
    }

    public void targetChanged(unnamed.TargetEvent event) {
        // An event of type 1 drops the link, after which isInInvalidState reports true for an
        // INSTALLED target.
        if(event.getType() == 1)
            setTargetAction(null);
    }

    @Override
    public void detachSelf() {
        // Removes the listener but leaves targetAction set.
        if(targetAction != null)
            targetAction.removeTargetListener(this);
    }

    public void setSystemFilePath(java.lang.String path) {
        systemFilePath = path;
    }

    public java.lang.String getSystemFilePath() {
        return com.zerog.ia.installer.InstallPiece.variableFacade.substitute(systemFilePath);
    }

    public void setNewFilePath(java.lang.String path) {
        newFilePath = path;
    }

    public java.lang.String getNewFilePath() {
        return com.zerog.ia.installer.InstallPiece.variableFacade.substitute(newFilePath);
    }

    public void setSubstituteIAVariables(boolean substitute) {
        substituteIAVariables = substitute;
    }

    public boolean getSubstituteIAVariables() {
        return substituteIAVariables;
    }

    public void setIgnoreUnknownIAVariables(boolean ignore) {
        ignoreUnknownIAVariables = ignore;
    }

    public boolean getIgnoreUnknownIAVariables() {
        return ignoreUnknownIAVariables;
    }

    public void setBackup(boolean keepBackup) {
        backup = keepBackup;
    }

    public boolean getBackup() {
        return backup;
    }

    public void setUseInstalledFile(boolean useInstalled) {
        // Maps true to INSTALLED and false to EXISTING; CREATE can only be chosen through
        // setFileTargetType.
        fileTargetType = useInstalled ? 0 : 1;
    }

    public void setFileTargetType(int i) {
        fileTargetType = i;
    }

    public int getFileTargetType() {
        return fileTargetType;
    }

    public void setSearchAndReplaceVector(java.util.Vector vector) {
        // Only at design time, elements that are not PropertyData are dropped. The loop runs
        // backwards so each removal does not shift indexes not yet visited. The caller's vector is
        // changed in place and stored by reference.
        if(java.beans.Beans.isDesignTime()) {
            for(int i = vector.size() - 1; i >= 0; i--)
                if(!(vector.elementAt(i) instanceof com.zerog.ia.installer.util.PropertyData)) {
                    java.lang.System.err.println("ASCIIFileManipulator(setSearchAndReplaceVector): Element " + i + " (" + vector.elementAt(i).getClass() + ") is not an " + "instance of " + "PropertyData" + ".  " + "Removing " + "from " + "searchAndReplaceVector");
                    vector.removeElementAt(i);
                }

        }
        searchAndReplaceVector = vector;
    }

    public java.util.Vector getSearchAndReplaceVector() {
        return searchAndReplaceVector;
    }

    @Override
    public void setLifecycleState(int i) {
        super.setLifecycleState(i);
        // Lifecycle state 0 resets each entry's reference ID and any other state releases it;
        // every element must be a ScriptObject or the cast throws.
        if(searchAndReplaceVector != null) {
            for(java.util.Enumeration enumeration = searchAndReplaceVector.elements(); enumeration.hasMoreElements();) {
                com.zerog.ia.script.ScriptObject scriptobject = (com.zerog.ia.script.ScriptObject)enumeration.nextElement();
                if(i == 0)
                    scriptobject.resetReferenceID();
                else
                    scriptobject.releaseReferenceID();
            }

        }
    }

    @Override
    public java.lang.String getVisualNameSelf() {
        java.lang.String name = "";
        java.lang.String label = java.beans.Beans.isDesignTime() ? TAG : INSTALL_TAG;
        // INSTALLED shows the linked destination name, EXISTING a trimmed system path, and CREATE
        // the untrimmed new path.
        if(fileTargetType == 0) {
            if(targetAction != null)
                name = getTargetAction().getDestinationName();
        } else
        if(fileTargetType == 1)
            name = trimVisualName(getSystemFilePath());
        else
            name = getNewFilePath();
        if(name != null && !name.equals("")) {
            // Cut at the first newline and mark with "...", then cap the length: a 70-character
            // name becomes its first 60 characters plus "..." (63 in all), while a 63-character
            // name is kept whole.
            int i = name.indexOf("\n");
            if(i != -1)
                name = name.substring(0, i) + "...";
            if(name.length() > 63)
                name = name.substring(0, 60) + "...";
            label = label + name;
        } else
        {
            label = label + NONE_YET;
        }
        return label;
    }

    @Override
    public boolean isInInvalidState() {
        // True when the chosen target kind lacks its input: no linked action for INSTALLED, or a
        // blank resolved path for EXISTING or CREATE.
        return fileTargetType == 0 && targetAction == null || fileTargetType == 1 && (getSystemFilePath() == null || getSystemFilePath().trim().equals("")) || fileTargetType == 2 && (getNewFilePath() == null || getNewFilePath().trim().equals(""));
    }

    @Override
    public com.zerog.ia.installer.IAStatus installSelf() throws java.lang.Exception {
        com.zerog.ia.installer.IAStatus iastatus = new IAStatus(this, 95);
        java.io.File file = null;
        java.lang.Object obj = null;
        java.lang.String path;
        if(fileTargetType == 0) {
            if(targetAction == null) {
                iastatus.appendStatus(com.zerog.util.IAResourceBundle.getValue("Installlog.ASCIIfile.nofiletomanipulate"), 98);
                return iastatus;
            }
            // Destination path and name are joined with no separator added between them.
            path = getTargetAction().getDestinationPath() + getTargetAction().getDestinationName();
            iastatus.setDestinationPath(getTargetAction().getDestinationPath());
            iastatus.setDestinationName(getTargetAction().getDestinationName());
        } else
        if(fileTargetType == 1) {
            path = getSystemFilePath();
            file = new File(path);
            iastatus.setDestinationPath(file.getPath());
            iastatus.setDestinationName(file.getName());
        } else {
            path = getNewFilePath();
            file = new File(path);
            com.zerog.ia.installer.FileAction fileaction = null;
            // Looks for the nearest enclosing FileAction among the visual parents; the loop ends
            // at the first match or when a parent is null.
            com.zerog.ia.installer.InstallPiece installpiece = getVisualParent();
            boolean found = false;
            // Walk up the visual parents to the nearest enclosing file action
            do {
                if(found || installpiece == null)
                    break;
                found = installpiece instanceof com.zerog.ia.installer.FileAction;
                if(!found)
                    installpiece = ((com.zerog.ia.installer.InstallPiece)(installpiece)).getVisualParent();
                else
                    fileaction = (com.zerog.ia.installer.FileAction)installpiece;
            } while(true);
            // Only file names are compared, not directories: a new file whose name equals the
            // enclosing action's destination name is not written.
            if(fileaction != null && file.getName().equals(fileaction.getDestinationName())) {
                iastatus.appendStatus(com.zerog.util.IAResourceBundle.getValue("Installlog.ASCIIfile.parentdirectorymatched"), 97);
                return iastatus;
            }
            iastatus.setDestinationPath(file.getPath());
            iastatus.setDestinationName(file.getName());
        }
        // A missing INSTALLED or EXISTING target defers this action on the installer and logs the
        // path, or an empty value when the path is blank.
        if(fileTargetType != 2 && !new File(path).exists()) {
            getInstaller().defer(this);
            com.zerog.ia.installer.util.IAStatement iastatement = new IAStatement(com.zerog.util.IAResourceBundle.getValue("Installlog.ASCIIfile.unabletolocate"));
            if(path == null || path.trim().length() == 0)
                iastatement.setVariable("#TARGETFILE#", "");
            else
                iastatement.setVariable("#TARGETFILE#", path);
            iastatus.appendStatus(iastatement.toString(), 97);
            return iastatus;
        }
        // Directories are rejected for every target kind, including a CREATE path that already
        // exists as a directory.
        if((new File(path)).isDirectory()) {
            iastatus.appendStatus(com.zerog.util.IAResourceBundle.getValue("Installlog.ASCIIfile.wrongfile"), 97);
            return iastatus;
        }
        java.lang.String targetPath = path;
        // Backup names are tried in order until a free one is found: if "a.txt.backup" exists,
        // then "a.txt.1.backup", then "a.txt.2.backup". A failed copy returns before the target is
        // touched.
        java.lang.String backupPath = path + ".backup";
        if(fileTargetType != 2) {
            int i = 0;
            // Pick the first backup name that is not taken yet
            for(; (new File(backupPath)).exists(); backupPath = targetPath + "." + ++i + ".backup");
            try {
                com.zerog.ia.installer.actions.CopyFile.copyFile(targetPath, backupPath);
            }
            catch(java.lang.Exception exception) {
                iastatus.appendStatus(exception.toString(), 98);
                return iastatus;
            }
        } else {
            // With no backup, manipulateFile has no source to read and writes only the prepend or
            // append text.
            backupPath = null;
        }
        java.lang.String prependText = null;
        java.lang.String appendText = null;
        java.lang.String lineEnding = null;
        // Empty additional text becomes null so manipulateFile writes no extra line or separator
        // for it.
        if(getTextOptionsType() == 1) {
            prependText = getAdditionalText();
            if("".equals(prependText))
                prependText = null;
        }
        if(getTextOptionsType() == 0) {
            appendText = getAdditionalText();
            if("".equals(appendText))
                appendText = null;
        }
        // Types 0 to 2 select a fixed ending; PLATFORM or any other value leaves lineEnding null.
        switch(getLineEndingsType()) {
        case 0:
            lineEnding = lineEndingStrings[0];
            break;

        case 1:
            lineEnding = lineEndingStrings[1];
            break;

        case 2:
            lineEnding = lineEndingStrings[2];
            break;
        }
        // The additional text was already resolved by getAdditionalText; the substitution flag
        // only affects source lines, and CREATE has none.
        manipulateFile(backupPath, targetPath, prependText, appendText, fileTargetType != 2 ? getSubstituteIAVariables() : false, lineEnding, true);
        // Reached only if manipulateFile returned normally, so a thrown exception leaves the
        // backup in place.
        if(fileTargetType != 2 && !getBackup())
            com.zerog.ia.installer.Delete.delete(backupPath);
        // New files on Unix get permissions queued: the installer's Unix permissions off macOS,
        // its macOS permissions on macOS (plus the admin group when running the authenticator),
        // and otherwise a fallback chmod after a stderr message.
        if(fileTargetType == 2 && com.zerog.util.ZGUtil.UNIX) {
            java.lang.String absolutePath = file.getAbsolutePath();
            if(getInstaller() != null)
                if(getInstaller().getUnixPermissions() != null && !"".equals(getInstaller().getUnixPermissions()) && !com.zerog.util.ZGUtil.MACOSX)
                    unnamed.FileCommandBatch.getInstance().queueChmodWithFlags(absolutePath, getInstaller().getUnixPermissions(), false, true);
                else
                if(getInstaller().getMacOSXPermissions() != null && !"".equals(getInstaller().getMacOSXPermissions()) && com.zerog.util.ZGUtil.MACOSX) {
                    if(com.zerog.util.ZGUtil.isRunningAuthenticator())
                        unnamed.FileCommandBatch.getInstance().queueSimpleCommands(absolutePath, new int[] {
                            0, 1
                        }, new String[] {
                            getInstaller().getMacOSXPermissions(), com.zerog.util.ZGUtil.getUnixAdminGroupName()
                        });
                    else
                        unnamed.FileCommandBatch.getInstance().queueChmodDefault(absolutePath, getInstaller().getMacOSXPermissions());
                } else {
                    java.lang.System.err.println("CAN'T GET DEFAULT PERMISSIONS FROM INSTALLER");
                    if(com.zerog.util.ZGUtil.MACOSX && com.zerog.util.ZGUtil.isRunningAuthenticator())
                        unnamed.FileCommandBatch.getInstance().queueSimpleCommands(absolutePath, new int[] {
                            0, 1
                        }, new String[] {
                            getInstaller().getMacOSXPermissions(), com.zerog.util.ZGUtil.getUnixAdminGroupName()
                        });
                    else
                        unnamed.FileCommandBatch.getInstance().queueChmodWithFlags(absolutePath, null, false, true);
                }
        }
        // A new file is recorded as an installed resource only when the action runs outside the
        // pre- and post-install phases; as a post-install action it is queued for deletion
        // instead.
        if(fileTargetType == 2 && !isPreInstallAction() && !isPostInstallAction())
            addInstalledResource(new InstalledFileResource(getInstallComponent(), file.getAbsolutePath(), getShouldUninstall(), getRollbackEnabledCancel(), getRollbackEnabledError()));
        if(fileTargetType == 2 && isPostInstallAction())
            getInstaller().recordFilesToDelete(file);
        // The encoding check runs only when both encodings are set to non-blank values.
        if(!isBlankString(getSourceFileEncoding()) && !isBlankString(getDesiredFileEncoding())) {
            boolean sourceEncodingMatches = getSourceFileEncoding().equalsIgnoreCase(EncodingHelper.getInstance().getAppliedEncoding());
            boolean desiredEncodingMatches = getDesiredFileEncoding().equalsIgnoreCase(platformEncoding);
            if(sourceEncodingMatches && desiredEncodingMatches)
                iastatus.appendStatus(com.zerog.util.IAResourceBundle.getValue("Installlog.ASCIIFile.currentencoding") + " " + platformEncoding, 94);
            else {
                if(!sourceEncodingMatches)
                    iastatus.appendStatus(com.zerog.util.IAResourceBundle.getValue("Installlog.ASCIIFile.failedtoreadsourcefile") + " " + getSourceFileEncoding(), 98, com.zerog.util.IAResourceBundle.getValue("Installlog.ASCIIFile.encodingapplied") + " " + EncodingHelper.getInstance().getAppliedEncoding());
                if(!desiredEncodingMatches)
                    iastatus.appendStatus(com.zerog.util.IAResourceBundle.getValue("Installlog.ASCIIFile.failedtowritedestinationfile") + " " + getDesiredFileEncoding(), 98, com.zerog.util.IAResourceBundle.getValue("Installlog.ASCIIFile.encodingapplied") + " " + platformEncoding);
            }
        }
        return iastatus;
    }

    /**
     * Writes targetPath in this order: prepend text, transformed lines of the file at backupPath,
     * then append text. On success the readers and the writer are closed. On any exception the
     * stack trace is printed, whatever is open is closed, and the exception is rethrown.
     */
    public void manipulateFile(java.lang.String backupPath, java.lang.String targetPath, java.lang.String prependText, java.lang.String appendText, boolean substituteVariables, java.lang.String lineEnding, 
            boolean overwrite) throws java.lang.Exception {
        java.io.Reader reader = null;
        java.io.BufferedReader bufferedreader = null;
        java.io.BufferedReader bufferedreader1 = null;
        java.io.PrintWriter printwriter = null;
        java.io.StringReader stringreader = null;
        try {
            // The output comes from the factory with the overwrite flag set before its stream is
            // opened.
            MirebexTargetFile output = unnamed.MirebexTargetFileFactory.getInstance().getOutput(targetPath);
            output.setOverwrite(overwrite);
            java.io.OutputStream outputstream = output.getOutputStream();
            if(getDesiredFileEncoding() != null && !"".equals(getDesiredFileEncoding()))
                printwriter = new PrintWriter(new BufferedWriter(EncodingHelper.getInstance().createWriter(outputstream, getDesiredFileEncoding())));
            else
                printwriter = new PrintWriter(new BufferedWriter(EncodingHelper.getInstance().createWriter(outputstream)));
            platformEncoding = EncodingHelper.getInstance().getAppliedEncoding();
            // With a fixed ending, every line, including the last, is followed by it. With a null
            // ending, println separates lines only between them, so there is no trailing
            // separator. For "a\nb": DOS gives "a\r\nb\r\n", and null gives "a", separator, "b".
            if(prependText != null) {
                stringreader = new StringReader(prependText);
                bufferedreader1 = new BufferedReader(stringreader);
                java.lang.String line = bufferedreader1.readLine();
                do {
                    if(line == null)
                        break;
                    if(lineEnding == null)
                        printwriter.print(line);
                    else
                        printwriter.print(line + lineEnding);
                    line = bufferedreader1.readLine();
                    if(lineEnding == null && line != null)
                        printwriter.println();
                } while(true);
                java.lang.Object obj = null;
                bufferedreader1.close();
                stringreader.close();
                stringreader = null;
                bufferedreader1 = null;
            }
            java.util.Vector vector = getSearchAndReplaceVector();
            // Rows for blank keys stay null and are skipped during replacement; the value at index
            // 0 is cast to String.
            java.lang.String replacements[][] = new String[vector.size()][2];
            for(int i = 0; i < vector.size(); i++) {
                com.zerog.ia.installer.util.PropertyData variablepropertydata = (com.zerog.ia.installer.util.PropertyData)vector.elementAt(i);
                if(variablepropertydata.getKey() != null && !variablepropertydata.getKey().equals("")) {
                    replacements[i][0] = variablepropertydata.getKey();
                    replacements[i][1] = (java.lang.String)variablepropertydata.getValue(0);
                }
            }

            java.io.File file = null;
            if(backupPath != null)
                file = new File(backupPath);
            // Source lines are read only when the backup exists and is a regular file.
            if(file != null && file.exists() && file.isFile()) {
                String sourceEncoding = getSourceFileEncoding();
                // No source encoding means the helper's default reader; a set encoding is used if
                // the helper says the file decodes with it, otherwise the helper's fallback
                // encoding.
                if(sourceEncoding == null || "".equals(sourceEncoding)) {
                    reader = EncodingHelper.getInstance().createReader(new FileInputStream(file));
                } else if(EncodingHelper.getInstance().canDecode(file, sourceEncoding)) {
                    reader = EncodingHelper.getInstance().createReader(new FileInputStream(file), sourceEncoding);
                } else {
                    java.lang.String fallbackEncoding = EncodingHelper.getInstance().getFallbackEncoding();
                    reader = EncodingHelper.getInstance().createReader(new FileInputStream(file), fallbackEncoding);
                }
                bufferedreader = new BufferedReader(reader);
                java.lang.String line = bufferedreader.readLine();
                // A separator goes between the prepend text and the source only when both are
                // present.
                if(line != null && prependText != null)
                    printwriter.println();
                do {
                    if(line == null)
                        break;
                    if(replacements != null) {
                        int i = -1;
                        for(int j = 0; j < replacements.length; j++)
                            if(replacements[j][0] != null && !replacements[j][0].equals(""))
                            {
                                // Pairs are applied in vector order, each to the result of earlier
                                // pairs; all occurrences are replaced left to right and the
                                // inserted text is not searched again. With key "X" and value
                                // "YY", "aXbX" becomes "aYYbYY".
                                int k = line.indexOf(replacements[j][0]);
                                if(k != -1) {
                                    java.lang.String replaced = "";
                                    for(; k != -1; k = line.indexOf(replacements[j][0])) {
                                        replaced = replaced + line.substring(0, k) + replacements[j][1];
                                        line = line.substring(k + replacements[j][0].length());
                                    }

                                    line = replaced + line;
                                }
                            }
                    }
                    // Substitution runs after the literal replacements, so variables inside
                    // replacement values are resolved too; false is passed when unknown variables
                    // are to be ignored.
                    if(substituteVariables)
                        if(getIgnoreUnknownIAVariables())
                            line = com.zerog.ia.installer.InstallPiece.variableFacade.substitute(line, false);
                        else
                            line = com.zerog.ia.installer.InstallPiece.variableFacade.substitute(line);
                    if(lineEnding == null)
                        printwriter.print(line);
                    else
                        printwriter.print(line + lineEnding);
                    line = bufferedreader.readLine();
                    if(lineEnding == null && line != null)
                        printwriter.println();
                } while(true);
            }
            if(appendText != null) {
                stringreader = new StringReader(appendText);
                bufferedreader1 = new BufferedReader(stringreader);
                java.lang.String line = bufferedreader1.readLine();
                // The append text is preceded by a separator whenever it has a line, even if
                // nothing was written before it.
                if(line != null)
                    printwriter.println();
                do {
                    if(line == null)
                        break;
                    if(lineEnding == null)
                        printwriter.print(line);
                    else
                        printwriter.print(line + lineEnding);
                    line = bufferedreader1.readLine();
                    if(lineEnding == null && line != null)
                        printwriter.println();
                } while(true);
                java.lang.Object obj = null;
                bufferedreader1.close();
                stringreader.close();
                stringreader = null;
                bufferedreader1 = null;
            }
            // Closing here happens only on the success path; the catch block handles the failure
            // path.
            if(bufferedreader != null)
                bufferedreader.close();
            if(reader != null)
                reader.close();
            if(printwriter != null) {
                printwriter.flush();
                printwriter.close();
            }
        }
        catch(java.lang.Exception exception) {
            // Cleanup before rethrowing; installSelf does not catch this, so the exception
            // propagates to its caller.
            exception.printStackTrace();
            if(bufferedreader1 != null)
                bufferedreader1.close();
            if(bufferedreader != null)
                bufferedreader.close();
            if(reader != null)
                reader.close();
            if(stringreader != null)
                stringreader.close();
            if(printwriter != null)
                printwriter.close();
            throw exception;
        }
    }

    public static boolean canBeDisplayed() {
        // Same flag as hasInstallPermissions, so display and install are gated together.
        return unnamed.FeatureFlags.isPermitted(requiredFeature);
    }

    @Override
    public boolean hasInstallPermissions() {
        return unnamed.FeatureFlags.isPermitted(requiredFeature);
    }

    public static boolean canBePreAction() {
        // This action may run before and after install, and in every uninstall phase.
        return true;
    }

    public static boolean canBePostAction() {
        return true;
    }

    @Override
    public java.lang.String[] getExternalizedProperties() {
        // Only additionalText is externalized.
        return (new String[] {
            "additionalText"
        });
    }

    public static java.lang.String[] getSerializableProperties() {
        // Names of the properties that are serialized; a new setting must be added here to
        // persist.
        return (new String[] {
            "additionalText", "fileTargetType", "newFilePath", "targetAction", "systemFilePath", "lineEndingsType", "textOptionsType", "searchAndReplaceVector", "substituteIAVariables", 
            "ignoreUnknownIAVariables", "backup", "sourceFileEncoding", "desiredFileEncoding"
        });
    }

    public static boolean canBePreUninstallAction() {
        return true;
    }

    public static boolean canBePostUninstallAction() {
        return true;
    }

    public static boolean canBeUninstallAction() {
        return true;
    }

    public java.lang.String getSourceFileEncoding() {
        return sourceFileEncoding;
    }

    public void setSourceFileEncoding(java.lang.String encoding) {
        sourceFileEncoding = encoding;
    }

    public java.lang.String getDesiredFileEncoding() {
        return desiredFileEncoding;
    }

    public void setDesiredFileEncoding(java.lang.String encoding) {
        desiredFileEncoding = encoding;
    }

    private boolean isBlankString(java.lang.String s) {
        // True for null, empty or whitespace-only strings.
        return !(s != null && !s.trim().isEmpty());
    }

}
