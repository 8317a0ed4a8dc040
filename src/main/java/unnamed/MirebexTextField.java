package unnamed;

/**
 * A one-line text input of an installer panel whose text is an install variable's value.
 */
public class MirebexTextField extends InputField implements BaseControl {

    public MirebexTextField(String text) {
        super(text);
    }
}
