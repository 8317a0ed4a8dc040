/*
 * Receives merge-module progress messages over RMI. Constructing it creates an RMI registry on a
 * local port, binds itself there under rmiServer and stores the port in the installer variable
 * IA_MergeModule_RMIServer_Port. The port is chosen by reading netstat output, and no socket is
 * opened to test it. Each string passed to receiveMessage is shown as the item being installed,
 * either in the subinstaller's progress dialog or in the progress panel's merge-module labels.
 */
package com.zerog.ia.installer.rmi;

import com.zerog.ia.installer.actions.Subinstaller;
import com.zerog.ia.installer.installpanels.ProgressActionPanel;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

import unnamed.InstallerModeController;

public class RmiServer extends UnicastRemoteObject implements MessageReceiverRmi {
    private int ipPort;
    private Registry registry;
    private Object parent;
    
    public RmiServer(final Object parent) throws RemoteException {
        // The implicit UnicastRemoteObject constructor has already exported this object, so
        // startServer can bind it in the new registry.
        this.startServer();
        this.parent = parent;
    }
    
    private void startServer() throws RemoteException {
        try {
            this.ipPort = this.getIpPort();
            // createRegistry claims the port itself, so a port taken after the netstat check makes
            // this throw RemoteException, which reaches the caller unchanged.
            this.registry = LocateRegistry.createRegistry(this.ipPort);
            this.registry.rebind("rmiServer", this);
            VariableFacade.getInstance().setVariable("IA_MergeModule_RMIServer_Port", Integer.toString(this.ipPort));
        }
        catch (RemoteException ex) {
            throw ex;
        }
        catch (Exception ex2) {
            // Any other failure from the steps above is rethrown as a RemoteException with this
            // fixed message.
            throw new RemoteException("Can't get inet address");
        }
    }
    
    // Tries every second port from the first one until a free one is found.
    private int getIpPort() {
        final int firstPort = 20213;
        int port = 0;
        try {
            // Stepping by two visits 20213, 20215, 20217 and so on up to 29999; if every one is
            // listed, the loop ends at 30001 and that value is returned.
            for (port = firstPort; port < 30000 && !this.isPortAvaiable(port); ++port, ++port) {}
        }
        catch (Exception ex) {
            System.err.println("Exception: getIpPort() : while get the avaiable ip port " + ex.getMessage());
        }
        return port;
    }
    
    // A port counts as taken when netstat lists it.
    private boolean isPortAvaiable(final int port) {
        boolean available = true;
        String portSuffix;
        if (ZGUtil.MACOSX || ZGUtil.MACOS) {
            // netstat on macOS joins address and port with a dot, other systems with a colon; the
            // trailing space keeps port 20213 from matching 202130.
            portSuffix = "." + Integer.toString(port) + " ";
        }
        else {
            portSuffix = ":" + Integer.toString(port) + " ";
        }
        try {
            String line = null;
            final Process process = Runtime.getRuntime().exec("netstat -an");
            final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            while ((line = bufferedReader.readLine()) != null) {
                // The test is greater than zero, so a match at the very start of a line is not
                // counted.
                if (line.indexOf(portSuffix) > 0) {
                    available = false;
                    break;
                }
            }
        }
        catch (Exception ex) {
            // If netstat cannot be run or read, the port is reported as available.
            System.err.println("Exception: isPortAvaiable() : while get the avaiable ip port " + ex.getMessage());
            ex.printStackTrace();
        }
        return available;
    }
    
    @Override
    public void receiveMessage(final String s) throws RemoteException {
        // Outside GUI mode the message is dropped.
        if (InstallerModeController.isGuiMode()) {
            if (this.parent instanceof Subinstaller && ((Subinstaller)this.parent).shouldShowProgressDialog()) {
                // For example, message foo.dll shows as the localized installing string, a space,
                // then foo.dll.
                Subinstaller.dialog.setProgressText(IAResourceBundle.getValue("InstallProgressUI.installingStr") + " " + s);
                Subinstaller.dialog.repaint();
            }
            else {
                // Here the localized prefix and the message go to two separate labels, each
                // repainted after its text is set.
                ProgressActionPanel.mergeModuleProcessingLabel.setText(IAResourceBundle.getValue("InstallProgressUI.installingStr"));
                ProgressActionPanel.mergeModuleProcessingLabel.repaint();
                ProgressActionPanel.mergeModuleProcessedElementLabel.setText(s);
                ProgressActionPanel.mergeModuleProcessedElementLabel.repaint();
            }
        }
    }
}
