package unnamed;

/**
 * A one-line label (as against a WrappingLabel): the label the component factory makes.
 */
public class PlainLabel extends MirebexLabel {

    public PlainLabel(String text, int horizontalAlignment) {
        // Text and alignment are passed to MirebexLabel unchanged.
        super(text, horizontalAlignment);
    }
}
