package unnamed;

// What the callers of a standard dialog use of its window: show it (modal ones block until closed).
public interface DialogComponent {

    public void setVisible(boolean visible);

    /**
     * Both forms are offered so callers may use either to show the window.
     */
    public void show();
}
