/*
 * Wraps one mutable boolean, whose text form from toString is "true" or "false".
 */
package unnamed;

/**
 * An installer variable that holds a true/false value.
 */
public class BooleanVariable {

    private boolean value;

    public BooleanVariable(boolean value) {
        this.value = value;
    }

    public boolean getBoolean() {
        return this.value;
    }

    public void setBoolean(boolean value) {
        this.value = value;
    }

    public String toString() {
        return String.valueOf(this.value);
    }
}
