/*
 * A receiver for one string value, given through setValue.
 */
package unnamed;

public interface ScriptMonitor {

    void setValue(String value);
}
