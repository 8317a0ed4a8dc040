package unnamed;

// The window shown while the installer prepares (the splash); the wizard hides and disposes it
// when its first panel is up.
public interface PreInstallWindow {

    public void setVisible(boolean visible);

    public void dispose();
}
