package unnamed;

/**
 * A button that a button group keeps: selecting one deselects the others.
 */
public interface GroupableButton {

    /**
     * Sets this button's state only; keeping the others deselected is the group's job.
     */
    public void setSelected(boolean selected);

    public boolean isSelected();
}
