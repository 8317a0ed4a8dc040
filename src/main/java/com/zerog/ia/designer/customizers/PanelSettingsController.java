package com.zerog.ia.designer.customizers;

import com.zerog.ia.installer.Installer;
import com.zerog.util.IAResourceBundle;

import java.util.Vector;

/**
 * The installer step labels of a project: adds, edits, removes and moves labels (stored as the
 * project's install labels, in order), fills them in automatically (introduction, installing,
 * install complete, as the installer does when it has none) and keeps the view's controls in step.
 */
public class PanelSettingsController {
    private final PanelSettingsCustomizerView view;
    private Installer installer;
    /**
     * This is the auto-populate state last acted on. An event that leaves it unchanged only
     * refreshes the controls.
     */
    private boolean autoPopulating;

    public PanelSettingsController(PanelSettingsCustomizerView view) {
        this.view = view;
    }

    public void initialize(Installer installer) {
        this.installer = installer;
        // It is taken from the view, so the first event after setup does not fill the labels in
        // again.
        this.autoPopulating = view.isAutoPopulateLabelsEnabled();
    }

    // Labels are edited by hand only while the list is used and not filled in automatically.
    public void updateUIControls() {
        boolean editable = view.canUseLabels() && !view.isAutoPopulateLabelsEnabled();
        // Edit, remove and the moves need a selection in a non-empty list.
        boolean selected = editable && view.isItemSelectedInLabelList() && !view.isLabelListEmpty();
        view.setAddButtonEnabled(editable);
        view.setEditButtonEnabled(selected);
        view.setRemoveButtonEnabled(selected);
        view.setMoveUpButtonEnabled(selected);
        view.setMoveDownButtonEnabled(selected);
        view.setLabelListShouldListenToDoubleClicks(editable);
        view.setLabelListTooltipEnabled(editable);
    }

    // Told of every change of the settings: the labels are filled in when auto-populate is turned on.
    public void fireAutoPopulateLabelsSettingsChanged() {
        boolean auto = view.isAutoPopulateLabelsEnabled();
        // Before initialize, or when the setting did not change, only the controls are refreshed.
        if (installer == null || auto == autoPopulating) {
            updateUIControls();
            return;
        }
        autoPopulating = auto;
        view.persistAutoPopulateSettings(auto);
        // Turning it off keeps the current labels.
        if (auto) {
            autoPopulate();
        }
        updateUIControls();
    }

    public void fireLabelListChanged() {
        updateUIControls();
    }

    public void autoPopulate() {
        Vector labels = new Vector();
        labels.addElement(IAResourceBundle.getValue("IntroAction.stepTitle"));
        labels.addElement(IAResourceBundle.getValue("UnInstallerFrame.labelStr1"));
        labels.addElement(IAResourceBundle.getValue("UFinal.completeLbl"));
        // This replaces every label and selects the first.
        store(labels, 0);
    }

    // The new label goes after the selected one (at the end when none is selected).
    public void addLabel(int selectedIndex, String text) {
        Vector labels = installer.getOrderedInstallLabels();
        // With 3 labels and index 1 selected, the new label goes to 2. With -1 or an index out of
        // range, it goes to 3, at the end.
        int index = selectedIndex >= 0 && selectedIndex < labels.size() ? selectedIndex + 1 : labels.size();
        labels.insertElementAt(text, index);
        store(labels, index);
    }

    public void editLabel(int index, String text) {
        Vector labels = installer.getOrderedInstallLabels();
        if (index >= 0 && index < labels.size()) {
            labels.setElementAt(text, index);
            store(labels, index);
        }
    }

    public void removeLabel(int index) {
        Vector labels = installer.getOrderedInstallLabels();
        if (index >= 0 && index < labels.size()) {
            labels.removeElementAt(index);
            // This selects the label now in the same place, or the new last one. When the only
            // label is removed, Math.min(0, -1) selects -1.
            store(labels, Math.min(index, labels.size() - 1));
        }
    }

    public void moveLabelUp(int index) {
        move(index, index - 1);
    }

    public void moveLabelDown(int index) {
        move(index, index + 1);
    }

    private void move(int from, int to) {
        Vector labels = installer.getOrderedInstallLabels();
        // Moving the first label up or the last one down is out of range and does nothing.
        if (from >= 0 && from < labels.size() && to >= 0 && to < labels.size()) {
            Object label = labels.elementAt(from);
            labels.removeElementAt(from);
            labels.insertElementAt(label, to);
            store(labels, to);
        }
    }

    // The labels in their order, and the order as indexes into them.
    private void store(Vector labels, int selected) {
        // The order is always 0..n-1 as strings, e.g. "0","1","2" for three labels, so the
        // Vector's own order is the order.
        Vector order = new Vector();
        for (int i = 0; i < labels.size(); i++) {
            order.addElement(String.valueOf(i));
        }
        installer.setInstallLabels(labels);
        installer.setInstallLabelsOrder(order);
        // The list is refreshed before the selection is set, so the index applies to the new list.
        view.refreshPanelUI();
        view.setSelectedLabelListIndex(selected);
        view.updateInstaller();
        updateUIControls();
    }
}
