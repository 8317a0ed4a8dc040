package unnamed;

import java.util.Vector;

/**
 * The rows of a designer table; the collection may handle some columns itself.
 */
public interface TableRowCollection
{
    public void insertElementAt(TableRow element, int index);

    public void removeElementAt(int index);

    public TableRow elementAt(int index);

    public void addElement(TableRow row);

    public int size();

    public Vector getDataAsVector();

    /**
     * A new collection of the same kind, holding no rows.
     */
    public TableRowCollection getEmptyInstance();

    public void setValue(int row, int column, Object value);

    public Object getValue(int row, int column);

    /**
     * Called with a new row and its index before the row is committed with rowCommitted.
     */
    public void rowConstructed(TableRow row, int index);

    public void rowCommitted(TableRow row, int index);
}
