/*
 * Builds an XmlElement tree from XML text read through an XmlStreamTokenizer, which hands over
 * whole tags, comments, CDATA sections and text runs as single string tokens. parse drives
 * parseDocument, which takes the leading declarations and comments and then calls the recursive
 * parseElement for the root. The tokenizer's one-slot pushBack lets a method look at a token and
 * hand it back for the next reader. The stored prolog tokens are applied only after the tree
 * exists, so the XML declaration, processing instructions and DOCTYPE entries all land on the root
 * element. Tag names and attributes are read from the raw token text by character scanners.
 */
package unnamed;

import com.zerog.xml.parser.ParseException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.Vector;

public class XmlParser {

    /**
     * Root of the last parse; it stays null when no root element was read, and parse returns it as
     * is.
     */
    private XmlElement document = null;
    /**
     * Null when the stream constructor could not build a tokenizer, which makes parse return null
     * instead of failing.
     */
    private XmlStreamTokenizer tokenizer = null;
    /**
     * Prolog tokens other than comments, kept in their order until the root element exists.
     */
    private Vector prologNodes = null;

    /**
     * Constructs a XmlParser reading from the given stream.
     * @param inputStream The InputStream from which to parse the XML document.
     * @param condense When true, the stream is read as UTF-8 without looking at its declaration
     */
    public XmlParser(InputStream inputStream, boolean condense) {
        // A failure here is only reported on standard error, and the null tokenizer later makes
        // parse return null.
        try {
            tokenizer = new XmlStreamTokenizer(inputStream, condense);
        } catch (IOException ioe) {
            System.err.println("SXMLP: Unable to parse document");
            tokenizer = null;
        }
    }

    /**
     * Unlike the stream constructor, lets an IOException from opening the file reach the caller,
     * and does not force UTF-8.
     */
    public XmlParser(File inputFile) throws IOException {
    	tokenizer = new XmlStreamTokenizer(inputFile);
    }

    public XmlElement parse() throws ParseException {
        GregorianCalendar.getInstance();
        // An empty or failed tokenizer leaves document null.
        if (tokenizer != null && tokenizer.hasMoreTokens()) {
            document = parseDocument();
        }
        return document;
    }

    private XmlElement parseDocument() throws ParseException {
        String nextToken = null;
        String firstComment = null;
        nextToken = tokenizer.nextToken();
        prologNodes = new Vector();
        // Consumes every leading token that starts with "<?" or "<!", so declarations, DOCTYPE and
        // comments before the root leave the token stream here; each comment overwrites
        // firstComment, so only the last is kept.
        while (nextToken != null && (nextToken.startsWith("<?") || nextToken.startsWith("<!"))) {
            if (nextToken.startsWith("<!--")) {
                firstComment = extractComment(nextToken);
            } else {
                prologNodes.addElement(nextToken);
            }
            if (tokenizer.hasMoreTokens()) {
                nextToken = tokenizer.nextToken();
            }
        }
        // The root's tag is pushed back so parseElement reads it as its own first token; if the
        // token is text instead, no root is built and document stays null.
        if (nextToken != null && nextToken.startsWith("<")) {
            tokenizer.pushBack(nextToken);
            document = parseElement();
            if (firstComment != null) {
                document.setSystemId(firstComment);
            }
        }
        // applyProlog returns at once for a null document, so without a root the prolog is unused.
        for (int j = 0; j < prologNodes.size(); j++) {
            applyProlog(document, (String) prologNodes.elementAt(j));
        }
        return document;
    }

    /**
     * Strips the comment markers plus at most one space on each side, so "<!-- note -->" yields
     * "note". A token that ends right after the opening marker is returned whole, and one without
     * "-->" raises ParseException.
     */
    private String extractComment(String token) throws ParseException {
        String cData = token;
        if (token != null) {
            int startPos = token.indexOf("<!--");
            startPos += "<!--".length();
            if (startPos < token.length()) {
                if (token.charAt(startPos) == ' ') {
                    startPos++;
                }
                int end = token.indexOf("-->");
                if (end == -1) {
                    throw new ParseException("Malformed comment: " + token);
                }
                if (token.charAt(end - 1) == ' ') {
                    end--;
                }
                cData = token.substring(startPos, end);
            }
        }
        return cData;
    }

    /**
     * Reads one element and, recursively, its children. The end-tag case arises after a comment:
     * the comment branch reads the next element, and when that turns out to be the parent's end
     * tag it is pushed back and null returned, so the parent's loop closes normally.
     */
    private XmlElement parseElement() throws ParseException {
        Object retVal = null;
        String nextToken = tokenizer.nextToken();
        if (nextToken != null && nextToken.startsWith("</")) {
            tokenizer.pushBack(nextToken);
            return null;
        }
        if (nextToken != null && nextToken.startsWith("<")) {
            // A comment is not a node of its own; its text goes through setSystemId onto the
            // element that follows it.
            if (nextToken != null && nextToken.startsWith("<!--")) {
                String cData = extractComment(nextToken);
                retVal = parseElement();
                if (retVal != null) {
                    ((XmlElement) retVal).setSystemId(cData);
                }
            } else {
                boolean done = false;
                retVal = new XmlElement();
                // parseTagName gives prefix and local name, so "<ns:item a='1'>" sets doctype "ns"
                // and name "item"; a missing local name is an error.
                String[] tagNames = parseTagName(nextToken);
                if (tagNames != null && tagNames[0] != null) {
                    ((XmlElement) retVal).setDoctype(tagNames[0]);
                }
                if (tagNames != null && tagNames[1] != null) {
                    ((XmlElement) retVal).setName(tagNames[1]);
                } else {
                    throw new ParseException("Element name missing: " + nextToken);
                }
                parseAttributes(nextToken, ((XmlElement) retVal).getAttributes());
                // A self-closing tag skips the child loop entirely.
                if (nextToken.endsWith("/>")) {
                    done = true;
                }
                // Reads tokens until an end tag: CDATA and text are stored on the element, and any
                // other tag is pushed back and parsed as a child. Running out of tokens leaves the
                // loop with no end tag and no error.
                while (!done) {
                    if (tokenizer.hasMoreTokens()) {
                        String token = tokenizer.nextToken();
                        if (token == null) {
                            throw new ParseException("Missing end of tag");
                        }
                        if (token.startsWith("</")) {
                            // The end tag is accepted when it contains the element's name
                            // anywhere, checked with indexOf.
                            if (token.indexOf(((XmlElement) retVal).getName()) == -1) {
                                throw new ParseException("No matching end element: " + token);
                            }
                            done = true;
                            continue;
                        }
                        if (token.startsWith("<![CDATA[")) {
                            ((XmlElement) retVal).setCdata(extractCdata(token));
                            continue;
                        }
                        if (!token.startsWith("<")) {
                            // character data is stored unescaped
                            ((XmlElement) retVal).setData(XmlUtil.unescape(token));
                            continue;
                        }
                        // The tag goes back to the tokenizer so the recursive call reads it as its
                        // own opening token.
                        tokenizer.pushBack(token);
                        ((XmlElement) retVal).addChild(parseElement());
                        continue;
                    }
                    break;
                }
            }
        } else {
            // Reached when the first token is text or null.
            throw new ParseException("Illegal start of element: " + nextToken);
        }
        return (XmlElement) retVal;
    }

    /**
     * Keeps what lies between the markers, so "<![CDATA[a<b]]>" yields "a<b"; the opening marker
     * is not checked, because the only caller has already tested for it.
     */
    private String extractCdata(String token) throws ParseException {
        String cData = token;
        if (token.endsWith("]]>")) {
            cData = cData.substring("<![CDATA[".length(), token.length() - "]]>".length());
        } else {
            throw new ParseException("CDATA segment malformed: " + token);
        }
        return cData;
    }

    /**
     * Applies one stored prolog token to the root. The XML declaration is split into version,
     * standalone and encoding, and any other pseudo-attribute is copied onto the root as an
     * ordinary attribute. Other "<?" tokens become processing-instruction children, and a DOCTYPE
     * token adds an entity; tokens matching none of these are ignored.
     */
    private void applyProlog(XmlElement document, String token) {
        if (document == null) {
            return;
        }
        if (token != null) {
            if (token.startsWith("<?")) {
                // Detection needs a space after "<?xml", so a token such as "<?xml-stylesheet
                // ...?>" goes to the processing-instruction branch.
                if (token.indexOf("<?xml ") != -1) {
                    XmlAttributes atts = new XmlAttributes();
                    parseAttributes(token, atts);
                    String[] attNames = atts.getNames();
                    for (int i = 0; i < attNames.length; i++) {
                        String name = attNames[i];
                        String value = atts.getValue(name);
                        if (name.equals("version")) {
                            document.setVersion(value);
                            continue;
                        }
                        if (name.equals("standalone")) {
                            // Only the exact value "yes" gives true; "YES" or any other value
                            // gives false.
                            document.setStandalone(value.equals("yes"));
                            continue;
                        }
                        if (name.equals("encoding")) {
                            // The declared encoding is only recorded on the root; the characters
                            // were already decoded by the reader the tokenizer chose.
                            TextEncoding encoding = TextEncoding.forName(value);
                            document.setEncoding(encoding);
                            continue;
                        }
                        document.setAttribute(name, value);
                    }
                    return;
                }
                XmlNamedAttributes instruction = parseProcessingInstruction(token);
                if (instruction != null) {
                    document.addElement(instruction);
                }
                return;
            }
            if (token.indexOf("DOCTYPE") != -1) {
                XmlEntity ent = parseDoctype(token);
                if (ent != null) {
                    document.addEntity(ent);
                }
            }
        }
    }

    /**
     * For "<?name a='1'?>", parseTagName skips the '?' and stops at the space to give the name,
     * and the attributes come from the text after that space; with no name found, null is
     * returned.
     */
    private XmlNamedAttributes parseProcessingInstruction(String token) {
        XmlNamedAttributes result = null;
        String[] names = parseTagName(token);
        String name = names[1];
        if (name != null) {
            result = new XmlNamedAttributes(name);
            parseAttributes(token, result.getAttributes());
        }
        return result;
    }

    /**
     * Splits on "<", "!", space, quote and ">", keeping these as tokens, and picks fixed
     * positions. For <!DOCTYPE root SYSTEM "x.dtd"> the fifth token "root" becomes the name, and
     * because seven tokens remain, the seventh, "SYSTEM", becomes the value and the tenth,
     * "x.dtd", the type.
     */
    private XmlEntity parseDoctype(String token) {
        XmlEntity doctype = null;
        if (token != null) {
            StringTokenizer tokenizer = new StringTokenizer(token, "<! \">", true);
            String temp = null;
            temp = tokenizer.nextToken();
            temp = tokenizer.nextToken();
            temp = tokenizer.nextToken();
            temp = tokenizer.nextToken();
            doctype = new XmlEntity(tokenizer.nextToken());
            if (tokenizer.countTokens() >= 5) {
                temp = tokenizer.nextToken();
                doctype.setValue(tokenizer.nextToken());
                temp = tokenizer.nextToken();
                temp = tokenizer.nextToken();
                doctype.setType(tokenizer.nextToken());
            }
        }
        return doctype;
    }

    /**
     * Reads name=value pairs from the text after the first space and stores each value unescaped.
     * Spaces outside quotes are dropped, and tabs and '>' are dropped even inside a value. Either
     * quote character may open a value, and the other one is kept inside it as text. For <a x='1'
     * y="b c"> it stores x as 1 and y as b c.
     */
    private void parseAttributes(String token, XmlAttributes attributes) {
        if (token == null || token.equals(">")) {
            return;
        }
        char lastChar = ',';
        StringBuffer buffer = new StringBuffer();
        String name = null;
        boolean attDone = true;
        boolean inAttValue = false;
        char quote = '"';
        int startPos = 0;
        int length = token.length();
        // skip past the tag name
        while (lastChar != ' ' && startPos < length) {
            lastChar = token.charAt(startPos);
            startPos++;
        }
        for (int i = startPos; i < length; i++) {
            char ch = token.charAt(i);
            switch (ch) {
                case '\t': // '\t'
                    break;
                case '"': // '"'
                case '\'': // '\''
                    // A quote opens a value only after '='; a quote before any '=' falls through
                    // to the closing steps below and just clears the buffer.
                    if (!attDone && !inAttValue) {
                        inAttValue = true;
                        quote = ch;
                        break;
                    }
                    if (inAttValue && ch != quote) {
                        buffer.append(ch);
                        break;
                    }
                    if (inAttValue) {
                        String value;
                        if (buffer.length() > 0) {
                            value = buffer.toString();
                            value = XmlUtil.unescape(value);
                        } else {
                            value = "";
                        }
                        attributes.setAttribute(name, value);
                    }
                    inAttValue = false;
                    attDone = true;
                    buffer = new StringBuffer();
                    break;
                case '=': // '='
                    // An '=' outside a value ends the name; a second '=' before the opening quote
                    // is reported on standard error and skipped.
                    if (attDone) {
                        attDone = false;
                        name = buffer.toString();
                        buffer = new StringBuffer();
                    } else if (inAttValue) {
                        buffer.append(ch);
                    } else {
                        System.err.println("Illegal character '=' in attribute: " + token);
                    }
                    break;
                case '>': // '>'
                    break;
                case ' ': // ' '
                    if (inAttValue) {
                        buffer.append(token.charAt(i));
                    }
                    break;
                default:
                    buffer.append(token.charAt(i));
                    break;
            }
        }

    }

    /**
     * Returns a two-slot array of prefix and local name, collecting characters after '<' and
     * skipping '/', '?', '!' and ':'. A colon moves what was collected so far into the prefix
     * slot. The name ends at the first space or '>' after at least one character, so "</ns:item>"
     * gives ns and item, and "<item>" gives null and item.
     */
    private String[] parseTagName(String token) {
        if (token != null) {
            StringBuffer nameBuffer = new StringBuffer();
            String[] answer = new String[2];
            boolean inTag = false;
            int length = token.length();
            for (int i = 0; i < length; i++) {
                char ch = token.charAt(i);
                if (ch == '<') {
                    inTag = true;
                    continue;
                }
                if (!inTag) {
                    continue;
                }
                if ((ch == ' ' || ch == '>') && nameBuffer.length() > 0) {
                    answer[1] = nameBuffer.toString();
                    break;
                }
                if (ch != '/' && ch != ':' && ch != '?' && ch != '!') {
                    nameBuffer.append(ch);
                }
                if (ch == ':') {
                    answer[0] = nameBuffer.toString();
                    nameBuffer = new StringBuffer();
                }
            }

            return answer;
        } else {
            return null;
        }
    }

}
