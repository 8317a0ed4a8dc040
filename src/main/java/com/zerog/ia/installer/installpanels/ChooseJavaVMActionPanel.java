/*
 * Shows an installer panel that lets the user either keep the default Java VM or pick one from a
 * list, and hands that choice to the installer. On Mac OS, preparePanelProxy and setupUIProxy
 * return at once, so nothing is built or searched there. Otherwise preparePanelProxy builds, lays
 * out and wires the controls, and setupUIProxy then runs a VM search on its own thread. Found
 * executables reach the list through appendVM, which is fed by a VMSearcher listener, by the
 * action's earlier results, by a file chooser and by directory searches on a background thread.
 * The fields searching, setupComplete and vmListEnabled tie the search button, the choose button
 * and the frame's Next/Previous buttons together, and okToContinueProxy finally stores the chosen
 * path, or null for the default, on the installer.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.api.priv.ZGInstallPanelProxy;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.actions.ChooseJavaVMAction;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.util.BidiUtil;
import com.zerog.ia.installer.util.BidiUtilFactory;
import com.zerog.ia.installer.util.MnemonicString;
import com.zerog.ia.installer.util.magicfolders.JavaHomeMF;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;
import com.zerog.ia.installer.util.magicfolders.SystemDriveRootMF;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;
import com.zerog.util.jvm.Validator;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Beans;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFileChooser;

import sun.awt.shell.ShellFolder;

import unnamed.AlertDialog;
import unnamed.BidiButtonProvider;
import unnamed.MirebexSwingComponentFactory;
import unnamed.DirectoryChooser;
import unnamed.ErrorDialog;
import unnamed.DebugLog;
import unnamed.MirebexButton;
import unnamed.InstallerColors;
import unnamed.FontSettings;
import unnamed.MirebexList;
import unnamed.MultiLineLabel;
import unnamed.MirebexToggle;
import javax.swing.ButtonGroup;
import unnamed.MirebexLabel;
import unnamed.VMSearchListener;
import unnamed.VMSearcher;
import unnamed.MirebexGraphicsUtil;

/**
 * Listens to its own buttons and radio buttons, and gives those controls to the bidi layout code
 * through provideBidiButtons.
 */
public class ChooseJavaVMActionPanel extends ZGInstallPanelProxy implements ActionListener, ItemListener, BidiButtonProvider {

	private ButtonGroup buttonGroup;
	private MirebexLabel spacerLabel;
	private MirebexLabel searchStatusLabel;
	private MultiLineLabel headerPanel;
	private MirebexToggle defaultVmRadio;
	private MirebexToggle chooseVmRadio;
	private MirebexList vmList;
	private MirebexButton chooseButton;
	private MirebexButton searchButton;
	private final Vector foundVMs = new Vector(10);
	/**
	 * Set false each time the panel is displayed and true once setupUIProxy has run its search;
	 * while false, a search locks the navigation buttons.
	 */
	private boolean setupComplete = false;
	/**
	 * True for the whole of runSearch, and decides whether the search button stops the search or
	 * opens a new directory search.
	 */
	private boolean searching = false;
	private final String chooseLabel = IAResourceBundle.getValue("ChooseJavaVMActionPanel.chooseStr");
	private final String searchLabel = IAResourceBundle.getValue("ChooseJavaVMActionPanel.searchStr");
	private final String stopLabel = IAResourceBundle.getValue("ChooseJavaVMActionPanel.stopStr");
	private final String searchingPrefix = IAResourceBundle.getValue("ChooseJavaVMActionPanel.searchingForVMsStr");
	private final String stoppingLabel = IAResourceBundle.getValue("ChooseJavaVMActionPanel.stoppingSearch");
	private final String doneLabel = IAResourceBundle.getValue("StepMaster.doneStr");
	private String selectedPath;
	/**
	 * Index of the entry added by the file chooser, which is always appended at the end of the
	 * list.
	 */
	private int selectedIndex = 0;
	private boolean userChoseVM = false;
	private ChooseJavaVMAction chooseAction;
	private static JavaHomeMF javaHomeFolder = (JavaHomeMF)MagicFolder.get(996);
	private BidiUtil bidiUtil;
	/**
	 * Holds the enabled state to give back to the Next button after a search: it is saved before
	 * Next is disabled and set to true once any search ends.
	 */
	private boolean vmListEnabled = false;
	/**
	 * Static, so the last directory picked in a browse is shared by every instance of this panel;
	 * each browse clears it before reading the dialog result.
	 */
	private static String browsedPath = null;


	/**
	 * The action passed in must be a ChooseJavaVMAction, because the cast below would fail for any
	 * other InstallPanelAction.
	 */
	public ChooseJavaVMActionPanel(InstallPanelAction installPanelAction) {
		super(installPanelAction);
		bidiUtil = BidiUtilFactory.getInstance();
		chooseAction = (ChooseJavaVMAction)installPanelAction;
	}


	/**
	 * Must run before setupUIProxy and the listener methods, since they all use the components
	 * built here; at design time the old content is cleared first so the builder view does not
	 * show it twice.
	 */
	public void preparePanelProxy() {
		if (ZGUtil.MACOS || ZGUtil.MACOSX) return;
		if (Beans.isDesignTime()) {
			contentPanel.removeAll();
		}
		createComponents();
		layoutComponents();
		addListeners();
		prepared = true;
	}

	/**
	 * At design time prepared is reset so the panel is rebuilt each time. The search below runs on
	 * the calling thread, so this returns only once the action's searchForVMs call has returned.
	 */
	public boolean setupUIProxy(CustomCodePanelProxy customCodePanelProxy) {
		if (ZGUtil.MACOS || ZGUtil.MACOSX) return false;
		if (Beans.isDesignTime()) {
			prepared = false;
		}
		if (!prepared) {
			preflightPanelProxy();
		}
		headerPanel.setText(bidiUtil.applyTextOrientation(chooseAction.getHeader()));
		startSearchIfReady();
		setupComplete = true;
		return true;
	}

	private void createComponents() {
		//Text that may change while component is visible
		String [] strArray = {searchLabel, chooseLabel};
		//Create and configure components
		buttonGroup = MirebexSwingComponentFactory.createButtonGroup();
		MnemonicString mnemStr = new MnemonicString(IAResourceBundle.getValue("ChooseJavaVMActionPanel.installCb"));
		defaultVmRadio = MirebexSwingComponentFactory.createRadioButton(bidiUtil.applyTextOrientation(mnemStr.toString()));
		defaultVmRadio.setMnemonic(mnemStr.getMnemonicChar());
		mnemStr = new MnemonicString(IAResourceBundle.getValue("ChooseJavaVMActionPanel.selectCb"));
		chooseVmRadio = MirebexSwingComponentFactory.createRadioButton(bidiUtil.applyTextOrientation(mnemStr.toString()));
		chooseVmRadio.setMnemonic(mnemStr.getMnemonicChar());
		bidiUtil.applyComponentOrientation(defaultVmRadio);
		bidiUtil.applyComponentOrientation(chooseVmRadio);
		defaultVmRadio.setFont(FontSettings.radioButtonFont);
		defaultVmRadio.setForeground(FontSettings.getTextColor());
		chooseVmRadio.setFont(FontSettings.radioButtonFont);
		chooseVmRadio.setForeground(FontSettings.getTextColor());
		buttonGroup.add(defaultVmRadio);
		buttonGroup.add(chooseVmRadio);
		// The panel starts with the default VM chosen; layoutComponents and restoreSelection may
		// change this.
		defaultVmRadio.setSelected(true);
		chooseVmRadio.setSelected(false);
		headerPanel = new MultiLineLabel(bidiUtil.applyTextOrientation(chooseAction.getHeader()), bidiUtil.resolveJustification(0));
		vmList = MirebexSwingComponentFactory.createList();
		MnemonicString chooseLabelMnemStr = new MnemonicString(chooseLabel);
		MnemonicString searchLabelMnemStr = new MnemonicString(searchLabel);
		chooseButton = (MirebexButton)MirebexSwingComponentFactory.createButton(bidiUtil.applyTextOrientation(chooseLabelMnemStr.toString()), strArray);
		chooseButton.setFont(FontSettings.getLabelFont());
		chooseButton.setForeground(FontSettings.getTextColor());
		searchButton = (MirebexButton)MirebexSwingComponentFactory.createButton(bidiUtil.applyTextOrientation(searchLabelMnemStr.toString()), strArray);
		searchButton.setForeground(FontSettings.getTextColor());
		searchButton.setFont(FontSettings.getLabelFont());
		chooseButton.setMnemonic(chooseLabelMnemStr.getMnemonicChar());
		searchButton.setMnemonic(searchLabelMnemStr.getMnemonicChar());
		spacerLabel = MirebexSwingComponentFactory.createLabel(" ");
		searchStatusLabel = MirebexSwingComponentFactory.createLabel(" ");
		// Ties the status label to the list, so the list is the label's target.
		searchStatusLabel.setLabelTarget(vmList);
		headerPanel.setFont(FontSettings.headerFont);
		headerPanel.setForeground(FontSettings.getTextColor());
		spacerLabel.setFont(FontSettings.getLabelFont());
		spacerLabel.setForeground(FontSettings.getTextColor());
		searchStatusLabel.setFont(FontSettings.getLabelFont());
		searchStatusLabel.setForeground(FontSettings.getTextColor());
		vmList.setBackground(InstallerColors.getEnabledBackground());
		vmList.setForeground(FontSettings.getTextColor());
		ZGUtil.makePanelTransparent((JComponent)contentPanel);
		ZGUtil.makePanelTransparent((JComponent)vmList);
		bidiUtil.applyComponentOrientation(vmList);
	}


	/**
	 * Uses a grid of rows: header on 0, the two radio buttons on 1 and 2, the list on 3, the
	 * status label on 4 and the buttons on 5. The search and choose buttons swap columns 1 and 2
	 * in right-to-left layouts.
	 */
	private void layoutComponents() {
		contentPanel.add(headerPanel, 0, 0, GridBagConstraints.REMAINDER, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 1.0, 0.0);
		ZGUtil.makePanelTransparent((JComponent)contentPanel);
		// When the user has a choice, both radio buttons are shown and the list starts disabled.
		// Otherwise the radios are never added, and setVMListEnabled(true) still selects the
		// hidden chooseVmRadio, so okToContinueProxy always takes the list path.
		if (chooseAction.getUserHasVMChoice()) {
			setVMListEnabled(false);
			if (bidiUtil.getPreferredOrientation().isLeftToRight()) {
				contentPanel.add(defaultVmRadio, 0, 1, GridBagConstraints.REMAINDER, 1, GridBagConstraints.NONE, new Insets(2, 10, 0, 0), GridBagConstraints.WEST, 0.0, 0.0);
				contentPanel.add(chooseVmRadio, 0, 2, GridBagConstraints.REMAINDER, 1, GridBagConstraints.NONE, new Insets(3, 10, 0, 0), GridBagConstraints.WEST, 0.0, 0.0);
			} else {
				contentPanel.add(defaultVmRadio, 0, 1, GridBagConstraints.REMAINDER, 1, GridBagConstraints.NONE, new Insets(2, 10, 0, 0), GridBagConstraints.EAST, 0.0, 0.0);
				contentPanel.add(chooseVmRadio, 0, 2, GridBagConstraints.REMAINDER, 1, GridBagConstraints.NONE, new Insets(3, 10, 0, 0), GridBagConstraints.EAST, 0.0, 0.0);
			}
		} else {
			setVMListEnabled(true);
		}
		contentPanel.add(vmList, 0, 3, GridBagConstraints.REMAINDER, 1, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), GridBagConstraints.WEST, 1.0, 1.0);
		contentPanel.add(searchStatusLabel, 1, 4, GridBagConstraints.REMAINDER, 1, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), GridBagConstraints.WEST, 1.0, 0.0);
		if (chooseAction.getAllowSearchInOtherLocations()) {
			if (bidiUtil.getPreferredOrientation().isLeftToRight()) contentPanel.add(searchButton, 1, 5, 1, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 0.0, 0.0);
			else contentPanel.add(searchButton, 2, 5, 1, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.EAST, 0.0, 0.0);
		}
		if (chooseAction.getAllowChooseSpecificExe()) {
			if (bidiUtil.getPreferredOrientation().isLeftToRight()) contentPanel.add(chooseButton, 2, 5, 1, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.EAST, 0.0, 0.0);
			else contentPanel.add(chooseButton, 1, 5, 1, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 0.0, 0.0);
		}
	}


	private void addListeners() {
		defaultVmRadio.addItemListener(this);
		chooseVmRadio.addItemListener(this);
		searchButton.addActionListener(this);
		chooseButton.addActionListener(this);
	}

	/**
	 * Keeps the choose radio button, the list's enabled state and the list background in step.
	 * Selecting the radio fires itemStateChanged, which calls back here with the same value and so
	 * makes no further change.
	 */
	private void setVMListEnabled(boolean isEnabled) {
		chooseVmRadio.setSelected(isEnabled);
		vmList.setEnabled(isEnabled);
		vmList.setBackground(isEnabled ?
			InstallerColors.getEnabledBackground() : InstallerColors.getDisabledBackground());
		ZGUtil.makePanelTransparent((JComponent)contentPanel);
		ZGUtil.makePanelTransparent((JComponent)vmList);
	}

	/**
	 * This method opens a FileChooser dialog and  asks the user for the path to the JVM executable
	 */

	 public void askForJavaExecutable () {
		 	// The chooser opens at the path of the system drive root folder, looked up by its
		 	// folder id.
		 	SystemDriveRootMF systemRootFolder = (SystemDriveRootMF) MagicFolder.get(157);
		 	JFileChooser jFileChooser = new JFileChooser();
			jFileChooser.setDialogTitle(IAResourceBundle.getValue("ChooseJavaVMActionPanel.fileDialog.open"));
			jFileChooser.setSelectedFile(new File(systemRootFolder.getPath()));
		 	int returnVal = jFileChooser.showOpenDialog(MirebexGraphicsUtil.getFrameAncestor(contentPanel));
			// Cancelling the dialog leaves selectedPath and the list unchanged.
			if(returnVal == JFileChooser.APPROVE_OPTION) {
				selectedPath = jFileChooser.getSelectedFile().getAbsolutePath();
			}
			else{
				//Nothing to do.
				return;
			}

			// A path that fails the name pattern or the VM validation gets an error dialog, and
			// the list is left unchanged.
			if(selectedPath!= null && !selectedPath.equals("") && !isValidJavaExecutable(selectedPath)){
				new ErrorDialog(MirebexGraphicsUtil.getFrameAncestor(contentPanel),
						IAResourceBundle.getValue("ChooseJavaVMActionPanel.badVMDialog.title"),
						IAResourceBundle.getValue("ChooseJavaVMActionPanel.badVMDialog.label"),
						IAResourceBundle.getValue("ChooseJavaVMActionPanel.badVMDialog.narrative")).show();
				return;
			}
			setVMListEnabled(true);
			selectedPath = BidiUtilFactory.getInstance().normalizeExpression(selectedPath);
			// The list is enabled before the append, so a picked file always switches the panel to
			// the choose-a-VM mode. appendVM returns false for a path already in the list, and in
			// that case it has already selected the existing entry.
			boolean isAppended = appendVM(selectedPath, true);
			if(isAppended){
				selectedIndex = vmList.getItemCount()-1;
				vmList.selectIndex(selectedIndex);
			}

	}

	/**
	 * The filename pattern check comes first and returns early; only a matching path is run
	 * through the Validator with the action's filters for found JVMs.
	 */
	private boolean isValidJavaExecutable (String jvmPath){
		boolean isValid = false;
		if (!VMSearcher.matchesExePatterns(jvmPath,chooseAction.getFilterForExePatterns())){
			return false;
			}

		Validator validator = new Validator();
		isValid = validator.validateVM(jvmPath, chooseAction.getFiltersForFoundJVMs());
		return isValid;
	}

	/**
	 * This method appends a particular Java VM to the set of VM's shown
	 * in the install panel
	 */
	public synchronized boolean appendVM(String javaVMExe, boolean select) {
		// Null, empty or whitespace-only paths are ignored and report false.
		if (javaVMExe == null || javaVMExe.trim().equals("")) return false;

		Object[] vms = vmList.getItemArray();
		for (int i = 0; i < vms.length; i++) {
			if (javaVMExe.equalsIgnoreCase(vms[i].toString())){
				if (select) {
					vmList.selectIndex(i);
				}
				vmList.repaint();
				return false;
			}
		}

		try {
			if (ZGUtil.WIN32) {
				File f = new File(javaVMExe);
				if (!ShellFolder.getShellFolder(f).isLink()) {
					vmList.addItem(BidiUtilFactory.getInstance().normalizeExpression(javaVMExe));
				}
			} else {
				vmList.addItem(BidiUtilFactory.getInstance().normalizeExpression(javaVMExe));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		vmList.repaint();
		return true;
	}

	private void showNoVMDialog() {
		AlertDialog dialog =
			AlertDialog.create(MirebexGraphicsUtil.getFrameAncestor(contentPanel),
			IAResourceBundle.getValue("ChooseJavaVMActionPanel.noVMDialog.title"),
			IAResourceBundle.getValue("ChooseJavaVMActionPanel.noVMDialog.label"),
			IAResourceBundle.getValue("ChooseJavaVMActionPanel.noVMDialog.narrative"));
		dialog.setVisible(true);
	}



	/*
	* Runs the search once the panel's components have been created.
	*/
	private void startSearchIfReady() {
		if (vmList == null) return;
		startSearch();
	}

	/**
	 * With the choose radio selected, an empty list shows the no-VM dialog and keeps the user on
	 * the panel, and a list with items but no selection gets its first item selected. The selected
	 * path is passed to the installer, or "" if nothing is selected; with the default radio it
	 * passes null.
	 */
	public boolean okToContinueProxy() {
		if (chooseVmRadio.isSelected()) {
			if (vmList.getSelectedIndex() == -1 && vmList.getItemCount() > 0) {
				vmList.selectIndex(0);
			} else if (vmList.getItemCount() == 0) {
				showNoVMDialog();
				return false;
			}
			Object selectedVM = vmList.getSelectedValue();
			String selectedPath = "";
			if (selectedVM != null) {
				selectedPath = selectedVM.toString();
			}
			try {
				panelAction.getInstaller().setVMSelectedByUser(selectedPath);
			} catch (Exception e) {
				System.err.println(e);
			}
		} else {
			panelAction.getInstaller().setVMSelectedByUser(null);
		}
		return true;
	}

	/**
	 * This method is part of the interface which this class implements. The
	 * ActionListener listens to the choose and search buttons: the choose
	 * button opens a file chooser, the search button starts a search in a
	 * chosen directory or stops a running search.
	 */
	public void actionPerformed(ActionEvent e) {
		Component source = (Component)e.getSource();
		if (Beans.isDesignTime()) return;

		if (source == chooseButton) {
			// The user hit the "choose" button, so present a file chooser to let the user select a JVM.
			askForJavaExecutable();
		} else if (source == searchButton && searching) {
			stopSearch();
		} else if (source == searchButton && !searching) {
			browseInBackground();
		}
	}

	/**
	 * The button stays disabled until runSearch re-enables it once performSearch returns;
	 * VMSearcher.stopSearch only asks the running search to end.
	 */
	private void stopSearch() {
		searchButton.setEnabled(false);
		searchStatusLabel.setText(stoppingLabel);
		VMSearcher.stopSearch();
	}

	private void startSearch() {
		runSearch(null);
	}

	/**
	 * Blocks for the whole search on the calling thread: the button shows the stop label during
	 * performSearch and the search label afterwards. Afterwards vmListEnabled is set to true
	 * before setSearchUIEnabled(true), so the Next button is always enabled once a search ends.
	 */
	private void runSearch(String initialDirPath) {
		// The search button acts as a stop button while the search runs.
		searchButton.setEnabled(false);
		searching = true;
		MnemonicString mnemStr = new MnemonicString(stopLabel);
		searchButton.setLabel(bidiUtil.applyTextOrientation(mnemStr.toString()));
		if (mnemStr.isMnemonicSpecified()) searchButton.setMnemonic(mnemStr.getMnemonicChar());
		searchButton.setEnabled(true);
		searchButton.setForeground(FontSettings.getTextColor());
		performSearch(initialDirPath);
		mnemStr = new MnemonicString(searchLabel);
		searchButton.setLabel(bidiUtil.applyTextOrientation(mnemStr.toString()));
		if (mnemStr.isMnemonicSpecified()) searchButton.setMnemonic(mnemStr.getMnemonicChar());
		searching = false;
		searchButton.setEnabled(true);
		vmListEnabled = true;
		setSearchUIEnabled(true);
		searchStatusLabel.setText(" ");
	}

	/**
	 * Only the two radio buttons are handled; the list is enabled exactly when the choose radio is
	 * selected.
	 */
	public void itemStateChanged(ItemEvent e) {
		Component source = (Component)e.getSource();
		if (source == defaultVmRadio || source == chooseVmRadio) {
			setVMListEnabled(chooseVmRadio.isSelected());
		}
	}

	/**
	 * Resetting setupComplete means the search started by the following setupUIProxy locks the
	 * navigation buttons. The setSearchUIEnabled(false) call here changes nothing unless a search
	 * is already running.
	 */
	public void panelIsDisplayedProxy() {
		setupComplete = false;
		setSearchUIEnabled(false);
		restoreSelection();
	}

	/**
	 * A VM already stored on the installer is selected again. With no stored VM, the list
	 * selection is cleared when the user has no choice. Otherwise the panel goes back to the
	 * default radio with the list disabled.
	 */
	private void restoreSelection() {
		//Read persisted VM entry from last visit, and set it as a selection
		String selectedJVM = panelAction.getInstaller().getVMSelectedByInstallerOrUser();
		if (selectedJVM != null) {
			vmList.clearSelection();
			vmList.selectItem(selectedJVM);
		} else if (!chooseAction.getUserHasVMChoice()){
			vmList.clearSelection();
		}else{
			// The default radio is selected first so that the radio group and the disabled list
			// agree.
			defaultVmRadio.setSelected(true);
			setVMListEnabled(false);
		}
	}

	//Enable or disable the choose button and the frame's navigation buttons
	private synchronized void setSearchUIEnabled(boolean enable) {
		if (!enable) {
			if (searching && chooseButton.isEnabled()) {
				if (AAMgr.getInstance().getAAFrame() != null && AAMgr.getInstance().getAAFrame().getNavigator() != null) {
					vmListEnabled = AAMgr.getInstance().getAAFrame().getNavigator().getNextButton().isEnabled();
					AAMgr.getInstance().getAAFrame().getNavigator().getNextButton().setEnabled(false);
					AAMgr.getInstance().getAAFrame().getNavigator().getPreviousButton().setEnabled(false);
				}
				chooseButton.setEnabled(false);
			}
		} else if (AAMgr.getInstance().getAAFrame() != null){
			AAMgr.getInstance().getAAFrame().getNavigator().getNextButton().setEnabled(vmListEnabled);
			AAMgr.getInstance().getAAFrame().getNavigator().getPreviousButton().setEnabled(true);
			chooseButton.setEnabled(true);
		}
	}

	/**
	 * Runs the action's search on the calling thread and returns when it ends. The navigation
	 * buttons are locked only for searches started before setup is complete, which means the first
	 * search and not later browse searches.
	 */
	private void performSearch(String initialDirPath) {
		long startTime = (new Date()).getTime();
		// Disable the search UI if the panel is not set up yet.
		if (!setupComplete) {
			setSearchUIEnabled(false);
		}
		// Report the searched directories and found VMs while the search runs
		VMSearchListener searchDelegate = new VMSearchListener() {
			public
			void directoryChanged(String currentDirPath) {
				setStatusText(currentDirPath);
			}

			public
			void vmFound(String javaVMExe) {
				appendVM(javaVMExe, false);
			}
		};

		VMSearcher searchManager = VMSearcher.getInstance();
		searchManager.addListener(searchDelegate);

		// Add the VMs the action has found so far
		Vector moreVMs = chooseAction.getCurrentFoundVMs();
		if (moreVMs != null) {
			Enumeration vms = moreVMs.elements();
			while (vms.hasMoreElements()) {
				appendVM((String)vms.nextElement(), false);
			}
		}

		// Run the search
		if (VMSearcher.isSearching()) {
			setStatusText(searchManager.getCurrentDirectory()); // There's already a vm search running
		}
		try {
			if (initialDirPath != null) {
				chooseAction.searchForVMs(initialDirPath);
			} else {
				chooseAction.searchForVMs();
			}
		} finally {
			// The listener is removed even if the search throws, so later searches do not keep
			// feeding this panel.
			searchManager.removeListener(searchDelegate);
		}
		// Report the search time.
		long searchTime = (((new Date()).getTime()-startTime)/1000);
		DebugLog.log("Searching for VMs took " + searchTime + " seconds in the Choose Java VM Panel");
	}

	/**
	 * Shows the directory dialog and runs the search on a new thread, not on the thread that
	 * delivered the button event. Failing to raise the thread priority is ignored, and the thread
	 * starts either way.
	 */
	private void browseInBackground() {
		Thread browseThread = new Thread() {

			public void run() {
				Frame frame = MirebexGraphicsUtil.getFrameAncestor(contentPanel);
				DirectoryChooser jfc = new DirectoryChooser(frame);
				String chosenPath = jfc.showDialog();
				// Clean up the old reference
				browsedPath = null;

				// Only a non-blank directory enables the list and starts a search; if the dialog
				// is cancelled or the path is blank, browsedPath stays null and nothing is
				// searched.
				if (chosenPath != null && !chosenPath.trim().equals("")) {
					browsedPath = chosenPath;
					setVMListEnabled(true);
				}
				// Bring back the frame to front in case another top level window was brought up
				if (frame != null) {
					frame.toFront();
				}
				// Begin search only if a directory was chosen.
				if (browsedPath != null) {
					runSearch(browsedPath);
				}
			}
		};
		try {
			browseThread.setPriority(Thread.MAX_PRIORITY);
		} catch (Exception e) {}
		browseThread.start();
	}


	/**
	 * Texts longer than 45 characters lose their middle. For a 60-character string, dotsPerSide is
	 * (60-45)/2 = 7, so characters 0 to 22 and 37 to 59 are kept around "...", which gives 49
	 * characters.
	 */
	private void setStatusText(String txt) { int maxChars = 45;
		String str = searchingPrefix + txt;
			// Cut out the inner parts that don't fit, by replacing them with dots.
			if (str.length() > maxChars) {
				int len = str.length();
				int maxLength = 45;
				int dotsPerSide = (len - maxLength) / 2;
				str = str.substring(0, len / 2 - dotsPerSide) + "..." + str.substring(len / 2 + dotsPerSide);
			}
		searchStatusLabel.setText(str);
	}

	public String getTitleProxy() {
		return chooseAction.getTitle();
	}

	/**
	 * Adds the two buttons and the two radio buttons to the given list for right-to-left handling;
	 * the list and labels are not included.
	 */
	public void provideBidiButtons(List components) {
		components.add(chooseButton);
		components.add(searchButton);
		components.add(defaultVmRadio);
		components.add(chooseVmRadio);
	}
}
