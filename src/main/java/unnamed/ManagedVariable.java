package unnamed;

/*
 * A built-in variable that the runtime locks against assignments once it has set it.
 */
public abstract class ManagedVariable extends InstallVariable {

    public ManagedVariable(VariableContainer owner) {
        super(owner);
    }

    public abstract void setEnabled(boolean enabled);

    /**
     * Writability is the enabled state, so setWritable(false) calls setEnabled(false).
     */
    public void setWritable(boolean writable) {
        this.setEnabled(writable);
    }
}
