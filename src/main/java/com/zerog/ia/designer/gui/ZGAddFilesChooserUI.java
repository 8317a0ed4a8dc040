/*
 * Supplies the Swing file-chooser look for an "add files" dialog. A browsing pane shows the
 * current folder, and a second list collects the files the user picks. The directory combo box,
 * the editable location combo box, and the back, forward, up, home and favorites controls all move
 * the chooser through setCurrentDirectory. A property listener then refreshes the combo boxes and
 * the list, and the back and forward stacks keep history. enableButtons is called after almost
 * every change; it is the one place that decides which buttons are enabled. Platform and
 * look-and-feel flags are computed once at class load and choose icons and special cases for Mac
 * roots and volumes.
 */
package com.zerog.ia.designer.gui;

import com.zerog.ia.installer.util.MnemonicString;
import com.zerog.ia.installer.util.Preferences;
import com.zerog.ia.installer.util.mrj.MRJUtilsHelper;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.Action;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicFileChooserUI;
import javax.swing.text.JTextComponent;

import unnamed.GridPanel;
import unnamed.MirebexButton;
import unnamed.FavoritesManager;
import unnamed.MirebexLabel;
import unnamed.MirebexGridBagUtil;
import unnamed.GridBagPanel;
import unnamed.MirebexGraphicsUtil;
import unnamed.PathUtil;
import unnamed.PlainPanel;
import unnamed.DesignerButton;
import unnamed.FontSettings;

public class ZGAddFilesChooserUI extends BasicFileChooserUI
{
  public MirebexLabel folderLabel;
  private JComboBox directoryComboBox;
  private ComboBoxModel directoryModel;
  private DirectoryComboBoxAction directoryComboBoxAction =
    new DirectoryComboBoxAction();
  public MirebexLabel pathLabel;
  public DesignerButton goButton;
  private JComboBox locationComboBox = null;
  private LocationComboBoxAction locationComboBoxAction =
    new LocationComboBoxAction();
  private boolean loadingDirectory = false;
  private boolean comboUpdating = false;
  private JLabel driveLabel;

  /**
   * True only when the current look and feel's description contains "mac" and ZGUtil.MACOS is set;
   * it is read once at class load, so a later look-and-feel switch does not change it.
   */
  private static boolean macOSLookAndFeel = false;

  static {
    macOSLookAndFeel =
      UIManager.getLookAndFeel().toString().toLowerCase().indexOf("mac") != -1
      && ZGUtil.MACOS;
  }

  /**
   * Same look-and-feel test as macOSLookAndFeel, but paired with ZGUtil.MACOSX; it gates the
   * "Computer" pseudo-root, /Volumes handling and startup-volume naming throughout the class.
   */
  private static boolean macOSX = false;

  static {
    macOSX =
      UIManager.getLookAndFeel().toString().toLowerCase().indexOf("mac") != -1
      && ZGUtil.MACOSX;
  }

  /**
   * Matches any look and feel whose description contains "motif", regardless of platform; it
   * selects the ghost-folder, gray-file and computer icons.
   */
  private static boolean motifLookAndFeel = false;
   
  static {
    motifLookAndFeel =
      UIManager.getLookAndFeel().toString().toLowerCase().indexOf("motif") !=
      -1;
  }

  private static boolean macOS = false;

  static {
    macOS = ZGUtil.MACOS;
  }

  /**
   * Set from the os.name system property; a name containing "windows 9" makes it true, and any
   * other name leaves it false.
   */
  private static boolean windows9;

  static {
    windows9 = false;

    if (System.getProperty("os.name").toLowerCase().indexOf("windows 9") != -1) {
      windows9 = true;
    }
  }

  private static boolean windowsLookAndFeel = false;

  static {
    windowsLookAndFeel =
      UIManager.getLookAndFeel().toString().toLowerCase().indexOf("windows") !=
      -1;
  }

  private static Icon macHardDriveIcon;

  static {
    // Both Mac icons are loaded only under the classic Mac look and feel, so getDesktopIcon and
    // getMacHardDriveIcon return null elsewhere.
    if (macOSLookAndFeel) {
      macDesktopIcon =
        new ImageIcon(MirebexGraphicsUtil.loadImage("com/zerog/ia/designer/images/mac/Desktop.gif"));
    }
    if (macOSLookAndFeel) {
      macHardDriveIcon =
        new ImageIcon(MirebexGraphicsUtil.loadImage("com/zerog/ia/designer/images/mac/HardDrive.gif"));
    }
  }

  private static Icon macDesktopIcon;

  private static Icon macFileViewHardDriveIcon;
  private static Icon macOSXComputerIcon;
  private static Icon macOSXGoTextIcon;
  private static Icon folderGhostIcon;
  private static Icon fileGrayIcon;
  private static Icon motifComputerIcon;

  static {
    // Only one branch runs, so under Mac OS X the motif icons stay null, and under motif the Mac
    // OS X icons stay null; each getter returns null when its look and feel is not active.
    if (macOSX) {
      macFileViewHardDriveIcon = (Icon) UIManager.getIcon("FileView.hardDriveIcon");

      macOSXComputerIcon =
        new ImageIcon(MirebexGraphicsUtil.loadImage("com/zerog/ia/designer/images/macosx/computer.png"));
      macOSXGoTextIcon =
        new ImageIcon(MirebexGraphicsUtil.loadImage("com/zerog/ia/designer/images/macosx/goText.png"));
    }
    else if (motifLookAndFeel) {
      folderGhostIcon = new ImageIcon(MirebexGraphicsUtil.loadImage("com/zerog/ia/designer/images/folderGhost.png"));
      fileGrayIcon = new ImageIcon(MirebexGraphicsUtil.loadImage("com/zerog/ia/installer/images/FileGrayIcon.png"));
      motifComputerIcon =
        new ImageIcon(MirebexGraphicsUtil.loadImage("com/zerog/ia/designer/images/motif/computer.png"));
    }
  }

  private static Icon triArrowUpIcon;
  private static Icon triArrowDownIcon;
  private static Icon triArrowLeftIcon;
  private static Icon triArrowRightIcon;

  static {
    triArrowUpIcon =
      new ImageIcon(MirebexGraphicsUtil.loadImage("com/zerog/ia/designer/images/triArrowUp.png"));
    triArrowDownIcon =
      new ImageIcon(MirebexGraphicsUtil.loadImage("com/zerog/ia/designer/images/triArrowDown.png"));
    triArrowLeftIcon =
      new ImageIcon(MirebexGraphicsUtil.loadImage("com/zerog/ia/designer/images/triArrowLeft.png"));
    triArrowRightIcon =
      new ImageIcon(MirebexGraphicsUtil.loadImage("com/zerog/ia/designer/images/triArrowRight.png"));
  }

  private static Icon homeIcon;

  static {
    homeIcon = new ImageIcon(MirebexGraphicsUtil.loadImage("com/zerog/ia/designer/images/home.png"));
  }

  private static Icon favoritesIcon;

  static {
    favoritesIcon =
      new ImageIcon(MirebexGraphicsUtil.loadImage("com/zerog/ia/designer/images/favorites.png"));
  }

  /**
   * Read from UIManager at class load; the location combo renderer uses its height so its rows
   * match directory rows.
   */
  private static Icon defaultDirectoryIcon;

  static {
    defaultDirectoryIcon = (Icon) UIManager.getIcon("FileView.directoryIcon");
  }

  private JTextField fileNameField;
  private JList fileSystemViewList;
  public FileListModel fileListModel;
  public JList fileList;
  private MirebexButton approveButton;
  private MirebexButton cancelButton;
  private MirebexButton addButton;
  private MirebexButton addAllButton;
  private MirebexButton removeButton;
  private DesignerButton openFolderButton;
  private DesignerButton upButton;
  private DesignerButton backButton;
  private DesignerButton forwardButton;
  private DesignerButton homeButton;
  private DesignerButton favoritesButton;

  /**
   * History of visited directories as File objects; updateUIComponentsForDirectoryChange pushes
   * onto them, and GoBackAction and GoForwardAction pop them, with the three record/clear flags
   * below deciding which stack receives the previous directory.
   */
  private Stack backStack = new Stack();
  private Stack forwardStack = new Stack();

  private JPanel listPanel;
  private JLabel fileListLabel;
  private JPanel fileListPanel;

  /**
   * Zero insets shared by every icon and navigation button so the icons sit flush against the
   * button edges.
   */
  private static final Insets buttonMargin = new Insets(0, 0, 0, 0);

  /**
   * Fixed sizes returned by getPreferredSize and getMinimumSize regardless of content; list panels
   * get a 400 by 100 minimum of their own.
   */
  private static int preferredWidth = 500;
  private static int preferredHeight = 400;
  private static Dimension preferredDimension =
    new Dimension(preferredWidth, preferredHeight);
  private static int minimumWidth = 400;
  private static int minimumHeight = 400;

  private static Dimension minimumDimension =
    new Dimension(minimumWidth, minimumHeight);
  private static int listMinimumWidth = 400;
  private static int listMinimumHeight = 100;

  private static Dimension listMinimumDimension =
    new Dimension(listMinimumWidth, listMinimumHeight);
  private static final String folderLabelText =
    IAResourceBundle.getValue("Designer.Customizer.folder");
  private static final String pathLabelText =
    IAResourceBundle.getValue("Designer.Customizer.path");
  private static final String upOneFolderToolTip =
    IAResourceBundle.getValue("Designer.Gui.ZGAddFilesChooserUI.upOneFolder");
  private static final String upOneFolderLabel =
    IAResourceBundle.getValue("Designer.Gui.ZGAddFilesChooserUI.upOneFolder");
  private static final String openSelectedFolderToolTip =
    IAResourceBundle.getValue("Designer.Gui.ZGAddFilesChooserUI.openSelectedFolder");
  private static final String openSelectedFolderLabel =
    IAResourceBundle.getValue("Designer.Gui.ZGAddFilesChooserUI.openSelectedFolder");
  private static final String homeToolTip =
    IAResourceBundle.getValue("Designer.Gui.ZGAddFilesChooserUI.home");
  private static final String homeLabel =
    IAResourceBundle.getValue("Designer.Gui.ZGAddFilesChooserUI.home");
  private String desktopName =
    IAResourceBundle.getValue("Designer.Gui.ZGAddFilesChooserUI.desktop");
  private static String localFilesystemViewName =
    IAResourceBundle.getValue("Designer.Gui.ZGAddFilesChooserUI.localFilesystemView");
  private static String filesToAddLabel =
    IAResourceBundle.getValue("Designer.Gui.ZGAddFilesChooserUI.filesToAdd");
  private static String addButtonText =
    IAResourceBundle.getValue("Designer.Customizer.add");
  private static String addSelectedFileToolTip =
    IAResourceBundle.getValue("Designer.Gui.ZGAddFilesChooserUI.addSelectedFileToList");
  private static String addAllButtonText =
    IAResourceBundle.getValue("Designer.Gui.ZGAddFilesChooserUI.addAll");
  private static String addAllToolTip =
    IAResourceBundle.getValue("Designer.Gui.ZGAddFilesChooserUI.addAllFilesToList");
  private static String removeButtonText =
    IAResourceBundle.getValue("Designer.Customizer.remove");
  private static String removeToolTip =
    IAResourceBundle.getValue("Designer.Gui.ZGAddFilesChooserUI.removeSelectedFileFromList");
  /**
   * Action instances are created with each UI object and returned unchanged by their getters, so
   * uninstallUI can remove exactly the listener objects that attachActions added.
   */
  private Action approveSelectionAction = new MyApproveSelectionAction();
  private Action addFilesSelectionAction = new AddFilesSelectionAction();
  private Action addAllFilesSelectionAction = new AddAllFilesSelectionAction();
  private Action removeFilesSelectionAction = new RemoveFilesSelectionAction();
  private Action changeToParentDirectoryAction = new ChangeToParentDirectoryAction();
  private Action changeToHomeDirectoryAction = new ChangeToHomeDirectoryAction();
  public Action openFolderAction = null;
  public Action goBackAction = new GoBackAction();
  public Action goForwardAction = new GoForwardAction();
  public Action favoritesAction = null;

  private Toolkit toolkit = Toolkit.getDefaultToolkit();
  /**
   * Defaults for a normal navigation: remember the old directory for Back, do not feed Forward,
   * and clear Forward; the back and forward actions change these for one directory change, and
   * updateUIComponentsForDirectoryChange resets them afterward.
   */
  private boolean recordBackHistory = true;
  private boolean recordForwardHistory = false;
  private boolean clearForwardHistory = true;

  /**
   * Handles double clicks in a list: a traversable entry is opened as the new current directory,
   * and anything else is passed to the chooser's addSelectedFiles. Buttons are re-evaluated after
   * every click, not only double clicks.
   */
  protected class DoubleClickListener extends MouseAdapter
  {
    public JList list;

    public DoubleClickListener(JList list) {
      this.list = list;
    }

    /**
     * locationToIndex returns -1 when the list is empty, so clicks there do nothing except refresh
     * the buttons.
     */
    public void mouseClicked(MouseEvent e) {
      if (e.getClickCount() == 2) {
        int index = list.locationToIndex(e.getPoint());
        if (index >= 0) {
          File f = (File) list.getModel().getElementAt(index);
          if (getFileChooser().isTraversable(f)) {

            // On Mac OS X an entry without a parent is a volume root; /Volumes is set first, then
            // the entry itself becomes the current directory.
            if (
              macOSX
              && f.getParent() == null) {
              getFileChooser().setCurrentDirectory(new File("/Volumes"));
            }

            list.clearSelection();
            getFileChooser().setCurrentDirectory(f);
          }
          else {
            ((ZGAddFilesChooser) getFileChooser()).addSelectedFiles();
          }
        }
      }

      enableButtons();
    }
  }

  /**
   * Re-evaluates button states on every single click, since a click can change or clear the
   * browsing list's selection.
   */
  protected class SingleClickListener extends MouseAdapter
  {
    public JList list;

    public SingleClickListener(JList list) {
      this.list = list;
    }

    public void mouseClicked(MouseEvent e) {
      if (e.getClickCount() == 1) {
        int index = list.locationToIndex(e.getPoint());

        enableButtons();
      }
    }
  }

  /**
   * Spacing constants in pixels used for insets in the layout; sp0 also serves as a zero weight,
   * zero grid position and loop start.
   */
  public static final int sp10 = 10;
  public static final int sp20 = 20;
  public static final int sp30 = 30;
  public static final int sp40 = 40;
  public static final int sp50 = 50;
  public static final int sp5 = 5;
  public static final int sp3 = 3;
  public static final int sp0 = 0;
  public static final int sp_3 = -3;
  public static final int sp_6 = -6;

  /**
   * Hierarchical model for the directory combo box on non-Mac looks: Windows drives and filesystem
   * roots are permanent entries, and the chain from the nearest listed root down to the current
   * directory is spliced in after its anchor entry. anchorIndex and insertedCount record that
   * splice so it can be removed on the next directory change.
   */
  protected class DirectoryComboBoxModel extends AbstractListModel implements ComboBoxModel
  {
    public Vector items;
    public int anchorIndex;
    public int insertedCount;
    public File selectedFile;

    public DirectoryComboBoxModel() {
      anchorIndex = -1;
      insertedCount = 0;
      items = new Vector();
      selectedFile = null;
      // Add the windows drives
      File drives[] = ZGFileChooserUI.getWindowsDrives();
      for (int k = 0; k < drives.length; k++) {
        items.addElement(drives[k]);
      }

      // Add the base mount points (/ or C:\)
      File roots[] = getFileChooser().getFileSystemView().getRoots();
      for (int k = 0; k < roots.length; k++) {
        items.addElement(roots[k]);
      }
      insertFileHierarchy(getFileChooser().getCurrentDirectory());
    }

    /**
     * Removes the previously inserted chain by deleting the element just after the anchor once per
     * inserted entry. For example, anchorIndex 2 and insertedCount 3 remove index 3 three times,
     * which takes out old indices 3, 4 and 5.
     */
    private void clearInsertedFiles() {
      if (anchorIndex >= 0) {
        for (int k = anchorIndex; k < anchorIndex + insertedCount; k++) {
          items.removeElementAt(anchorIndex + 1);
        }
      }
      anchorIndex = -1;
      insertedCount = 0;
      selectedFile = null;

    }

    /**
     * Canonicalizes the directory, then walks upward through its parents. Ancestors already
     * present in items become the anchor; the others are collected nearest-first. Each collected
     * entry is inserted at the same slot, anchorIndex + 1, so the farthest ancestor ends up first.
     * For example, items [C:\] and directory C:\a\b collect [C:\a\b, C:\a]; the anchor becomes 0;
     * inserting gives [C:\, C:\a\b] and then [C:\, C:\a, C:\a\b].
     */
    private void insertFileHierarchy(File f) {
      if (f == null) {
        return;
      }
      if (selectedFile != null) {
        clearInsertedFiles();
      }
      File propagate = null;
      try {
        propagate =
          (File) getFileChooser().getFileSystemView().createFileObject(
            f.getCanonicalPath());
      }
      catch (IOException e) {
      }
      File file = propagate;
      Vector parents = new Vector(10);

      // Walk up to the root, stopping at UNC paths
      while (
        file.getParent() != null
        && !PathUtil.isUncPath(file)) {
        // A listed ancestor found during the walk sets the anchor. The topmost root has no parent,
        // so it is checked separately after the loop.
        if (items.contains(file)) {
          anchorIndex = items.indexOf(file);
        }
        else {
          parents.addElement(file);
        }

        file =
          (File) getFileChooser().getFileSystemView().createFileObject(
            file.getParent());
      }

      insertedCount = parents.size();
      if (
        anchorIndex < 0
        && items.contains(file)) {
        anchorIndex = items.indexOf(file);
      }

      // Inserting every element at the same index reverses the nearest-first order of parents, so
      // the combo reads from root down to the current directory.
      for (int k = 0; k < parents.size(); k++) {
        items.insertElementAt(parents.elementAt(k), anchorIndex + 1);
      }
      setSelectedItem(propagate);
    }

    /**
     * Firing contentsChanged with the interval -1 to -1 is the convention DefaultComboBoxModel
     * uses to report a selection change, which makes the combo box repaint its displayed item.
     */
    public void setSelectedItem(Object anItem) {
      selectedFile = (File) anItem;
      fireContentsChanged(this, -1, -1);
    }

    public Object getSelectedItem() {
      return selectedFile;
    }

    public int getSize() {
      return items.size();
    }

    public Object getElementAt(int index) {
      return items.elementAt(index);
    }

    /**
     * Entry point used by the property listener when the current directory changes; it replaces
     * the old inserted chain with the new one and selects the new directory.
     */
    public static void updateDirectory(DirectoryComboBoxModel comboBox, File dir) {
      comboBox.insertFileHierarchy(dir);
    }
  }

  /**
   * Wraps another icon and shifts it right by 10 pixels per indent level, widening the reported
   * width by the same amount. For example, level 3 paints the base icon 30 pixels in and reports a
   * width of its width plus 30. baseIcon must be set before painting or measuring.
   */
  class IndentIcon implements Icon
  {
    public Icon baseIcon;
    public int indentLevel;

    public IndentIcon() {
      baseIcon = null;
      indentLevel = 0;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
      baseIcon.paintIcon(c, g, x + indentLevel * 10, y);
    }

    public int getIconWidth() {
      return baseIcon.getIconWidth() + indentLevel * 10;
    }

    public int getIconHeight() {
      return baseIcon.getIconHeight();
    }
  }

  /**
   * Draws directory combo entries with a label and an indented icon; one IndentIcon is reused and
   * reconfigured for every cell.
   */
  class DirectoryComboBoxRenderer extends DefaultListCellRenderer
  {
    public IndentIcon indentIcon = new IndentIcon();

    public DirectoryComboBoxRenderer() {
    }

    /**
     * A null value, such as an empty selection, renders as blank text. Otherwise the label is
     * chosen first: the Mac Desktop for "/" under classic Mac, "Computer" or the startup volume
     * name for Mac OS X roots, and the chooser's display name in every other case. The icon is
     * chosen by the same platform branches.
     */
    public Component getListCellRendererComponent(
      JList list, Object value, int index, boolean isSelected,
      boolean cellHasFocus) {
      super.getListCellRendererComponent(
        list, value, index, isSelected, cellHasFocus);

      File directory = (File) value;
      if (directory == null) {
        setText("");
        return this;
      }

      // Get the icon
      String filename = getFileChooser().getName(directory);
      String parent =
        directory.getParent() == null ? "" : directory.getParent();

      // Remembered so the icon branch below uses the desktop icon for the entry that was relabeled
      // as the Desktop.
      boolean pathIsDesktop = false;
      if (
        macOSLookAndFeel
        && filename.trim().equals("/")) {
        setText(desktopName);
        pathIsDesktop = true;
      }
      else if (
        macOSX
        && parent.trim().equals("")) {
        if (directory instanceof ZGFakeFile) {
          setText("Computer");
        }
        else {
          setText(ZGUtil.getMacOSXStartupVolumeName());
        }
      }
      else {
        setText(filename);
      }

      // Depth is the number of parent steps up to a root; for example, C:\a\b has depth 2 and is
      // indented 20 pixels. It stays 0 on Mac looks and for index -1, which is the closed combo
      // box's own display, so only popup rows are indented.
      int depth = 0;

      // Set indent of directory path according to folder hierarchy
      if (!macOSLookAndFeel && !macOSX && index != -1) {
        File tmp = directory;
        while (tmp.getParent() != null) {
          depth++;
          tmp = getFileChooser().getFileSystemView().createFileObject(tmp.getParent());
        }
      }

      Icon icon = null;

      if (macOSLookAndFeel) {
        if (pathIsDesktop) {
          icon = getDesktopIcon();
        }
        else if (parent.trim().equals("/")) { // Folder is on the Desktop

          icon = getMacHardDriveIcon();
        }
        else {
          icon = getFileChooser().getIcon(directory);
        }
      }
      else if (
        macOSX
        && directory.isDirectory()
        && (parent.trim().equals("")
          || parent.trim().equalsIgnoreCase("/Volumes"))) { // If computer or in /Volumes folder, use Finder icon

        if (directory instanceof ZGFakeFile) {
          icon = getMacComputerIcon();
        }
        else {
          icon = getFileChooser().getIcon(directory);
        }
      }
      else if (motifLookAndFeel) {
        if (
          filename.trim().equals("/")) {

          icon = getMotifComputerIcon();
        }
        else {
          icon = getFolderGhostIcon();
        }
      }
      else {
        icon = getFileChooser().getIcon(directory);
      }

      // The shared IndentIcon is mutated for each call, which works because a renderer component
      // is painted immediately after it is configured.
      indentIcon.baseIcon = icon;
      indentIcon.indentLevel = depth;
      setIcon(indentIcon);

      return this;
    }
  }

  public DirectoryComboBoxRenderer createDirectoryComboBoxRenderer(
    JFileChooser fc) {
    return new DirectoryComboBoxRenderer();
  }

  public DirectoryComboBoxModel createDirectoryComboBoxModel(JFileChooser dir) {
    return new DirectoryComboBoxModel();
  }

  /**
   * Rebuilds the flat DefaultComboBoxModel used on Mac looks from scratch for the current
   * directory. loadingDirectory is set around the fill, and the model is attached to the combo box
   * only after it is complete.
   */
  public void populateDirectoryModel() {
    directoryModel = new DefaultComboBoxModel();

    File current = getFileChooser().getCurrentDirectory();

    loadingDirectory = true;
    addDirectoryAndParents(current);
    loadingDirectory = false;

    directoryComboBox.setModel(directoryModel);
  }

  /**
   * Adds the directory, then recurses on its parent, so the model lists the deepest folder first
   * and the root last. On Mac OS X, a parent of /Volumes is treated as no parent, so volumes
   * behave as roots. A real root is then followed by a "Computer" ZGFakeFile entry unless the root
   * is that fake entry already.
   */
  public void addDirectoryAndParents(File current) {
    if (
      macOSLookAndFeel
      && current != null) {
      try {
        String desktop = "";
        desktop = MRJUtilsHelper.findFolder(MRJUtilsHelper.kDesktopFolderType).getName();
        if (current.toString().endsWith(desktop)) {
          current = new File("/");
        }
      }
      catch (Exception e) {
      }
    }

    ((DefaultComboBoxModel) directoryModel).addElement(current);
    // current must be non-null from here on; only the Mac desktop check above tolerates null.
    String parent = current.getParent();
    if (
      macOSX
      && parent != null
      && parent.equalsIgnoreCase("/Volumes")) {
      parent = null;
    }
    // Recursion happens before the drive label is set, so when the parent is "/" the current entry
    // is a top-level folder; for example, "/Users" sets the label text to "Users".
    if (parent != null) {
      addDirectoryAndParents(new File(parent));
      if (parent.equals("/")) {
        if (driveLabel == null && motifLookAndFeel) {
          driveLabel = new JLabel(motifComputerIcon);
        }
        else if (driveLabel == null) {
          driveLabel = new JLabel(macDesktopIcon);
        }
        driveLabel.setText(current.toString().substring(1));
      }
    }
    else if (
      macOSX
      && !(current instanceof ZGFakeFile)) {
      ((DefaultComboBoxModel) directoryModel).addElement(new ZGFakeFile("Computer"));
    }
  }

  /**
   * Swing factory method called by the look-and-feel machinery with the JFileChooser being
   * installed.
   */
  public static ComponentUI createUI(JComponent c)
  {
    return new ZGAddFilesChooserUI((JFileChooser) c);
  }

  public ZGAddFilesChooserUI(JFileChooser b)
  {
    super(b);
  }

  /**
   * The order matters: layout places the components that createComponents built, attachActions
   * needs fileSystemViewList and the buttons to exist, and enableButtons sets the initial enabled
   * states from the freshly built lists.
   */
  public void installComponents(JFileChooser fc)
  {
    createComponents(fc);
    layoutComponents(fc);
    attachActions(fc);
    enableButtons();
  }

  /**
   * Builds every control but does not place or wire them. restoreUIAttributes runs partway
   * through, so the location combo is filled from saved preferences before goButton exists.
   * cancelButtonText and the approve button text come from BasicFileChooserUI, whose
   * installStrings runs before components are installed.
   */
  private void createComponents(final JFileChooser fc) {
    // Create the combo box with the directory path
    folderLabel = new MirebexLabel(folderLabelText);
    // Selection changes made through setSelectedIndex run with the directory action's ignoreEvents
    // flag cleared, and the flag is set back to true afterward, matching its initial value.
    directoryComboBox = new JComboBox() {
      public void setSelectedIndex(int anIndex) {
        getDirectoryComboBoxAction(ZGAddFilesChooserUI.this).setIgnoreEvents(false);
        super.setSelectedIndex(anIndex);
        getDirectoryComboBoxAction(ZGAddFilesChooserUI.this).setIgnoreEvents(true);
      }
    };

    directoryComboBox.putClientProperty(
      "JComboBox.lightweightKeyboardNavigation", "Lightweight");
    // Test for Mac Look and Feel
    if (macOSLookAndFeel || macOSX) {
      // Mac looks get a flat DefaultComboBoxModel that populateDirectoryModel rebuilds on each
      // change. Other looks get the hierarchical DirectoryComboBoxModel. The property listener
      // tells them apart by type.
      directoryModel = new DefaultComboBoxModel();
    }
    else {
      directoryModel = createDirectoryComboBoxModel(fc);
    }
    directoryComboBox.setModel(directoryModel);
    directoryComboBox.addActionListener(directoryComboBoxAction);
    directoryComboBox.setRenderer(createDirectoryComboBoxRenderer(fc));
    directoryComboBox.setAlignmentX(0.0F);
    directoryComboBox.setAlignmentY(0.5F);

    // Create and configure the buttons
    upButton =
      new DesignerButton(new ImageIcon(MirebexGraphicsUtil.loadImage("com/zerog/ia/designer/images/triArrowUp.png")));
    upButton.setToolTipText(
      IAResourceBundle.getValue("Designer.Gui.ZGAddFilesChooserUI.upOneFolder"));
    upButton.setMargin(buttonMargin);

    openFolderButton =
      new DesignerButton(new ImageIcon(MirebexGraphicsUtil.loadImage("com/zerog/ia/designer/images/triArrowDown.png")));
    openFolderButton.setToolTipText(
      IAResourceBundle.getValue("Designer.Gui.ZGAddFilesChooserUI.openSelectedFolder"));
    openFolderButton.setMargin(buttonMargin);

    backButton =
      new DesignerButton(new ImageIcon(MirebexGraphicsUtil.loadImage("com/zerog/ia/designer/images/triArrowLeft.png")));
    backButton.setToolTipText(
      IAResourceBundle.getValue("Designer.Gui.ZGAddFilesChooserUI.goBack"));
    backButton.setMargin(buttonMargin);

    forwardButton =
      new DesignerButton(new ImageIcon(MirebexGraphicsUtil.loadImage("com/zerog/ia/designer/images/triArrowRight.png")));
    forwardButton.setToolTipText(
      IAResourceBundle.getValue("Designer.Gui.ZGAddFilesChooserUI.goForward"));
    forwardButton.setMargin(buttonMargin);

    homeButton =
      new DesignerButton(new ImageIcon(MirebexGraphicsUtil.loadImage("com/zerog/ia/designer/images/home.png")));
    homeButton.setToolTipText(
      homeToolTip == null || "".equals(homeToolTip)
      ? IAResourceBundle.getValue("Designer.Gui.ZGAddFilesChooserUI.home")
      : homeToolTip);
    homeButton.setMargin(buttonMargin);

    favoritesButton =
      new DesignerButton(new ImageIcon(MirebexGraphicsUtil.loadImage("com/zerog/ia/designer/images/favorites.png")));
    favoritesButton.setToolTipText(
      IAResourceBundle.getValue("Designer.FolderConstants.win32FavoritesName"));
    favoritesButton.setMargin(buttonMargin);

    pathLabel = new MirebexLabel(pathLabelText);
    // This combo box keeps at most one listener added through addActionListener: each new one
    // replaces the previous one. Repeated registration therefore cannot make one selection trigger
    // navigation twice.
    locationComboBox = new JComboBox() {
      private ActionListener lastListener = null;
      public void addActionListener(ActionListener al) {
        if (lastListener != null) {
          removeActionListener(lastListener);
        }
        lastListener = al;
        super.addActionListener(al);
      }
    };
    locationComboBox.putClientProperty(
      "JComboBox.lightweightKeyboardNavigation", "Lightweight");
    locationComboBox.setEditable(true);
    // The first time the popup renders, its JList is handed to LocationComboBoxAction, so that
    // action can read the row highlighted in the popup, not only the combo's selected item.
    locationComboBox.setRenderer(new DefaultListCellRenderer() {
        private boolean initialized = false;
        public Component getListCellRendererComponent(
          JList list, Object value, int index, boolean isSelected,
          boolean cellHasFocus) {
          if (!initialized) {
            initialized = true;
            getLocationComboBoxAction(ZGAddFilesChooserUI.this).setList(list);
          }
          super.getListCellRendererComponent(
            list, value, index, isSelected, cellHasFocus);
          // A blank icon 1 pixel wide but as tall as the default directory icon, so location rows
          // have the same height as directory rows without showing an image.
          setIcon(
            new Icon() {
              public void paintIcon(
                Component c, Graphics g, int x, int y) {
              }

              public int getIconWidth() {
                return 1;
              }

              public int getIconHeight() {
                return getDefaultDirectoryIcon().getIconHeight();
              }
            });
          return this;
        }
      });
    ((JTextComponent) locationComboBox.getEditor().
        getEditorComponent()).getDocument().addDocumentListener(
          new DocumentListener() {
        // Any edit to the typed path closes the popup, so a stale highlighted row in the popup is
        // not used as the navigation target.
        public void changedUpdate(DocumentEvent e) {
          getLocationComboBox(ZGAddFilesChooserUI.this).hidePopup();
        }

        public void insertUpdate(DocumentEvent e) {
          getLocationComboBox(ZGAddFilesChooserUI.this).hidePopup();
        }

        public void removeUpdate(DocumentEvent e) {
          getLocationComboBox(ZGAddFilesChooserUI.this).hidePopup();
        }
      });
    // Retrieve the most recently selected directories

    restoreUIAttributes(Preferences.getPreferences());

    // Mac OS X shows an image for the Go button; other platforms use a text label whose mnemonic
    // is parsed from the resource string by MnemonicString.
    if (macOSX) {
      goButton = new DesignerButton(new ImageIcon(MirebexGraphicsUtil.loadImage("com/zerog/ia/designer/images/macosx/goText.png")));
    }
    else {
      goButton = new DesignerButton();
      MnemonicString go =
        new MnemonicString(
          IAResourceBundle.getValue("Designer.Gui.ZGAddFilesChooserUI.go"));
      goButton.setLabel(go.toString());
      goButton.setMnemonic(go.getMnemonicChar());
    }
    goButton.setToolTipText(
      IAResourceBundle.getValue(
        "Designer.Gui.ZGAddFilesChooserUI.goToSpecifiedDirectory"));
    goButton.setMargin(buttonMargin);

    // The preferred size is computed once and cached, so later changes to the list's contents do
    // not change the size the layout asks for.
    listPanel = new JPanel(new BorderLayout()) {
      public Dimension cachedPreferredSize = null;

      public Dimension getPreferredSize() {
        if (cachedPreferredSize == null) {
          cachedPreferredSize = super.getPreferredSize();
        }
        return cachedPreferredSize;
      }
    };

    listPanel.setMinimumSize(listMinimumDimension);

    // Create the folder-viewing panel
    JPanel fileSystemViewPanel = createFileSystemViewPanel(fc);
    listPanel.add(fileSystemViewPanel, BorderLayout.CENTER);

    // Add the file-adding controls
    MnemonicString add = new MnemonicString(addButtonText);
    addButton = new MirebexButton(add.toString());
    addButton.setDialogStyle(true);

    addButton.setToolTipText(addSelectedFileToolTip);
    addButton.setMnemonic(add.getMnemonicChar());
    Component sep = null;

    MnemonicString addAll = new MnemonicString(addAllButtonText);
    addAllButton = new MirebexButton(addAll.toString());
    addAllButton.setDialogStyle(true);
    addAllButton.setToolTipText(addAllToolTip);
    addAllButton.setMnemonic(addAll.getMnemonicChar());
    sep = null;

    MnemonicString remove = new MnemonicString(removeButtonText);
    removeButton = new MirebexButton(remove.toString());
    removeButton.setDialogStyle(true);
    removeButton.setToolTipText(removeToolTip);
    removeButton.setMnemonic(remove.getMnemonicChar());
    sep = null;

    // Create the label for the file-viewing panel
    fileListLabel = new JLabel(filesToAddLabel);

    // Create/configure the file-viewing panel
    fileListPanel = new JPanel(new BorderLayout()) {
      public Dimension cachedPreferredSize = null;

      public Dimension getPreferredSize() {
        if (cachedPreferredSize == null) {
          cachedPreferredSize = super.getPreferredSize();
        }
        return cachedPreferredSize;
      }
    };

    // The list of chosen files; the approve button is enabled only while this model is non-empty.
    fileListModel = new FileListModel(fc);

    // Create the list of files to add
    fileList = new JList(fileListModel);
    fileList.setCellRenderer(new FileListCellRenderer());
    // Single selection matters because the Remove action removes one selected file.
    fileList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    fileList.addListSelectionListener(
      new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        enableButtons();
      }
    });

    // Add a scroll pane to the file-viewing panel
    JScrollPane fileScrollPane = new JScrollPane(fileList);
    fileListPanel.add(fileScrollPane, BorderLayout.CENTER);
    fileListPanel.setMinimumSize(listMinimumDimension);

    // Create the approve and cancel buttons
    MnemonicString cancel = new MnemonicString(cancelButtonText);
    // cancelButtonText and cancelButtonToolTipText are inherited fields filled by
    // BasicFileChooserUI.installStrings.
    cancelButton = new MirebexButton(cancel.toString());
    cancelButton.setMnemonic(cancel.getMnemonicChar());
    cancelButton.setDialogStyle(true);
    cancelButton.setToolTipText(cancelButtonToolTipText);

    // Create/configure the approval button
    approveButton = new MirebexButton(getApproveButtonText(fc));
    // The approve text, tooltip and mnemonic are read from the chooser, and the property listener
    // refreshes the text and tooltip when the dialog type or the approve text changes.
    approveButton.setDialogStyle(true);
    approveButton.setToolTipText(getApproveButtonToolTipText(fc));
    approveButton.setMnemonic(getApproveButtonMnemonic(fc));
  }

  /**
   * Uses a GridBagLayout with five stacked rows in the chooser: the location panel, the browsing
   * list, the Add/Add All/Remove buttons, the "files to add" label, the chosen-files list, and the
   * right-aligned Cancel/Approve pair. Only the two list panels have a vertical weight of 1, so
   * extra height is shared between them.
   */
  private void layoutComponents(JFileChooser fc) {
    fc.setLayout(new GridBagLayout());

    PlainPanel navigationButtonPanel = new PlainPanel();
    navigationButtonPanel.setLayout(new GridLayout(1, 4, 10, 0));
    navigationButtonPanel.add(upButton);
    navigationButtonPanel.add(backButton);
    navigationButtonPanel.add(forwardButton);
    navigationButtonPanel.add(openFolderButton);

    // Two rows: the folder label, directory combo, navigation buttons, a spacer, home and
    // favorites; then the path label, the location combo spanning columns 1 to 4, and Go in column
    // 5. The two combo boxes alone have a horizontal weight, so they absorb extra width.
    GridBagPanel locationPanel = new GridBagPanel();
    locationPanel.add(
      folderLabel, 0, 0, 1, 1, 1, new Insets(sp0, sp0, sp0, sp0),
      GridBagConstraints.WEST, sp0, sp0);
    locationPanel.add(
      directoryComboBox, 1, 0, 1, 1,
      GridBagConstraints.HORIZONTAL, new Insets(sp0, sp5, sp0, sp0),
      GridBagConstraints.WEST, 1.0, sp0);

    locationPanel.add(
      navigationButtonPanel, 2, 0, 1, 1, GridBagConstraints.NONE,
      new Insets(sp0, sp10, sp0, sp0), GridBagConstraints.WEST, sp0, sp0);

    // Add some invisible space
    PlainPanel spacerPanel = new PlainPanel();
    locationPanel.add(
      spacerPanel, 3, 0, 1, 1, GridBagConstraints.HORIZONTAL,
      new Insets(sp0, sp10, sp0, sp0), GridBagConstraints.WEST, sp0, sp0);

    locationPanel.add(
      homeButton, 4, 0, 1, 1, GridBagConstraints.NONE,
      new Insets(sp0, sp10, sp0, sp0), GridBagConstraints.WEST, sp0, sp0);
    locationPanel.add(
      favoritesButton, 5, 0, GridBagConstraints.REMAINDER, 1,
      GridBagConstraints.NONE, new Insets(sp0, sp10, sp0, sp0),
      GridBagConstraints.WEST, sp0, sp0);

    locationPanel.add(
      pathLabel, 0, 1, 1, 1, GridBagConstraints.NONE,
      new Insets(sp10, sp0, sp0, sp0), GridBagConstraints.WEST, sp0, sp0);
    locationPanel.add(
      locationComboBox, 1, 1, 4, 1, GridBagConstraints.HORIZONTAL,
      new Insets(sp10, sp5, sp0, sp0), GridBagConstraints.WEST, 1.0, sp0);
    locationPanel.add(
      goButton, 5, 1, GridBagConstraints.REMAINDER, 1, GridBagConstraints.BOTH,
      new Insets(sp10, sp10, sp0, sp0), GridBagConstraints.WEST, sp0, sp0);

    int row = 0;
    // The helper forwards these arguments to MirebexGridBagUtil.addToGrid in the same order:
    // position, span, fill, insets, anchor and integer weights.
    add(
      fc, locationPanel, 0, row, GridBagConstraints.REMAINDER, 1,
      GridBagConstraints.HORIZONTAL, new Insets(sp10, sp10, sp0, sp10),
      GridBagConstraints.WEST, 1, sp0);
    row++;

    add(
      fc, listPanel, 0, row, GridBagConstraints.REMAINDER, 1,
      GridBagConstraints.BOTH, new Insets(sp10, sp10, sp0, sp10),
      GridBagConstraints.WEST, 1, 1);

    PlainPanel addRemoveButtonPanel = new PlainPanel();
    addRemoveButtonPanel.setLayout(new GridLayout(1, 3, 10, 0));
    addRemoveButtonPanel.add(addButton);
    addRemoveButtonPanel.add(addAllButton);
    addRemoveButtonPanel.add(removeButton);

    row++;
    add(
      fc, addRemoveButtonPanel, 0, row, GridBagConstraints.REMAINDER, 1,
      GridBagConstraints.NONE, new Insets(sp10, sp10, sp0, sp10),
      GridBagConstraints.CENTER, 1, sp0);

    row++;
    add(
      fc, fileListLabel, 0, row, GridBagConstraints.REMAINDER, 1,
      GridBagConstraints.HORIZONTAL, new Insets(sp3, sp10, sp0, sp10),
      GridBagConstraints.WEST, 1, sp0);

    row++;
    add(
      fc, fileListPanel, 0, row, GridBagConstraints.REMAINDER, 1,
      GridBagConstraints.BOTH, new Insets(sp0, sp10, sp0, sp10),
      GridBagConstraints.WEST, 1, 1);

    // Add the approve and cancel buttons to an aligned panel
    GridPanel aligningPanel = new GridPanel();
    int column = 0;

    PlainPanel approveCancelPanel = new PlainPanel();
    approveCancelPanel.setLayout(new GridLayout(1, 2, 10, 0));
    approveCancelPanel.add(cancelButton);
    approveCancelPanel.add(approveButton);
    // A single cell at column 0 anchored EAST with a horizontal weight of 1, which pushes the
    // Cancel/Approve pair to the right edge.
    aligningPanel.add(
      approveCancelPanel, column, sp0, sp0, sp0, sp0, new Insets(sp0, sp0, sp0, sp0),
      GridBagConstraints.EAST, column == 0 ? 1 : 0, sp0);

    row++;
    add(
      fc, aligningPanel, 0, row, GridBagConstraints.REMAINDER, 1,
      GridBagConstraints.HORIZONTAL, new Insets(sp10, sp10, sp10, sp10),
      GridBagConstraints.EAST, 1, sp0);
  }

  /**
   * Connects buttons and combos to the shared action objects. It must run after createComponents,
   * because the open-folder action captures fileSystemViewList and the favorites action captures
   * favoritesButton the first time they are requested.
   */
  private void attachActions(JFileChooser fc) {
    upButton.addActionListener(getChangeToParentDirectoryAction());
    // getOpenFolderAction creates its action only once, so the list passed on the first call is
    // the one the action keeps.
    openFolderButton.addActionListener(
      getOpenFolderAction(fileSystemViewList));
    backButton.addActionListener(getGoBackAction());
    forwardButton.addActionListener(getGoForwardAction());
    homeButton.addActionListener(getChangeToHomeDirectoryAction());
    favoritesButton.addActionListener(getFavoritesAction(favoritesButton));
    locationComboBox.addActionListener(locationComboBoxAction);
    goButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        navigateToPath((String) getLocationComboBox(ZGAddFilesChooserUI.this).getSelectedItem());
      }
    });
    //add the new listeners
    addButton.addActionListener(getAddFilesSelectionAction());
    addAllButton.addActionListener(getAddAllFilesSelectionAction());
    removeButton.addActionListener(getRemoveFilesSelectionAction());
    cancelButton.addActionListener(getCancelSelectionAction());
    approveButton.addActionListener(getMyApproveSelectionAction());

  }

  /**
   * Saves up to the first 15 location combo entries, most recent first, under
   * designer.addfiles.dialog.recent.0 upward. For example, with 4 entries only keys 0 to 3 are
   * written, and keys 4 to 14 keep whatever values they held before.
   */
  public void saveUIAttributes(Preferences prefs) {
    // Save the most recent locations of the location combo box
    int numRecentDirs = 15;
    // Entries are cast to String, which holds because the location combo is filled only with path
    // strings.
    int numDirectories = Math.min(locationComboBox.getItemCount(), numRecentDirs);
    for (int i = 0; i < numDirectories; i++) {
      prefs.setStringProperty(
        "designer.addfiles.dialog.recent." + i,
        (String) locationComboBox.getItemAt(i));
    }
  }

  /**
   * Reloads up to 15 saved paths into the location combo, skipping null values and paths that no
   * longer exist, and selects the first one. Events are ignored throughout, so restoring and
   * selecting does not navigate the chooser.
   */
  public void restoreUIAttributes(Preferences prefs) {
    locationComboBox.removeAllItems();
    // The null checks allow for a call made before the action field is set.
    if (locationComboBoxAction != null) {
      locationComboBoxAction.setIgnoreEvents(true);
    }
    int numRecentDirs = 15;
    for (int i = 0; i < numRecentDirs; i++) {
      String dir =
        prefs.getStringProperty(
          "designer.addfiles.dialog.recent." + i,
          null);
      if (
        dir != null
        && new File(dir).exists()) {
        locationComboBox.addItem(dir);
      }
    }
    if (locationComboBox.getItemCount() != 0) {
      locationComboBox.setSelectedIndex(0);
    }
    if (locationComboBoxAction != null) {
      locationComboBoxAction.setIgnoreEvents(false);
    }
  }

  /**
   * Replaces the icon fields inherited from BasicFileChooserUI according to the active look: motif
   * uses its bundled images, and Mac OS X uses the bundled computer icon. Classic Mac and every
   * other look take all five icons from UIManager.
   */
  public void installIcons(JFileChooser fc) {
    if (motifLookAndFeel) {
      directoryIcon = getFolderGhostIcon();
      fileIcon = getFileGrayIcon();
      computerIcon = getMotifComputerIcon();
    }
    else if (macOSLookAndFeel) {
      directoryIcon = (Icon) UIManager.getIcon("FileView.directoryIcon");

      fileIcon = (Icon) UIManager.getIcon("FileView.fileIcon");
      computerIcon = (Icon) UIManager.getIcon("FileView.computerIcon");
      hardDriveIcon = (Icon) UIManager.getIcon("FileView.hardDriveIcon");
      floppyDriveIcon = (Icon) UIManager.getIcon("FileView.floppyDriveIcon");
    }
    else if (macOSX) {
      directoryIcon = (Icon) UIManager.getIcon("FileView.directoryIcon");

      fileIcon = (Icon) UIManager.getIcon("FileView.fileIcon");
      hardDriveIcon = (Icon) UIManager.getIcon("FileView.hardDriveIcon");
      floppyDriveIcon = (Icon) UIManager.getIcon("FileView.floppyDriveIcon");
      computerIcon = getMacComputerIcon();
    }
    else {
      directoryIcon = (Icon) UIManager.getIcon("FileView.directoryIcon");

      fileIcon = (Icon) UIManager.getIcon("FileView.fileIcon");
      computerIcon = (Icon) UIManager.getIcon("FileView.computerIcon");
      hardDriveIcon = (Icon) UIManager.getIcon("FileView.hardDriveIcon");
      floppyDriveIcon = (Icon) UIManager.getIcon("FileView.floppyDriveIcon");
    }
  }

  public FileListModel getFileListModel() {
  	return this.fileListModel;
  }

  public JList getFileSystemViewList() {
  	return fileSystemViewList;
  }

  public JList getFileList() {
  	return fileList;
  }

  public Action getMyApproveSelectionAction() {
    return approveSelectionAction;
  }

  public Action getAddFilesSelectionAction() {
  	return addFilesSelectionAction;
  }

  public Action getAddAllFilesSelectionAction() {
  	return addAllFilesSelectionAction;
  }

  public Action getRemoveFilesSelectionAction() {
  	return removeFilesSelectionAction;
  }

  public Action getChangeToParentDirectoryAction() {
  	return changeToParentDirectoryAction;
  }

  public Action getChangeToHomeDirectoryAction() {
  	return changeToHomeDirectoryAction;
  }

  /**
   * The action is created on the first call and reused after that; later calls ignore their list
   * argument.
   */
  public Action getOpenFolderAction(JList list) {
    if (openFolderAction == null) {
      openFolderAction = new OpenFolderAction(list);
    }
    return openFolderAction;
  }

  public Action getGoBackAction() {
    return goBackAction;
  }

  public Action getGoForwardAction() {
    return goForwardAction;
  }

  /**
   * The button from the first call is where the popup menu appears every time.
   */
  public Action getFavoritesAction(JButton button) {
    if (favoritesAction == null) {
      favoritesAction = new FavoritesAction(button);
    }
    return favoritesAction;
  }

  /**
   * Recomputes every button state from the current models; callers invoke it after any selection,
   * click, list change or add/remove. Rules: Approve requires at least one chosen file, Remove
   * requires a selected chosen file, Add requires a browsing selection, Add All requires a
   * non-empty browsing list, and Open Folder requires a selected directory. Up, Back and Forward
   * depend on the current directory's parent and the two history stacks.
   */
  public void enableButtons() {
    //1. Enable/disable Approve button
    if (fileList != null) {
      // Without a chosen-files list, Approve and Remove are both disabled by the else branch
      // below.
      if (fileList.getModel().getSize() == 0) {
        approveButton.setEnabled(false);
      }
      else {
        approveButton.setEnabled(true);
      }

      //2. Remove button enabled only if there is a selected row
      if (
        fileList.getSelectedIndex() < 0
        || fileList.getSelectedValue() == null) {
        removeButton.setEnabled(false);
      }
      else {
        removeButton.setEnabled(true);
      }
    }
    else {
      approveButton.setEnabled(false);
      removeButton.setEnabled(false);
    }

    //3. Add and Add All buttons enabled only if there is at least one item in the JList
    if (fileSystemViewList != null) {
      File afile = null;
      boolean isNullFile = false;

      // An empty browsing list disables the browsing buttons. A list with entries but no selection
      // still allows Add All.
      if (fileSystemViewList.getModel().getSize() == 0) {
        addButton.setEnabled(false);
        addAllButton.setEnabled(false);
        openFolderButton.setEnabled(false);
      }
      else if (fileSystemViewList.getSelectedIndex() < 0) {
        addButton.setEnabled(false);
        addAllButton.setEnabled(true);
        openFolderButton.setEnabled(false);
      }
      else {
        // A failure while reading the selection sets isNullFile, which enables Add and Open Folder
        // below instead of disabling them.
        try {
          afile = (File) fileSystemViewList.getSelectedValue();
        }
        catch (Throwable t) {
          isNullFile = true;
        }
        
        // A selected index whose value is null is treated like having no selection.
        if (
          !isNullFile
          && afile == null) {
          addButton.setEnabled(false);
          addAllButton.setEnabled(true);
          openFolderButton.setEnabled(false);
        }
        else {
          addButton.setEnabled(true);
          addAllButton.setEnabled(true);
          // Reaching this line with isNullFile false means afile is non-null, so isDirectory is
          // only called on a real File.
          openFolderButton.setEnabled(
            isNullFile
            || afile.isDirectory());
        }
      }
    }
    else {
      addButton.setEnabled(false);
      addAllButton.setEnabled(false);
    }
    File current = getFileChooser().getCurrentDirectory();
    // Up is allowed when the directory has a parent. On Mac OS X it is also allowed at a root,
    // because going up from a root leads to the "Computer" entry, unless that entry is already
    // selected in the directory combo.
    upButton.setEnabled(
      current != null
      && (current.getParent() != null
        || (ZGUtil.MACOSX && !(directoryModel.getSelectedItem() instanceof ZGFakeFile))));

    backButton.setEnabled(!backStack.empty());
    forwardButton.setEnabled(!forwardStack.empty());

    // Move the focus away from buttons that have just been disabled
    if (!upButton.isEnabled() && upButton.hasFocus()) {
      // A button that has just been disabled would otherwise keep keyboard focus; transferFocus
      // moves focus on to the next component.
      upButton.transferFocus();
    }

    if (!openFolderButton.isEnabled() && openFolderButton.hasFocus()) {
      openFolderButton.transferFocus();
    }

    if (!forwardButton.isEnabled() && forwardButton.hasFocus()) {
      forwardButton.transferFocus();
    }

    if (!backButton.isEnabled() && backButton.hasFocus()) {
      backButton.transferFocus();
    }
  }

  public void installStrings(JFileChooser fc)
  {
    super.installStrings(fc);
  }

  /**
   * The browsing list shows BasicFileChooserUI's directory model, the one getModel returns,
   * created before components are installed. Its selection and data listeners keep the buttons
   * current as directory contents load or the selection changes.
   */
  public JPanel createFileSystemViewPanel(JFileChooser fc) {
    JPanel fileSystemViewPanel = new JPanel(new BorderLayout());

    // Initialize the list
    fileSystemViewList = new JList();
    fileSystemViewList.setCellRenderer(new FileRenderer());
    // Adding and changing contents refresh the buttons; removal does not, because the empty
    // intervalRemoved handler below does nothing.
    fileSystemViewList.setModel(getModel());
	  fileSystemViewList.addListSelectionListener(new ListSelectionListener(){
      public void valueChanged(ListSelectionEvent e){
        enableButtons();
      }
	  });

	  // The listener is attached to the model shared with the base class, so it also fires when
	  // the chooser reloads the directory in the background.
	  fileSystemViewList.getModel().addListDataListener(new ListDataListener(){
      public void intervalAdded(javax.swing.event.ListDataEvent e){
        enableButtons();
      }
      public void intervalRemoved(javax.swing.event.ListDataEvent e){}
      public void contentsChanged(javax.swing.event.ListDataEvent e){
        enableButtons();
      }
	  });
    fileSystemViewList.addMouseListener(createSingleClickListener(fc, fileSystemViewList));

    fileSystemViewList.addMouseListener(createDoubleClickListener(fc, fileSystemViewList));

    // Add the list to a scroll pane in the panel
    fileSystemViewPanel.add(new JScrollPane(fileSystemViewList), BorderLayout.CENTER);
    return fileSystemViewPanel;
  }

  public MouseListener createSingleClickListener(JFileChooser fc, JList list){
	return new SingleClickListener(list);
  }

  public MouseListener createDoubleClickListener(JFileChooser fc, JList list)
  {
	return new DoubleClickListener(list);
  }

  /**
   * Reacts to chooser property changes. A selected-file change selects and scrolls to that file in
   * the browsing list. A directory change clears the icon cache and selection and refreshes
   * whichever directory combo model is installed. Accessory and approve-button changes update
   * those widgets.
   */
  public PropertyChangeListener createPropertyChangeListener(final JFileChooser fc)
  {
    return new PropertyChangeListener()
      {
        public void propertyChange(PropertyChangeEvent e)
        {
          String prop = e.getPropertyName();
          if (prop.equals(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY)) {
            File f = (File) e.getNewValue();
            if (f != null) {
              // setFileName does nothing while fileNameField is null.
              setFileName(getFileChooser().getName(f));
              if (getModel().contains(f)) {
                getFileSystemViewList().setSelectedIndex(
                  getModel().indexOf(e.getNewValue()));
                getFileSystemViewList().ensureIndexIsVisible(
                  getFileSystemViewList().getSelectedIndex());
              }
            }
          }
          else if (prop.equals(JFileChooser.DIRECTORY_CHANGED_PROPERTY)) {
            // The icon cache is cleared on a directory change so icons for the new directory are
            // looked up afresh.
            clearIconCache();
            getFileSystemViewList().clearSelection();
            // The DefaultComboBoxModel branch is the Mac case, which is rebuilt wholesale;
            // comboUpdating is set only for the duration of the rebuild.
            if (getDirectoryModel(ZGAddFilesChooserUI.this) instanceof DefaultComboBoxModel) {
              setComboUpdating(ZGAddFilesChooserUI.this, true);
              populateDirectoryModel();
              setComboUpdating(ZGAddFilesChooserUI.this, false);
            }
            else {
              // The hierarchical model is updated in place: its old inserted chain is replaced by
              // the new directory's chain.
              File file = getFileChooser().getCurrentDirectory();
              if (file != null) {
                DirectoryComboBoxModel.updateDirectory(
                  (DirectoryComboBoxModel) getDirectoryModel(ZGAddFilesChooserUI.this), file);
              }
            }
          }
          else if (
            prop.equals(JFileChooser.FILE_SELECTION_MODE_CHANGED_PROPERTY)) {
            clearIconCache();
            getFileSystemViewList().clearSelection();
          }
          else if (prop == JFileChooser.ACCESSORY_CHANGED_PROPERTY) {
            // The old accessory is taken out before the new one goes into the CENTER of the
            // accessory panel, so at most one accessory from these events sits there.
            if (getAccessoryPanel() != null) {
              if (e.getOldValue() != null) {
                getAccessoryPanel().remove((JComponent) e.getOldValue());
              }
              JComponent newValue = (JComponent) e.getNewValue();
              if (newValue != null) {
                getAccessoryPanel().add(newValue, BorderLayout.CENTER);
              }
            }
          }
          else if (
            prop == JFileChooser.APPROVE_BUTTON_TEXT_CHANGED_PROPERTY
            || prop == JFileChooser.DIALOG_TYPE_CHANGED_PROPERTY) {
            // Only the text and tooltip are refreshed here; the mnemonic branch below leaves the
            // button unchanged.
            JFileChooser fc = getFileChooser();
            getApproveButton2(ZGAddFilesChooserUI.this).setText(getApproveButtonText(fc));
            getApproveButton2(ZGAddFilesChooserUI.this).setToolTipText(getApproveButtonToolTipText(fc));
          }
          else if (prop.equals(
              JFileChooser.APPROVE_BUTTON_MNEMONIC_CHANGED_PROPERTY)) {
          }
        }
      };
  }

  public void ensureFileIsVisible(JFileChooser fc, File f) {
    if (getModel().contains(f)) {
      fileSystemViewList.ensureIndexIsVisible(getModel().indexOf(f));
    }
  }

  /**
   * Invalidating and then validating the base directory model forces it to reload the current
   * directory's listing.
   */
  public void rescanCurrentDirectory(JFileChooser fc) {
    getModel().invalidateFileCache();
    getModel().validateFileCache();
  }

  /**
   * Returns null while fileNameField is not set; no code here assigns that field, so callers must
   * handle null.
   */
  public String getFileName() {
    if (fileNameField != null) {
      return fileNameField.getText();
    }
    else {
      return null;
    }
  }

  public void setFileName(String filename) {
    if (fileNameField != null) {
      fileNameField.setText(filename);
    }
  }

  /**
   * Directory names are handled through the combo boxes, so this reports no name, and the setter
   * below ignores its argument.
   */
  public String getDirectoryName() {
    return null;
  }

  public void setDirectoryName(String dirname) {
  }

  public JButton getApproveButton(JFileChooser fc) {
    return approveButton;
  }

  /**
   * Removes the listeners added to the Cancel, Approve, Add, Add All and Remove buttons. The
   * getters return the same action instances that attachActions registered.
   */
  public void uninstallUI(JComponent c)
  {
    cancelButton.removeActionListener(getCancelSelectionAction());
    approveButton.removeActionListener(getMyApproveSelectionAction());

    addButton.removeActionListener(getAddFilesSelectionAction());
    addAllButton.removeActionListener(getAddAllFilesSelectionAction());
    removeButton.removeActionListener(getRemoveFilesSelectionAction());

    super.uninstallUI(c);
  }

  /**
   * Fixed at 500 by 400 whatever the content; the minimum is 400 by 400, and the maximum is
   * unbounded.
   */
  public Dimension getPreferredSize(JComponent c) {
    return preferredDimension;
  }

  public Dimension getMinimumSize(JComponent c) {
    return minimumDimension;
  }

  public Dimension getMaximumSize(JComponent c) {
    return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
  }

  /**
   * Renders entries in the browsing list with the chooser's display name and icon, with
   * Mac-specific icon and name substitutions.
   */
  protected class FileRenderer extends DefaultListCellRenderer
  {
    public FileRenderer() {
    }

    public Component getListCellRendererComponent(
      JList list, Object value, int index, boolean isSelected,
      boolean cellHasFocus) {
      super.getListCellRendererComponent(
        list, value, index, isSelected, cellHasFocus);

      File file = (File) value;
      String filename = getFileChooser().getName(file);
      String parent = file.getParent() == null ? "" : file.getParent();
      setText(filename);
      // Get the icon
      Icon icon = null;
      // Under classic Mac, a directory whose parent is "/" sits on the Desktop and gets the
      // hard-drive icon.
      if (macOSLookAndFeel && file.isDirectory() && parent.trim().equals("/")) {	// If the file is on the Desktop

        icon = getMacHardDriveIcon();
      }
      else if (
        macOSX
        && file.isDirectory()
        && (parent.trim().equals("")
          || parent.trim().equalsIgnoreCase("/Volumes"))) { // If computer or in /Volumes folder, use Finder icon

        icon = getFileChooser().getIcon(file);
        // On Mac OS X, the root "/" is shown under the startup volume's name.
        if (filename.equals("/")) {
          setText(ZGUtil.getMacOSXStartupVolumeName());
        }
      }
      else {
        icon = getFileChooser().getIcon(file);
      }

      setIcon(icon);
      return this;
    }
  }

  /**
   * Renders each chosen file as "name -- canonical path". For example, /tmp/a.txt is shown as
   * "a.txt -- /tmp/a.txt" when that path is already canonical. Under motif, the icon depends only
   * on whether the entry is a directory.
   */
  public class FileListCellRenderer extends DefaultListCellRenderer
  {
    public FileListCellRenderer() {
      super();
    }

    public Component getListCellRendererComponent(
      JList list, Object value, int index, boolean isSelected,
      boolean cellHasFocus) {
      super.getListCellRendererComponent(
        list, value, index, isSelected, cellHasFocus);

      String finalValue = null;
      // Get the icon and text
      Icon icon = null;
      File file = (File) value;
      String parent = file.getParent() == null ? "" : file.getParent();
      try {
        // On Mac OS X, an entry with no parent is named by the startup volume instead of its empty
        // file name.
        finalValue =
          ((
            macOSX && parent.equals("") ? ZGUtil.getMacOSXStartupVolumeName()
            : file.getName()) + " -- " + file.getCanonicalPath());
      }
      catch (Exception e) {
        // getCanonicalPath can throw an IOException; when it does, the plain name is shown without
        // the path.
        finalValue = file.getName();
      }
      setText(finalValue != null ? finalValue : "");

      if (macOSLookAndFeel && parent.trim().equals("/")) {	// If file is on the Desktop

        icon = getMacHardDriveIcon();
      }
      else if (
        macOSX
        && file.isDirectory()
        && (parent.equals("") || parent.trim().equalsIgnoreCase("/Volumes"))) { // If computer or in /Volumes folder, use Finder icon

        icon = getFileChooser().getIcon(file);
      }
      else if (motifLookAndFeel) {
        if (file.isDirectory()) {
          icon = getFolderGhostIcon();
        }
        else {
          icon = getFileGrayIcon();
        }
      }
      else {
        icon = getFileChooser().getIcon(file);
      }

      setIcon(icon);

      return this;
    }
  }

  public static JComboBox getDirectoryComboBox(ZGAddFilesChooserUI ui) {
    return ui.directoryComboBox;
  }

  public static boolean setComboUpdating(ZGAddFilesChooserUI ui, boolean updating) {
    return ui.comboUpdating = updating;
  }

  public static ComboBoxModel getDirectoryModel(ZGAddFilesChooserUI ui) {
    return ui.directoryModel;
  }

  public static MirebexButton getApproveButton2(ZGAddFilesChooserUI ui) {
    return ui.approveButton;
  }

  public static boolean setRecordBackHistory(ZGAddFilesChooserUI ui, boolean record) {
    return ui.recordBackHistory = record;
  }

  public static boolean setRecordForwardHistory(ZGAddFilesChooserUI ui, boolean record) {
    return ui.recordForwardHistory = record;
  }

  public static boolean setClearForwardHistory(ZGAddFilesChooserUI ui, boolean clear) {
    return ui.clearForwardHistory = clear;
  }

  public static Stack getBackStack(ZGAddFilesChooserUI ui) {
    return ui.backStack;
  }

  public static Stack getForwardStack(ZGAddFilesChooserUI ui) {
    return ui.forwardStack;
  }

  public void clearStacks() {
    backStack.removeAllElements();
    forwardStack.removeAllElements();
  }

  public static JComboBox getLocationComboBox(ZGAddFilesChooserUI ui) {
    return ui.locationComboBox;
  }

  public static void navigateTo(ZGAddFilesChooserUI ui, String path) {
    ui.navigateToPath(path);
  }

  public static JList getFileSystemList(ZGAddFilesChooserUI ui) {
    return ui.fileSystemViewList;
  }

  /**
   * A null path does nothing. A path that is not an existing directory beeps and leaves the
   * current directory unchanged. Location combo events are ignored while the directory changes, so
   * the combo update that follows the change does not navigate again.
   */
  private void navigateToPath(String path) {
    if (path != null) {
      locationComboBoxAction.setIgnoreEvents(true);
      // On Windows a bare drive such as "C:" becomes "C:\", so it names the drive's root.
      if (
        ZGUtil.WIN32
        && path.endsWith(":")) {
        path = path + '\\';
      }
      File f = new File(path);
      if (f.exists() && f.isDirectory()) {
        getFileChooser().setCurrentDirectory(f);
      }
      else {
        toolkit.beep();
      }
      locationComboBoxAction.setIgnoreEvents(false);
    }
  }

  /**
   * Records history and updates the location combo after a directory change; it is synchronized on
   * this UI object. If the new directory equals the old one, nothing is recorded. Trace: at B with
   * back stack [A], Go Back pops A and arranges for B to go onto the forward stack instead of the
   * back stack. Go Forward then pops B and pushes A back without clearing Forward. All three flags
   * return to their defaults at the end.
   */
  public synchronized void updateUIComponentsForDirectoryChange(
    File oldDirectory, File newDirectory) {

    // A change to the same directory counts as having no old directory, so neither stack grows.
    if (
      oldDirectory != null
      && newDirectory.equals(oldDirectory)) {
      oldDirectory = null;
    }

    // Push the old directory on the back stack
    if (
      oldDirectory != null
      && recordBackHistory) {
      // A new navigation clears Forward, as browsers do; GoForwardAction turns clearing off so
      // that stepping forward keeps the rest of the forward history.
      backStack.push(oldDirectory);

      if (clearForwardHistory) {
        forwardStack.removeAllElements();
      }
    }
    backButton.setEnabled(!backStack.empty());

    // Push the old directory on the forward stack
    if (
      oldDirectory != null
      && recordForwardHistory) {
      // Only GoBackAction sets recordForwardHistory, so only a step back feeds the forward stack.
      forwardStack.push(oldDirectory);
    }
    forwardButton.setEnabled(!forwardStack.empty());

    // Move the focus away from buttons that have just been disabled
    if (!forwardButton.isEnabled() && forwardButton.hasFocus()) {
      forwardButton.transferFocus();
    }

    if (!backButton.isEnabled() && backButton.hasFocus()) {
      backButton.transferFocus();
    }

    // Move the directory to the top of the location combo box
    String newDirectoryPath = PathUtil.normalizePath(newDirectory);

    // Removing before inserting keeps each path in the combo once and moves a revisited path to
    // the top; events are ignored so setting the selection does not navigate.
    locationComboBoxAction.setIgnoreEvents(true);
    locationComboBox.removeItem(newDirectoryPath);
    locationComboBox.insertItemAt(newDirectoryPath, 0);
    locationComboBox.setSelectedIndex(0);
    locationComboBoxAction.setIgnoreEvents(false);

    // Reset certain flags
    recordBackHistory = true;
    recordForwardHistory = false;
    clearForwardHistory = true;
  }

  public static boolean isMacOSLookAndFeel() {
    return macOSLookAndFeel;
  }

  public static Icon getMacHardDriveIcon() {
    return macHardDriveIcon;
  }

  public static String getDesktopName(ZGAddFilesChooserUI ui) {
    return ui.desktopName;
  }

  public static Icon getDesktopIcon() {
    return macDesktopIcon;
  }

  public static Icon getMacComputerIcon() {
    return macOSXComputerIcon;
  }

  public static boolean isMacOSX() {
    return macOSX;
  }

  public static boolean isMotifLookAndFeel() {
    return motifLookAndFeel;
  }

  public static Icon getMotifComputerIcon() {
    return motifComputerIcon;
  }

  public static Icon getFolderGhostIcon() {
    return folderGhostIcon;
  }

  public static Icon getFileGrayIcon() {
    return fileGrayIcon;
  }

  public static Icon getDefaultDirectoryIcon() {
    return defaultDirectoryIcon;
  }

  protected class MyApproveSelectionAction extends AbstractAction
  {
    public MyApproveSelectionAction() {
    }

    public void actionPerformed(ActionEvent e) {
      getFileChooser().approveSelection();
    }
  }

  protected class AddFilesSelectionAction extends AbstractAction
  {
    public AddFilesSelectionAction() {
    }

    public void actionPerformed(java.awt.event.ActionEvent e) {
      ZGAddFilesChooser fc = (ZGAddFilesChooser) getFileChooser();
      fc.addSelectedFiles();
      enableButtons();
    }
  }

  protected class AddAllFilesSelectionAction extends AbstractAction
  {
    public AddAllFilesSelectionAction() {
    }

    public void actionPerformed(ActionEvent e) {
      ZGAddFilesChooser fc = (ZGAddFilesChooser) getFileChooser();
      fc.addAllFilesInDirectory();
      enableButtons();
    }
  }

  protected class RemoveFilesSelectionAction extends AbstractAction
  {
    public RemoveFilesSelectionAction() {
    }

    public void actionPerformed(ActionEvent e) {
      ZGAddFilesChooser fc = (ZGAddFilesChooser) getFileChooser();
      fc.removeSelectedFile();
      enableButtons();
    }
  }

  /**
   * Goes up one level. On Mac OS X, going up from a root or from a volume under /Volumes leads to
   * the "Computer" pseudo-root. Elsewhere it does nothing at a root or for a directory with a
   * blank name, such as a Windows drive root like C:\.
   */
  protected class ChangeToParentDirectoryAction extends AbstractAction
  {
    public ChangeToParentDirectoryAction() {
      super("Go Up");
    }

    public void actionPerformed(ActionEvent e) {
      // The first Mac branch is tested first, so the second one calls getParent only on
      // directories that have a parent.
      if (
        macOSX
        && getFileChooser().getCurrentDirectory().getParent() == null) {
        getFileChooser().setCurrentDirectory(new ZGFakeFile("Computer"));
      }
      else if (
        macOSX
        && getFileChooser().getCurrentDirectory().getParent().equalsIgnoreCase(
          "/Volumes")) {
        getFileChooser().setCurrentDirectory(new ZGFakeFile("Computer"));
      }
      else if (
        !getFileChooser().getCurrentDirectory().getName().trim().equals("")
        && getFileChooser().getCurrentDirectory().getParent() != null) {
        getFileChooser().changeToParentDirectory();
      }
    }
  }

  /**
   * The home directory is resolved once, when the action is created with the UI. On Windows it
   * comes from the lax.nl.env.USERPROFILE system property, then user.home, then "/". Classic Mac
   * always uses "/". Other systems use user.home, with "/" when it is missing.
   */
  protected class ChangeToHomeDirectoryAction extends AbstractAction
  {
    public File homeDirectory = null;

    public ChangeToHomeDirectoryAction() {
      String homeDir = null;
      if (ZGUtil.WIN32) {
        homeDir = System.getProperty("lax.nl.env.USERPROFILE");
        if (homeDir == null) {
          homeDir = System.getProperty("user.home");
          if (homeDir == null) {
            homeDir = "/";
          }
        }
        // A bare drive such as "D:" becomes "D:\" so it names the drive's root.
        if (homeDir.endsWith(":")) {
          homeDir += "\\";
        }
      }
      else if (ZGUtil.MACOS) {
        homeDir = "/";
      }
      else {
        homeDir = System.getProperty("user.home");
      }
      if (homeDir != null) {
        homeDirectory = new File(homeDir);
      }
      else {
        homeDirectory = new File("/");
      }
    }

    public void actionPerformed(ActionEvent e) {
      getFileChooser().setCurrentDirectory(homeDirectory);
    }
  }

  /**
   * Shows a popup of favorite folders under the favorites button. menuItemFiles maps each
   * clickable menu item to its File, or to the ADD_FOLDER_TO_FAVORITES marker for the add entry. A
   * click either navigates to the folder or adds the current directory and rebuilds the menu.
   */
  protected class FavoritesAction extends AbstractAction
  {
    public JButton button;
    public JPopupMenu popupMenu;
    public Hashtable menuItemFiles;
    public ActionListener menuListener;

    public FavoritesAction(JButton button) {
      this.button = button;
      buildMenu();
    }

    public void actionPerformed(ActionEvent e) {
      if (popupMenu == null) {
        buildMenu();
      }
      // The menu opens just below the button: x is 0 and y is the button's height.
      popupMenu.show(button, sp0, button.getSize().height);
    }

    /**
     * Builds a fresh popup and a fresh lookup table each time. Order: user favorites, a separator
     * only if common favorites also exist, the common favorites, then a separator and the
     * add-folder entry. When both favorite arrays are null, a placeholder item is shown in place
     * of the lists.
     */
    private void buildMenu() {
      popupMenu = new JPopupMenu();

      menuListener = new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
            // The lookup uses the clicked menu item as the key; an item not in the table, such as
            // the placeholder, yields null and nothing happens.
            Object selectedObject = menuItemFiles.get(evt.getSource());
            if (selectedObject instanceof File) {
              getFileChooser().setCurrentDirectory((File) selectedObject);
            }
            else if (
              selectedObject instanceof String
              && "ADD_FOLDER_TO_FAVORITES".equals((String) selectedObject)) {
              FavoritesManager.getInstance().addFavorite(getFileChooser().getCurrentDirectory());
              refreshMenu(FavoritesAction.this);
            }
          }
        };

      menuItemFiles = new Hashtable();
      JMenuItem jmi;

      File[] userFavorites = FavoritesManager.getInstance().getUserFavorites();
      File[] commonFavorites = FavoritesManager.getInstance().getCommonFavorites();

      // add user's favorites first
      if (userFavorites != null) {
        for (int i = sp0; i < userFavorites.length; i++) {
          jmi = new JMenuItem(userFavorites[i].getName());
          jmi.addActionListener(menuListener);
          jmi.setFont(FontSettings.defaultFont);
          popupMenu.add(jmi);
          menuItemFiles.put(jmi, userFavorites[i]);
        }
      }
      // add dummy entry when there are no favorites at all
      else {
        // The placeholder has no listener and no table entry, so clicking it has no effect.
        if (commonFavorites == null) {
          jmi =
            new JMenuItem(
              IAResourceBundle.getValue("Designer.Gui.ZGAddFilesChooserUI.noFavoritesSpecified"));
          jmi.setFont(FontSettings.defaultFont);
          popupMenu.add(jmi);
        }
      }

      // add common favs
      if (commonFavorites != null) {
        // add separator
        if (userFavorites != null) {
          popupMenu.addSeparator();
        }
        for (int i = sp0; i < commonFavorites.length; i++) {
          jmi = new JMenuItem(commonFavorites[i].getName());
          jmi.addActionListener(menuListener);
          jmi.setFont(FontSettings.defaultFont);
          popupMenu.add(jmi);
          menuItemFiles.put(jmi, commonFavorites[i]);
        }
      }

      // add an option to add the current directory to the favorites
      popupMenu.addSeparator();
      // The add entry is mapped to a marker string, not a File, which is how the listener above
      // tells it apart from folder entries.
      jmi =
        new JMenuItem(IAResourceBundle.getValue(
            "Designer.Gui.ZGAddFilesChooserUI.addFolderToFavorites"));
      jmi.addActionListener(menuListener);
      jmi.setFont(FontSettings.defaultFont);
      popupMenu.add(jmi);
      menuItemFiles.put(jmi, "ADD_FOLDER_TO_FAVORITES");
    }

    public static void refreshMenu(FavoritesAction faveAction) {
      faveAction.buildMenu();
    }
  }

  /**
   * Pops the previous directory and navigates to it. It first sets the flags so the directory
   * being left goes onto the forward stack instead of the back stack.
   */
  protected class GoBackAction extends AbstractAction
  {
    public GoBackAction() {
    }

    public void actionPerformed(ActionEvent e) {
      if (!getBackStack(ZGAddFilesChooserUI.this).empty()) {
        setRecordBackHistory(ZGAddFilesChooserUI.this, false);
        setRecordForwardHistory(ZGAddFilesChooserUI.this, true);
        getFileChooser().setCurrentDirectory((File) getBackStack(
            ZGAddFilesChooserUI.this).pop());
      }
    }
  }

  /**
   * Pops the next directory and navigates to it. The directory being left goes onto the back
   * stack, and the remaining forward history is kept.
   */
  protected class GoForwardAction extends AbstractAction
  {
    public GoForwardAction() {
    }

    public void actionPerformed(ActionEvent e) {
      if (!getForwardStack(ZGAddFilesChooserUI.this).empty()) {
        setRecordBackHistory(ZGAddFilesChooserUI.this, true);
        setRecordForwardHistory(ZGAddFilesChooserUI.this, false);
        setClearForwardHistory(ZGAddFilesChooserUI.this, false);

        getFileChooser().setCurrentDirectory((File) getForwardStack(
            ZGAddFilesChooserUI.this).pop());
      }
    }
  }

  /**
   * Opens the first selected entry of the browsing list if it is traversable; non-traversable
   * selections are ignored. The list passed to the constructor only gates the action through its
   * null check.
   */
  protected class OpenFolderAction extends AbstractAction
  {
    public JList list;

    public OpenFolderAction(JList list) {
      this.list = list;
    }

    public void actionPerformed(ActionEvent e) {
      if (list == null) {
        return;
      }
      // With multiple selections, the lowest selected index is opened; -1 means nothing is
      // selected.
      int i = getFileSystemViewList().getMinSelectionIndex();

      if (i >= 0) {
        // Get selected element
        File f = (File) getFileSystemViewList().getModel().getElementAt(i);

        // If the selected item is traversable with the file chooser
        // then change to it but clear the selection first
        if (getFileChooser().isTraversable(f)) {

          // Mirrors the double-click handling: on Mac OS X, a volume root is reached by setting
          // /Volumes first and then the root itself.
          if (
            macOSX
            && f.getParent() == null) {
            getFileChooser().setCurrentDirectory(new File("/Volumes"));
          }
          getFileSystemViewList().clearSelection();
          getFileChooser().setCurrentDirectory(f);
        }
      }
    }
  }

  /**
   * Navigates when the location combo fires an action, unless ignoreEvents is set. Callers set
   * that flag around programmatic updates to the combo, so only user actions move the chooser.
   */
  protected class LocationComboBoxAction extends AbstractAction
  {
    private boolean ignoreEvents = false;
    private JList list = null;

    public LocationComboBoxAction() {
      super("LocationComboBoxAction");
    }

    public void setList(JList list) {
      this.list = list;
    }

    public void actionPerformed(ActionEvent event) {
      if (!ignoreEvents) {
        String path = null;
        // The row highlighted in the popup list wins over the combo's selected item; the selected
        // item, which may be typed text, is used only when the popup has no selected value.
        if (list != null) {
          path = (String) list.getSelectedValue();
        }
        if (path == null) {
          path = (String) getLocationComboBox(ZGAddFilesChooserUI.this).getSelectedItem();
        }
        navigateToPath(path);
      }
    }

    public void setIgnoreEvents(boolean ignore) {
      ignoreEvents = ignore;
    }

  }

  /**
   * Navigates to the File chosen in the directory combo and closes its popup first.
   */
  protected class DirectoryComboBoxAction extends AbstractAction
  {
    public boolean ignoreEvents;

    public DirectoryComboBoxAction() {
      super("DirectoryComboBoxAction");
      ignoreEvents = true;
    }

    public void actionPerformed(ActionEvent e) {
      getDirectoryComboBox(ZGAddFilesChooserUI.this).hidePopup();
      getFileChooser().setCurrentDirectory(
        (File) getDirectoryComboBox(ZGAddFilesChooserUI.this).getSelectedItem());
    }

    public void setIgnoreEvents(boolean ignore) {
      ignoreEvents = ignore;
    }
  }

  public static DirectoryComboBoxAction getDirectoryComboBoxAction(
    ZGAddFilesChooserUI ui) {
    return ui.directoryComboBoxAction;
  }

  public static LocationComboBoxAction getLocationComboBoxAction(
    ZGAddFilesChooserUI ui) {
    return ui.locationComboBoxAction;
  }

  class ZGFakeFile extends File
  {
    public String displayName = "";

    public ZGFakeFile(String displayName) {
      super("/");
      this.displayName = displayName;
    }

    /**
     * For example, the display name "Computer" gives the path "//Computer", which differs from the
     * real root's path "/".
     */
    public String getPath() {
      return "//" + displayName;
    }

    public String getCanonicalPath() {
      return "/";
    }

    public String getAbsolutePath() {
      return "/";
    }

    public String toString() {
      return super.getPath();
    }

    public String getName() {
      return displayName;
    }

    public boolean isDirectory() {
      return true;
    }

    public boolean isFile() {
      return false;
    }

    public boolean exists() {
      return true;
    }

    /**
     * Lists "/" followed by each /Volumes entry as a full path. For example, volumes Disk and USB
     * give ["/", "/Volumes/Disk", "/Volumes/USB"]. It returns null outside Mac OS X.
     */
    public String[] list() {
      if (isMacOSX()) {
        String[] dirList = new File("/Volumes").list();
        String[] returnList = new String[dirList.length + 1];
        returnList[0] = "/";
        for (int i = sp0; i < dirList.length; i++) {
          returnList[i + 1] = "/Volumes/" + dirList[i];
        }
        return returnList;
      }
      else {
        return null;
      }
    }

    public String getParent() {
      return null;
    }
  }

  /**
   * List model for the files chosen to add. It keeps its own listener vector and fires
   * intervalAdded and intervalRemoved by hand. After each change it asks the chooser to rescan the
   * current directory.
   */
  public class FileListModel implements ListModel {

    public Vector files;
    public Vector listDataListeners;
    public JFileChooser chooser;

    public FileListModel(JFileChooser fileChooser) {
      this.chooser = fileChooser;
      files = new Vector();
      listDataListeners = new Vector();
    }

    public void addListDataListener(ListDataListener l) {
      listDataListeners.addElement(l);
    }

    public void removeListDataListener(ListDataListener l) {
      listDataListeners.removeElement(l);
    }

    public Enumeration getAllFiles() {
      return files.elements();
    }

    public File[] getFiles() {
      File[] returnValue = new File[files.size()];
      files.copyInto(returnValue);
      return returnValue;
    }

    /**
     * A file counts as already added if either the given File or its canonical form is in the
     * list, so two different spellings of one path are stored once. If canonicalization fails,
     * only the given form is checked.
     */
    public boolean isAdded(File fn) {
      File cf = fn;
      try {
        cf = new File(fn.getCanonicalPath());
      }
      catch (Exception e) {
      }
      return files.contains(fn) || files.contains(cf);
    }

    /**
     * Appends only files not already added, keeping their order. It notifies listeners and rescans
     * the chooser only when at least one new file was added, so an all-duplicate call changes
     * nothing.
     */
    public void addFiles(Vector fileList) {
      //only take new files
      Vector filesToAdd = new Vector();
      Enumeration e = fileList.elements();
      while (e.hasMoreElements()) {
        File f = (File) e.nextElement();
        if (!isAdded(f)) {
          filesToAdd.addElement(f);
        }
      }
      if (filesToAdd.size() > 0) {
        files.addAll(filesToAdd);
        // The reported interval runs from the first element to the last, so it covers the whole
        // list, not just the new rows.
        int index0 = files.indexOf(files.firstElement());
        int index1 = files.indexOf(files.lastElement());
        ListDataEvent lde = new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED, index0, index1);
        Enumeration addListListeners = listDataListeners.elements();
        while (addListListeners.hasMoreElements()) {
          ListDataListener current = (ListDataListener) addListListeners.nextElement();
          current.intervalAdded(lde);
        }
        // The chooser is rescanned and invalidated after an add so the browsing pane and layout
        // refresh.
        chooser.rescanCurrentDirectory();
        chooser.invalidate();
      }
    }

    /**
     * The removal event uses the file's index before removal. A file not in the list gives index
     * -1 in the event, and the list is left unchanged.
     */
    public void removeFile(File selectedFile) {
      int index = files.indexOf(selectedFile);
      files.removeElement(selectedFile);
      ListDataEvent lde = new ListDataEvent(this, ListDataEvent.INTERVAL_REMOVED, index, index);
      Enumeration removeListListeners = listDataListeners.elements();
      while (removeListListeners.hasMoreElements()) {
        ListDataListener current = (ListDataListener) removeListListeners.nextElement();
        current.intervalRemoved(lde);
      }
      chooser.rescanCurrentDirectory();
    }

    /**
     * Out-of-range indices are ignored, so a -1 from an empty selection removes nothing.
     */
    public void removeRow(int index) {
      if (index >= 0 && index < files.size()) {
        File selectedFile = (File) files.elementAt(index);
        removeFile(selectedFile);
      }
    }

    /**
     * Returns null for an out-of-range index instead of throwing.
     */
    public Object getElementAt(int index) {
      if (index >= 0 && index < files.size()) {
        return (File) files.elementAt(index);
      }
      return null;
    }

    public int getSize() {
      return files.size();
    }
  }

  /**
   * Thin wrapper so layoutComponents can place components with integer weights in one call; every
   * argument is passed through unchanged.
   */
  public static void add(
    Container container, Component component, int gridx, int gridy, int
    gridwidth, int gridheight, int fill, Insets insets, int anchor, int weightx,
    int weighty) {
    MirebexGridBagUtil.addToGrid(
      container, component, gridx, gridy, gridwidth, gridheight, fill,
      insets, anchor, weightx, weighty);
  }

  public static final GridBagConstraints gbc = new GridBagConstraints();
}
