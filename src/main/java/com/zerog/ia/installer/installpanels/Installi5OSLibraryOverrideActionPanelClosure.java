/*
 * Turns the start, during and end events of each piece into weighted progress on an
 * Installi5OSLibraryOverrideActionPanel. start computes the piece's share of the panel class's
 * static estimated total. during adds that share times each reported step and advances the
 * billboard. end adds whatever share is still missing. One instance holds the state for the piece
 * currently running, so a start must come before its during and end events.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.actions.InstallUninstaller;
import com.zerog.ia.installer.events.EndEvent;

import unnamed.DebugLog;
import unnamed.DuringEvent;
import unnamed.InstallEventAdapter;
import unnamed.StartEvent;

public class Installi5OSLibraryOverrideActionPanelClosure extends InstallEventAdapter
{
	public float pieceEstimatedTime = 0.0F;
	public float pieceTimeFraction = 0.0F;
	public float reportedProgress = 0.0F;

	@Override
	public void start(StartEvent evt)
	{
		// Cancellation is handled unless the uninstaller is being installed.
		if ( panel.isTaskCancellationResquested() )
		{
			if ( InstallUninstaller.getInstallingUninstaller() ) {
			} else {
				panel.handleCancellation();
			}
		}
		else
		{
            // make sure we are initialized...
			if ( Installi5OSLibraryOverrideActionPanel.getTotalEstimatedTime() == 0 )
			{
				// Computed on the first start and then reused, since zero marks the total as not
				// yet computed.
				Installer inst = panel.getAction().getInstaller();
				inst.resetEstimatedInstallTimeRead();
				Installi5OSLibraryOverrideActionPanel.setTotalEstimatedTime( inst.getEstimatedTimeToInstall() );  	    
			}
			// reset progress counter
			reportedProgress = 0.0F;
			// see if there is a new piece being installed
			// we have to figure out how much to make the action account for by 
			// how much time the whole installer should take and on what percent
			// of the files we are installing.
			Object o = evt.getStartedObject();
			if (o instanceof InstallPiece)
			{
				InstallPiece ip = (InstallPiece) o;
				pieceEstimatedTime = ip.getEstimatedTimeToInstallSelf();
			}
			else
			{
				// Objects other than pieces get zero weight, so their events add no progress.
				pieceEstimatedTime = 0.0F;
			} 	
			// A piece estimated at 10 out of a total of 50 gets 0.2 of the bar.
			pieceTimeFraction = pieceEstimatedTime / Installi5OSLibraryOverrideActionPanel.getTotalEstimatedTime();
		}
	}

	@Override
	public void during(DuringEvent e)
	{
		if ( panel.isTaskCancellationResquested() )
		{
			
		}
		else
		{
			reportedProgress += e.getProgress();
			if ( reportedProgress > 100 )
			{
				DebugLog.log("Action Reporting Greater than 100% done: " + reportedProgress );
			}
			panel.addProgress(pieceTimeFraction * e.getProgress());

		    String name = e.getElementName();
			if ( name != null )
	  		{ 
				panel.setProcessedElementName( name );
	  		} 
			Installi5OSLibraryOverrideActionPanel.tickBillboardFor(panel);
		}
	}

	@Override
	public void end(EndEvent evt)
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
			// If during events summed to 0.75, this adds 0.25 × pieceTimeFraction; setting
			// reportedProgress to 1 makes a repeated end add nothing.
			panel.addProgress((1-reportedProgress) * pieceTimeFraction);
			reportedProgress = 1;
		}
	}
	public Installi5OSLibraryOverrideActionPanel panel;

	/**
	 * Package-private; the panel passed in receives every progress and cancellation call.
	 */
	Installi5OSLibraryOverrideActionPanelClosure(Installi5OSLibraryOverrideActionPanel panel1)
	{

		this.panel = panel1;
	}
}
