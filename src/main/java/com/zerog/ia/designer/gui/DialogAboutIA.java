package com.zerog.ia.designer.gui;

import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.util.IAStatement;
import com.zerog.ia.installer.util.Preferences;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.util.BuildInfo;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JWindow;

import unnamed.FontSettings;
import unnamed.DesignerFrame;
import unnamed.GridBagPanel;
import unnamed.GridPanel;
import unnamed.MirebexGraphicsUtil;
import unnamed.ImagePanel;
import unnamed.MirebexGridBagUtil;
import unnamed.LicenseFile;
import unnamed.DesignerLicense;
import unnamed.PanelButton;
import unnamed.PlainPanel;
import unnamed.PreferencesDialog;
import unnamed.ProductInfo;
import unnamed.DesignerTextField;
import unnamed.TextLabel;
import unnamed.VersionInfo;
import unnamed.WelcomeFrame;
import unnamed.QuitApprovalListener;

/**
 * It acts as the listener for its own buttons and as a quit-approval listener that the parent
 * DesignerFrame holds while the dialog is visible.
 */
public class DialogAboutIA implements ActionListener, QuitApprovalListener {
    /**
     * Set to null in the static block; the gridBagConstraints locals below only take copies of it.
     */
    private static final GridBagConstraints NO_CONSTRAINTS;
    private PanelButton cancelBttn;
    private PanelButton creditsBttn;
    private PanelButton prefsBttn;
    public PanelButton openBttn;
    public PanelButton newBttn;
    public PanelButton quitBttn;
    private JTextArea copyrightArea;
    /**
     * These label strings double as action commands: actionPerformed tells buttons apart by
     * comparing the command to them.
     */
    private final String aboutLabel = IAResourceBundle.getValue("Designer.Gui.DialogAbout.about");
    private final String creditsLabel = IAResourceBundle.getValue("Designer.Gui.DialogAbout.credits");
    private final String preferencesLabel = IAResourceBundle.getValue("Designer.Gui.DialogAbout.preferences");
    private final String reregisterLabel = IAResourceBundle.getValue("Designer.Gui.DialogAbout.reregister");
    public PlainPanel cardPanel;
    public CardLayout cardLayout;
    /**
     * True when the constructor made its own frame; hide and dispose then also hide or dispose
     * that frame, and setVisible(false) skips re-enabling it.
     */
    public boolean ownsFrame = false;
    /**
     * Shared by every instance: set by the constructor, cleared by hide, and by dispose when the
     * frame is owned; exists() returns it.
     */
    public static boolean dialogOpen = false;
    public Frame parentFrame;
    public Window dialog;
    public boolean wantWaitCursor = false;
    /**
     * Set to false only for a splash with about buttons and no license; hide and block wait until
     * handleClose sets it back to true.
     */
    public boolean closeAllowed = true;

    public DialogAboutIA(Frame frame, boolean splash) {
        this(frame, splash, true);
    }

    public DialogAboutIA(Frame frame, boolean splash, boolean showAboutButtons) {
        dialogOpen = true;
        // With no frame, a new frame becomes the owner; on Windows it gets the small logo icon and
        // is shrunk to 1x1 at -2000,-2000, so it stays out of view.
        if (frame == null) {
            this.parentFrame = new Frame(IAResourceBundle.getValue("Designer.Customizer.installAnywhere"));
            if (ZGUtil.WIN32) {
                this.parentFrame.setIconImage(MirebexGraphicsUtil.loadImageFor("com/zerog/ia/designer/images/ialogoSmall.png", this.parentFrame));
                this.parentFrame.setSize(1, 1);
                this.parentFrame.setLocation(-2000, -2000);
            }
            this.ownsFrame = true;
        } else {
            this.parentFrame = frame;
            this.ownsFrame = false;
        }
        this.dialog = new JDialog(this.parentFrame);
        ((JDialog)this.dialog).setTitle(IAResourceBundle.getValue("Designer.Gui.DialogAboutIA.aboutIA"));
        ((JDialog)this.dialog).addWindowListener(new WindowAdapter(){

            @Override
            public void windowClosing(WindowEvent windowEvent) {
                // Closing the window goes through handleClose, so the closeAllowed gate also
                // covers the window's own close request.
                DialogAboutIA.handleWindowClosing(DialogAboutIA.this);
            }
        });
        ((JDialog)this.dialog).setUndecorated(true);
        this.dialog.setFont(FontSettings.headerFont);
        // The panel fills its background first. Except on macOS it then draws a lighter one-pixel
        // outer rectangle and a darker inner one, giving the undecorated window a beveled edge.
        GridPanel mainPanel = new GridPanel(){

            public void paintComponent(Graphics graphics) {
                graphics.setColor(this.getBackground());
                graphics.fillRect(0, 0, this.getSize().width, this.getSize().height);
                if (!ZGUtil.MACOSX) {
                    graphics.setColor(this.getBackground().brighter());
                    graphics.drawRect(0, 0, this.getSize().width - 1, this.getSize().height - 1);
                    graphics.setColor(this.getBackground().darker());
                    graphics.drawRect(1, 1, this.getSize().width - 3, this.getSize().height - 3);
                }
                super.paintComponent(graphics);
            }
        };
        if (!ZGUtil.MACOSX) {
            mainPanel.setBackground(new Color(121, 144, 184));
        }
        this.cardPanel = new PlainPanel();
        this.cardLayout = new CardLayout();
        this.cardPanel.setLayout(this.cardLayout);
        // If devStatus is non-null, it is appended after a space, e.g. edition label "E" and
        // status "S" give "E S".
        String productName = ProductInfo.getEditionLabel() + (Installer.devStatus != null ? " " + Installer.devStatus : "");
        String version = VersionInfo.getVersion(true);
        // Any beta level other than the character '0' adds " (Beta)" to the version.
        if (BuildInfo.getBetaLevel() != '0') {
            version = version + " (Beta)";
        }
        // Decides between the license-details branch and the trial branch below.
        boolean licensed = DesignerLicense.isLicensed();
        String splashImagePath = "com/zerog/ia/designer/images/installanywhereSplash.png";
        ImagePanel splashImage = new ImagePanel();
        splashImage.setImagePath(splashImagePath);
        TextLabel productLabel = new TextLabel(productName);
        TextLabel versionLabel = new TextLabel(version);
        versionLabel.setFont(FontSettings.regularFont);
        TextLabel copyrightLabel = new TextLabel(Installer.getIACopyright());
        copyrightLabel.setFont(FontSettings.regularFont);
        // The text comes from the licenses folder and is empty if the file cannot be read.
        this.copyrightArea = new JTextArea(this.readCopyrightText());
        this.copyrightArea.setEditable(false);
        this.copyrightArea.setBackground(Color.WHITE);
        productLabel.setForeground(Color.black);
        versionLabel.setForeground(Color.black);
        copyrightLabel.setForeground(Color.black);
        this.copyrightArea.setFont(FontSettings.hebrewCaptionFont);
        this.copyrightArea.setAutoscrolls(true);
        this.copyrightArea.setLineWrap(true);
        this.copyrightArea.setWrapStyleWord(true);
        GridBagPanel aboutPanel = new GridBagPanel();
        aboutPanel.setFont(FontSettings.headerFont);
        GridBagConstraints gridBagConstraints = NO_CONSTRAINTS;
        gridBagConstraints = NO_CONSTRAINTS;
        Insets insets = new Insets(0, 0, 0, 0);
        gridBagConstraints = NO_CONSTRAINTS;
        aboutPanel.add(splashImage, 0, 0, 0, 1, 0, insets, 11, 0.0, 0.0);
        gridBagConstraints = NO_CONSTRAINTS;
        Insets insets2 = new Insets(5, 5, 0, 0);
        gridBagConstraints = NO_CONSTRAINTS;
        aboutPanel.add(productLabel, 0, 1, 1, 1, 0, insets2, 17, 0.0, 0.0);
        gridBagConstraints = NO_CONSTRAINTS;
        Insets insets3 = new Insets(0, 5, 0, 0);
        gridBagConstraints = NO_CONSTRAINTS;
        aboutPanel.add(versionLabel, 0, 2, 1, 1, 0, insets3, 17, 0.0, 0.0);
        gridBagConstraints = NO_CONSTRAINTS;
        Insets insets4 = new Insets(0, 5, 0, 0);
        gridBagConstraints = NO_CONSTRAINTS;
        aboutPanel.add(copyrightLabel, 0, 3, 2, 1, 0, insets4, 17, 0.0, 0.0);
        JScrollPane copyrightPane = new JScrollPane(this.copyrightArea);
        copyrightPane.setPreferredSize(new Dimension(400, 100));
        gridBagConstraints = NO_CONSTRAINTS;
        Insets insets5 = new Insets(0, 0, 0, 0);
        gridBagConstraints = NO_CONSTRAINTS;
        aboutPanel.add(copyrightPane, 0, 5, 2, 1, 2, insets5, 17, 0.0, 0.0);
        // Applies only with no license server and no license. If the stored key info is null or
        // blank, a fixed key-info string is written back.
        if (!DesignerLicense.hasLicenseServerHost() && !DesignerLicense.isLicensed()) {
            String keyInfo = Installer.getKeyInfo();
            if (keyInfo == null || keyInfo.trim().equals("")) {
                licensed = false;
                Installer.setKeyInfo("roach");
            }
        }
        GridBagPanel licensePanel = new GridBagPanel();
        boolean showSerialNumber = false;
        DesignerTextField serialNumberField = null;
        if (licensed) {
            TextLabel licenseSourceLabel;
            TextLabel licenseSourceValue;
            // With a license server, the port is appended after a colon only when it is non-blank:
            // host "h" and port "27000" give "h:27000", a blank port gives "h".
            if (DesignerLicense.hasLicenseServerHost()) {
                Preferences preferences = Preferences.getPreferences();
                String host = preferences.getStringProperty("designer.license.server.host", null);
                String port = preferences.getStringProperty("designer.license.server.port", "");
                licenseSourceLabel = new TextLabel("License Server:");
                licenseSourceValue = new TextLabel(host + ("".equals(port.trim()) ? "" : ":" + port));
            } else {
                // File licensing shows the stored path and reads the serial number from that file;
                // only this branch turns on the serial-number row.
                String licenseFilePath = Preferences.getPreferences().getStringProperty("designer.license.file.path", "");
                licenseSourceLabel = new TextLabel("License File:");
                licenseSourceValue = new TextLabel(licenseFilePath);
                showSerialNumber = true;
                serialNumberField = new DesignerTextField(LicenseFile.readSerialNumber(licenseFilePath));
            }
            licenseSourceLabel.setForeground(Color.black);
            licenseSourceValue.setForeground(Color.black);
            PlainPanel filler = new PlainPanel();
            gridBagConstraints = NO_CONSTRAINTS;
            gridBagConstraints = NO_CONSTRAINTS;
            Insets insets6 = new Insets(0, 0, 0, 0);
            gridBagConstraints = NO_CONSTRAINTS;
            licensePanel.add(filler, 0, 2, 1, 0, 3, insets6, 17, 0.0, 1.0);
        } else {
            String licenseHint;
            // With about buttons, the hint names the preferences button by substituting its label
            // for #registerStr#; otherwise a fixed "choose in help" message is used.
            if (showAboutButtons) {
                IAStatement statement = new IAStatement(IAResourceBundle.getValue("Designer.DialogAboutIA.clickToLicense"));
                statement.setVariable("#registerStr#", this.preferencesLabel);
                licenseHint = statement.output();
            } else {
                licenseHint = IAResourceBundle.getValue("Designer.DialogAboutIA.chooseInHelp");
            }
            TextLabel trialLabel = new TextLabel("Unlicensed Trial Edition");
            TextLabel hintLabel = new TextLabel(licenseHint);
            // A missing resource value is shown as an empty label, not as null.
            TextLabel hintLabel2 = new TextLabel(IAResourceBundle.getValue("Designer.DialogAboutIA.clickToLicense2") == null ? "" : IAResourceBundle.getValue("Designer.DialogAboutIA.clickToLicense2"));
            trialLabel.setForeground(Color.red);
            hintLabel.setForeground(Color.black);
            hintLabel2.setForeground(Color.black);
            gridBagConstraints = NO_CONSTRAINTS;
            Insets insets6 = new Insets(0, 0, 0, 0);
            gridBagConstraints = NO_CONSTRAINTS;
            licensePanel.add(trialLabel, 0, 0, 1, 1, 0, insets6, 18, 0.0, 0.0);
            PlainPanel filler = new PlainPanel();
            gridBagConstraints = NO_CONSTRAINTS;
            gridBagConstraints = NO_CONSTRAINTS;
            Insets insets7 = new Insets(0, 0, 0, 0);
            gridBagConstraints = NO_CONSTRAINTS;
            licensePanel.add(filler, 0, 2, 1, 0, 3, insets7, 17, 0.0, 1.0);
        }
        gridBagConstraints = NO_CONSTRAINTS;
        gridBagConstraints = NO_CONSTRAINTS;
        Insets insets8 = new Insets(5, 5, 0, 5);
        gridBagConstraints = NO_CONSTRAINTS;
        aboutPanel.add(licensePanel, 1, 1, 1, 0, 3, insets8, 12, 0.0, 1.0);
        // serialNumberField is non-null here, because showSerialNumber and the field are set
        // together in the license-file branch.
        if (showSerialNumber) {
            serialNumberField.setEditable(false);
            serialNumberField.setBackground(Color.WHITE);
            TextLabel serialNumberLabel = new TextLabel(IAResourceBundle.getValue("Designer.Preferences.RegistrationPanel.mode.serialNumber"));
            gridBagConstraints = NO_CONSTRAINTS;
            Insets insets9 = new Insets(2, 0, 5, 0);
            gridBagConstraints = NO_CONSTRAINTS;
            aboutPanel.add(serialNumberLabel, 0, 4, 1, 1, 2, insets9, 17, 1.0, 1.0);
            gridBagConstraints = NO_CONSTRAINTS;
            Insets insets10 = new Insets(2, 0, 5, 5);
            gridBagConstraints = NO_CONSTRAINTS;
            aboutPanel.add(serialNumberField, 1, 4, 1, 1, 2, insets10, 17, 1.0, 1.0);
        }
        // The "image" card name must match the names used in actionPerformed and in the initial
        // show call below.
        this.cardPanel.add("image", aboutPanel);
        PlainPanel cards = this.cardPanel;
        GridBagConstraints gridBagConstraints2 = MirebexGridBagUtil.constraints;
        Insets insets11 = new Insets(0, 0, 0, 0);
        gridBagConstraints2 = MirebexGridBagUtil.constraints;
        mainPanel.add(cards, 0, 0, 3, 1, 0, insets11, 11, 0.0, 0.0);
        // Three cases: without about buttons, a New/Open/Quit bar is shown; otherwise OK and
        // preferences buttons plus a credits card are added, unless this is a splash with a
        // license, which gets no buttons.
        if (!showAboutButtons) {
            this.openBttn = new PanelButton(IAResourceBundle.getValue("Designer.Gui.DialogAbout.openExisting"));
            this.openBttn.setFlat(true);
            this.openBttn.setButtonFont(new Font(this.openBttn.getFont().getName(), this.openBttn.getFont().getStyle(), this.openBttn.getFont().getSize() - FontSettings.getFontScaler()));
            this.openBttn.setFocusIndicated(false);
            this.newBttn = new PanelButton(IAResourceBundle.getValue("Designer.Gui.DialogAbout.newInstaller"));
            this.newBttn.setFlat(true);
            this.newBttn.setButtonFont(new Font(this.newBttn.getFont().getName(), this.newBttn.getFont().getStyle(), this.newBttn.getFont().getSize() - FontSettings.getFontScaler()));
            this.newBttn.setFocusIndicated(false);
            this.quitBttn = new PanelButton(IAResourceBundle.getValue("Designer.Customizer.quit"));
            this.quitBttn.setFlat(true);
            this.quitBttn.setButtonFont(new Font(this.quitBttn.getFont().getName(), this.quitBttn.getFont().getStyle(), this.quitBttn.getFont().getSize() - FontSettings.getFontScaler()));
            this.quitBttn.setFocusIndicated(false);
            this.openBttn.addActionListener(this);
            this.newBttn.addActionListener(this);
            this.quitBttn.addActionListener(this);
            PlainPanel buttonBar = new PlainPanel();
            buttonBar.setLayout(new GridLayout(1, 0, 10, 0));
            buttonBar.add(this.newBttn);
            buttonBar.add(this.openBttn);
            buttonBar.add(this.quitBttn);
            gridBagConstraints2 = MirebexGridBagUtil.constraints;
            Insets insets12 = new Insets(5, 10, 5, 10);
            gridBagConstraints2 = MirebexGridBagUtil.constraints;
            mainPanel.add(buttonBar, 0, 1, 1, 1, 2, insets12, 10, 1.0, 0.0);
        } else if (!splash || !licensed) {
            // A splash shown without a license cannot close until the first close request arrives
            // (see handleClose).
            if (splash) {
                this.closeAllowed = false;
            }
            GridBagPanel creditsPanel = new GridBagPanel();
            ImagePanel creditsImage = new ImagePanel();
            creditsImage.setImage(MirebexGraphicsUtil.loadImage("com/zerog/ia/designer/images/credits.png"));
            gridBagConstraints2 = NO_CONSTRAINTS;
            gridBagConstraints2 = NO_CONSTRAINTS;
            Insets insets13 = new Insets(0, 0, 0, 0);
            gridBagConstraints2 = NO_CONSTRAINTS;
            creditsPanel.add(creditsImage, 0, 0, 0, 1, 0, insets13, 11, 0.0, 0.0);
            PlainPanel creditsFiller = new PlainPanel();
            gridBagConstraints2 = NO_CONSTRAINTS;
            gridBagConstraints2 = NO_CONSTRAINTS;
            gridBagConstraints2 = NO_CONSTRAINTS;
            Insets insets14 = new Insets(0, 0, 0, 0);
            gridBagConstraints2 = NO_CONSTRAINTS;
            creditsPanel.add(creditsFiller, 0, 1, 0, 0, 0, insets14, 10, 0.0, 0.0);
            // The "credits" card exists only in this branch, so only here can actionPerformed
            // switch to it.
            this.cardPanel.add("credits", creditsPanel);
            this.cancelBttn = new PanelButton(IAResourceBundle.getValue("Designer.Customizer.ok"));
            this.cancelBttn.setFlat(true);
            this.cancelBttn.setButtonFont(new Font(this.cancelBttn.getFont().getName(), this.cancelBttn.getFont().getStyle(), this.cancelBttn.getFont().getSize() - FontSettings.getFontScaler()));
            this.cancelBttn.setFocusIndicated(false);
            // The credits button is given both labels so it can show either one; actionPerformed
            // swaps its label with each card change.
            Vector<String> vector = new Vector<String>();
            vector.addElement(this.creditsLabel);
            vector.addElement(this.aboutLabel);
            this.creditsBttn = new PanelButton(this.creditsLabel, vector);
            this.creditsBttn.setFlat(true);
            this.creditsBttn.setButtonFont(new Font(this.creditsBttn.getFont().getName(), this.creditsBttn.getFont().getStyle(), this.creditsBttn.getFont().getSize() - FontSettings.getFontScaler()));
            this.creditsBttn.setFocusIndicated(false);
            this.cancelBttn.addActionListener(this);
            this.creditsBttn.addActionListener(this);
            PlainPanel okPanel = new PlainPanel();
            okPanel.setLayout(new GridLayout(1, 2, 5, 0));
            okPanel.add(this.cancelBttn);
            gridBagConstraints2 = MirebexGridBagUtil.constraints;
            Insets insets15 = new Insets(5, 0, 5, 10);
            gridBagConstraints2 = MirebexGridBagUtil.constraints;
            mainPanel.add(okPanel, 2, 1, 1, 1, 0, insets15, 13, 0.0, 0.0);
            this.prefsBttn = new PanelButton(this.preferencesLabel);
            this.prefsBttn.setFlat(true);
            this.prefsBttn.setButtonFont(new Font(this.prefsBttn.getFont().getName(), this.prefsBttn.getFont().getStyle(), this.prefsBttn.getFont().getSize() - FontSettings.getFontScaler()));
            this.prefsBttn.setFocusIndicated(false);
            this.prefsBttn.addActionListener(this);
            PanelButton prefsButton = this.prefsBttn;
            gridBagConstraints2 = MirebexGridBagUtil.constraints;
            Insets insets16 = new Insets(5, 10, 5, 0);
            gridBagConstraints2 = MirebexGridBagUtil.constraints;
            mainPanel.add(prefsButton, 0, 1, 1, 1, 0, insets16, 10, 0.0, 0.0);
        }
        // The dialog always opens on the about card.
        this.cardLayout.show(this.cardPanel, "image");
        if (this.dialog instanceof JDialog) {
            ((JDialog)this.dialog).getContentPane().setFont(FontSettings.headerFont);
            ((JDialog)this.dialog).getContentPane().add("Center", mainPanel);
            // On macOS the OK button becomes the root pane's default button.
            if (ZGUtil.MACOSX) {
                ((JDialog)this.dialog).getRootPane().setDefaultButton(this.cancelBttn);
            }
        } else if (this.dialog instanceof JWindow) {
            ((JWindow)this.dialog).getContentPane().setFont(FontSettings.headerFont);
            ((JWindow)this.dialog).getContentPane().add("Center", mainPanel);
        }
        // Packing comes after all content is added, so the window size fits the final layout.
        MirebexGraphicsUtil.styleWindow(this.dialog);
        this.dialog.pack();
    }

    private String readCopyrightText() {
        String string = "copyright.txt";
        if (IAResourceBundle.getDesignerLocale().getLanguage().startsWith("ja")) {
            string = "copyright_ja.txt";
        }
        // Resolves to $IA_HOME$/licenses/<name> after path-variable substitution.
        File file = new File(ZGPathManager.getInstance().getSubstitutedFilePath("$IA_HOME$") + File.separatorChar + "licenses" + File.separatorChar + string);
        String string2 = "";
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream, Charset.forName("UTF-8")));
            String string3 = null;
            // Each line is appended with "\n", so two lines "a" and "b" give "a\nb\n".
            while ((string3 = bufferedReader.readLine()) != null) {
                string2 = string2 + string3 + "\n";
            }
            if (bufferedReader != null) {
                bufferedReader.close();
            }
        }
        catch (FileNotFoundException fileNotFoundException) {
            // Read errors are only printed; the method then returns whatever text it has gathered
            // so far, or "".
            fileNotFoundException.printStackTrace();
        }
        catch (IOException iOException) {
            iOException.printStackTrace();
        }
        return string2;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        // The OK button is matched by its source object; the other buttons are matched by their
        // label text.
        if ((Component)actionEvent.getSource() == this.cancelBttn) {
            this.handleClose();
        } else if (actionEvent.getActionCommand().equals(this.creditsLabel)) {
            this.cardLayout.show(this.cardPanel, "credits");
            this.creditsBttn.setLabel(this.aboutLabel);
        } else if (actionEvent.getActionCommand().equals(this.aboutLabel)) {
            this.cardLayout.show(this.cardPanel, "image");
            this.creditsBttn.setLabel(this.creditsLabel);
        } else if (actionEvent.getActionCommand().equals(this.preferencesLabel) || actionEvent.getActionCommand().equals(this.reregisterLabel)) {
            String string = IAResourceBundle.getValue("Designer.Customizer.DesignerGUI.iaPreferences");
            PreferencesDialog preferencesDialog = new PreferencesDialog(this.parentFrame, string, this.dialog);
            this.dialog.setVisible(false);
            this.parentFrame.setEnabled(true);
            preferencesDialog.setVisible(true);
            this.parentFrame.setEnabled(false);
        }
    }

    // While closing is held back, the first request only releases waiters and disables the buttons.
    private void handleClose() {
        if (!this.closeAllowed) {
            this.closeAllowed = true;
            this.setButtonsEnabled(false);
        } else {
            // setVisible(false) waits on closeAllowed, hides the window and unregisters the quit
            // listener before the window is disposed.
            this.setVisible(false);
            this.dispose();
        }
    }

    /**
     * Centers on designer or welcome frames, otherwise on the screen. It then grows the bounds by
     * 4 pixels on each side, e.g. 400x300 at (100,100) becomes 408x308 at (96,96).
     */
    public void show() {
        if (this.parentFrame instanceof DesignerFrame || this.parentFrame instanceof WelcomeFrame) {
            MirebexGraphicsUtil.centerOn(this.dialog, this.parentFrame);
        } else {
            MirebexGraphicsUtil.centerOnScreen(this.dialog);
        }
        Rectangle rectangle = this.dialog.getBounds();
        rectangle.grow(4, 4);
        this.dialog.setBounds(rectangle);
        this.dialog.setVisible(true);
        // A frame this dialog created is made visible only on Windows, and only after the dialog
        // is shown.
        if (this.ownsFrame && ZGUtil.WIN32) {
            this.parentFrame.setVisible(true);
        }
        if (ZGUtil.MACOSX) {
            ((JDialog)this.dialog).setResizable(false);
        }
    }

    public void hide() {
        try {
            // Polls every 100 ms until closeAllowed is true; any exception, such as an interrupt,
            // ends the wait early.
            while (!this.closeAllowed) {
                Thread.sleep(100L);
            }
        }
        catch (Exception exception) {
            // ignored
        }
        if (this.ownsFrame) {
            this.parentFrame.setVisible(false);
        }
        dialogOpen = false;
        this.dialog.setVisible(false);
    }

    /**
     * Waits the same way as hide, but leaves the window and dialogOpen unchanged.
     */
    public void block() {
        try {
            while (!this.closeAllowed) {
                Thread.sleep(100L);
            }
        }
        catch (Exception exception) {
            // ignored
        }
    }

    /**
     * Always refuses, so the parent frame's quit is declined while this dialog is registered.
     */
    public boolean quitApprovalRequested() {
        return false;
    }

    public void setVisible(boolean bl) {
        // Registers as a quit listener only when the parent is a visible DesignerFrame.
        if (this.parentFrame.isVisible() && this.parentFrame instanceof DesignerFrame) {
            if (bl) {
                ((DesignerFrame)this.parentFrame).addZGQuitApprovalListener(this);
            } else {
                ((DesignerFrame)this.parentFrame).removeZGQuitApprovalListener(this);
            }
        }
        if (bl) {
            if (this.parentFrame != null) {
                this.parentFrame.setEnabled(false);
            }
            this.show();
        } else {
            this.hide();
            // Only a borrowed parent is re-enabled and raised; a frame this dialog made was just
            // hidden by hide.
            if (this.parentFrame != null && !this.ownsFrame) {
                this.parentFrame.setEnabled(true);
                this.parentFrame.toFront();
            }
        }
    }

    /**
     * dialogOpen is cleared here only when the frame is owned; hide clears it in every case.
     */
    public void dispose() {
        if (this.ownsFrame) {
            this.parentFrame.dispose();
            dialogOpen = false;
        }
        this.dialog.dispose();
    }

    public void wantWaitCursor(boolean bl) {
        if (bl) {
            // Cursor 3 is Cursor.WAIT_CURSOR and cursor 0 is Cursor.DEFAULT_CURSOR.
            this.dialog.setCursor(Cursor.getPredefinedCursor(3));
        } else {
            this.dialog.setCursor(Cursor.getPredefinedCursor(0));
        }
        this.wantWaitCursor = bl;
    }

    public void setButtonsEnabled(boolean bl) {
        // Each button is checked for null because each constructor branch creates only some of
        // them.
        if (this.cancelBttn != null) {
            this.cancelBttn.setEnabled(bl);
        }
        if (this.creditsBttn != null) {
            this.creditsBttn.setEnabled(bl);
        }
        if (this.prefsBttn != null) {
            this.prefsBttn.setEnabled(bl);
        }
        if (this.openBttn != null) {
            this.openBttn.setEnabled(bl);
        }
        if (this.newBttn != null) {
            this.newBttn.setEnabled(bl);
        }
        if (this.quitBttn != null) {
            this.quitBttn.setEnabled(bl);
        }
    }

    public Window getWindow() {
        return this.dialog;
    }

    public boolean exists() {
        return dialogOpen;
    }

    /**
     * Static entry point that the window listener uses to reach handleClose.
     */
    public static void handleWindowClosing(DialogAboutIA dialogAboutIA) {
        dialogAboutIA.handleClose();
    }

    static {
        // Leaves the shared constraints null.
        NO_CONSTRAINTS = null;
    }
}
