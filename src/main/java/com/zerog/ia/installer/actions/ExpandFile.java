/*
 * Expands an archive into the install destination as an install action. The archive is either a
 * resource bundled with the installer (source type 0) or a file already on the target system (type
 * 1), whose path goes through variable substitution. updatePieceSelf estimates the expanded size,
 * and bytesWritten divides by that estimate to scale progress events. installSelf picks an
 * expander from the archive path, streams the archive into it, and on several failures falls back
 * to copying the raw archive into $USER_INSTALL_DIR$. As the expander's ExpandListener, the action
 * logs each written file or folder through writeFilePathToInstallerLog.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.events.EndEvent;
import com.zerog.ia.installer.exceptions.ListenerUnknownException;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.resources.ZGBuildOutputStream;
import com.zerog.resources.ZGExternalMediaLoader;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;
import com.zerog.util.expanders.ExpandListener;
import com.zerog.util.expanders.ExpandToDisk;
import com.zerog.util.expanders.ExpandToDiskZip;

import java.beans.Beans;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import unnamed.BuildErrorReporter;
import unnamed.InstallEventAdapter;
import unnamed.FeatureFlags;
import unnamed.ActionProgressEvent;
import unnamed.DirectoryLogEntry;
import unnamed.InstalledFileResource;
import unnamed.ExpanderEvent;
import unnamed.Expander;
import unnamed.ExpanderFactory;
import unnamed.TextUtil;

public class ExpandFile extends FileAction implements ExpandListener {
    /**
     * Values for sourceFileType: 0 reads a bundled resource through makeZipArchivePath, and 1
     * reads existingFilePath from disk.
     */
    public static final int RESOURCE_SOURCE_TYPE = 0;
    public static final int EXISTING_SOURCE_TYPE = 1;
    public static final String DESCRIPTION = IAResourceBundle.getValue("Designer.Action.ExpandArchive.visualName");
    public static final String TAG = DESCRIPTION + ": ";
    public static final String INSTALL_TAG = IAResourceBundle.getValue("Designer.Action.ExpandArchive.archive") + " ";
    public static final String NONE_YET = IAResourceBundle.getValue("Designer.Action.ExpandArchive.noArchiveSpecified");
    public static final String NULL_STR = "";
    public static final String LOG_DESCRIPTION = IAResourceBundle.getValue("Installer.installLog.expandFile.description");
    public static final String OLD_PREFERENCES_NAME_BIN = "StuffIt.Expander.Preference.bin";
    public static final String OLD_PREFERENCES_NAME = "StuffIt Expander Preferences";
    public static final String REN_OLD_PREFERENCES_NAME = "ZG Expander Preferences";
    public static final String NEW_PREFERENCES_NAME_BIN = "com.aladdinsys.Expander.bin";
    public static final String NEW_PREFERENCES_NAME = "com.aladdinsys.Expander";
    public static final String REN_NEW_PREFERENCES_NAME = "ZG com.Expander";
    public static Vector unRemovableFiles = new Vector();
    /**
     * Transient, so it is never serialized; installSelf creates it at progress 0 before any
     * expansion, and bytesWritten reuses it.
     */
    public transient ActionProgressEvent progress = null;
    /**
     * Stays -1 until updatePieceSelf sets it; bytesWritten divides by it, so progress depends on
     * that estimate.
     */
    private long sizeOfArchive = -1L;
    public Expander expandHandler;
    /**
     * Assigned once in the static initializer and used for every $VAR$ substitution of
     * existingFilePath.
     */
    private static final VariableFacade variableFacade2;
    private int sourceFileType = 0;
    private String existingFilePath = null;
    public static boolean enabled;

    /**
     * The JavaBeans properties persisted for this action; ExpandFileBeanInfo also exposes this
     * list as its script properties.
     */
    public static String[] getSerializableProperties() {
        String[] array = {"sourceName", "sourcePath", "existingFilePath", "sourceFileType", "shouldUninstall", "rollbackEnabledCancel", "rollbackEnabledError", "destinationName", "sizeOfArchive", "ruleExpression"};

        return array;
    }

    public long getSizeSelf() {
        return this.getSizeOfArchive();
    }

    public String getVisualNameSelf() {
        String tag;
        // Design time shows the action's type label, while install time shows the archive label.
        if (Beans.isDesignTime()) {
            tag = TAG;
        }
        else {
            tag = ExpandFile.INSTALL_TAG;
        }
        String s = null;
        if (this.getSourceFileType() == 0) {
            s = this.getSourceName();
        }
        else if (this.getSourceFileType() == 1 && this.getExistingFilePath() != null && !"".equals(this.getExistingFilePath())) {
            s = this.trimVisualName(ExpandFile.variableFacade2.substitute(this.getExistingFilePath()));
        }
        // A null or blank name falls back to the "no archive specified" text rather than an empty
        // label.
        if (s == null || s.trim().equals("")) {
            return tag + ExpandFile.NONE_YET;
        }
        return tag + s;
    }

    /**
     * Only the field for the current source type is checked, so a type other than 0 or 1 is never
     * reported invalid.
     */
    public boolean isInInvalidState() {
        return (this.getSourceFileType() == 0 && (this.getSourceName() == null || this.getSourceName().trim().equals(""))) || (this.getSourceFileType() == 1 && (this.getExistingFilePath() == null || this.getExistingFilePath().trim().equals("")));
    }

    public void updatePieceSelf() {
        if (this.findCustomActions()) {
            String sourceName = this.getSourceName();
            if (sourceName == null) {
                sourceName = ExpandFile.NULL_STR;
            }
            final String lowerCase = sourceName.trim().toLowerCase();
            // Reset to 0 so the zip branch below can accumulate into it.
            this.sizeOfArchive = 0L;
            // Archives that are not .zip or .jar use the size of the archive file itself as the
            // estimate.
            if (!lowerCase.endsWith(".zip") && !lowerCase.endsWith(".jar")) {
                this.sizeOfArchive = ZGUtil.getFileSize(this.makeSourcePath());
            }
            else {
                try {
                    File file;
                    // Merge mode resolves the raw source path rather than the processed one.
                    if (InstallPiece.pathManager.isMergeModeActive()) {
                        file = new File(InstallPiece.pathManager.getSubstitutedFilePath(this.getRawSourcePath()), this.getSourceName());
                    }
                    else {
                        file = new File(InstallPiece.pathManager.getSubstitutedFilePath(this.getSourcePath()), this.getSourceName());
                    }
                    // If the archive is missing, the estimate stays 0.
                    if (file.exists()) {
                        // Sum the uncompressed sizes of all entries
                        for (Enumeration<? extends ZipEntry> enumeration = new ZipFile(file).entries(); enumeration.hasMoreElements(); this.sizeOfArchive += enumeration.nextElement().getSize()) {}
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    this.sizeOfArchive = ZGUtil.getFileSize(this.makeSourcePath());
                }
            }
            // The compound assignment truncates back to a long, e.g. 1000 becomes 1400 and 1001
            // becomes 1401.
            if (this.archiveIsStuffitFormat()) {
                // StuffIt archives are estimated to expand to 1.4 times their size
                this.sizeOfArchive *= 1.4;
            }
        }
    }

    public void setSizeOfArchive(final long sizeOfArchive) {
        this.sizeOfArchive = sizeOfArchive;
    }

    public long getSizeOfArchive() {
        return this.sizeOfArchive;
    }

    public int getSourceFileType() {
        return this.sourceFileType;
    }

    public void setSourceFileType(final int sourceFileType) {
        this.sourceFileType = sourceFileType;
    }

    public String getExistingFilePath() {
        return this.existingFilePath;
    }

    public void setExistingFilePath(final String existingFilePath) {
        this.existingFilePath = existingFilePath;
    }

    /**
     * Result starts from status 95 and gains entries as problems occur. A type 1 source that is
     * missing, or whose name does not end in zip, jar, war or ear, returns before any stream is
     * opened. That suffix test is case-sensitive and needs no dot, so "x.ZIP" is rejected and
     * "xzip" passes.
     */
    public IAStatus installSelf() throws Exception {
        final String resolvedSourceName = this.getResolvedSourceName();
        final IAStatus iaStatus = new IAStatus(this, 95);
        iaStatus.setDestinationName((resolvedSourceName != null && !resolvedSourceName.trim().equals("")) ? resolvedSourceName : "No Target Specified");
        String s = null;
        if (this.getSourceFileType() == 0) {
            s = this.makeZipArchivePath();
        }
        else if (this.getSourceFileType() == 1) {
            s = ExpandFile.variableFacade2.substitute(this.getExistingFilePath());
            final File file = new File(s);
            if (!file.exists()) {
                iaStatus.appendStatus(IAResourceBundle.getValue("Installlog.ExpandArchive.UnknownType"), 98, IAResourceBundle.getValue("Designer.Action.ExpandArchive.couldNotFindFile") + " " + s);
                return iaStatus;
            }
            if (!s.endsWith("zip") && !s.endsWith("jar") && !s.endsWith("war") && !s.endsWith("ear")) {
                iaStatus.appendStatus(IAResourceBundle.getValue("Installlog.ExpandArchive.UnknownType"), 98, IAResourceBundle.getValue("Designer.Action.ExpandArchive.couldNotFindFile") + " " + s);
                return iaStatus;
            }
        }
        boolean copyZipFile = false;
        // .sit archives are only expanded on macOS; elsewhere the archive is written out
        // unexpanded through a plain ExpandToDisk.
        if (!ZGUtil.MACOS && !ZGUtil.MACOSX && this.archiveIsStuffitFormat()) {
            iaStatus.appendStatus(IAResourceBundle.getValue("Installlog.ExpandArchive.archivenotsupported"), 98);
            copyZipFile = true;
        }
        final ExpanderFactory expanderFactory = new ExpanderFactory();
        InputStream resourceStream = null;
        String destinationName = this.getDestinationName();
        try {
            try {
                this.progress = new ActionProgressEvent(this, 0.0F);
                if (!copyZipFile) {
                    this.expandHandler = expanderFactory.getExpander(s);
                    // A plain ExpandToDisk from the factory means the type was not recognised,
                    // which is recorded as a warning only when a source name exists.
                    if (this.expandHandler instanceof ExpandToDisk) {
                        if (resolvedSourceName != null && !resolvedSourceName.trim().equals("")) {
                            iaStatus.appendStatus(IAResourceBundle.getValue("Installlog.ExpandFile.UnknownArchive"), 98);
                        }
                    }
                    else if (this.expandHandler instanceof ExpandToDiskZip) {
                        ((ExpandToDiskZip)this.expandHandler).setInstaller(this.getInstaller());
                        ((ExpandToDiskZip)this.expandHandler).setTimestampMode(this.getInstaller().getFileModificationTimestampBehavior());
                        // When the timestamp behavior is 2, an explicit timestamp is passed along
                        // as well as the mode.
                        if (this.getInstaller().getFileModificationTimestampBehavior() == 2) {
                            ((ExpandToDiskZip)this.expandHandler).setOverrideTimestamp(this.getInstaller().getFileModificationTimestamp());
                        }
                    }
                }
                else {
                    this.expandHandler = new ExpandToDisk();
                }
                this.expandHandler.addExpandListener(this);
                // A null destination name becomes the empty string before it reaches the expander.
                if (destinationName == null) {
                    destinationName = ExpandFile.NULL_STR;
                }
                if (this.getSourceFileType() == 0) {
                    resourceStream = ZGExternalMediaLoader.getInstance().getFileActionResource(s).getInputStream();
                }
                else {
                    // Open failures for an existing file are swallowed here, so they surface as
                    // the RuntimeException below.
                    try {
                        resourceStream = new FileInputStream(ExpandFile.variableFacade2.substitute(this.getExistingFilePath(), false));
                    }
                    catch (Exception ex) {
                        resourceStream = null;
                    }
                }
                // That exception skips the inner handlers and lands in the outer Throwable catch,
                // which records status 97 with no fallback copy.
                if (resourceStream == null) {
                    throw new RuntimeException("--- unhandled execution path!");
                }
                this.expandHandler.setTargetCheck(this.createTargetCheck());
                this.expandHandler.expand(resourceStream, this.getDestinationPath(), destinationName, resolvedSourceName);
                // Reached only when expand returns normally, so cleanup is registered only for a
                // completed expansion.
                this.registerCleanupListener();
            }
            catch (ClassNotFoundException ex) {
                System.err.println(ExpandFile.LOG_DESCRIPTION + " The format of " + s + "  is not supported.");
                iaStatus.appendStatus(IAResourceBundle.getValue("Installlog.ExpandFile.FormatNotSupported") + " " + s, 97);
                if (resourceStream == null) {
                    if (this.getSourceFileType() == 0) {
                        resourceStream = ZGExternalMediaLoader.getInstance().getFileActionResource(s).getInputStream();
                    }
                    else {
                        resourceStream = new FileInputStream(ExpandFile.variableFacade2.substitute(this.getExistingFilePath(), false));
                    }
                }
                this.writeArchiveToInstallDir(s, resourceStream, destinationName);
            }
            catch (FileNotFoundException ex) {
                System.err.println(ExpandFile.LOG_DESCRIPTION + " <" + s + ">: " + ex.getMessage());
                iaStatus.appendStatus(s + ": " + ex.getMessage(), 97);
                this.writeArchiveToInstallDir(s, resourceStream, destinationName);
            }
            catch (IOException ex) {
                System.err.println(ExpandFile.LOG_DESCRIPTION + " Problems occured with the expander of " + s + "'s type.");
                System.err.println(ExpandFile.LOG_DESCRIPTION + "      It said: " + ex.getMessage());
                iaStatus.appendStatus(IAResourceBundle.getValue("Installlog.ExpandFile.ProblemWithFileType") + " " + s, 97, ex.getMessage());
                this.writeArchiveToInstallDir(s, resourceStream, destinationName);
            }
        }
        catch (Throwable t) {
            System.err.println(ExpandFile.LOG_DESCRIPTION + " <" + s + ">: " + t.getMessage());
            iaStatus.appendStatus(IAResourceBundle.getValue("Installlog.ExpandFile.ProblemWithFileType") + " " + s, 97, t.getMessage());
        }
        return iaStatus;
    }

    /**
     * Case-insensitive check on the resolved name, so "DATA.SIT " counts after trimming.
     */
    public boolean archiveIsStuffitFormat() {
        boolean endsWith = false;
        final String resolvedSourceName = this.getResolvedSourceName();
        if (resolvedSourceName != null) {
            endsWith = resolvedSourceName.trim().toLowerCase().endsWith(".sit");
        }
        return endsWith;
    }

    /**
     * Returns the raw source name for type 0 and the substituted existing path for type 1; any
     * other type yields null.
     */
    private String getResolvedSourceName() {
        String s = null;
        if (this.getSourceFileType() == 0) {
            s = this.getSourceName();
        }
        else if (this.getSourceFileType() == 1) {
            final String existingFilePath = this.getExistingFilePath();
            s = ExpandFile.variableFacade2.substitute(existingFilePath);
        }
        return s;
    }

    public String getLogDescription() {
        // Pads the label to 26 characters so log columns line up before the destination and source
        // name.
        return TextUtil.pad(ExpandFile.LOG_DESCRIPTION, 26) + this.getDestinationPath() + super.sourceName;
    }

    public static boolean canBeDisplayed() {
        return FeatureFlags.hasFlags(Action.displayFlag);
    }

    /**
     * Gated by the same feature flag as canBeDisplayed.
     */
    public boolean hasInstallPermissions() {
        return FeatureFlags.hasFlags(Action.displayFlag);
    }

    public static boolean canBePreAction() {
        return false;
    }

    public static boolean canBePostAction() {
        return false;
    }

    /**
     * Replaces expandHandler with a plain ExpandToDisk and writes the stream unexpanded into the
     * substituted $USER_INSTALL_DIR$, ignoring the configured destination path. The file is named
     * from getSourceName, not the resolved name. Failures are only logged, so installSelf's status
     * is unaffected.
     */
    public void writeArchiveToInstallDir(final String s, InputStream resourceStream, final String destinationName) {
        System.err.println(ExpandFile.LOG_DESCRIPTION + "      Writing " + s + " into Install Folder.");
        this.expandHandler = new ExpandToDisk();
        try {
            this.expandHandler.expand(resourceStream, ExpandFile.variableFacade2.substitute("$USER_INSTALL_DIR$"), destinationName, this.getSourceName());
        }
        catch (Exception ex) {
            System.err.println(ExpandFile.LOG_DESCRIPTION + "      Failed to backup archive file" + s + " to " + ExpandFile.variableFacade2.substitute("$USER_INSTALL_DIR$"));
        }
    }

    public void registerCleanupListener() {
        try {
            // Only expanders that ask to be told of the installer's end get a listener, which
            // calls cleanUpExpander when the end event fires.
            if (this.expandHandler.wantsToKnowAboutInstallerEnding()) {
                super.getInstaller().addListener(new InstallEventAdapter() {
                    public void end(final EndEvent endEvent) {
                        ExpandFile.this.cleanUpExpander();
                    }
                });
            }
        }
        catch (ListenerUnknownException ex) {
            System.err.println(ExpandFile.LOG_DESCRIPTION + " Your native expand application may not be quit. Please do so manually.");
        }
    }

    public void bytesWritten(final ExpanderEvent event) {
        // Expansion fills at most 1/2.2 of this action's progress. 500 of 1000 bytes gives 0.5/2.2
        // ≈ 0.227, and any ratio above 1 is capped at 0.4545. A size estimate of 0 makes the ratio
        // Infinity, which hits the same cap.
        float ab = (float)event.getBytesWritten() / this.getSizeOfArchive();
        if (ab > 1.0f) {
            ab = 0.45454544f;
        }
        else {
            ab /= (float)2.2;
        }
        this.progress.setProgress(ab);
        this.processEvent(this.progress);
    }

    public void cleanUpExpander() {
        this.expandHandler.cleanUp();
    }

    public void writeFilePathToInstallerLog(final String s, final boolean isDirectory, final boolean uninstallable, final boolean ignoredFlag, final boolean ignoredOption) {
        if (isDirectory) {
            // An entry is uninstallable only when the expander reports it so and the action itself
            // has uninstall enabled; rollback flags come from the action.
            this.addInstalledResource(new DirectoryLogEntry(this.getInstallComponent(), s, uninstallable && this.getShouldUninstall(), this.getRollbackEnabledCancel(), this.getRollbackEnabledError(), false));
        }
        else {
            this.addInstalledResource(new InstalledFileResource(this.getInstallComponent(), s, uninstallable && this.getShouldUninstall(), this.getRollbackEnabledCancel(), this.getRollbackEnabledError()));
        }
    }

    /**
     * Loads the build-time utility by reflection and delegates the build step to it. Any failure,
     * including a missing class, is printed and reported to BuildErrorReporter rather than thrown.
     */
    public void zipTo(final ZGBuildOutputStream zgBuildOutputStream, final Hashtable hashtable) {
        try {
            final Class<?> forName = Class.forName("com.zerog.ia.designer.build.ZipToUtility");
            forName.getMethod("expandFileZipTo", ExpandFile.class, Installer.class, ZGBuildOutputStream.class, Hashtable.class).invoke(null, this, this.getInstaller(), zgBuildOutputStream, hashtable);
        }
        catch (Throwable t) {
            t.printStackTrace();
            BuildErrorReporter.getInstance().reportError(this.getVisualNameSelf(), null, null, "Zipping of an InstallFile has failed: " + t.getMessage());
        }
    }

    static {
        // Runs at class load: sets the shared facade, leaves enabled false, and registers the
        // action's description and icon with ClassInfoManager.
        variableFacade2 = VariableFacade.getInstance();
        ExpandFile.enabled = false;
        ClassInfoManager.register(ExpandFile.class, ExpandFile.DESCRIPTION, "com/zerog/ia/designer/images/actions/ExpandFile.png");
    }
}
