package com.zerog.util;

import com.zerog.ia.script.AbstractScriptObject;

import javax.swing.DefaultCellEditor;

import unnamed.ChoiceComboBox;
import unnamed.KeyedDatum;
import unnamed.KeyedEntry;

/**
 * Keyed data (a row of a key/value table) that also carries a reading order: 0 the locale's,
 * 1 left to right, 2 right to left; -1 when the data has no reading order.
 */
public abstract class BidiKeyedData extends AbstractScriptObject implements KeyedEntry, KeyedDatum {

    public static final int BIDI_NONE = -1;
    public static final int BIDI_DEFAULT = 0;
    public static final int BIDI_LEFT_TO_RIGHT = 1;
    public static final int BIDI_RIGHT_TO_LEFT = 2;

    // the names of the reading orders 0, 1 and 2, as the designer lists them
    private static final String[] BIDI_OPTIONS = new String[] { "Default", "Left to Right", "Right to Left" };

    protected int bidiOption = BIDI_DEFAULT;

    public BidiKeyedData() {
        this(BIDI_DEFAULT);
    }

    public BidiKeyedData(int bidiOption) {
        this.bidiOption = bidiOption;
    }

    public static String[] getBidiOptions() {
        return (String[]) BIDI_OPTIONS.clone();
    }

    public int getBidiOption() {
        return this.bidiOption;
    }

    public void setBidiOption(int bidiOption) {
        this.bidiOption = bidiOption;
    }

    public String getBidiOptionValue() {
        if (this.bidiOption >= 0 && this.bidiOption < BIDI_OPTIONS.length) {
            return BIDI_OPTIONS[this.bidiOption];
        }
        return BIDI_OPTIONS[BIDI_DEFAULT];
    }

    // takes the name of a reading order (or its number)
    public void setBiDiOptionValue(String value) {
        if (value == null) {
            return;
        }
        for (int i = 0; i < BIDI_OPTIONS.length; i++) {
            if (BIDI_OPTIONS[i].equalsIgnoreCase(value.trim())) {
                this.bidiOption = i;
                return;
            }
        }
        try {
            this.bidiOption = Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
        }
    }

    public abstract int getNumberFields();

    // the field that holds the reading order: the last one unless a subclass says otherwise
    public int getKeyColumnIndex() {
        return this.getNumberFields() - 1;
    }

    // the reading order field is edited with a list of the options; other fields use the table's editor
    public Object getSpecialCellEditor(int field) {
        if (this.bidiOption == BIDI_NONE || field != this.getKeyColumnIndex()) {
            return null;
        }
        ChoiceComboBox comboBox = new ChoiceComboBox();
        for (int i = 0; i < BIDI_OPTIONS.length; i++) {
            comboBox.addItem(BIDI_OPTIONS[i]);
        }
        return new DefaultCellEditor(comboBox);
    }
}
