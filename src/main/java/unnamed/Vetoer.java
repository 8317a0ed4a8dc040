/*
 * One method, veto, whose boolean answer the caller acts on.
 */
package unnamed;

public interface Vetoer
{
    public boolean veto();
}
