/*
 * Keeps the last value given, with synchronized access so another thread may poll it; isSet stays
 * false until a non-null value arrives.
 */
package unnamed;

public class ScriptReadMonitor implements ScriptMonitor {

    private String value = null;

    public synchronized void setValue(String value) {
        this.value = value;
    }

    public synchronized String getValue() {
        return this.value;
    }

    public synchronized boolean isSet() {
        return this.value != null;
    }
}
