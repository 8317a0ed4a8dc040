package unnamed;

import java.awt.event.KeyListener;

/**
 * A navigator button that handles its keys itself (a painted button, not a Swing one): the Enter
 * key of a field is handed to it as if typed on it.
 */
public interface MirebexKeyButton extends NavigatorButton, KeyListener {
}
