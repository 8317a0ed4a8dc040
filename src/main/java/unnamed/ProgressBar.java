package unnamed;

/**
 * A progress bar between a minimum and a maximum value (see ProgressBarFactory).
 */
public interface ProgressBar extends ProgressIndicator {

    int getMinValue();

    int getMaxValue();

    int getValue();

    void setMinValue(int minValue);

    void setMaxValue(int maxValue);

    void setValue(int value);

    /**
     * Adds value to the current value rather than replacing it.
     */
    void incrementValue(int value);
}
