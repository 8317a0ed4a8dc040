package unnamed;

/**
 * The toggle drawn as a check box.
 */
public class MirebexSwingToggle extends MirebexToggle {

    public MirebexSwingToggle() {
        super();
    }

    /**
     * The look and feel draws this toggle with its check box UI instead of the toggle button UI.
     */
    public String getUIClassID() {
        return "CheckBoxUI";
    }

    public void setToggleState(boolean state) {
        this.setSelected(state);
    }
}
