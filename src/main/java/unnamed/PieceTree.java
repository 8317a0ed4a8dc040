/*
 * A JTree over a PieceTreeModel from which install pieces can be dragged and onto which data can
 * be dropped. dragGestureRecognized paints a half-transparent snapshot of the pressed row and
 * starts a drag that carries the piece in a DragTransferable. The inner TreeDropListener accepts
 * or rejects incoming drags through a DropHandler. It draws a hover line under the nearest row,
 * draws a ghost image itself where the platform cannot, and opens a collapsed row after a hover
 * delay. expandPath is redirected to the model, so the view itself expands only through
 * expandTreePath.
 */
package unnamed;

import com.zerog.ia.designer.gui.DesignerColorPalette;
import com.zerog.ia.installer.GhostDirectory;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.dim.DIMReference;
import com.zerog.util.ZGUtil;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.Autoscroll;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * Tree of install pieces with drag-and-drop and autoscroll support.
 */
public class PieceTree extends JTree implements DragSourceListener, DragGestureListener, Autoscroll {
  /**
   * Set from the constructor argument; nothing in this class reads it.
   */
  public int treeIndex = -1;
  /**
   * Records the path being dragged when a drag starts; nothing in this class reads it.
   */
  private TreePath dragPath;
  /**
   * Ghost image of the dragged row, or the file-drop label built in dragOver; dragDropEnd clears
   * it.
   */
  private BufferedImage dragImage;
  /**
   * Position of the press inside the dragged row's bounds, so the drop listener draws the image at
   * the same offset from the cursor.
   */
  private Point dragOffset = new Point();
  /**
   * Uses the local-object MIME type, so inside one JVM the transfer hands over the InstallPiece
   * reference itself.
   */
  public static final DataFlavor PIECE_FLAVOR = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType, "InstallPiece");
  private static final DataFlavor[] FLAVORS = new DataFlavor[] { PIECE_FLAVOR };
    
  public PieceTree(PieceTreeModel model, int treeIndex){
    super(model);
    this.treeIndex = treeIndex;
    putClientProperty("JTree.lineStyle", "Angled");
  }
  
  /**
   * The tree becomes a drag source only when isSource is true, but a drop target using the handler
   * is installed on every call.
   */
  public void enableDragAndDrop(DropHandler dropHandler, boolean isSource){
    if(isSource){
      DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, this);
    }
    DropTarget dropTarget = new DropTarget(this, new TreeDropListener(dropHandler));
    dropTarget.setDefaultActions(DnDConstants.ACTION_COPY_OR_MOVE);
  }
  
  public void clearTreeSelection(){
    clearSelection();
  }

  public void selectNode(Object obj){
    TreePath treePath = ((PieceTreeModel)getModel()).getPathForPiece(obj);
    setSelectionPath(treePath);
  }
  
  /**
   * Uses the lead path, so with several rows selected only the lead node is returned; returns null
   * when nothing is selected.
   */
  public Object getSelectedNode(){
    Object toReturn = null;
    TreePath treePath = getLeadSelectionPath();
    if(treePath != null){
      toReturn = treePath.getLastPathComponent();
    }
    return toReturn;
  }
  
  /**
   * Returns -1 when nothing is selected.
   */
  public int getSelectedRowIndex(){
    int row = -1;
    if(getSelectionCount() > 0){
      row = getLeadSelectionRow();
    }
    return row;
  }
  
  /**
   * Overrides JTree's expansion: only InstallPiece nodes are passed to the model's notifyExpanded,
   * and other nodes are ignored. Calls through expandPath, including the drop listener's hover
   * timer, therefore never open a row in the view directly.
   */
  public void expandPath(TreePath path){
    Object obj = path.getLastPathComponent();
    if(obj instanceof InstallPiece){
      ((PieceTreeModel)getModel()).notifyExpanded(obj);
    }
  }
  
  public void setRowHeight(int rowHeight){
    
    // The row height is always 24, whatever is requested.
    
    super.setRowHeight(24);
  }
  
  /**
   * Reaches JTree's own expansion, bypassing the override above.
   */
  public void expandTreePath(TreePath path){
    super.expandPath(path);
  }
  
  /**
  * Responds to Autoscroll.
  */
  public void autoscroll(Point p){
    // Skipped on Mac OS X because dragOver scrolls there itself through autoscrollAt.
    if(!ZGUtil.MACOSX){
      scrollRowNearPoint(p);
    }
  }
  
  /**
  * Scrolls the row closest to the given point to visible.
  */
  private void scrollRowNearPoint(Point p){ 
    // getClosestRowForLocation gives -1 when the tree has no rows.
    int closestRow = getClosestRowForLocation(p.x, p.y);
    if(closestRow < 0){
      return;
    }
    
    // Near the top edge move one row up, otherwise one row down.
    Rectangle b = getBounds();
    // Adding b.y, which in a viewport is minus the scroll offset, turns p into visible-area
    // coordinates; scrolled by 200, p.y 205 gives 5, which is at most 12, so the row above is
    // shown. Otherwise the row below is shown unless the closest row is already the last.
    if(p.y + b.y <= 12){
      // The earlier return means closestRow is at least 0 here, so the top row stays at 0.
      if(closestRow <= 0){
        closestRow = 0;
      }else{
        --closestRow;
      }
    }else if(closestRow < getRowCount()-1){
      ++closestRow;
    }
    
    scrollRowToVisible(closestRow);
  }
  
  /**
  * Responds to Autoscroll.
  */
  public Insets getAutoscrollInsets(){
    // Top and left are 15 px inside the visible edge in tree coordinates; bottom and right are the
    // hidden extent beyond the visible edge plus 15. For example, a tree 1000 high, extent 300 and
    // view y 200 give top 215 and bottom 515, so autoscroll applies above y 215 or below y 485.
    try{
      JViewport vp = (JViewport) this.getParent();
      Dimension extent = vp.getExtentSize();
      Point viewPos = vp.getViewPosition();
      Dimension treeSize = this.getSize();
      return new Insets(viewPos.y + 15, viewPos.x + 15, (treeSize.height >= extent.height ? treeSize.height - (viewPos.y + extent.height) + 15 : 0) , (treeSize.width >= extent.width ? treeSize.width - (viewPos.x + extent.width) + 15 : 0));                                                                     
    }
    catch(Exception ex){
      System.err.println("TTTree.getAutoScrollInsets: " + ex);
    }
    // Fallback when the parent is not a JViewport (the cast throws) or any other step fails.
    return new Insets(15, 15, 15, 15);
  }
  
  public void dragGestureRecognized(DragGestureEvent event) {    
    Point p = event.getDragOrigin();
    TreePath path = getPathForLocation(p.x, p.y);
    Object last = path != null ? path.getLastPathComponent() : null;
    // Only InstallPiece rows start a drag; presses on empty space, ghost directories and DIM
    // references do nothing.
    if(path != null && last instanceof InstallPiece && !(last instanceof GhostDirectory) && !(last instanceof DIMReference)){
      setSelectionPath(path);
      Rectangle r = getPathBounds(path);
      dragOffset.setLocation(p.x - r.x,p.y - r.y);
      TreeCellRenderer renderer = getCellRenderer();
      // Asks the renderer to draw the node as selected, without focus and with row 0; the cast
      // requires a JLabel-based cell renderer, otherwise ClassCastException.
      JLabel label = (JLabel)renderer.getTreeCellRendererComponent(this, path.getLastPathComponent(),true,isExpanded(path),getModel().isLeaf(path.getLastPathComponent()),0,false);
      // The label is sized to the row bounds so that it paints across the whole image.
      label.setSize((int)r.getWidth(), (int)r.getHeight());
      
      // Get a buffered image of the selection for dragging a ghost image
      dragImage = new BufferedImage((int)r.getWidth(),(int)r.getHeight(),  BufferedImage.TYPE_INT_ARGB_PRE);
      Graphics2D g2 = dragImage.createGraphics();
      // On Mac OS X, fill with a nearly transparent background first
      if(ZGUtil.MACOSX){
        // Nearly transparent white with alpha 10 out of 255 under the label.
        g2.setColor(new Color(255,255,255,10));
        g2.fillRect(0, 0, (int)r.getWidth(),(int)r.getHeight());
      }
      // set opacity percentage
      float alpha = 0.5f;
      // SRC with alpha 0.5 replaces each destination pixel with the label's pixel at half opacity.
      int type = AlphaComposite.SRC;
      AlphaComposite composite = AlphaComposite.getInstance(type, alpha);
      g2.setComposite(composite);
      label.paint(g2);
      g2.dispose();
      // end of getting ghost image thing that goes under cursor while dragging
      Transferable transferable = new DragTransferable((InstallPiece)path.getLastPathComponent());
      dragPath = path;
      // Null cursor lets the drag pick its default; this tree is the DragSourceListener, so
      // dragDropEnd runs when the drag ends.
      event.startDrag(null, dragImage, new Point(5,5), transferable, this);
    }
  }
  
  public void dragEnter(DragSourceDragEvent e) {}
  
  public void dragOver(DragSourceDragEvent e) {}
  
  public void dragExit(DragSourceEvent e){}
  
  public void dropActionChanged(DragSourceDragEvent e){}
  
  public void dragDropEnd(DragSourceDropEvent e){
    // Dropping the image stops the drop listener from redrawing it, and repaint erases anything
    // drawn directly on the tree.
    dragImage = null;
    repaint();
  }
  
  /**
   * Offers exactly one flavor and hands back the piece only for a matching flavor, throwing
   * otherwise.
   */
  class DragTransferable implements Transferable {
    private InstallPiece piece;
    
    public DragTransferable(InstallPiece piece){
      this.piece = piece;
    }
    
    public DataFlavor[] getTransferDataFlavors(){
      return getFlavors();
    }
    
    public boolean isDataFlavorSupported(DataFlavor flavor){
      return PIECE_FLAVOR.match(flavor);
    }
    
    public synchronized Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException{
      if(PIECE_FLAVOR.match(flavor)){
        return piece;
      }else{
        throw new UnsupportedFlavorException(flavor);
      }
    }
  }
  
  /**
   * areDataFlavorsAcceptable decides acceptance during drag and drop; handleDrop gets the drop
   * point in tree coordinates and returns the success passed to dropComplete.
   */
  public interface DropHandler{
    public boolean handleDrop(Point p, Transferable transferable);
    public boolean areDataFlavorsAcceptable(DataFlavor[] flavors);
  }
  
  public class TreeDropListener implements DropTargetListener{
    /**
     * Nearest row to the cursor, found even when the cursor is beside or below the rows.
     */
    private TreePath closestPath = null;
    /**
     * Row actually under the cursor, or null; the expand timer runs only while this is non-null.
     */
    private TreePath exactPath = null;
    /**
     * Areas last painted for the hover line and ghost image, kept so they can be repainted away.
     */
    private Rectangle lineBounds = new Rectangle();
    private Rectangle imageBounds = new Rectangle();
    private Color lineColor;
    private Point lastLocation = new Point();
    private Timer expandTimer;
    
    private DropHandler dropHandler = null;
    
    public TreeDropListener(DropHandler dropHandler){
      this.dropHandler = dropHandler;
      lineColor = DesignerColorPalette.getTreeTextColor();
      // Single-shot 1.5 s timer, restarted whenever the hover target changes, so a collapsed row
      // opens only after the cursor rests on it. Expansion goes through the overridden expandPath,
      // and the hover is redrawn later because the rows may have moved.
      expandTimer = new Timer(1500, new ActionListener(){
        public void actionPerformed(ActionEvent e){
          if(isCollapsed(closestPath)){
            expandPath(closestPath);
            SwingUtilities.invokeLater(new Runnable(){
              public void run(){
                updateHover(lastLocation);
              }
            });
          }
        }
      });
      expandTimer.setRepeats(false);
    }
    
    public void dragEnter(DropTargetDragEvent evt){
      // A drag is accepted only for a copy or move action, a non-null handler and flavors the
      // handler accepts; dragOver and dropActionChanged apply the same test.
      if((evt.getDropAction() & (DnDConstants.ACTION_COPY_OR_MOVE)) != 0  && dropHandler != null && dropHandler.areDataFlavorsAcceptable(evt.getCurrentDataFlavors())){
        evt.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
      }else{
        evt.rejectDrag();
      }
    }
    
    public void dragExit(DropTargetEvent evt){
      // Erases the self-drawn image and line only where the platform does not draw drag images
      // itself.
      if(!DragSource.isDragImageSupported()){
        repaint(imageBounds.getBounds());
        repaint(lineBounds.getBounds());
      }
    }
    
    public void dragOver(DropTargetDragEvent evt){
      if((evt.getDropAction() & (DnDConstants.ACTION_COPY_OR_MOVE)) != 0 && dropHandler != null && dropHandler.areDataFlavorsAcceptable(evt.getCurrentDataFlavors())){
        evt.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
      }else{
        evt.rejectDrag();
      }
      Point location = evt.getLocation();
      // dragOver keeps firing while the cursor is still; an unchanged point skips scrolling and
      // redrawing and leaves the expand timer running.
      if(location.equals(lastLocation)){
        return;
      }
      if(ZGUtil.MACOSX){
        // On Mac OS X, scrolls when the cursor enters the top or bottom band given by
        // getAutoscrollInsets.
        Insets insets = getAutoscrollInsets();
        if(location.y < insets.top || (location.y + insets.bottom) > getSize().height){
          PieceTree.this.autoscrollAt(PieceTree.this, location);
        }
      }
      
      lastLocation = new Point(location);
      
      // For external file-list drags on platforms without drag images, builds an "Add
      // Files/Folders" label image once and stores it as the tree's drag image.
      if(PieceTree.this.getDragImage(PieceTree.this) == null && !DragSource.isDragImageSupported() && evt.isDataFlavorSupported(DataFlavor.javaFileListFlavor)){
        JLabel label = new JLabel();
        label.setText("Add Files/Folders");
        label.setIcon(new ImageIcon(MirebexGraphicsUtil.loadImage("com/zerog/ia/installer/images/file.gif")));
        label.setForeground(DesignerColorPalette.getTreeTextColor());
        label.setFont(FontSettings.headingFont);
        label.setSize(label.getPreferredSize().width, label.getPreferredSize().height);
        PieceTree.this.setDragImage(PieceTree.this, new BufferedImage(label.getPreferredSize().width, label.getPreferredSize().height,  BufferedImage.TYPE_INT_ARGB_PRE));
        Graphics2D g2 = PieceTree.this.getDragImage(PieceTree.this).createGraphics();
        float alpha = 0.5f;
        int type = AlphaComposite.SRC;
        AlphaComposite composite = AlphaComposite.getInstance(type, alpha);
        g2.setComposite(composite);
        label.paint(g2);
        g2.dispose();
      }
      
      updateHover(location);
    }
    
    private void updateHover(Point location){
      TreePath newpath = getClosestPathForLocation(location.x, location.y);
      
      boolean pathChanged = (newpath != closestPath);
      // Refreshes the hover state when the nearest row changes, and on every move while the cursor
      // is off a row, so moving onto that row later still starts the timer.
      if(pathChanged || exactPath == null){
        closestPath = newpath;
        exactPath = getPathForLocation(location.x, location.y);
        if(exactPath != null){
          expandTimer.restart();
        }else{
          expandTimer.stop();
        }
      }
      
      // Paints straight onto the tree's Graphics outside the paint cycle; paintImmediately and
      // later repaints erase these marks.
      Graphics2D g2 = (Graphics2D)getGraphics();
      
      Rectangle updateBounds = null;
      
      // Repaints the old image area, then draws the image at the cursor minus the drag offset.
      if(PieceTree.this.getDragImage(PieceTree.this) != null && !DragSource.isDragImageSupported()){
        updateBounds = new Rectangle(imageBounds);
        imageBounds.setRect(location.x - PieceTree.this.getDragOffset(PieceTree.this).x  ,  location.y - PieceTree.this.getDragOffset(PieceTree.this).y, PieceTree.this.getDragImage(PieceTree.this).getWidth(), PieceTree.this.getDragImage(PieceTree.this).getHeight());
        paintImmediately(updateBounds.getBounds());
        g2.drawImage(PieceTree.this.getDragImage(PieceTree.this), AffineTransform.getTranslateInstance(imageBounds.getX(), imageBounds.getY()), null);
      }
      
      if(pathChanged){
        updateBounds = new Rectangle(lineBounds);
      }
      Rectangle pathBounds = getPathBounds(newpath);
      // A 75x2 strip whose top is the row's last pixel line; a row at (40,96) with height 24 gives
      // the strip (40,119,75,2).
      lineBounds.setRect(pathBounds.x, pathBounds.y + (int)pathBounds.getHeight()-1, 75, 2);
      if(pathChanged){
        // The old line is erased only when the nearest row changed, since otherwise it is redrawn
        // in place.
        paintImmediately(updateBounds.getBounds());
      }
      g2.setColor(lineColor);
      g2.fill(lineBounds);
    }
    
    public void dropActionChanged(DropTargetDragEvent evt){
      if((evt.getDropAction() & (DnDConstants.ACTION_COPY_OR_MOVE)) != 0 && dropHandler != null && dropHandler.areDataFlavorsAcceptable(evt.getCurrentDataFlavors())){
        evt.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
      }else{
        evt.rejectDrag();
      }
    }
    
    public void drop(DropTargetDropEvent evt){
      // Stopping the timer keeps a row from expanding after the drop.
      expandTimer.stop();
      if(dropHandler != null){
        if(dropHandler.areDataFlavorsAcceptable(evt.getCurrentDataFlavors())){
          // Accepts with the user's action before the handler runs; the handler's result is
          // reported to dropComplete.
          evt.acceptDrop(evt.getDropAction());
          boolean success = dropHandler.handleDrop(evt.getLocation(), evt.getTransferable());
          evt.dropComplete(success);
        }else{
          evt.rejectDrop();
        }
      }else{
        evt.rejectDrop();
      }
    }
  }
  
  /**
   * Static accessors that TreeDropListener uses to reach the tree's scrolling, drag image and
   * offset.
   */
  public static void autoscrollAt(PieceTree tree, Point p) {
    tree.scrollRowNearPoint(p);
  }
  
  public static BufferedImage getDragImage(PieceTree tree) {
    return tree.dragImage;
  }
  
  public static BufferedImage setDragImage(PieceTree tree, BufferedImage dragImage) {
    return tree.dragImage = dragImage;
  }
  
  public static Point getDragOffset(PieceTree tree) {
    return tree.dragOffset;
  }
  
  /**
   * Returns the shared FLAVORS array itself.
   */
  public static DataFlavor[] getFlavors() {
    return FLAVORS;
  }
}
