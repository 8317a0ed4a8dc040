package com.zendafen.quick.access;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The QListIterator class provides a way to iterate over any <b>java.util.Vector</b> (list of objects). 
 */

public class QListIterator implements QIterator
{
	private Object current = null;
	private Enumeration elements = null;

		/**
		 *	Sets the internal Vector to enumerate over.
		 *
		 *	@param	list	Refers to the Vector of objects we should enumerate over
		 */	

	public void setList( Vector list )
	{
		// Primes the iterator, so getCurrent returns the first element, or null for an empty
		// Vector. list must not be null.
		elements = list.elements();
		getNext();
	}

	/**
		 *	Returns the current object in the Iterators list of objects.
		 *
		 *	@return	The current object in the list. 
		 */	

	public Object getCurrent()
	{
		return( current );
	}

	/**
		 *	Moves the iterator to the next object in the list.  NOTE: If the user
		 * does not call getCurrent() before calling getNext(), he obviously misses the current object in the enumeration
		 */	

	public void getNext()
	{
		// A null element looks the same as the end, so isComplete turns true at the first null.
		// Calling this before setList, or after clear(), throws NullPointerException.
		if( elements.hasMoreElements() )
			 current = elements.nextElement();
		else
			current = null;
	}

	/**
		 *	Returns whether the last call to getNext() ran past the end of the list.
		 *
		 *	@return	True if there is no current object (getCurrent() returns null)
		 */	

	public boolean isComplete()
	{
		return( current == null );
	}

		/**
		 *	Releases the current object and the enumeration for garbage collection.
		 */	

	public void clear()
	{
		current = null;
		elements = null;
	}
}
