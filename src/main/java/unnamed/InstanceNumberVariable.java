/*
 * Holds the IA_INSTALL_INSTANCE_NUM value as any object and reports it through that object's
 * toString; it starts as "-1". Both setters are ignored until setEnabled(true) is called, and a
 * null value never replaces the current one, so toString always has an object to call.
 */
package unnamed;

/**
 * Contains the value of the IA_INSTALL_INSTANCE_NUM variable
 */
public class InstanceNumberVariable extends InstallVariable
{
    private boolean enabled = false;
    private Object value = "-1";

    public InstanceNumberVariable(VariableContainer parent)
    {
        super(parent);
    }


    //--- Methods from InstallVariable:
    @Override
    public String getVariableName()
    {
        return "IA_INSTALL_INSTANCE_NUM";
    }


    @Override
    public void setValue(Object value)
    {
        if (enabled)
        {
            setValueInternal(value);
        }
    }


    @Override
    public void setPendingValue(Object value)
    {
        if (enabled)
        {
            setValueInternal(value);
        }
    }


    private void setValueInternal(Object value)
    {
        if (value != null)
        {
            this.value = value;
        }
    }


    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }


    @Override
    public String toString()
    {
        return value.toString();
    }

}
