/*
 * A multi-select file chooser for building a list of files to add: files and directories picked in
 * the file system view are copied, as canonical or absolute paths, into the UI's file list model,
 * and accept refuses files already in that model. The UI lookups cast getUI to
 * ZGAddFilesChooserUI, which setUI installs regardless of its argument. showDialog runs its own
 * modal dialog whose result is set by approveSelection or cancelSelection. The dialog's size and
 * location are shared by all instances through static fields, loaded from preferences on the first
 * showing and written back when the dialog loses focus or closes. Directory changes pass through
 * setCurrentDirectory so the UI can refresh its lists.
 */
package com.zerog.ia.designer.gui;

import com.zerog.ia.installer.util.Preferences;
import com.zerog.util.ZGUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.accessibility.Accessible;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

import unnamed.MacFileSystemView;
import unnamed.MirebexGraphicsUtil;

public class ZGAddFilesChooser extends JFileChooser implements Accessible {
	public  ZGAddFilesChooserUI 	chooserUI;
	
	/**
	 * A separate plain chooser used only to look up file icons.
	 */
	private static final JFileChooser 	iconChooser 				= new JFileChooser();
	private static final String 		fileSeparator 				= System.getProperty("file.separator");
	/**
	 * Both flags test for "mac" in the look-and-feel name and differ only in whether the OS name
	 * contains "mac os x"; the constructor installs MacFileSystemView for either.
	 */
	private static boolean 				classicMacLookAndFeel 		= (UIManager.getLookAndFeel().toString().toLowerCase().indexOf("mac") != -1 && System.getProperty("os.name").toLowerCase().indexOf("mac os x") == -1);
	private static boolean 				macOsXLookAndFeel 			= (UIManager.getLookAndFeel().toString().toLowerCase().indexOf("mac") != -1 && System.getProperty("os.name").toLowerCase().indexOf("mac os x") != -1);

	/**
	 * Raised while the superclass changes directory, so nested calls return at once.
	 */
	private boolean ignoreDirectoryChange 	= false;
	private JDialog chooserDialog 			= null;
	/**
	 * Reset to ERROR_OPTION by each showDialog and stays so if the window is closed without
	 * approving or cancelling.
	 */
	private int dialogResult 				= -1;
    private static Dimension defaultSize  	= new Dimension(500, 450);
    /**
     * Null until setSizeAndLocation first runs; saveSizeAndLocation updates them afterwards.
     */
    private static Dimension savedSize 		= null;
    private static Point savedLocation 		= null;
	private static Preferences preferences = Preferences.getPreferences();

	public ZGAddFilesChooser() {
		super();
		setFileHidingEnabled(true);
		setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		setMultiSelectionEnabled(true);
		
        if (classicMacLookAndFeel) {
            super.setFileSystemView(new MacFileSystemView());
        } else if (macOsXLookAndFeel) {
            super.setFileSystemView(new MacFileSystemView());
        }
	}

	@Override
	public Icon getIcon(File file) {
		if (iconChooser != null) {
			try {
				Icon i = iconChooser.getIcon(file);
				return i;
			} catch (Exception e) {
				return super.getIcon(file);
			}
		} else {
			return super.getIcon(file);
		}
	}
	
	/**
	 * Enumerates every file in the added-files model, or an empty enumeration when the UI has no
	 * model yet.
	 */
	public Enumeration getAllFiles() {
		ZGAddFilesChooserUI.FileListModel fileListModel = ((ZGAddFilesChooserUI) getUI()).getFileListModel();
		if (fileListModel != null) {
			return fileListModel.getAllFiles();
		} else {
			return (new Vector()).elements();
		}
	}
		
	@Override
	public boolean accept(File file) {
		ZGAddFilesChooserUI.FileListModel fileListModel = ((ZGAddFilesChooserUI) getUI()).getFileListModel();
		
		// Windows shell namespace entries such as the Recycle Bin can't be added.
		if (file.getPath().startsWith("::{"))
			return false;
		
		if (fileListModel == null || file == null) {
			return true;
		}
		else {
			return !fileListModel.isAdded(file);
		}
	}
	
	@Override
	public void setUI(ComponentUI componentUI) {
		// The argument is ignored: a fresh ZGAddFilesChooserUI is made and installed, replacing
		// any previous UI, which is what lets the other methods cast getUI. Because chooserUI has
		// no field initializer, a value set here while the JFileChooser constructor runs is not
		// cleared afterwards.
		this.chooserUI = new ZGAddFilesChooserUI(this);
		if (ui != null) {
			ui.uninstallUI(this);
		}
		
		ComponentUI oldValue = ui;
		ui = this.chooserUI;
		
		if (ui != null) {
			ui.installUI(this);
		}
		
		firePropertyChange("UI", oldValue, this.chooserUI);
		revalidate();
		repaint();
	}
	
	@Override
	public File[] getSelectedFiles() {
		ZGAddFilesChooserUI.FileListModel fileListModel = ((ZGAddFilesChooserUI) getUI()).getFileListModel();
		if (fileListModel != null) {
			return fileListModel.getFiles();
		}
		else {
			return new File[0];
		}
	}    
	
	/**
	 * Copies every entry selected in the file system view into the added-files model in one call,
	 * then queues a selection change so the view keeps a usable selection.
	 */
	public void addSelectedFiles() {
		Vector tempVector = new Vector();
		javax.swing.JList list = ((ZGAddFilesChooserUI) getUI()).getFileSystemViewList();
		ListModel model = list.getModel();
		int size = model.getSize();
		int selectedIndices[] = list.getSelectedIndices();
		int numSel = selectedIndices.length;

		for (int i = 0; i < numSel; i++) {
			File aSelectedFile = (File) model.getElementAt(selectedIndices[i]);
			// Outside Windows a link, alias or shortcut keeps its absolute path so it is not
			// resolved to its target; anything else is canonicalized, and if that throws the entry
			// is added as listed.
			if (!ZGUtil.WIN32 && ZGUtil.isLinkAliasOrShortcutFile(aSelectedFile)) {
				aSelectedFile = new File(aSelectedFile.getAbsolutePath());
			} else {
				try {
					aSelectedFile = new File(aSelectedFile.getCanonicalPath());
				} catch (Exception getCanonicalPathE) {
				}
			}
			tempVector.addElement(aSelectedFile);
		}
		
		if (!tempVector.isEmpty()) {
			((ZGAddFilesChooserUI) getUI()).getFileListModel().addFiles(tempVector);

			// Move the selection in the file system view to an entry that is still listed.
			if (selectedIndices[0] < size - numSel) {
				// Deferred with invokeLater so it runs after events already queued, such as list
				// updates caused by the model change.
				SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							try {
								Thread.yield();
								list.setSelectedIndex(selectedIndices[0]);
								list.ensureIndexIsVisible(selectedIndices[0]);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			} else if (size - numSel > 0){
				SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							try {
								Thread.yield();
								list.setSelectedIndex(size - numSel - 1);
								list.ensureIndexIsVisible(size - numSel - 1);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			} else {
				list.clearSelection();
			}
		}
	}
	
	/**
	 * Adds every entry of the current directory, building each path from the directory's canonical
	 * path (absolute if that throws) with a trailing separator ensured, followed by the entry's
	 * name.
	 */
	public void addAllFilesInDirectory() {
		File selectedDir = super.getCurrentDirectory();
		String selectedDirPath = "";
		try {
			selectedDirPath = selectedDir.getCanonicalPath();
		} catch (Exception e) {
			selectedDirPath = selectedDir.getAbsolutePath();
		}
		if (!selectedDirPath.endsWith(fileSeparator)) {
			selectedDirPath = selectedDirPath + fileSeparator;
		}
		
		String[] dirList = selectedDir.list();

		Vector tempVector = new Vector();
		
		for (int i = 0; i < dirList.length; i++) {
			// Names ending in a carriage return are skipped.
			if (!dirList[i].endsWith("\r")) {
				tempVector.addElement(new File(selectedDirPath + dirList[i]));
			}
		}
		
		if (!tempVector.isEmpty()) {
			((ZGAddFilesChooserUI) getUI()).getFileListModel().addFiles(tempVector);
		}
	}	
	
	/**
	 * Removes the selected row from the added-files model, then reapplies a selection in the file
	 * system view list.
	 */
	public void removeSelectedFile() {
		final javax.swing.JList systemViewList = ((ZGAddFilesChooserUI) getUI()).getFileSystemViewList();
		java.lang.Object selected = systemViewList.getSelectedValue();
		final String selectedText = (selected == null) ? null : selected.toString();
		final int finalOffset;
		
		int offset = 0;
		final ZGAddFilesChooserUI.FileListModel fileListModel = ((ZGAddFilesChooserUI) getUI()).getFileListModel();
		final javax.swing.JList fileList = ((ZGAddFilesChooserUI) getUI()).getFileList();
	
		if (!fileList.isSelectionEmpty()) {
			
			// Identify the offset (if any) of the selection on the System View
			if (selectedText != null) {
				Object fileListSelectedValue = fileList.getSelectedValue();
				// compareTo on the two display strings: the offset is 1 only when the view's
				// selected text sorts after the text of the file being removed.
				if ((fileListSelectedValue != null) && (selectedText.compareTo(fileListSelectedValue.toString()) > 0)) {
					offset = 1;
				}
			}

			fileListModel.removeRow(fileList.getSelectedIndex());
		}
		
		finalOffset = offset;

		// Runs even when nothing was removed; the offset is then 0, and the current view selection
		// is just reapplied and scrolled into view.
		javax.swing.SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					if (selectedText != null) {
						Thread.yield();
						int adjustedIndex = systemViewList.getSelectedIndex();
						adjustedIndex += finalOffset;
						systemViewList.setSelectedIndex(adjustedIndex);
						systemViewList.ensureIndexIsVisible(adjustedIndex);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}
	
	/**
	 * While true, setCurrentDirectory does nothing at all.
	 */
	public void setIgnoreDirectoryChange(boolean ignore) {
		ignoreDirectoryChange = ignore;
	}

	
	@Override
	public void setCurrentDirectory(File currentDirectory) {
		if (ignoreDirectoryChange) { 
			return;
		}
		
		// If the superclass throws for the new directory, the old one is restored; the flag stays
		// raised through both attempts.
		File oldDirectory = getCurrentDirectory();
		this.ignoreDirectoryChange = true;
		try {
			super.setCurrentDirectory(currentDirectory);
		} catch (Exception e) {
			super.setCurrentDirectory(oldDirectory);
		}
		this.ignoreDirectoryChange = false;
		
		// Update the lists in the UI for the new directory.
		if (chooserUI != null) {
			chooserUI.updateUIComponentsForDirectoryChange(oldDirectory, super.getCurrentDirectory());
		}
	}

	public Window getChooserWindow() {
		return chooserDialog;
	}    
	
	@Override
	public int showDialog(Component parent, String approveButtonText) {
        if (approveButtonText != null) {
            setApproveButtonText(approveButtonText);
            setDialogType(JFileChooser.CUSTOM_DIALOG);
        }

        Frame frame;
        if(parent instanceof Frame) {
            frame = (Frame)parent;
        } else {
            frame = (Frame)SwingUtilities.getAncestorOfClass(Frame.class, parent);
        }
        String title = getDialogTitle();
        if(title == null) {
            title = this.getUI().getDialogTitle(this);
        }

        dialogResult = JFileChooser.ERROR_OPTION;
        chooserDialog = new JDialog(frame, title, true);
        Container contentPane = chooserDialog.getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(this, BorderLayout.CENTER);

        // Each activation reapplies the shared saved size and location; deactivation and closing
        // store them, and closing also disposes the dialog.
        chooserDialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowActivated(WindowEvent evt) {
				getDialog(ZGAddFilesChooser.this).setSize(getSavedSize());
				getDialog(ZGAddFilesChooser.this).setLocation(getSavedLocation());
				getDialog(ZGAddFilesChooser.this).invalidate();
				getDialog(ZGAddFilesChooser.this).validate();
			}
			
			@Override
			public void windowDeactivated(WindowEvent evt) {
				saveUIAttributes();
			}
			
			@Override
			public void windowClosing(WindowEvent evt) {
				saveUIAttributes();
				getDialog(ZGAddFilesChooser.this).dispose();
			}
		});
				
		MirebexGraphicsUtil.styleWindow(chooserDialog);
		// The directory is rescanned and sized first, and the UI's clearStacks runs just before
		// the dialog becomes visible.
		rescanCurrentDirectory();
		
		setSizeAndLocation(frame, chooserDialog);
		
		if (chooserUI != null) {
			chooserUI.clearStacks();
		}
		chooserDialog.setVisible(true);

		return dialogResult;
	}
	
	@Override
	public void setDialogTitle(String title) {
		super.setDialogTitle(title);
		if (chooserDialog != null) {
			chooserDialog.setTitle(title);
		}
	}

	@Override
	public void approveSelection() { 
		// The result is set before hiding, since hiding ends the modal wait in showDialog.
		dialogResult = JFileChooser.APPROVE_OPTION;
		if (chooserDialog != null) {
			chooserDialog.setVisible(false);
		}
		fireActionPerformed(JFileChooser.APPROVE_SELECTION); 
	}

	@Override
	public void cancelSelection() {
		dialogResult = JFileChooser.CANCEL_OPTION; 
		if (chooserDialog != null) {
			chooserDialog.setVisible(false);
		}
		fireActionPerformed(JFileChooser.CANCEL_SELECTION); 
	}

	/**
	 * Stores size and location, then the UI's own attributes, into the shared preferences and
	 * writes them out; it needs chooserDialog and savedSize to be set, so it belongs after
	 * showDialog.
	 */
	public void saveUIAttributes() {
		saveSizeAndLocation();
		chooserUI.saveUIAttributes(preferences);
		preferences.writeProperties();
	}
	
    public void saveSizeAndLocation() {
		// Size never drops below the default 500 x 450: a 420 x 600 dialog is stored as 500 x 600.
		savedSize.width = Math.max(chooserDialog.getSize().width, defaultSize.width);
		savedSize.height = Math.max(chooserDialog.getSize().height, defaultSize.height);
		preferences.setIntegerProperty("designer.dialog.addfiles.size.width", savedSize.width);
		preferences.setIntegerProperty("designer.dialog.addfiles.size.height", savedSize.height);
		
		savedLocation = MirebexGraphicsUtil.clampLocation(chooserDialog, chooserDialog.getLocation());
		preferences.setIntegerProperty("designer.dialog.addfiles.location.x", savedLocation.x);
		preferences.setIntegerProperty("designer.dialog.addfiles.location.y", savedLocation.y);
    }
    
	/**
	 * Size comes from preferences with a 500 x 450 default. Location is computed only when none is
	 * held yet: preferences first, otherwise centred across and one third down inside the parent,
	 * or inside the screen when the parent is null.
	 */
	public void setSizeAndLocation(Frame parent, Dialog dialog) {
		if (savedSize == null) {
			int savedWidth = preferences.getIntegerProperty("designer.dialog.addfiles.size.width", defaultSize.width);
			int savedHeight= preferences.getIntegerProperty("designer.dialog.addfiles.size.height", defaultSize.height);   
			savedSize = new Dimension(savedWidth, savedHeight);
		} 
    
		if (savedLocation == null) {
			Point bounderPoint = (parent != null) ? parent.getLocation() : new Point(0, 0);
			Dimension bounderSize = (parent != null) ? parent.getSize() : Toolkit.getDefaultToolkit().getScreenSize();

			// For example, a parent at (100, 50) sized 1000 x 800 with a 500 x 450 dialog gives x
			// = 100 + 500 / 2 = 350 and y = 50 + 350 / 3 = 166.
			int initLocX = bounderPoint.x + (bounderSize.width - savedSize.width) / 2;
			int initLocY = bounderPoint.y + (bounderSize.height - savedSize.height) / 3;
        
			int savedLocX = preferences.getIntegerProperty("designer.dialog.addfiles.location.x", initLocX);
			int savedLocY = preferences.getIntegerProperty("designer.dialog.addfiles.location.y", initLocY);
			// Bottom margin is 35 on Windows and 10 otherwise; the right margin is 10.
			int osXMagicNumber = (ZGUtil.WIN32) ? 35 : 10;
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			// Keeps the right and bottom edges on screen: on a 1920 x 1080 screen with a 500 x 450
			// dialog on Windows, x is at most 1410 and y at most 595; a negative result becomes 20
			// before clampToScreen.
			int validScreenLocX = Math.min(savedLocX, screenSize.width - savedSize.width - 10);
			int validScreenLocY = Math.min(savedLocY, screenSize.height - savedSize.height - osXMagicNumber);
			savedLocation = MirebexGraphicsUtil.clampToScreen(dialog, (validScreenLocX<0)?20:validScreenLocX, (validScreenLocY<0)?20:validScreenLocY);
		}

		dialog.setLocation(savedLocation);
		dialog.setSize(savedSize);
	}

	public static Dimension getSavedSize() {
		return savedSize;
	}
	
	

	/**
	 * Lets the window listener reach this instance's dialog.
	 */
	public static JDialog getDialog(ZGAddFilesChooser inst) {
		return inst.chooserDialog;
	}
	
	public static Point getSavedLocation() {
		return savedLocation;
	}
}
