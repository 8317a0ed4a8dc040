/*
 * Keeps the selected member of a set of ImageToggleButtons and counts the members registered
 * through retain. applySelection stores the new selection before it deselects the previous member.
 * A group of exactly one member toggles that member on and off instead.
 */
package unnamed;

public class ToggleButtonGroup implements ButtonGroupModel {
    public ImageToggleButton selected = null;
    private int users = 0;

    /**
     * Only ImageToggleButtons can join; any other button just prints a stack trace and is not
     * added.
     */
    public void addMember(GroupableButton b) {
        if (b instanceof ImageToggleButton) {
            ((ImageToggleButton) b).setGroup(this);
        } else {
            Thread.dumpStack();
        }
    }

    public void retain() {
        this.users++;
    }

    public ImageToggleButton getSelectedItem() {
        return getSelected();
    }

    public ImageToggleButton getSelected() {
        return this.selected;
    }

    public synchronized void setSelected(ImageToggleButton selection) {
        applySelection(selection);
    }

    public synchronized void applySelection(ImageToggleButton selection) {
        // Selections belonging to another group are ignored; null is accepted and deselects the
        // previous member.
        if (selection == null || selection.group == this) {
            ImageToggleButton previous = this.selected;
            this.selected = selection;
            // a group with a single member toggles that member on and off
            if (this.users == 1 && selection != null) {
                if (previous == selection) {
                    selection.setSelected(false);
                    this.selected = null;
                } else {
                    selection.setSelected(true);
                }
            } else if (previous != null && previous != selection) {
                // Runs after selected is reassigned, so the previous member's
                // updateSelection(false) finds the group no longer naming it and really clears.
                previous.updateSelection(false);
            }
            if (selection != null && previous != selection && !selection.isSelected()) {
                selection.setSelected(true);
            }
        }
    }
}
