package unnamed;

/**
 * A group of buttons of which one at most is selected.
 */
public interface ButtonGroupModel {

    /**
     * Joining the group means that selecting this button unselects the other members.
     */
    public void addMember(GroupableButton button);

    public void retain();
}
