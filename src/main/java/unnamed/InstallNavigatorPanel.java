package unnamed;

import com.zerog.ia.installer.util.MnemonicString;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.JPanel;

/**
 * The button bar at the bottom of the install frame: Cancel and Help on one side, Previous and
 * Next on the other.
 */
public class InstallNavigatorPanel extends JPanel implements InstallNavigator, BidiButtonProvider {

    private Button nextButton = new Button(InstallNavigator.NEXT_LABEL);
    private Button previousButton = new Button(InstallNavigator.PREVIOUS_LABEL);
    private Button exitButton = new Button(InstallNavigator.CANCEL_LABEL);
    private Button helpButton = new Button(InstallNavigator.HELP_LABEL);
    private boolean helpEnabled = false;

    public InstallNavigatorPanel() {
        super(new BorderLayout());
        this.setOpaque(false);
        JPanel left = new JPanel(new FlowLayout(FlowLayout.LEFT));
        left.setOpaque(false);
        left.add(this.exitButton);
        left.add(this.helpButton);
        JPanel right = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        right.setOpaque(false);
        right.add(this.previousButton);
        right.add(this.nextButton);
        this.add(left, BorderLayout.WEST);
        this.add(right, BorderLayout.EAST);
        this.helpButton.setVisible(false);
    }

    public NavigatorButton getNextButton() {
        return this.nextButton;
    }

    public NavigatorButton getPreviousButton() {
        return this.previousButton;
    }

    public NavigatorButton getExitButton() {
        return this.exitButton;
    }

    public NavigatorButton getHelpButton() {
        return this.helpButton;
    }

    // the button that Enter in a panel's field presses: the focused one, else Next
    public NavigatorButton getActiveButton() {
        Button[] buttons = { this.exitButton, this.helpButton, this.previousButton };
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i].isFocusOwner()) {
                return buttons[i];
            }
        }
        return this.nextButton;
    }

    public void setHelpEnabled(boolean enabled) {
        this.helpEnabled = enabled;
        this.helpButton.setVisible(enabled);
    }

    public void enterInstall() {
        this.previousButton.setVisible(false);
        this.nextButton.setVisible(false);
        this.helpButton.setVisible(false);
        this.refresh();
    }

    public void enterPostInstall() {
        this.previousButton.setVisible(false);
        this.nextButton.setVisible(true);
        this.helpButton.setVisible(this.helpEnabled);
        this.refresh();
    }

    public void refresh() {
        this.invalidate();
        this.validate();
        this.repaint();
    }

    // the order right-to-left layouts reverse
    public void provideBidiButtons(List buttons) {
        buttons.add(this.exitButton);
        buttons.add(this.helpButton);
        buttons.add(this.previousButton);
        buttons.add(this.nextButton);
    }

    public static class Button extends MirebexButton implements NavigatorButton {

        public Button(String label) {
            super(label);
            this.applyMnemonic();
        }

        public String getLabel() {
            return this.getText();
        }

        public void setLabel(String label) {
            this.setText(label);
        }

        public void setMnemonic(char mnemonic) {
            super.setMnemonic(mnemonic);
        }
    }
}
