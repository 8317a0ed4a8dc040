/*
 * Edits the project's uninstaller: a combo box of every magic folder and a settings dashboard.
 * selectedUninstaller is set in the constructor and again by setup, and setupTaskFully syncs the
 * combo and the dashboard to it. Picking a folder writes its ID into the uninstaller.
 * actionButtonPressed then reports the change to the project's property change manager and
 * refreshes. The refreshing flag keeps the combo's listener from treating a selection set by code
 * as a user choice.
 */
package com.zerog.ia.designer.customizers;

import com.zerog.ia.designer.DesignerHost;
import com.zerog.ia.designer.PropertyChangeManager;
import com.zerog.ia.designer.TaskCustomizer;
import com.zerog.ia.designer.gui.zgbutton.ZGTaskButton;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.actions.InstallUninstaller;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;
import com.zerog.util.IAResourceBundle;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * The Uninstall task: the project's uninstaller, its settings and the magic folder it is installed to
 * (choosing another folder moves it there).
 */
public class TUninstaller extends TaskCustomizer {
    /**
     * The piece being edited; it may be null or a piece other than InstallUninstaller, and then
     * the folder combo is disabled.
     */
    public InstallPiece selectedUninstaller;
    private final JComboBox folderCombo = new JComboBox();
    /**
     * Runs parallel to the combo's items: combo index i names the folder at index i here. The
     * constructor fills both in one loop so the indexes match.
     */
    private final Vector folders = new Vector();
    private final RuleDashboard settings = new RuleDashboard();
    /**
     * True only while setupTaskFully sets the combo's selection.
     */
    private boolean refreshing;

    public TUninstaller(ZGTaskButton taskButton, DesignerHost designerHost) {
        super(taskButton, designerHost);
        Installer installer = designerHost != null ? designerHost.getInstaller() : null;
        selectedUninstaller = installer != null ? installer.getUninstaller() : null;
        for (Enumeration e = MagicFolder.folders(); e.hasMoreElements();) {
            MagicFolder folder = (MagicFolder) e.nextElement();
            folders.addElement(folder);
            folderCombo.addItem(folder.getShortVisualName());
        }
        folderCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int index = folderCombo.getSelectedIndex();
                // The index is -1 when nothing is selected, and only an InstallUninstaller has a
                // folder ID to set.
                if (!refreshing && index >= 0 && selectedUninstaller instanceof InstallUninstaller) {
                    ((InstallUninstaller) selectedUninstaller).setMagicFolderID(((MagicFolder) folders.elementAt(index)).getId());
                    // The folder change is reported and the view refreshed at once, so the project
                    // sees the move right away.
                    actionButtonPressed();
                }
            }
        });
    }

    public void createUI() {
        add(new JLabel(IAResourceBundle.getValue("Designer.Customizer.TUninstaller.folder")), 0, 0, 1, 1, GridBagConstraints.NONE, new Insets(8, 8, 4, 4), GridBagConstraints.WEST, 0.0, 0.0);
        add(folderCombo, 1, 0, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(8, 0, 4, 8), GridBagConstraints.WEST, 1.0, 0.0);
        add(settings, 0, 1, 2, 1, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), GridBagConstraints.NORTHWEST, 1.0, 1.0);
    }

    // The project changed: show its uninstaller.
    public void setup() {
        // Anything other than an Installer leaves no uninstaller, which disables the combo and
        // clears the settings.
        selectedUninstaller = getObject() instanceof Installer ? ((Installer) getObject()).getUninstaller() : null;
        setupTaskFully();
    }

    public void setupTaskFully() {
        // setSelectedIndex fires the combo's action listener. Without this flag, refreshing would
        // rewrite the folder ID and call actionButtonPressed, which calls this method again.
        refreshing = true;
        folderCombo.setEnabled(selectedUninstaller instanceof InstallUninstaller);
        if (selectedUninstaller instanceof InstallUninstaller && ((InstallUninstaller) selectedUninstaller).getDestinationFolder() != null) {
            // indexOf returns -1 for a folder not in the list, and selecting -1 clears the combo's
            // selection.
            folderCombo.setSelectedIndex(folders.indexOf(((InstallUninstaller) selectedUninstaller).getDestinationFolder()));
        }
        refreshing = false;
        settings.setObject(selectedUninstaller);
    }

    // The uninstaller's settings were changed: the project takes them (its views refresh).
    public void actionButtonPressed() {
        // With no uninstaller or no installer, nothing is reported and the view only refreshes.
        if (selectedUninstaller != null && selectedUninstaller.getInstaller() != null) {
            Object manager = selectedUninstaller.getInstaller().getPropertyChangeManager();
            if (manager instanceof PropertyChangeManager) {
                ((PropertyChangeManager) manager).propertyChange(new PropertyChangeEvent(selectedUninstaller, null, null, null));
            }
        }
        setupTaskFully();
    }
}
