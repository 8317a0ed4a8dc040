package unnamed;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Draws a table cell as a radio button with a third state, as wide as its column: a cell that is
 * set (true, or CheckboxState.THIRD_STATE) holds only in part and shows selected but dimmed.
 */
public class TriStateRadioRenderer extends JRadioButton implements TableCellRenderer {

    private final int columnWidth;

    public TriStateRadioRenderer(int columnWidth) {
        this.columnWidth = columnWidth;
        setOpaque(false);
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Both true and THIRD_STATE mean the partial state; only SELECTED gives a fully selected,
        // enabled button, and null or anything else gives a clear, enabled one.
        boolean third = Boolean.TRUE.equals(value) || value == CheckboxState.THIRD_STATE;
        setSelected(third || value == CheckboxState.SELECTED);
        // This one component draws every cell, so each call must set both selected and enabled, or
        // a cell keeps the previous cell's look.
        setEnabled(!third);
        return this;
    }

    public Dimension getPreferredSize() {
        return new Dimension(this.columnWidth, super.getPreferredSize().height);
    }
}
