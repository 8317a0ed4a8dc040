package unnamed;

import com.zerog.util.IAResourceBundle;

/**
 * The first choice of the New Project dialog: no template, the designer makes a blank project.
 */
public class NoTemplate extends ProjectTemplate {

    public NoTemplate() {
        // null, because this choice has no template behind it.
        super(null);
    }

    public String getName() {
        // The label is looked up in the resource bundle, not fixed here.
        return IAResourceBundle.getValue("Designer.Gui.ChooseTemplateComponent.noTemplate");
    }
}
