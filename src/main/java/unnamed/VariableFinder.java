/*
 * Declares no methods of its own; callers get only VariableResolver's.
 */
package unnamed;

public interface VariableFinder extends VariableResolver {
}
