/*
 * Exposes JDK_HOME as a read-only value: both setters do nothing. toString reads jdkHome from the
 * owner's selected JVM info on each call and returns an empty string when it is null.
 */
package unnamed;

/**
 * Contains the value of JDK_HOME
 */
public class JdkHomeVariable extends InstallVariable
{

    public JdkHomeVariable(VariableContainer parent)
    {
        super(parent);
    }


    //--- Methods from InstallVariable:
    @Override
    public String getVariableName()
    {
        return "JDK_HOME";
    }


    @Override
    public void setValue(Object o)
    {
    }


    @Override
    public void setPendingValue(Object o)
    {
    }


    @Override
    public String toString()
    {
        String value = getOwner().getSelectedJVMInfo().jdkHome;
        if (value == null)
        {
            value = "";
        }
        return value;
    }
}
