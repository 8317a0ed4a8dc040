/*
 * Lists the files under a root directory that pass the include and exclude patterns, each shown
 * with the root part replaced by a marker. The scan runs on a FileMatchPreviewer thread, which
 * reports back through addFileToList and searchComplete. Names are queued in AddToListHelper and
 * appended on the Swing event thread. A pattern change clears shown, so the next updateFirstShow
 * starts a new scan. Stop aborts the scan, and Update aborts and then restarts it.
 */
package com.zerog.ia.designer.gui;

import com.zerog.ia.installer.SimplePatternMatcher;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.util.IAResourceBundle;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import unnamed.FileMatchListener;
import unnamed.DesignerButton;
import unnamed.PlainPanel;
import unnamed.GridPanel;
import unnamed.ItemList;

public class ShowMatchesPanel extends GridPanel implements FileMatchListener, ActionListener {

	/**
	 * Root path after path-manager substitution; its length is kept in rootLength to strip that
	 * prefix from every match.
	 */
	public String rootDirectory = null;
	public SimplePatternMatcher patternMatcher = new SimplePatternMatcher();
	public ZGPathManager pathManager = ZGPathManager.getInstance();
	public ItemList matchList;
	public AddToListHelper addToListHelper;
	public DesignerButton updateButton;
	public DesignerButton stopButton;
	public Vector includePatterns = new Vector();
	public Vector excludePatterns = new Vector();

	/**
	 * Tells updateFirstShow whether the current patterns have already been searched.
	 */
	private boolean shown = false;

	public FileMatchPreviewer previewer = null;

	private int rootLength = 0;
	
	public ShowMatchesPanel() {
		super();
		createUI();
		addListeners();
		majorLayout();
	}

	public void createUI() {
		matchList = new ItemList();
		matchList.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		matchList.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		addToListHelper = new AddToListHelper(matchList);

		updateButton = new DesignerButton(IAResourceBundle.getValue("Designer.Customizer.update"));
		stopButton = new DesignerButton(IAResourceBundle.getValue("Designer.Customizer.stop"));
	}

	public void majorLayout() {
		PlainPanel buttonPanel = new PlainPanel();
		buttonPanel.setLayout(new GridLayout(1, 2, 10, 0));
		buttonPanel.add(stopButton);
		buttonPanel.add(updateButton);

		add(matchList, 0, 0, GridBagConstraints.REMAINDER, 1, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 1.0, 1.0);
		add(buttonPanel, 0, 1, GridBagConstraints.REMAINDER, GridBagConstraints.REMAINDER, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), GridBagConstraints.EAST, 1.0, 0.0);
	}

	public void addListeners() {
		updateButton.addActionListener(this);
		stopButton.addActionListener(this);
	}

	public void actionPerformed(ActionEvent evt) {
		Object source = evt.getSource();

		// Both buttons abort first, so Update never leaves two previewer threads running.
		abort();

		if (source == updateButton) {
			startSearch();
		}
	}

	public void setRootDirectory(String s) {
		if(s != null) {
			rootDirectory = pathManager.getSubstitutedFilePath(s);
		} else {
			rootDirectory = "";
		}
		rootLength = rootDirectory.length();
	}

	public void setIncludePatterns(Vector v) {
		// Give the patterns to the PatternMatcher first
		patternMatcher.setIncludePatterns(v);

		// Now deal with change in data
		if(v == null) {
			// The matcher has already received the null, and it is turned into an empty Vector
			// here only for comparison and storage.
			v = new Vector();
		}
		// Vector.equals compares element by element, so only a real change forces a new search.
		if(!includePatterns.equals(v)) {
			includePatterns = (Vector) v.clone();
			shown = false;
		}
	}

	public void setExcludePatterns(Vector v) {
		// Give the patterns to the PatternMatcher first
		patternMatcher.setExcludePatterns(v);

		// Now deal with change in data
		if(v == null) {
			v = new Vector();
		}
		if(!excludePatterns.equals(v)) {
			excludePatterns = (Vector) v.clone();
			shown = false;
		}
	}

	public void setWaitCursor(boolean wait) {
		Component c = this;
		// The panel must sit inside a Dialog; otherwise getParent eventually returns null and the
		// loop throws.
		while(!(c instanceof Dialog)) {
			c = c.getParent();
		}

		if(wait) {
			((Dialog) c).setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		} else {
			((Dialog) c).setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	public void updateFirstShow() {
		if(!shown) {
			shown = true;
			startSearch();
		} else if(previewer != null) {
			if(previewer.getIsRunning()) {
				setWaitCursor(true);
			}
		}
	}

	private void startSearch() {
		setWaitCursor(true);
		// The list and the helper's queue are cleared before the new thread starts, so no names
		// from the earlier scan are appended.
		matchList.setItems(null);
		addToListHelper.reset();

		previewer = new FileMatchPreviewer(rootDirectory, this, patternMatcher);
		previewer.start();
	}

	public void addFileToList(File f) {
		// We know the file conforms to our matching specs, so we just remove the root part.
		String fullPath = f.getAbsolutePath();
		// For example, the root "/a/b" (length 4) and the file "/a/b/c.txt" give "/c.txt".
		// Math.min guards against a path shorter than the root, and the root itself gives an empty
		// name.
		int startIndex = Math.min(rootLength, fullPath.length());
		String cleanName = fullPath.substring(startIndex);

		// If the name of the file is empty, just skip it
		if(cleanName == null || cleanName.length() == 0) {
			return;
		}

		// If we are here, the cleanName is valid and we can display it.
		addToListHelper.setStringToAdd("<ROOT DIRECTORY>" + cleanName);
		// Many runs may be queued, and each one drains every pending name, so later runs can find
		// nothing left to add.
		SwingUtilities.invokeLater(addToListHelper);
	}

	public void searchComplete() {
		setWaitCursor(false);
	}

	public void abort() {
		if(previewer != null) {
			previewer.requestStop();

			// Now wait for the search thread to finish
			try {
				// Blocks the caller until the scan thread ends.
				previewer.join();
			} catch(Exception e) {
				// Eat it
			}
			previewer = null;
		}
		setWaitCursor(false);
	}

	/**
	 * Helper class that adds queued file names to the list on the Swing
	 * event thread
	 */
	private class AddToListHelper implements Runnable {

		public ItemList list;
		public Vector items;
		/**
		 * Position of the next queued name that has not yet been added to the list.
		 */
		public int index;

		public AddToListHelper(ItemList list) {
			this.list = list;
			reset();
		}

		public void setStringToAdd(String s) {
			items.addElement(s);
		}

		public void reset() {
			// Replaces the Vector rather than clearing it, and resets the read position to match.
			items = new Vector();
			index = 0;
		}

		public void run() {
			while(index < items.size()) {
				list.addItem(items.elementAt(index++));
			}
		}
	}
}
