package unnamed;

/**
 * A table row that checks itself: whether a row is valid and whether two rows are duplicates.
 */
public interface ValidatedData
{
    public boolean validates();

    /**
     * The row to judge is passed in; it need not be the receiver.
     */
    public boolean isValid(ValidatedData data);

    public boolean checksDuplicate();

    public boolean isDuplicate(ValidatedData first, ValidatedData second);
}
