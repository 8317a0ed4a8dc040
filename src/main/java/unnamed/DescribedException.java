/*
 * Checked exception whose toString repeats the message: "x" gives "unnamed.DescribedException: x:
 * x".
 */
package unnamed;

public class DescribedException extends Exception {
    public DescribedException(String message) {
        super(message);
    }

    @Override
    public String toString() {
        return super.toString() + ": " + this.getMessage();
    }
}
