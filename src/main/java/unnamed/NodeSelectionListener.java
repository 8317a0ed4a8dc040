package unnamed;

/** Told which row of a property sheet was selected (to show its help). */
public interface NodeSelectionListener {

    /**
     * node is the row just selected, whose help is shown.
     */
    void showHelpFor(PropertyNode node);
}
