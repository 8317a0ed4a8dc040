package unnamed;

/**
 * The plain text field. A multi-line field keeps the line breaks of text pasted or set into it
 * (a one-line field drops them otherwise).
 */
public class MirebexSwingTextInput extends MirebexTextInput {

    public MirebexSwingTextInput(String text) {
        this(text, false);
    }

    public MirebexSwingTextInput(String text, boolean multiLine) {
        super("");
        // Must be set before the text, or a multi-line field would lose the line breaks of its
        // first text.
        this.getDocument().putProperty("filterNewlines", Boolean.valueOf(!multiLine));
        this.setText(text);
    }
}
