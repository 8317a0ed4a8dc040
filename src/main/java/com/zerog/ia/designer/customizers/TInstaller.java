/*
 * Edits the whole project in four tabs: the installer's info data, its rules, a frame settings
 * panel, and its additional class path. setup points every tab at the current Installer. A class
 * path edit is reported to the installer's property change manager as an "additionalClasspaths"
 * event. createUI must add the four tabs before setup runs, because setup replaces the component
 * at tab index 2.
 */
package com.zerog.ia.designer.customizers;

import com.zerog.ia.designer.DesignerHost;
import com.zerog.ia.designer.PropertyChangeManager;
import com.zerog.ia.designer.TaskCustomizer;
import com.zerog.ia.designer.gui.AdditionalClasspathPanel;
import com.zerog.ia.designer.gui.AdditionalClasspathPanelListener;
import com.zerog.ia.designer.gui.zgbutton.ZGTaskButton;
import com.zerog.ia.installer.Installer;
import com.zerog.util.IAResourceBundle;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import unnamed.InstallFrameCustomSettingsPanel;
import unnamed.RulesContainer;

/**
 * The Project task: the project's information (product name, installer title, version...), the
 * rules of the installer as a whole, and the installer's look (the frame and steps property sheets).
 */
public class TInstaller extends TaskCustomizer {
    private final RuleDashboard info = new RuleDashboard();
    private final RulesContainer rules = new RulesContainer();
    private final JTabbedPane tabs = new JTabbedPane();
    private final AdditionalClasspathPanel classpath = new AdditionalClasspathPanel();

    public TInstaller(ZGTaskButton taskButton, DesignerHost designerHost) {
        super(taskButton, designerHost);
        // The event carries a clone of the panel's class paths, not the panel's own object, and
        // null as the old value. The casts assume setup has already given the customizer an
        // Installer.
        classpath.addAdditionalClasspathPanelListener(new AdditionalClasspathPanelListener() {
            public void additionalClasspathChanged(AdditionalClasspathPanel p) {
                ((PropertyChangeManager) ((Installer) getObject()).getPropertyChangeManager())
                        .propertyChange(new PropertyChangeEvent(getObject(), "additionalClasspaths", null, p.getAdditionalClasspaths().clone()));
            }
        });
    }

    public void createUI() {
        tabs.addTab(IAResourceBundle.getValue("Designer.Customizer.TInstaller.info"), info);
        tabs.addTab(IAResourceBundle.getValue("Designer.Customizer.DialogAddRules.rules"), rules);
        // An empty panel holds the third tab's place until setup builds the real settings panel
        // for a project.
        tabs.addTab(IAResourceBundle.getValue("Designer.Customizer.InstallPanelsDialog.title"), new JPanel());
        tabs.addTab(IAResourceBundle.getValue("Designer.Customizer.TInstallerSettings.additionalClasspathDlgTitle"), classpath);
        add(tabs, 0, 0, 1, 1, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), GridBagConstraints.NORTHWEST, 1.0, 1.0);
    }

    public void setup() {
        Installer installer = (Installer) getObject();
        // The info tab edits the installer's info data object, while the rules tab gets the
        // installer itself.
        info.setObject(installer != null ? installer.getInstallerInfoData() : null);
        rules.setObject(installer);
        // Index 2 is the frame settings tab added third in createUI. A new panel is built on each
        // setup, so it always shows the current installer; with no installer an empty panel is
        // used.
        tabs.setComponentAt(2, installer != null ? new InstallFrameCustomSettingsPanel(installer) : new JPanel());
        classpath.setAdditionalClasspaths(installer != null ? installer.getAdditionalClasspaths() : null);
    }
}
