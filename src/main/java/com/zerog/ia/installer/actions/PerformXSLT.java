/*
 * Configures and runs an XSL transformation during installation. The source XML comes from a file
 * placed by another install action or from a system path. The stylesheet comes from an installed
 * file, a system file or a resource packed into the installer archive. The output goes to a file,
 * to an installer variable, or back over the source. installSelf calls runTransform, which opens
 * the three streams through the open* methods, runs the JAXP transformer, closes the streams and
 * then finishes the chosen destination; the tempFile, backupPath and resultEncoding fields carry
 * state between those steps, so they must run in that order on one instance.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.GeneralAction;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.ResourceUser;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.resources.ZGBuildOutputStream;
import com.zerog.resources.ZGExternalMediaLoader;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.beans.Beans;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import unnamed.Assert;
import unnamed.FeatureFlags;
import unnamed.TargetEvent;
import unnamed.TargetListener;
import unnamed.ZipEndEvent;
import unnamed.ZipStartEvent;
import unnamed.MirebexTargetFile;
import unnamed.MirebexTargetFileFactory;
import unnamed.FileOperationException;
import unnamed.FileBuildEntry;

public class PerformXSLT extends GeneralAction implements ResourceUser, TargetListener {

    /**
     * Feature bit checked by both canBeDisplayed and hasInstallPermissions, so visibility and
     * install permission go together.
     */
    private static final long installPermissionFlag = FeatureFlags.flagBit23;

    public static final String TAG = IAResourceBundle.getValue("Designer.Action.PerformXSLT.visualName")+": ";
    public static final String INSTALL_TAG = IAResourceBundle.getValue("Designer.Action.PerformXSLT.performingXSLtransform")+" ";
    public static final String DESCRIPTION = IAResourceBundle.getValue("Designer.Action.PerformXSLT.visualName");
    public static final String NONE_YET = IAResourceBundle.getValue("Designer.Customizer.noFileSpecified");
    
    /**
     * path of the backup of the original, made right before replacing
     * (used only if result goes to source)
     */
    private String backupPath = null;

    /*
     * --- Source types
     */
    public static final int INSTALLED = 0;
    /**
     * Source, stylesheet and destination types share one int space. EXISTING is accepted by all
     * three open methods, INSTALLED only for source and stylesheet, PREDEFINED only for
     * stylesheet, and IA_VARIABLE and ORIGINAL_FILE only for destination; any other value reaches
     * an Assert.fail branch.
     */
    public static final int EXISTING = 1;

    /*
     * --- Transformtion types
     */
    public static final int PREDEFINED = 2;

    /*
     * --- Destination types
     */
    public static final int IA_VARIABLE = 3;
    public static final int ORIGINAL_FILE = 4;

    static {
        ClassInfoManager.register(PerformXSLT.class,
                DESCRIPTION,
                "com/zerog/ia/designer/images/actions/XSLTransform.png");
    }

    /**
     * Names returned by getSerializableProperties; "resourcePath" is written through
     * setResourcePath, so it is stored in its access-path form.
     */
    private static final String[] serializableProperties = {
        "targetAction",
        "sourceFileType",
        "sourceSystemFilePath",
        "transformationFileType",
        "transformationInstalledFilePath",
        "transformationSystemFilePath",
        "resourceName",
        "resourcePath",
        "destinationFileType",
        "destinationFilePath",
        "destinationVariable",
    };

    /**
     * Source, stylesheet and destination types all start as EXISTING, so a fresh action expects
     * system paths until told otherwise.
     */
    private int sourceFileType = EXISTING;
    private String sourceSystemFilePath;
    private FileAction targetAction;

    private int transformationFileType = EXISTING;
    private String transformationInstalledFilePath;
    private String transformationSystemFilePath;

    private int destinationFileType = EXISTING;
    private String destinationFilePath;
    /**
     * Variable that receives the result when the destination type is IA_VARIABLE.
     */
    private String destinationVariable = "$XML_TRANSFORM_RESULT$";

    /**
     * Kept as produced by createPathBasedOnAccessPath; getResourcePath restores it on each read,
     * and zipTo uses this raw form to build the archive location.
     */
    private String rawResourcePath;
    private String resourceName;

    /** In case the target is the original, this is a temp file. */
    private File tempFile;
    /**
     * Charset used to decode the in-memory result for IA_VARIABLE; applyTransform replaces it with
     * the stylesheet's output encoding before storeResultInVariable reads it.
     */
    private String resultEncoding = "UTF-8";


    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    /**
     * Returns a resource path without subtituting variables.
     */
    public String getRawResourcePath() {
        return rawResourcePath;
    }

    /**
     * Returns a resource path, substituting variables.
     */
    public String getResourcePath() {
        return InstallPiece.pathManager.restorePath(rawResourcePath);
    }

    /**
     * Set the resource path after correcting variables.
     */
    public void setResourcePath(String path) {
        rawResourcePath = InstallPiece.pathManager.createPathBasedOnAccessPath(path);
    }

    public void setSourceSystemFilePath(String sourceSystemFilePath) {
        this.sourceSystemFilePath = sourceSystemFilePath;
    }
    /**
     * Paths are stored raw and substituted on every read, here and in the getters below, so a
     * variable in a path resolves to its value at the time of the call.
     */
    public String getSourceSystemFilePath() {
        return InstallPiece.variableFacade.substitute(sourceSystemFilePath);
    }

    public void setTransformationInstalledFilePath(String transformationInstalledFilePath) {
        this.transformationInstalledFilePath = transformationInstalledFilePath;
    }
    public String getTransformationInstalledFilePath() {
        return InstallPiece.variableFacade.substitute(transformationInstalledFilePath);
    }

    public void setTransformationSystemFilePath(String transformationSystemFilePath) {
        this.transformationSystemFilePath = transformationSystemFilePath;
    }
    public String getTransformationSystemFilePath() {
        return InstallPiece.variableFacade.substitute(transformationSystemFilePath);
    }

    public void setDestinationFilePath(String destinationFilePath) {
        this.destinationFilePath = destinationFilePath;
    }
    public String getDestinationFilePath() {
        return InstallPiece.variableFacade.substitute(destinationFilePath);
    }

    public String getDestinationVariable() {
        return destinationVariable;
    }
    public void setDestinationVariable(String variableName) {
        destinationVariable = variableName;
    }

    public int getSourceFileType()
    {
        return sourceFileType;
    }
    public void setSourceFileType(int fileType) {
        sourceFileType = fileType;
    }

    public int getTransformationFileType()
    {
        return transformationFileType;
    }
    public void setTransformationFileType(int fileType) {
        transformationFileType = fileType;
    }

    public int getDestinationFileType()
    {
        return destinationFileType;
    }
    public void setDestinationFileType(int fileType) {
        destinationFileType = fileType;
    }

    /**
     * Moves the listener registration from the old action to the new one, so this action only
     * hears events from the action it targets now; passing null just unregisters.
     */
    public void setTargetAction(FileAction targetAction) {
        if (this.targetAction != null) {
            this.targetAction.removeTargetListener(this);
        }
        this.targetAction = targetAction;
        if (this.targetAction != null) {
            this.targetAction.addTargetListener(this);
        }
    }

    public FileAction getTargetAction() {
        return targetAction;
    }

    /**
     * An event of type 1 from the target drops the reference, and setTargetAction(null) also
     * removes this listener.
     */
    public void targetChanged(TargetEvent aEvent) {
        if (aEvent.getType() == 1) {
            setTargetAction(null);
        }
    }

    /**
     * Unregisters from the target but keeps the reference, unlike setTargetAction(null).
     */
    public void cleanup() {
        if (targetAction != null)
            targetAction.removeTargetListener(this);
    }

    public String getLogDescription() {
        StringBuffer bufLog = new StringBuffer(TAG + "  ");
        FileAction targetAction = getTargetAction();
        if (targetAction == null) {
            bufLog.append(IAResourceBundle.getValue("Installer.installLog.asciiFileManipulator.noTargetChosen"));
        } else {
            bufLog.append(getTargetAction().getDestinationName());
        }
        return bufLog.toString();
    }

    /**
     * Design time uses the short TAG, install time the progress INSTALL_TAG.
     */
    public String getVisualNameSelf() {
        String tag;
        String ret;
        String sourceName;

        if(Beans.isDesignTime()) {
            tag = TAG;
        } else {
            tag = INSTALL_TAG;
        }

        /* find source name */
        if (getSourceFileType() == INSTALLED) {
            sourceName = "";
            FileAction action = getTargetAction();
            if (action != null) {
                sourceName = getTargetAction().getDestinationName();
            }
        } else if (getSourceFileType() == EXISTING) {
            sourceName = trimVisualName(getSourceSystemFilePath());
        } else {
            sourceName = null;
        }

        // Example: a source "a.xml\nrest" shows as "a.xml...", and a 70-character name is cut to
        // its first 60 characters plus "...", 63 in all; a name of exactly 63 is kept. A null or
        // empty name, including an unknown source type, shows NONE_YET.
        if (sourceName != null && !sourceName.equals("")) {
            int i = sourceName.indexOf("\n");
            if (i != -1) {
                sourceName = sourceName.substring(0, i) + "...";
            }
            if (sourceName.length() > 63) {
                sourceName = sourceName.substring(0, 60) + "...";
            }
            ret = tag + sourceName;
        } else {
            ret = tag + NONE_YET;
        }
        return ret;
    }

    /**
     * make sure that the source type is valid. return a file with
     * sanity check
     */
    public File getSourceFile() throws IOException {
        File srcFile = null;

        // For INSTALLED the file is the target action's destination path joined with its
        // destination name, so the action, its path and its name must all be set. For EXISTING the
        // substituted system path is used. Missing values raise IllegalArgumentException;
        // existence is not checked here, so a missing file surfaces as FileNotFoundException when
        // opened.
        switch (getSourceFileType()) {
        case INSTALLED:
            requireArgument("target action", getTargetAction());
            requireArgument("action source path", getTargetAction().getDestinationPath());
            requireArgument("action source name", getTargetAction().getDestinationName());
            srcFile = getTargetFile();
            break;

        case EXISTING:
            requireArgument("source file", getSourceSystemFilePath());
            srcFile = new File(getSourceSystemFilePath());
            break;

        default:
            Assert.fail("illegal source type");
        }

        Assert.notNull("invalid source", srcFile);
        return srcFile;
    }

    public InputStream openSourceStream() throws IOException {
        return new FileInputStream(getSourceFile());
    }

    public InputStream openTransformationStream() throws FileNotFoundException {
        InputStream inputStream = null;

        switch (getTransformationFileType()) {
        case INSTALLED:
            requireArgument("transformation file (installed)", getTransformationInstalledFilePath());
            inputStream = new FileInputStream(getTransformationInstalledFilePath());
            break;

        case EXISTING:
            requireArgument("transformation file (system)", getTransformationSystemFilePath());
            inputStream = new FileInputStream(getTransformationSystemFilePath());
            break;

        // The stylesheet is read from the archive entry that makeZipArchivePath builds from
        // resource path and name, the same entry zipTo adds at build time; an IOException is
        // printed and turned into an Assert failure instead of being thrown.
        case PREDEFINED:
            requireArgument("resource path", getResourcePath());
            requireArgument("resource name", getResourceName());
            try {
                inputStream =
                    ZGExternalMediaLoader.getInstance().getInputStream(ZGUtil.makeZipArchivePath(getResourcePath(), getResourceName()));
            } catch (IOException e) {
                e.printStackTrace();
                Assert.fail("resource not found or IOexception raised");
            }
            break;

        default:
            Assert.fail("illegal transformation type");
        }

        Assert.notNull("invalid transform stream", inputStream);
        return inputStream;
    }

    /**
     * IA_VARIABLE buffers the output in memory for storeResultInVariable. ORIGINAL_FILE writes to
     * a new temp file kept in tempFile, which backupAndReplaceDestination later copies over the
     * source. EXISTING opens the destination through a file handle set to overwrite.
     */
    public OutputStream openDestinationStream() throws IOException {
        OutputStream outputStream = null;

        switch (getDestinationFileType()) {

        case IA_VARIABLE:
            outputStream = new ByteArrayOutputStream();
            break;

        case ORIGINAL_FILE:
            /* write to temp file first, then copy it to the original */
            tempFile = createTempFile();
            outputStream = new FileOutputStream(tempFile);
            break;

        case EXISTING:
            requireArgument("destination file", getDestinationFilePath());
            MirebexTargetFile fileHandle = MirebexTargetFileFactory.getInstance().getFileHandle(new File(getDestinationFilePath()).getAbsolutePath());
            fileHandle.setOverwrite(true);
            outputStream = fileHandle.getOutputStream();
            break;

        default:
            Assert.fail("illegal destination type");
        }

        Assert.notNull("invalid destination stream", outputStream);
        return outputStream;
    }

    /**
     * Temp file for transformation results, if transforming to original.
     * Name of the file is based on system time suffix and random number, to avoid collisions.
     * The file will be placed in installer temporary location.
     */
    private File createTempFile() {
        String tempDir = VariableManager.getInstance().substitute("$INSTALLER_TEMP_DIR$");
        StringBuffer name = new StringBuffer("perform-xslt-");
        // The name is "perform-xslt-", the current milliseconds, "-" and a random double such as
        // 0.42; the file is only named here and is created when FileOutputStream opens it.
        name.append(System.currentTimeMillis()).append("-").append(Math.random());
        return new File(tempDir, name.toString());
    }

    /**
     * throw an IAE if one of the given args is not present
     */
    public void requireArgument(String argName, Object arg) {
        // Only null and, for strings, the empty string fail, with "Invalid" and "Empty" messages
        // respectively; whitespace-only strings and any non-null non-string pass.
        if (arg == null) {
            throw new IllegalArgumentException("Invalid action argument: " + argName);
        } else if (arg instanceof String && ((String)arg).equals("")) {
            throw new IllegalArgumentException("Empty action argument: " + argName);
        }
    }

    /**
     * Writes to standard error, not to the install log.
     */
    private static void logMessage(String msg) {
        System.err.println("PerformXSLT: " + msg);
    }

    private static void logError(String msg, Throwable throwable) {
        logMessage(msg + " " + throwable);
        throwable.printStackTrace();
    }

    /**
     * Each checked failure from runTransform is logged to standard error and appended to the
     * returned status with a localized message and the exception text, instead of propagating;
     * other runtime exceptions still leave this method.
     */
    public IAStatus installSelf() {
        IAStatus status = new IAStatus(this, 95);
        try {
            runTransform();
        } catch (IllegalArgumentException e) {
            logError("FAILED", e);
            status.appendStatus(
                    IAResourceBundle.getValue("Installlog.PerformXSLT.InvalidArgument"),
                    97, e.getMessage());
        } catch (TransformerException e) {
            logError("FAILED", e);
            status.appendStatus(
                    IAResourceBundle.getValue("Installlog.PerformXSLT.TransformationFailed"),
                    97, e.getMessage());
        } catch (IOException e) {
            logError("FAILED", e);
            status.appendStatus(
                    IAResourceBundle.getValue("Installlog.PerformXSLT.IOerror"),
                    97, e.getMessage());
        } catch (FileOperationException e) {
            logError("FAILED", e);
            status.appendStatus(
                    IAResourceBundle.getValue("Installlog.PerformXSLT.Fileerror"),
                    97, e.getMessage());
        }
        return status;
    }

    /**
     * Check all necessary files and if ok, perform the transformation.
     * - make sure all necesary arguments are present
     * - open streams
     * - perform the transformation
     */
    private void runTransform() throws TransformerException, IOException, FileOperationException {
        InputStream srcStream = null;
        InputStream xslStream = null;
        OutputStream destStream = null;
        // Streams are opened as source, stylesheet, then destination; if a later open fails, the
        // ones already opened are still closed in finally.
        try {
            srcStream = openSourceStream();
            xslStream = openTransformationStream();
            destStream = openDestinationStream();
            applyTransform(srcStream, xslStream, destStream);
            logMessage("transformation completed successfully");
        } finally {
            if (srcStream != null) {
                srcStream.close();
            }
            if (xslStream != null) {
                xslStream.close();
            }
            // The destination is closed before the steps below, so the temp file is complete on
            // disk before it is copied over the source; closing a ByteArrayOutputStream has no
            // effect, so storeResultInVariable can still read its bytes.
            if (destStream != null) {
                destStream.close();
            }
        }
        if (getDestinationFileType() == ORIGINAL_FILE) {
            backupAndReplaceDestination();
        } else if (getDestinationFileType() == IA_VARIABLE) {
            storeResultInVariable(destStream, getDestinationVariable());
        }
        // For post-install actions, an EXISTING destination file or the ORIGINAL_FILE backup is
        // registered with the installer for deletion; an IA_VARIABLE run records nothing.
        File filesToBeDeleted = null;
        if (isPostInstallAction()) {
            if (getDestinationFileType() == EXISTING) {
                filesToBeDeleted = new File(getDestinationFilePath());
            } else if (getDestinationFileType() == ORIGINAL_FILE) {
                filesToBeDeleted = new File(backupPath);
            }
            if (null != filesToBeDeleted) {
                super.installer.recordFilesToDelete(filesToBeDeleted);
            }
        }
    }

    /**
     * Requires a non-null target action; getSourceFile checks this before calling it.
     */
    private File getTargetFile() {
        return new File(getTargetAction().getDestinationPath(), getTargetAction().getDestinationName());
    }

    /**
     * copy result to the system file of the source
     */
    private void backupAndReplaceDestination() throws IOException, FileOperationException {
        // Picks the file to overwrite the same way getSourceFile picks the input, so the result
        // replaces the file it was read from.
        switch (getSourceFileType()) {
        case INSTALLED:
            copyResultToSource(getTargetFile());
            break;

        case EXISTING:
            copyResultToSource(new File(getSourceSystemFilePath()));
            break;

        default:
            Assert.fail("illegal source type");
        }
    }

    /**
     * back up the given file, then overwrite it with the result
     */
    private void copyResultToSource(File dest) throws IOException, FileOperationException {
        // The backup is made first; if it throws, the overwrite never runs and the source stays as
        // it was.
        createBackup(dest);
        copyChecked(tempFile, dest, true);
    }

    private void createBackup(File source) throws IOException, FileOperationException {
        requireArgument("source file for backup", source);
        // Example: "/opt/app/conf.xml" is backed up to "/opt/app/conf.xml.bak"; the copy is
        // requested with overwrite false.
        backupPath = source + ".bak";
        copyChecked(source, new File(backupPath), false);
    }

    private void copyChecked(File source, File dest, boolean overwrite) throws IOException, FileOperationException {
        // A missing source raises IllegalArgumentException, which installSelf reports under the
        // invalid-argument message.
        if (source == null || !source.exists()) {
            throw new IllegalArgumentException("Invalid source file for copy: " + source);
        }
        if (dest == null) {
            throw new IllegalArgumentException("Invalid target file for copy");
        }
        CopyFile.copyFile(source, dest, overwrite);
    }

    /**
     * @param stream byte stream to read content from (taken as a string)
     * @param variableName variable to store the string in
     */
    private void storeResultInVariable(OutputStream stream, String variableName) throws IOException {
        // Bytes are decoded with resultEncoding, so a stylesheet declaring ISO-8859-1 output is
        // decoded in that charset; an unknown charset name throws UnsupportedEncodingException, an
        // IOException.
        requireArgument("IA variable name", variableName);
        Assert.isTrue("invalid destination stream for variable",
                stream instanceof ByteArrayOutputStream);
        byte[] resultBytes = ((ByteArrayOutputStream)stream).toByteArray();
        InstallPiece.variableFacade.setVariable(variableName, new String(resultBytes, resultEncoding));
    }

    /**
     * @param srcStream source file
     * @param xslStream XSL transformation
     * @param destStream destination file
     * @throws TransformerException if something goes wrong
     */
    private void applyTransform(InputStream srcStream, InputStream xslStream, OutputStream destStream)
            throws TransformerException {
        Assert.notNull("invalid source stream", srcStream);
        Assert.notNull("invalid transform stream", xslStream);
        Assert.notNull("invalid destination stream", destStream);

        // A new factory is obtained on each call through the standard JAXP lookup.
        TransformerFactory factory = TransformerFactory.newInstance();

        BufferedInputStream xslBuffer = new BufferedInputStream(xslStream);
        Transformer transformer = factory.newTransformer(new StreamSource(xslBuffer));
        // Recorded before transforming so storeResultInVariable decodes the bytes in the charset
        // the transformer writes.
        resultEncoding = transformer.getOutputProperty(OutputKeys.ENCODING);

        BufferedInputStream srcBuffer = new BufferedInputStream(srcStream);
        transformer.transform(new StreamSource(srcBuffer), new StreamResult(destStream));
    }

    /**
     * Overriden to add the resource file at build-time
     * to the output archive.
     */
    public void zipTo(ZGBuildOutputStream aOut, Hashtable thingsAlreadyInZip) throws Exception {
        // The superclass contents are written first; the resource entry is added between the start
        // and end zip events.
        super.zipTo(aOut, thingsAlreadyInZip);

        ZipStartEvent zipEvent = new ZipStartEvent(this);
        processEvent(zipEvent);

        String subName = getResourceName();
        String placeToPutIt = InstallPiece.pathManager.getSubstitutedFilePath(getRawResourcePath());

        // Only added when a resource name is set; the entry is read from the makeZipArchivePath
        // location and stored under the substituted raw path, a separator and the name.
        if (subName != null && !subName.equals("")) {
            String nameToPutItBy = placeToPutIt + File.separator + subName;
            aOut.addFile(new FileBuildEntry(ZGUtil.makeZipArchivePath(getResourcePath(), getResourceName()),
                    0, -1L, nameToPutItBy));
        }

        processEvent(new ZipEndEvent(this));
    }

    public static String[] getSerializableProperties() {
        return serializableProperties;
    }

    public static boolean canBeDisplayed() {
        return FeatureFlags.hasFlags(installPermissionFlag);
    }

    public boolean hasInstallPermissions() {
        return FeatureFlags.hasFlags(installPermissionFlag);
    }

    public static boolean canBePreAction() {
        return true;
    }

    public static boolean canBePostAction() {
        return true;
    }

    /**
     * Reuses the other action's target through setTargetAction, so this instance registers itself
     * as that target's listener.
     */
    public void declone(InstallPiece ip) {
        super.declone(ip);
        if (ip instanceof PerformXSLT) {
            PerformXSLT that = (PerformXSLT) ip;
            setTargetAction(that.getTargetAction());
        }
    }
}
