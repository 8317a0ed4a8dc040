package unnamed;

import java.awt.Color;

import javax.swing.UIManager;

/**
 * The colours of the designer's texts and controls (those of the current look and feel).
 */
public class DesignerColors {

    public static Color getTextColor() {
        return InstallerColors.getTextColor();
    }

    public static Color getEnabledTextColor() {
        // Enabled text uses the same colour as plain text.
        return InstallerColors.getTextColor();
    }

    public static Color getDisabledTextColor() {
        // A look and feel without this key gets gray.
        Color color = UIManager.getColor("Label.disabledForeground");
        return color != null ? color : Color.gray;
    }

    public static Color getErrorTextColor() {
        return InstallerColors.getErrorColor();
    }

    public static Color getControlBackground() {
        return InstallerColors.getControlBackground();
    }
}
