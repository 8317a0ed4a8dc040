/*
 * Edits a list of additional classpath strings. A list shows the entries, an add button opens a
 * modal dialog with a text field, and a remove button deletes the selected entry. The constructor
 * builds every widget including the dialog, lays out the panel, wires the listeners and then fills
 * the list, and each step uses what the one before it made. Adding and removing each change the
 * additionalClasspaths vector, redraw the list and notify registered listeners. The static
 * accessors let the anonymous listeners reach the panel's private widgets and methods.
 */
package com.zerog.ia.designer.gui;

import com.zerog.util.IAResourceBundle;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import unnamed.MirebexGraphicsUtil;
import unnamed.MirebexButton;
import unnamed.DesignerDialog;
import unnamed.GridBagPanel;
import unnamed.GridPanel;
import unnamed.DesignerLabel;
import unnamed.SelectionList;
import unnamed.DesignerTextField;

public class AdditionalClasspathPanel extends GridBagPanel {
    /**
     * The label on the first line
     */
    public DesignerLabel addlClasspathLabel;
    /**
     * List to display the additional classpaths
     */
    private SelectionList classpathList;
    /**
     * Button to invoke dialog to add an additional classpath.
     */
    private MirebexButton addButton;
    /**
     * Button to remove the selected additional classpath.
     */
    private MirebexButton removeButton;
    /**
     * Vector object which includes all additional classpath items
     */
    public Vector additionalClasspaths = new Vector();
    /**
     * Vector object for listeners
     */
    private Vector listeners = new Vector();
    /**
     * Panel for dialog
     */
    private GridPanel dialogPanel = null;
    /**
     * Layout constraints
     */
    private GridBagConstraints layoutConstraints = null;
    /**
     * Field to enter an additional classpath
     */
    private DesignerTextField classpathField = null;
    /**
     * Panel for ok and cancel buttons
     */
    private JPanel buttonPanel = null;
    /**
     * Ok button for dialog
     */
    private MirebexButton okButton = null;
    /**
     * Cancel button for dialog
     */
    private MirebexButton cancelButton = null;
    /**
     * Dialog object
     */
    private DesignerDialog dialog = null;

    /**
     * Constructor
     */
    public AdditionalClasspathPanel() {
        // The order matters: addListeners needs the widgets and dialog from createComponents, and
        // refreshList needs classpathList and removeButton to exist.
        createComponents();
        layoutComponents();
        addListeners();
        refreshList();
    }

    /**
     * Create components for panel.
     */
    private void createComponents() {
        addlClasspathLabel = new DesignerLabel(IAResourceBundle.getValue("Designer.Customizer.TOperation.classpathList"));
        classpathList = new SelectionList();
        addButton = new MirebexButton(IAResourceBundle.getValue("Designer.Customizer.add"));
        removeButton = new MirebexButton(IAResourceBundle.getValue("Designer.Customizer.remove"));
        dialogPanel = new GridPanel();
        // Anchor 18 and fill 1 are GridBagConstraints.NORTHWEST and BOTH, and gridwidth 0 is
        // REMAINDER, so the dialog's prompt label fills its first row; this one object is then
        // changed and reused for each later dialogPanel.add call.
        layoutConstraints = new GridBagConstraints(0, 0, 0, 1, 1.0, 1.0, 18, 1, new Insets(5, 5, 5, 5), 0, 0);
        classpathField = new DesignerTextField();
        buttonPanel = new JPanel();
        okButton = new MirebexButton(IAResourceBundle.getValue("Designer.Customizer.ok"));
        cancelButton = new MirebexButton(IAResourceBundle.getValue("Designer.Customizer.cancel"));
        // The dialog is modal and built once here, then shown again on each add click, so its
        // field keeps any text left from a cancelled entry.
        dialog = new DesignerDialog(MirebexGraphicsUtil.getFrameAncestor(this), IAResourceBundle.getValue("Designer.Customizer.TInstallerSettings.additionalClasspathDlgTitle"), true);
        dialog.setSize(400, 150);
        dialog.setResizable(false);
        dialogPanel.add(new DesignerLabel(IAResourceBundle.getValue("Designer.Customizer.TInstallerSettings.additionalClasspathDlgLabel")), layoutConstraints);
        layoutConstraints.gridx = 0;
        layoutConstraints.gridy = 1;
        layoutConstraints.gridwidth = layoutConstraints.REMAINDER;
        layoutConstraints.gridheight = 1;
        dialogPanel.add(classpathField, layoutConstraints);
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        layoutConstraints.gridx = 2;
        layoutConstraints.gridy = 2;
        layoutConstraints.gridwidth = 1;
        layoutConstraints.gridheight = 1;
        layoutConstraints.anchor = layoutConstraints.SOUTHEAST;
        layoutConstraints.fill = layoutConstraints.NONE;
        dialogPanel.add(buttonPanel, layoutConstraints);
        cancelButton.setDialogStyle(true);
        okButton.setDialogStyle(true);
        // OK starts disabled; only the caret listener turns it on once the field holds non-blank
        // text.
        okButton.setEnabled(false);
        dialog.getContentPane().add(dialogPanel);
    }

    /**
     * Layout the components for this panel.
     */
    private void layoutComponents() {
        // currentLine is passed as the same argument to each add call, so the list and add button
        // share a row and the remove button sits on the row after.
        int currentLine = 0;
        add(addlClasspathLabel, 0, currentLine, layoutConstraints.REMAINDER, 1, layoutConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 17, 1.0, 0.0);
        currentLine++;
        add(classpathList, 0, currentLine, 1, 2, layoutConstraints.BOTH, new Insets(1, 0, 0, 0), 17, 1.0, 1.0);
        add(addButton, 1, currentLine, layoutConstraints.REMAINDER, 1, layoutConstraints.HORIZONTAL, new Insets(1, 5, 0, 0), 18, 0.0, 0.0);
        currentLine++;
        add(removeButton, 1, currentLine, layoutConstraints.REMAINDER, 1, layoutConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 18, 0.0, 1.0);
    }

    /**
     * Add listeners to panel.
     */
    private void addListeners() {
        addButton.addActionListener(
                new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent e) {
                        // The dialog is modal, so show() blocks until OK, Cancel or the window
                        // close button disposes it.
                        getDialog(AdditionalClasspathPanel.this).show();
                    }
                });
        removeButton.addActionListener(
                new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent e) {
                        removeSelected(AdditionalClasspathPanel.this);
                    }
                });
        classpathList.addSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                onSelectionChanged(AdditionalClasspathPanel.this);
            }
        });
        classpathField.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent e) {
                // Blank means null or only whitespace, so "   " keeps OK disabled, matching the
                // trim done before the value is stored.
                if ((getClasspathField(AdditionalClasspathPanel.this).getText() == null) || (getClasspathField(AdditionalClasspathPanel.this).getText().trim().equals(""))) {
                    getOkButton(AdditionalClasspathPanel.this).setEnabled(false);
                } else {
                    getOkButton(AdditionalClasspathPanel.this).setEnabled(true);
                }
            }
        });
        cancelButton.addActionListener(
                new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent e) {
                        if (e.getSource() == getCancelButton(AdditionalClasspathPanel.this))
                            getDialog(AdditionalClasspathPanel.this).dispose();
                    }
                });
        // Closing the window with its frame button disposes the dialog like Cancel does and adds
        // nothing.
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                getDialog(AdditionalClasspathPanel.this).dispose();
            }
        });
        okButton.addActionListener(
                new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent e) {
                        if (e.getSource() == getOkButton(AdditionalClasspathPanel.this)) {
                            if ((getClasspathField(AdditionalClasspathPanel.this).getText() != null) || !getClasspathField(AdditionalClasspathPanel.this).getText().equals("")) {
                                // The text is trimmed before it is stored and checked for
                                // duplicates, so " lib " is saved as "lib".
                                String classpath = getClasspathField(AdditionalClasspathPanel.this).getText().trim();
                                addClasspathFromField(AdditionalClasspathPanel.this, classpath);
                            }
                        }
                    }
                });
    }

    /**
     * Add classpath object.
     */
    private void addClasspath(String classpath) {
        // Duplicate detection ignores case, so with "lib/a.jar" stored, adding "LIB/A.JAR" is
        // refused.
        boolean duplicate = isDuplicateClasspath(classpath);
        // On a duplicate nothing happens: the dialog stays open with the text still in the field,
        // and listeners are not notified.
        if (!duplicate) {
            additionalClasspaths.addElement(classpath);
            classpathField.setText("");
            refreshList();
            fireClasspathChanged();
            // The dialog is disposed only after a successful add, which ends the modal show()
            // begun by the add button.
            dialog.dispose();
        }
    }

    /**
     * Refresh the additional classpaths list display, used after one has been added/removed
     */
    private void refreshList() {
        // An empty vector shows one placeholder message as a list item; that row is text only and
        // has no matching element in additionalClasspaths.
        if (additionalClasspaths == null || additionalClasspaths.size() == 0) {
            classpathList.clearListItems();
            classpathList.addListItem(IAResourceBundle.getValue("Designer.Customizer.TInstallerSettings.noAdditionalClasspathSpecified"));
        } else {
            String[] varies = new String[additionalClasspaths.size()];
            for (int i = 0; i < varies.length; i++) {
                // Each element must be a String; any other type makes this cast throw.
                varies[i] = (String) additionalClasspaths.elementAt(i);
            }
            classpathList.setListItems(varies);
        }
        updateRemoveButton();
        classpathList.repaint();
    }

    /**
     * Enable the remove button, given the current selection.
     */
    private void updateRemoveButton() {
        // The size check keeps remove disabled when only the placeholder row is selected: with an
        // empty vector, selecting index 0 still leaves the button off.
        removeButton.setEnabled(classpathList.getSelectionIndex() >= 0 && additionalClasspaths.size() > 0);
    }

    /**
     * Checks for duplicate additional classpath objects.
     */
    public boolean isDuplicateClasspath(String classpath) {
        // Compares against every stored entry with equalsIgnoreCase; an empty vector gives false.
        Enumeration list = additionalClasspaths.elements();
        while (list.hasMoreElements()) {
            String next = (String) list.nextElement();
            if (next.equalsIgnoreCase(classpath)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Add an <code>AdditionalClasspathPanelListener</code>. The panel will notify
     * this listener whenever additionalClasspath is changed.
     */
    public void addAdditionalClasspathPanelListener(AdditionalClasspathPanelListener l) {
        // Listeners are kept in registration order, and one added twice is notified twice.
        listeners.addElement(l);
    }

    /**
     * Remove an <code>AdditionalClasspathPanelListener</code>.
     */
    public void removeAdditionalClasspathPanelListener(AdditionalClasspathPanelListener l) {
        // Only the first matching registration is removed.
        listeners.removeElement(l);
    }

    /**
     * Notify <code>AdditionalClasspathPanelListener</code>s that additionalClasspath has changed.
     */
    public void fireClasspathChanged() {
        // Each listener gets this panel so it can read getAdditionalClasspaths.
        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            AdditionalClasspathPanelListener l = (AdditionalClasspathPanelListener) listeners.elementAt(i);
            l.additionalClasspathChanged(this);
        }
    }

    /**
     * Removes the selected additional classpath object.
     */
    private void removeSelectedClasspath() {
        int selectedIndex = classpathList.getSelectionIndex();
        // The upper bound check keeps a selected placeholder row from removing anything when the
        // vector is empty.
        if (selectedIndex >= 0 && selectedIndex < additionalClasspaths.size()) {
            additionalClasspaths.removeElementAt(selectedIndex);
            refreshList();
            fireClasspathChanged();
        }
    }

    /**
     * Returns the live vector, not a copy, so changes made through it skip refreshList and the
     * listener notification.
     */
    public Vector getAdditionalClasspaths() {
        return additionalClasspaths;
    }

    /**
     * A non-null vector is copied with Vector.clone, a shallow copy, so the caller's later changes
     * to its own vector are not seen here; null becomes an empty vector.
     */
    public void setAdditionalClasspaths(Vector addClasspathVec) {
        if (addClasspathVec != null)
            this.additionalClasspaths = (Vector) addClasspathVec.clone();
        else
            this.additionalClasspaths = new Vector();
        // Setting the list redraws it but does not call fireClasspathChanged, so listeners hear
        // only of adds and removes made through the panel.
        refreshList();
    }

    /**
     * These static accessors take the panel explicitly, and the anonymous listeners use them to
     * reach its private fields and methods.
     */
    public static DesignerDialog getDialog(AdditionalClasspathPanel any) {
        return any.dialog;
    }

    public static void removeSelected(AdditionalClasspathPanel any) {
        any.removeSelectedClasspath();
    }

    public static void onSelectionChanged(AdditionalClasspathPanel any) {
        any.updateRemoveButton();
    }

    public static DesignerTextField getClasspathField(AdditionalClasspathPanel any) {
        return any.classpathField;
    }

    public static MirebexButton getOkButton(AdditionalClasspathPanel any) {
        return any.okButton;
    }

    public static MirebexButton getCancelButton(AdditionalClasspathPanel any) {
        return any.cancelButton;
    }

    public static void addClasspathFromField(AdditionalClasspathPanel any, String classpath) {
        any.addClasspath(classpath);
    }
}
