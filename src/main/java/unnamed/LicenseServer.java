package unnamed;

// Stand-in for the outside licence server, which cannot be had here: every checkout is refused
// with "server not available".
public class LicenseServer
{
    public static final int OK = 0;
    public static final int TOKEN_NOT_AVAILABLE = 1;
    public static final int SERVER_NOT_AVAILABLE = 2;
    /**
     * LicenseErrorReporter matches these exact values, and any other code shows the status's own
     * message.
     */
    public static final int SERVER_MISMATCH = 4;

    public static class CheckoutStatus
    {
        private int code;
        private String message;

        public CheckoutStatus(int code, String message)
        {
            this.code = code;
            this.message = message;
        }

        public int getCode()
        {
            return this.code;
        }

        public String getMessage()
        {
            return this.message;
        }
    }

    public static CheckoutStatus checkout(String host, String port)
    {
        // Every call is refused with SERVER_NOT_AVAILABLE. Host and port go only into the message,
        // so a null host reads as "null".
        return new CheckoutStatus(SERVER_NOT_AVAILABLE, "License server " + host + ":" + port + " is not available");
    }
}
