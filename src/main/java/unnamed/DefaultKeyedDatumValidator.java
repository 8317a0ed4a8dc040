package unnamed;

/** The check of a key/value table's rows unless it has its own: a row needs a key, and keys are unique. */
public class DefaultKeyedDatumValidator implements KeyedDatumValidator {

    public boolean validates() {
        return true;
    }

    public boolean isValid(KeyedDatum datum) {
        // A key of only blanks counts as missing, so "  " fails just as null does.
        return datum.getKey() != null && datum.getKey().trim().length() > 0;
    }

    public boolean checksDuplicate() {
        return true;
    }

    public boolean isDuplicate(KeyedDatum first, KeyedDatum second) {
        // A null key is never a duplicate, not even of another null key.
        return first.getKey() != null && first.getKey().equals(second.getKey());
    }
}
