/*
 * Declares what the wizard does with its navigator buttons, whatever widget stands behind them:
 * label and mnemonic, enabled and visible state, focus, action listeners and accessibility.
 */
package unnamed;

import java.awt.event.ActionListener;

import javax.accessibility.AccessibleContext;

/**
 * A button of the install wizard's navigator (Previous, Next, Cancel, Help).
 */
public interface NavigatorButton {

    public String getLabel();

    public void setLabel(String label);

    public void setMnemonic(char mnemonic);

    public void setEnabled(boolean enabled);

    public boolean isEnabled();

    public void setVisible(boolean visible);

    public void requestFocus();

    public void addActionListener(ActionListener listener);

    public AccessibleContext getAccessibleContext();
}
