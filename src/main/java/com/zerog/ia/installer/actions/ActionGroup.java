/*
 * Groups actions under one named node of the install tree; installing the group itself only
 * returns a status, and ActionContainerParentOrganizer places its members.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.InstallPiece;

public class ActionGroup extends Action implements ActionContainer {
    /**
     * This is the only persisted property, as getSerializableProperties lists it.
     */
    private String groupName = "Action Group";

    public static String[] getSerializableProperties() {
        return new String[]{"groupName"};
    }

    public String getGroupName() {
        return this.groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getVisualNameSelf() {
        return this.groupName;
    }

    // The group itself does no work: its visual children are installed after it.
    public IAStatus installSelf() {
        IAStatus status = new IAStatus(this, 99);
        status.setReportLevel(-3);
        return status;
    }

    /**
     * Climbs visual parents past any nested groups; the result is null if a chain of groups ends
     * without a non-group parent.
     */
    public InstallPiece getFirstNonActionGroupParent() {
        InstallPiece parent = this.getVisualParent();
        while (parent instanceof ActionGroup) {
            parent = parent.getVisualParent();
        }
        return parent;
    }

    public void adjustInstallParents() {
        ActionContainerParentOrganizer.adjustInstallParents(this);
    }
}
