package unnamed;

/*
 * A variable whose value object stays in the variable manager and reacts to assignments:
 * setInstallValue at install time, setUninstallValue at uninstall time. storeValue keeps the
 * value the variable shows.
 */
public abstract class RuntimeVariable implements VariableValue {
    private VariableContext context;
    private Object value;

    public RuntimeVariable() {
    }

    public RuntimeVariable(VariableContext context) {
        this.context = context;
    }

    public VariableContext getContext() {
        return this.context;
    }

    public abstract String getVariableName();

    public void update(Object value) {
        // The context decides the mode when there is one; otherwise the installer-wide mode does.
        boolean uninstall = this.context != null ? this.context.isUninstall() : InstallerModeController.isUninstallMode();
        if (uninstall) {
            this.setUninstallValue(value);
        } else {
            this.setInstallValue(value);
        }
    }

    /**
     * Both defaults only store the value. Subclasses override them to react to an assignment.
     */
    public void setInstallValue(Object value) {
        this.storeValue(value);
    }

    public void setUninstallValue(Object value) {
        this.storeValue(value);
    }

    public void storeValue(Object value) {
        this.value = value;
    }

    /*
     * Sets a variable without the side effects of an assignment: this variable's own value,
     * or another runtime variable's stored value, or a plain variable.
     */
    public void setVariableValue(String name, Object value) {
        // The variable's own name is only stored. update is not called, so no assignment side
        // effects run.
        if (name.equals(this.getVariableName())) {
            this.storeValue(value);
            return;
        }
        // Without a context, any name other than this variable's own is dropped silently.
        Object current = this.context != null ? this.context.getVariable(name) : null;
        if (current instanceof RuntimeVariable) {
            ((RuntimeVariable) current).storeValue(value);
        } else if (this.context != null) {
            this.context.setVariable(name, value);
        }
    }

    public void logMessage(String message) {
        DebugLog.info(this.getVariableName() + ": " + message);
    }

    public void logError(String message) {
        DebugLog.error(this.getVariableName() + ": " + message);
    }

    public String toString() {
        // A null value shows as an empty string.
        return this.value != null ? this.value.toString() : "";
    }
}
