package unnamed;

/**
 * An install panel as the install frame shows it.
 */
public interface InstallPanel extends InstallPanelView {
}
