/*
 * Holds IA_MAINTENANCE_MODE, which stays empty until a valid value arrives. setValue and
 * setPendingValue share one path, and changes are accepted while enabled, which is the starting
 * state.
 */
package unnamed;

/**
 * Contains the value of IA_MAINTENANCE_MODE.
 */
public class MaintenanceModeVariable extends InstallVariable
{
    private boolean enabled = true;
    private String value = "";

    public MaintenanceModeVariable(VariableContainer parent)
    {
        super(parent);
    }


    //--- Methods from InstallVariable:
    @Override
    public String getVariableName()
    {
        return "IA_MAINTENANCE_MODE";
    }


    @Override
    public void setValue(Object value)
    {
        setValueInternal(value);
    }


    @Override
    public void setPendingValue(Object value)
    {
        setValueInternal(value);
    }


    /**
     * Trims the input, matches it without case, and stores it upper-cased, so " true " becomes
     * "TRUE". "yes", null or a non-String leaves the value as it was.
     */
    private void setValueInternal(Object o)
    {
        if (enabled && (o != null) && (o instanceof String))
        {
            String value = ((String) o).trim();

            // only accepts values of TRUE or FALSE
            if (value.equalsIgnoreCase("TRUE") || value.equalsIgnoreCase("FALSE"))
            {
                this.value = value.trim().toUpperCase();
            }
        }
    }


    /** Enables or disables changes to the value. */
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }


    @Override
    public String toString()
    {
        return value;
    }

}
