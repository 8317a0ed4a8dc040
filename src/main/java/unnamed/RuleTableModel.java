package unnamed;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.util.IAResourceBundle;

import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * The rows of a rules table: the rule (shown by its description) and its rule id.
 */
public class RuleTableModel extends DefaultTableModel {

    public RuleTableModel(int rows, int columns) {
        super(rows, columns);
    }

    /**
     * Column 0 is titled as the rule column and every other column as the rule id column.
     */
    public String getColumnName(int column) {
        return IAResourceBundle.getValue(column == 0 ? "Designer.Customizer.RulesContainer.ruleColumn" : "Designer.Customizer.RulesContainer.ruleIdColumn");
    }

    /** Shows the rule by its visual name, as the rules dialog names its kind ("Check the Platform"). */
    public static class Renderer extends DefaultTableCellRenderer {
        /**
         * Only install pieces are shown by visual name; anything else, such as the id string, is
         * shown unchanged.
         */
        protected void setValue(Object value) {
            super.setValue(value instanceof InstallPiece ? ((InstallPiece) value).getVisualName() : value);
        }
    }
}
