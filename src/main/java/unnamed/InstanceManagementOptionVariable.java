/*
 * Holds the IA_INSTANCE_MANAGEMENT_OPTION value, which is one of four fixed option strings and
 * starts as "NEW". Both setters are ignored until setEnabled(true) is called, and after that they
 * accept only a String that matches an option.
 */
package unnamed;

/**
 * Contains value of the IA_INSTANCE_MANAGEMENT_OPTION variable
 */
public class InstanceManagementOptionVariable extends InstallVariable
{
    private boolean enabled = false;
    private String[] options = {"NEW", "MODIFY", "UPGRADE", "<NOT_DEFINED>"};
    private String selectedOption = "NEW";

    public InstanceManagementOptionVariable(VariableContainer parent)
    {
        super(parent);
    }


    @Override
    public String getVariableName()
    {
        return "IA_INSTANCE_MANAGEMENT_OPTION";
    }


    @Override
    public void setValue(Object value)
    {
        if (enabled)
        {
            setInternalValue(value);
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
     * Trims the input, compares it without case, and stores the upper-cased option, so " modify "
     * becomes "MODIFY". Blank, non-String or unmatched input leaves the current selection
     * unchanged.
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
