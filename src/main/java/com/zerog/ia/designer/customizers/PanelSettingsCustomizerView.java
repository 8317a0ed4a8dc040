package com.zerog.ia.designer.customizers;

/**
 * The view of the installer step labels settings that PanelSettingsController drives: the state of
 * its controls, and where it stores what changes.
 */
public interface PanelSettingsCustomizerView {

    void setAddButtonEnabled(boolean enabled);

    void setEditButtonEnabled(boolean enabled);

    void setMoveDownButtonEnabled(boolean enabled);

    void setMoveUpButtonEnabled(boolean enabled);

    void setRemoveButtonEnabled(boolean enabled);

    /**
     * Called only when the auto-populate setting actually changes, with its new value.
     */
    void persistAutoPopulateSettings(boolean autoPopulateLabelsOnSave);

    boolean canUseLabels();

    boolean isItemSelectedInLabelList();

    boolean isLabelListEmpty();

    boolean isAutoPopulateLabelsEnabled();

    void setLabelListShouldListenToDoubleClicks(boolean listen);

    void setLabelListTooltipEnabled(boolean enabled);

    void setSelectedLabelListIndex(int index);

    void refreshPanelUI();

    /**
     * Called after each change of the labels, once they are stored in the project.
     */
    void updateInstaller();
}
