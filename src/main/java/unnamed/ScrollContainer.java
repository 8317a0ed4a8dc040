package unnamed;

import java.awt.Color;
import java.awt.Component;

/**
 * A scrolling container of the installer panels: what is added is what scrolls.
 */
public interface ScrollContainer {
    public Component add(Component component);

    public void setBackground(Color color);
}
