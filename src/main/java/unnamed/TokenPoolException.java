/*
 * The checked exception TokenPool.connect throws, with the reason as its message.
 */
package unnamed;

public class TokenPoolException extends Exception
{
    public TokenPoolException(String message)
    {
        super(message);
    }
}
