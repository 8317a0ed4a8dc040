package com.zerog.ia.designer.gui;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.util.IAResourceBundle;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeSelectionModel;

import unnamed.ActionTreeModel;
import unnamed.AlternateActionTreeModel;
import unnamed.TreeEvaluator;
import unnamed.MirebexGraphicsUtil;

/**
 * Tree of install pieces that paints its icons through the cell renderer and can draw a two-pixel
 * drop border around its visible area while an acceptable drag is over it.
 */
public class ActionJTree extends JTree {

    /**
     * Blank icon used for placeholder entries.
     */
    public Image emptyIcon;
    /**
     * The model for this tree.
     */
    public ActionTreeModel treeModel;
    /**
     * If true then use alternate model
     */
    private boolean alternateModel = false;
    /**
     * If drop is highlighted (for drag and drop)
     */
    private boolean dropHighlighted = false;
    /**
     * Color for highlights.
     */
    private static final Color selectionBackground;

    /**
     * Creates a new JTree with a ZGDefaultTreeCellRenderer.
     *
     * @see ZGDefaultTreeCellRenderer
     */
    public ActionJTree() {
        emptyIcon = MirebexGraphicsUtil.loadImage("com/zerog/ia/designer/images/emptyIcon16.png");
        setCellRenderer(new ZGDefaultTreeCellRenderer());
    }

    /**
     * Creates a new JTree with a ZGDefaultTreeCellRenderer. <p>
     *
     * @param alternateModel If true then use alternate model
     * @see ZGDefaultTreeCellRenderer
     */
    public ActionJTree(boolean alternateModel) {
        // The flag is read only in initializeTree, so it must be set before that call; the
        // renderer set up by this() does not depend on it.
        this();
        this.alternateModel = alternateModel;
    }

    /**
     * Initialize the tree without a separate root visible name.
     *
     * @param root Considered as the real root for the tree
     */
    public void initializeTree(InstallPiece root, TreeEvaluator evaluator) {
        initializeTree(root, evaluator, null);
    }

    /**
     * Initialize the tree with the root visible name passed in.
     *
     * @param root        Considered as the real root for the tree
     * @param rootVisible the name to be used for the forced root
     */
    public void initializeTree(InstallPiece root, TreeEvaluator evaluator, String rootVisible) {
        this.treeModel = alternateModel ? (ActionTreeModel) (Object) new AlternateActionTreeModel(root, evaluator, rootVisible) : new ActionTreeModel(root, evaluator, rootVisible);
        // The model is installed and the tree configured before the model is populated.
        this.setModel(treeModel);
        configureTree();
        treeModel.populate(root, evaluator);
    }

    /**
     * Configures single selection, root handles and row height.
     */
    private void configureTree() {
        DefaultTreeSelectionModel selectionModel = new DefaultTreeSelectionModel();
        selectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // Large-model mode only takes effect with a fixed positive row height, which is why the
        // height is set to 24 here as well.
        ActionJTree.this.setLargeModel(true);
        ActionJTree.this.setShowsRootHandles(true);
        ActionJTree.this.setRowHeight(24);
        ActionJTree.this.setSelectionModel(selectionModel);
    }

    /**
     * @param value    Value to convert to text.
     * @param selected If object value is currently selected
     * @param expanded If object value is currently expanded
     * @param leaf     If object is a leaf
     * @param row      Row identifier of object value
     * @param hasFocus If object value has focus
     * @return String Value of the tree element as a string.
     */
    @Override
    public String convertValueToText(Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        if (value != null && value instanceof InstallPiece) {
            ZGDefaultTreeCellRenderer renderer = (ZGDefaultTreeCellRenderer) getCellRenderer();
            String visualName = ((InstallPiece) value).getVisualName();
            TreeIcon icon;
            // The "no files" and "no jump labels" placeholder entries get the blank icon; every
            // other piece gets its own icon.
            if (!IAResourceBundle.getValue("Designer.customizer.noFiles").equals(visualName) && !IAResourceBundle.getValue("Designer.customizer.noJumpLabels").equals(visualName)) {
                // The same icon goes into all three slots, so the piece shows its icon whether it
                // is drawn as a leaf, open or closed. The cast above fails if a renderer of
                // another type is installed.
                icon = new TreeIcon(this, value);
            } else {
                icon = new TreeIcon(this, this.emptyIcon);
            }
            renderer.setOpenIcon(icon);
            renderer.setClosedIcon(icon);
            renderer.setLeafIcon(icon);
            return visualName;
        } else {
            // Non-piece values get no text and leave the renderer's icons as they were.
            return "";
        }
    }

    /**
     * @param dropHighlighted If drop is to be highlighted
     */
    private void setDropHighlight(boolean dropHighlighted) {
        // Repaints only on a real change, since drag events call this repeatedly.
        if (this.dropHighlighted != dropHighlighted) {
            this.dropHighlighted = dropHighlighted;
            repaint();
        }
    }

    /**
     * @return Insets Properties of the visible bounds of the tree.
     */
    public Insets getVisibleBounds() {
        try {
            JViewport viewport = (JViewport) getParent();
            Dimension extentSize = viewport.getExtentSize();
            Point viewPosition = viewport.getViewPosition();
            Dimension treeSize = this.getSize();
            // Example: tree 500 high, viewport extent 200, scrolled to y 100, so top is 100 and
            // bottom is 500 - (100 + 200) = 200. A tree shorter than the viewport gets 0 on that
            // side.
            return new Insets(viewPosition.y, viewPosition.x, (treeSize.height < extentSize.height) ? 0 : treeSize.height - (viewPosition.y + extentSize.height), (treeSize.width < extentSize.width) ? 0 : treeSize.width - (viewPosition.x + extentSize.width));
        } catch (Exception e) {
            System.err.println("ActionJTree.getVisibleBounds: " + e);
            return new Insets(0, 0, 0, 0);
        }
    }

    /**
     * Paint a border around the visible part of the tree to indicate where we can drop files.
     *
     * @param graphics Current graphics context
     */
    @Override
    public void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        if (dropHighlighted) {
            Insets visibleBounds = getVisibleBounds();
            Dimension size = this.getSize();
            graphics.setColor(selectionBackground);
            // drawRect covers width + 1 pixels, hence the -1. The second rectangle is inset by one
            // pixel and -3 wide, giving a two-pixel border. Example: 300 visible pixels give an
            // outer ring over 0..299 and an inner ring over 1..298.
            graphics.drawRect(visibleBounds.left, visibleBounds.top, size.width - (visibleBounds.right + visibleBounds.left) - 1, size.height - (visibleBounds.bottom + visibleBounds.top) - 1);
            graphics.drawRect(visibleBounds.left + 1, visibleBounds.top + 1, size.width - (visibleBounds.right + visibleBounds.left) - 3, size.height - (visibleBounds.bottom + visibleBounds.top) - 3);
        }
    }

    public void enableTreeDrop(ZGTreeDropTargetListener anotherDropTargetListener) {
        DropTarget dropTarget = new DropTarget(this, new SimpleDropTargetListener(anotherDropTargetListener));
        // 3 is copy or move. The constructor attaches this DropTarget to the tree, replacing any
        // earlier one.
        dropTarget.setDefaultActions(3);
    }

    public static void applyDropHighlight(ActionJTree tree, boolean dropHighlight) {
        tree.setDropHighlight(dropHighlight);
    }

    public class SimpleDropTargetListener implements DropTargetListener {

        private ZGTreeDropTargetListener listener = null;

        public SimpleDropTargetListener(ZGTreeDropTargetListener listener) {
            this.listener = listener;
        }

        /**
         * Called when a drag operation has encountered the DropTarget.
         */
        public void dragEnter(DropTargetDragEvent dropTargetDragEvent) {
            // Accepts only a copy or move, with a listener present and acceptable flavors. Only
            // this method turns the highlight on.
            if ((dropTargetDragEvent.getDropAction() & 3) != 0 && listener != null && listener.areDataFlavorsAcceptable(dropTargetDragEvent.getCurrentDataFlavors())) {
                applyDropHighlight(ActionJTree.this, true);
                dropTargetDragEvent.acceptDrag(3);
            } else {
                dropTargetDragEvent.rejectDrag();
            }
        }

        /**
         * The drag operation has departed the DropTarget without dropping.
         * This method's argument usually does not provide useful information
         * about the current state of a drag and should not be used apart from
         * determining that a drag operation has departed the DropTarget.
         */
        public void dragExit(DropTargetEvent dropTargetEvent) {
            applyDropHighlight(ActionJTree.this, false);
        }

        /**
         * Called when a drag operation is ongoing on the DropTarget.
         */
        public void dragOver(DropTargetDragEvent dropTargetDragEvent) {
            if ((dropTargetDragEvent.getDropAction() & 3) != 0 && listener != null && listener.areDataFlavorsAcceptable(dropTargetDragEvent.getCurrentDataFlavors())) {
                dropTargetDragEvent.acceptDrag(3);
            } else {
                dropTargetDragEvent.rejectDrag();
            }
        }

        /**
         * Called if the user has modified the current drop gesture.
         */
        public void dropActionChanged(DropTargetDragEvent dropTargetDragEvent) {
            if ((dropTargetDragEvent.getDropAction() & 3) != 0 && listener != null && listener.areDataFlavorsAcceptable(dropTargetDragEvent.getCurrentDataFlavors())) {
                dropTargetDragEvent.acceptDrag(3);
            } else {
                dropTargetDragEvent.rejectDrag();
            }
        }

        /**
         * Called when the drag operation has terminated with a drop on the
         * DropTarget. This method is responsible for undertaking the operation
         * requested (the copy or move operation) and for signaling the success
         * or failure of the import by calling the dropComplete method on the
         * DropTargetDropEvent,
         */
        public void drop(DropTargetDropEvent dropTargetDropEvent) {
            if (this.listener == null) {
                dropTargetDropEvent.rejectDrop();
            } else if (listener.areDataFlavorsAcceptable(dropTargetDropEvent.getCurrentDataFlavors())) {
                // The drop is accepted before handleDrop receives the Transferable. Whatever
                // handleDrop returns is reported as the drop's success.
                dropTargetDropEvent.acceptDrop(dropTargetDropEvent.getDropAction());
                dropTargetDropEvent.dropComplete(listener.handleDrop(dropTargetDropEvent.getLocation(), dropTargetDropEvent.getTransferable()));
            } else {
                dropTargetDropEvent.rejectDrop();
            }
        }
    }

    /**
     * Callback for drops on the tree. Flavors are checked on enter, over, action change and drop.
     */
    public interface ZGTreeDropTargetListener {
        boolean handleDrop(Point dropLocation, Transferable transferable);

        boolean areDataFlavorsAcceptable(DataFlavor[] dataFlavors);
    }

    static {
        // Read once at class load, so later look-and-feel changes do not change the border color.
        selectionBackground = UIManager.getColor("List.selectionBackground");
    }
}
