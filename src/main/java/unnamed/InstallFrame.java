/*
 * Builds the installer's main window once: a title, a left decoration, the current panel deck, and
 * a bottom area with a status line and the navigator buttons, coloured and sized by the
 * configurator when one is given. Step labels are gathered by addInstallLabels, possibly from
 * several keys, turned into views by finishInstallLabels and highlighted by selectLabel, which
 * matches on the key and the label's index. The maintenance text shows only in uninstall mode.
 * showFrame sizes, centers and shows the window.
 */
package unnamed;

import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.util.InstallFrameConfigurator;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.util.IAResourceBundle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Image;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The install wizard's window: the panel title at the top, the decoration on the left (the panel
 * image, or the list of install steps with the current one highlighted), the install panels in the
 * middle and the navigator buttons at the bottom.
 */
public class InstallFrame extends JFrame {

    /**
     * Used by showFrame when there is no configurator or it gives no positive width or height.
     */
    private static final int DEFAULT_WIDTH = 620;
    private static final int DEFAULT_HEIGHT = 460;

    private InstallFrameConfigurator configurator;
    private AAMgr manager;
    private JLabel titleLabel = new JLabel("");
    private ButtonBarPanel navigator = new ButtonBarPanel();
    private JPanel decorationPanel = new JPanel(new BorderLayout());
    private JLabel imageLabel = new JLabel();
    private JPanel labelsPanel = new JPanel();
    private JLabel maintenanceLabel = new JLabel("");
    private JPanel contentPanel = new JPanel(new BorderLayout());
    private StatusPanel statusPanel = new StatusPanel();
    // the step labels in display order: each is {key, index within that key's labels, text}
    private Vector labelEntries = new Vector();
    /**
     * JLabel views built by finishInstallLabels, one for each entry of labelEntries and at the
     * same positions.
     */
    private Vector labelViews = new Vector();

    public InstallFrame(String frameTitle, InstallFrameConfigurator configurator, String userTitle) {
        super(frameTitle);
        this.configurator = configurator;
        // Clicking the window's close box neither hides nor disposes the frame.
        this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

        this.titleLabel.setFont(this.titleLabel.getFont().deriveFont(Font.BOLD, 16f));
        this.titleLabel.setBorder(BorderFactory.createEmptyBorder(8, 10, 4, 10));
        // Without a configurator the title and the content keep Swing's default colours.
        if (configurator != null) {
            this.titleLabel.setForeground(configurator.getTitleTextColor());
            this.contentPanel.setBackground(configurator.getInstallPanelBackgroundColor());
        }
        this.labelsPanel.setLayout(new BoxLayout(this.labelsPanel, BoxLayout.Y_AXIS));
        this.labelsPanel.setOpaque(false);
        this.decorationPanel.setOpaque(false);
        this.decorationPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 5));
        // Type 2 shows the step list; every other type, including the 1 used when there is no
        // configurator, shows the image label.
        if (this.getDecorationType() == 2) {
            this.decorationPanel.add(this.labelsPanel, BorderLayout.NORTH);
        } else {
            this.decorationPanel.add(this.imageLabel, BorderLayout.NORTH);
        }
        this.decorationPanel.add(this.maintenanceLabel, BorderLayout.SOUTH);
        this.maintenanceLabel.setText(getMaintenanceText());
        this.contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 10));

        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(this.titleLabel, BorderLayout.NORTH);
        this.getContentPane().add(this.decorationPanel, BorderLayout.WEST);
        this.getContentPane().add(this.contentPanel, BorderLayout.CENTER);
        JPanel south = new JPanel(new BorderLayout());
        south.setOpaque(false);
        south.add(this.statusPanel, BorderLayout.NORTH);
        south.add(this.navigator, BorderLayout.SOUTH);
        this.getContentPane().add(south, BorderLayout.SOUTH);
    }

    private int getDecorationType() {
        return this.configurator == null ? 1 : this.configurator.getDecorationType();
    }

    // the chosen maintenance operation, shown under the steps while it runs
    private static String getMaintenanceText() {
        // Outside uninstall mode there is no maintenance text; inside it, each of actions 1 to 4
        // has its own resource key, and any other value gives empty text.
        if (!InstallerModeController.isUninstallMode()) {
            return "";
        }
        switch (InstallerModeController.getMaintenanceAction()) {
            case 1:
                return IAResourceBundle.getValue("MaintenenceModeRuntimePanelSettings.addLabel");
            case 2:
                return IAResourceBundle.getValue("MaintenenceModeRuntimePanelSettings.remLabel");
            case 3:
                return IAResourceBundle.getValue("MaintenenceModeRuntimePanelSettings.repLabel");
            case 4:
                return IAResourceBundle.getValue("MaintenenceModeRuntimePanelSettings.uninstLabel");
            default:
                return "";
        }
    }

    public void setManager(AAMgr manager) {
        this.manager = manager;
    }

    public AAMgr getManager() {
        return this.manager;
    }

    public InstallNavigator getNavigator() {
        return this.navigator;
    }

    public ButtonBarPanel getButtonPanel() {
        return this.navigator;
    }

    // the status line above the buttons (the rollback shows its percentage there)
    public StatusPanel getStatusPanel() {
        return this.statusPanel;
    }

    public void setPanelTitle(String title) {
        this.titleLabel.setText(title == null ? "" : title);
    }

    public void setTitleText(String title) {
        this.setPanelTitle(title);
    }

    public void setPanelDeck(PanelDeck deck) {
        // Only one deck is shown at a time: the old one is removed before the new one is added and
        // laid out.
        this.contentPanel.removeAll();
        this.contentPanel.add(deck, BorderLayout.CENTER);
        this.contentPanel.validate();
    }

    public void setDecorationVisible(boolean visible) {
        this.decorationPanel.setVisible(visible);
        // Revalidating the content pane lets the center area take or give back the decoration's
        // width.
        this.getContentPane().validate();
    }

    public void setPanelImage(Image image) {
        this.imageLabel.setIcon(image == null ? null : new ImageIcon(image));
    }

    public Component getImageHost() {
        return this;
    }

    public void setMaintenanceLabelVisible(boolean visible) {
        // The text is recomputed because the mode or action may differ from when the frame was
        // built; an empty text keeps the label hidden even when visible is true.
        this.maintenanceLabel.setText(getMaintenanceText());
        this.maintenanceLabel.setVisible(visible && this.maintenanceLabel.getText().length() > 0);
    }

    /**
     * Adds the step labels of an installer or a merge module (the key) at the given position among
     * the labels added so far (at the end when negative).
     */
    public void addInstallLabels(Object key, Vector labels, int position) {
        if (labels == null) {
            return;
        }
        // Out-of-range positions append: with 3 entries, position -1 or 5 gives 3, while position
        // 1 inserts before the second entry.
        int at = position < 0 || position > this.labelEntries.size() ? this.labelEntries.size() : position;
        // an installer's labels come in display order; its panels name them by their index in getInstallLabels()
        Vector indexed = key instanceof Installer ? ((Installer) key).getInstallLabels() : null;
        for (int i = 0; i < labels.size(); i++) {
            Object label = labels.elementAt(i);
            // A label found in the installer's list takes its index there, otherwise its position
            // in labels: labels [B] with the installer list [A, B] gives index 1, so
            // selectLabel(installer, 1) finds it.
            int index = indexed != null && indexed.contains(label) ? indexed.indexOf(label) : i;
            // Variables are substituted once, when the label is added; later changes to them do
            // not alter the shown text.
            String text = VariableFacade.getInstance().substitute(String.valueOf(label));
            // Inserting at at + i keeps the new labels together and in their given order: with at
            // 1, labels x and y land at 1 and 2.
            this.labelEntries.insertElementAt(new Object[] { key, new Integer(index), text }, at + i);
        }
    }

    public void finishInstallLabels() {
        // Discards the old views and builds one for each entry, so this must run after the last
        // addInstallLabels for those labels to show.
        this.labelsPanel.removeAll();
        this.labelViews.removeAllElements();
        for (int i = 0; i < this.labelEntries.size(); i++) {
            JLabel view = new JLabel((String) ((Object[]) this.labelEntries.elementAt(i))[2]);
            view.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
            this.labelViews.addElement(view);
            this.labelsPanel.add(view);
        }
        // No entry has index -1, so nothing starts highlighted and every label takes the future
        // colour.
        this.selectLabel(null, -1);
    }

    // highlights the label at index among the key's labels: the steps before it are done, those after to come
    public void selectLabel(Object key, int index) {
        int selected = -1;
        for (int i = 0; i < this.labelEntries.size(); i++) {
            Object[] entry = (Object[]) this.labelEntries.elementAt(i);
            // Keys are compared by identity, so the same key object that was passed to
            // addInstallLabels must be given here.
            if (entry[0] == key && ((Integer) entry[1]).intValue() == index) {
                selected = i;
                break;
            }
        }
        for (int i = 0; i < this.labelViews.size(); i++) {
            JLabel view = (JLabel) this.labelViews.elementAt(i);
            if (i == selected) {
                view.setFont(view.getFont().deriveFont(Font.BOLD));
                view.setForeground(this.labelColor(0));
            } else {
                view.setFont(view.getFont().deriveFont(Font.PLAIN));
                // With selected 2, labels 0 and 1 get the previous colour and labels 3 onward the
                // future colour; with no match, all labels get the future colour.
                view.setForeground(this.labelColor(selected >= 0 && i < selected ? -1 : 1));
            }
        }
        this.labelsPanel.repaint();
    }

    /**
     * A negative value means a past step, 0 the current one and anything else a future one;
     * without a configurator every state is black.
     */
    private Color labelColor(int when) {
        if (this.configurator == null) {
            return Color.black;
        }
        if (when < 0) {
            // The int is read as RGB; its top byte is ignored, so the colour is opaque.
            return new Color(this.configurator.getChoosePreviousFontColorIntValue());
        } else if (when == 0) {
            return new Color(this.configurator.getChooseCurrentFontColorIntValue());
        }
        return new Color(this.configurator.getChooseFutureFontColorIntValue());
    }

    public void showFrame() {
        int width = this.configurator == null ? 0 : this.configurator.getInstallFrameWidth();
        int height = this.configurator == null ? 0 : this.configurator.getInstallFrameHeight();
        // A configured width of 0 gives 620, while a height of 500 stays 500.
        this.setSize(width > 0 ? width : DEFAULT_WIDTH, height > 0 ? height : DEFAULT_HEIGHT);
        this.setLocationRelativeTo(null);
        this.setVisible(true);
        this.toFront();
    }

    /**
     * The status line: a label, empty at first, on its right edge, padded by 10 pixels on both
     * sides, which callers fill through getPercentLabel.
     */
    public static class StatusPanel extends JPanel {

        private JLabel percentLabel = new JLabel("");

        public StatusPanel() {
            super(new BorderLayout());
            this.setOpaque(false);
            this.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
            this.add(this.percentLabel, BorderLayout.EAST);
        }

        public JLabel getPercentLabel() {
            return this.percentLabel;
        }
    }
}
