package unnamed;

import java.awt.Color;
import java.awt.SystemColor;

import javax.swing.UIManager;

/**
 * The designer's colour theme (DesignerColorPalette.THEME_COLOR_LIGHT 1 or THEME_COLOR_DARK 2; the
 * designer's own colours are the dark theme's) and the panel background of the look and feel, which
 * the system-adaptive colour scheme takes its colours from.
 */
public class ThemeSettings {
    /**
     * 2 is the dark theme, which is the default.
     */
    public static int colorTheme = 2;

    public static Color getPanelBackground() {
        Color background = UIManager.getColor("Panel.background");
        // Falls back to the system control colour when the look and feel has no panel background.
        return background != null ? background : SystemColor.control;
    }
}
