/*
 * Shows a wait-cursor progress dialog with a status line, a percentage progress bar, a collapsible
 * log area and a Cancel button. Callers set the expected step count with setSteps, then call
 * nextStep or incrementTotalProgress as work proceeds, while setStatusLabel and addText update the
 * text shown. Clicking the arrow button flips the expanded flag and queues showDetails or
 * hideDetails on the event thread. Those methods grow or shrink the dialog by 150 pixels and swap
 * the log area with a filler. The instance implements Runnable so that run can be handed off to
 * show the dialog.
 */
package com.zerog.ia.designer.gui;

import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import unnamed.BaseDialog;
import unnamed.InstallerColors;
import unnamed.FillerComponent;
import unnamed.FontSettings;
import unnamed.GridBagPanel;
import unnamed.MirebexGraphicsUtil;
import unnamed.MirebexButton;
import unnamed.ProgressBarFactory;
import unnamed.ProgressIndicator;
import unnamed.ScrollingTextArea;

public class DialogProjectManifestStatus extends BaseDialog implements ActionListener, Runnable {
    private JLabel statusLabel;
    private Component progressBar;
    private GridBagPanel mainPanel;
    private ImageIcon disclosedIcon;
    private ImageIcon undisclosedIcon;
    private Image bannerImage;
    private JLabel bannerLabel;
    private final int gap;
    private MirebexButton detailsToggle;
    private ScrollingTextArea detailsArea;
    private FillerComponent collapsedPanel;
    /**
     * Current dialog height: showDetails adds 150 and hideDetails subtracts it, so 145 collapsed
     * becomes 295 expanded and back again. The two only balance if the calls alternate, which
     * actionPerformed keeps through the expanded flag.
     */
    private int baseHeight;
    private int baseWidth;
    private MirebexButton cancelButton;
    /**
     * True while the log area is shown; actionPerformed reads it to choose which way to toggle.
     */
    private boolean expanded;
    /**
     * Number of steps that equals 100 percent. It is -1 until setSteps or incrementTotalProgress
     * raises it, and nextStep leaves the bar untouched while it is zero or below.
     */
    private int totalSteps;
    private int currentStep;
    
    public DialogProjectManifestStatus(final Frame frame, final String title, final boolean modal) {
        super(frame, title, modal);
        this.statusLabel = new JLabel("                                   ");
        this.disclosedIcon = new ImageIcon(MirebexGraphicsUtil.loadImage("com/zerog/ia/designer/images/disclosed.png"));
        this.undisclosedIcon = new ImageIcon(MirebexGraphicsUtil.loadImage("com/zerog/ia/designer/images/undisclosed.png"));
        this.gap = 5;
        this.baseHeight = 145;
        this.baseWidth = 460;
        this.expanded = false;
        this.totalSteps = -1;
        this.currentStep = 0;
        this.buildLayout();
    }
    
    private void buildLayout() {
        // Cursor type 3 is the wait cursor, so the whole dialog shows busy; the Cancel button
        // later gets the default cursor (type 0) so it still looks clickable.
        this.setCursor(new Cursor(3));
        this.setSize(this.baseWidth, this.baseHeight);
        // Close operation 0 ignores the window close box, leaving the Cancel button as the user's
        // way to dismiss the dialog.
        this.setDefaultCloseOperation(0);
        this.setFont(FontSettings.smallFont);
        this.setForeground(Color.black);
        this.setBackground(InstallerColors.getButtonBackground());
        this.progressBar = (Component)ProgressBarFactory.create(1);
        this.progressBar.setSize(new Dimension(280, 16));
        this.mainPanel = new GridBagPanel();
        int insetScale;
        // The progress bar's side insets are 5 times this scale: 30 pixels on macOS, 20 elsewhere.
        if (ZGUtil.MACOS) {
            insetScale = 6;
        }
        else {
            insetScale = 4;
        }
        // Rows are pre-incremented, so the status label lands on row 1, the bar on 2, the toggle
        // on 3, the log area on 4 and the filler on 5.
        int row = 0;
        this.mainPanel.add(this.statusLabel, 0, ++row, 0, 1, 2, new Insets(5, 5, 0, 5), 18, 1.0, 0.0);
        this.mainPanel.add(this.progressBar, 0, ++row, 0, 1, 2, new Insets(5, 5 * insetScale, 0, 5 * insetScale), 10, 1.0, 0.0);
        this.detailsArea = new ScrollingTextArea();
        this.detailsArea.setFont(new Font("Courier", 0, 11));
        this.detailsArea.setEditable(false);
        this.detailsArea.setLineWrap(false);
        this.detailsArea.setBackground(Color.black);
        this.detailsArea.setForeground(Color.green);
        this.detailsArea.setVerticalScrollBarPolicy(22);
        this.detailsArea.setHorizontalScrollBarPolicy(32);
        this.detailsToggle = new MirebexButton(IAResourceBundle.getValue("Designer.Gui.DialogBuildStatus.clickArrowToDiscloseImportDetails"));
        this.detailsToggle.setFont(FontSettings.defaultFont);
        this.detailsToggle.setMargin(new Insets(0, 0, 0, 0));
        this.detailsToggle.addActionListener(this);
        this.detailsToggle.setIcon(this.undisclosedIcon);
        this.detailsToggle.setPressedIcon(this.disclosedIcon);
        this.detailsToggle.setBorderPainted(false);
        this.detailsToggle.setFocusPainted(false);
        this.detailsToggle.setContentAreaFilled(false);
        this.detailsToggle.setOpaque(false);
        this.mainPanel.add(this.detailsToggle, 0, ++row, 0, 1, 0, new Insets(5, 0, 0, 5), 18, 1.0, 0.0);
        // The log area and the filler share the growing space below the toggle, and one of them is
        // hidden whenever the other is shown, so the layout keeps its shape when the details are
        // collapsed.
        this.mainPanel.add(this.detailsArea, 0, ++row, 0, 1, 1, new Insets(0, 5, 5, 5), 18, 1.0, 1.0);
        this.detailsArea.setVisible(false);
        this.collapsedPanel = new FillerComponent();
        this.mainPanel.add(this.collapsedPanel, 0, ++row, 0, 1, 1, new Insets(5, 5, 5, 5), 18, 1.0, 1.0);
        (this.cancelButton = new MirebexButton(IAResourceBundle.getValue("Designer.Customizer.cancel"), new String[] { IAResourceBundle.getValue("Designer.Customizer.cancel"), IAResourceBundle.getValue("Designer.Customizer.ok") })).setCursor(new Cursor(0));
        this.cancelButton.addActionListener(this);
        final GridBagPanel buttonPanel = new GridBagPanel();
        buttonPanel.add(this.cancelButton, 0, 0, 1, 1, 0, new Insets(5, 10, 10, 10), 13, 1.0, 1.0);
        this.getContentPane().add("South", buttonPanel);
        this.getContentPane().add("Center", this.mainPanel);
        // Making Cancel the default button lets the Enter key trigger it.
        this.getRootPane().setDefaultButton(this.cancelButton);
        if (this.bannerLabel != null) {
            this.setSize(Math.max(this.bannerImage.getWidth(this) + 3, this.baseWidth), this.bannerImage.getHeight(this) + 3 + this.baseHeight);
        }
        else {
            this.setSize(this.baseWidth, this.baseHeight);
        }
        this.validate();
    }
    
    private void showDetails() {
        // The field is updated in place, so baseHeight keeps the expanded height until hideDetails
        // subtracts the same 150.
        this.setSize(this.baseWidth, this.baseHeight += 150);
        this.detailsArea.setVisible(true);
        this.collapsedPanel.setVisible(false);
        this.validate();
        this.repaint();
    }
    
    private void hideDetails() {
        this.detailsArea.setVisible(false);
        this.collapsedPanel.setVisible(true);
        this.setSize(this.baseWidth, this.baseHeight -= 150);
        this.validate();
        this.repaint();
    }
    
    public void setStatusLabel(final String text) {
        this.statusLabel.setText(text);
        // Invalidating and then validating lays the label out again at once, so a longer message
        // gets its new size before the repaint.
        this.statusLabel.invalidate();
        this.statusLabel.validate();
        this.statusLabel.repaint();
    }
    
    public void addText(final String s) {
        if (this.detailsArea != null) {
            this.detailsArea.append(s);
            // New text scrolls the log to its end unless the user is dragging either scroll bar,
            // so reading earlier output is not interrupted. Text appended while the area is hidden
            // still accumulates and appears when it is disclosed.
            if (!this.detailsArea.getVerticalScrollBar().getValueIsAdjusting() && !this.detailsArea.getHorizontalScrollBar().getValueIsAdjusting()) {
                this.detailsArea.getVerticalScrollBar().setValue(Integer.MAX_VALUE);
            }
        }
    }
    
    public void actionPerformed(final ActionEvent actionEvent) {
        final Object source = actionEvent.getSource();
        if (source == this.cancelButton) {
            // The button acts only while its label equals the localized Cancel text; with any
            // other label the click does nothing here. On Cancel it disables itself, shows a
            // cancelling message and disposes the dialog.
            if (((MirebexButton)actionEvent.getSource()).getLabel().equals(IAResourceBundle.getValue("Designer.Customizer.cancel"))) {
                this.cancelButton.setEnabled(false);
                this.setStatusLabel(IAResourceBundle.getValue("Desinger.ProjectManifest.cancel"));
                this.dispose();
            }
        }
        else if (source == this.detailsToggle) {
            // The flag and icons change at once, but the resize is queued with invokeLater so it
            // runs on the event thread after this handler returns. The Thread object is only used
            // there as a Runnable and is never started. The pressed icon always shows the opposite
            // arrow.
            if (this.expanded) {
                this.expanded = false;
                this.detailsToggle.setIcon(this.undisclosedIcon);
                this.detailsToggle.setPressedIcon(this.disclosedIcon);
                SwingUtilities.invokeLater(new Thread() {
                    @Override
                    public void run() {
                        DialogProjectManifestStatus.hideDetailsOf(DialogProjectManifestStatus.this);
                    }
                });
                this.detailsToggle.setLabel(IAResourceBundle.getValue("Designer.Gui.DialogBuildStatus.clickArrowToDiscloseImportDetails"));
            }
            else {
                this.expanded = true;
                this.detailsToggle.setIcon(this.disclosedIcon);
                this.detailsToggle.setPressedIcon(this.undisclosedIcon);
                SwingUtilities.invokeLater(new Thread() {
                    @Override
                    public void run() {
                        DialogProjectManifestStatus.showDetailsOf(DialogProjectManifestStatus.this);
                    }
                });
                this.detailsToggle.setLabel(IAResourceBundle.getValue("Designer.Gui.DialogBuildStatus.clickArrowToHideImportDetails"));
            }
        }
    }
    
    /**
     * The bar gets currentStep as a share of totalSteps in whole percent, truncated: with 4 steps,
     * the first call sets 25 and the third 75.
     */
    public void nextStep() {
        if (this.totalSteps > 0) {
            ((ProgressIndicator)this.progressBar).setValue((int)(++this.currentStep / (float)this.totalSteps * 100.0f));
        }
    }
    
    /**
     * Raises the total by one and then advances one step. After setSteps(3), one call gives 1 of
     * 4, or 25 percent. From the initial -1, the first call only brings the total to 0, so nothing
     * is drawn and currentStep stays 0.
     */
    public void incrementTotalProgress() {
        ++this.totalSteps;
        this.nextStep();
    }
    
    /**
     * Jumps the bar straight to 100 regardless of the step counters, which are left unchanged.
     */
    public void shootOut() {
        ((ProgressIndicator)this.progressBar).setValue(100);
    }
    
    /**
     * Does not reset currentStep or redraw; the new total takes effect on the next nextStep.
     */
    public void setSteps(final int totalSteps) {
        this.totalSteps = totalSteps;
    }
    
    /**
     * Shows the dialog and forces a layout and repaint. Because the class is Runnable, a caller
     * can pass the dialog to another thread or to the event queue to show it.
     */
    public void run() {
        this.setVisible(true);
        this.invalidate();
        this.validate();
        this.repaint();
    }
    
    /**
     * Exposes the Cancel button so callers can attach their own listeners alongside the dialog's
     * own handler.
     */
    public MirebexButton getCancelBttn() {
        return this.cancelButton;
    }
    
    /**
     * Static entry points that let the anonymous runnables in actionPerformed reach the private
     * resize methods.
     */
    public static void hideDetailsOf(final DialogProjectManifestStatus dialogProjectManifestStatus) {
        dialogProjectManifestStatus.hideDetails();
    }
    
    public static void showDetailsOf(final DialogProjectManifestStatus dialogProjectManifestStatus) {
        dialogProjectManifestStatus.showDetails();
    }
}
