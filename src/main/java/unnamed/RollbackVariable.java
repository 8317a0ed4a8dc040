/*
 * Holds IA_ROLLBACK as the text TRUE or FALSE. Both setters share one check, so a non-string, any
 * other text, or any assignment made while disabled is dropped and the old value kept.
 */
package unnamed;

/**
 * Contains the value of IA_ROLLBACK: TRUE while the installer rolls back.
 */
public class RollbackVariable extends ManagedVariable {
    private boolean enabled = true;
    private String value = "FALSE";

    public RollbackVariable(VariableContainer owner) {
        super(owner);
    }

    public String getVariableName() {
        return "IA_ROLLBACK";
    }

    public void setValue(Object value) {
        this.setValueInternal(value);
    }

    public void setPendingValue(Object value) {
        this.setValueInternal(value);
    }

    /**
     * Trims and upper-cases, so " true " is stored as "TRUE".
     */
    private void setValueInternal(Object o) {
        if (this.enabled && o instanceof String) {
            String s = ((String) o).trim();
            if (s.equalsIgnoreCase("TRUE") || s.equalsIgnoreCase("FALSE")) {
                this.value = s.toUpperCase();
            }
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String toString() {
        return this.value;
    }
}
