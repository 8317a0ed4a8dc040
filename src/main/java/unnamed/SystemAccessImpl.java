package unnamed;

import com.zerog.ia.api.pub.InstallerResources;
import com.zerog.ia.installer.util.service.ServiceManagerFacade;

/**
 * The installer services custom code may ask for by their interface.
 */
public class SystemAccessImpl {

    /**
     * Matched with ==, so only these exact interface classes get the two singletons. Any other
     * class, subinterfaces included, goes to the service manager.
     */
    public Object getService(Class serviceClass) {
        if (serviceClass == InstallerResources.class) {
            return InstallerResourcesImpl.getInstance();
        }
        if (serviceClass == com.zerog.ia.api.pub.ReplayVariableService.class) {
            return ReplayVariableServiceImpl.getInstance();
        }
        return ServiceManagerFacade.getInstance().getService(serviceClass);
    }
}
