package unnamed;

import java.util.Vector;

/**
 * The rows of a key/value table (KeyedDatum), in order. Columns the rows leave to their collection
 * are read and written here, by row and column.
 */
public interface KeyedDataCollection {

    public int size();

    public KeyedDatum elementAt(int row);

    public void addElement(KeyedDatum datum);

    public void insertElementAt(KeyedDatum datum, int row);

    public void removeElementAt(int row);

    // a row just made by the editor at that place
    public void rowConstructed(KeyedDatum datum, int row);

    /**
     * Reads a cell by row index and column. The implementation decides which column holds what.
     */
    public Object getValue(int row, int column);

    public void setValue(int row, int column, Object value);

    // a collection of the same kind, without rows
    public KeyedDataCollection getEmptyInstance();

    public Vector getDataAsVector();
}
