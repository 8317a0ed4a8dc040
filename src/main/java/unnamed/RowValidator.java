/*
 * Declares a per-row validity test and a pairwise duplicate test for table rows, each with its own
 * yes-or-no query.
 */
package unnamed;

public interface RowValidator
{
    public boolean validates();

    public boolean isValid(TableRow row);

    public boolean checksDuplicate();

    public boolean isDuplicate(TableRow first, TableRow second);
}
