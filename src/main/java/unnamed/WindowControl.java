/*
 * Abstracts a top-level window: showing, hiding and disposing it, setting its content and size,
 * packing it and listening to window events. FileExistsDialog drives its dialog through it.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.event.WindowListener;

public interface WindowControl {
	public void show();

	public void setContent(BaseControl content);

	public void dispose();

	public void repaint();

	public void setSize(int width, int height);
	
	public Dimension getSize();

	public void setResizable(boolean resizable);

	public void addWindowListener(WindowListener listener);

	public void pack();

	public void setVisible(boolean visible);

	public boolean isVisible();
}
