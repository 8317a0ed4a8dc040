package unnamed;

/**
 * A button of the installer's windows, as the window that holds it handles it.
 */
public interface ButtonControl extends BaseControl {
}
