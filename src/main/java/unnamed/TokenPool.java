package unnamed;

// Stand-in for the token pool of the outside licence server, which cannot be had here:
// connect() always fails, and a pool has no tokens.
public class TokenPool
{
    private int availableTokens = 0;
    private boolean closed = false;

    /**
     * Private, and connect always throws, so no instance is ever made.
     */
    private TokenPool()
    {
    }

    public static TokenPool connect() throws TokenPoolException
    {
        throw new TokenPoolException("Token pool is not available: no license server can be reached");
    }

    public int getAvailableTokens()
    {
        // A closed pool always reports zero tokens.
        return this.closed ? 0 : this.availableTokens;
    }

    public void close()
    {
        this.closed = true;
    }
}
