/*
 * Declares a single preflight step that takes no arguments and returns nothing.
 */
package unnamed;

public interface Preflightable {
    public void preflight();
}
