package unnamed;

import java.awt.Container;
import java.awt.Image;
import java.util.Vector;

/**
 * The install frame as its panels and the designer's preview use it: the panel shown, its title,
 * the decoration (panel image or step labels) and the banner with the buttons.
 */
public interface InstallerFrameView {

    public void setContent(Container contents);

    public void setTitleText(String title);

    /**
     * The banner holds the frame's buttons.
     */
    public Banner getBanner();

    public void updateBevelImage(Image image);

    public void setStepLabel(Object label, int position);

    public void updateStepLabels(Object labels, Vector v, int startIndex);

    public void resetStepLabels();

    public void setStepsEnabled(boolean enabled);

    public void showFrame();
}
