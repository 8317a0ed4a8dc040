package unnamed;

/*
*  Holds a string value that may or may not have been set.
*/
public interface LabelValue
{
    /**
     * Holds a string plus a flag telling whether it was ever set.
     */
    public void setValue(String value);

    public boolean isSet();

    public String getValue();
}
