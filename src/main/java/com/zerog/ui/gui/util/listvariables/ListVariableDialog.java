/*
 * Shows a dialog with a tree table of installer variables. Picking a node stores the variable's
 * text and shows its description, and Add inserts that text at the caret of the target component
 * given to getInstance. Every getInstance call builds a new dialog and keeps it in a static field
 * that getCurrentInstance returns. Refresh resets the search and disposes the dialog with
 * isReloadingDialog left true, so code that reads the flag afterwards can tell a refresh from a
 * close.
 */
package com.zerog.ui.gui.util.listvariables;

import com.zerog.ia.installer.util.ListVariables;
import com.zerog.ia.installer.util.MnemonicString;
import com.zerog.util.IAResourceBundle;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import unnamed.FontSettings;
import unnamed.MirebexTextArea;
import unnamed.MirebexButton;
import unnamed.MirebexDialog;
import unnamed.GridPanel;
import unnamed.MirebexLabel;
import unnamed.MirebexTextField;

public class ListVariableDialog extends MirebexDialog implements ListVariableTreeTableNodeSelectionListener, ActionListener, WindowListener{

	private ListVariableTreeTable variableTree;
	private MirebexLabel variableChooserLabel;
	private MirebexLabel infoLabel;
	private MirebexButton addButton;
	private MirebexButton closeButton;
	private MirebexButton refreshButton;
	private MirebexTextArea informationArea;
	private Component targetComponent;
	/**
	 * Replaced on every getInstance call; the window-closing handler disposes whichever instance
	 * is stored at that moment.
	 */
	private static ListVariableDialog instance = null;
	private JScrollPane treeScrollPane;
	private JPanel treePanel;
	/**
	 * Empty until a node with a variable is picked, so Add before any choice inserts nothing.
	 */
	private String insertText = "";
    private String variableDescription = "";
	
	//a variable to check if user clicks the refresh button.
	public static boolean isReloadingDialog = false;

	/**
	 * Builds the dialog and sets its target but does not show it; the caller does that.
	 */
	public static ListVariableDialog getInstance(Component target){
		//it's false when we construct the first instance.
		//if we call the refresh button, this value is true.
		isReloadingDialog = false;
		instance = new ListVariableDialog();
		instance.addWindowListener(new WindowAdapter(){
			@Override
			public void windowClosing(WindowEvent we)
			{
				// Disposes the stored instance, which is this dialog unless a later getInstance
				// call has replaced it.
				ListVariableDialog lvd = ListVariableDialog.getCurrentInstance();
				lvd.dispose();	
			}
		});
		instance.setOwnerComponent(target);
		return instance;
	}
	private ListVariableDialog()
	{
		super(null, IAResourceBundle.getValue("designer.textfield.alt.key.title"), true);
		setSize(425, 500);
		createComponents();
		layoutComponents();
		registerListeners();
		setResizable(false);
	}
	private void setOwnerComponent(Component comp)
	{
		this.targetComponent = comp;
	}
	private void createComponents()
	{
		// Registers the dialog as the selection listener, which is how nodeSelected receives the
		// chosen variable.
		variableTree = new ListVariableTreeTable(new ListVariablesDialogModel());
		variableTree.setListVariableTreeTableNodeSelectionListener(this);
		addButton = new MirebexButton(new MnemonicString(IAResourceBundle.getValue("Designer.Customizer.add")).toString());
		closeButton = new MirebexButton(IAResourceBundle.getValue("Designer.Customizer.close"));
		refreshButton = new MirebexButton(IAResourceBundle.getValue("designer.listvariables.refresh.button"));
		variableChooserLabel = new MirebexLabel("Choose the InstallAnywhere Variable");
		infoLabel = new MirebexLabel("Information");
		infoLabel.setFont(FontSettings.regularFont);
		informationArea = new MirebexTextArea(6,1);
		informationArea.makeReadOnly();
		informationArea.setFont(FontSettings.regularFont);
	}

	private void registerListeners() {
		addButton.addActionListener(this);
		closeButton.addActionListener(this);
		refreshButton.addActionListener(this);
	}

	private void layoutComponents()
	{
		GridPanel gp = new GridPanel();
		treePanel = new JPanel();
		treePanel.setLayout(new GridLayout(1,1));
		treePanel.setBackground(gp.getBackground());
		
		// This one constraints object is reused for all four rows, and each later row changes only
		// the fields it sets. The rows are label, scrolled tree, information area and buttons; the
		// button row has weighty 0, so extra height goes to the rows above.
		GridBagConstraints gbc = new GridBagConstraints(	0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
															new Insets(0, 0, 0, 0), 0, 0);
		gp.add(variableChooserLabel, gbc);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weighty = 1.0;
		// The one-cell GridLayout makes the tree fill the panel that the scroll pane shows.
		treePanel.add(variableTree);
		
		treeScrollPane = new JScrollPane(treePanel);
		treeScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		treeScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		treeScrollPane.setMaximumSize(new Dimension(410, 310));
		treeScrollPane.setPreferredSize(new Dimension(410, 310));
		gp.add(treeScrollPane, gbc);
		
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weighty = 1.0;
		gp.add(informationArea, gbc);
		JPanel buttonPane = new JPanel();
		buttonPane.add(addButton);
		buttonPane.add(refreshButton);
		buttonPane.add(closeButton);
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.weighty = 0;
		gp.add(buttonPane, gbc);
		JPanel interimPanel = new JPanel();
		interimPanel.add(gp);
		this.add(interimPanel);
	}
	public void actionPerformed(ActionEvent ae){
		if (ae.getSource() == closeButton){
			dispose();
		} else if (ae.getSource() == refreshButton){
			// The flag stays false while the search is reset and turns true only just before
			// dispose.
			isReloadingDialog = false;
			ListVariables.resetSearchFromTreeTable();
			isReloadingDialog = true;
			dispose();
		}
		else if(ae.getSource() == addButton){
			// A JTextField has insertText spliced in at the caret; for example "abc" with the
			// caret at 1 and "$X$" becomes "a$X$bc". A MirebexTextField is also told its text
			// changed. MirebexTextArea is checked before JTextArea so that it uses its own
			// insertAtCaret and notification. Any other target is left unchanged.
			if (targetComponent instanceof JTextField){
				JTextField jtf = (JTextField)targetComponent;
				int position = jtf.getCaretPosition();
				jtf.setText(new StringBuffer(jtf.getText()).insert(position, insertText).toString());				
				if (targetComponent instanceof MirebexTextField){
					(((MirebexTextField)targetComponent)).fireTextChanged();
				}
			}
			else if (targetComponent instanceof MirebexTextArea){
				(((MirebexTextArea)targetComponent)).insertAtCaret(insertText);
				(((MirebexTextArea)targetComponent)).fireTextChanged();
			} else if (targetComponent instanceof JTextArea){
				JTextArea jta = (JTextArea)targetComponent;
				int position = jta.getCaretPosition();
				jta.setText(new StringBuffer(jta.getText()).insert(position, insertText).toString());
				
			}
		}
	}
	/**
	 * A null variable clears the insert text, and a null description blanks the information area.
	 */
	public void nodeSelected(String variable, String variableDescription){
		if (variable != null){
			insertText = variable;
		} else {
			insertText = "";
		}
        this.variableDescription = variableDescription;
		if (variableDescription == null){
			informationArea.setText("");
		} else {
			informationArea.setText(variableDescription);
		}
	}
	public void windowActivated(WindowEvent we){
	}
	public void windowClosed(WindowEvent we){
		this.setVisible(false);
		dispose();
	}
	public void windowClosing(WindowEvent we){
	}
	public void windowDeactivated(WindowEvent we){
	}
	public void windowDeiconified(WindowEvent we){
	}
	public void windowIconified(WindowEvent we){
	}
	public void windowOpened(WindowEvent we){
	}
	/**
	 * Returns the most recent dialog from getInstance, or null before the first call.
	 */
	public static ListVariableDialog getCurrentInstance()
	{
		return instance;
	}
}
