package unnamed;

/**
 * A window that shows the progress of a task: a value on a bar and a line of text.
 */
public interface ProgressDisplay {

    void setValue(int value);

    void setProgressText(String text);

    void show();

    void dispose();
}
