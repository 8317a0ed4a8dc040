package com.zerog.ia.installer.actions;

import com.zerog.util.BidiKeyedData;
import com.zerog.util.IAResourceBundle;

import java.awt.Color;
import java.awt.Font;

/*
 * A step that shows a dialog of the author's design: its reading order (BidiKeyedData's 0 default,
 * 1 left to right, 2 right to left) and the fonts and colours of its labels and controls. A null
 * font or colour means the installer's default (the script writer nulls them where there is no display).
 */
public class CreateDialog extends InstallPanelAction {
    public static final String DESCRIPTION = IAResourceBundle.getValue("Designer.Action.CreateDialog.visualName");

    /**
     * Defaults to BIDI_DEFAULT. The setter stores any int as given, but only 0, 1 and 2 carry the
     * meanings above.
     */
    private int bidiOption = BidiKeyedData.BIDI_DEFAULT;
    private Font labelsFont = null;
    private Color labelsFontColor = null;
    private Font controlsFont = null;
    private Color controlsFontColor = null;
    private Color controlsBackgroundColor = null;

    public int getBidiOption() {
        return this.bidiOption;
    }

    public void setBidiOption(int bidiOption) {
        this.bidiOption = bidiOption;
    }

    public Font getLabelsFont() {
        return this.labelsFont;
    }

    public void setLabelsFont(Font labelsFont) {
        this.labelsFont = labelsFont;
    }

    public Color getLabelsFontColor() {
        return this.labelsFontColor;
    }

    public void setLabelsFontColor(Color labelsFontColor) {
        this.labelsFontColor = labelsFontColor;
    }

    public Font getControlsFont() {
        return this.controlsFont;
    }

    public void setControlsFont(Font controlsFont) {
        this.controlsFont = controlsFont;
    }

    public Color getControlsFontColor() {
        return this.controlsFontColor;
    }

    public void setControlsFontColor(Color controlsFontColor) {
        this.controlsFontColor = controlsFontColor;
    }

    public Color getControlsBackgroundColor() {
        return this.controlsBackgroundColor;
    }

    public void setControlsBackgroundColor(Color controlsBackgroundColor) {
        this.controlsBackgroundColor = controlsBackgroundColor;
    }

    public String getVisualNameSelf() {
        String title = this.getTitle();
        // A null, empty or whitespace-only title shows as NONE_YET in the visual name.
        if (title == null || title.trim().equals("")) {
            title = InstallPanelAction.NONE_YET;
        }
        return DESCRIPTION + ": " + title;
    }

    public static String[] getSerializableProperties() {
        // title is not defined in this class. The fonts and colours are stored with the project,
        // nulls included.
        return new String[] { "title", "bidiOption", "labelsFont", "labelsFontColor", "controlsFont", "controlsFontColor", "controlsBackgroundColor" };
    }
}
