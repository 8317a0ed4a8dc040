/*
 * Holds IA_MAINTENANCE_OPTION, which stays empty until one of four fixed options is chosen;
 * changes are accepted while enabled, which is the starting state. The two setters differ.
 * setPendingValue applies whenever enabled, but setValue applies only when LifeCycleManager
 * reports a merge module. Outside that case, only pending values change the selection.
 */
package unnamed;

import com.zerog.ia.installer.LifeCycleManager;

/**
 * Contains value of the IA_MAINTENANCE_OPTION variable
 */
public final class MaintenanceOptionVariable extends InstallVariable
{
    private boolean enabled = true;
    private String[] options = {"ADD", "REPAIR", "REMOVE", "UNINSTALL"};
    private String selectedOption = "";

    public MaintenanceOptionVariable(VariableContainer parent)
    {
        super(parent);
    }


    //--- Methods from InstallVariable:
    @Override
    public String getVariableName()
    {
        return "IA_MAINTENANCE_OPTION";
    }


    @Override
    public void setValue(Object value)
    {
        if (enabled)
        {
            if (LifeCycleManager.isMergeModule())
            {
                setInternalValue(value);
            }
        }
    }


    @Override
    public void setPendingValue(Object value)
    {
        if (enabled)
        {
            setInternalValue(value);
        }
    }


    /**
     * Matches the trimmed input without case against the options and stores the upper-cased one,
     * so "remove" becomes "REMOVE". Blank, non-String or unknown input is ignored.
     */
    private void setInternalValue(Object o)
    {
        // ensures that value is not null and string  
        if (!(o instanceof String))
        {
            return;
        }
        String value = (String) o;
        if (value == null || value.trim().equals(""))
        {
            return;
        }

        for (int j = 0; j < options.length; j++)
        {
            if (value.trim().equalsIgnoreCase(options[j]))
            {
                selectedOption = options[j].toUpperCase();
                return;
            }
        }
    }


    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }


    @Override
    public String toString()
    {
        return selectedOption;
    }

}
