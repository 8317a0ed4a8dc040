package unnamed;

/**
 * A row of a key/value table of the designer (KeyValueEditor): a key and a number of fields, with the
 * labels and classes of its columns. The collection holding the row may compute some columns itself
 * (collectionHandlesColumn); a field may need an editor of its own (getSpecialCellEditor, or null).
 */
public interface KeyedDatum {

    public String getKey();

    public void setKey(String key);

    public int getNumberFields();

    public Object getValue(int field);

    public void setValue(int field, Object value);

    public String getKeyLabel();

    public String getFieldLabel(int field);

    public Class getKeyClass();

    public Class getFieldClass(int field);

    /**
     * Takes a table column, where column 0 is the key, not a field index like the other methods.
     */
    public boolean collectionHandlesColumn(int column);

    public Object getSpecialCellEditor(int field);
}
