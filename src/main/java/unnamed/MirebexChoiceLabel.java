package unnamed;

/** A label shown in a console choice list in place of a choice's own text. */
public class MirebexChoiceLabel {
    private String key;
    private String label;

    /**
     * key names the choice to relabel; label is the text shown in its place.
     */
    public MirebexChoiceLabel(String key, String label) {
        this.key = key;
        this.label = label;
    }

    public String getKey() {
        return this.key;
    }

    public String getLabel() {
        return this.label;
    }
}
