package com.zerog.ia.installer.installpanels;

import com.zerog.ia.installer.util.EntryAtom;
import com.zerog.ui.gui.liteweight.ZGGridBagContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * An input made of several choices (entries): it builds its controls from the entries, sets their
 * first values, and reports the values chosen.
 */
public abstract class InputComponent extends ZGGridBagContainer {

    private List mnemonics;

    public InputComponent(EntryAtom[] entries, int locale) {
        // Called from this constructor, so a subclass's overrides run before that subclass's own
        // field initializers. They must not rely on those fields.
        createComponents(entries, locale);
        // Runs after createComponents, so the controls exist when their first values are set.
        setDefaultValues(entries);
    }

    public abstract void createComponents(EntryAtom[] entries, int locale);

    public abstract void updateLabels(EntryAtom[] entries);

    public abstract void setDefaultValues(EntryAtom[] entries);

    // adds a value for each choice to results
    public abstract void collectValues(Vector results);

    // selects the choices whose labels are in options
    public abstract void setValues(String[] options);

    public boolean containsLabel(String[] options, String label) {
        // Null options, or a null entry in options, never match.
        for (int i = 0; options != null && i < options.length; i++) {
            if (options[i] != null && options[i].equals(label)) {
                return true;
            }
        }
        return false;
    }

    public void addObjectToMnemonicList(Object o) {
        if (mnemonics == null) {
            mnemonics = new ArrayList();
        }
        mnemonics.add(o);
    }

    public List getMnemonicList() {
        // Null until the first mnemonic is added.
        return mnemonics;
    }
}
