package unnamed;

import com.zerog.ia.api.priv.ZGInstallPanelProxy;

/**
 * An install panel view that shows the panel of a proxy (the install panel class of an action).
 */
public interface ProxiedInstallPanel extends InstallPanelView {

    /**
     * The proxy whose panel this view shows.
     */
    public ZGInstallPanelProxy getProxy();
}
