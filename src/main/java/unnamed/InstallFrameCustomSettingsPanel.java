/*
 * Builds the look-and-feel settings panel: a theme chooser, a preview button and one property
 * table that holds the rows of the outer-frame, inner-frame and installer-steps property sheets.
 * The constructor registers an empty custom theme in InstallPanelsDialog's static map and marks
 * that dialog active. It then moves each sheet's rows under one header node and hands the finished
 * table back to each sheet. settingsChanged and fireThemeChanged both lead to refresh, which
 * redraws the table and updates the preview dialog if one exists and is shown.
 */
package unnamed;

import com.zerog.ia.designer.jaxb.IAThemeConfigurationType;
import com.zerog.ia.designer.util.InstallPanelsDialog;
import com.zerog.ia.installer.Installer;
import com.zerog.util.IAResourceBundle;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

/**
 * The installer's look: the property sheets of the outer frame, the inner frame and the installer
 * steps in one table, the theme the settings are kept in, and the preview of the installer's panels.
 * Every change goes to the project (through the sheets) and shows in the preview.
 */
public class InstallFrameCustomSettingsPanel extends GridPanel {
    private final Installer installer;
    private final DesignerComboBox themeComboBox = new DesignerComboBox();
    private final DesignerButton previewButton = new DesignerButton(IAResourceBundle.getValue("Designer.Customizer.InstallPanelsDialog.preview"));
    private final HeaderPropertyNode root = new HeaderPropertyNode("lookAndFeelProperties", IAResourceBundle.getValue("Designer.Customizer.InstallPanelsDialog.title"), null);
    private final PropertyTable table;
    private InstallPanelsDialog preview;

    public InstallFrameCustomSettingsPanel(Installer installer) {
        this.installer = installer;
        // Puts a new, empty configuration under the custom theme name, replacing any earlier one,
        // so each new panel starts from an empty custom theme; that name is the only item the
        // combo box gets.
        InstallPanelsDialog.themeConfigurations.put(InstallPanelsDialog.customThemeName, new IAThemeConfigurationType());
        InstallPanelsDialog.active = true;
        themeComboBox.addItem(InstallPanelsDialog.customThemeName);
        OuterInstallerFramePropertySheet outer = new OuterInstallerFramePropertySheet(installer, this, this);
        InnerInstallFramePropertySheet inner = new InnerInstallFramePropertySheet(installer, this, this);
        InstallerStepsPropertySheet steps = new InstallerStepsPropertySheet(installer, this, this);
        // All three sheets give up their rows before the table is made, and each sheet receives
        // the table only afterwards, because the sheets exist before the table does.
        take(outer.buildPanel());
        take(inner.buildPropertySheet());
        take(steps.createOptionTree());
        table = new PropertyTable(new PropertyTreeTableModel(root));
        outer.setInstallerTable(table);
        inner.setTable(table);
        steps.setLabelTable(table);
        // Row 0 holds the label, combo box and button; only the button's cell takes extra width
        // (weightx 1.0), so the button sits at the east edge. Row 1 spans all three columns and
        // takes all extra space for the scrolled table.
        add(new JLabel(IAResourceBundle.getValue("Designer.Customizer.InstallPanelsDialog.theme")), 0, 0, 1, 1, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), GridBagConstraints.WEST, 0.0, 0.0);
        add(themeComboBox, 1, 0, 1, 1, GridBagConstraints.NONE, new Insets(4, 0, 4, 4), GridBagConstraints.WEST, 0.0, 0.0);
        add(previewButton, 2, 0, 1, 1, GridBagConstraints.NONE, new Insets(4, 0, 4, 4), GridBagConstraints.EAST, 1.0, 0.0);
        add(new JScrollPane(table), 0, 1, 3, 1, GridBagConstraints.BOTH, new Insets(0, 4, 4, 4), GridBagConstraints.NORTHWEST, 1.0, 1.0);
        previewButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showPreview();
            }
        });
    }

    // The rows of a sheet (under its own root) become rows of this table.
    private void take(HeaderPropertyNode sheetRoot) {
        // The loop runs over a copy of the children, so it is unaffected by any change addChild
        // makes to the sheet root's own list; rows keep the sheet's order.
        Vector children = new Vector(sheetRoot.getChildren());
        for (int i = 0; i < children.size(); i++) {
            root.addChild((PropertyNode) children.elementAt(i));
        }
    }

    public Installer getInstaller() {
        return installer;
    }

    public DesignerComboBox getThemeComboBox() {
        return themeComboBox;
    }

    public InstallPanelsDialog getPreviewFrame() {
        return preview;
    }

    private void showPreview() {
        // A dialog is made only when there is none yet or the old one is no longer displayable,
        // for example after it was disposed. Otherwise the same dialog is shown again.
        if (preview == null || !preview.isDisplayable()) {
            preview = new InstallPanelsDialog(MirebexGraphicsUtil.getFrameAncestor(this), installer);
        }
        preview.setVisible(true);
    }

    // A setting changed: the table and the preview show it.
    public void settingsChanged() {
        refresh();
    }

    public void fireThemeChanged() {
        refresh();
    }

    /**
     * Tells the model that every row may have changed, so the table rereads all values, then
     * passes the change to the preview.
     */
    public void refresh() {
        ((PropertyTreeTableModel) table.getModel()).fireTableDataChanged();
        refreshPreview();
    }

    public void refreshPreview() {
        // Does nothing until the button has created a dialog, and while the static flag says the
        // preview is hidden.
        if (InstallPanelsDialog.previewVisible && preview != null) {
            preview.refreshPreview();
        }
    }
}
