package unnamed;

import com.zerog.ia.api.pub.CustomCodePanelProxy;

import java.awt.Color;

// the view of an install panel shown by the wizard (see InstallPanelAction.getInstallPanel)
public interface InstallPanelView {

    public boolean setupUI(CustomCodePanelProxy customCodePanelProxy);

    public void panelIsDisplayed();

    public boolean okToContinue();

    public boolean okToGoPrevious();

    public String getTitle();

    public String getAccessibleDescription();

    public String getName();

    /**
     * These match Component's own methods, so a panel that is an AWT component has them already.
     */
    public void setBackground(Color color);

    public void doLayout();

    public void invalidate();

    public void validate();
}
