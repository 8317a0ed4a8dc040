package unnamed;

import com.zerog.interfaces.service.ServiceManager;
import com.zerog.interfaces.util.DebugLog;

/**
 * A ServiceManager that always returns null when asked for any services.
 */
public class NullServiceManager implements ServiceManager
{
    /**
     * The log is discarded, so getDebugLog stays null.
     */
    public void setDebugLog(DebugLog debugLog)
    {
    }

    public DebugLog getDebugLog()
    {
        return null;
    }

    public boolean isServicesShutdown()
    {
        // Always reports shut down, matching getService returning null.
        return true;
    }

    public void shutdownServices()
    {
    }

    public Object getService(Class c)
    {
        return null;
    }
}
