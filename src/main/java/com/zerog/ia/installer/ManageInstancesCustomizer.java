/*
 * The constructor keeps the descriptor list and uses the product name as the title. Every
 * setVisible(true) clears the earlier result and rebuilds the whole content from dialogOption and
 * that list, so setDialogOption must be called before showing. The list shows each descriptor's
 * installation path. OK passes the choice to InstanceSupport and then disposes, which ends the
 * modal wait. Cancel and closing the window both leave the result false.
 */
package com.zerog.ia.installer;

import com.zerog.registry.Descriptor;
import com.zerog.util.IAResourceBundle;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import unnamed.InstanceSupport;

/**
 * The GUI choice of an installer whose product is already installed: option 0 (no more instances
 * allowed) modify one of the installed instances or quit; option 1 also install a new instance.
 * Modal: setVisible(true) returns once the user chose; isReturnValue() tells whether to go on.
 * The choice sets the instance variables through InstanceSupport.
 */
public class ManageInstancesCustomizer extends JDialog {

    private ArrayList instances;
    private int dialogOption = 0;
    private boolean returnValue = false;

    public ManageInstancesCustomizer(Installer installer, ArrayList instances) {
        // The dialog has no owner frame and is modal (third argument true); its title is empty
        // when the installer has no info data.
        super((java.awt.Frame) null, installer.getInstallerInfoData() != null
                ? installer.getInstallerInfoData().getProductName() : "", true);
        // A null list becomes an empty one, so build() can size its path array without a check;
        // every element must be a Descriptor, or the cast in build() fails.
        this.instances = instances != null ? instances : new ArrayList();
        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Closing the window disposes it and leaves returnValue false, the same outcome as Cancel.
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                ManageInstancesCustomizer.this.returnValue = false;
            }
        });
    }

    /**
     * Only build() reads this, so it takes effect at the next setVisible(true); any value other
     * than 0 or 1 shows the option-1 text but no radio buttons and behaves like option 0.
     */
    public void setDialogOption(int option) {
        this.dialogOption = option;
    }

    public boolean isReturnValue() {
        return this.returnValue;
    }

    public void setVisible(boolean visible) {
        // The result is reset before each showing, so a reused dialog never reports an earlier
        // choice; super.setVisible(true) then blocks because the dialog is modal.
        if (visible) {
            this.returnValue = false;
            this.build();
        }
        super.setVisible(visible);
    }

    private void build() {
        // Removes the content of an earlier showing so that components are not added twice.
        this.getContentPane().removeAll();
        JPanel main = new JPanel(new BorderLayout(0, 8));
        main.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        main.add(new JLabel(this.dialogOption == 0
                ? "The product is already installed, and no other instance of it can be installed."
                : "The product is already installed. Install a new instance, or modify an installed one."),
                BorderLayout.NORTH);

        // Paths are taken in list order, and the selected string is what chooseModify receives, so
        // two instances with the same path cannot be told apart.
        String[] paths = new String[this.instances.size()];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = ((Descriptor) this.instances.get(i)).getInstallationPath();
        }
        final JList list = new JList(paths);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The radio buttons are added only under option 1; under option 0 the hidden modify button
        // is preselected, so OK always takes the modify branch.
        final JRadioButton newInstance = new JRadioButton("Install a new instance", this.dialogOption == 1);
        final JRadioButton modify = new JRadioButton("Modify the instance selected below", this.dialogOption == 0);
        ButtonGroup group = new ButtonGroup();
        group.add(newInstance);
        group.add(modify);
        JPanel center = new JPanel(new BorderLayout(0, 4));
        if (this.dialogOption == 1) {
            JPanel radios = new JPanel(new BorderLayout());
            radios.add(newInstance, BorderLayout.NORTH);
            radios.add(modify, BorderLayout.SOUTH);
            center.add(radios, BorderLayout.NORTH);
        }
        center.add(new JScrollPane(list), BorderLayout.CENTER);
        main.add(center, BorderLayout.CENTER);

        final JButton ok = new JButton(IAResourceBundle.getValue("Designer.Customizer.ok"));
        JButton cancel = new JButton(IAResourceBundle.getValue("Designer.Customizer.cancel"));
        // Under option 0, OK stays disabled until a path is selected; under option 1 it starts
        // enabled because a new instance needs no selection.
        ok.setEnabled(this.dialogOption == 1);
        // Any selection change switches to modify and enables OK, so picking a path overrides an
        // earlier choice of a new instance.
        list.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                modify.setSelected(true);
                ok.setEnabled(true);
            }
        });
        // With modify chosen but no path selected, OK returns early and keeps the dialog open;
        // otherwise it records the choice, sets returnValue and disposes.
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (newInstance.isSelected()) {
                    // Passes the count of installed instances, for example 2 when two paths are
                    // listed.
                    InstanceSupport.chooseNew(ManageInstancesCustomizer.this.instances.size());
                } else if (list.getSelectedValue() != null) {
                    InstanceSupport.chooseModify((String) list.getSelectedValue());
                } else {
                    return;
                }
                ManageInstancesCustomizer.this.returnValue = true;
                ManageInstancesCustomizer.this.dispose();
            }
        });
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ManageInstancesCustomizer.this.returnValue = false;
                ManageInstancesCustomizer.this.dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 6, 0));
        buttons.add(cancel);
        buttons.add(ok);
        main.add(buttons, BorderLayout.SOUTH);
        this.getContentPane().add(main);
        // Pressing Enter acts on OK.
        this.getRootPane().setDefaultButton(ok);
        // Sizes the dialog to its content and centres it on the screen, since it has no owner.
        this.pack();
        this.setLocationRelativeTo(null);
    }
}
