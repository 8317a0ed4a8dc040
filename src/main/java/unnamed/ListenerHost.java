/*
 * Declares how listeners are added to and removed from a host, either on the host itself or on its
 * pieces of a given class, each call able to throw ListenerUnknownException.
 */
package unnamed;

import com.zerog.ia.installer.exceptions.ListenerUnknownException;

import java.util.EventListener;

public interface ListenerHost {
    public void addListener(EventListener listener) throws ListenerUnknownException;

    public void removeListener(EventListener listener) throws ListenerUnknownException;

    public void addListenerToPiecesOfType(Class pieceClass, EventListener listener) throws ListenerUnknownException;

    public void removeListenerFromPiecesOfType(Class pieceClass, EventListener listener) throws ListenerUnknownException;
}
