/*
 * Wraps an installer-framework panel proxy in a panel with a border layout, with the proxy's own
 * component in the center. Each lifecycle query (setup, display, continue, go back, title,
 * accessible description) goes straight to that proxy. The adapter also names itself at random the
 * first time a name is asked for and none is set.
 */
package unnamed;

import com.zerog.ia.api.priv.ZGInstallPanelProxy;
import com.zerog.ia.api.pub.CustomCodePanelProxy;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.Random;

public class CustomCodePanelAdapter extends BasePanel implements ProxiedInstallPanel, InstallPanel
{
    private static final Font panelFont = FontSettings.panelLabelFont;
    public ZGInstallPanelProxy proxy;
    /**
     * Shared by all instances; it supplies the integer suffix for generated panel names.
     */
    public static final Random random = new Random();

    public CustomCodePanelAdapter(ZGInstallPanelProxy proxyArg)
    {
        super();
        proxy = proxyArg;
        setFont(panelFont);
        setLayout(new BorderLayout());
        add(proxy.getPanel(), BorderLayout.CENTER);
    }

    public ZGInstallPanelProxy getProxy()
    {
        return proxy;
    }

    @Override
    public String getName()
    {
        // The name is generated once and stored through setName, so later calls return the same
        // "ZGPanel" plus integer string. The integer may be negative because nextInt covers the
        // whole int range.
        String nameStr = super.getName();
        if (nameStr == null)
        {
            nameStr = "ZGPanel" + random.nextInt();
            try
            {
                // Any exception from this pause, including an interrupt, is swallowed and the name
                // is still stored.
                Thread.sleep(50L);
            }
            catch (Exception e)
            {
            }
            super.setName(nameStr);
        }
        return nameStr;
    }

    public boolean setupUI(CustomCodePanelProxy customProxy)
    {
        return proxy.initializeUIProxy(customProxy);
    }

    public void panelIsDisplayed()
    {
        proxy.panelIsDisplayedProxy();
    }

    public boolean okToContinue()
    {
        return proxy.okToContinueProxy();
    }

    public boolean okToGoPrevious()
    {
        return proxy.okToGoPreviousProxy();
    }

    public String getTitle()
    {
        return proxy.getTitleProxy();
    }

    public String getAccessibleDescription()
    {
        return proxy.getAccessibleDescriptionProxy();
    }
}
