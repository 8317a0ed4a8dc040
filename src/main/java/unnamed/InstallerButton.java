package unnamed;

import com.zerog.ia.installer.util.InstallFrameConfigurator;

/**
 * A button of the installer's windows drawn in the colours of the install frame's settings.
 */
public class InstallerButton extends MirebexButton implements NavigatorButton {

    private InstallFrameConfigurator configurator;
    private boolean transparent;

    public InstallerButton(String label) {
        super(label);
        this.applyMnemonic();
    }

    // transparent: drawn over the frame's background (when the frame allows it)
    public void applyFrameConfiguration(boolean transparent, InstallFrameConfigurator configurator) {
        // The button is transparent only when all three hold: transparency was asked for, there is
        // a configurator, and the frame allows it.
        this.transparent = transparent && configurator != null && configurator.getAllowTransparentInstallerFrameUI();
        this.configurator = configurator;
    }

    /**
     * With no configurator, the background is left as it is.
     */
    public void updateAppearance() {
        if (this.configurator != null) {
            this.setBackground(this.configurator.getInstallPanelBackgroundColor());
        }
        // A transparent button leaves its content area unfilled so the frame's background shows
        // through.
        this.setContentAreaFilled(!this.transparent);
        this.repaint();
    }
}
