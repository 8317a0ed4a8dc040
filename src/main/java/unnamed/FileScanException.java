package unnamed;

/*
 * A source folder of the project that could not be read while the designer scanned it.
 */
public class FileScanException extends RuntimeException {
    /**
     * Unchecked, so it needs no throws clause along the scan.
     */
    public FileScanException(String message) {
        super(message);
    }
}
