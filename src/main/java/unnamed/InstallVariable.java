package unnamed;

/*
 * A built-in variable whose value object stays in the variable manager: an assignment to the
 * variable is passed to the object (update), which decides what it keeps.
 */
public abstract class InstallVariable implements VariableValue {
    private VariableContainer owner;

    public InstallVariable(VariableContainer owner) {
        this.owner = owner;
    }

    public VariableContainer getOwner() {
        return this.owner;
    }

    public abstract String getVariableName();

    public abstract void setValue(Object value);

    public abstract void setPendingValue(Object value);

    /**
     * An assignment only sets the pending value, not setValue; subclasses may override either.
     */
    public void update(Object value) {
        this.setPendingValue(value);
    }
}
