/*
 * Searches a string from an index and looks up a variable's value.
 */
package unnamed;

public interface VariableResolver {
    int[] find(String s, int start);

    String getValueOfVariable(String variable, boolean[] substituteValue);
}
