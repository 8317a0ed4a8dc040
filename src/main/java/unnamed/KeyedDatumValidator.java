package unnamed;

/**
 * Checks the rows of a key/value table as they are entered: whether a row is valid (validates()
 * says whether to check that at all), and whether two rows are duplicates (checksDuplicate()).
 */
public interface KeyedDatumValidator {

    public boolean validates();

    public boolean isValid(KeyedDatum datum);

    public boolean checksDuplicate();

    /**
     * Tells whether the two rows clash, as the implementation defines a clash.
     */
    public boolean isDuplicate(KeyedDatum first, KeyedDatum second);
}
