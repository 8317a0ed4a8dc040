/*
 * Shows a modal message dialog during an installer run. The dialog can have one to three buttons,
 * writes the index of the pressed button into an installer variable, and then moves the installer
 * back, forward, or to an exit. installSelf builds a new dialog from the stored texts on every
 * run, registers this object as its listener and shows it. actionPerformed, and keyReleased and
 * windowClosing when the Esc/close option is on, set chosenAction while the dialog is open. The
 * switch that runs after show() acts on that value. The installing flag is set first in
 * installSelf and read by actionPerformed and the switch, so navigator buttons are only touched
 * outside the install task.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.GeneralAction;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.IAStatusLog;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.installpanels.ProgressActionPanel;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.ui.gui.iStandardDialog;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.Beans;

import unnamed.FeatureFlags;
import unnamed.InstallerModeController;
import unnamed.DialogFactory;
import unnamed.AlertDialog;

public class ShowDialogAction extends GeneralAction implements ActionListener, WindowListener, KeyListener
{
    /**
     * Externalizable attributes
     */
    private String title = NO_TITLE;
    private String label = NO_LABEL;
    private String narrative = NO_MESSAGE;


    /**
     * Outcome read after the dialog closes. installSelf never resets it, so a close that no
     * listener handles reuses the previous run's value, or PREVIOUS on the first run.
     */
    private int chosenAction=PREVIOUS;
    public static final int PREVIOUS = 0;
    public static final int CONTINUE = 1;
    public static final int EXIT = 2;

    /**
     * Selects the extra buttons in installSelf: 1 adds cancel, 2 adds details, 3 adds both, and
     * any other value shows only the default button.
     */
    private int buttonCombination;

    /**
     * Each of these three holds the chosenAction (PREVIOUS, CONTINUE or EXIT) applied when its
     * matching button is pressed.
     */
    private int dismissalAction=CONTINUE;
    private int cancelDismissalAction=CONTINUE;
    private int detailsDismissalAction=CONTINUE;

    private String buttonLabel=IAResourceBundle.getValue("ShowDialogAction.button0Label");
    private String cancelButtonLabel = IAResourceBundle.getValue("ShowDialogAction.button1Label");
    private String detailsButtonLabel = IAResourceBundle.getValue("ShowDialogAction.button2Label");
    /**
     * Receives "0", "1" or "2" for the default, cancel or details button.
     */
    private String variableName="$CHOSEN_DIALOG_BUTTON$";

    /**
     * Passed unchanged to DialogFactory when the dialog is built.
     */
    private int alertLevel = 0;

	/**
	 * Reset on each installSelf call and not serialized. false means the dialog runs outside the
	 * install task, where navigator buttons are driven.
	 */
	private transient boolean installing;
	/**
	 * When true, Esc and closing the window both turn into EXIT through the key and window
	 * listeners.
	 */
	private boolean cancelAndExitOnEscOrClose;

    public  iStandardDialog dialog;
    /**
     * Feature bit tested by canBeDisplayed and hasInstallPermissions.
     */
    public static long permissionToken = FeatureFlags.flagBit33;

    public static final String TAG=IAResourceBundle.getValue("Designer.Actions.ShowDialogAction.visualName")+": ";

    public static final String INSTALL_TAG=IAResourceBundle.getValue("Designer.Actions.ShowDialogAction.messageDialog")+" ";

    public static final String NONE_YET=IAResourceBundle.getValue("Designer.Customizer.noTitleSpecified");

    public static final String DESCRIPTION=IAResourceBundle.getValue("Designer.Actions.ShowDialogAction.visualName");
    public static final String	NULL_STR	= "";

    public static final String NO_TITLE = IAResourceBundle.getValue("Designer.Actions.ShowDialogAction.enterDialogTitleHere");
    public static final String NO_LABEL = IAResourceBundle.getValue("Designer.Actions.ShowDialogAction.enterDialogLabelHere");
    public static final String NO_MESSAGE = IAResourceBundle.getValue("Designer.Actions.ShowDialogAction.enterDialogMessageHere");
    public static final String NO_BTTN_LABEL = IAResourceBundle.getValue("Designer.Actions.ShowDialogAction.enterButtonLabel");
    public static final String NO_VAR_LABEL = IAResourceBundle.getValue("Designer.Customizer.noVariableSpecified");

    static {
        // Registers the class with its visual name and designer icon when it is first loaded.
        ClassInfoManager.register(ShowDialogAction.class,DESCRIPTION,"com/zerog/ia/designer/images/dialogActionIcon.png");
    }

    /**
     * Uses TAG as the prefix at design time and INSTALL_TAG at run time. It appends the
     * substituted title unless that title is null, blank or still the NO_TITLE placeholder, in
     * which case NONE_YET is appended. For example, the title "Welcome" at design time gives TAG +
     * "Welcome".
     */
    public String getVisualNameSelf(){
        String visualName="";
        if (java.beans.Beans.isDesignTime()) {
            visualName=TAG;
        } else {
            visualName=INSTALL_TAG;
        }

        String title = this.getTitle();
        if(title!=null && !title.trim().equals("") && !title.trim().equals(ShowDialogAction.NO_TITLE)){
            return visualName+title;
        }
        return visualName+ShowDialogAction.NONE_YET;
    }

    public int getChosenAction(){
        return chosenAction;
    }

    /**
     * Externalizable accessor methods
     */

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        // Setters store raw text and getters substitute installer variables on every read, so
        // variables are resolved at the moment the dialog is built.
        return InstallPiece.variableFacade.substitute(title);
    }
    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return InstallPiece.variableFacade.substitute(label);
    }
    public void setNarrative(String narrative) {
        this.narrative = narrative;
    }

    public String getNarrative() {
        return InstallPiece.variableFacade.substitute(narrative);
    }

    public void setButtonCombination(int buttonCombination){
        this.buttonCombination=buttonCombination;
    }

    public int getButtonCombination(){
        return buttonCombination;
    }

    public void setButtonLabel(String buttonLabel){
        this.buttonLabel=buttonLabel;
    }

    public String getButtonLabel(){
        return InstallPiece.variableFacade.substitute(buttonLabel);
    }

    public void setDismissalAction(int dismissalAction){
        this.dismissalAction=dismissalAction;
    }

    public int getDismissalAction(){
        return dismissalAction;
    }

    public void setCancelButtonLabel(String cancelButtonLabel){
        this.cancelButtonLabel=cancelButtonLabel;
    }

    public String getCancelButtonLabel(){
        return InstallPiece.variableFacade.substitute(cancelButtonLabel);
    }

    public void setCancelDismissalAction(int cancelDismissalAction){
        this.cancelDismissalAction=cancelDismissalAction;
    }

    public int getCancelDismissalAction(){
        return cancelDismissalAction;
    }

    public void setDetailsButtonLabel(String detailsButtonLabel){
        this.detailsButtonLabel=detailsButtonLabel;
    }

    public String getDetailsButtonLabel(){
        return InstallPiece.variableFacade.substitute(detailsButtonLabel);
    }

    public void setDetailsDismissalAction(int detailsDismissalAction){
        this.detailsDismissalAction=detailsDismissalAction;
    }

    public int getDetailsDismissalAction(){
        return detailsDismissalAction;
    }

    public void setVariableName(String variableName){
        this.variableName=variableName;
    }

    public String getVariableName(){
        return variableName;
    }

    public void setAlertLevel(int alertLevel) {
        this.alertLevel = alertLevel;
    }

    public int getAlertLevel(){
        return this.alertLevel;
    }

    /**
     * The no-argument form always runs as part of the install task.
     */
    public com.zerog.ia.installer.IAStatus installSelf() throws Exception {
    	return installSelf(true);
    }

    public com.zerog.ia.installer.IAStatus installSelf(boolean installing) throws Exception {
    	this.installing = installing;
        // The action is skipped, with a warning, in the install task on Mac OS X with a 1.3.0 Java VM.
        if (installing && ZGUtil.MACOSX) {
            String jvmVers = ZGUtil.JAVA_VERSION;
            if ("1.3.0".equals(jvmVers)) {
                System.err.println("Warning: the ShowDialog action is not supported in the 'Install Task' of an Installer");
                System.err.println("         running on a version of Mac OS X with a 1.3.0 Java VM. Skipping action...");
                return null;
            }
        }
        // Only UI modes 1 and 2 show the dialog. In any other mode nothing is shown, chosenAction
        // is not acted on, and null is returned.
        if (InstallerModeController.getUiMode() == 1 || InstallerModeController.getUiMode() == 2) {
	        // Detaches this action from a dialog left over from an earlier run, so that old dialog
	        // can no longer change chosenAction or the variable.
	        if (dialog!=null){
	            dialog.removeActionListener(this);
				if (isCancelAndExitOnEscOrClose()) {
			    	((AlertDialog)dialog).removeWindowListener(this);
			    	((AlertDialog)dialog).removeKeyListener(this);
				}
	        	dialog = null;
	        }

           	// The dialog's parent is the AAMgr frame, and title, label and narrative are
           	// substituted now.
           	dialog=DialogFactory.createStandardDialog((Frame)AAMgr.getInstance().getAAFrame(),getTitle(),getLabel(),getNarrative(),getAlertLevel());
	        dialog.setDefaultButtonLabel(getButtonLabel());

	        // For example, combination 3 passes both this test and the next one, so cancel and
	        // details both appear.
	        if (buttonCombination == 1 || buttonCombination == 3){
	            dialog.setCancelButtonVisible(true);
	            dialog.setCancelButtonLabel(getCancelButtonLabel());
	        }

	        if (buttonCombination == 2 || buttonCombination == 3){
	            dialog.setDetailsButtonVisible(true);
	            dialog.setDetailsButtonLabel(getDetailsButtonLabel());
	        }

	        // Listeners are attached before show() so the button press that ends the modal dialog
	        // is caught.
	        dialog.setModal(true);
			dialog.addActionListener(this);
			if (isCancelAndExitOnEscOrClose()) {
	        	((AlertDialog)dialog).addWindowListener(this);
	        	((AlertDialog)dialog).addKeyListener(this);
			}
	        ((AlertDialog)dialog).setDialogOption(false);
	        dialog.show();

	        // By the time this runs, a listener has set chosenAction or it keeps its earlier
	        // value.
	        switch (getChosenAction()){
	            case PREVIOUS:
	            	// PREVIOUS clicks the previous button only outside the install task. During
	            	// install it does nothing.
	            	if (!installing)
	            		AAMgr.getInstance().clickPreviousButton();
	                break;
	            case EXIT:
	            	// Outside the install task, EXIT marks the install as cancelled and exits with
	            	// code 1000.
	            	if (!installing) {
	            		IAStatusLog.getInstance().setInstallWasCancelled(true);
	            		getInstaller().exit(1000);
	            	}
	            	else {
	            		// During install, exit goes through the progress panel. Rollback mode is
	            		// entered first only in GUI mode, outside uninstall, when the maintenance
	            		// action is neither 1 nor 3 and the project has rollback enabled.
	            		ProgressActionPanel ipp = ProgressActionPanel.getInstanceIfInstantiated();
	            		if (ipp != null) {
	            			if (InstallerModeController.isGuiMode() && !InstallerModeController.isUninstallMode() && InstallerModeController.getMaintenanceAction() != 1 && InstallerModeController.getMaintenanceAction() != 3 && getInstaller().isRollbackEnabledProject()) InstallerModeController.enterRollbackMode(true);
	            			ipp.prepareToExit();
	            		}
	            		else {
	            			// With no progress panel available, the action falls back to the same
	            			// cancelled exit used outside the install task.
	            			System.err.println("Unable to get an instance of InstallProgress.  Exiting anyway");
		            		IAStatusLog.getInstance().setInstallWasCancelled(true);
		            		getInstaller().exit(1000);
	            		}
	            	}
	            	break;
	            // CONTINUE and any other value move to the next step outside the install task.
	            default:
	            	if (!installing)
	            		AAMgr.getInstance().clickNextButton();
	                break;
	        }
        }
        // Every path returns null, including the skipped Mac OS X case.
        return null;
    }

    public void actionPerformed(ActionEvent evt){
        // Events from any other source, including a dialog replaced by a later run, are ignored.
        if (evt.getSource()==dialog){
        	if (!installing)
        		AAMgr.getInstance().enableAllNavigatorButtons(true);

            int result=0;
            // Button 1 (default) gives result 0, button 2 (cancel) gives 1 and button 3 (details)
            // gives 2. Any other value leaves result at 0 and chosenAction unchanged.
            switch (dialog.getLastButtonPressed()){
                case 1:
                    result=0;
                    chosenAction=getDismissalAction();
                    break;
                case 2:
                    result=1;
                    chosenAction=getCancelDismissalAction();

                    break;
                case 3:
                    result=2;
                    chosenAction=getDetailsDismissalAction();
                    break;
            }
            // Stored as a string, so pressing cancel sets the variable to "1".
            InstallPiece.variableFacade.setVariable(getVariableName(),""+result);
            // Disposing the dialog ends the modal show() call in installSelf, which then runs its
            // switch.
            dialog.dispose();
        }
    }

    public static boolean canBeDisplayed() {
        // Static check of the same flag that hasInstallPermissions tests on an instance.
        return (FeatureFlags.hasFlags(permissionToken));
    }
    public boolean hasInstallPermissions(){
        boolean result =  FeatureFlags.hasFlags(permissionToken);

        return result;
    }
    /**
	 * These actions can be performed pre or post code launch
	 */
	public static boolean canBePreAction() {
        return true;
    }
    public static boolean canBePostAction() {
        return true;
    }

    /**
     * Names the persisted bean properties, each matching a getter and setter pair. chosenAction
     * and installing are runtime state and are not listed.
     */
    public static String[] getSerializableProperties() {
        return new String[] {
            "title", "label", "narrative", "dismissalAction", 
			"cancelDismissalAction", "detailsDismissalAction", "buttonLabel", 
			"cancelButtonLabel", "detailsButtonLabel", "variableName", "buttonCombination", "alertLevel", "cancelAndExitOnEscOrClose"
        };
    }

    /**
     * Only the six user-visible text properties are externalized. Action codes, the variable name
     * and the flags are not.
     */
    public String[] getExternalizedProperties() {
        return new String[] {
            "title", "label", "narrative", "buttonLabel", "cancelButtonLabel", "detailsButtonLabel"
        };
    }
	/**
	 * These actions can be performed pre or post uninstallation code launch
	 */
	public static boolean canBePreUninstallAction() {
        return true;
    }
    public static boolean canBePostUninstallAction() {
        return true;
    }

	    /**
	 * This action can be an uninstall action
	 * @return boolean
	 */
	public static boolean canBeUninstallAction(){
	    return true;
	}



	public boolean isCancelAndExitOnEscOrClose() {
		return cancelAndExitOnEscOrClose;
	}



	public void setCancelAndExitOnEscOrClose(boolean b) {
		cancelAndExitOnEscOrClose = b;
	}



	/**
	 * Required by KeyListener. Only key release is handled.
	 */
	public void keyTyped(KeyEvent event) {
	}



	public void keyPressed(KeyEvent event) {
	}



	public void keyReleased(KeyEvent event) {
		// Records EXIT only. The chosen-button variable is not written, so it keeps whatever value
		// it held before.
		if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
			chosenAction = ShowDialogAction.EXIT;
		}
	}



	public void windowOpened(WindowEvent event) {
	}



	public void windowClosing(WindowEvent event) {
		// Closing the window records EXIT without setting the chosen-button variable.
		chosenAction = ShowDialogAction.EXIT;
	}



	/**
	 * Required by WindowListener. Only windowClosing affects the outcome.
	 */
	public void windowClosed(WindowEvent event) {
	}



	public void windowIconified(WindowEvent event) {
	}



	public void windowDeiconified(WindowEvent event) {
	}



	public void windowActivated(WindowEvent event) {
	}



	public void windowDeactivated(WindowEvent event) {
	}
}
