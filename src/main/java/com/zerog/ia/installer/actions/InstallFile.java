/*
 * Installs one file onto disk during installation and removes it again during uninstall.
 * installSelf gets the source from an alternate resource or an archive entry (fillDirFromSource),
 * runs a target check, and records an overwrite answer in variables. It then creates the parent
 * directory and streams the bytes through a FileInstaller, whose progress events reach
 * FileProgressListener listeners through processEvent. Afterwards it queues Unix permissions,
 * types the file on Mac, sets the timestamp and registers fonts on Windows. At build time zipTo
 * hands off to a designer utility loaded by name, and uninstall decodes a recorded path, deletes
 * the file and falls back to the Mac trash.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.IAStatusLog;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.context.FileActionResource;
import com.zerog.ia.installer.exceptions.ListenerUnknownException;
import com.zerog.ia.installer.uninstall.UninstallService;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.ia.installer.util.MacFileTyper;
import com.zerog.ia.installer.util.ReplayVariableManager;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;
import com.zerog.resources.ZGBuildOutputStream;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;
import com.zerog.util.nativelib.macos.MacFile;
import com.zerog.util.nativelib.win32.Win32FontInstaller;

import java.beans.Beans;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.EventListener;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.BuildErrorReporter;
import unnamed.NonZipResource;
import unnamed.ProgressListener;
import unnamed.TargetCheck;
import unnamed.InstallResult;
import unnamed.InstallEvent;
import unnamed.InstallException;
import unnamed.ByteEvent;
import unnamed.FileEvent;
import unnamed.ListenerUtil;
import unnamed.FileProgressListener;
import unnamed.InstallerFactory;
import unnamed.FileInstaller;
import unnamed.ClassFileParser;
import unnamed.ListenerHost;
import unnamed.InstallerModeController;
import unnamed.OverwritePromptDialog;
import unnamed.SortComparator;
import unnamed.DebugLog;
import unnamed.TextUtil;
import unnamed.PlatformFile;
import unnamed.FileCommandBatch;

/**
 * Serves as an install piece through FileAction, as an uninstall service keyed by recorded file
 * names, and as a listener host that keeps its own FileProgressListener chain beside the listeners
 * the superclass handles.
 */
public class InstallFile
        extends FileAction
        implements UninstallService, ListenerHost {
    public static final String DESCRIPTION = IAResourceBundle.getValue("InstallFile.visualname.self");
    /**
     * Used by getVisualNameSelf as the label for a piece whose name is blank: the description,
     * then ": ", then the no-name text.
     */
    public static final String NONE_YET = DESCRIPTION + ": " + IAResourceBundle.getValue("Designer.Customizer.noNameSpecified");
    public static final String LOG_DESCRIPTION = IAResourceBundle.getValue("Installer.installLog.installFile.description");
    /**
     * When non-null, fillDirFromSource returns this resource and skips both archive lookups; null
     * means the archive entry is used.
     */
    private FileActionResource nonZipActionResource = null;

    /**
     * Holds the open source stream only while installSelf runs; closeSourceInputStream closes and
     * clears it both after a normal install and when the install throws.
     */
    public transient InputStream sourceInputStream;
    /**
     * Head of the listener chain built by ListenerUtil in addListener and removeListener;
     * processEvent checks it for null before forwarding.
     */
    public transient FileProgressListener listeners2;

    /**
     * Stays -1 until updatePieceSelf, computeInstallTimeFileSize, setFileSize or a restored
     * serialized value sets it, and getSizeSelf reports it unchanged.
     */
    private long fileSize = -1;
    private transient VariableManager variableManager = VariableManager.getInstance();
    /**
     * Copied onto each FileInstaller before the write in installSelf; it starts as true.
     */
    public boolean risksReboot = true;

    static {
        // Runs once at class load, registering the description and icon path with
        // ClassInfoManager.
        ClassInfoManager.register(InstallFile.class, DESCRIPTION, "com/zerog/ia/designer/images/actions/file.png");
    }

    public static String[] getSerializableProperties() {
        // The property names persisted for this piece, including fileSize, so a size recorded at
        // design or build time survives.
        return new String[]{"unixPermissions", "sourceName", "overrideUnixPermissions", "sourcePath", "shouldUninstall", "destinationName", "fileSize", "macBinary", "targetCheckKind"};
    }

    public void setSourceInputStream(InputStream s) {
        sourceInputStream = s;
    }

        /*
        ** Method:  setNonZipActionResource(NonZipResource resource)
        ** Desc:    Sets a resource to install from instead of the archive entry.
        */

    public void setNonZipActionResource(NonZipResource resource) {
        // Takes effect on the next fillDirFromSource call, which is made from installSelf.
        nonZipActionResource = resource;
    }

    public InputStream getSourceInputStream() {
        return sourceInputStream;
    }

    @Override
    public long getSizeSelf() {
        return getFileSize();
    }

    public void setFileSize(long size) {
        fileSize = size;
    }

    public long getFileSize() {
        return fileSize;
    }

        /*
        ** Method:  updatePieceSelf()
        ** Desc:  Records the size of the raw source file in an instance variable.
        */

    @Override
    public void updatePieceSelf() {
        // Recomputes the size only when findCustomActions returns true, and measures the raw
        // source path rather than the archive path.
        if (findCustomActions()) {
            fileSize = ZGUtil.getFileSize(this.makeRawSourcePath());
        }
    }

        /*
        ** Method:  computeInstallTimeFileSize()
        ** Desc:  At installation time the file size is computed from the archive path
        **        and recorded.
        */

    public void computeInstallTimeFileSize() {
        // Skipped when java.beans.Beans reports design time, so in the designer the field keeps
        // whatever value it already had.
        if (!Beans.isDesignTime()) {
            fileSize = ZGUtil.getFileSize(this.makeZipArchivePath());
        }
    }

        /*
        ** Method:  superZipTo
        ** Desc: Calls the inherited zipTo directly.
        */

    public void superZipTo(ZGBuildOutputStream buildStream,
                           Hashtable totalSize) {
        try {
            // Reaches FileAction.zipTo directly, bypassing the reflective override below; any
            // exception is only printed, not rethrown.
            super.zipTo(buildStream, totalSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

        /*
        ** Method: zipTo(ZGBuildOutputStream buildStream, Hashtable totalSize)
        ** Desc: Delegates to the designer's ZipToUtility.
        */

    @Override
    public void zipTo(ZGBuildOutputStream buildStream,
                      Hashtable totalSize) {
        //loaded reflectively so this class does not depend on designer classes
        try {
            // Because the class is looked up by name when this runs, its absence raises
            // ClassNotFoundException, which the Throwable catch turns into a build error rather
            // than a linkage failure.
            Class instrumentClass = Class.forName("com.zerog.ia.designer.build.ZipToUtility");
            Method zipToMethod =
                    instrumentClass.getMethod(
                            "installFileZipTo",
                            new Class[]{InstallFile.class, Installer.class, ZGBuildOutputStream.class, Hashtable.class});
            // The target method is static, so the receiver is null; the argument array must follow
            // the order of the Class array above.
            zipToMethod.invoke(null,
                    new Object[]{this, this.getInstaller(), buildStream, totalSize});
        } catch (Throwable intoException) {
            // Catching Throwable also covers errors raised inside the invoked method; nothing is
            // rethrown, so the caller sees a normal return after the error is reported.
            intoException.printStackTrace();
            BuildErrorReporter.getInstance().reportError(getVisualNameSelf(), null, null, "Zipping of an InstallFile has failed: " + intoException.getMessage());
        }
    }

        /*
        ** Method:  fillDirFromSource()
        ** Desc:  Returns the resource to install from, falling back to the
        **        alternate archive path.
        */

    private FileActionResource fillDirFromSource() throws IOException {
        if (nonZipActionResource != null) {
            return nonZipActionResource;
        } else {
            // The archive path built with false is tried first; any exception retries with the
            // path built with true, and an exception from that second lookup propagates to
            // installSelf.
            String archivePath = makeZipArchivePath(false);
            try {
                return getFileActionContext().getFileActionResource(archivePath);
            } catch (Exception e) {
                archivePath = makeZipArchivePath(true);
                return getFileActionContext().getFileActionResource(archivePath);
            }
        }
    }

    public String[] getReplayVariables() {
        // Builds one replay option, "-fileOverwrite " plus the encoded destination path and visual
        // name; installSelf builds a separate "-fileOverwrite_" key with extra escaping.
        String fileName = getDestinationPath() + getVisualName();
        return new String[]{"-fileOverwrite " + ZGUtil.encodeExternalProperty(fileName, '\\')};
    }

    @Override
    public IAStatus installSelf() throws Exception {
        DebugLog.log("installSelf() called: " + getVisualName());
        // The status starts at level 95, and later steps append messages with their own levels.
        IAStatus installStatus = new IAStatus(this, 95);
        // With a null or empty destination nothing is read or written; the returned status carries
        // only the null-destination message.
        if (this.getDestinationPath() == null || this.getDestinationPath().equals("")) {
            installStatus.appendStatus(IAResourceBundle.getValue("Installlog.installfile.nulldestinationpath"), 97);
            return installStatus;
        } else {
            // Runs before the try block, so an IOException here leaves installSelf with no stream
            // open yet.
            FileActionResource resource = fillDirFromSource();
            TargetCheck checker = createTargetCheck();
            // The target check is given the source resource's time to compare against.
            checker.setSourceTime(resource.getTime());

            //Escape colons and spaces
            String variableName = escapeSpaces(escapeColons(ZGUtil.encodeExternalProperty(getDestinationPath() + getVisualName(), '\\')));
            // One "-fileOverwrite_" key per destination is registered, read here and written
            // below, so an answer stored earlier under the same key decides whether this file is
            // skipped.
            ReplayVariableManager.getInstance().register("-fileOverwrite_" + variableName, IAResourceBundle.getValue("Installer.installLog.logs.install"));
            Object tempResult = variableManager.getVariable("-fileOverwrite_" + variableName);
            // result stays null when no answer has been stored, which lets the install continue
            // past the second skip test.
            String result = null;
            if (tempResult != null) {
                result = tempResult.toString();
            }

            // A failing check always ends the install. The static OverwritePromptDialog.result is
            // first translated into a stored answer: 3 stores the "no" value and 2 the "noAll"
            // value, and any other value stores nothing.
            if (!checker.checkPasses()) {
                if (OverwritePromptDialog.result == 3) {
                    variableManager.setVariable("-fileOverwrite_" + variableName, IAResourceBundle.getValue("FileAlreadyExists.no"));

                } else if (OverwritePromptDialog.result == 2) {
                    variableManager.setVariable("-fileOverwrite_" + variableName, IAResourceBundle.getValue("FileAlreadyExists.noAll"));
                }

                // The target check failed, so the file is not installed.
                installStatus.appendStatus(IAResourceBundle.getValue("Installlog.installfile.nulldestinationpath"), 99);
                return installStatus;
            } else if (result != null && (result.equalsIgnoreCase(IAResourceBundle.getValue("FileAlreadyExists.no")) || result.equalsIgnoreCase(IAResourceBundle.getValue("FileAlreadyExists.noAll")))) {
                // User said no to overwriting the file, so don't overwrite it
                installStatus.appendStatus(IAResourceBundle.getValue("Installlog.installfile.nulldestinationpath"), 99);
                return installStatus;
            }

            // Reached only when the check passed and no "no" or "noAll" answer is stored. Results
            // 4 and 0 store "yes", 1 stores "yesAll", and other values leave the variable as it
            // was. For example, result 1 stores yesAll under this file's key only.
            if (OverwritePromptDialog.result == 4 || OverwritePromptDialog.result == 0) {
                variableManager.setVariable("-fileOverwrite_" + variableName, IAResourceBundle.getValue("FileAlreadyExists.yes"));

            } else if (OverwritePromptDialog.result == 1) {
                variableManager.setVariable("-fileOverwrite_" + variableName, IAResourceBundle.getValue("FileAlreadyExists.yesAll"));
            }

            try {

                // Parking the stream in the field lets closeSourceInputStream release it on every
                // path below.
                setSourceInputStream(resource.getInputStream());

                InputStream inputStream = this.getSourceInputStream();
                String destination = this.makeDestinationPath();
                {
                    // A directory that cannot be created is only logged as its own status entry;
                    // the install still goes on and any write error comes from the FileInstaller.
                    createDestinationDirectory(new PlatformFile(ZGUtil.defaultZipDecoding(getDestinationPath())));
                    FileInstaller installer;

                    // The factory chooses an installer for the destination path, and the reboot
                    // flag must be set before install runs.
                    installer = InstallerFactory.getInstance().createInstaller(destination);
                    installer.setRisksReboot(risksReboot);
                    // destination now holds the path actually written. Timestamp and font handling
                    // use it, while the permission and Mac typing steps rebuild paths from the
                    // destination fields.
                    destination = installFile(inputStream, installer, this, resource.getSize()).getInstalledPath();
                    closeSourceInputStream();
                }

                // Replaces any design-time or build-time size with the size of the resource just
                // installed.
                setFileSize(resource.getSize());
                addInstalledResource(this);

                if (ZGUtil.UNIX) {
                    // Permissions are only queued on FileCommandBatch here, not applied at once.
                    applyUnixPermissions();
                }

                // On Mac, register the file with the MacFileTyper.
                if (ZGUtil.MACOS || ZGUtil.MACOSX) {
                    registerMacFileType();
                }

                applyModificationTimestamp(resource, destination);

                // A font that fails to register adds a level-97 message, but the installed file
                // stays in place.
                if (this.isFontFile(destination) && !Win32FontInstaller.installFont(destination)) {
                    installStatus.appendStatus(IAResourceBundle.getValue("Installlog.installfile.fontnotinstalled"), 97);
                }
            } catch (Exception e) {
                // Any Exception from the steps above becomes a status message rather than
                // propagating, and the method still fills in the destination fields and returns.
                closeSourceInputStream();
                installStatus.appendStatus(e.toString(), 97);
            } catch (ThreadDeath e) {
                // ThreadDeath is an Error and escapes the catch above; the stream is closed and
                // the error is rethrown so the thread can stop.
                closeSourceInputStream();
                throw e;
            }

            // The status reports the decoded destination fields, not the path returned by the
            // installer.
            installStatus.setDestinationPath(ZGUtil.defaultZipDecoding(getDestinationPath()));
            installStatus.setDestinationName(ZGUtil.defaultZipDecoding(getDestinationName()));
            return installStatus;
        }
    }

    private void applyModificationTimestamp(FileActionResource resource, String destination) {

        // Behavior 0 leaves the timestamp the installer produced, 1 copies the source resource's
        // time, and any other value applies the timestamp stored in the context.
        if (getFileActionContext().getFileModificationTimestampBehavior() != 0) { // a non-default behavior is specified
            if (getFileActionContext().getFileModificationTimestampBehavior() == 1) { // set the modified date of the target to the modified date of the source
                setFileModificationTimestamp(destination, resource.getTime());
            } else { // set to the specifically entered date
                setFileModificationTimestamp(destination, getFileActionContext().getFileModificationTimestamp());
            }
        }
    }

    /**
     * Close failures are swallowed and the field is always cleared, so a second call finds null
     * and does nothing.
     */
    private void closeSourceInputStream() {
        InputStream inputStream = getSourceInputStream();
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
            }
        }
        setSourceInputStream(null);
    }

        /*
        ** Method: installFile(InputStream inputStream, FileInstaller installer, InstallPiece piece, long totalSize)
        **         Install a file using the FileInstaller, passing each progress
        **         event on to the piece as the bytes are written out.
        */

    public static InstallResult installFile(InputStream inputStream, final FileInstaller installer, final InstallPiece piece, final long totalSize) throws InstallException, IOException {
        installer.addProgressListener(new ProgressListener() {
                                          public void statusChanged(InstallResult result) {
                                              // Progress is bytesDone divided by totalSize as a
                                              // fraction, so 2048 of 8192 bytes gives 0.25.
                                              // Because the division is on doubles, a totalSize of
                                              // 0 yields NaN or infinity rather than an exception.
                                              result.setProgress((float) ((double) result.getBytesDone() / (double) totalSize));
                                              // With a null piece, progress is still computed but
                                              // forwarded to nobody.
                                              if (piece != null) {
                                                  piece.processEvent(result);
                                              }
                                          }
                                      }
        );
        return installer.install(inputStream);
    }

    public static InstallResult installFile(FileActionResource resource, final FileInstaller installer, final InstallPiece piece) throws InstallException, IOException {
        // Size and stream both come from the resource, and this overload does not close the stream
        // it opens.
        long totalSize = resource.getSize();
        InputStream inputStream = resource.getInputStream();
        return installFile(inputStream, installer, piece, totalSize);
    }

        /*
        ** Method:  getLogDescription()
        ** Desc:    How will our piece appear in the logs.
        */

    @Override
    public String getLogDescription() {
        // In uninstall mode, unless the maintenance action is 1 or 3, the log line names the
        // uninstall path set by uninstall; otherwise it names the destination path and name.
        if (InstallerModeController.isUninstallMode() &&
                InstallerModeController.getMaintenanceAction() != 1 &&
                InstallerModeController.getMaintenanceAction() != 3) {
            return getLogContext() + getUninstallPath();
        } else {
            return getLogContext() + getDestinationPath() + getDestinationName();
        }
    }

    public String getLogContext() {
        // Uses the same mode test as getLogDescription. The label is padded to width 26, the width
        // the other status labels in this class use.
        if (InstallerModeController.isUninstallMode() &&
                InstallerModeController.getMaintenanceAction() != 1 &&
                InstallerModeController.getMaintenanceAction() != 3) {
            return TextUtil.pad(IAResourceBundle.getValue("Installer.installLog.uninstallFile.description"), 26);
        } else {
            return TextUtil.pad(LOG_DESCRIPTION, 26);
        }
    }

    @Override
    public void addListener(EventListener l) throws ListenerUnknownException {
        // A listener that is a FileProgressListener goes only to this class's chain and is never
        // passed to the superclass; all other listeners go to the superclass.
        if (l instanceof FileProgressListener) {
            listeners2 = ListenerUtil.add(listeners2, (FileProgressListener) l);
        } else {
            super.addListener(l);
        }
    }

    @Override
    public void removeListener(EventListener l) throws ListenerUnknownException {
        // Mirrors addListener, so removal must be requested with the same listener type it was
        // added under.
        if (l instanceof FileProgressListener) {
            listeners2 = ListenerUtil.remove(listeners2, (FileProgressListener) l);
        } else {
            super.removeListener(l);
        }
    }

    private void applyUnixPermissions() {

        // The path is rebuilt from the destination fields rather than taken from the installer's
        // result.
        String destinationName = makeDestinationPath();
        String perms = null;

        // With override set, the Mac OS X authenticator case queues commands 0 and 1 with the
        // permission string and the admin group name. Otherwise a chmod is queued with
        // getUnixPermissions, which defaults to 664.
        if (getOverrideUnixPermissions()) {
            // only MacOS in the Authenticator
            if (ZGUtil.MACOSX && ZGUtil.isRunningAuthenticator()) {
                perms = getUnixPermissions();
                FileCommandBatch.getInstance().queueSimpleCommands(destinationName, new int[]{0, 1}, new String[]{perms, ZGUtil.getUnixAdminGroupName()});
            } else {
                FileCommandBatch.getInstance().queueChmodWithFlags(destinationName, getUnixPermissions(), false, true);
            }
        } else {
            // for unix
            if (this.getFileActionContext() != null && this.getFileActionContext().getUnixPermissions() != null && !"".equals(this.getFileActionContext().getUnixPermissions()) && !ZGUtil.MACOSX) {
                // Used off Mac OS X when the context holds a non-empty Unix permission string.
                perms = this.getFileActionContext().getUnixPermissions();
                FileCommandBatch.getInstance().queueChmodWithFlags(destinationName, perms, false, true);
            }

            // for osx installs
            else if (this.getFileActionContext() != null && this.getFileActionContext().getMacOSXPermissions() != null && !"".equals(this.getFileActionContext().getMacOSXPermissions()) && ZGUtil.MACOSX) {
                // On Mac OS X with non-empty context permissions, the two-command pair is queued
                // when the authenticator runs, otherwise a default chmod.
                perms = this.getFileActionContext().getMacOSXPermissions();
                if (ZGUtil.isRunningAuthenticator()) {
                    FileCommandBatch.getInstance().queueSimpleCommands(destinationName, new int[]{0, 1}, new String[]{perms, ZGUtil.getUnixAdminGroupName()});
                } else {
                    FileCommandBatch.getInstance().queueChmodDefault(destinationName, perms);
                }
            }

            // no default permissions available
            else {
                // Reached when there is no context or no usable string for this platform; off the
                // authenticator, the chmod is queued with null permissions.
                System.err.println(LOG_DESCRIPTION + " Could not get default permissions from installer");
                if (ZGUtil.MACOSX && ZGUtil.isRunningAuthenticator()) {
                    perms = this.getFileActionContext().getMacOSXPermissions();
                    FileCommandBatch.getInstance().queueSimpleCommands(destinationName, new int[]{0, 1}, new String[]{perms, ZGUtil.getUnixAdminGroupName()});
                } else {
                    FileCommandBatch.getInstance().queueChmodWithFlags(destinationName, null, false, true);
                }
            }
        }
    }

    private void registerMacFileType() {
        PlatformFile file = new PlatformFile(getDestinationPath() + getDestinationName());
        PlatformFile.setMacFileType(file);
        MacFileTyper manager = null;
        manager = MacFileTyper.getInstance();
        // getInstance may return null, in which case the file is typed through PlatformFile but
        // not added to the typer.
        if (manager != null) {
            manager.addFile(file);
        }
    }

        /*
        ** Method:  setRisksReboot(boolean b)
        ** Desc:    Set the state of the boolean that tells whether this install file
        **          risks a reboot after it has been written during installation.
        */

    public void setRisksReboot(boolean b) {
        risksReboot = b;
    }

        /*
        ** Method:  createDestinationDirectory(PlatformFile directory)
        ** Desc:    Make sure the destination directory exists before attempting to write
        **          the file into the directory.
        */

    private void createDestinationDirectory(PlatformFile directory) {

        // An existing directory is left alone. Otherwise one status entry is logged whatever the
        // outcome, with an error appended only when mkdirs fails.
        if (!directory.exists()) {
            IAStatus status = new IAStatus(TextUtil.pad(IAResourceBundle.getValue("Installer.installLog.installDirectory.description"), 26) + directory.getAbsolutePath());
            status.setDestinationPath(directory.getAbsolutePath());

            if (!directory.mkdirs()) {
                // After a failed mkdirs, an unwritable directory is reported as a permissions
                // problem, otherwise as a creation failure naming the decoded destination path.
                if (!directory.canWrite()) {
                    status.appendStatus(IAResourceBundle.getValue("Installlog.installfile.inadequatepermissions"), 97);
                } else {
                    status.appendStatus(IAResourceBundle.getValue("Installlog.installfile.failedtocreatedirectory") + ZGUtil.defaultZipDecoding(getDestinationPath()), 97);
                }
            }

            IAStatusLog.getInstance().addStatus(status);
        }
    }

    @Override
    public void processEvent(InstallEvent event) {
        // The local chain sees only FileEvent and ByteEvent, but every event, those included, is
        // also passed to the superclass.
        if (listeners2 != null) {
            if (event instanceof FileEvent) {
                listeners2.handleFileEvent((FileEvent) event);
            } else if (event instanceof ByteEvent) {
                listeners2.handleByteEvent((ByteEvent) event);
            }
        }
        super.processEvent(event);
    }

    public void setW32BoundToExecutable(InstallFile bound) {
    }

    @Override
    public boolean isInClasspath() {
        return false;
    }

    @Override
    public FileAction rootOfClasspath() {
        // Only destinations ending in ".class" are examined; the package name read from the source
        // file's bytes is used to climb to the classpath root.
        if (getDestinationName().endsWith(".class")) {
            DataInputStream dis = new DataInputStream(ZGUtil.getInputStream(makeSourcePath()));
            return getRootOfClasspathHelper(ClassFileParser.readPackageName(dis));
        }
        return null;
    }

    public FileAction getRootOfClasspathHelper(String packageName) {
        // Strips the six-character ".class" suffix and turns backslashes into slashes before
        // comparing the result with the package name.
        String destinationPath = getDestinationPath().replace('\\', '/') + getDestinationName().substring(0, getDestinationName().length() - 6);
        if (destinationPath.endsWith(packageName)) {
            int depth = 1;
            int index = 0;
            // depth is one more than the number of '/' found after the first character of
            // packageName, so "a/b/c" gives 3 and the loop below climbs three getDestinationAction
            // links from this file.
            while ((index = packageName.indexOf('/', index + 1)) != -1) {
                ++depth;
            }
            FileAction rootAction = this;
            while (depth-- > 0) {
                rootAction = (FileAction) rootAction.getDestinationAction();
            }
            return rootAction;
        } else {
            // When the path does not end with the package name, the mismatch is printed and null
            // is returned.
            System.err.println(LOG_DESCRIPTION + " File package doesn't match destination path:\n" +
                    "  Path: " + destinationPath + "\n" +
                    "  Package: " + packageName);
            return null;
        }
    }

    /**
     * Each of these three static capability queries returns false.
     */
    public static boolean canBeDisplayed() {
        return false;
    }

    public static boolean canBePreAction() {
        return false;
    }

    public static boolean canBePostAction() {
        return false;
    }

    @Override
    public String getUnixPermissions() {
        // Lazily stores "664" in the field, so the field is non-null after the first call.
        if (unixPermissions == null) {
            unixPermissions = "664";
        }
        return unixPermissions;
    }

    @Override
    public String getVisualNameSelf() {
        String visualName = super.getVisualNameSelf();
        // A null, empty or whitespace-only name falls back to NONE_YET.
        if (visualName == null || visualName.trim().equals("")) {
            return NONE_YET;
        }
        return visualName;
    }

    public int getUninstallSequenceNum() {
        return 2040;
    }

    public String getUninstallDisplayName(String fileName) {
        // Returns only the last path element of the decoded path, or an empty string when decoding
        // yields null.
        String fullPath = getUninstallFilePath(fileName);
        if (fullPath != null) {
            return new PlatformFile(fullPath).getName();
        } else {
            return "";
        }
    }

    public long getEstimatedTimeToUninstall(String name) {
        return (long) 1;
    }

    public String[] uninstall(String name) {
        // Returns an empty array only when the file existed and deleteFile succeeded. Every other
        // path returns the decoded full path, including a missing file and a successful move to
        // the trash on classic Mac OS.
        DebugLog.log(LOG_DESCRIPTION + " UNINSTALL: " + name);
        String fullPath = getUninstallFilePath(name);
        // Stored so that getLogDescription reports this path in uninstall mode.
        setUninstallPath(fullPath);

        File file = new File(fullPath);

        IAStatus status = new IAStatus(this,
                TextUtil.pad(IAResourceBundle.getValue("Installer.installLog.uninstallFile.description"), 26) + fullPath,
                95);
        if (file.exists()) {

            // A font that fails to unregister replaces the status, but deletion is still
            // attempted.
            if (this.isFontFile(fullPath) && !Win32FontInstaller.uninstallFont(fullPath)) {
                System.err.println("Could not uninstall font " + fullPath);
                status = new IAStatus(this,
                        TextUtil.pad(IAResourceBundle.getValue("Installer.installLog.uninstallFile.description"), 26) + IAResourceBundle.getValue("Installlog.InstallFile.UninstallFont"),
                        97);
            }

            // On success only the current status is logged; the failure statuses below are built
            // only when deletion fails.
            if (deleteFile(file.getAbsolutePath())) {
                IAStatusLog.getInstance().addStatus(status);
                return new String[0]; // no messages
            }
            System.err.println("Could not delete " + fullPath);
            status = new IAStatus(this,
                    TextUtil.pad(IAResourceBundle.getValue("Installer.installLog.uninstallFile.description"), 26) + IAResourceBundle.getValue("Installlog.InstallFile.CouldNotDelete"),
                    97);

            // On ZGUtil.MACOS, a failed move returns at once without logging, while a successful
            // move falls through and logs the could-not-delete status. On other platforms the
            // method returns without logging.
            if (ZGUtil.MACOS) {
                System.err.println("    Mac OS: attempting to move to the trash");
                try {
                    MacFile mf = new MacFile(file);
                    mf.moveToTrash();
                } catch (IOException e) {
                    System.err.println("    - move failed: " + e);
                    status = new IAStatus(this,
                            TextUtil.pad(IAResourceBundle.getValue("Installer.installLog.uninstallFile.description"), 26) + IAResourceBundle.getValue("Installlog.InstallFile.MoveFailed"),
                            97);
                    return new String[]{fullPath};
                }
            } else {
                return new String[]{fullPath};
            }
        } else {
            // A file that is already gone logs a level-98 status and still returns its path.
            status = new IAStatus(this, IAResourceBundle.getValue("LogSettingsEntry.fileExists"), 98);
        }
        IAStatusLog.getInstance().addStatus(status);

        return new String[]{fullPath};
    }

    public int getUninstallSortType() {
        return 0;
    }

    public SortComparator createSortComparisonObject() {
        return null;
    }

    public String getUninstallFilePath(String fileName) {
        // Doubled slashes are removed first, and the result is then passed to ZGUtil.decode with
        // '@'.
        fileName = ZGUtil.removeDoubleSlashes(fileName);
        return ZGUtil.decode(fileName, '@');
    }

    public boolean isFontFile(String path) {
        // True only on Windows, when getRunningPure is false and the path starts with the
        // non-empty path of MagicFolder 20. The test is a plain string prefix, so case and
        // separators must match exactly.
        if (ZGUtil.WIN32) {
            if (ZGUtil.getRunningPure()) {
                return false;
            } else {
                MagicFolder fontsfolder = MagicFolder.get(20);
                String ffPath = fontsfolder.getPath();
                if (ffPath == null || "".equals(ffPath)) {
                    return false;
                } else {
                    if (path.startsWith(ffPath)) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        } else {
            return false;
        }
    }

    private static String escapeColons(String s) {
        if (ZGUtil.WIN32) {
            Pattern p = Pattern.compile(":");
            Matcher m = p.matcher(s);
            // The Java literal "\\\\:" is the replacement string \\:, which puts one backslash
            // before each colon, so "C:x" becomes "C\:x" on Windows; other platforms return the
            // input unchanged.
            return m.replaceAll("\\\\:");
        }
        return s;
    }

    private static String escapeSpaces(String s) {
        if (ZGUtil.WIN32) {
            Pattern p = Pattern.compile(" ");
            Matcher m = p.matcher(s);
            // Works like escapeColons, so "a b" becomes "a\ b"; neither escape adds the other's
            // character, so the order in which installSelf applies them does not change the
            // result.
            return m.replaceAll("\\\\ ");
        }
        return s;
    }
}
