/*
 * Stores the settings of one input group as plain properties that the project's script serializes
 * by name. The caption is the only text marked for externalizing, and it is the only value whose
 * getter does more than return the field: it runs variable substitution. Each of the label,
 * caption and control fonts and colors is paired with a useDefault flag. Each flag and its value
 * are set apart and start as true and null, so a setter of one never changes the other.
 */
package com.zerog.ia.installer.util;

import com.zerog.ia.script.AbstractScriptObject;

import java.awt.Color;
import java.awt.Font;
import java.util.Vector;

/**
 * One group of input controls of a "Get User Input" panel: a caption, the kind of control
 * (radio buttons, check boxes, text fields, file choosers, labels...), its components
 * (GUIComponentData) and the fonts and colours used to draw them.
 */
public class GUIGroupData extends AbstractScriptObject {
    private String caption = "";
    /**
     * The list of this group's components, held by reference: getComponents returns this same
     * Vector, and setComponents replaces it without copying.
     */
    private Vector components = new Vector();
    /**
     * groupType and componentType start at 0; neither setter checks its range.
     */
    private int groupType = 0;
    private int componentType = 0;
    private boolean labelsBeside = false;
    private int additional = 0;
    private boolean subComponentsShouldBeHidden = false;
    /**
     * Starts at 155 and is stored and returned as given.
     */
    private int magicFolderId = 155;
    /**
     * BidiUtil.getPreferredOrientation(int) treats any value other than 1 or 2, such as this -1,
     * as following the locale.
     */
    private int bidiOption = -1;
    private boolean useDefaultLabelsFontSettings = true;
    /**
     * Starts null; it only holds a font once setLabelsFont is called, whatever the flag above
     * says.
     */
    private Font labelsFont = null;
    private boolean useDefaultLabelsFontColor = true;
    /**
     * Starts null, as every font and color field here does; setting it does not clear
     * useDefaultLabelsFontColor.
     */
    private Color labelsFontColor = null;
    private boolean useDefaultCaptionsFontSettings = true;
    /**
     * Kept apart from labelsFont and controlsFont, so captions can use their own font.
     */
    private Font captionsFont = null;
    private boolean useDefaultCaptionsFontColor = true;
    private Color captionsFontColor = null;
    private boolean useDefaultControlsFontSettings = true;
    private Font controlsFont = null;
    private boolean useDefaultControlsFontColor = true;
    private Color controlsFontColor = null;
    private boolean useDefaultControlsBackgroundColor = true;
    /**
     * The only background setting; there is no matching background for labels or captions.
     */
    private Color controlsBackgroundColor = null;

    public static String[] getSerializableProperties() {
        // Every name must match a getter or is-getter and a setter below, such as caption with
        // getCaption and setCaption, labelsBeside with getLabelsBeside, and
        // subComponentsShouldBeHidden with isSubComponentsShouldBeHidden. A property left out of
        // this list is not kept in the project's script.
        return new String[]{"caption", "components", "groupType", "componentType", "labelsBeside", "additional", "subComponentsShouldBeHidden", "magicFolderId", "bidiOption", "useDefaultLabelsFontSettings", "labelsFont", "useDefaultLabelsFontColor", "labelsFontColor", "useDefaultCaptionsFontSettings", "captionsFont", "useDefaultCaptionsFontColor", "captionsFontColor", "useDefaultControlsFontSettings", "controlsFont", "useDefaultControlsFontColor", "controlsFontColor", "useDefaultControlsBackgroundColor", "controlsBackgroundColor"};
    }

    public String[] getExternalizedProperties() {
        // Only the caption is listed, so it is the only text here taken out for translation; no
        // label or control text is listed.
        return new String[]{"caption"};
    }

    public String getCaption() {
        // Variables in the stored caption are substituted on each call, so the value returned can
        // differ from what setCaption stored; the raw text is kept only in the field.
        return VariableFacade.getInstance().substitute(this.caption);
    }

    public void setCaption(String caption) {
        // Stored raw; substitution waits until getCaption is called.
        this.caption = caption;
    }

    public Vector getComponents() {
        return this.components;
    }

    public void setComponents(Vector components) {
        // The caller's Vector becomes this group's list, so later changes to it show up here.
        this.components = components;
    }

    public int getGroupType() {
        return this.groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public int getComponentType() {
        return this.componentType;
    }

    public void setComponentType(int componentType) {
        this.componentType = componentType;
    }

    public boolean getLabelsBeside() {
        return this.labelsBeside;
    }

    public void setLabelsBeside(boolean labelsBeside) {
        this.labelsBeside = labelsBeside;
    }

    public int getAdditional() {
        return this.additional;
    }

    public void setAdditional(int additional) {
        this.additional = additional;
    }

    public boolean isSubComponentsShouldBeHidden() {
        return this.subComponentsShouldBeHidden;
    }

    public void setSubComponentsShouldBeHidden(boolean subComponentsShouldBeHidden) {
        this.subComponentsShouldBeHidden = subComponentsShouldBeHidden;
    }

    public int getMagicFolderId() {
        return this.magicFolderId;
    }

    public void setMagicFolderId(int magicFolderId) {
        // No check is made, so any int is kept as given.
        this.magicFolderId = magicFolderId;
    }

    public int getBidiOption() {
        return this.bidiOption;
    }

    public void setBidiOption(int bidiOption) {
        // The value is stored as given; -1, 1, 2 or any other int is accepted.
        this.bidiOption = bidiOption;
    }

    public boolean isUseDefaultLabelsFontSettings() {
        return this.useDefaultLabelsFontSettings;
    }

    public void setUseDefaultLabelsFontSettings(boolean useDefaultLabelsFontSettings) {
        // Turning the flag on does not clear labelsFont, so a font set earlier stays stored.
        this.useDefaultLabelsFontSettings = useDefaultLabelsFontSettings;
    }

    public Font getLabelsFont() {
        return this.labelsFont;
    }

    public void setLabelsFont(Font labelsFont) {
        this.labelsFont = labelsFont;
    }

    public boolean isUseDefaultLabelsFontColor() {
        return this.useDefaultLabelsFontColor;
    }

    public void setUseDefaultLabelsFontColor(boolean useDefaultLabelsFontColor) {
        this.useDefaultLabelsFontColor = useDefaultLabelsFontColor;
    }

    public Color getLabelsFontColor() {
        return this.labelsFontColor;
    }

    public void setLabelsFontColor(Color labelsFontColor) {
        this.labelsFontColor = labelsFontColor;
    }

    public boolean isUseDefaultCaptionsFontSettings() {
        return this.useDefaultCaptionsFontSettings;
    }

    public void setUseDefaultCaptionsFontSettings(boolean useDefaultCaptionsFontSettings) {
        this.useDefaultCaptionsFontSettings = useDefaultCaptionsFontSettings;
    }

    public Font getCaptionsFont() {
        return this.captionsFont;
    }

    public void setCaptionsFont(Font captionsFont) {
        this.captionsFont = captionsFont;
    }

    public boolean isUseDefaultCaptionsFontColor() {
        return this.useDefaultCaptionsFontColor;
    }

    public void setUseDefaultCaptionsFontColor(boolean useDefaultCaptionsFontColor) {
        this.useDefaultCaptionsFontColor = useDefaultCaptionsFontColor;
    }

    public Color getCaptionsFontColor() {
        return this.captionsFontColor;
    }

    public void setCaptionsFontColor(Color captionsFontColor) {
        this.captionsFontColor = captionsFontColor;
    }

    public boolean isUseDefaultControlsFontSettings() {
        return this.useDefaultControlsFontSettings;
    }

    public void setUseDefaultControlsFontSettings(boolean useDefaultControlsFontSettings) {
        this.useDefaultControlsFontSettings = useDefaultControlsFontSettings;
    }

    public Font getControlsFont() {
        return this.controlsFont;
    }

    public void setControlsFont(Font controlsFont) {
        this.controlsFont = controlsFont;
    }

    public boolean isUseDefaultControlsFontColor() {
        return this.useDefaultControlsFontColor;
    }

    public void setUseDefaultControlsFontColor(boolean useDefaultControlsFontColor) {
        this.useDefaultControlsFontColor = useDefaultControlsFontColor;
    }

    public Color getControlsFontColor() {
        return this.controlsFontColor;
    }

    public void setControlsFontColor(Color controlsFontColor) {
        this.controlsFontColor = controlsFontColor;
    }

    public boolean isUseDefaultControlsBackgroundColor() {
        return this.useDefaultControlsBackgroundColor;
    }

    public void setUseDefaultControlsBackgroundColor(boolean useDefaultControlsBackgroundColor) {
        this.useDefaultControlsBackgroundColor = useDefaultControlsBackgroundColor;
    }

    public Color getControlsBackgroundColor() {
        return this.controlsBackgroundColor;
    }

    public void setControlsBackgroundColor(Color controlsBackgroundColor) {
        // A null color with useDefaultControlsBackgroundColor false is stored as given; nothing
        // here checks the pair.
        this.controlsBackgroundColor = controlsBackgroundColor;
    }
}
