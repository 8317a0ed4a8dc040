/*
 * Shows a tree model as rows of checkbox cells, one per node in depth-first order, with the root
 * row hidden unless rootVisible is set. The parallel vectors cells and nodes map a row index to
 * its cell and node. They are built on the first repaint after a model is set and rebuilt when the
 * model changes later. paint draws row backgrounds and connector lines, then lets the child cells
 * paint over them. Checking a cell toggles its node in the model, clicks and the arrow keys move a
 * separate highlight, and model events update single cells.
 */
package unnamed;

import java.awt.AWTEventMulticaster;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.ItemSelectable;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class TreeView extends Container implements TreeDisplay, ItemSelectable {
    private TreeDataModel model;
    private boolean rootVisible;
    private int rowHeight;
    private int handleWidth;
    private int cellPadding;
    /**
     * Row counter shared by the build and paint passes; each pass resets it before walking the
     * tree.
     */
    private int rowIndex;
    private Dimension contentSize;
    private Vector cells;
    private Vector nodes;
    private Font font;
    private TreeDataNode selectedNode;
    private int leftMargin;
    private int indentStep;
    /**
     * While painting, element k holds the trunk point of the last row painted at level k+1 on the
     * current path.
     */
    private transient Vector branchPoints;
    /**
     * Build and paint both lock on this, so neither walks the vectors while the other resets them.
     */
    private transient Object lock;
    private transient ItemListener itemListener;
    private transient TreeNodeListener modelListener;

    public TreeView() {
        contentSize = new Dimension(200, 50);
        leftMargin = 3;
        indentStep = 20;
        branchPoints = new Vector();
        lock = new Object();
        modelListener = new TreeNodeListener() {
            public void nodeChanged(TreeNodeEvent change) {
                TreeView.handleNodeChanged(TreeView.this, change);
            }
        };
        setLayout(null);
    }

    public TreeDataModel getModel() {
        return this.model;
    }

    /**
     * The listener moves from the old model to the new one. If rows already exist they are rebuilt
     * at once; otherwise the first repaint builds them.
     */
    public void setModel(TreeDataModel newModel) {
        if (this.model != null) {
            this.model.removeTreeListener(this.modelListener);
        }
        if (newModel != null) {
            newModel.addTreeListener(this.modelListener);
        }
        this.model = newModel;
        if (this.cells != null) {
            rebuildRows();
        }
        invalidate();
    }

    public boolean isFocusTraversable() {
        return true;
    }

    /**
     * While no model is set this does nothing, not even schedule a paint. Otherwise it builds rows
     * on first use, or re-syncs the check states from the model, before scheduling.
     */
    public void repaint() {
        if (this.model == null) {
            return;
        }
        if (this.cells == null) {
            rebuildRows();
        } else {
            refreshCells();
        }
        super.repaint();
    }

    public void paint(Graphics g) {
        paintRows(g);
        super.paint(g);
    }

    /**
     * rowIndex and branchPoints restart from zero so rows and connectors line up with the cell
     * positions set in addRow; the width is kept at least 200.
     */
    private void paintRows(Graphics g) {
        synchronized (this.lock) {
            this.rowIndex = 0;
            this.branchPoints.removeAllElements();
            paintTree(g, 0, this.model.getRootNode(), false);
            this.contentSize = new Dimension(Math.max(200, getSize().width), this.contentSize.height);
            setSize(this.contentSize);
        }
    }

    /**
     * Children of a hidden root start at level 0. Once a node's children are done, branchPoints is
     * cut back so deeper entries from this subtree are not linked to rows of a later subtree.
     */
    private void paintTree(Graphics g, int level, TreeDataNode node, boolean hasPriorSibling) {
        if (isNodeShown(node)) {
            paintRow(g, level, node, hasPriorSibling);
            level++;
        }
        int n = this.model.getChildNodeCount(node);
        for (int i = 0; i < n; i++) {
            paintTree(g, level, this.model.getChildNode(node, i), i > 0);
        }
        if (level > 0) {
            this.branchPoints.setSize(level - 1);
        }
    }

    private void paintRow(Graphics g, int level, TreeDataNode node, boolean hasPriorSibling) {
        ToggleCell cell = getNodeView(node);
        if (cell == null) {
            return;
        }
        if (node == this.selectedNode) {
            cell.setBackground(ColorScheme.getSelectionBackground());
            cell.setForeground(ColorScheme.getSelectionForeground());
        } else {
            cell.setBackground(getBackground());
            cell.setForeground(getForeground());
        }
        Rectangle rect = getBounds();
        g.setColor(cell.getBackground());
        // Fills the row's band from 2 pixels above its top to 3 below its bottom, across the full
        // width.
        g.fillRect(0, (this.rowIndex * this.rowHeight) - 2, rect.getSize().width, this.rowHeight + 5);
        this.rowIndex++;
        if (level > 0) {
            // With leftMargin 3, indentStep 20, handleWidth 10, rowHeight 25 and the first row at
            // level 1 (rowIndex now 1): trunkP is (8, 10), mid-cell under the parent's handle;
            // branchP is (8, -5), above the row; nodeP is (23, 10), the cell's left edge.
            Point trunkP = new Point(this.leftMargin + ((level - 1) * this.indentStep) + (this.handleWidth / 2), (this.rowIndex * this.rowHeight) - 5 - ((this.rowHeight - 5) / 2));
            Point branchP = new Point(trunkP.x, (this.rowIndex - 1) * this.rowHeight - 5);
            Point nodeP = new Point(this.leftMargin + (this.indentStep * level), trunkP.y);
            paintConnector(g, trunkP, branchP);
            paintConnector(g, trunkP, nodeP);
            // A later sibling draws its vertical line up to the previous sibling's trunk point,
            // then replaces that entry with its own.
            if (hasPriorSibling) {
                Point siblingP = (Point) this.branchPoints.elementAt(level - 1);
                this.branchPoints.setSize(level - 1);
                paintConnector(g, branchP, siblingP);
            }
            this.branchPoints.addElement(trunkP);
        }
    }

    /**
     * Draws in the foreground, then redraws any part touching the highlighted row in the selection
     * foreground, clipping vertical lines to that row's band. Example: rowHeight 25 and row 2
     * highlighted give the band 48..71, so a line from y 10 to 85 is redrawn from 48 to 71.
     */
    private void paintConnector(Graphics g, Point p1, Point p2) {
        if (p1.y > p2.y) {
            Point temp = p1;
            p1 = p2;
            p2 = temp;
        }
        g.setColor(getForeground());
        g.drawLine(p1.x, p1.y, p2.x, p2.y);
        if (this.selectedNode != null) {
            int top = (this.nodes.indexOf(this.selectedNode) * this.rowHeight) - 2;
            int bottom = (top + this.rowHeight) - 2;
            if (inRange(p1.y, top, bottom) || inRange(p2.y, top, bottom) || inRange(top, p1.y, p2.y)) {
                if (p1.x == p2.x) {
                    if (top >= p1.y) {
                        p1 = new Point(p1.x, top);
                    }
                    if (bottom <= p2.y) {
                        p2 = new Point(p2.x, bottom);
                    }
                }
                g.setColor(ColorScheme.getSelectionForeground());
                g.drawLine(p1.x, p1.y, p2.x, p2.y);
            }
        }
    }

    private boolean inRange(int n, int lower, int upper) {
        return n >= lower && n <= upper;
    }

    public boolean isNodeShown(TreeDataNode node) {
        return this.rootVisible || node != this.model.getRootNode();
    }

    /**
     * Discards every cell and the highlight, recreates the rows, sets the height to row count
     * times rowHeight, then copies the check states from the model.
     */
    private void rebuildRows() {
        synchronized (this.lock) {
            removeAll();
            this.cells = new Vector();
            this.nodes = new Vector();
            this.rowIndex = 0;
            this.selectedNode = null;
            addRows(0, this.model.getRootNode());
            this.contentSize.height = this.rowIndex * this.rowHeight;
            setSize(this.contentSize);
            refreshCells();
        }
    }

    private void addRows(int level, TreeDataNode node) {
        if (isNodeShown(node)) {
            addRow(level, node);
            level++;
        }
        int n = this.model.getChildNodeCount(node);
        for (int i = 0; i < n; i++) {
            addRows(level, this.model.getChildNode(node, i));
        }
    }

    /**
     * rowHeight, handleWidth and cellPadding are taken from the first cell created while they are
     * zero and are kept across rebuilds.
     */
    private void addRow(int level, TreeDataNode node) {
        String nodeS = node.getName();
        CheckBoxCell cell = new CheckBoxCell(nodeS);
        cell.setBorderVisible(false);
        cell.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                TreeView.handleItemEvent(TreeView.this, e);
            }
        });
        cell.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                TreeView.handleMousePressed(TreeView.this, e);
            }
        });
        cell.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                TreeView.handleKeyPressed(TreeView.this, e);
            }
        });
        add(cell);
        this.cells.addElement(cell);
        this.nodes.addElement(node);
        if (this.rowHeight == 0) {
            this.rowHeight = cell.getPreferredSize().height + 5;
        }
        if (this.handleWidth == 0) {
            this.handleWidth = cell.getHandleWidth();
        }
        if (this.cellPadding == 0) {
            this.cellPadding = cell.getCellPadding();
        }
        // Width is the label's text width plus 50; the cell is indented level*indentStep past
        // leftMargin. contentSize.width only grows, up to the rightmost cell edge.
        cell.setSize((getFontMetrics(cell.getFont()).stringWidth(nodeS) + 50), this.rowHeight);
        cell.setLocation((level * this.indentStep) + this.leftMargin, this.rowIndex * this.rowHeight);
        this.rowIndex++;
        Rectangle loc = cell.getBounds();
        this.contentSize.width = Math.max(this.contentSize.width, loc.getLocation().x + cell.getSize().width);
    }

    /**
     * Relies on cells and nodes sharing indexes.
     */
    private void refreshCells() {
        for (int i = 0; i < this.nodes.size(); i++) {
            TreeDataNode node = (TreeDataNode) this.nodes.elementAt(i);
            ((CheckBoxCell) this.cells.elementAt(i)).setState(node.isSelected());
        }
    }

    public Object[] getSelectedObjects() {
        return new Object[]{this.selectedNode};
    }

    /**
     * Null and the already highlighted node are ignored. Otherwise focus moves to the node's cell
     * and listeners get an ITEM_STATE_CHANGED event (701) with state 1, SELECTED, and the node as
     * the item.
     */
    private void selectNode(TreeDataNode node) {
        if (node == null) {
            return;
        }
        if (node != this.selectedNode) {
            this.selectedNode = node;
            getNodeView(this.selectedNode).requestFocus();
            repaint();
            if (this.itemListener != null) {
                this.itemListener.itemStateChanged(new ItemEvent(this, 701, node, 1));
            }
        }
    }

    /**
     * The source cell's index gives the node, which is toggled in the model before listeners hear
     * of it; repaint then re-syncs every checkbox and the row becomes highlighted.
     */
    private void onCellSelected(ItemEvent event) {
        TreeDataNode node = (TreeDataNode) this.nodes.elementAt(this.cells.indexOf(event.getSource()));
        this.model.toggleNode(node);
        if (this.itemListener != null) {
            this.itemListener.itemStateChanged(new ItemEvent(this, 701, node, 0));
        }
        repaint();
        selectNode(node);
    }

    private void onCellPressed(MouseEvent event) {
        // The row comes from the cell's y position: y 50 with rowHeight 25 gives row 2. Rows past
        // the end map to null, which selectNode ignores.
        int row = ((CheckBoxCell) event.getSource()).getBounds().getLocation().y / this.rowHeight;
        selectNode((TreeDataNode) (row < this.nodes.size() ? this.nodes.elementAt(row) : null));
    }

    /**
     * 38 and 40 are the up and down arrows. With nothing highlighted the index is -1, so up does
     * nothing and down highlights row 0.
     */
    private void onKeyPressed(KeyEvent event) {
        int index = this.nodes.indexOf(this.selectedNode);
        switch (event.getKeyCode()) {
            case 38:
                if (index > 0) {
                    selectNode((TreeDataNode) this.nodes.elementAt(index - 1));
                    break;
                }
                break;
            case 40:
                if (index < this.nodes.size() - 1) {
                    selectNode((TreeDataNode) this.nodes.elementAt(index + 1));
                    break;
                }
                break;
        }
    }

    /**
     * Nodes without a row are skipped.
     */
    private void onNodeChanged(TreeNodeEvent event) {
        TreeDataNode node = event.getNode();
        if (isNodeShown(node)) {
            ToggleCell cell = getNodeView(node);
            if (cell != null) {
                cell.setState(node.isSelected());
            }
        }
    }

    public synchronized void addItemListener(ItemListener l) {
        this.itemListener = AWTEventMulticaster.add(this.itemListener, l);
    }

    public synchronized void removeItemListener(ItemListener l) {
        this.itemListener = AWTEventMulticaster.remove(this.itemListener, l);
    }

    /**
     * Needs a parent: the width is the larger of the content width and the parent's width.
     */
    public Dimension getSize() {
        return new Dimension(Math.max(this.contentSize.width, getParent().getSize().width), this.contentSize.height);
    }

    public Dimension getMinimumSize() {
        return getSize();
    }

    public Dimension getMaximumSize() {
        return getSize();
    }

    public Dimension getPreferredSize() {
        return getSize();
    }

    /**
     * Stored only for this view's getFont; Component's own font is left unchanged.
     */
    public void setFont(Font newFont) {
        this.font = newFont;
    }

    public Font getFont() {
        if (this.font != null) {
            return this.font;
        }
        return super.getFont();
    }

    public ToggleCell getNodeView(TreeDataNode node) {
        if (this.nodes != null) {
            int pos = this.nodes.indexOf(node);
            if (pos >= 0) {
                return (ToggleCell) this.cells.elementAt(pos);
            }
        }
        return null;
    }

    /**
     * Passes focus on to the highlighted row's cell, or to the first cell when none is
     * highlighted.
     */
    public void requestFocus() {
        super.requestFocus();
        if (this.selectedNode != null) {
            getNodeView(this.selectedNode).requestFocus();
        } else if (this.cells != null && this.cells.size() > 0) {
            ((ToggleCell) this.cells.elementAt(0)).requestFocus();
        }
    }

    public static void handleNodeChanged(TreeView view, TreeNodeEvent event) {
        view.onNodeChanged(event);
    }

    public static void handleItemEvent(TreeView view, ItemEvent event) {
        view.onCellSelected(event);
    }

    public static void handleMousePressed(TreeView view, MouseEvent event) {
        view.onCellPressed(event);
    }

    public static void handleKeyPressed(TreeView view, KeyEvent event) {
        view.onKeyPressed(event);
    }
}
