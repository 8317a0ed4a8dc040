package unnamed;

/** A row of a designer table whose first column is a key (a build variable, say): its key, its field values and the key column's label. */
public interface KeyedTableEntry {

    String getKey();

    /**
     * Field values are indexed apart from the key, which getKey gives.
     */
    Object getValue(int field);

    String getKeyLabel();
}
