/*
 * Exposes JAVA_DOT_HOME as a read-only value: both setters do nothing. toString reads javaHome
 * from the owner's selected JVM info on each call and returns an empty string when it is null.
 */
package unnamed;

/**
 * Contains the value of JAVA_DOT_HOME
 */
public class JavaDotHomeVariable extends InstallVariable
{

    public JavaDotHomeVariable(VariableContainer parent)
    {
        super(parent);
    }


    //--- Methods from InstallVariable:
    @Override
    public String getVariableName()
    {
        return "JAVA_DOT_HOME";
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
        String value = getOwner().getSelectedJVMInfo().javaHome;
        if (value == null)
        {
            value = "";
        }
        return value;
    }
}
