/*
 * Builds a modal Swing dialog with no owner frame. It shows the variable-substituted message, one
 * radio button per path with the first one preselected, and Upgrade and Do Not Upgrade buttons.
 * Both buttons are handled in actionPerformed: Upgrade passes the selected path to
 * UpgradeCustomizerConsole.upgrade, and either button then disposes the dialog. Closing the window
 * disposes it without an upgrade. The title and message use the same resource keys as the console
 * version.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.util.VariableFacade;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

/**
 * Modal dialog choosing the existing installation to upgrade (or none), as the console version
 * does: the chosen one is recorded with the upgrade manager and its uninstall is scheduled.
 */
public class UpgradeCustomizerGUI extends JDialog implements ActionListener {
    private final Installer installer;
    private final List<String> paths;
    private final JRadioButton[] choices;
    private final JButton upgradeButton;
    private final JButton skipButton;

    public UpgradeCustomizerGUI(Installer installer, List<String> paths) {
        // Modal with a null owner: making it visible blocks the caller until the dialog is
        // disposed.
        super((java.awt.Frame) null, AbortUpgradeConsole.text("UpgradeCustomizerConsole.title", "Upgrade"), true);
        this.installer = installer;
        this.paths = paths;
        String message = AbortUpgradeConsole.text("UpgradeCustomizerConsole.message",
            "An earlier version of $PRODUCT_NAME$ is installed on this system. Choose the installation to upgrade; it will be uninstalled before the new version is installed.");
        // 3 rows by 40 columns sets the text area's preferred size for pack; lines wrap at word
        // boundaries.
        JTextArea text = new JTextArea(VariableFacade.getInstance().substitute(message), 3, 40);
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        text.setEditable(false);
        text.setOpaque(false);

        JPanel list = new JPanel(new GridLayout(0, 1));
        ButtonGroup group = new ButtonGroup();
        this.choices = new JRadioButton[paths.size()];
        for (int i = 0; i < paths.size(); i++) {
            // Only index 0 starts selected, and the ButtonGroup keeps at most one selected. With
            // an empty path list there are no buttons, so Upgrade just closes the dialog.
            this.choices[i] = new JRadioButton(paths.get(i), i == 0);
            group.add(this.choices[i]);
            list.add(this.choices[i]);
        }

        this.upgradeButton = new JButton(AbortUpgradeConsole.text("UpgradeCustomizerGUI.upgrade", "Upgrade"));
        this.skipButton = new JButton(AbortUpgradeConsole.text("UpgradeCustomizerGUI.noUpgrade", "Do Not Upgrade"));
        this.upgradeButton.addActionListener(this);
        this.skipButton.addActionListener(this);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(this.upgradeButton);
        buttons.add(this.skipButton);

        JPanel content = new JPanel(new BorderLayout(0, 10));
        content.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        content.add(text, BorderLayout.NORTH);
        content.add(list, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        this.setContentPane(content);
        // Closing the window disposes the dialog without calling actionPerformed, so no upgrade is
        // recorded.
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        this.pack();
        this.setLocationRelativeTo(null);
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == this.upgradeButton) {
            // Button i matches paths.get(i) because both come from the same loop order.
            for (int i = 0; i < this.choices.length; i++) {
                if (this.choices[i].isSelected()) {
                    UpgradeCustomizerConsole.upgrade(this.installer, this.paths.get(i));
                    break;
                }
            }
        }
        // Both buttons reach this line, so the dialog closes whether or not an upgrade was
        // recorded.
        this.dispose();
    }
}
