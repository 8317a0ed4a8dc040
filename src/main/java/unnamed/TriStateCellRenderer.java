package unnamed;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Draws a table cell as a three-state check box, as wide as its column: a CheckboxState shows as
 * it is; a cell that is set (true) shows the third state, for only part of what it stands for
 * holds it.
 */
public class TriStateCellRenderer extends TriStateCheckBox implements TableCellRenderer {

    private final int columnWidth;

    public TriStateCellRenderer(int columnWidth) {
        this.columnWidth = columnWidth;
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // A CheckboxState is shown as given and true shows the third state. False, null or any
        // other value shows unselected.
        setState(value instanceof CheckboxState ? (CheckboxState) value
                : (Boolean.TRUE.equals(value) ? CheckboxState.THIRD_STATE : CheckboxState.UNSELECTED));
        // One component draws every cell, so its state is set again on each call.
        return this;
    }

    public Dimension getPreferredSize() {
        // The width is always the column's width. The height comes from the check box.
        return new Dimension(this.columnWidth, super.getPreferredSize().height);
    }
}
