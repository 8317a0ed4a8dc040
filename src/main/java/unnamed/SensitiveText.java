package unnamed;

/*
 * Text typed by the user that must not show up in logs (a password).
 */
public class SensitiveText {
    private final String text;

    public SensitiveText(String text) {
        // null is kept as an empty string, so getText and getContent never answer null.
        this.text = (text == null) ? "" : text;
    }

    public String getText() {
        return this.text;
    }

    public String getContent() {
        return this.text;
    }
}
