package unnamed;

import com.zerog.ia.api.priv.ZGInstallPanelProxy;
import com.zerog.ia.api.pub.CustomCodePanelProxy;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * The Swing view of an install panel: it shows the proxy's content panel and hands the wizard's
 * calls on to the proxy.
 */
public class MirebexInstallPanel extends JPanel implements ProxiedInstallPanel, InstallPanel {

    private ZGInstallPanelProxy installPanelProxy;

    public MirebexInstallPanel(ZGInstallPanelProxy installPanelProxy) {
        super(new BorderLayout());
        this.installPanelProxy = installPanelProxy;
        // the wizard's panel deck shows panels by name
        this.setName(installPanelProxy.getClass().getName() + "@" + System.identityHashCode(this));
        this.setOpaque(false);
        this.add((Component) installPanelProxy.getPanel(), BorderLayout.CENTER);
    }

    public ZGInstallPanelProxy getInstallPanelProxy() {
        return this.installPanelProxy;
    }

    public ZGInstallPanelProxy getProxy() {
        return this.installPanelProxy;
    }

    public boolean setupUI(CustomCodePanelProxy customCodePanelProxy) {
        return this.installPanelProxy.setupUIProxy(customCodePanelProxy);
    }

    public void panelIsDisplayed() {
        this.installPanelProxy.panelIsDisplayedProxy();
    }

    public boolean okToContinue() {
        return this.installPanelProxy.okToContinueProxy();
    }

    public boolean okToGoPrevious() {
        return this.installPanelProxy.okToGoPreviousProxy();
    }

    public String getTitle() {
        return this.installPanelProxy.getTitleProxy();
    }

    public String getAccessibleDescription() {
        return this.installPanelProxy.getAccessibleDescriptionProxy();
    }
}
