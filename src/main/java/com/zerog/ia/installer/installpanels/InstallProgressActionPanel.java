/*
 * Shows installation progress with a billboard image area and runs the install itself. The
 * constructor registers three InstallEventAdapter listeners. One, on Action pieces and the
 * MediaRegistry, turns start, during and end events into progress weighted by each piece's share
 * of the static totalEstimatedTime. One, on the installer, moves to the next panel when installing
 * ends. One, on Installable pieces and the MediaRegistry, shows the current element name.
 * Billboards rotate on a Swing timer or step with percent done, panelIsDisplayedProxy starts
 * installer.install() once, and onInstallCancelled logs how to undo a cancelled install.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.Billboard;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.IAStatusLog;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installable;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.actions.InstallUninstaller;
import com.zerog.ia.installer.events.EndEvent;
import com.zerog.ia.installer.exceptions.ListenerUnknownException;
import com.zerog.ia.installer.util.InstallerUtil;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.awt.Component;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Timer;

import unnamed.CancellationCleanup;
import unnamed.DebugLog;
import unnamed.MediaRegistry;
import unnamed.DuringEvent;
import unnamed.FeatureFlags;
import unnamed.MirebexGraphicsUtil;
import unnamed.InstallEventAdapter;
import unnamed.DebugLog;
import unnamed.InstallerModeController;
import unnamed.StartEvent;
import unnamed.VPEngine;

/**
 * Also serves as the ActionListener for billboardTimer, so actionPerformed is the timer tick.
 */
public class InstallProgressActionPanel extends ProgressActionPanel implements ActionListener
{
    private static InstallProgressActionPanel instance = null;

    /**
     * Created by initBillboardPanel; loadBillboardImages, advanceBillboard and actionPerformed all
     * draw into it, so it must exist before the constructor loads images.
     */
    private BillboardImagePanel billboardPanel;
    
    /**
     * Held so removeListeners can unregister them; each is set to null once removed, so a second
     * removal pass skips it.
     */
    private InstallEventAdapter actionProgressListener;
    private InstallEventAdapter completionListener;
    private InstallEventAdapter pieceProgressListener;
    /**
     * Stays null unless the timer is enabled and there are at least two billboards, which is why
     * onInstallCancelled checks it for null.
     */
    private Timer billboardTimer;
    private Installer installer = null;
    /**
     * Image paths in the installer's billboard order; index 0 is shown first, and billboardIndex
     * points at the one on screen.
     */
    private Vector billboardImagePaths;
    private int    billboardIndex = 0;
    /**
     * Milliseconds; 500 unless the timer is enabled, when initBillboardInterval replaces it. It is
     * also the pause after an image is shown without the timer.
     */
    private int    billboardInterval = 500;
    private boolean billboardTimerEnabled = false;
    /**
     * Guards panelIsDisplayedProxy so that displaying the panel again does not start a second
     * install.
     */
    private boolean installStarted = false;

    /**
     * Estimated total install time shared by all instances; zero means not yet computed, and the
     * action listener fills it in on its first start event.
     */
    static private float totalEstimatedTime = 0;

    /**
     * Delegates with no VPEngine; the constructor it calls already sets installer.
     */
    public InstallProgressActionPanel(InstallPanelAction a)
    {
        this(a, null);
        installer = a.getInstaller();
    }

    
    public InstallProgressActionPanel(InstallPanelAction a, VPEngine vpEngine)
    {
        super(a, vpEngine);
        billboardTimer = null;

        installer = a.getInstaller();

        addListeners();

        // Must be read before initBillboardInterval and loadBillboardImages: the first runs only
        // when the timer is on, and the second uses this flag to choose between a one-off pause
        // and the rotating timer.
        billboardTimerEnabled = installer.isBillboardTimerEnabled();
        
        if(billboardTimerEnabled) {
            initBillboardInterval();
        }

        // Needs billboardPanel already set up, since the first image is loaded into it and
        // repainted.
        loadBillboardImages();

    }

	/**
	 * Creates an empty path list and a new panel; loadBillboardImages keeps an existing list and
	 * only creates one when it is null.
	 */
	@Override
	public void initBillboardPanel() {

		billboardImagePaths = new Vector();

		billboardPanel = new BillboardImagePanel();
	}

	/**
	 * Repaints only; it does not change which image is shown.
	 */
	@Override
	public void repaintBillboard() {

		billboardPanel.repaint();

	}

	/**
	 * Builds the path list from the installer's billboards and shows the first image, then either
	 * pauses for billboardInterval or starts the rotation timer.
	 */
	private void loadBillboardImages() {

        Enumeration billboards;
        billboards = installer.getBillboards();

		if (billboardImagePaths == null) {
			billboardImagePaths = new Vector();

        }
        while (billboards.hasMoreElements()) {

            Billboard bd;
			bd = (Billboard) billboards.nextElement();

            // At run time paths are built as zip archive paths, and at design time as file source
            // paths.
            if (!Beans.isDesignTime()) {
   		    	billboardImagePaths.addElement(ZGUtil.makeZipArchivePath(bd.getImagePath(), bd.getImageName()));
            } else {
        	  	billboardImagePaths.addElement(ZGUtil.makeFileSourcePath(bd.getImagePath(), bd.getImageName()));
            }
        }

		// show the first billboard, or the default one
        Image bi = null;

		// The default image is used when no billboards are defined or the BILLBOARDS feature flag
		// is off.
		if ((billboardImagePaths.size() == 0) || !FeatureFlags.isEnabled(FeatureFlags.BILLBOARDS)) {
         	bi = MirebexGraphicsUtil.loadImageFor(Billboard.getDefaultImagePath(), billboardPanel);

        } else {
    		bi = MirebexGraphicsUtil.loadImageFor((String) billboardImagePaths.elementAt(0), billboardPanel);
        }

        // If loading fails, setImage is skipped.
        if (bi != null) {

			billboardPanel.setImage(bi);
        }

		
		// if no timer then sleep for a bit to make sure they get
		// a chance to see the images.  Otherwise set up the timer.

		if (!billboardTimerEnabled) {   // Set up sleep

			// Blocks the constructing thread for billboardInterval milliseconds; any exception,
			// including an interrupt, is ignored.
			try {
             	Thread.sleep(billboardInterval);
				billboardPanel.repaint();

			}
			catch (Exception e) {
			}
		} 

		else {   // Set up timer

            // rotating needs at least two billboards
            if (billboardImagePaths.size() > 1) {
    			billboardPanel.repaint();

  	      		// With billboardInterval at 3000, actionPerformed runs every three seconds and
  	      		// moves to the next image.
  	      		billboardTimer = new Timer(billboardInterval, this);
                billboardTimer.start();
            }
        }
	}

    /**
     * Acts only at design time, loading the given location straight into the panel as a preview;
     * at run time it does nothing.
     */
    public void setBillBoardToPreview(String location) {
        if(Beans.isDesignTime()) {
            billboardPanel.setImage(MirebexGraphicsUtil.loadImageFor(location, billboardPanel));
        }
    }


    /**
     * Moves to the next image once progress passes that image's share. With 4 images, index 0
     * moves on when getPercentDone() reaches 0.25, index 1 at 0.5 and index 2 at 0.75, and the
     * last image then stays. With no images the threshold is 1/0, which is positive infinity in
     * float, so nothing changes.
     */
    private void advanceBillboard()
    {
        // With the timer on, actionPerformed does the rotation, so progress-based stepping is
        // skipped.
        if (billboardTimerEnabled) {
            return;
        }

        if (getPercentDone() >= ((float)(1+billboardIndex)/billboardImagePaths.size()))
        {
            if(billboardIndex < (billboardImagePaths.size()-1))
            {
                billboardIndex++;

               	Image bi = MirebexGraphicsUtil.loadImageFor((String) billboardImagePaths.elementAt(billboardIndex), billboardPanel);

                if (bi != null) {

                    billboardPanel.setImage(bi);

					try {
                     	// Pauses the calling thread for billboardInterval after each change; that
                     	// thread is the one delivering during events, through tickBillboardFor.
                     	Thread.sleep(billboardInterval);

					}
					catch (Exception e) {
                	}
                }
			}
        }
    }

    /**
     * Unregisters every listener that is still set; a ListenerUnknownException from one removal
     * skips the removals after it and is only printed.
     */
    private void removeListeners()
    {
        try
        {
            if (actionProgressListener != null)
            {

                this.action.getInstaller().removeListenerFromPiecesOfType(Action.class, actionProgressListener);

                actionProgressListener = null;
            }
            if (completionListener != null)
            {
                this.action.getInstaller().removeListener(completionListener);
                completionListener = null;
            }
            if (pieceProgressListener != null)
            {
                this.action.getInstaller().removeListenerFromPiecesOfType(Installable.class, pieceProgressListener);
                pieceProgressListener = null;
            }
        }
        catch (ListenerUnknownException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Each listener is registered in its own try block, so failing to register one leaves the
     * others in place.
     */
    private void addListeners()
    {
        try
        {
            // Create an Action listener that will count off time towards total estimate as the Actions work
            actionProgressListener = new InstallEventAdapter()
            {
                // State for the piece currently running; one listener instance serves every Action
                // piece and the MediaRegistry, so start resets it for each piece.
                public float pieceEstimatedTime = 0.0F;
                public float pieceTimeFraction = 0.0F;
                public float reportedProgress = 0.0F;

                @Override
                public void start(StartEvent evt)
                {
                    // Cancellation is handled only when the uninstaller is not being installed;
                    // the empty branch lets events that come while it is installed pass without
                    // calling handleCancellation.
                    if ( isTaskCancellationResquested() )
                    {
                        if ( InstallUninstaller.getInstallingUninstaller() ) {
                        } else {
                            handleCancellation();
                        }
                    }
                    else
                    {
                        // make sure we are initialized...
                        if (InstallProgressActionPanel.getTotalEstimatedTime() == 0)
                        {
                            // Computed lazily on the first start and then reused by later starts
                            // and by other instances, since zero marks the total as not yet
                            // computed.
                            Installer inst = getAction().getInstaller();
                            inst.resetEstimatedInstallTimeRead();
                            // let rules be evaluated while the estimate is computed
                            ZGUtil.shouldThisEvaluateRulesBeforeHand = true;
                            InstallProgressActionPanel.setTotalEstimatedTime(inst.getEstimatedTimeToInstall());
                            // Cleared straight afterwards, so only the estimate call sees the flag
                            // set.
                            ZGUtil.shouldThisEvaluateRulesBeforeHand = false;
                        }
                        // reset progress counter
                        reportedProgress = 0.0F;
                        // see if there is a new piece being installed
                        // we have to figure out how much to make the action account for by
                        // how much time the whole installer should take and on what percent
                        // of the files we are installing.
                        Object o = evt.getStartedObject();
                        // MediaRegistry events carry the entry name as a String detail, which is
                        // used to look up that entry's estimated time.
                        if (o instanceof InstallPiece)
                        {
                            InstallPiece ip = (InstallPiece) o;
                            pieceEstimatedTime = ip.getEstimatedTimeToInstallSelf();
                        }
                        else if (o instanceof MediaRegistry)
                        {
                            Object od = evt.getDetail();
                            if (od != null && od instanceof String)
                            {
                                pieceEstimatedTime = MediaRegistry.getInstance().getEstimatedTime((String)od);
                            }
                        }
                        else
                        {
                            // Any other started object gets zero weight, so its during and end
                            // events add no progress.
                            pieceEstimatedTime = 0.0F;
                        }
                        // Share of the whole install: a piece estimated at 30 out of a total of
                        // 120 gets 0.25, and a during event reporting 0.2 then adds 0.05.
                        pieceTimeFraction = pieceEstimatedTime / InstallProgressActionPanel.getTotalEstimatedTime();
                    }
                }

                @Override
                public void during(DuringEvent e)
                {
                    // Progress reported during cancellation is dropped without touching the bar or
                    // the billboard.
                    if ( isTaskCancellationResquested() )
                    {

                    }
                    else
                    {
                        // Running sum for this piece, so that end adds only what is still missing.
                        reportedProgress += e.getProgress();
                        if ( reportedProgress > 100 )
                        {
                            DebugLog.log("Action Reporting Greater than 100% done: " + reportedProgress );
                        }
                        addProgress(pieceTimeFraction * e.getProgress());
                        // A null name leaves the last shown element name in place.
                        String name = e.getElementName();
                        if (name != null)
                        {
                            setProcessedElementName(name);
                        }
                        // Lets the billboard catch up with the new progress after each step.
                        tickBillboardFor(InstallProgressActionPanel.this);
                    }
                }

                @Override
                public void end(EndEvent evt)
                {
                    if ( isTaskCancellationResquested() )
                    {
                        if ( InstallUninstaller.getInstallingUninstaller() ) {
                        } else {
                            handleCancellation();
                        }
                    }
                    else
                    {
                        // Tops the piece up to its full share: if during events summed to 0.4,
                        // this adds 0.6 × pieceTimeFraction, and a piece that reported nothing
                        // gets its whole share here. Setting reportedProgress to 1 makes a
                        // repeated end add nothing.
                        addProgress((1-reportedProgress) * pieceTimeFraction);
                        reportedProgress = 1;
                    }
                }
            };

            this.action.getInstaller().addListenerToPiecesOfType(Action.class, actionProgressListener);

            // Also receives MediaRegistry events, which start handles in its MediaRegistry branch.
            MediaRegistry.getInstance().addListener(actionProgressListener);

        }
        catch (ListenerUnknownException e)
        {
            e.printStackTrace();
        }

        // Create a completion listener
        try
        {
            // Registered on the installer rather than on pieces; on end it unregisters all three
            // listeners before moving on, so this panel gets no further progress events.
            completionListener = new InstallEventAdapter()
            {
                @Override
                public void end(EndEvent evt)
                {
                    // This check combines both conditions, so when cancellation is requested while
                    // the uninstaller is being installed, end still takes the completion path.
                    if ( isTaskCancellationResquested() && !InstallUninstaller.getInstallingUninstaller() )
                    {
                        handleCancellation();
                    }
                    else
                    {
                        removeListenersFor(InstallProgressActionPanel.this);
                        goToNextPanel();
                        // the goToNextPanel() call will call next panel and force an event dispatch.  Go ahead and let the new panel come up before telling the notifying widget
                        AAMgr.getInstance().installProgressComplete();
                    }
                }
            };

            this.action.getInstaller().addListener(completionListener);
        }
        catch (ListenerUnknownException e)
        {
            e.printStackTrace();
        }

        try
        {
            // Create a piece progress listener that will update the current item string as the installPieces work
            pieceProgressListener = new InstallEventAdapter()
            {
                @Override
                public void start(StartEvent evt)
                {
                    if ( isTaskCancellationResquested() )
                    {
                        if ( InstallUninstaller.getInstallingUninstaller() ) {
                        } else {
                            handleCancellation();
                        }
                    }
                    else
                    {

                        Object o = evt.getStartedObject();
                        // Each new piece restores the normal title, undoing the
                        // extracting-duplicates title set for MediaRegistry events, and shows the
                        // piece's visual name unless the mode hides names.
                        if (o instanceof InstallPiece)
                        {
                            InstallPiece ip = (InstallPiece) o;

                            restoreProgressTitle();

                            if (InstallerModeController.hidesElementNames()) {
                                setProcessedElementName("");
                            } else {
                                setProcessedElementName(ip.getVisualName());
                            }
                        }
                        else if (o instanceof MediaRegistry)
                        {
                            evt.getDetail();
                            // The title stays on extracting duplicates until the next InstallPiece
                            // starts and restoreProgressTitle runs.
                            setProgressTitle(IAResourceBundle.getValue(getExtractingDuplicatesKey()));

                            setProcessedElementName("");
                        }
                    }
                }
            };

            this.action.getInstaller().addListenerToPiecesOfType(Installable.class, pieceProgressListener);

            MediaRegistry.getInstance().addListener(pieceProgressListener);

        }
        catch (ListenerUnknownException e)
        {
            e.printStackTrace();
        }

    }

    // the install runs while the panel shows; the completion listener goes on when it ends
    @Override
    public void panelIsDisplayedProxy()
    {
        // Runs install() at most once per panel, on a separate thread named Install, so this call
        // returns at once.
        if (!installStarted)
        {
            installStarted = true;
            new Thread("Install")
            {
                @Override
                public void run()
                {
                    installer.install();
                }
            }.start();
        }
    }

    /**
     * Stops billboard rotation and tries to install the uninstaller so that installed files can be
     * removed. It then records an IAStatus whose remedial text says where the uninstaller is or
     * which folder to delete, and runs CancellationCleanup.
     */
    @Override
    public void onInstallCancelled()
	{
		// A local variable taken from the action; it shadows the installer field.
		Installer installer = this.action.getInstaller();
		InstallUninstaller uninstaller = null;

        if ( installer != null )
        {
			uninstaller = installer.getUninstaller();
        }

		if (billboardTimer != null) {
			billboardTimer.stop();
		}

		// With no uninstaller no status is logged; only a message goes to standard error.
		if ( uninstaller != null ) /*NOTRANS*/
		{
			String moreInfoString = "";
			IAStatus status = new IAStatus("Installation Cancelled:   Installation was cancelled after files had begun to be installed");/*NOTRANS*/
			status.setReportLevel(-2);

			try
			{
				// the destination folder may not exist yet
				File udfile = new File(uninstaller.getDestinationPath());

				// makeDirectories is called only when the folder is missing; an existing folder is
				// used as it is.
				if (udfile.exists() == false) {
					InstallerUtil.makeDirectories(udfile, uninstaller.getInstallComponent(), true, false, false, true, true, true, false, -1L);
				}

				uninstaller.installSelf();
				uninstaller.installSelf();

				// Tells the user where the uninstaller is: its destination path followed by its
				// name.
				String remedialText = "Files installed prior to cancellation can be removed by running the uninstaller.  The uninstaller is located at:";
				remedialText += System.getProperty("line.separator");
				remedialText += System.getProperty("line.separator");
				remedialText += "    ";
				remedialText += installer.getUninstaller().getDestinationPath();
				remedialText += installer.getUninstaller().getDestinationName();

				// The extra Add/Remove Programs sentence is added only on Windows.
				if ( ZGUtil.WIN32 )
				{
					remedialText += System.getProperty("line.separator");
					remedialText += System.getProperty("line.separator");
					remedialText += "The uninstaller can also be run by using the Add/Remove Programs control panel.";
				}

				moreInfoString = remedialText;
			}
			catch (Exception e)
			{
				// Any failure while making the folder or installing the uninstaller lands here,
				// and the text instead points to the install folder, to be deleted by hand.
				e.printStackTrace();
				
				String remedialText = "The installer was unable to install an uninstaller for the files installed prior to cancellation.  To remove the installed files, delete the directory located at:";
				remedialText += System.getProperty("line.separator");
				remedialText += System.getProperty("line.separator");

				remedialText += "    ";
				// Resolves the install folder variable to its current value.
				remedialText += VariableFacade.getInstance().substitute("$USER_INSTALL_DIR$");

				remedialText += System.getProperty("line.separator");
				remedialText += System.getProperty("line.separator");

				remedialText += "Please consult the installation details below for information on additional ";
				remedialText += "changes that may have been made to the system.";
				
				moreInfoString = remedialText;

				// The failure reason is appended to the status, which is logged below.
				status.appendStatus(IAResourceBundle.getValue("Installlog.InstallProgressAction.UnableToInstallUninstaller") + " " + e, 97);/*NOTRANS*/
			}

			status.setRemedialText(moreInfoString);
			// Logged whether the uninstaller was installed or not.
			IAStatusLog.getInstance().addStatus(status);

        }
        else // uninstaller is null
        {
            System.err.println("Installation cancelled: Uninstaller was null");/*NOTRANS*/
        }


        if ( installer != null )
        {
            // Runs whether or not an uninstaller was found.
            CancellationCleanup.cleanUp(installer);
        }

        if ( ZGUtil.UNIX )
        {
            // If log is not committed, nothing will be written to disk
            DebugLog.getInstance().commit();
        }

    }

    @Override
    public Component getBillboardComponent()
    {
        return billboardPanel;
    }

    /**
     * Maintenance type 1 picks the adding text and type 3 the repairing text; any other type, and
     * normal installs, use the installing text.
     */
    @Override
    public String getProgressTitleKey()
    {
        if (InstallerModeController.isMaintenanceMode())
        {
            if (InstallerModeController.getMaintenanceType() == 1)
            {
                return "InstallProgressUI.addingStr";
            }
            if (InstallerModeController.getMaintenanceType() == 3)
            {
                return "InstallProgressConsole.repairingingStr";
            }
        }
        return "InstallProgressUI.installingStr";
    }

    public String getExtractingDuplicatesKey()
    {
        return "InstallProgressUI.extractingDuplicatesStr";
    }

    @Override
    public String getCancellingKey()
    {
        return "InstallProgressUI.cancellingString";
    }

    @Override
    public String getRollingBackKey()
    {
        return "InstallProgressUI.rollingBackString";
    }

    /**
     * Timer tick: while the bar is below 100 it moves to the next image and wraps round, so with 3
     * images the index goes 0, 1, 2, 0; at 100 or above it stops the timer.
     */
    public void actionPerformed(ActionEvent evt)
    {
        if (progressBar.getValue()<100) {

            // Events from other sources only cause a repaint, with no image change.
            if (evt.getSource() instanceof Timer) {

                billboardIndex++;
                if(billboardIndex>(billboardImagePaths.size()-1))  {
                    billboardIndex=0;
                }

                Image bi = MirebexGraphicsUtil.loadImageFor((String) billboardImagePaths.elementAt(billboardIndex), billboardPanel);

                if(bi != null) {
                    billboardPanel.setImage(bi);
                }
            }

            billboardPanel.repaint();

        }
        else  {
            billboardTimer.stop();
        }
    }

    private void initBillboardInterval()
    {
        // Converts the installer's interval to milliseconds: 2.5 becomes 2500, and the cast drops
        // any fraction of a millisecond.
        billboardInterval = (int) (installer.getBillboardIntervals()*1000.0);
    }

    public static float getTotalEstimatedTime()
    {
        return InstallProgressActionPanel.totalEstimatedTime;
    }

    /**
     * Returns the value just stored, so a caller can set and read it in one expression.
     */
    public static float setTotalEstimatedTime(float secs)
    {
        InstallProgressActionPanel.totalEstimatedTime = secs;
        return InstallProgressActionPanel.totalEstimatedTime;
    }

    /**
     * Static bridges that let listener code reach the private advanceBillboard and removeListeners
     * of a given panel.
     */
    public static void tickBillboardFor(InstallProgressActionPanel ipap)
    {
        ipap.advanceBillboard();
    }
    public static void removeListenersFor(InstallProgressActionPanel ipap)
    {
        ipap.removeListeners();
    }
}
