/*
 * Shows a non-modal preview that paints the installer frame from its frame configurator: the
 * background, the product name as title, and the ordered install labels. refreshPreview sizes the
 * content to the configured frame and repaints it. Painting always reads the configurator afresh.
 * Static flags record whether the preview is open, set by setVisible and cleared by the
 * window-closed event. Static fields hold theme names and a theme table shared across the
 * designer.
 */
package com.zerog.ia.designer.util;

import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.util.BackgroundColorConfigurator;
import com.zerog.ia.installer.util.InstallFrameConfigurator;
import com.zerog.util.IAResourceBundle;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * The preview of the installer's panels as the project's look settings make them: the frame at its
 * size, the title in its font and colour, the steps list with the completed, active and upcoming
 * steps in their fonts, and the panel background. Its statics are the state of the look editing: the
 * themes by name, the theme being edited, and whether the preview is shown (then it follows every
 * change).
 */
public class InstallPanelsDialog extends JDialog {
    public static Hashtable themeConfigurations = new Hashtable();
    /**
     * The custom theme's name comes from the resource bundle, so it follows the locale; the
     * current and selected theme names start equal to it.
     */
    public static String customThemeName = IAResourceBundle.getValue("Designer.Customizer.InstallPanelsDialog.customTheme");
    public static String currentThemeName = customThemeName;
    public static String currentTheme = customThemeName;
    public static String selectedTheme = customThemeName;
    public static boolean themeEnabled = true;
    public static boolean themesEnabled = true;
    /**
     * previewVisible and dialogOpen change together, in setVisible and in windowClosed.
     */
    public static boolean previewVisible = false;
    public static boolean livePreview = true;
    public static boolean dialogOpen = false;
    public static boolean active = false;

    private final Installer installer;

    public InstallPanelsDialog(Frame owner, Installer installer) {
        // The false flag makes the dialog non-modal, so the designer stays usable while the
        // preview is open.
        super(owner, IAResourceBundle.getValue("Designer.Customizer.InstallPanelsDialog.title"), false);
        this.installer = installer;
        getContentPane().add(new Preview());
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {
                previewVisible = false;
                dialogOpen = false;
            }
        });
        // Disposing on close makes windowClosed fire, which clears the flags when the user closes
        // the window.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        refreshPreview();
    }

    public void setVisible(boolean visible) {
        previewVisible = visible;
        dialogOpen = visible;
        super.setVisible(visible);
    }

    public InstallFrameConfigurator getInstallFrameConfigurator() {
        return installer.getInstallFrameConfigurator();
    }

    // The preview takes the settings as they now are.
    public void refreshPreview() {
        InstallFrameConfigurator c = getInstallFrameConfigurator();
        // The minimum is 200x150: a configured 0x0 frame gives 200x150, while 640x480 stays as it
        // is.
        getContentPane().setPreferredSize(new java.awt.Dimension(Math.max(c.getInstallFrameWidth(), 200), Math.max(c.getInstallFrameHeight(), 150)));
        // pack sizes the dialog to the new preferred size, so a later refreshPreview can shrink or
        // grow it.
        pack();
        repaint();
    }

    private class Preview extends JPanel {
        protected void paintComponent(Graphics g) {
            InstallFrameConfigurator c = getInstallFrameConfigurator();
            BackgroundColorConfigurator panel = c.getInstallPanelBackgroundSettings();
            // Only the SPECIFIED_COLOR behavior paints the configured colour; otherwise the
            // panel's own background is used.
            g.setColor(panel != null && panel.getBehavior() == BackgroundColorConfigurator.SPECIFIED_COLOR ? new Color(panel.getColorRGB()) : getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(new Color(c.getTitleTextColorRGB()));
            g.setFont(new Font(c.getTitleTextFontName(), c.getTitleTextFontStyle(), c.getTitleTextFontSize()));
            // Setting the baseline at 10 plus the ascent puts the top of the title text at y = 10.
            g.drawString(installer.getInstallerInfoData().getProductName(), 10, 10 + g.getFontMetrics().getAscent());
            Vector labels = installer.getOrderedInstallLabels();
            // Baseline of the first step label.
            int y = 60;
            for (int i = 0; i < labels.size(); i++) {
                // Label 0 is drawn in the "previous" style, label 1 in "current" and the rest in
                // "future". With four labels, that is one done, one active and two to come.
                if (i == 0) {
                    g.setColor(new Color(c.getChoosePreviousFontColorIntValue()));
                    g.setFont(new Font(c.getChoosePreviousFontName(), c.getChoosePreviousFontStyle(), c.getChoosePreviousFontSize()));
                } else if (i == 1) {
                    g.setColor(new Color(c.getChooseCurrentFontColorIntValue()));
                    g.setFont(new Font(c.getChooseCurrentFontName(), c.getChooseCurrentFontStyle(), c.getChooseCurrentFontSize()));
                } else {
                    g.setColor(new Color(c.getChooseFutureFontColorIntValue()));
                    g.setFont(new Font(c.getChooseFutureFontName(), c.getChooseFutureFontStyle(), c.getChooseFutureFontSize()));
                }
                g.drawString(String.valueOf(labels.elementAt(i)), 10, y);
                // The next baseline moves down by the height of the font just used plus a 4-pixel
                // gap, so rows in different fonts space by their own height.
                y += g.getFontMetrics().getHeight() + 4;
            }
        }
    }
}
