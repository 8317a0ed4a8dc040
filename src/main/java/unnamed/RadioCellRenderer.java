/*
 * Renders Boolean table cells as a radio button centred in a fixed column width. Null values get a
 * shared blank spacer, tri-state cells go to a TriStateRadioRenderer built on first use, and
 * drawThisCell decides for the rest. One instance stamps every cell, so sizing returns a cached
 * fixed size and the layout, repaint and property-change methods do nothing.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class RadioCellRenderer extends JRadioButton implements TableCellRenderer {
	/**
	 * Null until the first tri-state cell, then reused for all later tri-state cells.
	 */
	private TriStateRadioRenderer triStateRenderer;
	/**
	 * One spacer instance is returned for every cell that shows nothing.
	 */
	private SpacerPanel blankComponent;
    private int columnWidth;

	public RadioCellRenderer(int columnWidth) {
        super();
        
        this.blankComponent = new SpacerPanel();
        this.columnWidth = columnWidth;
		setBackground(null);
		setOpaque(false);
		setFocusPainted(true);
		setHorizontalAlignment(SwingConstants.CENTER);
		setVerticalAlignment(SwingConstants.CENTER);
	}

	public Component getTableCellRendererComponent(JTable table,
												   Object value,
												   boolean isSelected,
												   boolean hasFocus,
												   int row,
												   int column) {
		if (value == null) {
			return this.blankComponent;
		}
		// The tri-state test comes before drawThisCell, so a cell that drawAsTriState accepts is
		// rendered even if drawThisCell would reject it; this is why the hook comment pairs the
		// two overrides.
		if (drawAsTriState(table, row, column)) {
			if (triStateRenderer == null) {
				triStateRenderer = new TriStateRadioRenderer(columnWidth);
			}
			return triStateRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		} else if (drawThisCell(table, row, column)) {
			// Any non-null value that reaches this line must be a Boolean; another type throws
			// ClassCastException.
			super.setSelected(((Boolean)value).booleanValue());
			return this;
		}
		// Reached only when drawThisCell returns false.
		return this.blankComponent;
	}

    /**
     * Computed once and kept; it is public, so setting it back to null forces the next
     * getPreferredSize call to measure again.
     */
    public Dimension preferredSize = null;
	/**
	 * Keeps the radio button's natural height and replaces its width with columnWidth; a natural
	 * 19x18 with columnWidth 50 gives 50x18.
	 */
	public Dimension getPreferredSize() {
        if (preferredSize == null) 
        {
            preferredSize = super.getPreferredSize();

            if (preferredSize != null)
                preferredSize = new Dimension(columnWidth, preferredSize.height);
        }

        return preferredSize;
	}
	/**
	 * getSize and the maximum and minimum sizes all report the preferred size, so the component
	 * has one fixed size.
	 */
	public Dimension getSize() {
		return getPreferredSize();
	}
	public Dimension getMaximumSize() {
		return getPreferredSize();
	}
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}
    /**
     * Reports the fixed column width rather than the component's laid-out width.
     */
    public int getWidth() {
        return columnWidth;
    }

     /**
      * No-ops: stamping a cell changes its state many times, and none of these changes trigger
      * layout, repaints or property-change events.
      */
     public void validate() {}
     public void invalidate() {}
     public void revalidate() {}
     public void repaint(long tm, int x, int y, int width, int height) {}
     public void repaint(java.awt.Rectangle r) { }
     public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {}
     public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {}

        
	/**
	 * Override me to avoid rendering fall through to this renderer. If you override 
	 * this method you should override drawAsTriState() as well.
	 */
	public boolean drawThisCell(JTable table, int row, int column) {
		return true;
	}

	/**
	 * Override me to draw a three state radio button.
	 */
	public boolean drawAsTriState(JTable table, int row, int column) {
		return false;
	}
}
