/*
 * Builds an installer panel that shows a read-only prompt above a scrollable column of group
 * containers, one per group data entry of the GetUserInput action, and moves values between
 * installer variables and the controls registered in componentMap. setupUI builds the UI once, or
 * on every call at design time. Later calls only refresh the prompt and group labels. Every call
 * then loads variable values into the registered controls. Leaving the panel forward or back
 * writes the control states back to variables: text as typed, and checkboxes, radio buttons and
 * combo or list items as "1" or "0".
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.api.priv.ZGInstallPanelProxy;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.actions.GetUserInput;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.util.BidiUtil;
import com.zerog.ia.installer.util.BidiUtilFactory;
import com.zerog.ia.installer.util.GUIGroupData;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ui.gui.liteweight.ZGGridBagContainer;
import com.zerog.util.ZGUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.Beans;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;

import unnamed.BidiButtonProvider;
import unnamed.FontSettings;
import unnamed.MirebexSwingComponentFactory;
import unnamed.MirebexGraphicsUtil;
import unnamed.InstallerColors;
import unnamed.MirebexRadioButton;
import unnamed.MirebexComboBox;
import unnamed.BaseControl;
import com.zerog.ui.gui.liteweight.ZGGridBagContainer;
import unnamed.MirebexSelectionList;
import unnamed.MirebexCheckBox;
import unnamed.MirebexProgressDialog;
import unnamed.MirebexTextField;
import unnamed.MirebexProgressDialog;
import unnamed.MirebexPromptTextArea;

public class GetUserInputPanel extends ZGInstallPanelProxy implements BidiButtonProvider {

    /**
     * Shared facade that resolves variables when controls are loaded and sets them when controls
     * are saved.
     */
    private static VariableFacade variableFacade = VariableFacade.getInstance();

    private MirebexPromptTextArea promptPanel;
    private ZGGridBagContainer groupPanel;
    /**
     * Keys are variable names. Each value is either a control or a two-element Vector of [control,
     * reference item text]. Enumeration order in a Hashtable is not fixed, so loading and saving
     * visit variables in no set order. Null keys or values are rejected with a
     * NullPointerException.
     */
    public Hashtable componentMap;
    private GetUserInput getUserInputAction;
    /**
     * Filled only at the end of createComponents and stays null when the action has no groups,
     * which is why updateGroupLabels and provideBidiButtons check it.
     */
    private GUIGroupContainer[] groupContainers;

    private BidiUtil bidiUtil = BidiUtilFactory.getInstance();


    public GetUserInputPanel(InstallPanelAction installAction) {
        super(installAction);
        componentMap = new Hashtable();
        // The cast requires the action to be a GetUserInput; any other action type fails here with
        // a ClassCastException.
        this.getUserInputAction = (GetUserInput) installAction;
    }

    public boolean setupUIProxy(CustomCodePanelProxy cUI) {
        setupUI();
        return true;
    }

    public void setupUI() {
        if (Beans.isDesignTime()) {//Always rebuild the panel at design time.
            uiPrepared = false;
        }
        // Once built, the existing controls and their states are kept, and only the prompt text
        // and group labels are refreshed.
        if (uiPrepared) {
            applyPrompt();
            updateGroupLabels();
        } else {
            buildUI();
        }
        // Runs after the controls exist on every setup, so the controls show the current variable
        // values each time the panel is set up.
        loadVariableValues();
    }

    private void applyPrompt() {
        // A null or blank prompt leaves whatever text the prompt area already holds.
        if (hasText(getUserInputAction.getPrompt())) {
            promptPanel.setText(bidiUtil.applyTextOrientation(getUserInputAction.getPrompt()));
        }
    }

    private boolean hasText(String inText) {
        if (inText == null) return false;
        // Whitespace-only input counts as empty, e.g. "   " returns false.
        return !inText.trim().equals("");
    }

    private void updateGroupLabels() {
        if (groupContainers != null) {
            for (int g = 0; g < groupContainers.length; g++) {
                groupContainers[g].updateLabels();
            }
        }
    }

    private void buildUI() {
        createComponents();
        applyPrompt();
        layoutComponents();
        // Set only after layout, so the next setupUI call takes the refresh branch instead of
        // rebuilding.
        uiPrepared = true;
    }

    private void createComponents() {
        promptPanel = new MirebexPromptTextArea(getPanelContext(), FontSettings.titleBoldFont);

        //Hide the caret when the read-only prompt gets the focus
        promptPanel.getTextField().addFocusListener(new FocusListener() {
            public void focusLost(FocusEvent e) {}

            // Each time the prompt gains focus, the caret is hidden again and the cursor is reset.
            public void focusGained(FocusEvent e) {
                //Removes input caret (|)
                getPromptPanel(GetUserInputPanel.this).getCaret().setVisible(false);
                //Prevents input cursor from toggling to the text caret
                getPromptPanel(GetUserInputPanel.this).setCursor(null);
            }

        });

        promptPanel.getCaret().setVisible(false);
        promptPanel.setEditable(false);
        promptPanel.setFont(FontSettings.noteFont);

        // Unlike applyPrompt, this sets the text even when the prompt is blank.
        promptPanel.setText(bidiUtil.applyTextOrientation(getUserInputAction.getPrompt()));

        // With no group list the method stops here, leaving groupPanel and groupContainers null.
        if (getUserInputAction.getGuiGroups() == null) return;
        groupPanel = createGroupPanel();

        // Falls back to the installer default background when the factory has no default colour.
        Color bkg = MirebexSwingComponentFactory.defaultColor != null ? MirebexSwingComponentFactory.defaultColor : InstallerColors.getDefaultBackground();
        groupPanel.setBackground(bkg);
        ZGUtil.makePanelTransparent((JComponent) groupPanel);
        ZGUtil.makePanelTransparent(promptPanel);
        Vector v_guiGroupContainers = new Vector(getUserInputAction.getGuiGroups().size());

        for (int g = 0; g < getUserInputAction.getGuiGroups().size(); g++) {
            GUIGroupData groupData = (GUIGroupData) getUserInputAction.getGuiGroups().elementAt(g);
            // Each container receives the frame ancestor of the action's install panel, this
            // panel, and its group data.
            GUIGroupContainer grpContainer = GUIGroupContainerFactory.
                    createGUIGroupContainer(MirebexGraphicsUtil.getFrameAncestor((Component) getUserInputAction.getInstallPanel()), this, groupData);
            v_guiGroupContainers.addElement(grpContainer);

            int gridwidth;
            // Only the last group ends the grid row with REMAINDER; the others span one column.
            // For example, with three groups only g = 2 gets REMAINDER.
            if ((g + 1) == getUserInputAction.getGuiGroups().size()) {//If this is last one
                gridwidth = GridBagConstraints.REMAINDER;
            } else {
                gridwidth = 1;
            }
            /*   A top margin of ten separates the group containers
                      and no top margin is needed for the first container */
            int topMargin = g == 0 ? 0 : 10;
            /* Because there will sometimes be white space below, the last container
               grows vertically to take up wasted white space.*/
            double vWeight = g + 1 == getUserInputAction.getGuiGroups().size() ? 1 : 0;
            // The values 18 and 12 equal GridBagConstraints.NORTHWEST and NORTHEAST. They are
            // passed in the slot where HTMLInstallPanel passes NORTHWEST. Right-to-left also adds
            // a left inset of 10.
            if (BidiUtilFactory.getInstance().getPreferredOrientation().isLeftToRight()) {
                /*Spacing is added between the container and the parent container.*/
                groupPanel.add(grpContainer, 0, g, 0, gridwidth, 2,
                        new Insets(topMargin, 0, 0, 20), 18, 1.0, vWeight);
            } else {
                /*Spacing is added between the container and the parent container.*/
                groupPanel.add(grpContainer, 0, g, 0, gridwidth, 2,
                        new Insets(topMargin, 10, 0, 20), 12, 1.0, vWeight);
            }
        }
        // Copies the collected containers into an array in the same order as the group data.
        groupContainers = new GUIGroupContainer[v_guiGroupContainers.size()];
        v_guiGroupContainers.copyInto(groupContainers);
    }

    private ZGGridBagContainer createGroupPanel() {
        // Both overrides subtract 20 pixels from the width the container reports; for example, a
        // preferred width of 400 is reported as 380.
        return new ZGGridBagContainer() {
            /*Narrows the reported width so that the scroll pane fits within the panel.*/
            public Dimension getPreferredSize() {
                Dimension dim = super.getPreferredSize();
                dim.width -= 20;
                return dim;
            }


            //Same width correction as above.
            public Dimension getSize() {
                Dimension dim = super.getSize();
                dim.width -= 20;
                return dim;
            }


        };
    }

    private void layoutComponents() {
        int row = 0;
        // At design time the content panel is emptied first, so repeated builds do not stack
        // duplicate rows.
        if (Beans.isDesignTime()) {
            contentPanel.removeAll();
        }

        // The prompt row is added only when the prompt has text, so the scrolling view lands in
        // row 0 or row 1.
        if (hasText(getUserInputAction.getPrompt())) {
            contentPanel.add(promptPanel, 0, row++,
                    0,
                    1,
                    1,
                    new Insets(0, 0, 10, 0),
                    18,
                    1.0,
                    0.0);
        }

        // Holds groupPanel as its viewport view and supplies the horizontal scroll bar adjusted
        // below.
        MirebexProgressDialog sPane = MirebexSwingComponentFactory.createProgressDialog(5, 2);
        sPane.setBackground(MirebexSwingComponentFactory.defaultColor != null ? MirebexSwingComponentFactory.defaultColor : InstallerColors.getDefaultBackground());
        ZGUtil.makePanelTransparent((JComponent) sPane);
        ZGUtil.makePanelTransparent((JComponent) contentPanel);
        sPane.setViewportView((Component) groupPanel);
        sPane.setBorderVisible(false);
        // For right-to-left orientation, the horizontal scroll bar is moved to its maximum so the
        // view starts at the right edge.
        if (! BidiUtilFactory.getInstance().getPreferredOrientation().isLeftToRight()) {
            ((MirebexProgressDialog) sPane).getHorizontalScrollBar().setValue(
                    ((MirebexProgressDialog) sPane).getHorizontalScrollBar().getMaximum()
            );
        }

        // Weights of 1.0 in both directions let this area take all the space left under the
        // prompt.
        contentPanel.add((Component) sPane, 0, row++,
                0, 0,
                1,
                new Insets(0, 0, 0, 0),
                18,
                1.0,
                1.0);
    }

    public void panelIsDisplayedProxy() {
        // promptPanel is null until the UI has been built.
        if (this.promptPanel != null) {
            promptPanel.repaint();
        }
    }

    public boolean okToContinueProxy() {
        // Saving happens in both navigation directions and never blocks navigation.
        saveVariableValues();
        return true;
    }

    public boolean okToGoPreviousProxy() {
        saveVariableValues();
        return true;
    }

    private void loadVariableValues() {
        Enumeration enumeration = componentMap.keys();
        while (enumeration.hasMoreElements()) {
            String varName = (String) enumeration.nextElement();
            // A null or blank substitution is skipped, so an empty variable never clears or
            // deselects a control.
            String resolvedValue = variableFacade.substitute(varName);
            if (resolvedValue == null || resolvedValue.trim().equals("")) continue;
            Object componentToSet = componentMap.get(varName);
            if (componentToSet instanceof MirebexTextField) {
                ((MirebexTextField) componentToSet).setText(resolvedValue);
            } else if (componentToSet instanceof MirebexCheckBox) {
                ((MirebexCheckBox) componentToSet).setSelected(resolvedValue.equals("1"));
            } else if (componentToSet instanceof MirebexRadioButton) {
                ((MirebexRadioButton) componentToSet).setSelected(resolvedValue.equals("1"));
            } else if (componentToSet instanceof Vector) {
                // Element 0 is the control and element 1 is the reference text, in the layout
                // built by addComponentWithValue.
                Vector componentData = (Vector) componentToSet;
                Object selectableComponent = componentData.elementAt(0);
                String reference = (String) componentData.elementAt(1);
                if (selectableComponent instanceof MirebexComboBox) {
                    /* If the value for this variable is "1", the item
                       matching the reference text gets selected */
                    if (resolvedValue.equals("1")) {
                        ((MirebexComboBox) selectableComponent).selectItem(reference);
                    }
                } else if (selectableComponent instanceof MirebexSelectionList) {
                    // The item is found by its reference text. "1" selects it only if it is not
                    // already selected, "0" deselects it only if it is selected, and any other
                    // value leaves it as is.
                    int refIndex = ((MirebexSelectionList) selectableComponent).findItemIndex(reference);
                    if (((MirebexSelectionList) selectableComponent).isItemSelected(refIndex) == false && resolvedValue.equals("1")) {
                        ((MirebexSelectionList) selectableComponent).selectItems(refIndex, refIndex);
                    } else if (((MirebexSelectionList) selectableComponent).isItemSelected(refIndex) == true && resolvedValue.equals("0")) {
                        ((MirebexSelectionList) selectableComponent).deselectItems(refIndex, refIndex);
                    }
                }
            }
        }
    }

    private void saveVariableValues() {
        Enumeration enumeration = componentMap.keys();
        while (enumeration.hasMoreElements()) {
            String varName = (String) enumeration.nextElement();
            Object componentToGet = componentMap.get(varName);
            // Stays null only if a text field's getText returns null, in which case the variable
            // is not written.
            String valueToSet = null;
            if (componentToGet instanceof MirebexTextField) {
                valueToSet = ((MirebexTextField) componentToGet).getText();
            } else if (componentToGet instanceof MirebexCheckBox) {
                // Checkboxes and radio buttons save "1" when selected and "0" otherwise.
                valueToSet = (((MirebexCheckBox) componentToGet).isSelected() ? "1" : "0");
            } else if (componentToGet instanceof MirebexRadioButton) {
                valueToSet = (((MirebexRadioButton) componentToGet).isSelected() ? "1" : "0");
            } else if (componentToGet instanceof Vector) {
                Vector componentData = (Vector) componentToGet;
                Object selectableComponent = componentData.elementAt(0);
                // The combo box compares its selected text with the reference text after the
                // preferred orientation has been applied via getDisplayValue. The list branch
                // below compares the raw reference text.
                if (selectableComponent instanceof MirebexComboBox) {
                    /* If selected text matches the text for this variable,
                       the value should be 1, otherwise it should be 0 */
                    valueToSet = (((MirebexComboBox) selectableComponent).getSelectedText().equals(getDisplayValue(componentData)) ? "1" : "0");
                } else if (selectableComponent instanceof MirebexSelectionList) {
                    /* If one of the selected items matches the text for this variable,
                       the value should be 1, otherwise it should be 0 */
                    valueToSet = "0";
                    // Any selected item whose toString equals the reference text gives "1"; no
                    // match, or no selection, leaves "0".
                    Object[] selectedObjs = ((MirebexSelectionList) selectableComponent).getSelectedObjects();
                    for (int n = 0; n < selectedObjs.length; n++) {
                        if (selectedObjs[n].toString().equals(componentData.elementAt(1))) {
                            valueToSet = "1";
                            break;
                        }
                    }
                } else {
                    // An unrecognised entry aborts the save with an exception. Variables already
                    // visited in this pass keep their new values, and the rest are left unchanged.
                    throw new IllegalStateException("Unrecognized component type: " + selectableComponent + "(variable: " + varName + ")");
                }
            } else {
                throw new IllegalStateException("Unrecognized component type: " + componentToGet + "(variable: " + varName + ")");
            }
            if (valueToSet != null) {
                // Written immediately inside the loop, so the write for each variable happens
                // before the next one is read.
                variableFacade.setVariable(varName, valueToSet);
            }
        }
    }

    private String getDisplayValue(Vector v) {
        // Element 1 of the Vector is the reference text stored by addComponentWithValue.
        return BidiUtilFactory.getInstance()
                .applyTextOrientation((String) v.elementAt(1),
                        BidiUtilFactory.getInstance().getPreferredOrientation());
    }

    public String getTitleProxy() {
        return getUserInputAction.getTitle();
    }

    /* ------- Start Screen Reader code -------*/

    public String getAccessibleDescriptionProxy() {
        // Returns an empty string rather than null when the prompt is blank.
        String desc = "";
        if (hasText(getUserInputAction.getPrompt())) {
            desc = getUserInputAction.getPrompt();
        }
        return desc;
    }

    /* ------- End Screen Reader code -------*/

    public void addComponent(String varName, BaseControl component) {
        // A second registration under the same variable name replaces the first.
        componentMap.put(varName, component);
    }

    public void addComponentWithValue(String varName, BaseControl component, String value) {
        // Fixed layout read by both loadVariableValues and saveVariableValues: element 0 is the
        // control and element 1 is the reference text.
        Vector componentRepresentation = new Vector(2);
        componentRepresentation.addElement(component);
        componentRepresentation.addElement(value);
        componentMap.put(varName, componentRepresentation);
    }

    public void provideBidiButtons(List list) {
        if (groupContainers != null) {
            for (int n = 0; n < groupContainers.length; n++) {
                // Containers that return a null list add nothing.
                List groupButtonList = groupContainers[n].getMnemonicList();
                if (groupButtonList != null) {
                    // Needs to add all mnemonic buttons into the list
                    for (Object o: groupButtonList){
                        list.add(o);
                    }
                }
            }
        }
    }

    public static MirebexPromptTextArea getPromptPanel(GetUserInputPanel getUIP) {
        return getUIP.promptPanel;
    }
}
