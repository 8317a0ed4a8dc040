package unnamed;

/**
 * One row of a designer table: a key and a number of editable fields.
 */
public interface TableRow
{
    public Object getSpecialCellEditor(int column);

    public String getKey();

    public void setKey(String key);

    public Object getValue(int field);

    public void setValue(int field, Object value);

    public int getNumberFields();

    public String getKeyLabel();

    public String getFieldLabel(int field);

    /**
     * When true, this column's value is read and set through the collection rather than through
     * the row.
     */
    public boolean collectionHandlesColumn(int column);

    public Class getFieldClass(int column);

    public Class getKeyClass();
}
