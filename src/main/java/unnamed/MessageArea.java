package unnamed;

/**
 * The text area of a MessagePanel, where its message is shown.
 */
public interface MessageArea extends BaseControl {
}
