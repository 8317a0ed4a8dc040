package unnamed;

import java.util.EventListener;

/**
 * Told each time a text component's text changes, with that component as source.
 */
public interface TextActionListener extends EventListener {

    void textActionPerformed(TextActionEvent event);
}
