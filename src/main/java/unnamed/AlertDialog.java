/*
 * Builds and runs a modal message dialog. The constructor lays out the icon, the optional label
 * and narrative, the extra panel and the buttons, then sizes and centers itself. The setters
 * change buttons, icon or default button, and most of them call pack() again so the window fits.
 * Pressing any button records which one, tells the listeners, and disposes the dialog.
 */
package unnamed;

import com.zerog.ui.gui.iStandardDialog;
import com.zerog.util.IAResourceBundle;

import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * The Swing standard dialog of the installer: a bold label, a narrative text, an icon chosen by the
 * alert level (0 warning, 1 error, 2 information, 3 query) and default / cancel / details buttons.
 */
public class AlertDialog extends JDialog implements iStandardDialog, ActionListener {

    /**
     * Shows either the icon for the alert level or the image passed to setImage.
     */
    private JLabel iconLabel;
    private JButton defaultButton;
    private JButton cancelButton;
    private JButton detailsButton;
    /**
     * Empty by default; it sits below the narrative and is returned by getMainPanel.
     */
    private JPanel mainPanel = new JPanel(new BorderLayout());
    /**
     * A multicaster chain; it stays null until the first listener is added.
     */
    private ActionListener actionListener;
    /**
     * Keeps its initial value if the window is closed without a button press.
     */
    private int lastButtonPressed = NO_BUTTON_PRESSED;

    public static AlertDialog create(Frame parent, String title, String label, String narrative) {
        // The short form always uses the warning level.
        return create(parent, title, label, narrative, WARNING);
    }

    public static AlertDialog create(Frame parent, String title, String label, String narrative, int alertLevel) {
        AlertDialog dialog = new AlertDialog(parent, title, label, narrative, alertLevel);
        // With DISPOSE_ON_CLOSE, closing the window frees the dialog without a button event, so no
        // listener is told.
        dialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        return dialog;
    }

    public AlertDialog(Frame parent, String title, String label, String narrative, int alertLevel) {
        // Modal, so setVisible(true) blocks the caller until the dialog is disposed.
        super(parent, title, true);

        JPanel main = new JPanel(new BorderLayout(12, 8));
        main.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        this.iconLabel = new JLabel();
        this.iconLabel.setVerticalAlignment(JLabel.TOP);
        main.add(this.iconLabel, BorderLayout.WEST);

        JPanel textPanel = new JPanel(new BorderLayout(0, 6));
        // A null or empty label or narrative leaves its place out of the layout.
        if (label != null && label.length() > 0) {
            JLabel labelText = new JLabel(label);
            labelText.setFont(labelText.getFont().deriveFont(Font.BOLD));
            textPanel.add(labelText, BorderLayout.NORTH);
        }
        if (narrative != null && narrative.length() > 0) {
            JTextArea narrativeText = new JTextArea(narrative);
            narrativeText.setEditable(false);
            narrativeText.setLineWrap(true);
            narrativeText.setWrapStyleWord(true);
            narrativeText.setOpaque(false);
            narrativeText.setBackground(new Color(0, 0, 0, 0));
            narrativeText.setFont(UIManager.getFont("Label.font"));
            // The narrative length is clamped to 20–40 columns, and wrapping follows that width.
            // For example, 12 characters give 20 columns and 100 give 40.
            narrativeText.setColumns(Math.min(40, Math.max(20, narrative.length())));
            textPanel.add(narrativeText, BorderLayout.CENTER);
        }
        // Added even when empty, so components placed in it later show without rebuilding the
        // layout.
        textPanel.add(this.mainPanel, BorderLayout.SOUTH);
        main.add(textPanel, BorderLayout.CENTER);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 6, 0));
        // A right-aligned FlowLayout keeps the order of adding, so OK ends up rightmost, after
        // Details and Cancel.
        this.detailsButton = this.createButton("Details...", buttons);
        this.cancelButton = this.createButton(IAResourceBundle.getValue("Designer.Customizer.cancel"), buttons);
        this.defaultButton = this.createButton(IAResourceBundle.getValue("Designer.Customizer.ok"), buttons);
        // Only OK is shown until a caller turns the others on.
        this.detailsButton.setVisible(false);
        this.cancelButton.setVisible(false);
        main.add(buttons, BorderLayout.SOUTH);

        this.setContentPane(main);
        // Enter presses OK unless setDialogOption(true) clears the default button.
        this.getRootPane().setDefaultButton(this.defaultButton);
        this.setAlertLevel(alertLevel);
        this.setResizable(false);
        // The size must be known before centering on the parent, so pack() comes first.
        this.pack();
        this.setLocationRelativeTo(parent);
    }

    private JButton createButton(String text, JPanel panel) {
        JButton button = new JButton(text);
        button.addActionListener(this);
        panel.add(button);
        return button;
    }

    public void setDetailsButtonVisible(boolean visible) {
        this.detailsButton.setVisible(visible);
        this.pack();
    }

    public void setCancelButtonVisible(boolean visible) {
        this.cancelButton.setVisible(visible);
        this.pack();
    }

    public void setDefaultButtonLabel(String text) {
        this.defaultButton.setText(text);
        this.pack();
    }

    public void setCancelButtonLabel(String text) {
        this.cancelButton.setText(text);
        this.pack();
    }

    public void setDetailsButtonLabel(String text) {
        this.detailsButton.setText(text);
        this.pack();
    }

    // the area below the text where a dialog built on this one puts its own components
    public JPanel getMainPanel() {
        return this.mainPanel;
    }

    public void setOkButtonEnabled(boolean enabled) {
        // Enabling changes no size, so no pack() is needed.
        this.defaultButton.setEnabled(enabled);
    }

    public void setAlertLevel(int level) {
        Icon icon;
        switch (level) {
            case iStandardDialog.ERROR:
                icon = UIManager.getIcon("OptionPane.errorIcon");
                break;
            case INFORMATION:
                icon = UIManager.getIcon("OptionPane.informationIcon");
                break;
            case QUERY:
                icon = UIManager.getIcon("OptionPane.questionIcon");
                break;
            // Any level other than error, information or query gets the warning icon. The icons
            // come from the look and feel.
            default:
                icon = UIManager.getIcon("OptionPane.warningIcon");
        }
        this.iconLabel.setIcon(icon);
    }

    // an option dialog asks a question, so Enter answers nothing; a plain message closes on Enter
    public void setDialogOption(boolean option) {
        this.getRootPane().setDefaultButton(option ? null : this.defaultButton);
    }

    public void setImage(Image image) {
        // Replaces the level icon; null removes it entirely.
        this.iconLabel.setIcon(image != null ? new ImageIcon(image) : null);
        this.pack();
    }

    public synchronized void addActionListener(ActionListener listener) {
        this.actionListener = AWTEventMulticaster.add(this.actionListener, listener);
    }

    public synchronized void removeActionListener(ActionListener listener) {
        this.actionListener = AWTEventMulticaster.remove(this.actionListener, listener);
    }

    public int getLastButtonPressed() {
        return this.lastButtonPressed;
    }

    /**
     * Listens only to the three buttons, so the else branch is reached only by an event from some
     * other source.
     */
    public void actionPerformed(ActionEvent e) {
        String command = NO_BUTTON;
        if (e.getSource() == this.defaultButton) {
            // The value is recorded before listeners run, so a listener can read
            // getLastButtonPressed.
            this.lastButtonPressed = DEFAULT_BUTTON;
            command = DEFAULT;
        } else if (e.getSource() == this.cancelButton) {
            this.lastButtonPressed = CANCEL_BUTTON;
            command = CANCEL;
        } else if (e.getSource() == this.detailsButton) {
            this.lastButtonPressed = DETAILS_BUTTON;
            command = DETAILS;
        } else {
            this.lastButtonPressed = NO_BUTTON_PRESSED;
        }
        if (this.actionListener != null) {
            this.actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command));
        }
        // Every button closes the dialog, Details included.
        this.dispose();
    }
}
