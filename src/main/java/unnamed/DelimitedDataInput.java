/*
 * Reads DataInput values back out of a single string in which every value sits between double
 * quotes and values are separated by commas. A StringTokenizer walks the string once and returns
 * the quote and comma characters as tokens. nextToken pulls out the next quoted value, and each
 * typed read parses that text with the matching wrapper class. Values come back strictly in the
 * order they appear, because every read advances the shared tokenizer.
 */
package unnamed;

import com.zerog.common.java.lang.StringUtil;

import java.io.DataInput;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 * An input stream that parses input indicated as a stream of delimited input.
 * 
 *
 */
public class DelimitedDataInput implements DataInput, DelimiterConstants {
	
	
	public String source;
	
	public StringTokenizer tokenizer;
	
	public DelimitedDataInput( String source ) {
		this.source = source;
		String delimiters = new String( delimiterChars );
		// The true flag makes quotes and commas come back as tokens, which nextToken counts to
		// find value boundaries. A raw quote or comma inside a value would split it, so text
		// values must hold them in escaped form.
		this.tokenizer = new StringTokenizer( this.source, delimiters, true );
	}

	public String unescape(String escaped) {
		return StringUtil.convertFromEscapedUnicode(escaped);
	}
	
	public String nextToken() throws IOException {
		// Each value is quoted, so an empty one is two quotes with nothing between them
		String token = "";
		int quotes = 0;
		// For the source "5","ab" the first call sees quote, 5, quote and returns 5. The second
		// call skips the comma, then sees quote, ab, quote and returns ab. The loop stops at the
		// closing quote, so the comma after it is left for the next call.
		while ( quotes < 2 && this.tokenizer.hasMoreElements() ) {
			String element = (String)this.tokenizer.nextElement();
			if ( element.equals("\"") ) {
				quotes++;
			} else if ( !element.equals(",") ) {
				token = element;
			}
		}
		if ( quotes < 2 ) {
			throw new IOException("EOF");
		}
		return token;
	}
	
	/* (non-Javadoc)
	 * @see java.io.DataInput#readFully(byte[])
	 */
	public void readFully(byte[] b) throws IOException {
		this.readFully( b, 0, b.length );
	}
	
	/* (non-Javadoc)
	 * @see java.io.DataInput#readFully(byte[], int, int)
	 */
	public void readFully(byte[] b, int off, int len) throws IOException {
		int offset = off;
		int endIndex = (offset+len)-1;
		if ( endIndex+1 > b.length ) {
			throw new IOException( "off + len > b.length" );
		}
		while ( offset <= endIndex ) {
			b[offset++] = readByte();
		}
	}

	/* (non-Javadoc)
	 * @see java.io.DataInput#skipBytes(int)
	 */
	public int skipBytes(int n) throws IOException {
		throw new IOException( "skipBytes() is unsupported." );
	}
	
	/* (non-Javadoc)
	 * @see java.io.DataInput#readBoolean()
	 */
	public boolean readBoolean() throws IOException {
		// Boolean.valueOf gives true only for the text true in any letter case; any other value
		// reads as false.
		return Boolean.valueOf(nextToken()).booleanValue();
	}

	/* (non-Javadoc)
	 * @see java.io.DataInput#readByte()
	 */
	public byte readByte() throws IOException {
		return Byte.valueOf(nextToken()).byteValue();
	}
	
	/* (non-Javadoc)
	 * @see java.io.DataInput#readUnsignedByte()
	 */
	public int readUnsignedByte() throws IOException {
		// Accepts only the signed range -128 to 127, so -1 becomes 255 through toUnsignedByte.
		// Text outside that range makes Byte.valueOf throw NumberFormatException rather than
		// IOException.
		short shortValue = Byte.valueOf(nextToken()).byteValue();
		return toUnsignedByte( shortValue );
	}

	public int toUnsignedByte( final short shortValue ) {
		
		if ( shortValue >= 0 ) {
			return shortValue;
		}
		int unsignedValue = shortValue+256;
		return unsignedValue;
		
	}
	
	/* (non-Javadoc)
	 * @see java.io.DataInput#readShort()
	 */
	public short readShort() throws IOException {
		return Short.valueOf(nextToken()).shortValue();
	}
	
	/* (non-Javadoc)
	 * @see java.io.DataInput#readUnsignedShort()
	 */
	public int readUnsignedShort() throws IOException {
		return toUnsignedShort( Short.valueOf( nextToken() ).shortValue() );
	}

	public int toUnsignedShort( final short shortValue ) {
		if ( shortValue >= 0 ) {
			return shortValue;
		}
		int unsignedValue =  shortValue+65536;
		return unsignedValue;
	}

	/* (non-Javadoc)
	 * @see java.io.DataInput#readChar()
	 */
	public char readChar() throws IOException {
		String unescapedString = unescape(nextToken());
		return unescapedString.charAt(0);
	}
	
	/* (non-Javadoc)
	 * @see java.io.DataInput#readInt()
	 */
	public int readInt() throws IOException {
		return Integer.valueOf(nextToken()).intValue();
	}

	/* (non-Javadoc)
	 * @see java.io.DataInput#readLong()
	 */
	public long readLong() throws IOException {
		return Long.valueOf(nextToken()).longValue();
	}

	/* (non-Javadoc)
	 * @see java.io.DataInput#readFloat()
	 */
	public float readFloat() throws IOException {
		return Float.valueOf(nextToken()).floatValue();
	}

	/* (non-Javadoc)
	 * @see java.io.DataInput#readDouble()
	 */
	public double readDouble() throws IOException {
		return Double.valueOf(nextToken()).doubleValue();
	}

	/* (non-Javadoc)
	 * @see java.io.DataInput#readLine()
	 */
	public String readLine() throws IOException {
		throw new IOException( "readLine() is unsupported. Use readUTF instead." );		
	}

	/* (non-Javadoc)
	 * @see java.io.DataInput#readUTF()
	 */
	public String readUTF() throws IOException {		
		return unescape( nextToken() );
	}
}
