/*
 * Gives custom code access to the replay-variable registry and to the list of variable exceptions,
 * delegating to the shared ReplayVariableManager and VariableManager. One eagerly created instance
 * serves every caller.
 */
package unnamed;

import com.zerog.ia.api.pub.ReplayVariableService;
import com.zerog.ia.installer.util.ReplayVariable;
import com.zerog.ia.installer.util.ReplayVariableManager;
import com.zerog.ia.installer.util.VariableManager;

public class ReplayVariableServiceImpl implements ReplayVariableService
{
    private static ReplayVariableServiceImpl instance = new ReplayVariableServiceImpl();

    private ReplayVariableServiceImpl()
    {
    }

    public static ReplayVariableServiceImpl getInstance()
    {
        // The instance exists from class load, but it is refused with IllegalStateException while
        // the installer runs in uninstall mode.
        if (InstallerModeController.isUninstallMode())
        {
            throw new IllegalStateException("The ReplayVariableService is not available at uninstall time.");
        }
        return instance;
    }

    public boolean isRegistered(String varName, String className)
    {
        return ReplayVariableManager.getInstance().isRegistered(varName, className);
    }

    public void register(String[] varNames, String className)
    {
        ReplayVariableManager.getInstance().register(varNames, className);
    }

    public void register(String varName, String className)
    {
        ReplayVariableManager.getInstance().register(varName, className);
    }

    public void unregister(String varName, String className)
    {
        ReplayVariableManager.getInstance().unregister(varName, className);
    }

    public void addVariableException(String name, int type)
    {
        // Only types 2, 3 and 4 are accepted; any other value throws IllegalArgumentException
        // before anything changes.
        if (type == 2
            || type == 3
            || type == 4)
        {
            // The current value is read before the exception entry is added and written back
            // afterwards, so a variable that already had a value is set again once the exception
            // exists. A variable with no value is left unset.
            Object value = VariableManager.getInstance().getVariable(name);
            String noDelimName = VariableManager.getInstance().stripDELIM(name);
            // The entry uses the name with delimiters removed by stripDELIM, while the get and set
            // calls use the name exactly as passed.
            ReplayVariable rv = new ReplayVariable("", noDelimName, type);
            VariableManager.getInstance().getVariableExceptions().add(rv);
            if (value != null)
            {
                VariableManager.getInstance().setVariable(name, value);
            }
        }
        else
        {
            throw new IllegalArgumentException("Invalid operation type.");
        }
    }

    /**
     * As in addVariableException, the entry is keyed by the stripped name, and the value read
     * first is written back after the list changes.
     */
    public void removeVariableException(String name)
    {
        Object value = VariableManager.getInstance().getVariable(name);
        String noDelimName = VariableManager.getInstance().stripDELIM(name);
        ReplayVariable rv = new ReplayVariable("", noDelimName);
        VariableManager.getInstance().getVariableExceptions().remove(rv);
        if (value != null)
        {
            VariableManager.getInstance().setVariable(name, value);
        }
    }
}
