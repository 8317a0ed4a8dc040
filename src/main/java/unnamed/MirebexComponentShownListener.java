/*
 * Adapts a ComponentListener to a global AWT event listener: addShownListener wraps it and
 * registers it with mask 1 (AWTEvent.COMPONENT_EVENT_MASK), and eventDispatched forwards only
 * shown events.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

public class MirebexComponentShownListener
  extends EventListenerBase
{
  private ComponentListener listener;
  
  public static void addShownListener(ComponentListener listener)
  {
    register(new MirebexComponentShownListener(listener), 1L);
  }
  
  private MirebexComponentShownListener(ComponentListener listener)
  {
    this.listener = listener;
  }
  
  public void eventDispatched(AWTEvent event)
  {
    // The cast is unconditional, so this relies on receiving component events only.
    ComponentEvent componentEvent = (ComponentEvent)event;
    // 102 is ComponentEvent.COMPONENT_SHOWN
    if (componentEvent.getID() == 102) {
      this.listener.componentShown(componentEvent);
    }
  }
}
