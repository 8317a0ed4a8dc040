package unnamed;

import java.util.EventObject;

/**
 * Sent to a TextActionListener when the text of a text component changes; the source is the component.
 */
public class TextActionEvent extends EventObject {

    /**
     * Carries no details. Listeners read the new text from the source component.
     */
    public TextActionEvent(Object source) {
        super(source);
    }
}
