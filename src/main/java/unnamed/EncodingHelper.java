/*
 * Creates readers and writers for byte streams in a requested character encoding, and falls back
 * to the platform default charset when the name is blank or unknown to this JVM. It also checks
 * whether a file decodes cleanly in an encoding. The one shared instance keeps in appliedEncoding
 * the encoding that the latest createReader or createWriter call actually used, so a caller must
 * read getAppliedEncoding() right after its own call.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

/*
 * Readers and writers of text files in a named encoding. An encoding this VM does not know is
 * replaced by the platform's; getAppliedEncoding() tells which encoding the last reader or writer
 * made here really uses.
 */
public class EncodingHelper {
    private static EncodingHelper instance;
    /**
     * Starts as the platform default name, so it has a value before any reader or writer is made;
     * each create call overwrites it.
     */
    private String appliedEncoding;

    public static synchronized EncodingHelper getInstance() {
        if (instance == null) {
            instance = new EncodingHelper();
        }
        return instance;
    }

    private EncodingHelper() {
        this.appliedEncoding = getFallbackEncoding();
    }

    public String getAppliedEncoding() {
        return this.appliedEncoding;
    }

    public String getFallbackEncoding() {
        return Charset.defaultCharset().name();
    }

    public Writer createWriter(OutputStream out) {
        return createWriter(out, null);
    }

    public Writer createWriter(OutputStream out, String encoding) {
        Charset charset = lookup(encoding);
        if (charset == null) {
            this.appliedEncoding = getFallbackEncoding();
            return new OutputStreamWriter(out, Charset.defaultCharset());
        }
        // Stores the name as the caller passed it, not trimmed, so a padded name such as " UTF-8 "
        // keeps its spaces here while Charset still resolves it.
        this.appliedEncoding = encoding;
        return new OutputStreamWriter(out, charset);
    }

    public Reader createReader(InputStream in) {
        return createReader(in, null);
    }

    public Reader createReader(InputStream in, String encoding) {
        Charset charset = lookup(encoding);
        if (charset == null) {
            this.appliedEncoding = getFallbackEncoding();
            return new InputStreamReader(in, Charset.defaultCharset());
        }
        this.appliedEncoding = encoding;
        return new InputStreamReader(in, charset);
    }

    // True when the whole file reads as text in the encoding, without malformed or unmappable bytes.
    public boolean canDecode(File file, String encoding) {
        Charset charset = lookup(encoding);
        // A blank or unknown encoding, or a path that is missing or is a directory, returns false
        // instead of throwing.
        if (charset == null || file == null || !file.isFile()) {
            return false;
        }
        try {
            byte[] data = readAll(file);
            // The decoder must report bad input, not replace it, so that one malformed or
            // unmappable byte throws CharacterCodingException; the whole file is read into memory
            // first.
            charset.newDecoder().onMalformedInput(CodingErrorAction.REPORT).onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(data));
            return true;
        } catch (CharacterCodingException e) {
            return false;
        } catch (IOException e) {
            return false;
        }
    }

    private Charset lookup(String encoding) {
        // Null and whitespace-only names count as no encoding requested, and the callers turn that
        // into the default charset.
        if (encoding == null || encoding.trim().length() == 0) {
            return null;
        }
        try {
            return Charset.forName(encoding.trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private byte[] readAll(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return in.readAllBytes();
        } finally {
            in.close();
        }
    }
}
