/*
 * Builds a message box laid out with BorderLayout: the icon on the west, then the caption, message
 * and hidden check box in the center, and a right-aligned button row on the south. Either button
 * records which one closed the box in lastButtonPressed and then disposes it. Showing the box
 * resets that value to NO_BUTTON, so callers read getLastButtonPressed once a modal
 * setVisible(true) returns. Setters change labels, the Cancel button's visibility and the option,
 * and getContentArea lets callers add components in place of or beside the message.
 */
package unnamed;

import com.zerog.util.IAResourceBundle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * The designer's message box: a caption, a message, an optional check box option and
 * OK / Cancel buttons. getLastButtonPressed() tells which button closed it.
 */
public class MessageDialog extends JDialog implements ActionListener {

    public static final int NO_BUTTON = 0;
    public static final int DEFAULT_BUTTON = 1;
    public static final int CANCEL_BUTTON = 2;

    // message types: the icon shown next to the message
    public static final int QUESTION = 0;
    public static final int WARNING = 1;
    public static final int INFORMATION = 2;
    public static final int PLAIN = 3;

    private JButton defaultButton;
    private JButton cancelButton;
    private JCheckBox optionCheckBox;
    private JPanel contentArea;
    /**
     * NO_BUTTON stays the result when the window's close box closes the dialog, because
     * DISPOSE_ON_CLOSE never calls actionPerformed.
     */
    private int lastButtonPressed = NO_BUTTON;

    public MessageDialog(String title, String message) {
        this((Window) null, title, null, message, WARNING, true);
    }

    public MessageDialog(Frame owner, String title, String message) {
        this(owner, title, null, message, WARNING, true);
    }

    public MessageDialog(Frame owner, String title, String caption, String message) {
        this(owner, title, caption, message, INFORMATION, true);
    }

    public MessageDialog(Window owner, String title, String caption, String message, int type, boolean modal) {
        // A modeless box returns from setVisible at once, so its result is known only after a
        // button has been pressed.
        super(owner, title, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        JPanel main = new JPanel(new BorderLayout(12, 8));
        main.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));

        Icon icon = getIcon(type);
        if (icon != null) {
            JLabel iconLabel = new JLabel(icon);
            iconLabel.setVerticalAlignment(JLabel.TOP);
            main.add(iconLabel, BorderLayout.WEST);
        }

        JPanel textPanel = new JPanel(new BorderLayout(0, 6));
        if (caption != null && caption.length() > 0) {
            JLabel captionLabel = new JLabel(caption);
            captionLabel.setFont(captionLabel.getFont().deriveFont(Font.BOLD));
            textPanel.add(captionLabel, BorderLayout.NORTH);
        }
        this.contentArea = new JPanel(new BorderLayout());
        if (message != null && message.length() > 0) {
            JTextArea messageArea = new JTextArea(message);
            messageArea.setEditable(false);
            messageArea.setLineWrap(true);
            messageArea.setWrapStyleWord(true);
            messageArea.setOpaque(false);
            // Fully transparent and not opaque, so the wrapped text shows the panel's background
            // like a label.
            messageArea.setBackground(new Color(0, 0, 0, 0));
            messageArea.setFont(UIManager.getFont("Label.font"));
            // Columns are clamped between 20 and 40: a 10-character message gets 20, a
            // 200-character one gets 40 and wraps by word.
            messageArea.setColumns(Math.min(40, Math.max(20, message.length())));
            this.contentArea.add(messageArea, BorderLayout.CENTER);
        }
        textPanel.add(this.contentArea, BorderLayout.CENTER);
        this.optionCheckBox = new JCheckBox();
        // The check box is always built but stays hidden until setOptionEnabled(true).
        this.optionCheckBox.setVisible(false);
        textPanel.add(this.optionCheckBox, BorderLayout.SOUTH);
        main.add(textPanel, BorderLayout.CENTER);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 6, 0));
        this.cancelButton = new JButton(IAResourceBundle.getValue("Designer.Customizer.cancel"));
        this.cancelButton.addActionListener(this);
        // Hidden by default, so a plain message box shows OK only.
        this.cancelButton.setVisible(false);
        this.defaultButton = new JButton(IAResourceBundle.getValue("Designer.Customizer.ok"));
        this.defaultButton.addActionListener(this);
        buttons.add(this.cancelButton);
        buttons.add(this.defaultButton);
        main.add(buttons, BorderLayout.SOUTH);

        this.setContentPane(main);
        // Enter presses OK.
        this.getRootPane().setDefaultButton(this.defaultButton);
        this.pack();
        this.setResizable(false);
        this.setLocationRelativeTo(owner);
    }

    private static Icon getIcon(int type) {
        switch (type) {
            case QUESTION:
                return UIManager.getIcon("OptionPane.questionIcon");
            case WARNING:
                return UIManager.getIcon("OptionPane.warningIcon");
            case INFORMATION:
                return UIManager.getIcon("OptionPane.informationIcon");
            default:
                return null;
        }
    }

    public void actionPerformed(ActionEvent e) {
        // Only the two buttons register this listener, so any source other than Cancel counts as
        // the default button.
        this.lastButtonPressed = e.getSource() == this.cancelButton ? CANCEL_BUTTON : DEFAULT_BUTTON;
        this.setVisible(false);
        this.dispose();
    }

    public void setVisible(boolean visible) {
        if (visible) {
            this.lastButtonPressed = NO_BUTTON;
            // Packs again so that label, visibility or content changes made after construction are
            // sized in.
            this.pack();
        }
        super.setVisible(visible);
    }

    public int getLastButtonPressed() {
        return this.lastButtonPressed;
    }

    public Container getContentArea() {
        return this.contentArea;
    }

    public void setDefaultButtonLabel(String label) {
        this.defaultButton.setText(label);
    }

    public void setCancelButtonLabel(String label) {
        this.cancelButton.setText(label);
    }

    public void setCancelButtonVisible(boolean visible) {
        this.cancelButton.setVisible(visible);
    }

    public void setOkButtonEnabled(boolean enabled) {
        this.defaultButton.setEnabled(enabled);
    }

    public void setOptionEnabled(boolean enabled) {
        this.optionCheckBox.setVisible(enabled);
    }

    public void setOptionText(String text) {
        this.optionCheckBox.setText(text);
    }

    public boolean isOptionSelected() {
        // A hidden option reports false even when its box was ticked.
        return this.optionCheckBox.isVisible() && this.optionCheckBox.isSelected();
    }
}
