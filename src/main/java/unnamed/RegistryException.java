/*
 * Checked exception for registry failures that carries only a message.
 */
package unnamed;

public class RegistryException extends Exception{

    public RegistryException(String s)
    {
        super(s);
    }
}
