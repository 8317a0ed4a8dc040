package unnamed;

import com.zerog.util.IAResourceBundle;

import java.awt.Frame;

/**
 * The window that owns the welcome card (New, Open, Quit) shown when the designer starts without a
 * project; it carries the designer's name and icon while no project window is open.
 */
public class WelcomeFrame extends Frame {

    public WelcomeFrame() {
        // The title comes from the resource bundle, so it follows the designer's localized name.
        super(IAResourceBundle.getValue("Designer.Customizer.installAnywhere"));
        // A classpath resource path, not a file path.
        setIconImage(MirebexGraphicsUtil.loadImage("com/zerog/ia/designer/images/ialogoSmall.png"));
    }
}
