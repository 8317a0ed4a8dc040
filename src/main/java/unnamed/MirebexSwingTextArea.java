package unnamed;

/**
 * The text area the component factory makes: it wraps words and can be sized to a number of rows.
 */
public class MirebexSwingTextArea extends MirebexTextArea {

    public MirebexSwingTextArea() {
        super();
        // Wraps at word boundaries, so a word is never split across two lines.
        this.setLineWrap(true);
        this.setWrapStyleWord(true);
    }

    public void applySize(int rows) {
        // revalidate makes the container lay the area out again at its new row count.
        this.setRows(rows);
        this.revalidate();
    }
}
