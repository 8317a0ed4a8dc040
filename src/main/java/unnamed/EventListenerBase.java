/*
 * Base for global AWT listeners; register attaches one to the default toolkit for the events
 * matching the mask.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.event.AWTEventListener;

public abstract class EventListenerBase implements AWTEventListener {

	public static void register(EventListenerBase listener, long eventMask) {
		Toolkit.getDefaultToolkit().addAWTEventListener(listener, eventMask);
	}
}
