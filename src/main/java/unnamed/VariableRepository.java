/*
 * Looks up the value of a variable by its name.
 */
package unnamed;

public interface VariableRepository {
    String getValueOfVariable(String name);
}
