package unnamed;

/**
 * The states of a checkbox that may have a third state.
 */
final public class CheckboxState {
    // These represent the available checkbox states:
    public static final CheckboxState SELECTED = new CheckboxState("selected");
    public static final CheckboxState UNSELECTED = new CheckboxState("unselected");
    public static final CheckboxState THIRD_STATE = new CheckboxState("third-state");

    private final String label;

    /**
     * SELECTED if true, UNSELECTED if false.
     *
     * @param b true or false.
     * @return SELECTED when true, UNSELECTED when false.
     */
    public static CheckboxState fromBoolean(boolean b) {
        return (b ? SELECTED : UNSELECTED);
    }

    /**
     * SELECTED becomes UNSELECTED, UNSELECTED becomes SELECTED;
     * THIRD_STATE counts as checked and becomes UNSELECTED.
     */
    public static CheckboxState negate(CheckboxState s) {
        // negate(THIRD_STATE) gives UNSELECTED, so negating twice never returns THIRD_STATE.
        return CheckboxState.fromBoolean(!s.isChecked());
    }

    private CheckboxState(String label) {
        this.label = label;
    }//end of constructor


    @Override
    public String toString() {
        return label;
    }

    /**
     * Note that THIRD_STATE will yield 'true' here.
     *
     * @return <code>true</code> if this instance is not <code>UNSELECTED</code>;
     *         <code>false</code> if this instance is <code>UNSELECTED</code>.
     */
    public boolean isChecked() {
        // Identity comparison works because the constructor is private and only the three
        // constants exist, so THIRD_STATE also counts as checked.
        return (this != UNSELECTED);
    }

}
