/*
 * Shows a modal form with one labelled text field per licence preference, each filled from its
 * stored value or left empty. OK stores the trimmed text of every field under its key and writes
 * the preferences out, while Cancel stores nothing. Either button hides and disposes the dialog
 * and then shows returnTo again, when one was given.
 */
package unnamed;

import com.zerog.ia.installer.util.Preferences;
import com.zerog.util.IAResourceBundle;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The designer's preferences, where a licence is registered: a licence server (host and port) or a
 * licence file with its serial number. They are stored in the designer's preferences and checked at
 * the next start (DesignerLicense). The window it was opened from comes back when it closes.
 */
public class PreferencesDialog extends JDialog implements ActionListener {
    /**
     * Each row pairs a preference key with the resource key of its label; a row's index is also
     * the grid row of its field.
     */
    private static final String[][] FIELDS = {
        {"designer.license.server.host", "Designer.Preferences.RegistrationPanel.serverHost"},
        {"designer.license.server.port", "Designer.Preferences.RegistrationPanel.serverPort"},
        {"designer.license.file.path", "Designer.Preferences.RegistrationPanel.licenseFile"},
        {"designer.license.serial", "Designer.Preferences.RegistrationPanel.mode.serialNumber"}};

    private final Window returnTo;
    /**
     * fields[i] edits the preference named in FIELDS[i][0], so the two arrays must keep the same
     * order and length.
     */
    private final DesignerTextField[] fields = new DesignerTextField[FIELDS.length];
    private final DesignerButton okButton = new DesignerButton(IAResourceBundle.getValue("Designer.Customizer.ok"));
    private final DesignerButton cancelButton = new DesignerButton(IAResourceBundle.getValue("Designer.Customizer.cancel"));

    public PreferencesDialog(Frame parent, String title, Window returnTo) {
        super(parent, title, true);
        this.returnTo = returnTo;
        GridPanel panel = new GridPanel();
        Preferences prefs = Preferences.getPreferences();
        for (int i = 0; i < FIELDS.length; i++) {
            fields[i] = new DesignerTextField(prefs.getStringProperty(FIELDS[i][0], ""));
            fields[i].setColumns(24);
            // Labels sit in column 0 and do not stretch; fields sit in column 1 with horizontal
            // weight 1.0, so only the fields widen with the dialog.
            panel.add(new JLabel(IAResourceBundle.getValue(FIELDS[i][1])), 0, i, 1, 1, GridBagConstraints.NONE, new Insets(5, 10, 0, 5), GridBagConstraints.WEST, 0.0, 0.0);
            panel.add(fields[i], 1, i, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 10), GridBagConstraints.WEST, 1.0, 0.0);
        }
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(cancelButton);
        buttons.add(okButton);
        // The button row goes in the grid row just under the last field and spans both columns.
        panel.add(buttons, 0, FIELDS.length, 2, 1, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 5, 5), GridBagConstraints.EAST, 1.0, 0.0);
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        getContentPane().add(panel);
        pack();
        MirebexGraphicsUtil.centerOnParent(this);
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == okButton) {
            Preferences prefs = Preferences.getPreferences();
            for (int i = 0; i < FIELDS.length; i++) {
                // Values are trimmed, so text typed with stray spaces is stored without them, and
                // an emptied field is stored as an empty string.
                prefs.setStringProperty(FIELDS[i][0], fields[i].getText().trim());
            }
            prefs.writeProperties();
        }
        setVisible(false);
        dispose();
        if (returnTo != null) {
            returnTo.setVisible(true);
        }
    }
}
