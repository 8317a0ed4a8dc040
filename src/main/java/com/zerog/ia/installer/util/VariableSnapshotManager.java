/*
 * Snapshots the installer's variables into an installvariables.properties file whose header
 * describes it as input for an uninstaller. A single shared instance wraps a VariableManager.
 * Callers set a directory with setSerializationLocation, may register extra ReplayVariable
 * exclusions, then call store. store opens the file, adjusts its permissions on systems other than
 * Windows and hands the stream to writeProperties. writeProperties first derives some INSTALLER_
 * variables and ISTARGETWIN64, then filters every variable through fixed name lists and the
 * exclusion entries before saving them. The last written set is also kept in the static
 * varAsProps.
 */
package com.zerog.ia.installer.util;

import com.zerog.util.ZGUtil;

import unnamed.MirebexTargetFileFactory;
import unnamed.FileCommandBatch;

public class VariableSnapshotManager
{
    /**
     * Target directory for the snapshot; while it is null, store returns without writing anything.
     */
    private java.lang.String serializationLocation;
    /**
     * ReplayVariable entries added through excludeAdditionalVariable, held without duplicates;
     * getExcludedVariables merges them with the VariableManager's exceptions.
     */
    private java.util.Vector additionalExcludedVariables;
    private static final java.lang.String[] excludedPrefixes;
    private static final java.lang.String[] excludedVariableNames;
    private static final java.lang.String[] jdkVariableNames;
    private static final java.lang.String[] pathSeparators;
    private static final java.lang.String[] specialValueNames;
    private com.zerog.ia.installer.util.VariableManager variableManager;
    /**
     * Properties from the most recent writeProperties call, rebuilt from scratch each time; it
     * stays null until store or debugStorables has run.
     */
    public static java.util.Properties varAsProps = null;
    private static com.zerog.ia.installer.util.VariableSnapshotManager instance = null;

    private VariableSnapshotManager(final com.zerog.ia.installer.util.VariableManager variableManager) {
        super();
        this.serializationLocation = null;
        this.additionalExcludedVariables = new java.util.Vector();
        this.variableManager = null;
        this.variableManager = variableManager;
    }

    /**
     * Replaces any existing instance unconditionally, so the exclusions and serialization location
     * set on the previous instance are dropped.
     */
    public static void initInstance(final com.zerog.ia.installer.util.VariableManager variableManager) {
        com.zerog.ia.installer.util.VariableSnapshotManager.instance = new com.zerog.ia.installer.util.VariableSnapshotManager(variableManager);
    }

    public static com.zerog.ia.installer.util.VariableSnapshotManager getInstance() {
        // Created lazily around VariableManager.getInstance() when initInstance was never called.
        if (com.zerog.ia.installer.util.VariableSnapshotManager.instance == null) {
            com.zerog.ia.installer.util.VariableSnapshotManager.instance = new com.zerog.ia.installer.util.VariableSnapshotManager(com.zerog.ia.installer.util.VariableManager.getInstance());
        }
        return com.zerog.ia.installer.util.VariableSnapshotManager.instance;
    }

    public java.util.List getExcludedVariables() {
        // Builds a fresh list on each call, with the manager's exceptions first and the additional
        // exclusions after them, so changing the returned list does not alter either source.
        final java.util.ArrayList list = new java.util.ArrayList();
        list.addAll(this.variableManager.getVariableExceptions());
        list.addAll(this.additionalExcludedVariables);
        return list;
    }

    public void excludeAdditionalVariable(final java.lang.String s) {
        // Wraps the name, after VariableManager.stripDELIM, in a ReplayVariable with operation
        // code 3, which writeProperties treats as storing the variable with an empty value.
        this.excludeAdditionalVariable(new com.zerog.ia.installer.util.ReplayVariable("", com.zerog.ia.installer.util.VariableManager.stripDELIM(s), 3));
    }

    public void excludeAdditionalVariable(final com.zerog.ia.installer.util.ReplayVariable replayVariable) {
        // Duplicate detection relies on ReplayVariable.equals.
        if (!this.additionalExcludedVariables.contains(replayVariable)) {
            this.additionalExcludedVariables.addElement(replayVariable);
        }
    }

    public boolean alreadyExcludedAdditionalVariable(final java.lang.String s) {
        boolean b = false;
        // Linear scan of the additional exclusions only. The name is compared exactly as given,
        // without stripDELIM, and the manager's exceptions are not consulted.
        for (int i = 0; i < this.additionalExcludedVariables.size(); ++i) {
            if (((com.zerog.ia.installer.util.ReplayVariable)this.additionalExcludedVariables.get(i)).getVariableName().equals(s)) {
                b = true;
                break;
            }
        }
        return b;
    }

    public void setSerializationLocation(final java.lang.String serializationLocation) {
        this.serializationLocation = serializationLocation;
    }

    public void store() {
        if (this.serializationLocation == null) {
            return;
        }
        // The file name is fixed; only the directory varies.
        final java.io.File file = new java.io.File(this.serializationLocation, "installvariables.properties");
        try {
            final java.io.OutputStream outputStream = MirebexTargetFileFactory.getInstance().getFile(file.getAbsolutePath()).getOutputStream();
            // On every platform except Windows, permission commands are queued and committed after
            // the output stream is obtained but before anything is written. On macOS with the
            // authenticator running, two simple commands are queued with the arguments 755 and the
            // admin group name. Other macOS runs use the default chmod, and other Unix systems use
            // queueChmodWithFlags.
            if (!ZGUtil.WIN32) {
                try {
                    if (ZGUtil.MACOS || ZGUtil.MACOSX) {
                        if (ZGUtil.isRunningAuthenticator()) {
                            FileCommandBatch.getInstance().queueSimpleCommands(file.getAbsolutePath(), new int[] { 0, 1 }, new java.lang.String[] { "755", ZGUtil.getUnixAdminGroupName() });
                        }
                        else {
                            FileCommandBatch.getInstance().queueChmodDefault(file.getAbsolutePath(), "755");
                        }
                    }
                    else {
                        FileCommandBatch.getInstance().queueChmodWithFlags(file.getAbsolutePath(), "755", false, true);
                    }
                    FileCommandBatch.getInstance().commit();
                }
                catch (final Exception ex) {
                    // If the platform-specific commands throw, the generic chmod is tried once
                    // more; a second failure is only printed, and the properties are still
                    // written.
                    try {
                        FileCommandBatch.getInstance().queueChmodWithFlags(file.getAbsolutePath(), "755", false, true);
                        FileCommandBatch.getInstance().commit();
                    }
                    catch (final Exception ex2) {
                        System.err.println("Exception thrown while modifying the file permission : " + ex2.getMessage());
                    }
                }
            }
            try {
                this.writeProperties(outputStream);
            }
            finally {
                outputStream.close();
            }
        }
        catch (final java.io.IOException ex3) {
            System.err.println("error serializing variables to location: " + file.getAbsolutePath());
        }
    }

    /**
     * Returns false for names starting with lax., prop.java or prop., for exact matches in the
     * four fixed name arrays, and when the combined exclusion list contains the name. For example,
     * lax.dir and JDK_HOME are rejected, while INSTALLER_JDK_HOME passes the fixed checks.
     */
    private boolean shouldStore(final java.lang.String s) {
        for (int i = 0; i < VariableSnapshotManager.excludedPrefixes.length; ++i) {
            if (s.startsWith(VariableSnapshotManager.excludedPrefixes[i])) {
                return false;
            }
        }
        for (int j = 0; j < VariableSnapshotManager.excludedVariableNames.length; ++j) {
            if (s.equals(VariableSnapshotManager.excludedVariableNames[j])) {
                return false;
            }
        }
        for (int k = 0; k < VariableSnapshotManager.pathSeparators.length; ++k) {
            if (s.equals(VariableSnapshotManager.pathSeparators[k])) {
                return false;
            }
        }
        for (int l = 0; l < VariableSnapshotManager.specialValueNames.length; ++l) {
            if (s.equals(VariableSnapshotManager.specialValueNames[l])) {
                return false;
            }
        }
        for (int n = 0; n < VariableSnapshotManager.jdkVariableNames.length; ++n) {
            if (s.equals(VariableSnapshotManager.jdkVariableNames[n])) {
                return false;
            }
        }
        if (this.getExcludedVariables().contains(s)) {
            return false;
        }
        return true;
    }

    private void writeProperties(final java.io.OutputStream outputStream) throws java.io.IOException {
        // Copies each JDK-related variable's resolved value into a variable with the INSTALLER_
        // prefix, so the substituted $JDK_HOME$ becomes INSTALLER_JDK_HOME. shouldStore excludes
        // the original names, so only the prefixed copies are written. This changes the live
        // VariableManager.
        for (int i = 0; i < VariableSnapshotManager.jdkVariableNames.length; ++i) {
            this.variableManager.setVariable("INSTALLER_" + VariableSnapshotManager.jdkVariableNames[i], this.variableManager.substitute("$" + VariableSnapshotManager.jdkVariableNames[i] + "$"));
        }
        // ISTARGETWIN64 is set only for non-pure Windows runs whose lax.resource.dir identifies an
        // x64 target; otherwise it is left unchanged.
        if (ZGUtil.WIN32 && !ZGUtil.getRunningPure()) {
            if (ZGUtil.isTargetWinX64((java.lang.String)VariableFacade.getInstance().getVariable("lax.resource.dir"))) {
                this.variableManager.setVariable("ISTARGETWIN64", "Yes");
            }
        }
        final java.util.Hashtable sortedVariables = this.variableManager.getSortedVariables();
        // The static field is replaced before the loop, so it holds the new, possibly partly
        // filled set even if a later step fails.
        com.zerog.ia.installer.util.VariableSnapshotManager.varAsProps = new java.util.Properties();
        final java.util.Enumeration<java.lang.Object> keys = sortedVariables.keys();
        while (keys.hasMoreElements()) {
            final java.lang.String s = (java.lang.String) keys.nextElement();
            if (this.shouldStore(s)) {
                java.lang.String obj = (java.lang.String) sortedVariables.get(s);
                boolean b = false;
                // Each exclusion entry whose name equals the variable adjusts it: operation 2
                // drops it, 3 blanks a non-null value, and 4 substitutes getEncryptedVariable.
                // Matching entries are applied in list order, so a later value overwrites an
                // earlier one, but a drop cannot be undone.
                final java.util.List excludedVariables = this.getExcludedVariables();
                for (int j = 0; j < excludedVariables.size(); ++j) {
                    final com.zerog.ia.installer.util.ReplayVariable replayVariable = (com.zerog.ia.installer.util.ReplayVariable)excludedVariables.get(j);
                    if (s.equals(replayVariable.getVariableName())) {
                        if (replayVariable.getCurrentOperation() == 2) {
                            b = true;
                        }
                        else if (replayVariable.getCurrentOperation() == 3 && obj != null) {
                            obj = "";
                        }
                        else if (replayVariable.getCurrentOperation() == 4) {
                            obj = (java.lang.String) this.variableManager.getEncryptedVariable(s);
                        }
                    }
                }
                if (!b) {
                    com.zerog.ia.installer.util.VariableSnapshotManager.varAsProps.put(s, obj);
                }
            }
        }
        // Properties.save writes the header as a comment line, then the key=value entries in the
        // Properties' own iteration order, not the sorted order of the source table.
        com.zerog.ia.installer.util.VariableSnapshotManager.varAsProps.save(outputStream, "These are properties serialized from an IA installer for use with an IA uninstaller.");
    }

    /**
     * Prints what would be stored to System.err, with the same side effects as store: the
     * INSTALLER_ variables are set and varAsProps is replaced.
     */
    public void debugStorables() {
        try {
            this.writeProperties(System.err);
        }
        catch (final java.io.IOException ex) {
            System.err.println("could not write variables to stream: " + ex);
        }
    }

    static {
        // shouldStore tests the prefixes with startsWith, so lax. excludes every lax.* name; it
        // matches the other arrays by exact equality.
        excludedPrefixes = new java.lang.String[] { "lax.", "prop.java", "prop." };
        excludedVariableNames = new java.lang.String[] { "RESTART_NEEDED", "INSTALLER_LOCALE", "INSTALLER_UI", "INSTALLER_LAUNCH_DIR", "INSTALLER_TEMP_DIR", "IS_RUNNING_WOW64", "IA_MAINTENANCE_OPTION", "IA_MAINTENANCE_MODE", "IA_ROLLBACK", "IA_INSTANCE_MANAGEMENT_OPTION", "IA_INSTANCE_MODIFY_PATH", "IA_INSTALL_INSTANCE_NUM", "INSTALLER_PUREJAVA_DIR" };
        jdkVariableNames = new java.lang.String[] { "JDK_HOME", "JAVA_DOT_HOME", "JAVA_EXECUTABLE", "MERGE_MODULE" };
        pathSeparators = new java.lang.String[] { ";", "\\:", "/" };
        specialValueNames = new java.lang.String[] { "EMPTY_STRING", "COMMA", "DO_NOT_INSTALL" };
    }
}
