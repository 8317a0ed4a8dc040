package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * A node whose cell shows a caller-supplied panel and holds no value of its own.
 */
public final class PanelPropertyNode extends PropertyNode
{
	//
	// Private stuff:
	//

	/**
	 * The panel for this property setting
	 */
	private JPanel panel;

	//
	// Cell editor methods:
	//

	/**
	 * Returns the panel component to be displayed.
	 */
	@Override
	public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column )
	{
		// Only column 1 of this node's own row shows the panel. Other cells get null.
		if ( ( column == 1 ) && ( row == super.rowIndex ) )
		{
			return panel;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Returns the panel component to be edited.
	 */
	@Override
	public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected, int row, int column )
	{
		if ( ( column == 1 ) && ( row == super.rowIndex ) )
		{
			return panel;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Constructor for a custom panel property.
	 */
	public PanelPropertyNode( String propertyName, String displayName, JPanel panel )
	{
		super( propertyName, displayName, null );
		this.panel = panel;
		// Even rows are shaded light gray to stripe the table, so panel must not be null on an
		// even row.
		if ( super.rowIndex % 2 == 0 )
		{
			this.panel.setBackground( Color.lightGray );
			this.panel.setForeground( Color.lightGray );
		}
	}

	@Override
	public void setValue( Object value )
	{
		// Both value accessors always throw, so code that reads every node's value must skip this
		// type.
		throw new RuntimeException( "setValue() should not be called on a custom panel object inside a property sheet" );
	}

	@Override
	public Object getValue()
	{
		throw new RuntimeException( "getValue() should not be called on a custom panel object inside a property sheet" );
	}

	/**
	 * Accessor for this panel property editor's component.
	 * 
	 * @return the particular Component responsible for providing access to this
	 *         object's property value
	 */
	@Override
	public JPanel getComponent()
	{
		return panel;
	}
}
