/*
 * Turns the integer group type of a GUIGroupData into the matching GUIGroupContainer subclass,
 * built with the same frame, panel and data. The constants below are the accepted type codes.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.installer.util.GUIGroupData;

import java.awt.Frame;

/**
 * Makes the container of a group of a "get user input" panel after the group's type.
 */
public class GUIGroupContainerFactory {

    /**
     * Codes run from 0 to 5; for example a pop-up menu, 4, becomes a ComboBoxGroup.
     */
    public static final int LABEL = 0;
    public static final int FILE_CHOOSER = 1;
    public static final int RADIO_BUTTONS = 2;
    public static final int CHECK_BOXES = 3;
    public static final int POPUP_MENU = 4;
    public static final int TEXT_FIELDS = 5;

    public static GUIGroupContainer createGUIGroupContainer(Frame frame, GetUserInputPanel panel, GUIGroupData groupData) {
        switch (groupData.getGroupType()) {
            case LABEL:
                return new LabelGroup(frame, panel, groupData);
            case FILE_CHOOSER:
                return new FileChooserGroup(frame, panel, groupData);
            case RADIO_BUTTONS:
                return new RadioButtonGroup(frame, panel, groupData);
            case CHECK_BOXES:
                return new CheckBoxGroup(frame, panel, groupData);
            case POPUP_MENU:
                return new ComboBoxGroup(frame, panel, groupData);
            case TEXT_FIELDS:
                return new TextFieldGroup(frame, panel, groupData);
            // Any other code, such as 6 or -1, throws IllegalArgumentException naming it, so a new
            // group type needs both a constant and a case here.
            default:
                throw new IllegalArgumentException("unknown group type " + groupData.getGroupType());
        }
    }
}
