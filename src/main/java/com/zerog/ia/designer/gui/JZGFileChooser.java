/*
 * Extends Swing's file chooser so that it always uses its own ZGFileChooserUI and shows itself
 * inside a DesignerDialog that it creates on each call to showDialog. The approve and cancel
 * handlers store a result code: 0 for approve, 1 for cancel, or -1 if neither ran. showDialog
 * returns this code after setVisible returns. Extension filters are built from fixed suffix lists
 * and localized descriptions. Dialog size and position are kept in static fields shared by every
 * instance in the JVM. setSizeAndLocation loads them from Preferences on first use, and
 * saveSizeAndLocation updates them and writes them back when the window deactivates or closes.
 * Several methods pass their work on to fileChooserUI, and setCurrentDirectory tells that UI about
 * every directory change.
 */
package com.zerog.ia.designer.gui;

import com.zerog.ia.installer.util.Preferences;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Locale;

import javax.accessibility.Accessible;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.ComponentUI;

import unnamed.DesignerDialog;
import unnamed.MacFileSystemView;
import unnamed.MirebexGraphicsUtil;

public class JZGFileChooser extends JFileChooser implements Accessible {
    /**
     * setUI assigns this while JFileChooser's own constructor runs. The field has no initializer,
     * so the value set during super() survives; adding an initializer would run after super() and
     * clear it.
     */
    public ZGFileChooserUI fileChooserUI;
    /**
     * A plain JFileChooser used only by getIcon, so file icons come from the standard chooser and
     * not from ZGFileChooserUI.
     */
    private static final JFileChooser iconChooser = new JFileChooser();
    private static final String fileSeparator = System.getProperty("file.separator");
    /**
     * This is computed once at class load from the look and feel active at that moment, and
     * applies only on macOS.
     */
    private static boolean isMacLookAndFeel = UIManager.getLookAndFeel().toString().toLowerCase().indexOf("mac") != -1 && ZGUtil.MACOSX;
    private static final String[] imageExtensions = {".gif", ".jpg", ".jpeg", ".png"};
    private static final String[] certificateExtensions = {".pfx"};
    private static final String[] codeArchiveExtensions = {".jar", ".zip"};
    private static final String[] archiveExtensions = {".jar", ".zip", ".war", ".ear"};
    private static final String[] xmlProjectExtensions = {".iap_xml"};
    private static final String[] allProjectExtensions = {".iap_xml", ".iap"};
    private static final String[] mergeModuleExtensions = {".iam.zip"};
    private static final String[] ianetProjectExtensions = {".iax"};
    private boolean ignoreDirectoryChange;
    private JDialog dialog;
    private int dialogResult;
    /**
     * The default size is wider on non-Mac Unix (520 versus 470 wide). It is also the minimum size
     * enforced by the resize listener and by saveSizeAndLocation.
     */
    private static final Dimension defaultSize = ZGUtil.UNIX && !ZGUtil.MACOSX ? new Dimension(520, 375) : new Dimension(470, 375);
    /**
     * savedSize and savedLocation are static, so once the first dialog sets them, every later
     * chooser in the session reuses them without reading Preferences again.
     */
    private static Dimension savedSize = null;
    private static Point savedLocation = null;
    private static Preferences prefs = Preferences.getPreferences();

    /**
     * type and mode are JFileChooser constants. setDialogType already uses fileChooserUI here,
     * which works because the superclass constructor has installed the UI by then.
     */
    public JZGFileChooser(String title, File file, int type, int mode) {
        super(file);
        this.ignoreDirectoryChange = false;
        this.dialog = null;
        this.dialogResult = -1;
        this.setDialogTitle(title);
        this.setDialogType(type);
        this.setFileHidingEnabled(true);
        this.setFileSelectionMode(mode);
        this.setMultiSelectionEnabled(false);
        if (isMacLookAndFeel) {
            super.setFileSystemView(new MacFileSystemView());
        }
    }

    public JZGFileChooser(String s, int n) {
        // Mode 2 is FILES_AND_DIRECTORIES. The chooser starts in the shared starting directory
        // that showDialog updates after each use.
        this(s, new File(ZGUtil.getFileDialogStartingDir()), n, 2);
    }

    public JZGFileChooser(String startingDir) {
        // Builds a CUSTOM_DIALOG (type 2) in FILES_AND_DIRECTORIES mode with an empty title. A
        // null startingDir falls back to the shared starting directory.
        this("", new File(startingDir == null ? ZGUtil.getFileDialogStartingDir() : startingDir), 2, 2);
    }

    public void setShowLangBox(boolean b) {
    }

    public void setFile(String file) {
        // The name is resolved against the current directory; for example, "a.txt" in /tmp selects
        // /tmp/a.txt.
        this.setSelectedFile(new File(this.getCurrentDirectory(), file));
    }

    public String getFile() {
        // Returns only the bare name, and only after an approved dialog; before any dialog, after
        // cancel, or after closing the window it returns null.
        if (this.dialogResult == 0) {
            return this.getSelectedFile().getName();
        }
        return null;
    }

    public Locale getSelectedLocale() {
        return this.fileChooserUI.getSelectedLocale();
    }

    public void setDirectory(String directory) {
        this.setCurrentDirectory(new File(directory));
    }

    public String getDirectory() {
        // A trailing separator is always present in the result; for example, "/home/x" becomes
        // "/home/x/", while a root path such as "/" is returned unchanged.
        String s = this.getCurrentDirectory().getAbsolutePath();
        if (!s.endsWith(File.separator)) {
            s = s + File.separator;
        }
        return s;
    }

    public void addImageExtensionFilter(boolean restrictToFileFilter) {
        this.addExtensionFilter(imageExtensions, IAResourceBundle.getValue("Designer.Gui.JZGFileChooser.images"), true);
        if (restrictToFileFilter) {
            // Passing true removes the "All Files" filter, leaving only the added filters
            // selectable.
            this.setAcceptAllFileFilterUsed(false);
        }
    }

    public void addCertificateImageExtensionFilter(boolean restrictToFileFilter) {
        this.addExtensionFilter(certificateExtensions, IAResourceBundle.getValue("Designer.Gui.JZGFileChooser.certificate"), true);
        if (restrictToFileFilter) {
            this.setAcceptAllFileFilterUsed(false);
        }
    }

    public void addCodeArchiveExtensionFilter(boolean restrictToFileFilter) {
        this.addExtensionFilter(codeArchiveExtensions, IAResourceBundle.getValue("Designer.Gui.JZGFileChooser.javaClassArchives"), true);
        if (restrictToFileFilter) {
            this.setAcceptAllFileFilterUsed(false);
        }
    }

    public void addCodeArchiveExtensionFilter(boolean restrictToFileFilter, boolean includeWar) {
        // Uses the four-entry archive list, so .war and .ear files are accepted alongside .jar and
        // .zip.
        this.addExtensionFilter(archiveExtensions, IAResourceBundle.getValue("Designer.Gui.JZGFileChooser.javaClassArchives"), true);
        if (restrictToFileFilter) {
            this.setAcceptAllFileFilterUsed(false);
        }
    }

    public void addXMLProjectExtensionFilter() {
        this.addExtensionFilter(xmlProjectExtensions, IAResourceBundle.getValue("Designer.Gui.JZGFileChooser.iaProjectFiles"), true);
    }

    public void addAllProjectExtensionFilter(boolean restrictToFileFilter) {
        this.addExtensionFilter(allProjectExtensions, IAResourceBundle.getValue("Designer.Gui.JZGFileChooser.iaProjectFiles"), true);
        if (restrictToFileFilter) {
            this.setAcceptAllFileFilterUsed(false);
        }
    }

    public void addMergeModuleExtensionFilter() {
        this.addExtensionFilter(mergeModuleExtensions, IAResourceBundle.getValue("Designer.Gui.JZGFileChooser.iaMergeModules"), true);
        // Unlike most helpers here, this one always removes the "All Files" filter.
        this.setAcceptAllFileFilterUsed(false);
    }

    public void addIANETProjectExtensionFilter() {
        this.addExtensionFilter(ianetProjectExtensions, IAResourceBundle.getValue("Designer.Gui.JZGFileChooser.ianetProjectFiles"), true);
    }

    public void addExtensionFilter(String extension, String description) {
        this.addExtensionFilter(new String[]{extension}, description, true);
    }

    public void addExtensionFilter(String[] extensions, String description) {
        this.addExtensionFilter(extensions, description, true);
    }

    public void addExtensionFilter(String[] extensions, String description, boolean showExtensions) {
        // A null array adds no filter at all.
        if (extensions == null) {
            return;
        }
        this.addChoosableFileFilter(new FileFilter() {
            @Override
            public boolean accept(File f) {
                // Directories are always accepted so the user can still navigate into folders
                // while a filter is active.
                if (f.isDirectory()) {
                    return true;
                }
                String fileName = f.getName().toLowerCase();
                boolean accepted = false;
                for (int i = 0; i < extensions.length; ++i) {
                    // The match is a case-insensitive suffix test, so "Logo.PNG" passes ".png",
                    // and multi-dot suffixes such as ".iam.zip" work.
                    if (fileName.endsWith(extensions[i].toLowerCase())) {
                        accepted = true;
                        break;
                    }
                }
                return accepted;
            }

            @Override
            public String getDescription() {
                StringBuffer sb = new StringBuffer();
                if (description != null) {
                    sb.append(description);
                }
                // For example, "Images" with {".gif", ".png"} gives "Images (*.gif, *.png)". A
                // suffix without a leading dot such as "xml" shows as "*.xml". A null description
                // lists the patterns without parentheses, and showExtensions false with a
                // description shows only the description.
                if (showExtensions || description == null) {
                    if (description != null) {
                        sb.append(" (");
                    }
                    for (int i = 0; i < extensions.length; ++i) {
                        sb.append("*");
                        if (!extensions[i].startsWith(".")) {
                            sb.append(".");
                        }
                        sb.append(extensions[i]);
                        if (i != extensions.length - 1) {
                            sb.append(", ");
                        }
                    }
                    if (description != null) {
                        sb.append(")");
                    }
                }
                return sb.toString();
            }
        });
    }

    public void setCreateEnclosingFolder(boolean b) {
        this.fileChooserUI.setEnclosingFolderCheckboxSelected(b);
    }

    public boolean getCreateEnclosingFolder() {
        // A box that is selected but hidden reads as false, so callers create no folder when the
        // option is not shown.
        return this.fileChooserUI.isEnclosingFolderCheckboxSelected() && this.fileChooserUI.isEnclosingFolderCheckboxVisible();
    }

    public void setEnclosingFolderCheckboxVisible(boolean b) {
        this.fileChooserUI.setEnclosingFolderCheckboxVisible(b);
    }

    @Override
    public void setFileSelectionMode(int mode) {
        super.setFileSelectionMode(mode);
    }

    @Override
    public void setDialogType(int dialogType) {
        super.setDialogType(dialogType);
        // The file-name field is shown only for SAVE_DIALOG (type 1).
        this.fileChooserUI.setFileNameTextFieldVisible(dialogType == 1);
    }

    @Override
    public Icon getIcon(File file) {
        // Icons are taken from the standard chooser; if it throws for a file, the superclass icon
        // is used instead.
        if (JZGFileChooser.iconChooser != null) {
            try {
                return iconChooser.getIcon(file);
            } catch (Exception e) {
                return super.getIcon(file);
            }
        }
        return super.getIcon(file);
    }

    @Override
    public void setUI(ComponentUI newUI) {
        // The newUI argument is ignored: every look-and-feel update installs a fresh
        // ZGFileChooserUI, and the previous UI is uninstalled first so its listeners are removed.
        this.fileChooserUI = new ZGFileChooserUI(this);
        if (this.ui != null) {
            this.ui.uninstallUI(this);
        }
        ComponentUI oldUI = this.ui;
        this.ui = this.fileChooserUI;
        if (this.ui != null) {
            this.ui.installUI(this);
        }
        this.firePropertyChange("UI", oldUI, this.fileChooserUI);
        this.revalidate();
        this.repaint();
    }

    public void setIgnoreDirectoryChange(boolean b) {
        this.ignoreDirectoryChange = b;
    }

    @Override
    public void setCurrentDirectory(File dir) {
        // The flag both lets callers suppress directory changes through setIgnoreDirectoryChange
        // and guards against reentry: it is raised around the superclass call, so any nested
        // setCurrentDirectory triggered by that change is dropped.
        if (this.ignoreDirectoryChange) {
            return;
        }
        File oldDirectory = this.getCurrentDirectory();
        this.ignoreDirectoryChange = true;
        try {
            super.setCurrentDirectory(dir);
        } catch (Exception ex) {
            // If switching fails, the chooser falls back to the previous directory.
            super.setCurrentDirectory(oldDirectory);
        }
        this.ignoreDirectoryChange = false;
        // The null check covers calls made before a UI is installed. The UI receives the old
        // directory and the directory actually in effect, which can be the old one again after a
        // failure.
        if (this.fileChooserUI != null) {
            this.fileChooserUI.updateUIComponentsForDirectoryChange(oldDirectory, super.getCurrentDirectory());
        }
    }

    public JDialog getDialog() {
        return this.dialog;
    }

    public void dispose() {
        // Requires showDialog to have run, since the dialog is created there.
        this.dialog.dispose();
    }

    public int showDialog(Component parent) {
        return this.showDialog(parent, null);
    }

    @Override
    public int showDialog(Component parent, String approveButtonText) {
        Frame frame;
        if (approveButtonText != null) {
            this.setApproveButtonText(approveButtonText);
        }
        if (parent instanceof Frame) {
            frame = (Frame) parent;
        } else {
            // A parent that is not a Frame is replaced by its nearest Frame ancestor, which may be
            // null.
            frame = (Frame) SwingUtilities.getAncestorOfClass(Frame.class, parent);
        }
        String title = this.getDialogTitle();
        if (title == null) {
            title = this.getUI().getDialogTitle(this);
        }
        // Each call builds a new dialog and moves this chooser into its content pane.
        this.dialog = new DesignerDialog(frame, title, true);
        Container contentPane = this.dialog.getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(this, "Center");
        this.dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowDeactivated(WindowEvent e) {
                // Size, location and UI preferences are saved both when the window loses focus and
                // when it is closed.
                JZGFileChooser.this.saveUIAttributes();
            }

            @Override
            public void windowClosing(WindowEvent e) {
                JZGFileChooser.this.saveUIAttributes();
                getDialogOf(JZGFileChooser.this).dispose();
            }
        });
        // Keep the dialog from being resized below its default size.
        this.dialog.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                // Each dimension is clamped on its own to the default; for example, dragging a
                // 470x375-default dialog to 400x500 snaps it to 470x500.
                if (getDialogOf(JZGFileChooser.this).getSize().width < getDefaultSize().width) {
                    if (getDialogOf(JZGFileChooser.this).getSize().height < getDefaultSize().height) {
                        getDialogOf(JZGFileChooser.this).setSize(getDefaultSize().width, getDefaultSize().height);
                    } else {
                        getDialogOf(JZGFileChooser.this).setSize(getDefaultSize().width, getDialogOf(JZGFileChooser.this).getSize().height);
                    }
                } else if (getDialogOf(JZGFileChooser.this).getSize().height < getDefaultSize().height) {
                    getDialogOf(JZGFileChooser.this).setSize(getDialogOf(JZGFileChooser.this).getSize().width, getDefaultSize().height);
                }
            }
        });
        MirebexGraphicsUtil.centerOnParent(this.dialog);
        this.rescanCurrentDirectory();
        // This runs after centering, so a saved or computed location takes the place of the
        // centered one.
        this.setSizeAndLocation(frame, this.dialog);
        if (this.fileChooserUI != null) {
            this.fileChooserUI.clearStacks();
        }
        // The reset makes a window closed without approving or cancelling return -1. The value
        // read after setVisible is whatever approveSelection or cancelSelection stored.
        this.dialogResult = -1;
        this.dialog.setVisible(true);
        // The current directory is recorded as the next starting directory whatever the result.
        ZGUtil.setFileDialogStartingDir(this.getCurrentDirectory().getAbsolutePath());
        return this.dialogResult;
    }

    @Override
    public void setDialogTitle(String title) {
        super.setDialogTitle(title);
        // Before the first showDialog there is no dialog, so only the chooser's own title changes.
        if (this.dialog != null) {
            this.dialog.setTitle(title);
        }
    }

    @Override
    public void approveSelection() {
        // 0 and 1 match APPROVE_OPTION and CANCEL_OPTION. Hiding the dialog lets control return to
        // showDialog.
        this.dialogResult = 0;
        if (this.dialog != null) {
            this.dialog.setVisible(false);
        }
        this.fireActionPerformed("ApproveSelection");
    }

    @Override
    public void cancelSelection() {
        this.dialogResult = 1;
        if (this.dialog != null) {
            this.dialog.setVisible(false);
        }
        this.fireActionPerformed("CancelSelection");
    }

    public void saveUIAttributes() {
        this.saveSizeAndLocation();
        // The size and location are stored first, then the UI adds its own settings, and a single
        // write flushes all of them.
        this.fileChooserUI.saveUIAttributes(prefs);
        prefs.writeProperties();
    }

    public void saveSizeAndLocation() {
        // This changes the shared savedSize created by setSizeAndLocation in place, so it must run
        // after a showDialog. Sizes are stored at least at the default; for example, 400x300 is
        // saved as 470x375 where the default is 470 wide.
        savedSize.width = Math.max(this.dialog.getSize().width, JZGFileChooser.defaultSize.width);
        savedSize.height = Math.max(this.dialog.getSize().height, JZGFileChooser.defaultSize.height);
        prefs.setIntegerProperty("designer.dialog.zgfilechooser.size.width", savedSize.width);
        prefs.setIntegerProperty("designer.dialog.zgfilechooser.size.height", savedSize.height);
        savedLocation = MirebexGraphicsUtil.clampLocation(this.dialog, this.dialog.getLocation());
        prefs.setIntegerProperty("designer.dialog.zgfilechooser.location.x", savedLocation.x);
        prefs.setIntegerProperty("designer.dialog.zgfilechooser.location.y", savedLocation.y);
    }

    public void setSizeAndLocation(Frame parent, Dialog dialog) {
        // Only the first dialog in the session reads Preferences; each later call reuses the
        // static values.
        if (savedSize == null) {
            int width = prefs.getIntegerProperty("designer.dialog.zgfilechooser.size.width", JZGFileChooser.defaultSize.width);
            int height = prefs.getIntegerProperty("designer.dialog.zgfilechooser.size.height", JZGFileChooser.defaultSize.height);
            savedSize = new Dimension(width, height);
        }
        if (savedLocation == null) {
            Point parentLoc = parent != null ? parent.getLocation() : new Point(0, 0);
            Dimension parentSize = parent != null ? parent.getSize() : Toolkit.getDefaultToolkit().getScreenSize();
            // The fallback centers the dialog horizontally over the parent (or the screen) and
            // places it a third of the way down. For example, a parent at (100, 50) sized 1000x700
            // with a 470x375 dialog gives x = 100 + 530/2 = 365 and y = 50 + 325/3 = 158.
            int x = parentLoc.x + (parentSize.width - savedSize.width) / 2;
            int y = parentLoc.y + (parentSize.height - savedSize.height) / 3;
            x = prefs.getIntegerProperty("designer.dialog.zgfilechooser.location.x", x);
            y = prefs.getIntegerProperty("designer.dialog.zgfilechooser.location.y", y);
            int dialogHalfCaptionHeight = ZGUtil.WIN32 ? 35 : 10;
            Dimension desktopSize = Toolkit.getDefaultToolkit().getScreenSize();
            // Stored or computed positions are pulled back so the dialog ends at least 10 pixels
            // from the right edge, and 35 (Windows) or 10 pixels from the bottom. A result below
            // zero, as on a screen smaller than the dialog, is reset to 20.
            x = Math.min(x, desktopSize.width - savedSize.width - 10);
            y = Math.min(y, desktopSize.height - savedSize.height - dialogHalfCaptionHeight);
            if (x < 0) {
                x = 20;
            }
            if (y < 0) {
                y = 20;
            }
            savedLocation = MirebexGraphicsUtil.clampToScreen(dialog, x, y);
        }
        dialog.setLocation(savedLocation);
        dialog.setSize(savedSize);
    }

    public void setDefaultExtension(String extension) {
        // This does nothing when no UI is installed.
        if (this.fileChooserUI != null) {
            this.fileChooserUI.setDefaultExtension(extension);
        }
    }

    /**
     * Static accessors used by the dialog listeners in showDialog to reach the dialog and the
     * minimum size.
     */
    public static JDialog getDialogOf(JZGFileChooser instance) {
        return instance.dialog;
    }

    public static Dimension getDefaultSize() {
        return JZGFileChooser.defaultSize;
    }
}
