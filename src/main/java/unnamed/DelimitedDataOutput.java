package unnamed;

import com.zerog.common.java.lang.StringUtil;

import java.io.DataOutput;
import java.io.IOException;

/**
 * A data output that writes values as a quoted, comma-delimited string.
 * 
 *
 */
public class DelimitedDataOutput implements DataOutput, DelimiterConstants {
	
	/**
	 * Holds fields as "value" with a comma after every one. getResult strips the last comma.
	 */
	public StringBuffer buffer = new StringBuffer(32);
	
	/**
	 * Every field passes through here unchanged. Any quote or comma inside text must already be
	 * escaped, since the reader splits on both.
	 */
	private void appendQuoted( final String text ) {
		
		StringBuffer sb = new StringBuffer( text.length() + 3 );
		
		// quote it
		sb.append('\"');
		
		// add the given text
		sb.append( text );
		
		// end quote
		sb.append('\"');
		
		// separator
		sb.append(',');
		
		// add it to buffer
		buffer.append(sb.toString());
		
	}
	
	public String getResult() {
		
		// lop off trailing comma
		String result = buffer.toString();
		int length = result.length();
		// Each field adds at least three characters, so length is either 0 or 3 and up. For
		// example, "\"1\",\"2\"," becomes "\"1\",\"2\"", and an empty buffer gives "".
		if ( length > 2 ) {
			result = result.substring( 0, length-1 );
		} else {
			result = "";
		}
		return result;
	}
	
	/* (non-Javadoc)
	 * @see java.io.DataOutput#write(int)
	 */
	public void write(int b) throws IOException {
		// Only the low 8 bits survive, written as signed decimal, so 255 is written as "-1".
		writeRawByte((byte)b);
	}

	/* (non-Javadoc)
	 * @see java.io.DataOutput#write(byte[])
	 */
	public void write(byte[] b) throws IOException {
		write( b, 0, b.length );
	}

	/* (non-Javadoc)
	 * @see java.io.DataOutput#write(byte[], int, int)
	 */
	public void write(byte[] b, int off, int len) throws IOException {
		int offset = off;
		int endIndex = (offset+len)-1;
		// Same range rule as the reader: off+len must not exceed b.length, checked before anything
		// is appended.
		if ( endIndex+1 > b.length ) {
			throw new IOException( "off + len > b.length" );
		}
		while ( offset <= endIndex ) {
			writeRawByte(b[offset++]);
		}
	}

	/* (non-Javadoc)
	 * @see java.io.DataOutput#writeBoolean(boolean)
	 */
	public void writeBoolean(boolean v) throws IOException {
		Boolean bool = new Boolean(v);		
		appendQuoted(bool.toString());
	}

	/* (non-Javadoc)
	 * @see java.io.DataOutput#writeByte(int)
	 */
	public void writeByte(int v) throws IOException {
		writeRawByte( (byte)v );
	}

	/* (non-Javadoc)
	 * @see java.io.DataOutput#writeShort(int)
	 */
	public void writeShort(int v) throws IOException {
		// Truncated to 16 bits, so 65535 is written as "-1".
		writeRawShort((short)v);
	}

	/* (non-Javadoc)
	 * @see java.io.DataOutput#writeChar(int)
	 */
	public void writeChar(int v) throws IOException {
		char c = (char)v;
		// Use writeEscapedString so that the delimiters can be escaped
		char[] chars = { c };
		writeEscapedString(new String(chars)); 
	}

	/* (non-Javadoc)
	 * @see java.io.DataOutput#writeInt(int)
	 */
	public void writeInt(int v) throws IOException {
		writeRawInt(v);
	}

	/* (non-Javadoc)
	 * @see java.io.DataOutput#writeLong(long)
	 */
	public void writeLong(long v) throws IOException {
		writeRawLong(v);
	}

	/* (non-Javadoc)
	 * @see java.io.DataOutput#writeFloat(float)
	 */
	public void writeFloat(float v) throws IOException {
		writeRawFloat(v);
	}

	/* (non-Javadoc)
	 * @see java.io.DataOutput#writeDouble(double)
	 */
	public void writeDouble(double v) throws IOException {
		writeRawDouble(v);
	}

	/* (non-Javadoc)
	 * @see java.io.DataOutput#writeBytes(java.lang.String)
	 */
	public void writeBytes(String s) throws IOException {
		for( int i=0; i<s.length(); i++ ) {
			// Keeps only the low 8 bits of each char and writes one field per char.
			writeRawByte( (byte)s.charAt(i) );
		}
	}

	/* (non-Javadoc)
	 * @see java.io.DataOutput#writeChars(java.lang.String)
	 */
	public void writeChars(String s) throws IOException {
		for( int i=0; i<s.length(); i++ ) {
			// Writes one escaped field per char, so reading it back takes s.length() calls to
			// readChar.
			writeChar( s.charAt(i) );
		}
	}
	
	/* (non-Javadoc)
	 * @see java.io.DataOutput#writeUTF(java.lang.String)
	 */
	public void writeUTF(String text) throws IOException {
		writeEscapedString(text);
	}

	public void writeRawByte( final byte b ) {		
		String valueText = Integer.toString( (int)b, 10 );		
		appendQuoted(valueText);
	}
	
	public void writeRawShort( final short v ) {		
		String valueText = Integer.toString( (int)v, 10 );		
		appendQuoted(valueText);
	}
	
	public void writeRawInt( final int v ) {		
		String valueText = Integer.toString( v, 10 );		
		appendQuoted( valueText );
	}
	
	public void writeRawLong( final long v ) {
		String valueText = Long.toString( v, 10 );		
		appendQuoted( valueText );
	}
	
	public void writeRawFloat( final float v ) {
		String valueText = Float.toString( v );		
		appendQuoted(valueText);
	}
	
	public void writeRawDouble( final double v ) {
		String valueText = Double.toString( v );		
		appendQuoted(valueText);
	}

	public void writeEscapedString( String s ) throws IOException {
		String escapedUnicodes = StringUtil.convertToEscapedUnicode(s);
		String completelyEscaped = escapeDelimiters( escapedUnicodes );
		appendQuoted( completelyEscaped );
	}
	
	/**
	 * Each char found in delimiterChars is replaced by the entry at the same index of
	 * escapedDelimiters. The two arrays must keep matching length and order.
	 */
	public String escapeDelimiters( String source ) {
		StringBuffer sb = new StringBuffer( source.length() );
		for ( int i=0; i < source.length(); i++ ) {
			char c = source.charAt( i );
			boolean replaced = false;
			// Look through the delimiterChars and see if any of them
			// match. If so, then add the corresponding escaped value
			// in the escaped array.
			for ( int j=0; j < delimiterChars.length; j++ ) {
				if ( c == delimiterChars[j] ) {
					replaced = true;
					sb.append( escapedDelimiters[j] );
					break;
				}
			}
			if ( !replaced ) {
				sb.append( c );
			}
		}
		return sb.toString();
	}
	
}
