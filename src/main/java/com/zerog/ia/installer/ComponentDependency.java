/*
 * Describes a requirement that a component with the parent's GUID is already registered,
 * optionally at a given key file and within version bounds. evaluate asks a resolver for a match;
 * on success it adds a not-already-listed registry rule to the parent, stores the match's location
 * in the return variable and marks the dependency satisfied. satisfied may be called only after
 * evaluate. register then ties the matching registry references to the parent, and clear resets
 * the flags and strips the added rules. In the designer, the failure message and variable names
 * follow the component name unless custom values were set.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.rules.NotAlreadyListedInRegistryRule;
import com.zerog.ia.installer.util.ComponentVersion;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.util.ZGUtil;

import java.beans.Beans;
import java.io.File;
import java.util.Enumeration;

import unnamed.ComponentDependencyResolver;
import unnamed.ComponentMatch;
import unnamed.ComponentReference;
import unnamed.ComponentRegistryQuery;
import unnamed.RegistryFacade;
import unnamed.RegisteredComponent;
import unnamed.RegistryElement;

public class ComponentDependency extends InstallPiece implements DesignerListNode {
    private boolean matchesKeyFile;
    private String keyFile;
    private String matchingKeyFileReturnVariable;
    /**
     * Both bounds start unchecked with default versions, so until a bound is switched on, only the
     * GUID and the optional key file decide a match.
     */
    private boolean checksLowerBound = false;
    private boolean checksUpperBound = false;
    private ComponentVersion upperBoundComponentVersion = new ComponentVersion();
    private ComponentVersion lowerBoundComponentVersion = new ComponentVersion();
    /**
     * evaluated, evaluationFailed and dependencySatisfied are set by evaluate and reset by clear.
     */
    public boolean evaluated = false;
    public boolean evaluationFailed = false;
    /**
     * Name of the resolved match, kept from evaluate for the registry query in register.
     */
    private String matchedValue = null;
    public boolean dependencySatisfied = false;
    private InstallComponent parentComponent = null;
    private String dependencyFailedMessage = "";
    private String dependencyFailedMessageVariableName = "";
    /**
     * Values ending with these suffixes count as generated rather than user-set; the setters and
     * synchNameDependentFields test the same literals.
     */
    public static final String DEFAULT_VARIABLE_MESSAGE_END = "_DEPENDENCY_STATE_VARIABLE$";
    public static final String FAILED_MESSAGE_END = " dependency has failed.";

    public static String[] getSerializableProperties() {
        return new String[]{"matchesKeyFile", "keyFile", "matchingKeyFileReturnVariable", "checksLowerBound", "checksUpperBound", "lowerBoundComponentVersion", "upperBoundComponentVersion", "parentComponent", "dependencyFailedMessage", "dependencyFailedMessageVariableName"};
    }

    public ComponentDependency() {
    }

    /**
     * Needs a parent component; the GUID is the parent's unique id as a string.
     */
    public String getGuid() {
        return this.getParentComponent().getUniqueId().toString();
    }

    public void setMatchesKeyFile(boolean b) {
        this.matchesKeyFile = b;
    }

    public boolean getMatchesKeyFile() {
        return this.matchesKeyFile;
    }

    public void setKeyFile(String keyFile) {
        this.keyFile = keyFile;
    }

    public String getKeyFile() {
        return this.keyFile;
    }

    public void setMatchingKeyFileReturnVariable(String returnVariable) {
        // At design time only a non-empty value without the generated suffix is stored. For
        // example, "$MY_PATH$" is kept, while "$Foo_MATCHED_KEY_FILE$", "" and null are ignored.
        // At run time every value is stored.
        if (Beans.isDesignTime()) {
            if (returnVariable != null && !returnVariable.endsWith("_MATCHED_KEY_FILE$")) {
                if (returnVariable.equals("")) {
                    return;
                }
            } else {
                return;
            }
        }

        this.matchingKeyFileReturnVariable = returnVariable;
    }

    public String getMatchingKeyFileReturnVariable() {
        return this.matchingKeyFileReturnVariable;
    }

    @Override
    public String getVisualNameSelf() {
        String guid = this.getGuid();
        return guid != null && !"".equals(guid) ? guid : "<No GUID Selected>";
    }

    public boolean canBeRemoved() {
        return true;
    }

    public void setChecksLowerBound(boolean b) {
        this.checksLowerBound = b;
    }

    public boolean getChecksLowerBound() {
        return this.checksLowerBound;
    }

    public void setChecksUpperBound(boolean b) {
        this.checksUpperBound = b;
    }

    public boolean getChecksUpperBound() {
        return this.checksUpperBound;
    }

    public void setUpperBoundComponentVersion(ComponentVersion componentVersionUpper) {
        this.upperBoundComponentVersion = componentVersionUpper;
    }

    public ComponentVersion getUpperBoundComponentVersion() {
        return this.upperBoundComponentVersion;
    }

    public void setLowerBoundComponentVersion(ComponentVersion componentVersionLower) {
        this.lowerBoundComponentVersion = componentVersionLower;
    }

    public ComponentVersion getLowerBoundComponentVersion() {
        return this.lowerBoundComponentVersion;
    }

    private void removeRegistryRules() {
        // Every NotAlreadyListedInRegistryRule on the parent is removed, and its id is taken out
        // of the parent's rule expression.
        Enumeration rules = this.getParentComponent().getRules();

        while(rules != null && rules.hasMoreElements()) {
            Object nextElement = rules.nextElement();
            if (nextElement instanceof NotAlreadyListedInRegistryRule) {
                InstallPiece parent = this.getParentComponent();
                parent.removeRule((Rule)nextElement);
                parent.setRuleExpression(ZGUtil.reconstructRuleExpression(parent.getRuleExpression(), ((Rule)nextElement).getRuleId()));
            }
        }

    }

    private void addRegistryRule() {
        InstallPiece parent = this.getParentComponent();
        NotAlreadyListedInRegistryRule rule = new NotAlreadyListedInRegistryRule();
        parent.addRule(rule);
        // ZGUtil updates the parent's rule expression to take in the new rule.
        ZGUtil.setRuleExpressionForInstallPiece(parent, rule);
    }

    public void clear() {
        this.evaluated = false;
        this.evaluationFailed = false;
        this.dependencySatisfied = false;
        // matchedValue and the return variable are not reset here; they keep the values from the
        // last evaluate.
        this.removeRegistryRules();
    }

    public boolean failed() {
        return this.evaluationFailed;
    }

    public void evaluate() {
        ComponentMatch delegate = new ComponentDependencyResolver().resolve(this);
        // Failure needs both no match and a parent with nothing to install. With no match but
        // something to install, evaluationFailed and dependencySatisfied both stay false.
        if (delegate == null && !this.getParentComponent().getHasSomethingToInstall()) {
            this.evaluationFailed = true;
        }

        if (delegate != null) {
            // Each successful evaluate adds another rule, and clear removes them all, so running
            // clear between evaluations keeps a single rule.
            this.addRegistryRule();
            this.dependencySatisfied = true;
            this.matchedValue = delegate.getName();
            VariableFacade.getInstance().setVariable(this.getMatchingKeyFileReturnVariable(), delegate.getLocation());
        }

        this.evaluated = true;
    }

    public boolean satisfied() {
        if (!this.evaluated) {
            // Calling this before evaluate throws rather than reporting false.
            throw new RuntimeException("attempting to check evaluated state before evaluation");
        } else {
            return this.dependencySatisfied;
        }
    }

    public void register() {
        // Does nothing unless the last evaluate found a match.
        if (this.evaluated && this.dependencySatisfied) {
            ComponentRegistryQuery match = new ComponentRegistryQuery();
            match.setComponentGuid(this.getGuid());
            match.setMatchedValue(this.matchedValue);
            match.search();
            String componentKeyPath = match.getComponentKeyPath();
            String version = match.getVersion();
            RegistryFacade rds = RegistryFacade.getInstance();
            Enumeration elements = match.getReferences().elements();

            // Each reference found for the GUID and matched value is tied to the parent component
            // and given the query's key path and version before being added to the registry.
            while(elements.hasMoreElements()) {
                ComponentReference ref = (ComponentReference)elements.nextElement();
                ref.setInstallComponent(this.getParentComponent());
                ref.setKeyPath(componentKeyPath);
                ref.setVersion(version);
                rds.addComponentReference(ref);
            }

        }
    }

    public void setParentComponent(InstallComponent c) {
        this.parentComponent = c;
        // At design time this also regenerates the name-derived message and variable names.
        this.synchNameDependentFields(c.getComponentName());
    }

    public InstallComponent getParentComponent() {
        return this.parentComponent;
    }

    public boolean matches(RegisteredComponent reference) {
        // A mismatched GUID rejects at once. Each enabled check below can only reject, and a bound
        // that is not switched on is skipped.
        if (!reference.getComponentId().toString().equals(this.getGuid())) {
            return false;
        } else {
            if (this.getMatchesKeyFile()) {
                RegistryElement delegate = (RegistryElement)reference.getDelegate();
                String location = delegate.getProperty("location");
                // File.equals compares path names, not the files on disk, so two different
                // spellings of the same path do not match.
                File referenceKeyFile = new File(location);
                String keyFile = this.getKeyFile();
                File dependencyKeyFile = new File(keyFile);
                if (!dependencyKeyFile.equals(referenceKeyFile)) {
                    return false;
                }
            }

            if (this.getChecksLowerBound()) {
                ComponentVersion lowerVersion = this.getLowerBoundComponentVersion();
                if (!(new ComponentVersion(reference.getVersion())).atLeast(lowerVersion)) {
                    return false;
                }
            }

            if (this.getChecksUpperBound()) {
                ComponentVersion upperVersion = this.getUpperBoundComponentVersion();
                if (!(new ComponentVersion(reference.getVersion())).atMost(upperVersion)) {
                    return false;
                }
            }

            return true;
        }
    }

    public void setDependencyFailedMessage(String dependencyFailedMessage) {
        // Same design-time rule as the return-variable setter, with " dependency has failed." as
        // the generated suffix.
        if (Beans.isDesignTime()) {
            if (dependencyFailedMessage != null && !dependencyFailedMessage.endsWith(" dependency has failed.")) {
                if (dependencyFailedMessage.equals("")) {
                    return;
                }
            } else {
                return;
            }
        }

        this.dependencyFailedMessage = dependencyFailedMessage;
    }

    public String getDependencyFailedMessage() {
        return this.dependencyFailedMessage;
    }

    public void setDependencyFailedMessageVariableName(String dependencyFailedMessageVariableName) {
        // Same design-time rule, with "_DEPENDENCY_STATE_VARIABLE$" as the generated suffix.
        if (Beans.isDesignTime()) {
            if (dependencyFailedMessageVariableName != null && !dependencyFailedMessageVariableName.endsWith("_DEPENDENCY_STATE_VARIABLE$")) {
                if (dependencyFailedMessageVariableName.equals("")) {
                    return;
                }
            } else {
                return;
            }
        }

        this.dependencyFailedMessageVariableName = dependencyFailedMessageVariableName;
    }

    public String getDependencyFailedMessageVariableName() {
        return this.dependencyFailedMessageVariableName;
    }

    public boolean shouldUpdateVariableName() {
        // True for null, empty or generated names, so a user-entered name survives a component
        // rename.
        if (this.dependencyFailedMessageVariableName == null) {
            return true;
        } else {
            return this.dependencyFailedMessageVariableName.endsWith("_DEPENDENCY_STATE_VARIABLE$") || "".equals(this.dependencyFailedMessageVariableName);
        }
    }

    public boolean shouldUpdateFailedMessage() {
        if (this.dependencyFailedMessage == null) {
            return true;
        } else {
            return this.dependencyFailedMessage.endsWith(" dependency has failed.") || "".equals(this.dependencyFailedMessage);
        }
    }

    public boolean shouldUpdateReturnVariable() {
        if (this.matchingKeyFileReturnVariable == null) {
            return true;
        } else {
            return this.matchingKeyFileReturnVariable.endsWith("_MATCHED_KEY_FILE$") || "".equals(this.dependencyFailedMessage);
        }
    }

    private String toVariableName(String var) {
        // Spaces become underscores so the name fits in a variable. Null yields null, which the
        // concatenations in synchNameDependentFields turn into the text "null".
        return var == null ? null : var.replace(' ', '_');
    }

    public void synchNameDependentFields(String componentName) {
        // Example: for "My App" the message becomes "My App dependency has failed.", the return
        // variable "$My_App_MATCHED_KEY_FILE$" and the state variable
        // "$My_App_DEPENDENCY_STATE_VARIABLE$". Outside design time nothing changes.
        if (Beans.isDesignTime()) {
            if (this.shouldUpdateFailedMessage()) {
                this.dependencyFailedMessage = componentName + " dependency has failed.";
            }

            if (this.shouldUpdateReturnVariable()) {
                this.matchingKeyFileReturnVariable = "$" + this.toVariableName(componentName) + "_MATCHED_KEY_FILE$";
            }

            if (this.shouldUpdateVariableName()) {
                this.dependencyFailedMessageVariableName = "$" + this.toVariableName(componentName) + "_DEPENDENCY_STATE_VARIABLE$";
            }

        }
    }
}
