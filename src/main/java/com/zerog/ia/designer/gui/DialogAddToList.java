/*
 * Asks for one line of text inside a MessageDialog whose only content is an input field. The
 * constructor builds, sizes and wires the dialog in that order. OK is enabled only while the
 * trimmed text is non-empty, and pressing Enter with non-blank text hides and disposes the dialog
 * and marks it accepted. setVisible shows the dialog, then stores the field's text as the result
 * or null, and getText returns that stored value.
 */
package com.zerog.ia.designer.gui;

import com.zerog.util.IAResourceBundle;

import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import unnamed.TextActionEvent;
import unnamed.TextActionListener;
import unnamed.MessageDialog;
import unnamed.InputField;

/**
 * <code>DialogAddToList</code> asks for a single line of text in a dialog.
 */

public class DialogAddToList {
    public MessageDialog dialog;
    public InputField textField;
    public boolean accepted = false;
    /**
     * Null until setVisible runs, and null again after a cancelled showing.
     */
    public String text = null;

    public DialogAddToList(Frame parent, String label, String title) {
        initDialog(parent, label, title);
        layoutDialog();
        attachListeners();
    }

    private void initDialog(Frame parent, String label, String title) {
        dialog = new MessageDialog(parent, IAResourceBundle.getValue("Designer.Customizer.iaDesigner"), label, title, 3, true);
        dialog.setCancelButtonVisible(true);
        textField = new InputField();
    }

    private void layoutDialog() {
        Container parent = dialog.getContentArea();
        // Clearing the content area leaves the input field as its only child.
        parent.removeAll();
        parent.add(textField);
        // Resizing is allowed only for the pack and validate, then locked so the packed size stays
        // fixed.
        dialog.setResizable(true);
        dialog.pack();
        dialog.getContentPane().invalidate();
        dialog.invalidate();
        dialog.validate();
        dialog.setResizable(false);
    }

    private void attachListeners() {
        textField.addTextActionListener(new TextActionListener() {
            public void textActionPerformed(TextActionEvent e) {
                // Whitespace-only text such as "  " trims to "" and disables OK.
                dialog.setOkButtonEnabled(!textField.getText().trim().equals(""));
            }
        });

        textField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Pressing Enter on blank text is ignored, and the dialog stays open.
                if (!textField.getText().trim().equals("")) {
                    dialog.setVisible(false);
                    dialog.dispose();
                    accepted = true;
                }
            }
        });

        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowOpened(WindowEvent e) {
                textField.requestFocus();
                // Preselects any text set through setTextField, so typing replaces it.
                textField.selectAll();
                textField.requestFocus();
            }
        });

    }

    public void setVisible(boolean b) {
        dialog.setVisible(b);
        // The text is kept when Enter accepted it or when getLastButtonPressed reports 1; any
        // other outcome leaves the result null.
        if (accepted || dialog.getLastButtonPressed() == 1) {
            text = textField.getText();
        } else {
            text = null;
        }

    }

    public void setTextField(String s) {
        textField.setText(s);
    }

    public String getText() {
        return text;
    }
}
