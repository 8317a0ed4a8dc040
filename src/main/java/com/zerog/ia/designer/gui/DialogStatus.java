/*
 * Shows a small fixed-size status window holding a message label above a progress component from
 * ProgressBarFactory. The constructor builds the layout, packs the dialog, and turns off both
 * resizing and the close box. Callers then update the text with setStatusLabel or reach the label
 * directly.
 */
package com.zerog.ia.designer.gui;

import com.zerog.util.ZGUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JLabel;

import unnamed.BaseDialog;
import unnamed.InstallerColors;
import unnamed.FontSettings;
import unnamed.GridBagPanel;
import unnamed.MirebexGraphicsUtil;
import unnamed.ProgressBarFactory;

public class DialogStatus extends BaseDialog {
    private JLabel statusLabel;
    private Component bannerComponent;
    private GridBagPanel mainPanel;
    private static final GridBagConstraints defaultConstraints = null;
    private final int gap = 5;
    private Frame parentFrame;
    private String message;

    public DialogStatus(Frame frame, String title, String message, boolean modal) {
        super(frame, title, modal);
        this.parentFrame = frame;
        this.message = message;
        // Sets the icon on the given parent frame itself, not on this dialog, so frame must be
        // non-null.
        frame.setIconImage(MirebexGraphicsUtil.loadImageFor("com/zerog/ia/designer/images/ialogoSmall.png", frame));
        this.setFont(FontSettings.regularFont);
        this.setForeground(Color.black);
        this.setBackground(InstallerColors.getButtonBackground());
        this.buildLayout();
        this.pack();
        this.setResizable(false);
        this.setDefaultCloseOperation(0);
    }

    public DialogStatus(Frame frame, String title, boolean modal) {
        this(frame, title, "", modal);
    }

    private void buildLayout() {
        this.statusLabel = new JLabel(this.message);
        this.bannerComponent = (Component)ProgressBarFactory.create(0);
        this.mainPanel = new GridBagPanel();
        // The progress component's side insets are 5 times this scale: 30 pixels on macOS, 20
        // elsewhere.
        int insetScale = ZGUtil.MACOS ? 6 : 4;
        int row = 0;
        this.mainPanel.add(this.statusLabel, 0, row++, 1, 1, 2, new Insets(5, 5, 0, 5), 18, 1.0, 1.0);
        this.mainPanel.add(this.bannerComponent, 0, row++, 1, 1, 0, new Insets(5, insetScale * 5, 10, insetScale * 5), 10, 0.0, 1.0);
        this.getContentPane().add("Center", this.mainPanel);
    }

    public void setStatusLabel(String text) {
        this.statusLabel.setText(text);
    }

    public JLabel getStatusLbl() {
        return this.statusLabel;
    }

    public void setParentFrame(Frame frame) {
        this.parentFrame = frame;
    }

    /**
     * After showing, the progress component is painted at once rather than waiting for the next
     * repaint. getGraphics returns null while the component is not displayable, hence the check.
     */
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
            Graphics graphics = this.bannerComponent.getGraphics();
            if (graphics != null) {
                this.bannerComponent.paint(graphics);
            }
        }
    }
}
