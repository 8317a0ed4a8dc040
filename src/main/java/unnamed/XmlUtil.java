/*
 * Static helpers for the XML classes: a breadth-first walk that collects an element's descendants
 * down to a chosen depth, escaping and unescaping of the five predefined XML entities, and
 * conversion between a Calendar and a fixed "yyyy-MM-dd HH:mm:ss" string. The walk keeps every
 * level in one Vector and reads each level from the index where the previous level ended.
 * XmlWriter calls escape for element text and attribute values. For four-digit years,
 * parseDateTime reads each field at the offset where formatDateTime writes it.
 */
package unnamed;

import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Vector;

public class XmlUtil
{
    /**
     * Returns descendants breadth-first, up to generations levels: all children first, then
     * grandchildren, and so on. The element itself is seeded at index 0 so the walk has a first
     * level, and it is removed before returning. Example: generations 1 gives only direct
     * children, 2 adds grandchildren after them, and 0 or less gives an empty enumeration.
     */
    public static Enumeration descendants( XmlElement element, int generations )
    {
        Vector vector = new Vector();
        vector.addElement(element);
        getDescendants( vector, 0, generations );
        vector.removeElementAt(0);
        return vector.elements();
    }

    /**
     * Each call expands one level. The indices from start up to the size captured in s belong to
     * the current level, and their children are appended after them, so the next call starts at s.
     * Recursion stops when a level added nothing (start reaches the size) or generations reaches
     * zero, so it is at most generations calls deep.
     */
    private static void getDescendants( Vector vector, int start, int generations )
    {
        if(start >= vector.size())
            return;
        if(generations <= 0)
            return;
        // The size is fixed before the loop so that children appended during this pass are
        // expanded only in the next call.
        int s = vector.size();
        for(int i = start; i < s; i++)
        {
            XmlElement currentElement = (XmlElement)vector.elementAt(i);
            Vector childElements = currentElement.getChildVector();
            if(childElements != null)
            {
                for(int j = 0; j < childElements.size(); j++)
                    vector.addElement(childElements.elementAt(j));

            }
        }

        getDescendants( vector, s, generations - 1);
    }

    /**
     * Replaces &, < and > with entity references, and ' and " only when flag is true, which quoted
     * attribute values need; XmlWriter escapes element text with flag false. Null returns null.
     * The scan below skips building a copy when none of the five characters occur; with flag false
     * and only quotes present, the copy is built but equals the input. Example: a<"b with flag
     * true becomes a&lt;&quot;b.
     */
    public static String escape(String inputString, boolean flag)
    {
        if(inputString == null)
            return null;
        if(inputString.indexOf('&') != -1 || inputString.indexOf('<') != -1 || inputString.indexOf('>') != -1 || inputString.indexOf('\'') != -1 || inputString.indexOf('"') != -1)
        {
            StringBuffer stringbuffer = new StringBuffer();
            int i = inputString.length();
            for(int j = 0; j < i; j++)
            {
                char c = inputString.charAt(j);
                if(c == '&')
                    stringbuffer.append("&amp;");
                else
                if(c == '<')
                    stringbuffer.append("&lt;");
                else
                if(c == '>')
                    stringbuffer.append("&gt;");
                else
                if(flag && c == '\'')
                    stringbuffer.append("&apos;");
                else
                if(flag && c == '"')
                    stringbuffer.append("&quot;");
                else
                    stringbuffer.append(c);
            }

            inputString = stringbuffer.toString();
        }
        return inputString;
    }

    /**
     * Reverses escape for the five entities. An '&' is not copied but sets flag, the next
     * character selects the entity, and charpos is advanced past the entity's remaining letters.
     * Example: x&lt;y: '&' sets flag, 'l' is followed by "t;", charpos moves onto ';', and '<' is
     * appended, giving x<y. The input must not be null.
     */
    public static String unescape(String input)
    {
        // When no known entity occurs, the input is returned as it is, without copying.
        if(input.indexOf("&amp;") != -1 || input.indexOf("&lt;") != -1 || input.indexOf("&gt;") != -1 || input.indexOf("&apos;") != -1 || input.indexOf("&quot;") != -1)
        {
            StringBuffer stringbuffer = new StringBuffer();
            int len = input.length();
            boolean flag = false;
            for(int charpos = 0; charpos < len; charpos++)
            {
                char charv = input.charAt(charpos);
                if(charv == '&')
                    flag = true;
                else
                if(flag)
                {
                    if(charv == 'a')
                    {
                        if(input.charAt(charpos + 1) == 'm' && input.charAt(charpos + 2) == 'p' && input.charAt(charpos + 3) == ';')
                        {
                            charpos += 3;
                            stringbuffer.append('&');
                        } else
                        if(input.charAt(charpos + 1) == 'p' && input.charAt(charpos + 2) == 'o' && input.charAt(charpos + 3) == 's' && input.charAt(charpos + 4) == ';')
                        {
                            charpos += 4;
                            stringbuffer.append('\'');
                        }
                    } else
                    if(charv == 'l')
                    {
                        if(input.charAt(charpos + 1) == 't' && input.charAt(charpos + 2) == ';')
                        {
                            charpos += 2;
                            stringbuffer.append('<');
                        }
                    } else
                    if(charv == 'g')
                    {
                        if(input.charAt(charpos + 1) == 't' && input.charAt(charpos + 2) == ';')
                        {
                            charpos += 2;
                            stringbuffer.append('>');
                        }
                    } else
                    if(charv == 'q' && input.charAt(charpos + 1) == 'u' && input.charAt(charpos + 2) == 'o' && input.charAt(charpos + 3) == 't' && input.charAt(charpos + 4) == ';')
                    {
                        charpos += 4;
                        stringbuffer.append('"');
                    }
                    // flag is cleared after whatever character follows '&', so only the character
                    // directly after '&' selects an entity.
                    flag = false;
                } else
                {
                    stringbuffer.append(charv);
                }
            }
            input = stringbuffer.toString();
        }
        return input;
    }

    // Parses the "yyyy-MM-dd HH:mm:ss" form written by formatDateTime.
    public static Calendar parseDateTime(String s)
    {
        try
        {
     		int year = new Integer(s.substring(0, 4)).intValue();
    	    // Calendar months start at 0, so the two digits at offsets 5 and 6 are reduced by one:
    	    // 03 becomes 2.
    	    int month = new Integer(s.substring(5, 7)).intValue() - 1;
        	int day = new Integer(s.substring(8, 10)).intValue();
        	int hours = new Integer(s.substring(11, 13)).intValue();
        	int minutes = new Integer(s.substring(14, 16)).intValue();
        	int seconds = new Integer(s.substring(17, 19)).intValue();
			return new GregorianCalendar(year, month, day, hours, minutes, seconds);
		} catch (Exception exception)
		{
			// Any failure, such as a null or too-short string or a non-numeric field, yields null
			// instead of an exception; the calendar uses the default time zone.
			return null;
		}
	}

    /**
     * Calendar fields 1, 2, 5, 11, 12 and 13 are YEAR, MONTH, DAY_OF_MONTH, HOUR_OF_DAY, MINUTE
     * and SECOND. Every field except the year gets a leading zero when it is below 10. The month
     * adds 1 because MONTH starts at 0, so a MONTH of 0 is written as 01. Hours use the 24-hour
     * clock.
     */
    public static String formatDateTime(Calendar calendar)
    {
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append(calendar.get(1));
        stringbuffer.append("-");
        if(calendar.get(2) + 1 < 10)
            stringbuffer.append("0");
        stringbuffer.append(calendar.get(2) + 1);
        stringbuffer.append("-");
        if(calendar.get(5) < 10)
            stringbuffer.append("0");
        stringbuffer.append(calendar.get(5));
        stringbuffer.append(" ");
        if(calendar.get(11) < 10)
            stringbuffer.append("0");
        stringbuffer.append(calendar.get(11));
        stringbuffer.append(":");
        if(calendar.get(12) < 10)
            stringbuffer.append("0");
        stringbuffer.append(calendar.get(12));
        stringbuffer.append(":");
        if(calendar.get(13) < 10)
            stringbuffer.append("0");
        stringbuffer.append(calendar.get(13));
        return stringbuffer.toString();
    }
}
