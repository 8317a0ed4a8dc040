package com.zerog.ui.gui;

import com.zerog.ia.installer.installpanels.BillboardImagePanel;
import com.zerog.ia.installer.iseries.SystemiProcessSubinstaller;
import com.zerog.util.IAResourceBundle;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.Insets;
import java.io.File;
import java.util.Vector;

import unnamed.ProgressBar;
import unnamed.ProgressBarFactory;
import unnamed.ProgressListener;
import unnamed.MirebexSwingComponentFactory;
import unnamed.MirebexGraphicsUtil;
import unnamed.WindowControl;
import unnamed.GridPanel;
import unnamed.MirebexLabel;
import unnamed.ProgressDisplay;
import unnamed.ImagePanel;

/**
 * Progress dialog for use with i5/OS actions.
 * 
 */

public class SystemiProgressBarDialog implements ProgressDisplay {

    /**
     * Constructor: Creates an installer progress bar dialog with a given subinstaller.
     */
    public SystemiProgressBarDialog(SystemiProcessSubinstaller action) {
        this(action, null);
    }

    /**
     * Constructor: Creates an installer progress bar dialog.
     */
    public SystemiProgressBarDialog(SystemiProcessSubinstaller action, Frame owner) {
    }

    /**
     * Constructor: Creates an installer progress bar dialog with a given owner.
     */
    public SystemiProgressBarDialog(Frame owner, String shortDescription, String description, SystemiProcessSubinstaller subInstaller) {
        // The chained constructor has an empty body, so the window, fields and components are all
        // set up here.
        this(subInstaller, owner);
        dialog = MirebexSwingComponentFactory.createDialog(owner, shortDescription);
        action = subInstaller;
        nameText = shortDescription;
        fillText = description;
        // createUI must run before majorLayout, because the layout adds ballIcon, installLabel and
        // progress, and these are only filled in by createUI.
        createUI();
        majorLayout();
    }

    /**
     * Performs the major layout of the components.  Use GridBagConstraints, the grid bag layout manager, and a GridBagPanel.
     */
    private void majorLayout() {
        mainPanel = MirebexSwingComponentFactory.createGridBagPanel();

        // Ball Panel
        ImagePanel ballPanel = new ImagePanel();
        ballPanel.setImage(ballIcon);
        // The ball image fills column 0 across two rows without stretching, so the label and bar
        // sit to its right in rows 0 and 1.
        mainPanel.add(ballPanel, 0, 0, 1, 2, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), GridBagConstraints.WEST, 0, 0);

        // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the label runs to the end of row 0.
        // A weightx of 1.0 gives it the spare width.
        mainPanel.add((Component) installLabel, 1, 0, 0, 1, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), GridBagConstraints.WEST, 1.0, 0.0);
        // The bar spans two columns in row 1 and stretches horizontally with the dialog.
        mainPanel.add((Component) progress, 1, 1, 2, 1, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), GridBagConstraints.CENTER, 1.0, 0.0);

        dialog.setContent(mainPanel);
    }

    /**
     * creates the actual user interface elements for the dialog
     */
    private void createUI() {
        ballIcon = MirebexGraphicsUtil.loadImage(ballIconLoc + File.separator + ballIconName);

        installLabel = MirebexSwingComponentFactory.createLabel(fillText);
        progress = ProgressBarFactory.createProgressBar(1);
    }

    /**
     * Gets the progress bar's minimum progress value.
     *
     * @return an int containing the minimum progress value
     */
    public int getMinValue() {
        return progress.getMinValue();
    }

    /**
     * Gets the progress bar's maximum progress value.
     *
     * @return an int containing the maximum progress value
     */
    public int getMaxValue() {
        return progress.getMaxValue();
    }

    /**
     * Gets the progress bar's current progress value.
     *
     * @return an int containing the current progress value
     */
    public int getValue() {
        return progress.getValue();
    }

    /**
     * Sets the progress bar's maximum value.
     *
     * @param maxValue an int containing the new maximum value
     */
    public void setMaxValue(int maxValue) {
        progress.setMaxValue(maxValue);
    }

    /**
     * Sets the progress bar's minimum value.
     *
     * @param minValue an int containing the new minimum value
     */
    public void setMinValue(int minValue) {
        progress.setMinValue(minValue);
    }

    /**
     * Increments the progress bar's current value by <code>value</code>.
     */
    public void incrementValue(int value) {
        // This method has no forward-only check, unlike setValue, so the increment is passed
        // straight to the bar.
        progress.incrementValue(value);
    }

    /**
     * Sets the progress bar's current value if it is greater than the current one.
     */
    public void setValue(int value) {
        // Like SubinstallerProgressDialog, this only moves forward. A value equal to or below the
        // current one leaves the bar unchanged.
        if (value > progress.getValue()) progress.setValue(value);
    }

    /**
     * Sets the progress text.
     *
     * @param progressText a String with the text shown above the progress bar
     */
    public void setProgressText(String progressText) {
        installLabel.setText(progressText);
    }

    /**
     * Not used; required by the interface.
     */
    public void setModal(boolean state) {
    }

    /**
     * implemented from interface
     */
    public void doLayout() {
        // Component-style calls go to mainPanel. Size, visibility, repaint and dispose go to the
        // dialog window instead.
        mainPanel.doLayout();
    }

    public Component add(Component c) {
        return mainPanel.add(c);
    }

    public void remove(Component c) {
        mainPanel.remove(c);
    }

    public boolean isEnabled() {
        return mainPanel.isEnabled();
    }

    public void repaint() {
        dialog.repaint();
    }

    public void setEnabled(boolean b) {
        mainPanel.setEnabled(b);
    }

    public void setCursor(Cursor cursor) {
        mainPanel.setCursor(cursor);
    }

    public Color getBackground() {
        return mainPanel.getBackground();
    }

    public Font getFont() {
        return mainPanel.getFont();
    }

    public Color getForeground() {
        return mainPanel.getForeground();
    }

    public Dimension getSize() {
        return dialog.getSize();
    }

    public void setBackground(Color c) {
        mainPanel.setBackground(c);
    }

    public void setFont(Font font) {
        mainPanel.setFont(font);
    }

    public void setForeground(Color foreground) {
        mainPanel.setForeground(foreground);
    }

    public void setLocation(int x, int y) {
        mainPanel.setLocation(x, y);
    }

    public void setName(String name) {
        mainPanel.setName(name);
    }

    public String getName() {
        return mainPanel.getName();
    }

    public void setSize(Dimension dim) {
        // Only the width and height of the Dimension are used.
        dialog.setSize(dim.width, dim.height);
    }

    public void setSize(int x, int y) {
        dialog.setSize(x, y);
    }

    public void setVisible(boolean b) {
        dialog.setVisible(b);
    }

    /**
     * This reports the window's visible flag, the same as isVisible, not whether it is actually on
     * screen.
     */
    public boolean isShowing() {
        return dialog.isVisible();
    }

    public boolean isVisible() {
        return dialog.isVisible();
    }

    /**
     * Focus requests are ignored.
     */
    public void requestFocus() {
    }

    public void show() {
        // The dialog is packed first so the window is sized to its content. It is then shown on
        // its own thread, so this method returns without waiting for show() to finish.
        dialog.pack();
        new Thread() {
            public void run() {
                dialog.show();
            }
        }.start();
    }

    public void transferFocus() {
        mainPanel.transferFocus();
    }

    public void dispose() {
        dialog.dispose();
    }

    public void validate() {
        mainPanel.validate();
    }

    public Container getParent() {
        return mainPanel.getParent();
    }

    public Component getCentralComponent() {
        // This returns null until createAdditionalUI has run, since billboardPanel is only
        // assigned there.
        return billboardPanel;
    }

    /**
     * Resource keys are returned rather than text, so the caller looks up the localized string.
     */
    public String getProcessingTextResourceKey() {
        return ("InstallProgressUI.installingStr");
    }

    public String getCancellingTextResourceKey() {
        return ("InstallProgressUI.cancellingString");
    }

    public void displayAdditionalUI() {
        // createAdditionalUI must have run first, or billboardPanel is still null here.
        billboardPanel.repaint();
    }

    public void createAdditionalUI() {
        billboardsV = new Vector();
        billboardPanel = new BillboardImagePanel();
    }

    // Vector of billboard -- images and messages
    private Vector billboardsV;

    // Billboard panel
    private BillboardImagePanel billboardPanel;

    // Installation dialog
    private WindowControl dialog;

    // Main dialog panel
    private GridPanel mainPanel;

    // Installation indication label
    private MirebexLabel installLabel;

    // Progress bar
    private ProgressBar progress;

    // Button labels
    private final String cancelStr = IAResourceBundle.getValue("SystemiProgressBarDialog.cancelStr");
    private final String pauseStr = IAResourceBundle.getValue("SystemiProgressBarDialog.pauseStr");
    private final String resumeStr = IAResourceBundle.getValue("SystemiProgressBarDialog.resumeStr");

    // Ball icon
    public static final String ballIconLoc = "com/zerog/ia/installer/images/";
    public static final String ballIconName = "ball.gif";
    private Image ballIcon;

    private String fillText;
    private String nameText;

    private SystemiProcessSubinstaller action = null;

    private static SystemiProgressBarDialog instance = null;

    private ProgressListener progressListener, listener1, listener2;
}
