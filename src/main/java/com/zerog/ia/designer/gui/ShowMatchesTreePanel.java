package com.zerog.ia.designer.gui;

import com.zerog.ia.installer.SimplePatternMatcher;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import unnamed.LinedViewport;
import unnamed.FileMatchListener;
import unnamed.MirebexGraphicsUtil;
import unnamed.DesignerButton;
import unnamed.PlainPanel;
import unnamed.GridPanel;

/**
 * Shows the same pattern matches as a tree under the root directory, creating intermediate
 * directory nodes as needed.
 */
public class ShowMatchesTreePanel extends GridPanel implements FileMatchListener, ActionListener {

	/** Fully qualified path for the root directory */
	private String rootDirectory = null;

	/** PatterMatcher we use to decide what is and what is not included in the root directory's tree. */
	private SimplePatternMatcher patternMatcher = new SimplePatternMatcher();

	/** Path manager to substitute strings */
	private ZGPathManager pathManager = ZGPathManager.getInstance();

	/** Graphical representation of current data */
	private JScrollPane scrollPane;
	private JTree tree;

	/** Backing data for the JTree */
	private DefaultTreeModel treeModel;
	private DefaultMutableTreeNode rootNode;
	/**
	 * Maps absolute path to tree node. The root directory string maps to rootNode, which stops the
	 * parent walk.
	 */
	private Hashtable nodesByPath = new Hashtable();

	/** Buttons to control the previewing operation */
	private DesignerButton updateButton;
	private DesignerButton stopButton;

	public Vector includePatterns = new Vector();
	public Vector excludePatterns = new Vector();

	private boolean shown = false;

	/** Thread for scanning */
	public FileMatchPreviewer previewer = null;

	private int rootLength = 0;

	private boolean searchFinished = false;

	public ShowMatchesTreePanel() {
		super();
		createUI();
		addListeners();
		majorLayout();
	}

	public void createUI() {
		// Add our root node first
		rootNode = new DefaultMutableTreeNode("ROOT DIRECTORY") {
				@Override
				public boolean isLeaf() {
					return false;
				}
			};

		// Now use this node as the backing for the tree
		tree = new JTree(rootNode);
		tree.setOpaque(false);
		tree.setShowsRootHandles(true);
		tree.setScrollsOnExpand(true);
		tree.setRootVisible(true);
		// Row height 20 matches the viewport line spacing of 20, so the drawn lines align with the
		// rows.
		tree.setRowHeight(20);
		tree.setCellRenderer(new FileRenderer());
		treeModel = (DefaultTreeModel) tree.getModel();

		// Last but not least, create the panel that will display the tree
		// We need to insure the background follows the desired color
		scrollPane = new JScrollPane();
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		LinedViewport vp = new LinedViewport(scrollPane);
		vp.setBackground(DesignerColorPalette.genericTreeBackgroundColor);
		vp.setLineSpacing(20);
		vp.setView(tree);
		scrollPane.setViewport(vp);

		updateButton = new DesignerButton(IAResourceBundle.getValue("Designer.Customizer.update"));
		stopButton = new DesignerButton(IAResourceBundle.getValue("Designer.Customizer.stop"));
	}

	public void majorLayout() {
		PlainPanel buttonPanel = new PlainPanel();
		buttonPanel.setLayout(new GridLayout(1, 2, 10, 0));
		buttonPanel.add(stopButton);
		buttonPanel.add(updateButton);

		add(scrollPane, 0, 0, GridBagConstraints.REMAINDER, 1, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 1.0, 1.0);
		add(buttonPanel, 0, 1, GridBagConstraints.REMAINDER, GridBagConstraints.REMAINDER, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), GridBagConstraints.EAST, 1.0, 0.0);
	}

	public void addListeners() {
		updateButton.addActionListener(this);
		stopButton.addActionListener(this);
	}

	public void actionPerformed(ActionEvent evt) {
		Object source = evt.getSource();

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
			v = new Vector();
		}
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
		// Clears the previous search: the table is emptied, the root is registered again, and its
		// children are removed before the model reloads.
		nodesByPath.clear();
		nodesByPath.put(rootDirectory, rootNode);
		rootNode.removeAllChildren();
		treeModel.reload(rootNode);
		searchFinished = false;
		setWaitCursor(true);
		previewer = new FileMatchPreviewer(rootDirectory, this, patternMatcher);
		previewer.start();
	}

	// Adds the file and any missing parent directories below the root to the tree
	private void addPath(File f) {
		// If we already have the full path in the tree, return
		if(nodesByPath.get(f.getAbsolutePath()) != null) {
			return;
		}

		getOrCreateNode(f);
	}

	private DefaultMutableTreeNode getOrCreateNode(File f) {
		// Return the node our hashtable already contains
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodesByPath.get(f.getAbsolutePath());
		if(node!=null) {
			return node;
		}

		// Stop of the process when we have reached the root node
		String path = f.getAbsolutePath();
		// The recursion ends at the root or at any path the root starts with. With root "/a/b" and
		// file "/a/b/c/d.txt", the walk stops at "/a/b", then creates "c" under the root and
		// "d.txt" under "c".
		if(path == null || path.equals(rootDirectory) || rootDirectory.startsWith(path)) {
			return (DefaultMutableTreeNode) rootNode;
		}

		// Get our parent node and create ourselves
		DefaultMutableTreeNode parent = getOrCreateNode(f.getParentFile());
		node = createNode(f);

		// Add the new node to the parent
		if(isPlaceholder(parent)) {
			parent.remove(0);
		}
		// Children are appended, so siblings appear in the order the previewer reports them.
		treeModel.insertNodeInto(node, parent, parent.getChildCount());

		return node;
	}

	private boolean isPlaceholder(DefaultMutableTreeNode node) {
		// A placeholder is recognized only as an "<EMPTY>" first child.
		return (node.getChildCount() > 0 && node.getChildAt(0).toString().equals("<EMPTY>"));
	}

	// Create a new Tree node backed by the given File.  Store it
	// in the lookup table and add a placeholder node as necessary
	private DefaultMutableTreeNode createNode(File f) {
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(f);
		nodesByPath.put(f.getAbsolutePath(), node);
		// Directories get a placeholder so they show as expandable before any child arrives.
		if(f.isDirectory()) {
			addPlaceholder(node);
		}
		return node;
	}

	private void addPlaceholder(DefaultMutableTreeNode node) {
		DefaultMutableTreeNode p = new DefaultMutableTreeNode("<EMPTY>");
		treeModel.insertNodeInto(p, node, 0);
	}

	/**
	 * Called for each match the previewer reports. Paths already in the table are skipped.
	 */
	public void addFileToList(File f) {
		addPath(f);
	}

	public void searchComplete() {
		setWaitCursor(false);
	}

	public void abort() {
		if(previewer != null) {
			previewer.requestStop();

			// Now wait for the search thread to finish
			try {
				previewer.join();
			} catch(Exception e) {
				// Eat it
			}
			previewer = null;
		}
		setWaitCursor(false);
	}

	/**
	 * Dedicated subclass to provide File-based rendering
	 */
	private static class FileRenderer extends ZGDefaultTreeCellRenderer {

		// Use a file chooser to get the right icons
		private static final JFileChooser fc = new JFileChooser();
		private static final Color textColor = UIManager.getColor("Tree.textForeground");

		// Default folder image
		private static final ImageIcon ghostIcon = new ImageIcon(MirebexGraphicsUtil.loadImage("com/zerog/ia/designer/images/folderGhost.png"));

		public FileRenderer() {
			super();
		}

		@Override
		public Component getTreeCellRendererComponent(
			JTree tree,
			Object value,
			boolean sel,
			boolean expanded,
			boolean leaf,
			int row,
			boolean hasFocus) {
				super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
				// Forces the theme's tree text color even on selected rows.
				setForeground(textColor);
				DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) value;
				Object o = treeNode.getUserObject();

				// Placeholders keep the default rendering
				if(o.equals("<EMPTY>")) {
					return this;
				}

				// Now be sure of our object
				if(o instanceof File) {
					File f = (File) o;
					setText(f.getName());
					// System file icons are used only on Mac OS X. Elsewhere File nodes keep the
					// default icon.
					if(ZGUtil.MACOSX) {
						setIcon(fc.getIcon(f));
					}
				} else {
					// All else is shown as a folder
					if(!ZGUtil.MACOSX) {
						// Non-File nodes, such as the root label, get the ghost folder icon except
						// on Mac OS X.
						setIcon(ghostIcon);
					}
				}
				return this;
			}
	}
}
