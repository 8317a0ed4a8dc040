package unnamed;

import com.zerog.ia.designer.PropertyChangeManager;
import com.zerog.ia.installer.Installer;

import java.awt.Container;
import java.beans.PropertyChangeEvent;

/**
 * Base for a property sheet whose nodes hang under rootNode, and which sends their changes on to
 * the installer's property change manager.
 */
public abstract class AbstractTablePropertySheet
{
	/**
	 * The root node of a property panel.
	 */
	public HeaderPropertyNode rootNode = new HeaderPropertyNode( "generalproperties.headernode", "Project Properties", null );

	public transient Installer installer = null;
	public Container container;

	/**
	 * Add the node to the list of nodes to show in the tree
	 * 
	 * @param node
	 *            the node to add
	 */
	public void addNode( HeaderPropertyNode node )
	{
		rootNode.addChild( node );
	}

	/**
	 * A null source is dropped without notice. A missing installer or manager is only printed to
	 * standard error and is never thrown.
	 */
	public void firePropertyChange( Object source, String propertyName, Object oldValue, Object newValue )
	{
		// sanity check
		if ( source == null )
		{
			return;
		}

		// The field is read once into a local, so the null check and the call use the same
		// installer.
		Installer installer = this.installer;
		if ( installer != null )
		{
			//
			// Forward the change to the property change manager.
			//
			PropertyChangeManager propertyChangeManager = ( PropertyChangeManager ) installer.getPropertyChangeManager();

			if ( propertyChangeManager != null )
			{
				propertyChangeManager.propertyChange( new PropertyChangeEvent( source, propertyName, oldValue, newValue ) );
			}
			else
			{
				System.err.println( "AbstractTablePropertySheet.propertyChange: " + "The Object: " + source );
				System.err.println( "    contained an Installer: " + installer );
				System.err.println( "    that did not possess a property change manager" );
			}
		}
		else
		{
			System.err.println( "AbstractTablePropertySheet.propertyChange: " + "Object " + source + " doesn't have a parent Installer" );
		}
	}
}
