package unnamed;

import java.awt.Frame;
import java.awt.Image;
import java.util.Locale;

/**
 * The localized installer MirebexInstallerFactory falls back to: its icon, languages and frame.
 */
public class MirebexFallbackLocalizedInstaller implements MirebexLocalizedInstaller {

    protected final Image icon;
    protected final Locale[] languages;
    protected final Frame caller;

    public MirebexFallbackLocalizedInstaller(Image icon, Locale[] languages, Frame caller) {
        this.icon = icon;
        // The array is kept, not copied, so later changes the caller makes to it show here.
        this.languages = languages;
        this.caller = caller;
    }
}
