package unnamed;

import javax.swing.JProgressBar;

/**
 * Makes the progress bars of the installer's and designer's dialogs: kind 1 a bar that shows how
 * far a task has come (0 to 100 unless set otherwise), kind 0 a busy bar for a task of unknown length.
 */
public class ProgressBarFactory {

    public static ProgressBar createProgressBar(int kind) {
        Bar bar = new Bar();
        // Only kind 0 is indeterminate. Every other kind gets a determinate bar from 0 to 100.
        bar.setIndeterminate(kind == 0);
        return bar;
    }

    /**
     * The same bar, typed as Object.
     */
    public static Object create(int kind) {
        return createProgressBar(kind);
    }

    /**
     * getValue and setValue come from JProgressBar and satisfy ProgressBar as they are.
     */
    private static class Bar extends JProgressBar implements ProgressBar {

        Bar() {
            super(0, 100);
        }

        public int getMinValue() {
            return getMinimum();
        }

        public int getMaxValue() {
            return getMaximum();
        }

        public void setMinValue(int minValue) {
            setMinimum(minValue);
        }

        public void setMaxValue(int maxValue) {
            setMaximum(maxValue);
        }

        public void incrementValue(int value) {
            // JProgressBar keeps the value within min and max, so overshooting stops at the
            // maximum.
            setValue(getValue() + value);
        }
    }
}
