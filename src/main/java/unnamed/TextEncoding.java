package unnamed;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Hashtable;

/**
 * Represents a text encoding used to encode/decode a stream.
 */
public class TextEncoding {

	/**
	 * Represents the default UTF-8 format.
	 */
	public static final TextEncoding UTF8 = new TextEncoding("UTF-8",
			new String[] {
			"UTF-8", "UTF8"
	});

	/** Represents the default encoding for IO streams. */
	public static final TextEncoding DEFAULT = UTF8;

	/*
	 * Setup a registry of known/encoding lookups.
	 */
	private static final Hashtable registry = new Hashtable();

	/*
	 * Initalize the class.
	 */
	static {
		// Static initializers run in textual order, so this block must stay below the UTF8 and
		// registry fields. Placed above them, register() would see them as null.
		register();
	}


	/*
	 * Registers the default encodings.
	 */
	private static void register() {
		// Only the name "UTF-8" is registered here, so forName("UTF8") builds and registers a
		// separate instance.
		registry.put(UTF8.getName(), UTF8);
	}


	/**
	 * Returns the registered encoding with the given name; otherwise, creates
	 * and registers a new one for that name.  If the local JVM does not
	 * support the name, the platform default is used for conversions.
	 * @param name The name of the encoding to load.
	 * @return A TextEncoding object that can be used to translate a text
	 * stream.
	 */
	public static TextEncoding forName(String name) {
		// Lookup is by exact, case-sensitive name. A Hashtable rejects a null key with
		// NullPointerException.
		TextEncoding retval = (TextEncoding) registry.get(name);

		// Unsupported names are registered too. Such an instance has a null javaName and converts
		// with the platform default.
		if (retval == null) {
			// Try to find it.
			retval = new TextEncoding(name);
			registry.put(name, retval);
		}

		return retval;
	}


	/**
	 * Returns the default encoding for IO streams.
	 */
	public static TextEncoding getDefault() {
		return DEFAULT;
	}


	/*
	 * Finds the first supported encoding among the given names.
	 */
	private static String findSupported(String[] names) {
		// Encoding a sample string only probes whether the JVM accepts the charset name; the bytes
		// are discarded.
		String test = "encoding test";

		// Names are tried in order and the first accepted one wins. An illegal name raises
		// IllegalArgumentException rather than UnsupportedEncodingException.
		for (int i = 0; i < names.length; ++i) {
			try {
				test.getBytes(names[i]);
				return names[i];
			} catch (IllegalArgumentException iae) {
				// Ignored
			} catch (UnsupportedEncodingException uee) {
				// Ignored
			}
		}

		// No name was accepted, so every conversion falls back to the platform default.
		return null;
	}


	/**
	 * Instantiates the class.
	 */
	private TextEncoding(String name) {
		this(name, new String[] {
				name
		});
	}


	/**
	 * Instantiates the class.
	 */
	private TextEncoding(String name, String[] names) {
		this.name = name;
		// name keeps the requested spelling for getName and toString. javaName holds the spelling
		// the JVM accepted, or null.
		this.javaName = findSupported(names);

		this.init();
	}


	/**
	 * Performs local initialization.
	 */
	private final void init() {
	}


	/**
	 * Returns a string representation of this class.
	 */
	@Override
	public String toString() {
		return this.name;
	}


	/**
	 * Returns the name of this encoding.
	 */
	public String getName() {
		return this.name;
	}


	/**
	 * Returns a byte[] representation of the given string in this encoding,
	 * or in the platform default encoding if this one is not supported.
	 * @param str The string to turn into bytes.
	 * @return The byte representation of the string.
	 */
	public byte[] getBytes(String str) {
		if (this.javaName == null) {
			return str.getBytes();
		} else {
			try {
				return str.getBytes(this.javaName);
			} catch (UnsupportedEncodingException uee) {
				return str.getBytes();
			}
		}
	}


	/**
	 * Returns a buffered reader that handles the given encoding.
	 * @param source The source of the text characters.
	 */
	public Reader openReader(InputStream source) {
		InputStreamReader reader;

		if (this.javaName == null) {
			reader = new InputStreamReader(source);
		} else {
			try {
				reader = new InputStreamReader(source, this.javaName);
			} catch (UnsupportedEncodingException uee) {
				reader = new InputStreamReader(source);
			}
		}

		return new BufferedReader(reader);
	}


	/**
	 * Returns a buffered writer that handles the given encoding.
	 * @param sink The sink for writing the character data to.
	 */
	public Writer openWriter(OutputStream sink) {
		OutputStreamWriter writer;

		if (this.javaName == null) {
			writer = new OutputStreamWriter(sink);
		} else {
			try {
				writer = new OutputStreamWriter(sink, this.javaName);
			} catch (UnsupportedEncodingException uee) {
				writer = new OutputStreamWriter(sink);
			}
		}

		return new BufferedWriter(writer);
	}


	/** The identifier used for this encoding. */
	private final String name;

	/**
	 * The supported Java identifier for this encoding, or null if not supported.
	 */
	private final String javaName;
}
