package unnamed;

/** A variable defined in a project table, known by its name. */
public interface VariableAtom {

    /**
     * The name the variable is known by.
     */
    String getKey();
}
