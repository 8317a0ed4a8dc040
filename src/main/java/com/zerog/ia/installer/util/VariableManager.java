/*
 * Holds the variables of one installer in a table keyed by the name without its "$" marks.
 * Built-in variables are value objects that take assignments in place. A lookup that misses the
 * table falls back to system properties and, for one prefix, to the environment. substitute
 * replaces each reference found by the chain of string resolvers with its value. It may go down
 * into values up to 32 levels, and in log text it masks values that the replay exclusions blank or
 * encrypt. The table can also be written out as properties, a file or a sorted dump, and it offers
 * the string tests used with the operator tables.
 */
package com.zerog.ia.installer.util;

import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.InstallerMetaData;
import com.zerog.ia.installer.LifeCycleManager;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.TreeMap;
import java.util.Vector;

import unnamed.InstanceManagementOptionVariable;
import unnamed.InstanceModifyPathVariable;
import unnamed.InstanceNumberVariable;
import unnamed.InstallVariable;
import unnamed.JVMInfo;
import unnamed.JVMResolver;
import unnamed.JavaDotHomeVariable;
import unnamed.JavaExecutableVariable;
import unnamed.JdkHomeVariable;
import unnamed.MaintenanceModeVariable;
import unnamed.MaintenanceOptionVariable;
import unnamed.RollbackVariable;
import unnamed.StringEncryptor;
import unnamed.UpgradeBaseLocationVariable;
import unnamed.UpgradeBaseVersionVariable;
import unnamed.VariableContainer;
import unnamed.VariableRepository;
import unnamed.VariableResolver;
import unnamed.VariableValue;

public class VariableManager implements VariableRepository, VariableContainer {
    public static final String DELIM_STR = "$";
    public static final String NULL_STR = "";
    public static final String MASKED_STR = "*****";
    /**
     * Maps each operator spelling, symbol or words, to a one-character code. The numeric table
     * uses different letters, so a code alone tells a text test from a numeric one.
     */
    public static Hashtable supportedOperations = new Hashtable();
    public static Hashtable supportedNumericOperations = new Hashtable();

    /**
     * Keys never carry "$" marks, because setVariable, getVariable and removeVariable strip them
     * first. A value is either a plain object or a VariableValue.
     */
    private Hashtable variables = new Hashtable();
    private transient Installer installer = null;
    /**
     * Holds the replay exclusions, which isMaskedForLog reads. initializeInstaller replaces the
     * list with the installer's list when it has one.
     */
    private Vector variableExceptions = new Vector();
    /**
     * The resolvers, in the order the constructor adds them, are handed to each VariableFinder
     * made during substitution.
     */
    private Vector stringResolvers = new Vector();
    private boolean substitutionEnabled = true;
    private boolean disableUnknownVariablesSubstitution = false;

    static {
        supportedOperations.put("=", new Character('='));
        supportedOperations.put("equals", new Character('='));
        supportedOperations.put("!=", new Character('!'));
        supportedOperations.put("does not equal", new Character('!'));
        supportedOperations.put("equals (ignore case)", new Character('a'));
        supportedOperations.put("contains", new Character('c'));
        supportedOperations.put("does not contain", new Character('d'));
        supportedOperations.put("begins with", new Character('b'));
        supportedOperations.put("ends with", new Character('e'));

        supportedNumericOperations.put("=", new Character('z'));
        supportedNumericOperations.put("equals", new Character('z'));
        supportedNumericOperations.put("!=", new Character('y'));
        supportedNumericOperations.put("does not equal", new Character('y'));
        supportedNumericOperations.put("<", new Character('x'));
        supportedNumericOperations.put("less than", new Character('x'));
        supportedNumericOperations.put("<=", new Character('w'));
        supportedNumericOperations.put("less than or equal to", new Character('w'));
        supportedNumericOperations.put(">", new Character('v'));
        supportedNumericOperations.put("greater than", new Character('v'));
        supportedNumericOperations.put(">=", new Character('u'));
        supportedNumericOperations.put("greater than or equal to", new Character('u'));
    }

    /**
     * The IA resolver is pointed back at this manager, so the "$" references it finds are looked
     * up in this table.
     */
    public VariableManager() {
        IAVariableStringResolver resolver = new IAVariableStringResolver();
        resolver.setVariableRepository(this);
        this.stringResolvers.add(resolver);
        this.stringResolvers.add(new ExternalResourceStringResolver());
        // The separator names map to text that is itself a variable reference. The separator
        // therefore comes from the system property whenever a further substitution pass is made.
        this.variables.put("/", "$prop.file.separator$");
        this.variables.put("\\", "$prop.file.separator$");
        this.variables.put(";", "$prop.path.separator$");
        this.variables.put(":", "$prop.path.separator$");
        this.variables.put("EMPTY_STRING", "");
        this.variables.put("COMMA", ",");
        // Registers each built-in value object under its own name. These objects are updated, not
        // replaced, when they are assigned.
        this.addInstallVariable(new InstanceManagementOptionVariable(this));
        this.addInstallVariable(new InstanceModifyPathVariable(this));
        this.addInstallVariable(new InstanceNumberVariable(this));
        this.addInstallVariable(new MaintenanceModeVariable(this));
        this.addInstallVariable(new MaintenanceOptionVariable(this));
        this.addInstallVariable(new RollbackVariable(this));
        this.addInstallVariable(new JavaDotHomeVariable(this));
        this.addInstallVariable(new JavaExecutableVariable(this));
        this.addInstallVariable(new JdkHomeVariable(this));
        this.addInstallVariable(new UpgradeBaseLocationVariable(this));
        this.addInstallVariable(new UpgradeBaseVersionVariable(this));
    }

    /*
     * The built-in variables keep their value objects: an assignment goes to the object.
     */
    private void addInstallVariable(InstallVariable variable) {
        this.variables.put(variable.getVariableName(), variable);
    }

    /*
     * The VM of the installer these variables belong to (JAVA_EXECUTABLE, JAVA_DOT_HOME, JDK_HOME).
     */
    public JVMInfo getSelectedJVMInfo() {
        // With no installer assigned, the current installer is used only if this manager is its
        // own manager. Otherwise the owner stays null when it is passed to the resolver.
        Installer owner = this.installer;
        if (owner == null) {
            InstallerMetaData current = LifeCycleManager.getInstaller();
            if (current != null && current.getVariableManager() == this) {
                owner = current.getInstaller();
            }
        }
        return JVMResolver.findJVMInfo(owner, true);
    }

    /**
     * Requires the life-cycle manager to have a current installer. Each installer, including a
     * merge module, has its own manager.
     */
    public static VariableManager getInstance() {
        return LifeCycleManager.getInstaller().getVariableManager();
    }

    public void initializeInstaller(Installer installer) {
        this.installer = installer;
        // When the installer has no exclusion list, the empty list made at construction is kept.
        if (installer != null && installer.getReplayVariablesExcluded() != null) {
            this.variableExceptions = installer.getReplayVariablesExcluded();
        }
    }

    /*
     * A merge module also knows the external (localized) resource bundles of the installer
     * that loads it, so that its $L{bundle.key} references resolve as in the parent.
     */
    public void loadParentExternalResourcesToChildMergeModule(Installer parent, Installer child) {
        // Does nothing if either installer or the parent's bundles are absent.
        if (parent == null || child == null || parent.getExternalResourceBundles() == null) {
            return;
        }
        child.addExternalResourceBundles(parent.getExternalResourceBundles());
    }

    public Vector getVariableExceptions() {
        return this.variableExceptions;
    }

    /**
     * Trims the name, then drops a leading "$", a trailing "$" or both. "$FOO$", "$FOO" and "FOO$"
     * all give "FOO", while a lone "$" is returned unchanged. The name must not be null; the
     * callers here check for null first.
     */
    public static String stripDELIM(String name) {
        String s = name.trim();
        if (s.length() > 1 && s.startsWith(DELIM_STR) && s.endsWith(DELIM_STR)) {
            return s.substring(1, s.length() - 1);
        }
        if (s.length() > 1 && s.startsWith(DELIM_STR)) {
            return s.substring(1);
        }
        if (s.length() > 1 && s.endsWith(DELIM_STR)) {
            return s.substring(0, s.length() - 1);
        }
        return s;
    }

    /**
     * Returns "" for a null or empty name. Otherwise it returns what the table held before, which
     * is null for a new name. A null value is stored as "".
     */
    public synchronized Object setVariable(String name, Object value) {
        Object previous = "";
        if (name == null || name.equals("")) {
            return previous;
        }
        if (value == null) {
            value = "";
        }
        String key = stripDELIM(name);
        previous = this.variables.get(key);
        // A built-in value object is told the new value and stays in the table. Setting
        // "$JDK_HOME$" therefore updates that object instead of replacing it. Storing the object
        // itself is treated as a plain put.
        if (previous instanceof VariableValue && previous != value) {
            ((VariableValue) previous).update(value);
        } else {
            this.variables.put(key, value);
        }
        return previous;
    }

    public synchronized void removeVariable(String name) {
        if (name != null) {
            this.variables.remove(stripDELIM(name));
        }
    }

    /**
     * The table wins over the fallback, so a stored "prop.x" hides the system property.
     * "$prop.user.home$" becomes the key "prop.user.home" and, if it is not stored, reads the
     * property "user.home".
     */
    public synchronized Object getVariable(String name) {
        if (name == null) {
            return null;
        }
        String key = stripDELIM(name);
        Object value = this.variables.get(key);
        if (value == null) {
            value = this.getPropertyVariable(key);
        }
        return value;
    }

    /*
     * prop.NAME is the system property NAME; lax.NAME the launcher property of that name
     * (the launcher puts them in the system properties); lax.nl.env.NAME also falls back to
     * the environment variable NAME.
     */
    private Object getPropertyVariable(String key) {
        String value = null;
        try {
            // The substring offsets are the lengths of the prefixes: 5 for "prop." and 11 for
            // "lax.nl.env.". So "lax.nl.env.PATH" falls back to the environment variable PATH.
            if (key.startsWith("prop.")) {
                value = System.getProperty(key.substring(5));
            } else if (key.startsWith("lax.")) {
                value = System.getProperty(key);
                if (value == null && key.startsWith("lax.nl.env.")) {
                    value = System.getenv(key.substring(11));
                }
            }
        } catch (SecurityException e) {
            // A lookup that the security manager refuses reads as unknown, not as an error.
            value = null;
        }
        return value;
    }

    public String getValueOfVariable(String name) {
        Object value = this.getVariable(name);
        return value != null ? value.toString() : null;
    }

    /**
     * Lists only the names in the table. Property and environment fallbacks are not included.
     */
    public Enumeration names() {
        return this.variables.keys();
    }

    /**
     * Returns null for an unknown name; any other value is encrypted as text using this manager's
     * installer.
     */
    public Object getEncryptedVariable(String name) {
        Object value = this.getVariable(name);
        if (value == null) {
            return null;
        }
        return StringEncryptor.encryptValue(value.toString(), this.installer);
    }

    /**
     * Unknown references are dropped unless unknown-variable substitution is disabled, in which
     * case they are kept.
     */
    public String substitute(String s) {
        return this.substitute(s, !this.disableUnknownVariablesSubstitution);
    }

    public String substitute(String s, boolean removeUnknown) {
        return this.substitute(s, removeUnknown, false, 0);
    }

    public String substituteForLog(String s, boolean removeUnknown) {
        return this.substitute(s, removeUnknown, true, 0);
    }

    /*
     * Replaces each $NAME$ (and $L{bundle.key}) by its value, recursively. Unknown variables are
     * dropped when removeUnknown is set (and unknown-variable substitution is not disabled), else kept.
     * For a log, values of variables the replay exclusions blank or encrypt are masked.
     */
    private String substitute(String s, boolean removeUnknown, boolean forLog, int depth) {
        if (s == null) {
            return NULL_STR;
        }
        if (!this.substitutionEnabled) {
            return s;
        }
        // The disable flag overrides the caller's choice, so unknown references are always kept
        // while it is set.
        if (this.disableUnknownVariablesSubstitution) {
            removeUnknown = false;
        }
        StringBuffer sb = new StringBuffer(s.length());
        int pos = 0;
        while (pos < s.length()) {
            // A fresh finder searches from the current position on each pass. When nothing more is
            // found, the rest of the text is copied unchanged.
            VariableFinder finder = new VariableFinder(this.stringResolvers);
            if (!finder.findNextVariable(s, pos)) {
                sb.append(s.substring(pos));
                break;
            }
            // The found span runs from the start up to the end, which is exclusive. The variable
            // text keeps its marks, for example "$NAME$".
            int[] position = finder.getVariablePosition();
            int start = position[0];
            sb.append(s.substring(pos, start));
            pos = position[1];
            String variable = s.substring(start, pos);
            // The resolver sets this flag when its value may be substituted again.
            boolean[] recurse = new boolean[] { false };
            VariableResolver resolver = finder.getVariableResolver();
            String value = resolver.getValueOfVariable(variable, recurse);
            // A variable the installer lists as unsubstitutable has its value inserted as it is,
            // without a further pass.
            if (this.installer != null && this.installer.getUnsubstitutableVariables() != null
                    && this.installer.getUnsubstitutableVariables().contains(variable)) {
                recurse[0] = false;
            }
            if (value != null) {
                if (forLog && this.isMaskedForLog(stripDELIM(variable))) {
                    value = MASKED_STR;
                } else if (recurse[0] && value.indexOf(DELIM_STR) >= 0 && depth < 32) {
                    value = this.substitute(value, removeUnknown, forLog, depth + 1);
                }
                sb.append(value);
                continue;
            }
            // With an unknown NOPE, "x$NOPE$y" becomes "xy" when unknowns are removed, and stays
            // "x$NOPE$y" when they are kept.
            if (!removeUnknown) {
                sb.append(variable);
            }
        }
        return sb.toString();
    }

    /**
     * Only operations 3 and 4, a blank value and an encrypted value, mask the log text. An
     * excluded variable (2) is logged as usual, and list entries that are not ReplayVariable
     * objects are skipped.
     */
    private boolean isMaskedForLog(String name) {
        for (int i = 0; i < this.variableExceptions.size(); i++) {
            Object o = this.variableExceptions.elementAt(i);
            if (o instanceof ReplayVariable) {
                ReplayVariable rv = (ReplayVariable) o;
                if (name.equals(rv.getVariableName())
                        && (rv.getCurrentOperation() == 3 || rv.getCurrentOperation() == 4)) {
                    return true;
                }
            }
        }
        return false;
    }

    /*
     * Substitutes, keeping unknown variables and writing file separators as $/$ so that the
     * result can be read on another platform.
     */
    public synchronized String substituteKeepingFileSepsAndUnknownVars(String s) {
        // Removing "/" leaves "$/$" unknown, and unknowns are kept while the disable flag is set.
        // Mapping "\" to "$/$" makes a backslash reference come out as "$/$" as well. The finally
        // block restores both entries, or the default separator reference if one was absent, along
        // with the flag and the magic folders' separator, even when substitution throws. The lock
        // is held for the whole swap.
        boolean previous = this.disableUnknownVariablesSubstitution;
        this.setDisableUnknownVariablesSubstitution(true);
        Object slash = this.variables.remove("/");
        Object backslash = this.variables.put("\\", "$/$");
        MagicFolder.useVariableFileSeparator();
        try {
            return this.substitute(s, false);
        } finally {
            MagicFolder.useSystemFileSeparator();
            this.variables.put("/", slash != null ? slash : "$prop.file.separator$");
            this.variables.put("\\", backslash != null ? backslash : "$prop.file.separator$");
            this.setDisableUnknownVariablesSubstitution(previous);
        }
    }

    public void setSubstitutionEnabled(boolean enabled) {
        this.substitutionEnabled = enabled;
    }

    public boolean isDisableUnknownVariablesSubstitution() {
        return this.disableUnknownVariablesSubstitution;
    }

    public void setDisableUnknownVariablesSubstitution(boolean disable) {
        this.disableUnknownVariablesSubstitution = disable;
    }

    /*
     * Every variable by name, with its value as text.
     */
    public synchronized Hashtable getSortedVariables() {
        // Each value becomes its text, so built-in objects appear as their toString and a null
        // value as "". The table returned has no order; dump sorts it.
        Hashtable result = new Hashtable();
        Enumeration keys = this.variables.keys();
        while (keys.hasMoreElements()) {
            String name = (String) keys.nextElement();
            Object value = this.variables.get(name);
            result.put(name, value != null ? value.toString() : "");
        }
        return result;
    }

    /**
     * Entries already in the given properties under the same names are overwritten; others are
     * left in place.
     */
    public void writeToProperties(Properties properties) {
        Hashtable all = this.getSortedVariables();
        Enumeration keys = all.keys();
        while (keys.hasMoreElements()) {
            String name = (String) keys.nextElement();
            properties.put(name, all.get(name));
        }
    }

    public void writeToFile(File file) throws IOException {
        Properties properties = new Properties();
        this.writeToProperties(properties);
        // The stream is closed even when storing fails.
        OutputStream out = new FileOutputStream(file);
        try {
            properties.store(out, "Installer variables");
        } finally {
            out.close();
        }
    }

    public void dump(PrintStream out) {
        // The TreeMap orders the lines by name.
        TreeMap sorted = new TreeMap(this.getSortedVariables());
        java.util.Iterator it = sorted.keySet().iterator();
        while (it.hasNext()) {
            String name = (String) it.next();
            out.println(name + "=" + sorted.get(name));
        }
        out.flush();
    }

    /**
     * These tests take their arguments as subject and operand. A null subject throws.
     */
    public boolean areEqual(String a, String b) {
        return a.equals(b);
    }

    public boolean areNotEqual(String a, String b) {
        return !a.equals(b);
    }

    public boolean areEqualIgnoresCase(String a, String b) {
        return a.equalsIgnoreCase(b);
    }

    /**
     * True when b occurs anywhere in a. An empty b is always found.
     */
    public boolean subString(String a, String b) {
        return a.indexOf(b) >= 0;
    }

    public boolean beginsWith(String a, String b) {
        return a.startsWith(b);
    }

    public boolean endsWith(String a, String b) {
        return a.endsWith(b);
    }
}
