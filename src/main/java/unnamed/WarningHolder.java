package unnamed;

/*
 * Something attached to a piece that shows a warning in the designer (e.g. a Mac binary source).
 */
public interface WarningHolder {
    /**
     * Receives the warning text the designer shows for the piece.
     */
    void setValue(String warning);
}
