package unnamed;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * A node that heads a group of child nodes. Its panel may be null, as for the sheet's root node,
 * and then its cell renders nothing.
 */
public class HeaderPropertyNode extends PropertyNode
{
	private JPanel panel;

	public HeaderPropertyNode( String name, String label, JPanel panel )
	{
		super( name, label, null );
		this.panel = panel;
	}

	@Override
	public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column )
	{
		// Only column 1 of this node's own row shows the panel. Other cells get null.
		if ( ( column == 1 ) && ( row == rowIndex ) )
		{
			return ( panel );
		}
		else
		{
			return ( null );
		}
	}

	@Override
	public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected, int row, int column )
	{
		if ( ( column == 1 ) && ( row == rowIndex ) )
		{
			return ( panel );
		}
		else
		{
			return ( null );
		}
	}

	/**
	 * Accessor for this panel property editor's component.
	 * 
	 * @return the particular Component responsible for providing access to this
	 *         object's property value
	 */
	@Override
	public JComponent getComponent()
	{
		return ( panel );
	}

	/**
	 * Values are ignored and getValue always returns null, so callers that read values must treat
	 * a null as "no value".
	 */
	@Override
	public void setValue( Object newValue )
	{
		//
		// A header node holds no value.
		//
	}

	@Override
	public Object getValue()
	{
		return ( null );
	}
}
