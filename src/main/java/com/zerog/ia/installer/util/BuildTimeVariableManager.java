/*
 * Stores build time variables in a table keyed by name and expands variable references in strings.
 * Names are stored without their surrounding "@" delimiters, so "@FOO@" and "FOO" address the same
 * entry. Values come from setVariable calls, lists of BuildTimeVariableAtom rows, a properties
 * file named by a system property, or IA_BTV_ environment variables. substitute walks a string
 * with VariableFinder over the resolver list, whose first entry is an
 * IABuildVariableStringResolver backed by this manager.
 */
package com.zerog.ia.installer.util;

import com.zerog.common.java.util.PropertiesUtil;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.LifeCycleManager;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;
import com.zerog.util.ObjectKeeper;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import unnamed.VariableResolver;
import unnamed.VariableValue;
import unnamed.VariableRepository;

public class BuildTimeVariableManager
implements VariableRepository {
    /**
     * Created at class load and registered with ObjectKeeper. getInstance does not return this
     * object; it returns the manager of the installer held by LifeCycleManager.
     */
    private static BuildTimeVariableManager instance = new BuildTimeVariableManager();
    private Hashtable variables = new Hashtable();
    private transient Installer installer = null;
    public static final String DELIM_STR = "@";
    public static final String NULL_STR = "";
    private Vector variableExceptions = null;
    private Vector stringResolvers = new Vector();
    private boolean substitutionEnabled = true;
    private boolean disableUnknownVariablesSubstitution;
    public static final String BUILDTIMEVARIABLE_STR = "@IA_BTV_";
    public static final String SYSTEM_ENV_BUILDTIMEVARIABLE_STR = "IA_BTV_";

    static {
        ObjectKeeper.addObject(instance);
    }

    public BuildTimeVariableManager() {
        // The built-in resolver reads values back from this repository and is first in the list;
        // resolvers added later through addStringResolver are appended after it.
        IABuildVariableStringResolver iABuildVariableStringResolver = new IABuildVariableStringResolver();
        iABuildVariableStringResolver.setVariableRepository(this);
        this.stringResolvers.add(iABuildVariableStringResolver);
    }

    public static BuildTimeVariableManager getInstance() {
        return LifeCycleManager.getInstaller().getBuildTimeVariableManager();
    }

    public void initializeInstaller(Installer installer) {
        this.installer = installer;
        this.variableExceptions = installer.getReplayVariablesExcluded();
    }

    public Vector getVariableExceptions() {
        return this.variableExceptions;
    }

    public synchronized void removeAllVariables() {
        this.variables.clear();
    }

    public synchronized Object setVariable(String string, Object object) {
        String stripped = BuildTimeVariableManager.stripDELIM(string);
        Object object2 = "";
        if (object == null) {
            object = "";
        }
        if (string == null || string.equals("")) {
            return object2;
        }
        object2 = this.variables.get(stripped);
        if (object2 instanceof VariableValue) {
            if (object2 != null) {
                ((VariableValue)object2).update(object);
            }
        } else {
            this.variables.put(stripped, object);
        }
        return object2;
    }

    public void removeVariable(String string) {
        this.variables.remove(string);
    }

    public synchronized Object getVariable(String string) {
        Object object = null;
        if (string != null) {
            string = BuildTimeVariableManager.stripDELIM(string);
            object = this.variables.get(string);
        }
        return object;
    }

    public String substitute(String string) {
        return this.substitute(string, true);
    }

    /**
     * First removes the "/" variable, gives the "\" variable the text @/@, switches MagicFolder to
     * its variable separator and turns off unknown-variable substitution. It then substitutes
     * while keeping unknown references. Afterwards both separator variables are set to
     * $prop.file.separator$ and the flags are restored. These restoring calls run only when
     * substitute returns normally.
     */
    public String substituteKeepingFileSepsAndUnknownVars(String string) {
        this.setDisableUnknownVariablesSubstitution(true);
        this.variables.remove("/");
        this.setVariable("@\\@", "@/@");
        MagicFolder.useVariableFileSeparator();
        String string2 = this.substitute(string, false);
        MagicFolder.useSystemFileSeparator();
        this.setVariable("@/@", "$prop.file.separator$");
        this.setVariable("@\\@", "$prop.file.separator$");
        this.setDisableUnknownVariablesSubstitution(false);
        return string2;
    }

    /**
     * For each reference found, the text before it is copied and the matching resolver returns the
     * value. The resolver's flag tells whether that value is itself expanded in the same mode. An
     * unresolved reference (null value) is dropped when the boolean argument is true and copied
     * unchanged when it is false. A null input yields "".
     */
    public String substitute(String string, boolean bl) {
        String string2 = "";
        if (string == null) {
            return string2;
        }
        StringBuffer stringBuffer = new StringBuffer(string.length());
        int n = 0;
        while (n < string.length()) {
            // A new finder is built for each reference and searches from position n onward.
            VariableFinder variableFinder = new VariableFinder(this.stringResolvers);
            if (!variableFinder.findNextVariable(string, n)) {
                stringBuffer.append(string.substring(n, string.length()));
                break;
            }
            int[] position = variableFinder.getVariablePosition();
            int n2 = position[0];
            stringBuffer.append(string.substring(n, n2));
            n = position[1];
            String string3 = string.substring(n2, n);
            boolean[] blArray = new boolean[]{false};
            String string4 = variableFinder.getVariableResolver().getValueOfVariable(string3, blArray);
            // Names the installer lists as unsubstitutable are inserted as resolved, without
            // further expansion.
            if (this.installer != null && this.installer.getUnsubstitutableVariables().contains(string3)) {
                blArray[0] = false;
            }
            // Example: if the finder reports the reference "@X@" in "a@X@b" and X resolves to "1",
            // the buffer gets "a", then "1". The trailing "b" is added once no further reference
            // is found, giving "a1b". With X unresolved and the flag true, the result is "ab".
            if (string4 != null) {
                if (blArray[0]) {
                    string4 = this.substitute(string4, bl);
                }
                stringBuffer.append(string4);
                continue;
            }
            if (bl) continue;
            stringBuffer.append(string.substring(n2, n));
        }
        return stringBuffer.toString();
    }

    public static String stripDELIM(String string) {
        StringBuffer stringBuffer = new StringBuffer();
        String string2 = string.trim();
        if (string2.startsWith("@")) {
            if (string2.endsWith("@")) {
                stringBuffer.append(string2.substring(1, string2.length() - 1));
            } else {
                stringBuffer.append(string2.substring(1, string2.length()));
            }
        } else if (string2.endsWith("@")) {
            stringBuffer.append(string2.substring(0, string2.length() - 1));
        } else {
            stringBuffer.append(string2);
        }
        return stringBuffer.toString();
    }

    public Enumeration names() {
        return this.variables.keys();
    }

    public void setSubstitutionEnabled(boolean bl) {
        this.substitutionEnabled = bl;
    }

    public String getValueOfVariable(String string) {
        Object object = this.getVariable(string);
        return object != null ? object.toString() : null;
    }

    public void addStringResolver(VariableResolver stringResolver) {
        this.stringResolvers.add(stringResolver);
    }

    public boolean isDisableUnknownVariablesSubstitution() {
        return this.disableUnknownVariablesSubstitution;
    }

    public void setDisableUnknownVariablesSubstitution(boolean bl) {
        this.disableUnknownVariablesSubstitution = bl;
    }

    /**
     * Each element must be a BuildTimeVariableAtom. Atoms with an empty key are reported and
     * skipped. Any exception for one atom, including a null key failing in stripDELIM, is printed
     * and the loop goes on.
     */
    public void setDataToVariableManager(Vector vector) {
        for (int i = 0; i < vector.size(); ++i) {
            BuildTimeVariableAtom buildTimeVariableAtom = (BuildTimeVariableAtom)vector.elementAt(i);
            String string = buildTimeVariableAtom.getKey();
            String string2 = (String)buildTimeVariableAtom.getValue(i);
            if ("".equalsIgnoreCase(string)) {
                System.err.println("A buildtime variable specified does not have a proper key");
                continue;
            }
            try {
                this.setVariable(BuildTimeVariableManager.stripDELIM(string), string2);
                continue;
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Reads the file named by the system property ia.buildtimevariable.propertyfile. If the
     * property is unset or empty, nothing happens, and a missing file only prints a message. Each
     * non-empty key is stored with its delimiters stripped, overwriting any earlier value of the
     * same name.
     */
    public void addVariablesFromPropertiesFile() {
        Enumeration enumeration;
        String string = System.getProperty("ia.buildtimevariable.propertyfile");
        if (string == null || string.equalsIgnoreCase("")) {
            return;
        }
        File file = new File(string);
        if (!file.exists()) {
            System.err.println("Specified build time variable properties file does not exists");
            return;
        }
        Properties properties = PropertiesUtil.loadProperties(file);
        if ((enumeration = properties.keys()) != null) {
            while (enumeration.hasMoreElements()) {
                String string2 = (String)enumeration.nextElement();
                String string3 = properties.getProperty(string2);
                if (string2 == null || string2.equalsIgnoreCase("")) {
                    System.err.println("A buildtime variable specified does not have a proper key");
                    continue;
                }
                this.setVariable(BuildTimeVariableManager.stripDELIM(string2), string3);
            }
        }
    }

    /*
     * Environment variables named IA_BTV_<NAME> or @IA_BTV_<NAME> become build time
     * variables named <NAME> in upper case.
     */
    public void readBuildTimeVariablesFromEnvVariables(boolean readEnvironment) {
        // Nothing is read when readEnvironment is false; a failure reading the environment is
        // printed and leaves the table unchanged.
        Properties properties = null;
        try {
            if (readEnvironment) {
                properties = ZGUtil.getEnvVars();
            }
        }
        catch (Throwable throwable) {
            System.err.println("Could not read environmental variables from the system for build time variables.");
        }
        if (properties == null) return;
        Enumeration enumeration = properties.keys();
        if (enumeration == null) return;
        while (enumeration.hasMoreElements()) {
            String name = (String)enumeration.nextElement();
            if (!name.startsWith("IA_BTV_") && !name.startsWith("@IA_BTV_")) {
                continue;
            }
            String envValue = (String)properties.get(name);
            String originalName = name;
            if (name.startsWith("IA_BTV_")) {
                name = name.substring("IA_BTV_".length(), name.length()).toUpperCase();
            } else if (name.startsWith("@IA_BTV_")) {
                name = name.substring("@IA_BTV_".length(), name.length()).toUpperCase();
            }
            // After the prefix is removed and the name upper-cased, delimiters are also stripped,
            // so IA_BTV_@dir@ becomes DIR. A bare IA_BTV_ yields an empty name and is reported
            // instead of stored. Entries with a null value are skipped.
            String variableName = BuildTimeVariableManager.stripDELIM(name);
            if (envValue != null) {
                if (variableName != null && !variableName.equalsIgnoreCase("")) {
                    this.setVariable(BuildTimeVariableManager.stripDELIM(variableName), envValue);
                    continue;
                }
                System.err.println("A buildtime variable specified does not have a proper key");
            }
        }
    }

}
