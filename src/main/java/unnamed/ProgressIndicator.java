package unnamed;

/**
 * A control that shows how far a task has come, in percent.
 */
public interface ProgressIndicator {

    public void setValue(int value);
}
