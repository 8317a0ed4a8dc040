package unnamed;

/**
 * Contains the value of the IA_UPGRADE_BASE_LOCATION variable: the folder of the installation
 * being upgraded. Only the upgrade manager sets it (while updating); other assignments are ignored.
 */
public class UpgradeBaseLocationVariable extends InstallVariable {
    private boolean updating = false;
    /**
     * Starts as a non-null value, so toString does not throw before the first accepted assignment.
     */
    private Object value = "";

    public UpgradeBaseLocationVariable(VariableContainer parent) {
        super(parent);
    }

    public String getVariableName() {
        return "IA_UPGRADE_BASE_LOCATION";
    }

    public void setValue(Object value) {
        this.setValueInternal(value);
    }

    /**
     * A pending value follows the same rule and takes effect at once.
     */
    public void setPendingValue(Object value) {
        this.setValueInternal(value);
    }

    private void setValueInternal(Object value) {
        // While not updating, and for null at any time, the assignment is dropped and the old
        // value kept.
        if (this.updating && value != null) {
            this.value = value;
        }
    }

    public void setUpdating(boolean updating) {
        this.updating = updating;
    }

    public String toString() {
        return this.value.toString();
    }
}
