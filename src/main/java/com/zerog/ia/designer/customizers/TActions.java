/*
 * Builds and drives the Install task page of the designer. The constructor sets up the tree model
 * and panel, a properties container that decides where new pieces go and also assigns them to the
 * component picked in the header, and the rules and tags containers; setup then loads the project
 * into the tree and the header's component list. The two layout methods put header, tree and
 * buttons above and three tabs below, and addListeners wires tree selection and the three buttons
 * once. Selecting a node passes it to the sub-containers, adding files runs through NewActionTask,
 * and removal goes through removeItemFromTree.
 */
package com.zerog.ia.designer.customizers;

import com.zerog.ia.designer.AbstractActionsContainer;
import com.zerog.ia.designer.DesignerHost;
import com.zerog.ia.designer.InstallTreeCustomizer;
import com.zerog.ia.designer.gui.DialogAddFiles;
import com.zerog.ia.designer.gui.zgbutton.ZGTaskButton;
import com.zerog.ia.installer.GhostDirectory;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.actions.ActionContainer;
import com.zerog.ia.installer.actions.InstallDirectory;
import com.zerog.ia.installer.actions.InstallFile;
import com.zerog.ia.installer.dim.DIMReference;
import com.zerog.ia.installer.hosts.InstallHost;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;
import com.zerog.util.IAResourceBundle;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import unnamed.DesignerButton;
import unnamed.InstallTreeModel;
import unnamed.MirebexGraphicsUtil;
import unnamed.RulesContainer;
import unnamed.TTPanel;
import unnamed.TaskCustomizerHeader;

/**
 * The Install task: the project's install tree (hosts, magic folders, the files and actions they
 * install), with buttons to add actions and files and to delete the selection, and below it the
 * properties, rules and tags of the selected piece.
 */
public class TActions extends InstallTreeCustomizer {
    /**
     * Public so the layout and the listeners below can reach the three buttons and the Add Files
     * task.
     */
    public final ActionButtons actionButton = new ActionButtons();
    /**
     * Lets addListeners register only once; a second registration would run every click twice.
     */
    private boolean listening = false;
    // The header over the tree names the component the pieces added here are assigned to.
    private final TaskCustomizerHeader header;
    /**
     * The project's components in header order: header.getSelectedItemIndex() indexes this vector,
     * so setup rebuilds both together.
     */
    private Vector components = new Vector();

    public TActions(ZGTaskButton taskButton, DesignerHost designerHost) {
        super(taskButton, designerHost);
        // Built with no project; setup replaces this model once a project is set.
        treeModel = new InstallTreeModel(null);
        ttPanel = new TTPanel(treeModel);
        actionsContainer = new AbstractActionsContainer(this) {
            // The new piece is not consulted: the place depends on the tree selection alone.
            public InstallPiece containerFor(InstallPiece selection, InstallPiece newPiece) {
                return TActions.this.containerFor(selection);
            }

            public Installer getProjectInstaller() {
                return TActions.this.getInstaller();
            }

            public Object addActionToContainer(InstallPiece piece) {
                // The base class's add runs first; when a component is chosen in the header, the
                // piece is also added to it, and with no choice (index -1) it joins no component.
                super.addActionToContainer(piece);
                if (header.getSelectedItemIndex() >= 0) {
                    ((InstallPiece) components.elementAt(header.getSelectedItemIndex())).addInstallChildAndItsVisualChildren(piece);
                }
                return piece;
            }
        };
        // header is assigned after the anonymous container above, which reads it only when a piece
        // is added, after the constructor has finished; its item list stays empty until setup.
        header = new TaskCustomizerHeader(this, 2, IAResourceBundle.getValue("Designer.Customizer.DesignerFrame.installTask"),
                IAResourceBundle.getValue("Designer.Customizer.TActions.subtitle"), new String[0], null);
        rulesContainer = new RulesContainer();
        tagsContainer = new TagsContainer();
    }

    public Installer getInstaller() {
        return (Installer) getObject();
    }

    // A new project (or the same one read again): the tree shows it, nothing selected.
    public void setup() {
        // A fresh model each time, so a project read again is shown from scratch.
        treeModel = new InstallTreeModel(getInstaller());
        getTree().setModel(treeModel);
        components = new Vector();
        Vector names = new Vector();
        // With no project the enumeration is null, the loop is skipped and the header gets no
        // items.
        for (Enumeration e = getInstaller() != null ? getInstaller().getInstallComponents() : null; e != null && e.hasMoreElements();) {
            InstallPiece component = (InstallPiece) e.nextElement();
            components.addElement(component);
            names.addElement(component.getVisualName());
        }
        header.setItems((String[]) names.toArray(new String[names.size()]));
        // Null clears the sub-containers so nothing from the previous project stays shown.
        setObjectOnSubContainers(null);
    }

    public void setupTaskFully() {
        // Pushes the current tree selection to the three tabs.
        setObjectOnSubContainers(getTree().getSelectedNode());
    }

    // Where a new piece goes: into the selection when it holds pieces, else beside it; with nothing
    // selected, into the installation folder.
    public InstallPiece containerFor(InstallPiece selection) {
        if (selection == null) {
            // The same ghost directory of the OS host is used here and for a selected piece with
            // no visual parent.
            return getInstaller().getOSHost().getGhostDirectory(MagicFolder.get(155));
        }
        // These pieces hold others, so a new piece goes inside them; an InstallFile selected
        // inside an InstallDirectory answers that directory.
        if (selection instanceof GhostDirectory || selection instanceof InstallDirectory || selection instanceof InstallHost || selection instanceof ActionContainer) {
            return selection;
        }
        return selection.getVisualParent() != null ? selection.getVisualParent() : getInstaller().getOSHost().getGhostDirectory(MagicFolder.get(155));
    }

    public JComponent upperContainerLayout() {
        JPanel upper = new JPanel(new BorderLayout());
        upper.add(header, BorderLayout.NORTH);
        upper.add(ttPanel, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        // Buttons sit left-aligned under the tree in this order.
        buttons.add(actionButton.addActionButton);
        buttons.add(actionButton.addFilesButton);
        buttons.add(actionButton.removeButton);
        upper.add(buttons, BorderLayout.SOUTH);
        return upper;
    }

    public JComponent lowerContainerLayout() {
        JTabbedPane tabs = new JTabbedPane();
        // Tab order: properties, rules, tags.
        tabs.addTab(IAResourceBundle.getValue("Designer.Customizer.InstallTreeCustomizer.propertiesCustomizer"), actionsContainer);
        tabs.addTab(IAResourceBundle.getValue("Designer.Customizer.DialogAddRules.rules"), rulesContainer);
        tabs.addTab(IAResourceBundle.getValue("Designer.Customizer.TActions.tags"), tagsContainer);
        return tabs;
    }

    public void addListeners() {
        if (listening) {
            return;
        }
        listening = true;
        getTree().addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                // Each selection change, including a cleared one (null), is passed to the
                // sub-containers.
                setObjectOnSubContainers(getTree().getSelectedNode());
            }
        });
        actionButton.addActionButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addAction();
            }
        });
        actionButton.addFilesButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The Add Files button runs the dialog flow of NewActionTask.
                actionButton.getNewActionTask().actionButtonPressed();
            }
        });
        actionButton.removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                clearActionPerformed();
            }
        });
    }

    public void enableButtons(Object object) {
        InstallPiece piece = (InstallPiece) object;
        boolean project = getInstaller() != null;
        // Adding needs a project and either no selection or a writable one.
        actionButton.addActionButton.setEnabled(project && (piece == null || !piece.isReadOnly()));
        actionButton.addFilesButton.setEnabled(project && (piece == null || !piece.isReadOnly()));
        // Removal needs a writable selection that is neither a ghost directory nor a DIM
        // reference.
        actionButton.removeButton.setEnabled(piece != null && !piece.isReadOnly() && !(piece instanceof GhostDirectory) && !(piece instanceof DIMReference));
    }

    // Takes the piece out of the project (deleted, or kept whole for the clipboard); answers the
    // piece to select next: the one after it, the one before it, or its parent.
    public InstallPiece removeItemFromTree(InstallPiece piece, boolean deletePiece) {
        // The next selection is worked out before removal, while the piece still has its index:
        // with children [A, B, C], removing B selects C, removing C selects B, and removing a sole
        // child selects the parent.
        InstallPiece parent = piece.getVisualParent();
        InstallPiece next = parent;
        if (parent != null) {
            int index = parent.getIndexOfVisualChild(piece);
            if (index + 1 < parent.getNumberVisualChildren()) {
                next = parent.getVisualChildAt(index + 1);
            } else if (index > 0) {
                next = parent.getVisualChildAt(index - 1);
            }
        }
        if (deletePiece) {
            // removeFromTrees deletes the piece; detachFromTrees takes it out but keeps it whole,
            // for the clipboard.
            piece.removeFromTrees();
        } else {
            piece.detachFromTrees();
        }
        // Takes the piece out of its parent only if the call above left it there.
        if (parent != null && parent.isVisualChildPresent(piece)) {
            parent.removeVisualChild(piece);
        }
        actionsContainer.changed(piece);
        // The project root is never offered as the next selection; null is answered instead.
        return next instanceof Installer ? null : next;
    }

    public void addItemToTree(InstallPiece piece) {
        // The whole tree is refreshed rather than a single node inserted.
        ttPanel.refreshTree();
    }

    public void addDuplicateNodeToTree(InstallPiece selectedTask, InstallPiece dupItem) {
        ttPanel.refreshTree();
    }

    public boolean pasteableInstallPiece(InstallPiece piece) {
        // Hosts and ghost directories cannot be pasted; neither can null.
        return piece != null && !(piece instanceof InstallHost) && !(piece instanceof GhostDirectory);
    }

    /** The buttons under the install tree. */
    public class ActionButtons {
        public final DesignerButton addActionButton = new DesignerButton(IAResourceBundle.getValue("Designer.Customizer.InstallTreeCustomizer.addAction"));
        public final DesignerButton addFilesButton = new DesignerButton(IAResourceBundle.getValue("Designer.Customizer.InstallTreeCustomizer.addFiles"));
        public final DesignerButton removeButton = new DesignerButton(IAResourceBundle.getValue("Designer.Customizer.InstallTreeCustomizer.clearAction"));
        private final NewActionTask newActionTask = new NewActionTask();

        public NewActionTask getNewActionTask() {
            return newActionTask;
        }
    }

    /** Add Files: the chosen files and folders become install pieces next to the selection. */
    public class NewActionTask {
        public void actionButtonPressed() {
            DialogAddFiles dialog = new DialogAddFiles(MirebexGraphicsUtil.getFrameAncestor(TActions.this), getInstaller());
            // The chosen files are read after show() returns.
            dialog.show();
            InstallPiece last = null;
            for (Enumeration files = dialog.getSelectedFiles(); files.hasMoreElements();) {
                // Each file goes through the properties container, so it is placed by containerFor
                // and joins the header's component; only the last is passed to the cleanup, and
                // with no files chosen there is none.
                last = (InstallPiece) actionsContainer.addActionToContainer(pieceFor((File) files.nextElement()));
            }
            if (last != null) {
                postActionTreeCleanup(last);
            }
        }

        // A folder becomes an InstallDirectory holding its contents; a file an InstallFile.
        private InstallPiece pieceFor(File file) {
            // Folders are read recursively; nested pieces are attached with addVisualChild rather
            // than through the container.
            if (file.isDirectory()) {
                InstallDirectory directory = new InstallDirectory();
                directory.setInstaller(getInstaller());
                directory.setDestinationName(file.getName());
                File[] children = file.listFiles();
                // listFiles answers null for an unreadable folder, which then becomes an empty
                // directory.
                for (int i = 0; children != null && i < children.length; i++) {
                    directory.addVisualChild(pieceFor(children[i]));
                }
                return directory;
            }
            InstallFile installFile = new InstallFile();
            // The source is split into parent folder and name; the destination keeps the same
            // name, and the size is java.io.File's length, 0 for a missing file.
            installFile.setSourcePath(file.getParent());
            installFile.setSourceName(file.getName());
            installFile.setDestinationName(file.getName());
            installFile.setFileSize(file.length());
            return installFile;
        }
    }
}
