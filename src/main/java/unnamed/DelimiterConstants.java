package unnamed;

/**
 * Used to keep track of the delimiters used for the "delimited" data streams.
 *
 */
public interface DelimiterConstants {
	
	public static final char[] delimiterChars =	{ '\"', ',' };
	
	// Escaped form of each delimiter, in the same order as delimiterChars.
	public static final String[] escapedDelimiters = 
								{
									"\\u0022",
									"\\u002C"
								};

}
