/*
 * Exposes JAVA_EXECUTABLE as a read-only value: both setters do nothing. toString reads
 * javaExecutable from the owner's selected JVM info on each call and returns an empty string when
 * it is null.
 */
package unnamed;

/**
 * Contains the value of JAVA_EXECUTABLE
 */
public class JavaExecutableVariable extends InstallVariable
{

    public JavaExecutableVariable(VariableContainer parent)
    {
        super(parent);
    }


    //--- Methods from InstallVariable:
    @Override
    public String getVariableName()
    {
        return "JAVA_EXECUTABLE";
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
        String value = getOwner().getSelectedJVMInfo().javaExecutable;
        if (value == null)
        {
            value = "";
        }
        return value;
    }
}
