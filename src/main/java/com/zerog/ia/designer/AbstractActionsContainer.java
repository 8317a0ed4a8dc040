package com.zerog.ia.designer;

import com.zerog.ia.designer.gui.DialogAddDynamic;
import com.zerog.ia.designer.gui.PlugInDetector;
import com.zerog.ia.designer.util.DesignerClassProvider;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.util.AvailabilityType;
import com.zerog.ia.installer.util.PlugInActionBase;
import com.zerog.util.IAResourceBundle;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.util.Enumeration;

import javax.swing.JPanel;

import unnamed.MirebexGraphicsUtil;
import unnamed.PanelRefresher;

/**
 * The actions area of a task: the customizer of the piece selected in the task's tree, and the
 * placing of new pieces (added with the Add Action dialog, pasted or duplicated) next to that selection.
 * A task says where a new piece goes (containerFor); the piece then joins the components that hold
 * its new parent, so that it installs with them.
 */
public abstract class AbstractActionsContainer extends Dashboard {
    private final InstallTreeCustomizer task;
    /**
     * Holds the customizer of the current object; setup() empties and refills it.
     */
    private final JPanel customizerHolder = new JPanel(new BorderLayout());

    public AbstractActionsContainer(InstallTreeCustomizer task) {
        this.task = task;
        // Fills the whole area from cell 0,0, stretching both ways with weight 1.
        add(customizerHolder, 0, 0, 1, 1, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST, 1.0, 1.0);
    }

    // The piece a new piece is put into when the given piece is selected (null: nothing selected).
    public abstract InstallPiece containerFor(InstallPiece selection, InstallPiece newPiece);

    // The project of the task.
    public abstract Installer getProjectInstaller();

    public void setup() {
        // Emptied first so that an earlier customizer never stays once something other than a
        // piece is selected.
        customizerHolder.removeAll();
        if (getObject() instanceof InstallPiece) {
            // The customizer fits the concrete class of the selected piece.
            Dashboard customizer = DesignerClassProvider.getInstance().getCustomizer(this, getObject().getClass());
            customizer.setObject(getObject());
            customizerHolder.add(customizer, BorderLayout.CENTER);
        }
        // Refreshed after every change so the removed or added customizer is shown.
        PanelRefresher.refresh(customizerHolder);
    }

    // Puts the piece into the project next to the selected piece (into it when it holds pieces).
    public Object addActionToContainer(InstallPiece piece) {
        InstallPiece selection = (InstallPiece) task.getTree().getSelectedNode();
        InstallPiece container = containerFor(selection, piece);
        int index = -1;
        // Only a selection sitting directly in the container sets the place, just after it
        // (selection at 2 puts the piece at 3). Otherwise -1 is passed on: nothing is selected,
        // the selection is the container, or it sits elsewhere.
        if (selection != null && selection != container && selection.getVisualParent() == container) {
            index = container.getIndexOfVisualChild(selection) + 1;
        }
        // The piece gets its project before it is placed.
        piece.setInstaller(getProjectInstaller());
        container.addVisualChild(piece, index);
        // Each component holding the container also takes the piece and its visual children; a
        // null enumeration means none.
        Enumeration components = container.getInstallParents();
        while (components != null && components.hasMoreElements()) {
            ((InstallPiece) components.nextElement()).addInstallChildAndItsVisualChildren(piece);
        }
        // Reported last, once the piece is fully in place.
        changed(piece);
        return piece;
    }

    // Tells the project (its property change manager) that the piece changed.
    public void changed(InstallPiece piece) {
        // Only a PropertyChangeManager is told; with anything else, or null, nothing happens.
        Object manager = getProjectInstaller().getPropertyChangeManager();
        if (manager instanceof PropertyChangeManager) {
            ((PropertyChangeManager) manager).propertyChange(new PropertyChangeEvent(piece, null, null, null));
        }
    }

    // Shows the Add Action dialog; each piece it adds goes next to the selection.
    public void requestActionAdding() {
        final Installer installer = getProjectInstaller();
        // Built around the current selection, offering action classes available at install time.
        final DialogAddDynamic dialog = new DialogAddDynamic(MirebexGraphicsUtil.getFrameAncestor(this),
                IAResourceBundle.getValue("Designer.Customizer.InstallTreeCustomizer.addAction"),
                DesignerClassProvider.getInstance().getActionClassesVector(),
                (InstallPiece) task.getTree().getSelectedNode(), installer,
                AvailabilityType.INSTALL, new PlugInDetector(), false);
        dialog.setHost(task.getHostOfNode(task.getTree().getSelectedNode()));
        dialog.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Nothing is added when the dialog was cancelled or no class was chosen.
                if (dialog.getAccepted() && dialog.getDynamic() != null) {
                    try {
                        // The chosen class needs a public no-argument constructor; any failure is
                        // printed and the piece is not added to the tree.
                        InstallPiece piece = (InstallPiece) Class.forName(dialog.getDynamic()).newInstance();
                        // A plug-in action gets the chosen plug-in before it is placed.
                        if (piece instanceof PlugInActionBase && dialog.getLastSelectedPlugIn() != null) {
                            ((PlugInActionBase) piece).initPlugIn(dialog.getLastSelectedPlugIn());
                        }
                        // Placed in the project first, then shown in the tree, then the tree is
                        // tidied.
                        task.addItemToTree((InstallPiece) addActionToContainer(piece));
                        task.postActionTreeCleanup(piece);
                    } catch (Exception ex) {
                        System.err.println("AbstractActionsContainer: cannot add " + dialog.getDynamic() + ": " + ex);
                    }
                }
            }
        });
        dialog.setVisible(true);
    }
}
