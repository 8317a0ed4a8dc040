/*
 * Library-override panel that holds a billboard image list, listener references and its own static
 * estimated total. Static helpers let separate listener classes step its billboard and unregister
 * its listeners; the constructor does nothing beyond the superclass.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.Installable;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.exceptions.ListenerUnknownException;

import java.awt.Image;
import java.beans.Beans;
import java.util.Vector;

import unnamed.MirebexGraphicsUtil;
import unnamed.InstallEventAdapter;

public class Installi5OSLibraryOverrideActionPanel extends I5LibraryOverrideBasePanel {

	private static Installi5OSLibraryOverrideActionPanel instance = null;

	private BillboardImagePanel billboardPanel;

	private InstallEventAdapter actionProgressListener;
	private InstallEventAdapter completionListener;
	private InstallEventAdapter pieceProgressListener;
	/**
	 * Created up front so advanceBillboard never sees null; while the list is empty the threshold
	 * 1/0 is positive infinity, so no step happens.
	 */
	private Vector billboardImagePaths = new Vector();
	private int    billboardIndex = 0;
	/**
	 * Kept apart from InstallProgressActionPanel's total; zero means the listener has not computed
	 * it yet.
	 */
	static private float totalEstimatedTime = 0;

	public Installi5OSLibraryOverrideActionPanel(InstallPanelAction a) {

		super(a);

	}

	public void setBillBoardToPreview(String location) {

		if(Beans.isDesignTime()) {

			billboardPanel.setImage(MirebexGraphicsUtil.loadImageFor(location, billboardPanel));

		}
	}

	/**
	 * With 2 images, index 0 moves to 1 once getPercentDone() reaches 0.5, and the last image then
	 * stays; after a change it pauses the caller for a fixed 500 ms.
	 */
	private void advanceBillboard() {

		if (getPercentDone() >= ((float)(1+billboardIndex)/billboardImagePaths.size())) {

			if(billboardIndex < (billboardImagePaths.size()-1)) {
				
				billboardIndex++;

				Image bi = MirebexGraphicsUtil.loadImageFor((String) billboardImagePaths.elementAt(billboardIndex), billboardPanel);

				if (bi != null) {

					billboardPanel.setImage(bi);

					try {

						Thread.sleep(500);
					}

					catch (Exception e) {

					}
				}
			}
		}
	}

	/**
	 * Each reference is set to null after removal, so calling this again skips it; an exception
	 * stops the remaining removals and is only printed.
	 */
	private void removeListeners()	{

		try {
			if (actionProgressListener != null) {

				this.action.getInstaller().removeListenerFromPiecesOfType(Action.class, actionProgressListener);

				actionProgressListener = null;
			}

			if (completionListener != null) {
				
				this.action.getInstaller().removeListener(completionListener);
				
				completionListener = null;
			}

			if (pieceProgressListener != null) {

				this.action.getInstaller().removeListenerFromPiecesOfType(Installable.class, pieceProgressListener);

				pieceProgressListener = null;
			}
		}

		catch (ListenerUnknownException e) {

			e.printStackTrace();

		}
	}

	public static float getTotalEstimatedTime()
	{
		return Installi5OSLibraryOverrideActionPanel.totalEstimatedTime;  
	}

	/**
	 * Returns the stored value, so it can be set and read in one expression.
	 */
	public static float setTotalEstimatedTime(float secs) {

		Installi5OSLibraryOverrideActionPanel.totalEstimatedTime = secs;  
		return Installi5OSLibraryOverrideActionPanel.totalEstimatedTime;
	}

	public static void tickBillboardFor(Installi5OSLibraryOverrideActionPanel ipap) {

		ipap.advanceBillboard();
	}

	public static void removeListenersFor(Installi5OSLibraryOverrideActionPanel ipap) {

		ipap.removeListeners();
	}
}
