package com.zerog.ui.gui.util.listvariables;

/** Told which variable ("$NAME$", with its description) was chosen in the variables tree; null for a group. */
public interface ListVariableTreeTableNodeSelectionListener {

    void nodeSelected(String variable, String variableDescription);
}
