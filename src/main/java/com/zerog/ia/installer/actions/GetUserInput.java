/*
 * Holds the settings of a panel step that asks the user for values: a prompt and a Vector of input
 * groups, whose controls may own further sub-groups. The prompt is stored raw and resolved against
 * install variables on each read. getReplayVariables walks the group tree depth-first through
 * addVariableNames and returns each control's variable name once, in the order first met. The two
 * property-name arrays at the end list what this class reports as externalized and as serialized.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.ia.installer.util.GUIComponentData;
import com.zerog.ia.installer.util.GUIGroupData;
import com.zerog.util.IAResourceBundle;

import java.util.Vector;

/*
 * Panel step that asks the user for values (installpanels.GetUserInputPanel): a prompt and groups
 * of input controls (GUIGroupData), each control storing its result in its own variable.
 */
public class GetUserInput extends InstallPanelAction {
    public static final String DESCRIPTION = IAResourceBundle.getValue("Designer.Action.GetUserInput.visualName");

    /**
     * Empty by default, so a panel with no prompt set still returns a non-null string from
     * getPrompt.
     */
    private String prompt = "";
    /**
     * Elements are expected to be GUIGroupData; setGuiGroups may replace it with null, which
     * addVariableNames tolerates by returning at once.
     */
    private Vector guiGroups = new Vector();

    static {
        // Runs once when the class is loaded, so the step is registered before any instance
        // exists.
        ClassInfoManager.register(GetUserInput.class, DESCRIPTION, "com/zerog/ia/designer/images/actions/panelIcon.png");
    }

    public GetUserInput() {
        this.setTitle(IAResourceBundle.getValue("GetUserInput.title"));
    }

    public String getPrompt() {
        // Substitution happens on every read, so the stored prompt keeps its variable references
        // and later changes to those variables show up.
        return InstallPiece.variableFacade.substitute(this.prompt);
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public Vector getGuiGroups() {
        return this.guiGroups;
    }

    public void setGuiGroups(Vector guiGroups) {
        this.guiGroups = guiGroups;
    }

    // the result variables of every control, sub-controls included
    public String[] getReplayVariables() {
        Vector names = new Vector();
        // Names arrive already free of duplicates, so the size of the Vector is the exact length
        // the array needs.
        addVariableNames(this.guiGroups, names);
        String[] result = new String[names.size()];
        names.copyInto(result);
        return result;
    }

    /**
     * Depth-first: a control's own name comes before the names of its sub-groups. Example: a group
     * with control x (whose sub-group holds y) followed by control z gives x, y, z. Elements that
     * are not GUIGroupData or GUIComponentData are skipped, as are groups whose component list is
     * null.
     */
    private static void addVariableNames(Vector groups, Vector names) {
        if (groups == null) {
            return;
        }
        for (int g = 0; g < groups.size(); g++) {
            Object group = groups.elementAt(g);
            if (!(group instanceof GUIGroupData) || ((GUIGroupData) group).getComponents() == null) {
                continue;
            }
            Vector components = ((GUIGroupData) group).getComponents();
            for (int c = 0; c < components.size(); c++) {
                if (components.elementAt(c) instanceof GUIComponentData) {
                    GUIComponentData component = (GUIComponentData) components.elementAt(c);
                    String name = component.getVariableName();
                    // Blank or whitespace-only names are skipped; contains compares with equals,
                    // so a name used by two controls is listed only at its first position.
                    if (name != null && name.trim().length() > 0 && !names.contains(name)) {
                        names.addElement(name);
                    }
                    // Recurses even when this control's own name was skipped, so sub-groups under
                    // an unnamed control still contribute their names.
                    addVariableNames(component.getSubGroups(), names);
                }
            }
        }
    }

    public String getVisualNameSelf() {
        String title = this.getTitle();
        // A null, empty or all-space title falls back to NONE_YET so the designer label is never
        // left blank after the colon.
        if (title == null || title.trim().equals("")) {
            title = InstallPanelAction.NONE_YET;
        }
        return DESCRIPTION + ": " + title;
    }

    public String[] getExternalizedProperties() {
        return new String[] { "title", "prompt" };
    }

    public static String[] getSerializableProperties() {
        return new String[] { "title", "prompt", "guiGroups" };
    }
}
