package unnamed;

/*
 * The owner of the built-in install variables: what they read their values from.
 */
public interface VariableContainer {
    /**
     * The Java VM the built-in variables read their values from.
     */
    JVMInfo getSelectedJVMInfo();
}
