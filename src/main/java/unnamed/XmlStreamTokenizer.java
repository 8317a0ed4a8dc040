/*
 * Splits a character stream into XML tokens: each tag, comment or CDATA section comes back as one
 * string with its brackets, and each run of text between tags as one trimmed string. The
 * constructor picks the reader's encoding once by peeking at the start of the stream. readToken
 * then pulls characters through an 8192-char buffer. Buffer position, the end-of-input mark and
 * one pushed-back token live in fields across calls, so an instance serves one sequence of reads.
 * End of input is marked by lastChar becoming -1, which is what hasMoreTokens and the Enumeration
 * methods report.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Enumeration;
import java.util.NoSuchElementException;

public class XmlStreamTokenizer implements Enumeration {

    /**
     * One-slot lookahead that readToken returns before touching the stream; a second pushBack
     * before a read overwrites the first.
     */
    private String pushedBack = null;
    private Reader reader = null;
    /**
     * Characters are read in chunks of this size, and bufferPos to bufferLength is the unread
     * part.
     */
    private char charBuffer[] = new char[8192];
    private int bufferPos = 0;
    private int bufferLength = 0;
    private char currentChar = '\0';
    private boolean autoDetected = false;
    private String lastToken = null;
    /**
     * Set to -1 once the stream ends or fails to open; any other value means more tokens may
     * follow.
     */
    private int lastChar = 0;
    private String pendingToken = null;

    /**
     * Opening the file happens before delegation, so its IOException reaches the caller, and UTF-8
     * is not forced.
     */
    public XmlStreamTokenizer(File inputFile) throws IOException {
        this(new FileInputStream(inputFile), false);
    }
    /**
     * Any failure while choosing the encoding is logged and leaves reader null with lastChar -1,
     * so the instance reports no tokens instead of throwing.
     */
    public XmlStreamTokenizer(InputStream inputStream, boolean condense) throws IOException {
        BufferedInputStream in = new BufferedInputStream(inputStream);
        try {
            // UTF-8 is used when forced or when the stream declares it
            if (condense || hasUtf8Bom(in))
            {
                DebugLog.info("XMLStreamTokenizer: Reading source stream using UTF-8 encoding.");
                reader = TextEncoding.UTF8.openReader(in);
            }
            else
            {
                DebugLog.info("XMLStreamTokenizer: Reading source stream using default encoding: " + System.getProperty("file.encoding"));
                reader = TextEncoding.forName("default").openReader(in);
            }
        } catch (IOException ioe) {
            DebugLog.error("XMLST: Error reading stream: " + ioe.getMessage());
            reader = null;
            lastChar = -1;
        } catch (Exception e) {
            DebugLog.error("XMLST: Unknown error: " + e.getMessage());
            e.printStackTrace();
            reader = null;
            lastChar = -1;
        }
    }

    private boolean hasUtf8Bom(BufferedInputStream in) throws IOException {
        // Peeks at up to 32768 bytes under a mark and then resets, so the reader starts from the
        // same bytes; the mark limit is one larger than the peek so that reset stays valid. Only
        // the first line of these bytes, decoded with the platform charset, is examined.
        in.mark(32 * 1024 + 1);
        byte[] head = new byte[32 * 1024];
        int n = 0;
        // read may return fewer bytes than asked, so the loop keeps going until the array is full
        // or the stream ends.
        for (int r; n < head.length && (r = in.read(head, n, head.length - n)) != -1; n += r);
        in.reset();
        String line = new String(head, 0, n).split("[\r\n]", 2)[0];
        
        // When the line starts with the marker string, as many bytes as that string has characters
        // are consumed after the reset, so the reader never sees them, and UTF-8 is chosen.
        if (line.startsWith("ï»¿"))
        {
            // Discard the BOM length worth of bytes
            in.read(new byte["ï»¿".length()]);
            return true;
        }
        return isUtf8Declaration(line);
    }

    /**
     * Trims and lowercases first, so "ENCODING='UTF8'" also matches. The line must begin with
     * "<?xml", and the encoding must be written without spaces around '=' in one of four
     * spellings.
     */
    private boolean isUtf8Declaration(String line) {
        String lcLine = line.trim().toLowerCase();
        if (!lcLine.startsWith("<?xml"))
        {
            return false;
        }
        return    lcLine.indexOf("encoding=\"utf-8\"") > 0 ||
                  lcLine.indexOf("encoding=\"utf8\"") > 0 ||
                  lcLine.indexOf("encoding='utf-8'") > 0 ||
                  lcLine.indexOf("encoding='utf8'") > 0;
    }

    /**
     * Skips empty tokens, which readToken returns for blank text between tags because text is
     * trimmed; it can still return null at end of input even after hasMoreTokens was true.
     */
    public String nextToken() {
        String token = null;
        if (!hasMoreTokens()) {
            throw new NoSuchElementException("No more Tokens");
        }
        for (; (token = readToken()) != null && "".equals(token););
        return token;
    }

    /**
     * Reads one token. A '<' starts a tag and any other first character starts text. A tag ends at
     * its first '>', except that a CDATA section waits for "]]>" and a comment for "-->". Line
     * breaks become spaces in tags and text but are kept inside CDATA, and breaks before the token
     * starts are dropped.
     */
    private String readToken() {
        if (pushedBack != null) {
            String retVal = pushedBack;
            pushedBack = null;
            return retVal;
        }
        boolean started = false;
        boolean pcData = false;
        boolean cDataStarted = false;
        boolean inComment = false;
        StringBuffer endToken = new StringBuffer();
        try {
            // The buffer is refilled only when fully consumed, and a read of -1 here marks end of
            // input and closes the reader.
            if (reader != null && bufferPos >= bufferLength) {
                bufferLength = reader.read(charBuffer);
                if (bufferLength == -1) {
                    lastChar = -1;
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException ioe) {
                            System.err.println("IOException: " + ioe.getMessage());
                        }
                    }
                    return null;
                }
                bufferPos = 0;
            }
            // lastChar holds the current character and is reloaded from the buffer after each
            // step, including right after a refill.
            for (lastChar = charBuffer[bufferPos]; bufferPos < bufferLength; lastChar = charBuffer[bufferPos]) {
                switch (lastChar) {
                    case 13: // '\r'
                    case 10: // '\n'
                        if(cDataStarted)
                            endToken.append((char)lastChar);
                        else if (started || pcData)
                            endToken.append(' ');
                        break;
                    case 60: // '<'
                        // Text ends at '<' without advancing bufferPos, so that '<' opens the next
                        // token.
                        if (pcData) {
                            return endToken.toString().trim();
                        }
                        if (!cDataStarted) {
                            started = true;
                        }
                        endToken.append((char) lastChar);
                        break;
                    case 62: // '>'
                        endToken.append((char) lastChar);
                        if (cDataStarted) {
                            String temp = endToken.toString().trim();
                            // For "<![CDATA[a>b]]>" the first '>' does not end the token because
                            // "]]>" has not yet appeared, but the second does.
                            if (temp.indexOf("]]>") != -1) {
                                bufferPos++;
                                return temp;
                            }
                        } else if (inComment) {
                            String temp = endToken.toString();
                            if (temp.indexOf("-->") != -1) {
                                bufferPos++;
                                return endToken.toString().trim();
                            }
                        } else {
                            bufferPos++;
                            return endToken.toString().trim();
                        }
                        break;

                    default:
                        endToken.append((char) lastChar);
                        if (!started) {
                            pcData = true;
                        } else {
                            // The CDATA and comment openings are recognized only when the token
                            // reaches exactly 9 or 4 characters, so each is checked once as the
                            // token grows.
                            if (endToken.length() == "<![CDATA[".length() && endToken.toString().indexOf("<![CDATA[") != -1) {
                                cDataStarted = true;
                            }
                            if (endToken.length() == 4 && endToken.toString().indexOf("<!--") != -1) {
                                inComment = true;
                            }
                        }
                        break;
                }
                bufferPos++;
                // Refilling as soon as the buffer runs out lets a token span chunks; end of input
                // in the middle of a token drops the partial token and returns null.
                if (bufferPos == bufferLength) {
                    if ((bufferLength = reader.read(charBuffer)) == -1) {
                        lastChar = -1;
                        reader.close();
                        return null;
                    }
                    bufferPos = 0;
                    lastChar = charBuffer[bufferPos];
                }
            }

            if (lastChar != -1) {
                return null;
            } else {
                reader.close();
                return null;
            }
        } catch (IOException ioe) {
            System.err.println("XMLST: Error reading stream: " + ioe.getMessage());
            lastChar = -1;
            return null;
        }
    }

    /**
     * Stays true until a read has met end of input, so it can be true when only blank text or
     * nothing remains.
     */
    public boolean hasMoreTokens() {
        return lastChar != -1;
    }

    public boolean hasMoreElements() {
        

        return lastChar != -1;
    }

    /**
     * Enumeration view of nextToken, so it throws NoSuchElementException once the input is
     * exhausted.
     */
    public Object nextElement() {
        return nextToken();
    }

    /**
     * Holds one token for the next read and does not change hasMoreTokens.
     */
    public void pushBack(String value) {
        pushedBack = value;
    }

}
