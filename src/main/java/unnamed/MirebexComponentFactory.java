package unnamed;

/**
 * What the installer's component factories are: MirebexSwingComponentFactory makes the Swing controls.
 */
public interface MirebexComponentFactory {
}
