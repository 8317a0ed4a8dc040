/*
 * Edits a table cell as a path string, offering a text field and a "..." button that opens a file
 * chooser. The table obtains the editing component from getTableCellEditorComponent. A click on
 * the button runs actionPerformed, which puts the chosen path into the field. The table then reads
 * the field back through getCellEditorValue.
 */
package com.zerog.ia.designer.gui;

import com.zerog.ia.installer.util.ZGPathManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

import unnamed.MirebexGraphicsUtil;

public class FileChooserTableCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {
	private JTextField textField = null;
	private JButton browseButton = null;
	/**
	 * Holds a JFileChooser selection mode. Only FILES_ONLY builds the path from the chooser's
	 * directory and file name; other modes use the selected file's absolute path.
	 */
	private int selectionMode = JFileChooser.FILES_ONLY;
	private String directory = null;
	private JZGFileChooser fileChooser = null;

	public FileChooserTableCellEditor(String dir, int selectMode) {
		this.directory = dir;
		this.selectionMode = selectMode;
		textField = new JTextField();
		browseButton = new JButton("...");
		browseButton.setPreferredSize(new Dimension(20, 10));
		browseButton.addActionListener(this);

        // One chooser is created per editor and reused for every cell, so filters added later
        // apply to each later browse.
        fileChooser = new JZGFileChooser(dir, JFileChooser.OPEN_DIALOG);
        fileChooser.setAcceptAllFileFilterUsed(true);
		fileChooser.setFileSelectionMode(selectMode);
	}

	public void setAcceptAllFileFilterUsed(boolean newBoolean) {
		fileChooser.setAcceptAllFileFilterUsed(newBoolean);
	}

	public void addFileExtensionFilter(String extension, String description)  {
		fileChooser.addExtensionFilter(extension,description);
	}

	/**
	 * Returns the text from the text field.
	 */
	public Object getCellEditorValue() {
		if (textField.getText() == null) {
			return "";
		}
		return textField.getText();
	}

	/**
	 * Returns a JPanel to be the cell editor.
	 * The JPanel is composed of a JTextField and a JButton.
	 */
	public Component getTableCellEditorComponent(
		JTable table,
		Object value,
		boolean isSelected,
		int row,
		int column) {

		JPanel container = null;
		container = new JPanel(new BorderLayout());
		// The value must be a String or null, since it is cast directly. The same text field and
		// button are moved into a new panel on each call.
		textField.setText((String) value);
		container.add(textField, BorderLayout.CENTER);
		container.add(browseButton, BorderLayout.EAST);
		return container;
	}

	/**
	 * Shows the file chooser on the button click and puts the chosen path into the text field.
	 */
	public void actionPerformed(ActionEvent ae) {
		int result = fileChooser.showOpenDialog(MirebexGraphicsUtil.getFrameAncestor( textField));
		if (result == JZGFileChooser.APPROVE_OPTION) {
			String path = null;
			if(selectionMode == JZGFileChooser.FILES_ONLY) {
				path = fileChooser.getFile();
				if(path!=null)
					path = fileChooser.getDirectory() + path;
			} else {
				path = fileChooser.getSelectedFile().getAbsolutePath();
			}
			ZGPathManager pathManager = ZGPathManager.getInstance();
			// The chosen path is passed through ZGPathManager before display. Only the field is
			// updated; editing is not stopped here.
			textField.setText(pathManager.createPathBasedOnAccessPath(path));
		}
	}
}
