/*
 * Holds an ordered list of values and derives new lists from it: split breaks a string into
 * tokens, and mapEach calls one public no-argument method on every element through reflection. The
 * method name is tried as given, then with get and is prefixes. Each of these operations returns a
 * new ValueList, and the read methods pass straight through to the underlying Vector.
 */
package unnamed;

import java.lang.reflect.Method;
import java.util.StringTokenizer;
import java.util.Vector;

/*
 * A list of values, with a mapping of each value through one of its no-argument methods
 * (named as is, or as a property: "Name" -> getName()).
 */
public class ValueList {
    private Vector values;

    public ValueList(Vector values) {
        // Copies the given vector, so later changes to the caller's vector do not reach this list.
        this.values = new Vector(values);
    }

    public ValueList(Object... values) {
        this.values = new Vector();
        for (int i = 0; i < values.length; i++) {
            this.values.addElement(values[i]);
        }
    }

    /**
     * A null string gives an empty list; StringTokenizer treats separator as a set of characters
     * and drops empty tokens, so split("a,,b", ",") gives [a, b].
     */
    public static ValueList split(String s, String separator) {
        Vector parts = new Vector();
        if (s != null) {
            StringTokenizer st = new StringTokenizer(s, separator);
            while (st.hasMoreTokens()) {
                parts.addElement(st.nextToken());
            }
        }
        return new ValueList(parts);
    }

    public ValueList mapEach(String methodName) {
        Vector mapped = new Vector();
        for (int i = 0; i < this.values.size(); i++) {
            Object o = this.values.elementAt(i);
            // Null elements map to null, so the result keeps the size and order of this list.
            mapped.addElement(o != null ? invoke(o, methodName) : null);
        }
        return new ValueList(mapped);
    }

    private static Object invoke(Object o, String methodName) {
        // The first name found wins: with methodName "Name" on a File, no public Name() exists, so
        // getName() is called.
        String[] names = new String[] { methodName, "get" + methodName, "is" + methodName };
        for (int i = 0; i < names.length; i++) {
            try {
                Method m = o.getClass().getMethod(names[i], new Class[0]);
                m.setAccessible(true);
                return m.invoke(o, new Object[0]);
            } catch (NoSuchMethodException e) {
                continue;
            } catch (Exception e) {
                throw new IllegalArgumentException("Cannot call " + names[i] + " on " + o + ": " + e);
            }
        }
        throw new IllegalArgumentException("No method " + methodName + " on " + o.getClass().getName());
    }

    public int indexOf(Object o) {
        return this.values.indexOf(o);
    }

    public Object get(int index) {
        return this.values.elementAt(index);
    }

    public int size() {
        return this.values.size();
    }

    public boolean contains(Object o) {
        return this.values.contains(o);
    }
}
