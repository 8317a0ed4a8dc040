package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.util.EventListener;

import javax.swing.JComponent;
import javax.swing.JTable;

/**
 * This class is used for a check box property editor.
 */
public final class CheckBoxPropertyNode extends PropertyNode
{
	//
	// Private stuff:
	//

	/**
	 * The state of the check box
	 */
	private boolean selected;

	/**
	 * The label of the check box
	 */
	private String label;

	/**
	 * The check box for this property setting
	 */
	private DesignerCheckBox checkBox;

	//
	// Convenience method for constructors:
	//
	private void buildCheckBox()
	{
		// This reads label and selected, so both must be set before it runs.
		checkBox = new DesignerCheckBox( label );
		checkBox.setSelected( selected );
		// Even rows get a light gray background with black text, which stripes the table. The row
		// comes from rowIndex as the superclass left it when this node was built.
		if ( super.rowIndex % 2 == 0 )
		{
			checkBox.setBackground( Color.lightGray );
			checkBox.setForeground( Color.black );
		}

		// add any listeners
		addListeners();
	}

	//
	// Cell editor methods:
	//

	/**
	 * Returns the checkBox component to be displayed.
	 */
	@Override
	public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column )
	{
		// Only the value cell, column 1 of this node's own row, gets the check box. Every other
		// cell gets null.
		if ( ( column == 1 ) && ( row == super.rowIndex ) )
		{
			return checkBox;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Returns the checkBox component to be edited.
	 */
	@Override
	public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected, int row, int column )
	{
		if ( ( column == 1 ) && ( row == super.rowIndex ) )
		{
			return checkBox;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Constructor for a check box component.
	 * 
	 * @param propertyName
	 *            the name identifying the property
	 * @param displayName
	 *            name to be displayed in the property editor area
	 * @param label
	 *            is the label associated with the check box
	 * @param isSelected
	 *            state of the check box
	 * @param changeListener
	 *            is the listener to be notified of changes in the property;
	 *            may be null
	 */
	public CheckBoxPropertyNode( String propertyName, String displayName, String label, boolean isSelected, java.util.EventListener changeListener )
	{
		super( propertyName, displayName, changeListener );
		this.selected = isSelected;
		this.label = label;
		// This must come after label and selected are assigned, because the build reads both.
		buildCheckBox();
	}

	/**
	 * Set the state of the check box
	 * 
	 * @param isSelected
	 *            the desired state of the box
	 */
	private void setSelected( boolean isSelected )
	{
		selected = isSelected;
		if ( checkBox != null )
		{
			checkBox.setSelected( isSelected );
		}
	}

	/**
	 * Get the state of a check box
	 * 
	 * @return the current state of the check box
	 */
	private boolean isSelected()
	{
		// This reads the component, not the selected field, so clicks made in the table are
		// included. It relies on the constructor having built checkBox.
		return checkBox.isSelected();
	}

	/**
	 * Add all known listeners to this component
	 */
	private void addListeners()
	{
		//
		// Check to see if the list that stores the listeners is empty.
		//
		if ( ( listeners == null ) || ( listeners.isEmpty() ) )
		{
			return;
		}

		// Each listener is attached once, under the first type it matches in this order. A
		// listener that is both an ActionListener and an ItemListener becomes an action listener
		// only. Listeners of any other type are ignored.
		for ( int i = 0; i < listeners.size(); i++ )
		{
			EventListener listener = ( EventListener ) listeners.get( i );

			// figure out what listener this is and add it
			if ( listener instanceof ActionListener )
			{
				checkBox.addActionListener( ( ActionListener ) listener );
			}
			else if ( listener instanceof KeyListener )
			{
				checkBox.addKeyListener( ( KeyListener ) listener );
			}
			else if ( listener instanceof MouseListener )
			{
				checkBox.addMouseListener( ( MouseListener ) listener );
			}
			else if ( listener instanceof FocusListener )
			{
				checkBox.addFocusListener( ( FocusListener ) listener );
			}
			else if ( listener instanceof ItemListener )
			{
				checkBox.addItemListener( ( ItemListener ) listener );
			}
		}
	}

	//
	// Abstract methods.
	//

	@Override
	public void setValue( Object value )
	{
		// A null value leaves the state unchanged. A non-Boolean value throws ClassCastException.
		if ( value != null )
		{
			setSelected( ( ( Boolean ) value ).booleanValue() );
		}
	}

	@Override
	public Object getValue()
	{
		return Boolean.valueOf( isSelected() );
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
		return ( checkBox );
	}
}
