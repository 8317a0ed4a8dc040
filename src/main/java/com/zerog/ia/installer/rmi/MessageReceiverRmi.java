/*
 * Remote RMI interface through which a single text message is delivered.
 */
package com.zerog.ia.installer.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface MessageReceiverRmi extends Remote {
    public void receiveMessage(String message) throws RemoteException;
}
