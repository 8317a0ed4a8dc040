package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * The Swing check box tree of the feature panels. It shows the nodes of its TreeModel (the root
 * hidden) each with its check icon; a click on the icon, or the space bar, checks or unchecks a
 * selectable node (through the CheckBoxTreeModelAdapter). Item listeners hear the node that was
 * selected or whose check state the user changed.
 */
public class SwingCheckTree extends JPanel implements TreeView {

    private JTree tree;
    private SwingModel swingModel;
    /**
     * model is the one handed in, and swingModel wraps it for the JTree. Until setModel is called,
     * the tree's SwingModel has no model and shows nothing.
     */
    private TreeModel model;
    /**
     * One view per node, so the renderer reuses it and nodeChanged can refresh it. Cleared when
     * the model changes.
     */
    private Hashtable nodeViews = new Hashtable();
    private Vector itemListeners = new Vector();
    private boolean allowTransparency = false;

    public SwingCheckTree() {
        super(new BorderLayout());
        this.tree = new JTree(new SwingModel(null));
        // The root is hidden but root handles are shown, so top-level nodes can still be expanded
        // and collapsed.
        this.tree.setRootVisible(false);
        this.tree.setShowsRootHandles(true);
        this.tree.setCellRenderer(new TreeCellRenderer() {
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                                                          boolean leaf, int row, boolean hasFocus) {
                // The renderer returns the node's cached view. Its text and icon come from
                // refreshState, not from the renderer's arguments.
                CheckNodeView view = (CheckNodeView) SwingCheckTree.this.getNodeView((TreeNode) value);
                // Opaque only when selected, so unselected rows let the tree's background show
                // through.
                view.setOpaque(selected);
                view.setBackground(selected ? UIManager.getColor("Tree.selectionBackground") : tree.getBackground());
                return view;
            }
        });
        this.tree.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                TreePath path = SwingCheckTree.this.tree.getPathForLocation(e.getX(), e.getY());
                if (path == null) {
                    return;
                }
                Rectangle bounds = SwingCheckTree.this.tree.getPathBounds(path);
                TreeNode node = (TreeNode) path.getLastPathComponent();
                // Only a press within the icon width plus 2 pixels of the row's left edge toggles;
                // a press on the name only selects. E.g. a row at x 20 toggles from 20 to 35.
                if (e.getX() - bounds.x <= StateIcon.SIZE + 2) {
                    SwingCheckTree.this.toggle(node);
                }
            }
        });
        this.tree.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                TreePath path = SwingCheckTree.this.tree.getSelectionPath();
                // Space toggles the lead selected node.
                if (e.getKeyCode() == KeyEvent.VK_SPACE && path != null) {
                    SwingCheckTree.this.toggle((TreeNode) path.getLastPathComponent());
                }
            }
        });
        this.tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                // A new selection fires SELECTED for that node. A cleared selection has a null
                // path and fires nothing.
                TreePath path = e.getNewLeadSelectionPath();
                if (path != null) {
                    SwingCheckTree.this.fireItemEvent((TreeNode) path.getLastPathComponent(), ItemEvent.SELECTED);
                }
            }
        });
        this.add(this.tree, BorderLayout.CENTER);
    }

    public JTree getTree() {
        return this.tree;
    }

    public TreeModel getModel() {
        return this.model;
    }

    public void setModel(TreeModel model) {
        this.model = model;
        this.nodeViews.clear();
        // Each node change refreshes that node's view if it has one, then tells the JTree that
        // nodes changed and repaints.
        model.addTreeListener(new TreeListener() {
            public void nodeChanged(TreeNodeEvent event) {
                CheckNodeView view = (CheckNodeView) SwingCheckTree.this.nodeViews.get(event.getNode());
                if (view != null) {
                    view.refreshState();
                }
                SwingCheckTree.this.swingModel.fireNodesChanged();
                SwingCheckTree.this.tree.repaint();
            }
        });
        this.swingModel = new SwingModel(model);
        this.tree.setModel(this.swingModel);
        // getRowCount grows as rows expand, so the children revealed by each expansion are
        // expanded too, and the whole tree opens.
        for (int row = 0; row < this.tree.getRowCount(); row++) {
            this.tree.expandRow(row);
        }
    }

    public NodeView getNodeView(TreeNode node) {
        // A null node has no view.
        if (node == null) {
            return null;
        }
        // Views are made on demand with this panel's font and foreground at that moment. Later
        // changes to the panel do not reach views already made.
        CheckNodeView view = (CheckNodeView) this.nodeViews.get(node);
        if (view == null) {
            view = new CheckNodeView(node);
            view.setFont(this.getFont());
            view.setForeground(this.getForeground());
            this.nodeViews.put(node, view);
        }
        return view;
    }

    public NodeView getNodeRenderer(TreeNode node) {
        return this.getNodeView(node);
    }

    public void setPanelBackground(Color color) {
        this.setBackground(color);
        this.tree.setBackground(color);
    }

    // a transparent tree lets the install panel's background (or image) show through
    public void setAllowTransparency(boolean allowTransparency) {
        this.allowTransparency = allowTransparency;
        // The same opacity is set on this panel and on the tree.
        this.setOpaque(!allowTransparency);
        this.tree.setOpaque(!allowTransparency);
    }

    public void setFont(java.awt.Font font) {
        super.setFont(font);
        // tree is still null while JPanel's constructor installs the look-and-feel font and
        // colours, hence the null check. The same holds for setForeground.
        if (this.tree != null) {
            this.tree.setFont(font);
        }
    }

    public void setForeground(Color color) {
        super.setForeground(color);
        if (this.tree != null) {
            this.tree.setForeground(color);
        }
    }

    public void addItemListener(ItemListener listener) {
        this.itemListeners.addElement(listener);
    }

    public void removeItemListener(ItemListener listener) {
        this.itemListeners.removeElement(listener);
    }

    public Object[] getSelectedObjects() {
        TreePath path = this.tree.getSelectionPath();
        // Only the lead selection is reported, as a one-element array. Null when nothing is
        // selected.
        return path == null ? null : new Object[] { path.getLastPathComponent() };
    }

    private void toggle(TreeNode node) {
        CheckNodeView view = (CheckNodeView) this.getNodeView(node);
        // Only a selectable, enabled node of a CheckBoxTreeModelAdapter model toggles. Anything
        // else is ignored.
        if (!view.isSelectable() || !view.isEnabled() || !(this.model instanceof CheckBoxTreeModelAdapter)) {
            return;
        }
        CheckBoxTreeModelAdapter adapter = (CheckBoxTreeModelAdapter) this.model;
        // A SELECTED node becomes UNSELECTED; an unchecked or partly checked node becomes
        // SELECTED.
        CheckboxState icon = node.getIcon() == CheckboxState.SELECTED ? CheckboxState.UNSELECTED : CheckboxState.SELECTED;
        adapter.setIcon(node, icon);
        // The node's own state is set first, then its ancestors are brought in line with it.
        adapter.updateAncestors(node);
        this.fireItemEvent(node, icon == CheckboxState.SELECTED ? ItemEvent.SELECTED : ItemEvent.DESELECTED);
    }

    private void fireItemEvent(TreeNode node, int stateChange) {
        ItemEvent event = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, node, stateChange);
        // Listeners are called on a copy, so one may add or remove listeners while the event is
        // being delivered.
        Vector copy = (Vector) this.itemListeners.clone();
        for (int i = 0; i < copy.size(); i++) {
            ((ItemListener) copy.elementAt(i)).itemStateChanged(event);
        }
    }

    // the TreeModel seen as a Swing tree model
    private static class SwingModel implements javax.swing.tree.TreeModel {

        private TreeModel model;
        private Vector listeners = new Vector();

        SwingModel(TreeModel model) {
            this.model = model;
        }

        public Object getRoot() {
            // A null model gives a null root, which JTree shows as an empty tree.
            return this.model == null ? null : this.model.getRootNode();
        }

        public Object getChild(Object parent, int index) {
            return this.model.getChildNode((TreeNode) parent, index);
        }

        public int getChildCount(Object parent) {
            return this.model.getChildNodeCount((TreeNode) parent);
        }

        public boolean isLeaf(Object node) {
            return this.model.isLeaf((TreeNode) node);
        }

        public int getIndexOfChild(Object parent, Object child) {
            // A linear search by identity; -1 when child is not among parent's children.
            for (int i = 0; i < this.getChildCount(parent); i++) {
                if (this.getChild(parent, i) == child) {
                    return i;
                }
            }
            return -1;
        }

        // the nodes are not edited in the tree
        public void valueForPathChanged(TreePath path, Object newValue) {
        }

        public void addTreeModelListener(TreeModelListener listener) {
            this.listeners.addElement(listener);
        }

        public void removeTreeModelListener(TreeModelListener listener) {
            this.listeners.removeElement(listener);
        }

        // the tree measures its rows again (a node's name or check state changed)
        void fireNodesChanged() {
            Object root = this.getRoot();
            if (root == null) {
                return;
            }
            // One event on the root path with no child indices, the form that reports the root
            // itself as changed.
            TreeModelEvent event = new TreeModelEvent(this, new Object[] { root });
            for (int i = 0; i < this.listeners.size(); i++) {
                ((TreeModelListener) this.listeners.elementAt(i)).treeNodesChanged(event);
            }
        }
    }

    // one node shown as its check icon and name
    private static class CheckNodeView extends JLabel implements NodeView {

        private TreeNode node;
        private boolean selectable = true;

        CheckNodeView(TreeNode node) {
            this.node = node;
            // A 4-pixel gap between the check icon and the name.
            this.setIconTextGap(4);
            this.refreshState();
        }

        public void setTextColor(Color color) {
            this.setForeground(color);
        }

        public void setAccessibleText(String text) {
            this.getAccessibleContext().setAccessibleName(text);
        }

        public boolean isSelectable() {
            return this.selectable;
        }

        public void setSelectable(boolean selectable) {
            this.selectable = selectable;
        }

        public void setIcon(CheckboxState state) {
            // Every view showing the same state uses that state's single shared icon.
            super.setIcon(StateIcon.forState(state));
        }

        public void refreshState() {
            this.setText(this.node.getName());
            this.setIcon(this.node.getIcon());
        }
    }

    // the check box drawn in front of a node: checked, unchecked, or partially checked (a grey square)
    private static class StateIcon implements Icon {

        /**
         * A 13-pixel square. The click area in mousePressed is measured from it.
         */
        static final int SIZE = 13;

        private static final StateIcon UNSELECTED = new StateIcon(CheckboxState.UNSELECTED);
        private static final StateIcon SELECTED = new StateIcon(CheckboxState.SELECTED);
        private static final StateIcon THIRD_STATE = new StateIcon(CheckboxState.THIRD_STATE);

        private final CheckboxState state;

        private StateIcon(CheckboxState state) {
            this.state = state;
        }

        static StateIcon forState(CheckboxState state) {
            if (state == CheckboxState.SELECTED) {
                return SELECTED;
            }
            return state == CheckboxState.THIRD_STATE ? THIRD_STATE : UNSELECTED;
        }

        public int getIconWidth() {
            return SIZE;
        }

        public int getIconHeight() {
            return SIZE;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            // A null component is drawn as enabled.
            boolean enabled = c == null || c.isEnabled();
            g.setColor(enabled ? Color.white : new Color(0xEEEEEE));
            g.fillRect(x, y, SIZE - 1, SIZE - 1);
            g.setColor(enabled ? Color.darkGray : Color.gray);
            // drawRect covers width + 1 pixels, so SIZE - 1 = 12 gives a 13-pixel box. The
            // 12-pixel fill lies inside it.
            g.drawRect(x, y, SIZE - 1, SIZE - 1);
            if (this.state == CheckboxState.SELECTED) {
                g.setColor(enabled ? Color.black : Color.gray);
                // The check mark is drawn twice, one pixel lower the second time, for a 2-pixel
                // stroke: (3,5)-(5,7)-(9,3), then (3,6)-(5,8)-(9,4).
                for (int i = 0; i < 2; i++) {
                    g.drawLine(x + 3, y + 5 + i, x + 5, y + 7 + i);
                    g.drawLine(x + 5, y + 7 + i, x + 9, y + 3 + i);
                }
            } else if (this.state == CheckboxState.THIRD_STATE) {
                g.setColor(enabled ? Color.gray : Color.lightGray);
                // Partial state: a grey square of SIZE - 6 = 7 pixels, inset 3 pixels from the box
                // on each side.
                g.fillRect(x + 3, y + 3, SIZE - 6, SIZE - 6);
            }
        }
    }
}
