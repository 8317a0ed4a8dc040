/*
 * Receives a new value through update, given as any Object.
 */
package unnamed;

public interface VariableValue {
    void update(Object value);
}
