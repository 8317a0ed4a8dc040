package unnamed;

import java.util.Vector;

/**
 * Rows of a key/value table kept in a Vector (the Vector a piece saves in its project). Column 0 is
 * the row's key, column n its field n-1.
 */
public class KeyedDataVector implements KeyedDataCollection {
    private final Vector data;

    public KeyedDataVector() {
        this(new Vector());
    }

    /**
     * The given Vector is used as it is, not copied. Rows added here appear in it, and
     * getDataAsVector returns that same object.
     */
    public KeyedDataVector(Vector data) {
        this.data = data;
    }

    public int size() {
        return data.size();
    }

    public KeyedDatum elementAt(int row) {
        return (KeyedDatum) data.elementAt(row);
    }

    public void addElement(KeyedDatum datum) {
        data.addElement(datum);
    }

    public void insertElementAt(KeyedDatum datum, int row) {
        data.insertElementAt(datum, row);
    }

    public void removeElementAt(int row) {
        data.removeElementAt(row);
    }

    // a row of a Vector needs nothing more once it is in place
    public void rowConstructed(KeyedDatum datum, int row) {
    }

    public Object getValue(int row, int column) {
        KeyedDatum datum = elementAt(row);
        // Column 0 maps to the key and column n to field n - 1. For example, column 3 reads field
        // 2.
        return column == 0 ? datum.getKey() : datum.getValue(column - 1);
    }

    public void setValue(int row, int column, Object value) {
        KeyedDatum datum = elementAt(row);
        if (column == 0) {
            // The key column takes only Strings, and any other value fails the cast.
            datum.setKey((String) value);
        } else {
            datum.setValue(column - 1, value);
        }
    }

    public KeyedDataCollection getEmptyInstance() {
        return new KeyedDataVector();
    }

    public Vector getDataAsVector() {
        return data;
    }
}
