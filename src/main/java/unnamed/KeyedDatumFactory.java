package unnamed;

/** Makes the new, empty rows of a key/value table. */
public interface KeyedDatumFactory {

    /**
     * Each new row of a table comes from one call.
     */
    public KeyedDatum createInstance();
}
