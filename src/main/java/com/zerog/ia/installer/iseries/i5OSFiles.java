/*
 * Installs one file onto the IFS of an i5/OS host, taking it either from the installer archive or
 * from an existing path, and can convert its text between two CCSIDs on the way. installSelf
 * resolves the target directory and creates it when missing. It then runs a target check, commits
 * the rename through the shared file folder, and writes the file by streaming it through
 * copyWithConversion or by copying or moving it. Finally it registers an uninstall resource and
 * merges in the superclass's install status. The static fileFolder is built only when
 * getI5OSService creates a service or the service constructor runs, and installSelf relies on it
 * being set by then. Most path getters run installer variable substitution on the stored raw
 * values.
 */
package com.zerog.ia.installer.iseries;

import com.ibm.as400.access.CharConverter;
import com.ibm.as400.access.IFSFile;
import com.ibm.as400.access.IFSTextFileOutputStream;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.builder.I5BuildService;
import com.zerog.ia.builder.I5BuildServiceFactory;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.context.FileActionResource;
import com.zerog.ia.installer.fileservices.I5FileFolder;
import com.zerog.ia.installer.iseries.service.i5OSActionServiceImpl;
import com.zerog.ia.installer.iseries.service.i5OSService;
import com.zerog.ia.installer.iseries.service.i5OSServiceFactory;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.resources.ZGBuildOutputStream;
import com.zerog.resources.ZGExternalMediaLoader;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.beans.Beans;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Hashtable;
import java.util.Objects;
import java.util.Vector;

import unnamed.BuildErrorReporter;
import unnamed.FeatureFlags;
import unnamed.ProgressListener;
import unnamed.MirebexTargetCheck;
import unnamed.InstallResult;
import unnamed.FileInstaller;
import unnamed.MirebexFileTracker;
import unnamed.InstallException;
import unnamed.InstalledFileResource;
import unnamed.DebugLog;
import unnamed.TextUtil;
import unnamed.PlatformFile;

/**
 * Installs a file to the IFS of an i5/OS (AS/400) system.
 */
public class i5OSFiles extends i5OSActionServiceImpl {

    /**
     * getArchivedResourceName puts this prefix directly in front of the substituted existing file
     * path, with no separator between them.
     */
    public static String ARCHIVED_RESOURCE_PREFIX = "i5OSFiles";

    /**
     * Read once at class load; any value of the property, even an empty one, turns it on. It only
     * makes installSelf's outermost catch print its stack trace.
     */
    private static final boolean debugEnabled = (System
            .getProperty("debug.I5Files") != null);

    /**
     * Kind of target check used for the destination file.
     */
    private int targetCheckKind = 0;

    /**
     * Holds the check most recently built by createTargetCheck; installSelf declares a local
     * variable of the same name that shadows this field.
     */
    private MirebexTargetCheck targetCheck;

    /**
     * Whether the installed file is registered for uninstall.
     */
    public boolean uninstallFlag = true;

    /**
     * Created lazily by getI5OSService; being transient, it is not serialized with the action and
     * is rebuilt on first use.
     */
    public transient i5OSService i5;

    /**
     * Created lazily by getI5BuildService; the no-argument constructor only fetches it at design
     * time.
     */
    public transient I5BuildService iseries;

    // CCSIDs (Coded Character Set IDs): 819 (ISO 8859-1) for the source,
    // 37 (EBCDIC) for the target

    private String sourceCcsid = "819";

    /**
     * Both CCSIDs are kept as strings so they can hold installer variables; installSelf
     * substitutes them and parses them with Integer.parseInt only when a conversion actually runs.
     */
    private String targetCcsid = "37";

    private String[] dataAuthorities = new String[]{};

    private String[] objectAuthorities = new String[]{};

    /**
     * Kept trimmed by its setter; a null value passed to the setter leaves the previous value in
     * place.
     */
    private String authorizationList = "";

    /**
     * Enables conversion only when the two CCSID strings also differ; see findCustomActions.
     */
    private boolean textConversion = false;

    private boolean unusedFlag = false;

    /**
     * Raw value that may contain variables; getDestination returns it substituted, while
     * installSelf's installedPath uses it raw.
     */
    public String destination = "";

    /**
     * Set after the rename commit to the raw destination plus "/" plus the destination name,
     * without variable substitution.
     */
    private String installedPath = "";

    // Whether the source file is taken from the installer archive
    public boolean useInstalledFile = true;

    /**
     * Static and therefore shared by every instance. Each new service created by getI5OSService,
     * or passed to the service constructor, replaces it, so all instances use the folder of the
     * most recently created service.
     */
    private static transient I5FileFolder fileFolder;

    /**
     * Directory inside the installer archive. getSourceFileDir passes it through
     * ZGPathManager.restorePath, and getRawSourceFileDir returns it unchanged.
     */
    public String sourceFileDir = "";

    public String sourceFileName = "";

    /**
     * Used as the source only when useInstalledFile is false; the getter substitutes variables.
     */
    public String existingFilePath = null;

    /**
     * Consulted only while renames is true, both for naming the target and in isInInvalidState.
     */
    public String destinationRename = null;

    public boolean renames = false;

    /**
     * Stays -1 until setFileSize is called; getSizeSelf reports it for archive sources on local
     * installs.
     */
    private long fileSize = -1;

    /**
     * Folder option: install only the contents of the folder.
     * 
     * @see #FOLDER_AND_CONTENTS
     * @see #getFolderOptions()
     * @see #setFolderOptions(int)
     */
    public static final int CONTENTS_ONLY = 90;

    /**
     * Folder option: install the folder together with its contents.
     * 
     * @see #CONTENTS_ONLY
     * @see #getFolderOptions()
     * @see #setFolderOptions(int)
     */
    public static final int FOLDER_AND_CONTENTS = 91;

    /**
     * setFolderOptions accepts only CONTENTS_ONLY or FOLDER_AND_CONTENTS, so this field keeps one
     * of those two values unless it is assigned directly.
     */
    public int folderOptions = CONTENTS_ONLY;

    /**
     * TAG prefixes names at design time and in the install log, and INSTALL_TAG prefixes them at
     * install time; see getVisualNameSelf.
     */
    public static final String TAG = IAResourceBundle.getValue("Designer.Action.I5OSFiles.visualName") + ": ";

    public static final String INSTALL_TAG =
        IAResourceBundle.getValue("Designer.Action.I5OSFiles.addingFile") + " ";

    public static final String DESCRIPTION = IAResourceBundle.getValue("Designer.Action.I5OSFiles.visualName");

    public static final String UNKNOWN = IAResourceBundle.getValue("Designer.Customizer.noTargetSelected");

    public static final String NO_NAME = IAResourceBundle.getValue("Designer.Customizer.noFileSpecified");

    /**
     * Commands returned by {@link #generateDeleteCommand()}.
     */
    public Vector uninstallCommands = new Vector();

    static {
        // Register self to class attributes manager
        ClassInfoManager.register(i5OSFiles.class, DESCRIPTION, "com/zerog/ia/designer/images/actions/i5OSFiles.png");
    }

    /**
     * Lists the bean properties that are persisted. The authority arrays and the authorization
     * list are not among them.
     */
    public static String[] getSerializableProperties() {
        String[] props =
            {
                 "useInstalledFile", "sourceFileDir", "sourceFileName",
                 "existingFilePath", "destination",
                 "uninstallFlag", "folderOptions", "renames",
                 "destinationRename", "targetCheckKind",
                 "fileSize","textConversion","sourceCcsid",
                 "targetCcsid"};
        return props;
    }

    /**
     * Get the destination path with its variables substituted.
     */
    public String getDestination() {
        return variables.substitute(destination);
    }

    public void setDestination(String dest) {
        destination = dest;
    }

    /**
     * Precedence: the rename value if renaming is on and the value is non-null, then the raw
     * archive source name when using the installer file, then the last component of the existing
     * path. Example: with neither of the first two set, "/tmp/a/b.txt" gives "b.txt". If none of
     * them applies, the result is null.
     */
    public String getDestinationName() {
        if (getRenames() && getDestinationRename() != null) {
            return getDestinationRename();
        } else if ((getUseInstalledFile()) && (getSourceFileName() != null)) {
            return getSourceFileName();
        } else if (getExistingFilePath() != null) {
            return new File(getExistingFilePath()).getName();
        }
        return null;
    }

    /**
     * Record the path the file was installed to.
     */
    private void setInstalledPath(String path) {
        installedPath = path;
    }

    public String getExistingFilePath() {
        return variables.substitute(existingFilePath);
    }

    public void setExistingFilePath(String fname) {
        existingFilePath = fname;
    }

    public String getDestinationRename() {
        return variables.substitute(destinationRename);
    }

    public void setDestinationRename(String newName) {
        destinationRename = newName;
    }

    public boolean getRenames() {
        return renames;
    }

    public void setRenames(boolean v) {
        renames = v;
    }

    /**
     * Delegates to the designer's ZipToUtility, which packs the file when it comes from the
     * installer (as an InstallFile's).
     */
    public void zipTo(ZGBuildOutputStream buildStream, Hashtable written) {
        // The designer class is looked up by name when this runs, so this class has no
        // compile-time reference to it. Any Throwable, including a missing class, is printed and
        // sent to the build error reporter instead of being propagated.
        try {
            Class.forName("com.zerog.ia.designer.build.ZipToUtility").getMethod("i5OSFilesZipTo",
                    new Class[]{i5OSFiles.class, Installer.class, ZGBuildOutputStream.class, Hashtable.class})
                    .invoke(null, new Object[]{this, getInstaller(), buildStream, written});
        } catch (Throwable t) {
            t.printStackTrace();
            BuildErrorReporter.getInstance().reportError(getVisualNameSelf(), null, null, "Zipping of an i5OSFiles has failed: " + t.getMessage());
        }
    }

    public FileActionResource getFileActionResource(String pathToFile)
            throws IOException {
        return ZGExternalMediaLoader.getInstance().getFileActionResource(pathToFile);
    }

    /******************************************************************************
     * Tells us whether or not the file needs a CCSID text conversion while
     * being installed.
     *@return     True if the text conversion is needed.
     */
    public boolean findCustomActions() {
        // Compares the raw, unsubstituted CCSID strings, and Objects.equals tolerates nulls.
        // Example: "819" and "37" with conversion on gives true; two identical strings give false.
        return (getTextConversion() && !Objects.equals(getSourceCcsid(), getTargetCcsid()));
    }

    /**
     * Install this file.
     */
    public IAStatus installSelf() throws IOException {

        IAStatus status = new IAStatus(this, 95);

        String targetName = null;
        
        try {
            
            // Trailing slashes are removed before normalizing, and backslashes become "/". If
            // anything throws, the trace is printed and targetName stays null.
            targetName =
                getI5OSService().normalizePathToi5(ZGUtil.removeTrailingSlashes(getDestination())).replace('\\', '/');           

        } catch (Exception e) {
            e.printStackTrace();
        }

        String fileName = "";
        PlatformFile sourceFile;
        String sourceName;
        InputStream sourceFileInputStream = null;
        long sourceFileModTime;
        // For an archive source, a fresh temp file is chosen. When conversion is needed, the
        // resource stream is read directly and the temp file is never written.
        if (getUseInstalledFile()) {
            sourceFile = createTempSourceFile(getSourceFileName());
            sourceName = sourceFile.toString();
            String sourcePath =
                ZGUtil.makeZipArchivePath(getSourceFileDir(),
                    getSourceFileName());

            FileActionResource resource = getFileActionResource(sourcePath);
            sourceFileModTime = resource.getTime();
            if (!findCustomActions()) {
                copyResourceToFile(resource, sourceFile);
            } else {
                //custom actions required: CCSID conversion
                sourceFileInputStream = resource.getInputStream();
            }
        } else {
            // For an existing file, its own modification time is used, and a stream is opened on
            // it only when conversion is needed.
            sourceName = getExistingFilePath();
            sourceFile = new PlatformFile(sourceName);
            sourceFileModTime = sourceFile.lastModified();
            if (findCustomActions())
                sourceFileInputStream = new FileInputStream(sourceFile);
        }

        // The existence check is skipped only for an archive source with conversion, because the
        // temp file was never written in that case. copyResourceToFile swallows its errors, so
        // this check is where a failed extraction shows up.
        if (!findCustomActions() || !getUseInstalledFile()) {
            if (!sourceFile.exists()) {
                StringBuffer message =
                    new StringBuffer("Source file ");
                message.append(sourceFile.getAbsolutePath());
                message.append(" does not exist.");

                return new IAStatus(this, message.toString(), 97);
            }
        }

        fileName = null;
        String destinationName;

        // Without renaming, the name comes from the temp file. If createTempSourceFile had to
        // avoid a collision, that name carries its numeric suffix, such as "a.txt.1".
        if (getRenames()) {
            destinationName = getDestinationRename();
        } else {
            destinationName = sourceFile.getName();
        }

        try {
            // localFile is the target directory; it is created when the service reports that the
            // path does not exist.
            IFSFile localFile =
                new IFSFile(getI5OSService().geti5(),targetName);
            if (!getI5OSService().testIFSPathExists(
                localFile.getAbsolutePath())) {
                try {
                    DebugLog.info(
                            "i5OSFiles: directories not found " +
                        localFile.getAbsolutePath());
                    mkdirs(localFile);
                } catch (Exception e) {
                    DebugLog.info("i5OSFiles:exception creating target directories");
                    return new IAStatus(this, "Exception encountered creating directories for target.", 98, localFile.getAbsolutePath());
                }
            }
            IFSFile destFile =
                new IFSFile(getI5OSService().geti5(), 
                localFile, destinationName);

            // An existing directory with the same name as the target file stops the install with
            // code 98.
            if (destFile.exists() && destFile.isDirectory())
                return new IAStatus(this, "Tried to move file to directory of same name.",98, localFile.getAbsolutePath());

            DebugLog.debug("I5Files: source:      " + sourceName);
            DebugLog.debug("I5Files: destination: " + localFile.getAbsolutePath());
            
            // Full target path is the directory plus "/" plus the chosen name, normalized for i5.
            fileName =
                getI5OSService().normalizePathToi5(
                localFile.getAbsolutePath() + "/" + destinationName);

            // Timestamp behavior 0 stamps the file with the current time and 2 uses the
            // installer's fixed timestamp. Any other value keeps the source file's modification
            // time.
            if (getInstaller() != null) {
                if (getInstaller().
                    getFileModificationTimestampBehavior() == 0) {
                    sourceFileModTime = (new Date()).getTime();
                } else
                    if (getInstaller().
                        getFileModificationTimestampBehavior() == 2) {
                        sourceFileModTime =
                            getInstaller().getFileModificationTimestamp();
                    }
            }
            
            // Check the target before installing over it
            MirebexTargetCheck targetCheck = createTargetCheck();
            // The check receives the final path and the timestamp just chosen. If it rejects the
            // target, its status is returned before anything is written.
            targetCheck.setTargetPath(fileName);
            targetCheck.setModificationTime(sourceFileModTime);

            try {
                if(!targetCheck.isTargetOk())
                    return targetCheck.getStatus();
                // Marks the tracker entry for the source path before the rename is committed
                // through the shared fileFolder, which must already exist at this point.
                MirebexFileTracker.getInstance()
                        .getEntry(sourceFile.getAbsolutePath()).setMarked(true);
                // Rename the destination file
                fileFolder.renameTo(fileName).commit();
                setInstalledPath(destination + "/" + destinationName);
                // Conversion path: both CCSIDs are substituted and then parsed, for example "819"
                // and "37". A NumberFormatException or an IOException returns the wrong-CCSID
                // message with code 97, and the source stream is closed in every case.
                if (findCustomActions()) {
                    String sourceFileCcsid,
                        targetFileCcsid;
                    sourceFileCcsid = variables.substitute(getSourceCcsid());
                    targetFileCcsid = variables.substitute(getTargetCcsid());
                    try {
                        copyWithConversion(
                                sourceFileInputStream,
                                Integer.parseInt(sourceFileCcsid),
                                fileName,
                                Integer.parseInt(targetFileCcsid));
                    } catch (NumberFormatException ex) {
                        String message =
                            IAResourceBundle.getValue(
                            "Installer.iseries.I5OSFiles.wrongCCSIDCode")+ 
                            " " +sourceFileCcsid + ", " + targetFileCcsid;
                        return new IAStatus(
                                this,
                                message,
                                97);

                    } catch (IOException ex1) {
                        String message =
                            IAResourceBundle.getValue(
                            "Installer.iseries.I5OSFiles.wrongCCSIDCode")+ 
                            " " +sourceFileCcsid + ", " + targetFileCcsid;
                        return new IAStatus(
                                this,
                                message,
                                97);
                        
                    }finally{
                        if (sourceFileInputStream != null)
                            sourceFileInputStream.close();
                    }
                } else {

                    // For remote installs, the file is sent to the host; the last argument is true
                    // only for an existing-file source. The IFS copy is then stamped with the
                    // chosen time. Local installs copy the file and stamp it on the platform file
                    // system.
                    if (getI5OSService().isInstallRemote()) {
                        getI5OSService().moveModule2Host(
                            getI5OSService().geti5(), 
                            sourceFile,
                            fileName, 
                            (getUseInstalledFile() == false));

                        IFSFile targetfile = 
                            new IFSFile(getI5OSService().geti5(), fileName);

                        targetfile.setLastModified(sourceFileModTime);
                    } else {
                        PlatformFile file = new PlatformFile(fileName);
                        PlatformFile.copy(sourceFile, file);
                        file.setLastModified(sourceFileModTime);
                    }

                }

            } catch (Exception ex) {
                // Any exception from the check, the rename or the copy ends up here with code 97
                // and the target path in the message.
                StringBuffer error =
                    new StringBuffer("There was a problem moving ");
                error.append(fileName);
                return new IAStatus(this, error.toString(), 97);
            }

            // Remote installs register an i5OSResource tagged "i5OSFile" with the target path.
            // Local installs register an InstalledFileResource carrying the component and both
            // rollback flags.
            if (getUninstallFlag()) {

                if (getI5OSService().isInstallRemote()) {
                    i5OSResource resource =
                        new i5OSResource();
                    resource.setResourceArguments(new String[]{"i5OSFile",
                        fileName});
                    addInstalledResource(resource);
                } else {
                    addInstalledResource(
                            new InstalledFileResource(
                            getInstallComponent(), fileName, true,
                            getRollbackEnabledCancel(),
                            getRollbackEnabledError()));
                }
            }

            addDirectoryToResource();

            // Success is code 99, merged with whatever the superclass install reports.
            status = new IAStatus(this, 99);
            status.mergeStatus(super.install(new InstallerProxy(super.installer)));

            Runtime.getRuntime().gc();

            return status;
        } catch (Exception ex1) {
            if (debugEnabled) {
                ex1.printStackTrace();
            }

            status =
                new IAStatus(this,
                    IAResourceBundle.getValue("Installer.iseries.error"), 97);
        }
        return status;
    }

    public boolean getUninstallFlag() {
        return uninstallFlag;
    }

    public void setUninstallFlag(boolean flag) {
        uninstallFlag = flag;
    }

    /**
     * Builds the log line: the tag padded to 26 characters, the destination label, then
     * destination, separator and name, with backslashes turned into "/". Example: "C:\dir" with
     * name "a.txt" gives "C:/dir/a.txt". A null name is appended as the text "null".
     */
    public String getLogDescription() {
        StringBuffer linebuf = new StringBuffer();
        String OK = "";
        File destFile = new File(getDestination());
        StringBuffer longBuf = new StringBuffer(destFile.getPath());
        longBuf.append(File.separator);
        longBuf.append(getDestinationName());
        String longName =
            ZGUtil.replaceAll(longBuf.toString(), "\\", "/");

        linebuf.append(TextUtil.pad(TAG, 26));
        linebuf.append(IAResourceBundle.getValue("Installer.installLog.copyFileAction.destination"));
        linebuf.append(longName);

        return linebuf.toString();
    }

    public String getVisualNameSelf() {
        String OK = "";
        String name;
        String prefix;
        // Design time uses TAG; at install time INSTALL_TAG is used. A missing name is shown as
        // the no-file-specified text.
        if (Beans.isDesignTime()) {
            prefix = TAG;
        } else {
            prefix = INSTALL_TAG;
        }

        if (getDestinationName() != null) {

            name = prefix + getDestinationName();

        } else {

            name = prefix + NO_NAME;

        }

        return name;
    }

    public I5BuildService getI5BuildService() throws InstantiationException,
            IllegalAccessException,
            ClassNotFoundException {
        // Created once per instance and reused afterwards.
        if (iseries == null) {
            iseries = I5BuildServiceFactory.newInstance();
        }
        return iseries;
    }

    /**
     * Display depends only on feature flag bit 46.
     */
    public static boolean canBeDisplayed() {
        return FeatureFlags.hasFlags(FeatureFlags.flagBit46);
    }

    public i5OSService getI5OSService() throws InstantiationException,
            IllegalAccessException,
            ClassNotFoundException {
        // The folder is rebuilt only when a new service is created here. An instance that already
        // has i5 set does not refresh the shared fileFolder.
        if (i5 == null) {
            i5 = i5OSServiceFactory.newInstance();

            fileFolder = new I5FileFolder(i5);
        }

        return i5;
    }

    public i5OSFiles() {
        // Exceptions from service creation are printed and swallowed, so i5 can remain null after
        // construction.
        try {

            if (Beans.isDesignTime()) {
                iseries = getI5BuildService();
            }
            i5 = getI5OSService();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public i5OSFiles(i5OSService service) {
        // Stores the given service and rebuilds the shared fileFolder from it.
        super(service);
        i5 = service;
        fileFolder = new I5FileFolder(service);
    }

    public String getArchivedResourceName() {
        debugMsg("in I5Files: getArchivedResourceName " + getExistingFilePath());
        return ARCHIVED_RESOURCE_PREFIX + getExistingFilePath();
    }

    public InputStream getResourceInputStream() throws IOException {
        String path =
            getArchivedResourceName().substring(
            Math.max(0, getArchivedResourceName().lastIndexOf("\\")),
                getArchivedResourceName().length());
        debugMsg("in i5OSFiles: getResourceInputStream: " + path);
        return null;
    }

    public String getResourceType() {
        return "iseries";
    }

    public String[] generateDeleteCommand() {
        // Copies the uninstall command vector into a new String array; an empty vector gives an
        // empty array.
        return (String[]) ((String[]) getUninstallCommands()
                .toArray(new String[0]));
    }

    public boolean getUseInstalledFile() {
        return useInstalledFile;
    }

    public void setUseInstalledFile(boolean v) {
        useInstalledFile = v;
    }

    /**
    * Copy an input stream to a target file in an IFS, converting the character set.
    * Nothing is written when both CCSIDs are equal.
    * @return number of bytes read
    * @param sourceStream
    * @param sourceCCSID
    * @param targetFileName normalized abs path
    * @param targetCCSID
    */
    public int copyWithConversion(
        InputStream sourceStream,
        int sourceCCSID,
        String targetFileName,
        int targetCCSID) throws IOException, IllegalAccessException, 
        InstantiationException, ClassNotFoundException
    {
        // Reads up to 10240 bytes at a time. CharConverter decodes the bytes from the source CCSID
        // into a String, and the IFS text stream encodes it to the target CCSID. When the two
        // CCSIDs are equal, no converter is made, nothing is opened or written, and 0 is returned.
        int byteCount=0;
        byte[] buffer = new byte[10240];

        DebugLog.info("In i5OSFiles.copy with destination " + targetFileName);
        IFSTextFileOutputStream destination = null;
        // transfer data
        try {
            int readCount = 0;
            CharConverter conv = null;
            if (sourceCCSID != targetCCSID)
                conv =
                    new CharConverter(
                    sourceCCSID,
                        getI5OSService().geti5());
            if (conv != null) {
                DebugLog.info("File transfer in TEXT...");
                destination =
                    new IFSTextFileOutputStream(
                    getI5OSService().geti5(),
                    targetFileName,
                    targetCCSID);
                while ((readCount = sourceStream.read(buffer)) != -1) {

                    destination.write(
                    		conv.byteArrayToString(buffer, 0, readCount));
                    // Counts source bytes read, not characters or bytes written; for example, two
                    // reads of 10240 and 500 bytes give 10740.
                    byteCount += readCount;
                }
            }
        } catch (Exception ioe) {
            DebugLog.error("i5OSFiles.copy " + ioe.getLocalizedMessage(), ioe);
            throw new IOException(ioe.getLocalizedMessage());
        } finally {
            if (destination != null) {
                destination.flush();
                destination.close();
            }
        }
        return byteCount;
    }

    /**
     * Set the current target check kind.
     * 
     * @param kind
     *        The kind of target check used when installing this
     *        file.
     *        
     * @see Installer#getDefaultTargetCheckKind
     * @see MirebexTargetCheck
     */
    public void setTargetCheckKind(int kind) {
        targetCheckKind = kind;
    }

    /**
     * Return the current target check kind.
     * 
     * @see Installer#getDefaultTargetCheckKind
     * @see MirebexTargetCheck
     */
    public int getTargetCheckKind() {
        return targetCheckKind;
    }

    /**
     * Create / initialize the target check object used to verify the
     * target of this file.
     * 
     * @see MirebexTargetCheck
     * @see #getTargetCheckKind
     * @see #setTargetCheckKind
     */
    public MirebexTargetCheck createTargetCheck() {
        // Kind 0 means "use the default": the installer's default kind, or 1 when there is no
        // installer. Any other stored kind is used as is, and the result is also kept in the
        // targetCheck field.
        int effectiveKind = -99;
        if (getTargetCheckKind() == 0) {
            if (getInstaller() == null) {
                effectiveKind = 1;
            } else {
                effectiveKind = getInstaller().getDefaultTargetCheckKind();
            }
        } else {
            effectiveKind = getTargetCheckKind();
        }

        targetCheck = newTargetCheck(effectiveKind);
        return targetCheck;
    }

    /**
     * Create and initialze a target check object of a particular kind.
     *
     * @see MirebexTargetCheck
     * @see #createTargetCheck
     */
    public MirebexTargetCheck newTargetCheck(int kind) {
        // Uses the current i5 service and an empty string as the second argument for every kind.
        return new MirebexTargetCheck(i5, "", kind);
    }

    public String getSourceCcsid() {
        return sourceCcsid;
    }

    public void setSourceCcsid(String ccsid) {
        sourceCcsid = ccsid;
    }

    public String getTargetCcsid() {
        return targetCcsid;
    }

    public void setTargetCcsid(String ccsid) {
        targetCcsid = ccsid;
    }

    public String[] getDataAuthorities() {
        return dataAuthorities;
    }

    public void setDataAuthorities(String[] auths) {
        dataAuthorities = auths;
    }

    public void setInstaller(Installer ins) {
        debugMsg("in I5Files: setInstaller");
        super.setInstaller(ins);
    }

    public static InstallResult installFile(
    	InputStream fileData, 
        FileInstaller installer, 
        final InstallPiece piece,
        final long totalSize) throws InstallException, IOException {
        
        // The listener reports progress as the fraction bytesDone / totalSize in double
        // arithmetic, for example 5120 of 10240 gives 0.5. A totalSize of 0 yields Infinity or
        // NaN. The event is forwarded only when piece is non-null.
        installer.addProgressListener(
                new ProgressListener() {
                    public void statusChanged(
                    		InstallResult p) {
                        p.setProgress((float) ((double) p.getBytesDone() / totalSize));

                        if (piece != null) {
                            piece.processEvent(p);
                        }
                    }
                });
        
        return installer.install(fileData);
    }

    public boolean isAddResourceSelf() {
        return false;
    }

    public String[] getObjectAuthorities() {
        return objectAuthorities;
    }

    public void setObjectAuthorities(String[] auths) {
        objectAuthorities = auths;
    }

    public String getAuthorizationList() {
        return authorizationList;
    }

    public void setAuthorizationList(String value) {
        // Null is ignored, while other values are stored trimmed, so "  QLIST " becomes "QLIST".
        if (value != null) {
            authorizationList = value.trim();
        }
    }

    public boolean getTextConversion() {
        return textConversion;
    }

    public int getFolderOptions() {
        return folderOptions;
    }

    public void setFolderOptions(int options) {
        // Values other than the two folder constants are silently ignored.
        if (options == CONTENTS_ONLY || options == FOLDER_AND_CONTENTS) {
            folderOptions = options;
        }
    }

    public void setTextConversion(boolean value) {
        textConversion = value;
    }

    /**
     * Joins the directory and the name with the platform separator, skipping null or empty parts.
     * Example: "bin" and "app.jar" give "bin/app.jar" on Unix, and an empty directory gives just
     * "app.jar".
     */
    public String getSourceFilePath() {
        String s = "";
        if (getSourceFileDir() != null) {
            if (!getSourceFileDir().equals("")) {
                s = s + getSourceFileDir() + File.separator;
            }
        }
        if (getSourceFileName() != null) {
            if (!getSourceFileName().equals("")) {
                s = s + getSourceFileName();
            }
        }
        return s;
    }

    public static void copyResourceToFile(FileActionResource far, File destFile) {
        InputStream is = null;
        FileOutputStream fos = null;
        // Copies in 12 KB chunks. On an IOException both streams are closed quietly and the
        // partial file is deleted; the error itself is not reported to the caller.
        try {
            long fileSize = far.getSize();
            is = far.getInputStream();
            fos = new FileOutputStream(destFile);
            ZGUtil.bufStreamCopy(is, fos, 12 * 1024);
            is.close();
            fos.close();
        } catch (IOException ioe) {
            try {
                if (is != null) is.close();
            } catch (IOException e) {
            }
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
            }
            destFile.delete();
        }
    }

    private PlatformFile createTempSourceFile(String filename)
            throws IOException {
        // The directory is named after this action's reference ID under the installer temp
        // directory. Only the last level is created, and the result of mkdir is not checked.
        String dirPath = VariableFacade.getInstance().substitute("$INSTALLER_TEMP_DIR$") +
            File.separator +
            getReferenceID();
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdir();
        }
        int iter = 0;
        PlatformFile file =
            new PlatformFile(dirPath, filename);
        // Appends .1, .2 and so on until the name is free. Example: if "a.txt" and "a.txt.1"
        // exist, the result is "a.txt.2".
        while (file.exists()) {
            file = new PlatformFile(dirPath, filename + "." + (++iter));
        }
        return file;
    }

    public Vector getUninstallCommands() {
        return uninstallCommands;
    }

    public String getSourceFileName() {
        return sourceFileName;
    }

    public void setSourceFileName(String filename) {
        sourceFileName = filename;
    }

    public String getSourceFileDir() {
        String s = ZGPathManager.getInstance().
            restorePath(sourceFileDir);
        return s;
    }

    public String getRawSourceFileDir() {
        return sourceFileDir;
    }

    public void setSourceFileDir(String dir) {
        sourceFileDir = dir;
    }

    public boolean isInInvalidState() {
        // Invalid when the active source is blank, when renaming is on without a name, or when
        // conversion is on and either CCSID is blank.
        if (getUseInstalledFile()) {
            if (isBlank(getSourceFilePath())) {
                return true;
            }
        } else {
            if (isBlank(getExistingFilePath())) {
                return true;
            }
        }
        if (getRenames() && isBlank(getDestinationRename())) {
            return true;
        }
        if (getTextConversion() &&
            (isBlank(getSourceCcsid()) || isBlank(getTargetCcsid()))) {
            return true;
        }
        return false;
    }

    private static boolean isBlank(String s) {
        // True for null or for strings that are empty after trimming, such as "   ".
        return (s == null) || ((s != null) && s.trim().equals(""));
    }

    /**
     * 
     * @see #getUseInstalledFile()
     * @see #getSourceFilePath()
     * @see #getExistingFilePath()
     * @param size The size of the file to install.
     */
    public void setFileSize(long size) {
        fileSize = size;
    }

    /**
     * @see #setFileSize(long)
     */
    public long getFileSize() {
        return fileSize;
    }

    public long getSizeSelf() {        

        try {

            // Remote installs report 0. Local archive sources report the stored size, which is -1
            // if it was never set. Existing files report File.length, which is 0 for a missing
            // file. Any exception also yields 0.
            if (getI5OSService().isInstallRemote()) {

                return 0;

            } else {

                if (getUseInstalledFile()) {                
                    return getFileSize(); 
                }
	            return new File(getExistingFilePath()).length();            
    	            
            }
        } catch (Exception e) {

            DebugLog.error("i5OSFiles::getSizeSelf", e);

            return 0;

        }
    }
}
