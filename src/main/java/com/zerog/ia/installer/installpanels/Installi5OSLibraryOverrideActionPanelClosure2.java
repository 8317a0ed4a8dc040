package com.zerog.ia.installer.installpanels;

import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.actions.InstallUninstaller;
import com.zerog.ia.installer.events.EndEvent;

import unnamed.InstallEventAdapter;

/**
 * Completion listener. Unless a cancellation is pending outside uninstaller installation, it
 * detaches the panel's listeners and moves to the next panel.
 */
public class Installi5OSLibraryOverrideActionPanelClosure2 extends InstallEventAdapter
{
	@Override
	public void end(EndEvent evt)
	{
		if ( panel.isTaskCancellationResquested() && !InstallUninstaller.getInstallingUninstaller() )
		{
			panel.handleCancellation();
		}
		else
		{
			// Listeners are detached first, so later events no longer update this panel.
			Installi5OSLibraryOverrideActionPanel.removeListenersFor(panel);
			panel.goToNextPanel();
			// the goToNextPanel() call will call next panel and force an event dispatch.  Go ahead and let the new panel come up before telling the notifying widget
			AAMgr.getInstance().installProgressComplete();
		}
	}
	public Installi5OSLibraryOverrideActionPanel panel;

	Installi5OSLibraryOverrideActionPanelClosure2(Installi5OSLibraryOverrideActionPanel panel1)
	{

		this.panel = panel1;
	}
}
