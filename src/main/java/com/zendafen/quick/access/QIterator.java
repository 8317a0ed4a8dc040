package com.zendafen.quick.access;

/**
 * A cursor over a list of objects: getCurrent() is the object it stands on, getNext() moves on,
 * isComplete() tells it ran past the end.
 */
public interface QIterator
{
	public Object getCurrent();

	/**
	 * Moves on without returning anything; read the object with getCurrent.
	 */
	public void getNext();

	public boolean isComplete();

	public void clear();
}
