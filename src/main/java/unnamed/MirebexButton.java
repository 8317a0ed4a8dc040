package unnamed;

import com.zerog.ia.installer.util.MnemonicString;

import java.awt.Dimension;
import java.awt.FontMetrics;

import javax.swing.JButton;

/**
 * The Swing push button of dialogs. It can be sized for the widest of several labels, so buttons
 * shown side by side (OK / Cancel) get the same width, and in dialog style it keeps a minimum width.
 */
public class MirebexButton extends JButton implements DialogButton {

    public static final int DIALOG_BUTTON_MIN_WIDTH = 80;

    private String[] sizingLabels;
    private boolean dialogStyle = false;

    public MirebexButton(String text) {
        this(text, null);
    }

    public MirebexButton(String text, String[] sizingLabels) {
        super(text);
        this.sizingLabels = sizingLabels;
    }

    public void setDialogStyle(boolean dialogStyle) {
        this.dialogStyle = dialogStyle;
        // Revalidating lays the container out again with the new preferred width.
        this.revalidate();
    }

    /**
     * Takes the mnemonic marked in the button's text: the marker is removed from the label and
     * the marked character becomes the button's mnemonic.
     */
    public void applyMnemonic() {
        String text = this.getText();
        // A button without text keeps its text and mnemonic as they are.
        if (text == null) {
            return;
        }
        MnemonicString mnemonic = new MnemonicString(text);
        this.setText(mnemonic.toString());
        this.setMnemonic(mnemonic.getMnemonicChar());
    }

    // the Aqua look draws the button as a square bevel button, which keeps its size next to text fields
    public void applyMacStyle() {
        this.putClientProperty("JButton.buttonType", "bevel");
        this.revalidate();
    }

    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        int width = size.width;
        // Text widths need a font, so the labels only count once a font is set.
        if (this.sizingLabels != null && this.getFont() != null) {
            FontMetrics fm = this.getFontMetrics(this.getFont());
            String text = this.getText() == null ? "" : this.getText();
            // extra is the room the button needs besides its text, and each label gets that same
            // room. For example, a preferred width of 75 with text 45 wide gives an extra of 30,
            // so a label 60 wide asks for 90.
            int extra = size.width - fm.stringWidth(text);
            for (int i = 0; i < this.sizingLabels.length; i++) {
                if (this.sizingLabels[i] != null) {
                    width = Math.max(width, fm.stringWidth(this.sizingLabels[i]) + extra);
                }
            }
        }
        // The minimum is applied after the labels, so it can only widen the button.
        if (this.dialogStyle) {
            width = Math.max(width, DIALOG_BUTTON_MIN_WIDTH);
        }
        // The height stays as the look and feel computed it.
        return new Dimension(width, size.height);
    }
}
