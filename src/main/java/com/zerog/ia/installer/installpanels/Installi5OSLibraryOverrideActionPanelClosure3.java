/*
 * Start listener that shows the visual name of each InstallPiece that starts on the
 * library-override panel. On cancellation it calls the panel's handleCancellation unless the
 * uninstaller is being installed.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.actions.InstallUninstaller;

import unnamed.InstallEventAdapter;
import unnamed.StartEvent;

public class Installi5OSLibraryOverrideActionPanelClosure3 extends InstallEventAdapter
{
	@Override
	public void start(StartEvent evt)
	{
		if ( panel.isTaskCancellationResquested() )
		{
			if ( InstallUninstaller.getInstallingUninstaller() ) {
			} else {
				panel.handleCancellation();
			}
		}
		else
		{
			Object o = evt.getStartedObject();
			// Other started objects leave the shown name unchanged.
			if (o instanceof InstallPiece)
			{
				InstallPiece ip = (InstallPiece) o;
				panel.setProcessedElementName(ip.getVisualName());
			}
		}
	}
	public Installi5OSLibraryOverrideActionPanel panel;

	Installi5OSLibraryOverrideActionPanelClosure3(Installi5OSLibraryOverrideActionPanel panel1)
	{

		this.panel = panel1;
	}
}
