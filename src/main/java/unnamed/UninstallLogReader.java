/*
 * Decodes the Base64 text once into bytes and serves them through the DataInput methods, almost
 * all passed straight to an inner DataInputStream. Null or malformed text gives an empty stream,
 * so every read then reaches end of data. readLine has its own byte-by-byte reader.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Base64;

/**
 * Reads back, at uninstall time, what a custom code action wrote to its install log
 * (InstallerProxy.getLogOutput): the text kept in the registry is that data in Base64.
 */
public class UninstallLogReader implements DataInput {

    private DataInputStream in;

    public UninstallLogReader(String data) {
        byte[] bytes;
        try {
            // Trimming drops surrounding whitespace such as a trailing newline, which the basic
            // decoder would reject.
            bytes = data == null ? new byte[0] : Base64.getDecoder().decode(data.trim());
        } catch (IllegalArgumentException e) {
            DebugLog.log("UninstallLogReader: unreadable custom code log data");
            // The reader is still built; reads such as readInt then throw EOFException.
            bytes = new byte[0];
        }
        this.in = new DataInputStream(new ByteArrayInputStream(bytes));
    }

    public void readFully(byte[] b) throws IOException {
        this.in.readFully(b);
    }

    public void readFully(byte[] b, int off, int len) throws IOException {
        this.in.readFully(b, off, len);
    }

    public int skipBytes(int n) throws IOException {
        return this.in.skipBytes(n);
    }

    public boolean readBoolean() throws IOException {
        return this.in.readBoolean();
    }

    public byte readByte() throws IOException {
        return this.in.readByte();
    }

    public int readUnsignedByte() throws IOException {
        return this.in.readUnsignedByte();
    }

    public short readShort() throws IOException {
        return this.in.readShort();
    }

    public int readUnsignedShort() throws IOException {
        return this.in.readUnsignedShort();
    }

    public char readChar() throws IOException {
        return this.in.readChar();
    }

    public int readInt() throws IOException {
        return this.in.readInt();
    }

    public long readLong() throws IOException {
        return this.in.readLong();
    }

    public float readFloat() throws IOException {
        return this.in.readFloat();
    }

    public double readDouble() throws IOException {
        return this.in.readDouble();
    }

    public String readLine() throws IOException {
        // Each byte becomes one char as it is, so only single-byte characters come through intact;
        // every '\r' is dropped and '\n' ends the line unkept.
        StringBuffer sb = new StringBuffer();
        int c;
        while ((c = this.in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                sb.append((char) c);
            }
        }
        // Bytes "ab" with no newline give "ab" and then null: null only when nothing was read
        // before the end.
        if (c == -1 && sb.length() == 0) {
            return null;
        }
        return sb.toString();
    }

    public String readUTF() throws IOException {
        return this.in.readUTF();
    }
}
