/*
 * Presents a modal list of strings with OK and Cancel buttons and records which one the user
 * picked. A caller fills the list with setItems, which selects the first entry, sizes the dialog
 * and centers it. After the dialog closes, getChosen returns the picked text. It returns an empty
 * string if OK was pressed with nothing selected, or null after Cancel.
 */
package com.zerog.ia.designer.gui;

import com.zerog.util.IAResourceBundle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.JPanel;

import unnamed.BaseDialog;
import unnamed.DoubleClickEvent;
import unnamed.DoubleClickListener;
import unnamed.FontSettings;
import unnamed.GridPanel;
import unnamed.MirebexGraphicsUtil;
import unnamed.ItemList;
import unnamed.MirebexButton;

public class DialogSelectOne extends BaseDialog implements ActionListener, DoubleClickListener {
    public ItemList itemList;
    public MirebexButton okButton;
    public MirebexButton cancelButton;
    public boolean allowDuplicates;
    /**
     * Stays null until OK or a double-click sets it, and is set back to null by Cancel.
     */
    public String chosenItem;

    public DialogSelectOne(Frame frame, String title) {
        this(frame, title, true);
    }

    /**
     * The dialog is always modal; the third argument only controls whether setItems may add
     * repeated entries.
     */
    public DialogSelectOne(Frame frame, String title, boolean allowDuplicates) {
        super(frame, title, true);
        this.allowDuplicates = true;
        this.allowDuplicates = allowDuplicates;
        this.setForeground(Color.black);
        this.setFont(FontSettings.regularFont);
        this.getContentPane().setLayout(new BorderLayout());
        GridPanel formPanel = new GridPanel();
        this.getContentPane().add("Center", formPanel);
        this.okButton = new MirebexButton(IAResourceBundle.getValue("Designer.Customizer.ok"));
        this.cancelButton = new MirebexButton(IAResourceBundle.getValue("Designer.Customizer.cancel"));
        JPanel jPanel = new JPanel();
        jPanel.setLayout(new GridLayout(1, 2, 5, 0));
        jPanel.add(this.cancelButton);
        jPanel.add(this.okButton);
        // Fixes the list at 280 by 330 pixels and reports the same as its minimum, so the layout
        // cannot shrink it.
        this.itemList = new ItemList(){

            public Dimension getMinimumSize() {
                return this.getPreferredSize();
            }

            public Dimension getPreferredSize() {
                return new Dimension(280, 330);
            }
        };
        this.okButton.addActionListener(this);
        this.cancelButton.addActionListener(this);
        this.itemList.addDoubleClickListener(this);
        formPanel.add(this.itemList, 0, 0, 2, 1, 1, new Insets(10, 10, 0, 10), 10, 1.0, 1.0);
        formPanel.add(jPanel, 0, 1, 2, 1, 0, new Insets(10, 10, 10, 10), 13, 1.0, 0.0);
    }

    /**
     * Consumes the whole enumeration, adding each element's toString, so elements must be
     * non-null. When duplicates are not allowed, an element is skipped if its text equals that of
     * any item currently selected in the list.
     */
    public void setItems(Enumeration enumeration) {
        while (enumeration.hasMoreElements()) {
            String item = enumeration.nextElement().toString();
            if (this.allowDuplicates) {
                this.itemList.addItem(item);
                continue;
            }
            Object[] selected = this.itemList.getSelectedObjects();
            boolean found = false;
            for (int i = 0; i < selected.length; ++i) {
                if (!item.equals(selected[i].toString())) continue;
                found = true;
            }
            if (found) continue;
            this.itemList.addItem(item);
        }
        // OK reads the selected item, so selecting the first entry lets OK return it without a
        // click. The size is computed only after all items are in.
        this.itemList.selectIndex(0);
        this.pack();
        MirebexGraphicsUtil.centerOnParent(this);
    }

    private void dismiss() {
        this.chosenItem = null;
        this.setVisible(false);
    }

    public void actionPerformed(ActionEvent actionEvent) {
        // The cast assumes every registered source is a Component, which holds for the two buttons
        // wired in the constructor.
        Component component = (Component)actionEvent.getSource();
        if (component == this.okButton) {
            Object object = this.itemList.getSelectedItem();
            // Hiding the modal dialog returns control to the caller blocked in its show call,
            // which then reads getChosen.
            this.chosenItem = object != null ? object.toString() : "";
            this.setVisible(false);
        } else if (component == this.cancelButton) {
            this.dismiss();
        }
    }

    /**
     * A double-click on the list acts exactly like pressing OK.
     */
    public void mouseDoubleClicked(DoubleClickEvent event) {
        if ((Component)event.getSource() == this.itemList) {
            Object object = this.itemList.getSelectedItem();
            this.chosenItem = object != null ? object.toString() : "";
            this.setVisible(false);
        }
    }

    public String getChosen() {
        return this.chosenItem;
    }
}
