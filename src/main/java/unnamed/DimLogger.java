package unnamed;

/**
 * Receives warnings and errors produced while a DIM manifest loads.
 */
public interface DimLogger
{
	/**
	 * This method writes messages to the dim processing log.
	 */
	public void logWarning( String message );
    
    /**
     * Called to log an error with the specified message and exception.
     */
    public void logError( String message, Exception e );
}
