/*
 * Wraps a user-supplied class as an install rule. At run time it loads the named class, which must
 * implement CustomCodeRule, and returns its evaluateRule() result. At build time it copies the
 * class archive and its dependencies into the installer zip, either by unpacking the archive
 * directly or, in merge mode through addManifestToZip, by also writing a .ccm file that lists each
 * copied entry name. Signed jars are added whole instead of unpacked, and archivesSigned records
 * that. The static codeRuleProxy is shared by all instances: each constructor replaces it, and
 * checkSelf hands it to CustomCodeRule just before evaluation.
 */
package com.zerog.ia.installer.rules;

import com.zerog.ia.api.pub.CustomCodeRule;
import com.zerog.ia.api.pub.CustomCodeRuleProxy;
import com.zerog.ia.designer.build.ZipToUtility;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.ResourceDependent;
import com.zerog.ia.installer.ResourceUser;
import com.zerog.ia.installer.Rule;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;
import com.zerog.util.zip.ZipCreator;

import java.beans.Beans;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import unnamed.ResourceAccessImpl;
import unnamed.BuildContext;
import unnamed.SystemAccessImpl;
import unnamed.BuildErrorReporter;
import unnamed.FeatureFlags;
import unnamed.DependencyArchiver;
import unnamed.TempBuildFile;
import unnamed.FileBuildEntry;
import unnamed.StreamBuildEntry;

public final class CustomRule extends Rule implements ResourceUser, ResourceDependent {
    /**
     * Kept in the form produced by createPathBasedOnAccessPath; getResourcePath returns the
     * restored form and getRawResourcePath the kept one.
     */
    private String resourcePath;
    /**
     * File name of the archive inside the resourcePath folder, and also the base name of the .ccm
     * manifest.
     */
    private String resourceName;
    /**
     * May contain installer variables, which getClientClassFullName substitutes on every read.
     */
    private String clientClassFullName;
    private Vector dependencies;
    /**
     * The zip methods set this to true when the archive is signed and never reset it; it is one of
     * the serialized properties.
     */
    private boolean archivesSigned = false;
    /**
     * Client instance cached after the first successful load; being transient, a deserialized rule
     * loads the class again on its first check.
     */
    private transient CustomCodeRule customCodeRule;
    public static final String GENERIC_RULE_DISP_STRING = "ECR";
    public static int instanceCount = 0;
    public static long FEATURE_SET;
    /**
     * Every constructor overwrites this one shared field, so the most recently constructed rule
     * decides which proxy checkSelf passes on.
     */
    public static CustomCodeRuleProxy codeRuleProxy;
    public static final String DESCRIPTION;
    public static final String TAG;
    public static final String NONE_YET;

    /**
     * Places no restriction on the container, so this rule can be attached to any install piece.
     */
    public static boolean isCompatibleWith(InstallPiece piece) {
        return true;
    }

    public CustomRule() {
        codeRuleProxy = new CustomCodeRuleProxy(new SystemAccessImpl(), new ResourceAccessImpl());
    }

    /**
     * Returns TAG plus the substituted class name, e.g. "a.b.MyRule" gives DESCRIPTION + ":
     * a.b.MyRule", and a null or blank name shows NONE_YET instead. Outside design time the
     * signed-jar check runs first.
     */
    @Override
    public String getVisualNameSelf() {
        if (!Beans.isDesignTime()) {
            ZGUtil.verifyForSignedJars(this);
        }
        String className = this.getClientClassFullName();
        if (className == null || className.trim().equals("")) {
            className = NONE_YET;
        }
        return TAG + className;
    }

    /**
     * Adds the client code and then its dependencies to the installer zip, using the merge-mode
     * variants of both steps when merge mode is active. A null dependency vector skips the second
     * step.
     */
    @Override
    public void zipCustomCodeSelf(ZipCreator creator) {
        if (ZGPathManager.getInstance().isMergeModeActive()) {
            this.addManifestToZip(creator);
        } else {
            this.zipCodeArchive(creator);
        }
        if (this.getDependencies() != null) {
            if (ZGPathManager.getInstance().isMergeModeActive()) {
                DependencyArchiver.addDependenciesForMerge(creator, this, this.getDependencies());
            } else {
                DependencyArchiver.addDependencies(creator, this, this.getDependencies());
            }
        }
    }

    /**
     * Design time and the evaluate-beforehand mode both pass without loading anything. Otherwise
     * any failure, Errors included, is printed to standard error and the rule fails, because
     * result stays false.
     */
    @Override
    public boolean checkSelf(Hashtable hashtable) {
        boolean result = false;
        if (Beans.isDesignTime()) {
            return true;
        }
        if (ZGUtil.shouldThisEvaluateRulesBeforeHand) {
            return true;
        }
        try {
            ZGUtil.verifyForSignedJars(this);
            // The proxy lives in a static on CustomCodeRule, so it has to be set before this
            // rule's evaluateRule runs.
            CustomCodeRule.setCustomCodeRuleProxy(codeRuleProxy);
            result = this.getCustomCodeRule().evaluateRule();
        } catch (ClassNotFoundException e) {
            System.err.println(DESCRIPTION);
            System.err.println(e + " class " + this.getClientClassFullName() + " unavailable.");
        } catch (RuntimeException e) {
            System.err.println(DESCRIPTION);
            System.err.println("    class " + this.getClientClassFullName() + ".install() runtime exception:");
            e.printStackTrace();
        } catch (Throwable e) {
            System.err.println(DESCRIPTION);
            System.err.println("    class " + this.getClientClassFullName() + ".install() Unexpected Fatal Error:");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Instantiates the client through its public no-argument constructor. Every failure is printed
     * to standard error and turned into a ClassNotFoundException, so callers handle a single
     * exception type. This covers a null or empty name, linkage errors, and a class that does not
     * implement CustomCodeRule.
     */
    private static CustomCodeRule loadCustomCodeRule(String className) throws ClassNotFoundException {
        Object instance;
        try {
            if (className == null || className.equals("")) {
                System.err.println(DESCRIPTION + ": ");
                System.err.println("    no client class was specified, or we haven't been initialized yet.");
                throw new ClassNotFoundException();
            }
            // Class.forName resolves the name with the class loader of CustomRule, so the client
            // class must be visible to it.
            instance = Class.forName(className).newInstance();
        } catch (NoClassDefFoundError e) {
            throw new ClassNotFoundException(className);
        } catch (InstantiationException e) {
            System.err.println(DESCRIPTION + ": ");
            System.err.println("    " + className + " is an interface or an abstract class.");
            throw new ClassNotFoundException(className);
        } catch (IllegalAccessException e) {
            System.err.println(DESCRIPTION + ": ");
            System.err.println("    " + className + " or its default constructor is not public");
            throw new ClassNotFoundException(className);
        } catch (Throwable e) {
            System.err.println(DESCRIPTION + ": ");
            System.err.println("    " + className + " was unable to be loaded: " + e);
            throw new ClassNotFoundException(className);
        }
        if (instance instanceof CustomCodeRule) {
            return (CustomCodeRule)instance;
        }
        System.err.println(DESCRIPTION + ": ");
        System.err.println("    " + className + " does not implement com.zerog.ia.pub.CustomCodeRule");
        throw new ClassNotFoundException(className);
    }

    /**
     * Loads only on first use; later calls return the cached instance even if the class name
     * changes. A failed load leaves the field null, so the next call tries again.
     */
    private CustomCodeRule getCustomCodeRule() throws ClassNotFoundException {
        if (this.customCodeRule == null) {
            this.customCodeRule = loadCustomCodeRule(this.getClientClassFullName());
        }
        return this.customCodeRule;
    }

    /**
     * Writes a .ccm manifest to the build temp directory while copying the archive, then adds it
     * to the zip under resourcePath, separator, resourceName + ".ccm"; e.g. lib.jar gives
     * lib.jar.ccm. A null resource name skips everything, and I/O errors go to BuildErrorReporter
     * instead of being thrown.
     */
    public void addManifestToZip(ZipCreator creator) {
        if (this.getResourceName() == null) {
            return;
        }
        String tempDirectory = ((BuildContext)BuildContext.forInstaller(this.installer)).getBuildTempDirectory().getAbsolutePath();
        TempBuildFile manifestFile = new TempBuildFile(tempDirectory, this.getResourceName() + ".ccm");
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(manifestFile));
            this.zipJarEntriesWithManifest(creator, writer);
            // Closed before the file is added so its content is on disk; the finally block also
            // closes it when the copy throws.
            writer.flush();
            writer.close();
            String manifestPath = this.getResourcePath() + File.separator + this.getResourceName() + ".ccm";
            creator.addFile(new FileBuildEntry(manifestPath, 8, -1L, manifestFile));
        } catch (IOException e) {
            String message = "CustomAction: There was an I/O error creating the manifest for Installer.zip";
            e.printStackTrace();
            String substitutedFilePath = this.pathManager.getSubstitutedFilePath(this.getResourcePath());
            String name = this.getResourceName();
            BuildErrorReporter.getInstance().reportResourceError(this.getVisualNameSelf(), name, substitutedFilePath, message);
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
            }
        }
    }

    public boolean isZipEnabled() {
        return true;
    }

    /**
     * Copies the archive into the zip and, when writer is not null, writes each copied entry name
     * on its own line. A signed jar goes whole to ZipToUtility with the writer and marks the rule
     * signed, while an unsigned one is unpacked entry by entry.
     */
    public void zipJarEntriesWithManifest(ZipCreator creator, BufferedWriter writer) {
        try {
            if (!this.isZipEnabled()) {
                return;
            }
            if (this.getResourcePath() == null) {
                BuildErrorReporter.getInstance().reportError(this.getVisualNameSelf() + ": No code archive was selected!", false);
                return;
            }
            String rawPath = this.getRawResourcePath();
            File archive = new File(this.pathManager.getSubstitutedFilePath(rawPath), this.getResourceName());
            if (ZGUtil.isThisJarSigned(archive.getAbsolutePath())) {
                ZipToUtility.addSignedDependantJar(creator, archive, archive.getName(), writer);
                this.setArchivesSigned(true);
            } else {
                ZipFile zipFile = new ZipFile(archive);
                Enumeration entries = zipFile.entries();
                ZipEntry entry = null;
                StreamBuildEntry item = null;
                while (entries.hasMoreElements()) {
                    entry = (ZipEntry)entries.nextElement();
                    // Skips directories and any entry whose name ends with MANIFEST.MF in any
                    // case, e.g. META-INF/manifest.mf; Locale.ENGLISH keeps the match independent
                    // of the default locale.
                    if (entry.isDirectory() || entry.getName().toUpperCase(Locale.ENGLISH).endsWith("MANIFEST.MF")) continue;
                    if (writer != null) {
                        writer.write(entry.getName());
                        writer.newLine();
                    }
                    InputStream inputStream = zipFile.getInputStream(entry);
                    item = new StreamBuildEntry(entry.getName(), 8, -1L, inputStream);
                    inputStream.close();
                    inputStream = zipFile.getInputStream(entry);
                    creator.addInputStream(inputStream, item.getEntry());
                    inputStream.close();
                }
                zipFile.close();
            }
        } catch (IOException e) {
            String message = null;
            if (this.getResourcePath() == null) {
                message = "No code archive was selected!";
                BuildErrorReporter.getInstance().reportError(this.getVisualNameSelf() + ": No code archive was selected!", false);
            } else {
                message = "There was an I/O error storing the classes.";
                e.printStackTrace();
                String substitutedFilePath = this.pathManager.getSubstitutedFilePath(this.getResourcePath());
                String name = this.getResourceName();
                BuildErrorReporter.getInstance().reportResourceError(this.getVisualNameSelf(), name, substitutedFilePath, message);
            }
        }
    }

    /**
     * Performs the same copy as zipJarEntriesWithManifest without recording names, and is used
     * when merge mode is off.
     */
    private void zipCodeArchive(ZipCreator creator) {
        try {
            if (this.getResourcePath() == null) {
                BuildErrorReporter.getInstance().reportError(this.getVisualNameSelf() + ": No code archive was selected!", false);
                return;
            }
            String rawPath = this.getRawResourcePath();
            File archive = new File(this.pathManager.getSubstitutedFilePath(rawPath), this.getResourceName());
            if (ZGUtil.isThisJarSigned(archive.getAbsolutePath())) {
                ZipToUtility.addSignedDependantJar(creator, archive, archive.getName(), null);
                this.setArchivesSigned(true);
            } else {
                ZipFile zipFile = new ZipFile(archive);
                Enumeration entries = zipFile.entries();
                ZipEntry entry = null;
                StreamBuildEntry item = null;
                while (entries.hasMoreElements()) {
                    entry = (ZipEntry)entries.nextElement();
                    if (entry.isDirectory() || entry.getName().toUpperCase(Locale.ENGLISH).endsWith("MANIFEST.MF")) continue;
                    InputStream inputStream = zipFile.getInputStream(entry);
                    item = new StreamBuildEntry(entry.getName(), 8, -1L, inputStream);
                    inputStream.close();
                    inputStream = zipFile.getInputStream(entry);
                    creator.addInputStream(inputStream, item.getEntry());
                    inputStream.close();
                }
                zipFile.close();
            }
        } catch (IOException e) {
            String message = null;
            if (this.getResourcePath() == null) {
                message = "No code archive was selected!";
                BuildErrorReporter.getInstance().reportError(this.getVisualNameSelf() + ": No code archive was selected!", false);
            } else {
                message = "There was an I/O error storing the classes.";
                e.printStackTrace();
                String name = this.getResourceName();
                String substitutedFilePath = this.pathManager.getSubstitutedFilePath(this.getResourcePath());
                BuildErrorReporter.getInstance().reportResourceError(this.getVisualNameSelf(), name, substitutedFilePath, message);
            }
        }
    }

    /**
     * Shown only when the feature flags include FEATURE_SET; hasInstallPermissions applies the
     * same test.
     */
    public static boolean canBeDisplayed() {
        return FeatureFlags.hasFlags(FEATURE_SET);
    }

    @Override
    public boolean hasInstallPermissions() {
        return FeatureFlags.hasFlags(FEATURE_SET);
    }

    /**
     * Judges only the extension, in lower case: "lib.JAR" and "code.zip" pass, while "lib.jar.bak"
     * and null fail. The file is not opened.
     */
    public boolean verifyCodeArchive(String path) {
        boolean valid = false;
        if (path != null) {
            String lowerPath = path.toLowerCase();
            if (lowerPath.endsWith(".jar") || lowerPath.endsWith(".zip")) {
                valid = true;
            }
        }
        return valid;
    }

    /**
     * The zip methods test this restored form for null, but they build the archive location from
     * the raw form.
     */
    public String getResourcePath() {
        return this.pathManager.restorePath(this.resourcePath);
    }

    public String getRawResourcePath() {
        return this.resourcePath;
    }

    public String getResourceName() {
        return this.resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    /**
     * Property names used for serialization; ruleId and expressionID are not fields of this class,
     * and customCodeRule is left out.
     */
    public static String[] getSerializableProperties() {
        return new String[]{"clientClassFullName", "resourcePath", "resourceName", "dependencies", "ruleId", "archivesSigned", "expressionID"};
    }

    /**
     * Stores the converted path, so getRawResourcePath may differ from the value passed in.
     */
    public void setResourcePath(String path) {
        this.resourcePath = ZGPathManager.getInstance().createPathBasedOnAccessPath(path);
    }

    public String getClientClassFullName() {
        return this.variableFacade.substitute(this.clientClassFullName);
    }

    public void setClientClassFullName(String clientClassFullName) {
        this.clientClassFullName = clientClassFullName;
    }

    public Vector getDependencies() {
        return this.dependencies;
    }

    public void setDependencies(Vector dependencies) {
        this.dependencies = dependencies;
    }

    @Override
    public String getGenericDisplayString() {
        return "ECR";
    }

    public boolean isArchivesSigned() {
        return this.archivesSigned;
    }

    public void setArchivesSigned(boolean archivesSigned) {
        this.archivesSigned = archivesSigned;
    }

    static {
        // Order matters: DESCRIPTION must be read before TAG is built from it, and registration
        // comes last so it gets the loaded description.
        instanceCount = 0;
        FEATURE_SET = FeatureFlags.flagBit34;
        codeRuleProxy = null;
        DESCRIPTION = IAResourceBundle.getValue("Designer.Rule.CustomRule.visualName");
        TAG = DESCRIPTION + ": ";
        NONE_YET = IAResourceBundle.getValue("Designer.Action.CustomCode.noCustomCodeClassSpecified");
        ClassInfoManager.register(CustomRule.class, DESCRIPTION, null);
    }
}
