/*
 * An action that, when run, makes the installer continue at a chosen JumpLabel instead of the next
 * step. It holds a next label and a previous label and registers itself as a listener on each.
 * When a label reports a change of type 1, the matching reference is cleared, and the setters keep
 * listener registration in step with the fields. installSelf uses only the next label and sends
 * the jump to the console manager or the graphical manager, depending on the UI mode.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.ConsoleBasedAAMgr;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.ia.installer.util.IAStatement;
import com.zerog.ia.installer.util.iJumpAction;
import com.zerog.util.IAResourceBundle;

import unnamed.FeatureFlags;
import unnamed.InstallerModeController;
import unnamed.JumpTarget;
import unnamed.TargetEvent;
import unnamed.TargetListener;

public class JumpAction extends Action implements TargetListener, iJumpAction {
    public static long permissionKey = FeatureFlags.jumpFlag;
    public static final String EMPTY_TARGET = "<No jump targets selected>";
    private JumpLabel nextTarget = null;
    private JumpLabel previousTarget = null;

    static {
        ClassInfoManager.register(com.zerog.ia.installer.actions.JumpAction.class, IAResourceBundle.getValue("Designer.Action.JumpAction.visualName"), "com/zerog/ia/designer/images/actions/JumpAction.png");
    }

    public static String[] getSerializableProperties() {
        return new String[]{"nextTarget", "previousTarget"};
    }

    public JumpLabel getNextTarget() {
        return this.nextTarget;
    }

    public void setNextTarget(JumpLabel nextTarget) {
        // Unregisters from the old label before replacing it, so a label dropped here no longer
        // notifies this action.
        if (this.nextTarget != null) {
            this.nextTarget.removeTargetListener(this);
        }

        this.nextTarget = nextTarget;
        if (this.nextTarget != null) {
            this.nextTarget.addTargetListener(this);
        }

    }

    public JumpLabel getPreviousTarget() {
        return this.previousTarget;
    }

    public JumpLabel getPreviousJumpLabel() {
        return this.previousTarget;
    }

    public void setPreviousTarget(JumpLabel previousTarget) {
        // Applies the same listener swap as setNextTarget to the previous label.
        if (this.previousTarget != null) {
            this.previousTarget.removeTargetListener(this);
        }

        this.previousTarget = previousTarget;
        if (this.previousTarget != null) {
            this.previousTarget.addTargetListener(this);
        }

    }

    public void targetChanged(TargetEvent event) {
        System.err.println("JumpAction: TargetEvent occurred");
        // Clears whichever reference the event came from through its setter, which also
        // unregisters this action; an event from any other source is ignored.
        if (event.getType() == 1) {
            Object source = event.getSource();
            if (source == this.nextTarget) {
                this.setNextTarget((JumpLabel)null);
            } else if (source == this.previousTarget) {
                this.setPreviousTarget((JumpLabel)null);
            }
        }

    }

    @Override
    public IAStatus installSelf() {
        if (this.nextTarget != null) {
            // UI modes 1 and 2 go to AAMgr, and every other mode goes to ConsoleBasedAAMgr.
            if (InstallerModeController.getUiMode() != 2 && InstallerModeController.getUiMode() != 1) {
                ConsoleBasedAAMgr.getInstance().jumpToLabel(this.nextTarget);
            } else {
                AAMgr.getInstance().jumpToLabel(this.nextTarget);
            }
        } else {
            System.err.println("JumpAction: no Jump Label target specified");
            // With no next label, control passes to the next install piece, using the same
            // mode-dependent choice of manager.
            if (InstallerModeController.getUiMode() != 2 && InstallerModeController.getUiMode() != 1) {
                ConsoleBasedAAMgr.getInstance().runNextInstallPiece();
            } else {
                AAMgr.getInstance().runNextInstallPiece();
            }
        }

        // Returns null rather than a status in both branches.
        return null;
    }

    @Override
    public String getVisualNameSelf() {
        IAStatement statement = new IAStatement(IAResourceBundle.getValue("Designer.Action.JumpAction.visualNameStatement"));
        String targets;
        // With neither label set, the name uses the no-targets text; otherwise an unset label is
        // shown as the no-jump text, filled into #NEXT# or #PREV#.
        if (this.nextTarget == null && this.previousTarget == null) {
            targets = IAResourceBundle.getValue("Designer.Action.JumpAction.noJumpTargetsSelected");
        } else {
            IAStatement targetsStatement = new IAStatement(IAResourceBundle.getValue("Designer.Action.JumpAction.targetsStatement"));
            String nextLabel = this.nextTarget != null ? this.nextTarget.getLabel() : IAResourceBundle.getValue("Designer.Action.JumpAction.noJump");
            String previousLabel = this.previousTarget != null ? this.previousTarget.getLabel() : IAResourceBundle.getValue("Designer.Action.JumpAction.noJump");
            targetsStatement.setVariable("#NEXT#", nextLabel);
            targetsStatement.setVariable("#PREV#", previousLabel);
            targets = targetsStatement.toString();
        }

        statement.setVariable("#TARGET_STATEMENTS#", targets);
        return statement.toString();
    }

    @Override
    public boolean isInInvalidState() {
        // Valid if at least one label is set, even though only nextTarget is used at run time.
        return this.nextTarget == null && this.previousTarget == null;
    }

    public static boolean canBeDisplayed() {
        // Display in the designer and install permission both depend on the same flags.
        return FeatureFlags.hasFlags(permissionKey);
    }

    @Override
    public boolean hasInstallPermissions() {
        return FeatureFlags.hasFlags(permissionKey);
    }

    public static boolean canBePreAction() {
        return true;
    }

    public static boolean canBePostAction() {
        return true;
    }
}
