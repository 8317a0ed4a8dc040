/*
 * Writes an XmlElement tree as tab-indented XML text, roughly one line per tag, text or CDATA
 * piece, into a Vector of strings, an OutputStream or a RandomAccessFile. Every public write
 * method funnels into writeOutput. It checks the arguments, stores the target in the static output
 * field (wrapping a stream in a Writer for the chosen encoding) and calls writeTree. writeTree
 * optionally writes the prolog, builds each line in a StringBuffer, hands it to emit, and recurses
 * into children one tab deeper. Because output and compact are static, each write replaces the
 * target of the previous one and uses whatever setCompact last set.
 */
package unnamed;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Vector;

public class XmlWriter
{
	/**
	 * Read once when the class loads; when true, emit echoes each line added to a Vector target on
	 * standard error.
	 */
	public static final boolean debug = DebugLog.isEnabled();

    /**
     * Target of the write in progress: the caller's Vector or RandomAccessFile, or the Writer
     * opened over the caller's OutputStream. writeOutput sets it and emit reads it.
     */
    private static Object output = null;

    // If compact is set true, we will add only one \n at the end of the element.
    private static boolean compact = false;

    /**
     * These entry points differ only in the starting indent level, whether the prolog is written,
     * and which encoding wraps an OutputStream.
     */
    public static void write2( XmlElement currentElement, Object output )                  {writeOutput( currentElement, output,  0,  false, false);} 
    public static void writeIndented( XmlElement currentElement, Object output, int level) {writeOutput( currentElement, output,  level, false, false);} 
    public static void writeDocumentEncoded( XmlElement currentElement, Object output, boolean encodeUsingDefaultEncoding)       {writeOutput( currentElement, output,  0,  true, encodeUsingDefaultEncoding);}
    public static void writeDocument( XmlElement currentElement, Object output)            {writeOutput( currentElement, output,  0,  true, false);}
    public static void writeElement( XmlElement currentElement, Object output, int level, boolean writeProlog) {writeOutput( currentElement, output,  0,  writeProlog, false);}
    
    
    /**
     * level is the number of tabs before the top element, flag requests the prolog, and
     * encodeUsingDefaultEncoding matters only for an OutputStream. After the null checks, any
     * other target type is rejected with IllegalArgumentException before anything is written.
     */
    public static void writeOutput( XmlElement currentElement, Object outputObject, int level, boolean flag, boolean encodeUsingDefaultEncoding )
    {
        if(currentElement==null)
        {
            throw new NullPointerException("currentElement cannot be null");
        }
        if(outputObject==null)
        {
            throw new NullPointerException("Output cannot be null");
        }

        boolean supported = false;

        if(outputObject instanceof Vector || outputObject instanceof OutputStream || outputObject instanceof RandomAccessFile)
        {
            supported = true;
            if(outputObject instanceof OutputStream)
            {
                // Stream output uses either the default encoding or the element's own, while emit
                // always writes RandomAccessFile output as UTF-8.
                if(encodeUsingDefaultEncoding)
                    output = TextEncoding.getDefault().openWriter((OutputStream)outputObject);
                else
                    output = currentElement.getEncoding().openWriter((OutputStream)outputObject);
            }
            else
            {
                output = outputObject;
            }
        }
            
        
        if(!supported)
            throw new IllegalArgumentException("Only java.util.Vector, java.io.OutputStream and java.io.RandomAccessFile supported");

        writeTree( currentElement, level, flag );
    }

    /**
     * The layout depends on whether the element has children, text (getData, escaped without
     * quotes) and a CDATA string (written as given). Example: at level 1, with no children, text
     * a<b and no CDATA, the element becomes one line, a tab followed by <name attrs>a&lt;b</name>.
     * With children, the opening tag, text and CDATA take their own lines, each child is written
     * at level+1, and a closing-tag line ends the element. An element with none of the three
     * becomes <name attrs/>.
     */
    private static void writeTree( XmlElement currentElement, int level, boolean flag )
    {
        // The prolog comes from the root of the tree, and only the top call can pass flag true,
        // since recursive calls pass false.
        if(flag) writeProlog( currentElement.getRoot() );
        
        StringBuffer stringbuffer = new StringBuffer();
        StringBuffer stringbuffer1 = new StringBuffer();
        for(int i = 0; i < level; i++)
            stringbuffer1.append('\t');

        String s = stringbuffer1.toString();
        // A non-null system id is written as an XML comment line before the element's tag.
        if(currentElement.getSystemId() != null)
        {
            stringbuffer.append(s);
            stringbuffer.append("<!-- ");
            stringbuffer.append(currentElement.getSystemId());
            stringbuffer.append(" -->");
            writeLine(stringbuffer);
            stringbuffer = null;
            stringbuffer = new StringBuffer();
        }
        String s1 = currentElement.getDoctype();
        String s2 = currentElement.getName();
        stringbuffer.append(s);
        stringbuffer.append('<');
        // A non-null getDoctype value is written before the name, followed by a colon, in both the
        // opening and the closing tag.
        if(s1 != null)
        {
            stringbuffer.append(s1);
            stringbuffer.append(':');
        }
        stringbuffer.append(s2);
        stringbuffer.append(attributesToString( currentElement.getAttributes() ));
        String s3 = currentElement.getData();
        String s4 = currentElement.getCdataSection();
        // Escaping with false leaves quotes as they are, because text does not sit inside an
        // attribute.
        s3 = XmlUtil.escape(s3, false);
        Vector vector = currentElement.getChildVector();
        if(vector != null && vector.size() >= 1)
        {
            if(s3 != null)
            {
                if(s4 != null)
                {
                    stringbuffer.append('>');
                    writeLine(stringbuffer);
                    StringBuffer stringbuffer2 = new StringBuffer();
                    stringbuffer2.append(s);
                    stringbuffer2.append('\t');
                    stringbuffer2.append(s3);
                    writeLine(stringbuffer2);
                    StringBuffer stringbuffer3 = new StringBuffer();
                    stringbuffer3.append(s);
                    stringbuffer3.append(s4);
                    writeLine(stringbuffer3);
                    stringbuffer = null;
                    stringbuffer = new StringBuffer();
                } else
                {
                    stringbuffer.append('>');
                    writeLine(stringbuffer);
                    stringbuffer = null;
                    stringbuffer = new StringBuffer();
                    stringbuffer.append(s);
                    stringbuffer.append('\t');
                    stringbuffer.append(s3);
                }
                writeLine(stringbuffer);
                stringbuffer = null;
            } else
            {
                if(s4 != null)
                {
                    stringbuffer.append('>');
                    // In compact mode the opening tag and the CDATA share one line and the CDATA
                    // is not indented; otherwise each gets its own line.
                    emit(stringbuffer, !compact);
                    stringbuffer = null;
                    stringbuffer = new StringBuffer();
                    if(!compact) stringbuffer.append(s);
                    stringbuffer.append(s4);
                } else
                {
                    stringbuffer.append('>');
                }
                writeLine(stringbuffer);
                stringbuffer = null;
            }
            if(vector != null)
                for(int j = 0; j < vector.size(); j++)
                    writeTree( (XmlElement)vector.elementAt(j), level + 1, false);

            // The closing tag uses the same indentation as the opening tag, after all children
            // have been written.
            StringBuffer stringbuffer1l = new StringBuffer();
            stringbuffer1l.append(s);
            stringbuffer1l.append("</");
            if(s1 != null)
            {
                stringbuffer1l.append(s1);
                stringbuffer1l.append(':');
            }
            stringbuffer1l.append(s2);
            stringbuffer1l.append('>');
            writeLine(stringbuffer1l);
        } else
        if(s3 != null)
        {
            if(s4 != null)
            {
                stringbuffer.append('>');
                writeLine(stringbuffer);
                StringBuffer stringbuffer4 = new StringBuffer();
                stringbuffer4.append(s);
                stringbuffer4.append('\t');
                stringbuffer4.append(s3);
                writeLine(stringbuffer4);
                StringBuffer stringbuffer5 = new StringBuffer();
                stringbuffer5.append(s);
                stringbuffer5.append(s4);
                writeLine(stringbuffer5);
                stringbuffer = null;
                stringbuffer = new StringBuffer();
                stringbuffer.append(s);
                stringbuffer.append("</");
                if(s1 != null)
                {
                    stringbuffer.append(s1);
                    stringbuffer.append(':');
                }
                stringbuffer.append(s2);
                stringbuffer.append('>');
            } else
            {
                // Text with no children and no CDATA stays on one line together with its tags.
                stringbuffer.append('>');
                stringbuffer.append(s3);
                stringbuffer.append("</");
                if(s1 != null)
                {
                    stringbuffer.append(s1);
                    stringbuffer.append(':');
                }
                stringbuffer.append(s2);
                stringbuffer.append('>');
            }
            writeLine(stringbuffer);
            stringbuffer = null;
            stringbuffer = new StringBuffer();
        } else
        {
        if(s4 != null)
            {
                stringbuffer.append('>');
                // In compact mode the opening tag, CDATA and closing tag run together with no
                // newline until writeLine ends the element with one, giving <n>, the CDATA and
                // </n> on a single line; otherwise each is a separate indented line.
                emit(stringbuffer, !compact);
                StringBuffer stringbuffer6 = new StringBuffer();
                if(!compact)
                    stringbuffer6.append(s);
                stringbuffer6.append(s4);
                emit(stringbuffer6, !compact);
                stringbuffer = null;
                stringbuffer = new StringBuffer();
                if(!compact)
                    stringbuffer.append(s);
                stringbuffer.append("</");
                if(s1 != null)
                {
                    stringbuffer.append(s1);
                    stringbuffer.append(':');
                }
                stringbuffer.append(s2);
                stringbuffer.append('>');
            } else
            {
                stringbuffer.append("/>");
            }
            writeLine(stringbuffer);
        }
    }

    /**
     * Builds pairs of the form name="value", each preceded by a space, from the parallel name and
     * value arrays, so getValues must be at least as long as getNames. Values are escaped with
     * their quotes encoded, and a null value is written as "". The codes 34 and 39 are the
     * double-quote and single-quote characters.
     */
    private static String attributesToString( XmlAttributes attributes )
    {
        StringBuffer stringbuffer = new StringBuffer();
        int i = 34;
        String as[] = attributes.getNames();
        String as1[] = attributes.getValues();
        for(int j = 0; j < as.length; j++)
        {
            String s = as[j];
            String s1 = as1[j];
            stringbuffer.append(' ');
            stringbuffer.append(s);
            stringbuffer.append('=');
            String s2 = XmlUtil.escape(s1, true);
            if(s2 != null)
            {
                if(s2.indexOf("\"") != -1)
                    i = 39;
                stringbuffer.append((char)i);
                stringbuffer.append(s2);
                stringbuffer.append((char)i);
            } else
            {
                stringbuffer.append("\"\"");
            }
        }

        return stringbuffer.toString();
    }

    /**
     * Each line written this way ends with a newline, unless the target is a Vector.
     */
    private static void writeLine(StringBuffer stringbuffer)
    {
        emit(stringbuffer, true);
    }
    
    /**
     * For a Vector target each buffer becomes one element and eols is ignored. For other targets a
     * '\n' is appended to the buffer itself when eols is true, and its text is then written;
     * Writers are flushed after every line. An IOException becomes an XmlException with the same
     * message and stops the rest of the write, while an UnsupportedEncodingException is printed
     * and that line is dropped.
     */
    private static void emit( StringBuffer buffer, boolean eols )
    {
        String str = null;
        if (debug) str = buffer.toString();
        try
        {
            if(output instanceof Vector)
            {
                if (debug) System.err.println("XMLTN: vec: "+str );
                ( (Vector) output).addElement(buffer.toString());
            }
            else
            {
                 if (eols) buffer.append('\n');
                 if (output instanceof BufferedWriter)
                 {
                     ( (BufferedWriter) output).write(buffer.toString());
                     ( (BufferedWriter) output).flush();
                 }
                 else if(output instanceof Writer)
                 {
                     ( (Writer) output).write(buffer.toString());
                     ( (Writer) output).flush();
                 }
                 else if(output instanceof RandomAccessFile)
                 {
                     byte abyte0[] = TextEncoding.UTF8.getBytes(buffer.toString());
                     ( (RandomAccessFile) output).write(abyte0);
                 }
            }
        }
        catch(UnsupportedEncodingException uee)
        {
               uee.printStackTrace();
        }
        catch(IOException e)
        {
                throw new XmlException(e.getMessage());
        }
    }

    /**
     * The flag is static, so it affects every later write; only elements with a CDATA string are
     * laid out differently.
     */
    public static void setCompact( boolean flag )
    {
        compact = flag;
    }

    /**
     * Writes an <?xml version="..."?> line, adding encoding when set and standalone="yes" when
     * standalone. It then writes one <?name attrs?> line for each entry of getElements and one
     * <!DOCTYPE name value "type"> line for each entity. Nothing at all is written when the root
     * is null or its name is null or empty.
     */
    private static void writeProlog( XmlElement document )
    {
        if(document != null && document.getName() != null && !"".equals(document.getName()))
        {
            StringBuffer stringbuffer = new StringBuffer();
            stringbuffer.append("<?xml version=\"");
            stringbuffer.append(document.getVersion());
            stringbuffer.append('"');
            if(document.getEncoding() != null)
            {
                stringbuffer.append(" encoding=\"");
                stringbuffer.append(document.getEncoding());
                stringbuffer.append('"');
            }
            if(document.isStandalone())
            {
                stringbuffer.append(" standalone=\"");
                stringbuffer.append(document.isStandalone() ? "yes" : "no");
                stringbuffer.append('"');
            }
            stringbuffer.append("?>");
            writeLine(stringbuffer);
            stringbuffer = null;
            Vector vector = document.getElements();
            StringBuffer stringbuffer1l = null;
            if(vector != null)
            {
                for(int i = 0; i < vector.size(); i++)
                {
                    // Each entry of getElements must be an XmlNamedAttributes, or the cast throws
                    // ClassCastException.
                    XmlNamedAttributes xmlelement = (XmlNamedAttributes)vector.elementAt(i);
                    stringbuffer1l = new StringBuffer();
                    stringbuffer1l.append("<?");
                    stringbuffer1l.append(xmlelement.getName());
                    stringbuffer1l.append(attributesToString(xmlelement.getAttributes()));
                    stringbuffer1l.append("?>");
                    writeLine(stringbuffer1l);
                }

            }
            Vector vector1l = document.getEntities();
            if(vector1l != null)
            {
                for(int j = 0; j < vector1l.size(); j++)
                {
                    // Each entry of getEntities must be an XmlEntity, for the same reason.
                    XmlEntity xmlentity = (XmlEntity)vector1l.elementAt(j);
                    stringbuffer1l = new StringBuffer();
                    stringbuffer1l.append("<!DOCTYPE ");
                    stringbuffer1l.append(xmlentity.getName());
                    stringbuffer1l.append(' ');
                    stringbuffer1l.append(xmlentity.getValue());
                    stringbuffer1l.append(" \"");
                    stringbuffer1l.append(xmlentity.getType());
                    stringbuffer1l.append("\">");
                    writeLine(stringbuffer1l);
                }

            }
            stringbuffer1l = null;
        }
    }
}
