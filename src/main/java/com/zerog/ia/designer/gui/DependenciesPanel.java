package com.zerog.ia.designer.gui;

import com.zerog.ia.installer.util.DependenciesPropertyData;
import com.zerog.util.IAResourceBundle;

import java.awt.FileDialog;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import unnamed.MirebexButton;
import unnamed.MirebexGraphicsUtil;
import unnamed.GridBagPanel;
import unnamed.SelectionList;
import unnamed.TitleLabel;

/**
 * A Panel that provides a GUI for managing Java Dependencies. It displays the
 * file names and directories of dependencies and allows them to be added and
 * removed.
 * 
 */
public class DependenciesPanel extends GridBagPanel {

	/**
	 * {@link DependenciesPanelListener}s to be notified when the dependencies
	 * are changed
	 */
	private Vector listeners = new Vector();

	/** The title label. */
	private TitleLabel titleLabel;

	/** The list of added dependencies. */
	private SelectionList dependencyList;

	/** Add button. */
	private MirebexButton addButton;

	/** Remove button. */
	private MirebexButton removeButton;

	/** The valid extensions for items that can be added. */
	private String[] validExtensions = new String[] { ".jar", ".zip" };

	/** The current list of added dependencies. */
	public Vector dependencies = new Vector();

	/**
	 * Constructs an empty DependenciesPanel.
	 * 
	 */
	public DependenciesPanel() {
		// Components must exist before they are laid out or wired. The refresh runs last because
		// it fills the list and sets the remove button's state, so a new panel shows the
		// placeholder row with remove disabled.
		createComponents();
		layoutComponents();
		attachListeners();
		refreshDependencyList();
	}

	/**
	 * @param listener
	 *            A listener that will be notified when the dependencies have
	 *            changed.
	 */
	public void addDependenciesPanelListener(DependenciesPanelListener listener) {
		listeners.add(listener);
	}

	/**
	 * @param listener
	 *            A listener that will be notified when the dependencies have
	 *            changed.
	 */
	public void removeDependenciesPanelListener(
			DependenciesPanelListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Notify all registered listeners that the dependencies have changed.
	 */
	public void fireDependenciesChanged() {
		for (int i = 0, size = listeners.size(); i < size; i++) {
			((DependenciesPanelListener) listeners.elementAt(i))
					.dependenciesChanged(this);
		}
	}

	/**
	 * Sets the valid extensions for files that can be added as dependencies.
	 * The default values are .jar and .zip.
	 * 
	 * @param validExtensions
	 *            An array of String extensions.
	 */
	public void setValidExtensions(String[] validExtensions) {
		this.validExtensions = validExtensions;
	}

	/**
	 * Returns the currently specified dependencies.
	 * 
	 * @return Vector containing all the dependencies, as specified by their
	 *         DependenciesPropertyData vos.
	 */
	public Vector getDependencies() {
		// Returns the live Vector, not a copy. Changes made through it do not refresh the list or
		// notify listeners.
		return dependencies;
	}

	/**
	 * Sets the dependency list. The passed Vector is copied.
	 * 
	 * @param deps
	 *            Vector containing dependencies, as specified by their
	 *            DependenciesPropertyData vos.
	 */
	public void setDependencies(Vector deps) {
		if (deps != null) {
			// Vector.clone is shallow, so the DependenciesPropertyData elements are shared with
			// the caller. A null argument gives an empty list. Listeners are not notified here;
			// only the add and remove actions fire them.
			dependencies = (Vector) deps.clone();
		} else {
			dependencies = new Vector();
		}
		refreshDependencyList();
	}

	/**
	 * Create the GUI components.
	 */
	private void createComponents() {
		titleLabel = new TitleLabel(IAResourceBundle.getValue("Designer.Gui.DependanciesPanel.dependancies"));
		dependencyList = new SelectionList();
		addButton = new MirebexButton(IAResourceBundle.getValue("Designer.Gui.DependanciesPanel.addJarOrZip"));
		removeButton = new MirebexButton(IAResourceBundle.getValue("Designer.Customizer.remove"));
	}

	/**
	 * Layout the title, list, and buttons.
	 */
	private void layoutComponents() {
		int row = 0;

		add(titleLabel, 0, row, GridBagConstraints.REMAINDER, 1,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
				GridBagConstraints.WEST, 1.0D, 0.0D);
		row++;

		// The list spans two rows so both buttons stack beside it. The list takes the spare width
		// and height, and the remove button's vertical weight keeps both buttons at the top.
		add(dependencyList, 0, row, 1, 2,
				GridBagConstraints.BOTH, new Insets(1, 0, 0, 0),
				GridBagConstraints.WEST, 1.0D, 1.0D);
		add(addButton, 1, row, 0, 1, GridBagConstraints.HORIZONTAL, new Insets(
				1, 5, 0, 0), GridBagConstraints.NORTHWEST, 0.0D, 0.0D);
		row++;
		add(removeButton, 1, row, 0, 1, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 0, 0), GridBagConstraints.NORTHWEST, 0.0D, 1.0D);
	}

	/**
	 * Attach listeners to detect when a button is pressed and update the
	 * remove button state when the user changes his selection in the list.
	 */
	private void attachListeners() {
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handleAddClicked(DependenciesPanel.this);
			}
		});

		removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handleRemoveClicked(DependenciesPanel.this);
			}
		});

		dependencyList.addSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent event) {
				handleSelectionChanged(DependenciesPanel.this);
			}
		});
	}

	/**
	 * Returns true if the specified filename meets one of the currently valid
	 * extensions specified in this instance. The filename is compared in lower
	 * case.
	 * 
	 * @param filename
	 *            The filename to check.
	 * @return False if the filename doesn't meet any of the extensions.
	 */
	private boolean hasValidExtension(String filename) {
		boolean validExtension = false;

		// Only the filename is lower-cased, so extensions must be given in lower case to match.
		// For example, "LIB.JAR" matches ".jar", but an entry ".JAR" never matches. An empty
		// extension array rejects every file. The loop stops at the first match.
		String tmpFilename = filename.toLowerCase();
		for (int i = 0; (i < validExtensions.length) && !validExtension; i++) {
			validExtension = tmpFilename.endsWith(validExtensions[i]);
		}

		return validExtension;
	}

	/**
	 * Enables the remove button only when an entry is selected and there are
	 * dependencies.
	 */
	private void updateRemoveButtonState() {
		// When there are no dependencies, the placeholder text sits at index 0, so a selection
		// alone is not enough; the size check keeps remove disabled while the placeholder is
		// selected.
		removeButton.setEnabled((dependencyList.getSelectionIndex() >= 0)
				&& (dependencies.size() > 0));
	}

	/**
	 * Adds the specified dependency to the list and refreshes the display.
	 * 
	 * @param directory
	 *            The directory of the dependency to be added.
	 * @param filename
	 *            The filename of the dependency to be added.
	 */
	private void addDependency(String directory, String filename) {
		DependenciesPropertyData vo = new DependenciesPropertyData(filename,
				directory);
		dependencies.addElement(vo);
		refreshDependencyList();
	}

	/**
	 * Refresh the dependency list using the current ones added. Note that this
	 * will update the button enabled states as well.
	 * 
	 */
	private void refreshDependencyList() {
		// An empty or null list shows one placeholder row instead of a blank list.
		if ((dependencies == null) || (dependencies.size() == 0)) {
			dependencyList.clearListItems();
			dependencyList.addListItem(IAResourceBundle.getValue("Designer.Customizer.noDependancySpecified"));
		} else {
			String[] names = new String[dependencies.size()];

			for (int i = 0; i < names.length; i++) {
				DependenciesPropertyData vo = (DependenciesPropertyData) dependencies
						.elementAt(i);
				// Each row is the property value as directory, followed by the property name as
				// file name.
				StringBuffer name = new StringBuffer(vo.getPropertyValue());
				// A separator is added only when the directory lacks one. For example, "/opt/lib"
				// and "a.jar" give "/opt/lib/a.jar", and "/opt/lib/" gives the same result.
				if (!name.toString().endsWith(File.separator)) {
					name.append(File.separator);
				}
				name.append(vo.getPropertyName());

				names[i] = name.toString();
			}

			dependencyList.setListItems(names);
		}
		// The items were just replaced, so the selection may have changed; the button state is
		// recomputed after every refresh.
		updateRemoveButtonState();
		dependencyList.repaint();
	}

	/**
	 * Enable this list to be editable or not.
	 * 
	 * @param editable
	 *            True to enable editing, False otherwise.
	 */
	public void setEditable(boolean editable) {
		addButton.setEnabled(editable);
		// The remove state set here holds only until the next selection change or refresh, which
		// recompute it from the selection.
		removeButton.setEnabled(editable);
		dependencyList.setEnabled(editable);
	}

	/**
	 * Handles when the Add button is clicked.
	 */
	public static void handleAddClicked(DependenciesPanel panel) {
		panel.browseForDependency();
	}

	/**
	 * Handles when the Remove button is clicked.
	 */
	public static void handleRemoveClicked(DependenciesPanel panel) {
		panel.removeSelectedDependency();
	}

	/**
	 * Handles when the List selection changes.
	 */
	public static void handleSelectionChanged(DependenciesPanel panel) {
		panel.updateRemoveButtonState();
	}

	/**
	 * Lets the user choose a code archive and adds it to the list of
	 * dependencies if it has a valid extension.
	 */
	private void browseForDependency() {
		JZGFileChooser fileChooser = new JZGFileChooser(
				IAResourceBundle.getValue("Designer.Gui.DependanciesPanel.chooseCodeArchive"), FileDialog.LOAD);
		fileChooser.addCodeArchiveExtensionFilter(true);
		fileChooser.setFileFilter(fileChooser.getChoosableFileFilters()[0]);
		fileChooser.showDialog(MirebexGraphicsUtil.getFrameAncestor(this));
		String directoryName = fileChooser.getDirectory();
		String filename = fileChooser.getFile();

		// A null filename, or one without a listed extension, adds nothing and notifies no one.
		if ((filename != null) && hasValidExtension(filename)) {
			addDependency(directoryName, filename);
			fireDependenciesChanged();
		}

		// The chooser is disposed whether or not a file was added.
		fileChooser.dispose();
	}

	/**
	 * Removes the currently selected dependency. If no dependency is selected
	 * then nothing is removed.
	 */
	private void removeSelectedDependency() {
		int selectedIndex = dependencyList.getSelectionIndex();
		// The upper bound also rejects the placeholder row at index 0 when the list is empty.
		if ((selectedIndex >= 0) && (selectedIndex < dependencies.size())) {
			dependencies.removeElementAt(selectedIndex);
			refreshDependencyList();
			fireDependenciesChanged();
		}
	}
}
